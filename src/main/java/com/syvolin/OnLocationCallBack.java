/*
 * Receives the latitude, longitude and text address that AddressUtil produces for each location
 * update.
 */
package com.syvolin;

/**
 * 位置信息回调类
 * 
 */
public interface OnLocationCallBack {

	public void onCallBack(double latitude, double longitude, String address);
}
