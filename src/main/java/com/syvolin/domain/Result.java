package com.syvolin.domain;

/***
 * 
  *代发货解析结果类
 */
public class Result {

	public String scode;//短信验证码 发送成功
}
