/*
 * Response holder with an error string and an info string.
 */
package com.syvolin.domain;

/***
 * 
  *抢单解析类
 */
public class QiangResult {

	public String error;
	public String info;
}
