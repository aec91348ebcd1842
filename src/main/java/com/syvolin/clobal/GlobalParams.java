package com.syvolin.clobal;

/**
 * Shared key naming the flag that marks whether a user is logged in.
 */
public class GlobalParams {

	//指定一个key值,标识是否登陆了
	public static final String islogin = "islogin";
}
