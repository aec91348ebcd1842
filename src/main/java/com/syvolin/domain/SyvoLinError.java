package com.syvolin.domain;

/**
 * 错误码类
 */

public class SyvoLinError {
	
	public String error;// 错误码：0参数错误 1司机未登录 2服务器错误 
}
