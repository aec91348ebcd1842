package com.syvolin.domain;

/***
 * 
  *抢单解析类
 */
public class QiangResult {

	/**
	 * Plain public String fields; they stay null until assigned.
	 */
	public String error;
	public String info;
}
