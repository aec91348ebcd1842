package com.syvolin.domain;

/***
 * 
  *上传图片实体类
 */
public class ShangChuanPic {

	public String error;
	public String name;//图片名称
	/**
	 * Relative, so it must be joined with a base address before use.
	 */
	public String url;//图片地址 相对路径
}
