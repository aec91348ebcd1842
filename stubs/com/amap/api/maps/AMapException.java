// Stand-in for the AMap map SDK: thrown when the AMap app can't be opened.
package com.amap.api.maps;

public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}
}
