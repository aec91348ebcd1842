package com.syvolin.domain;

/***
 * 
  *代发货解析结果类
 */
public class Result {

	/**
	 * The only field; other response values are not kept here.
	 */
	public String scode;//短信验证码 发送成功
}
