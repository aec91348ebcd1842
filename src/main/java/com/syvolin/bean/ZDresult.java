/*
 * Holds just the error string of a response.
 */
package com.syvolin.bean;

public class ZDresult {
	public String error;
}
