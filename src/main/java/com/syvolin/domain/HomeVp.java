/*
 * Holds an error code and a banner list of LunBoImage entries. Each entry's fields are plain
 * strings.
 */
package com.syvolin.domain;

import java.util.ArrayList;

public class HomeVp{

	/**
	 * 0参数错误 
	 * 1空中断
	 * 2服务器错误 
	 * */

	public String error;
	public ArrayList<LunBoImage> banner;
	
	
	
	public class LunBoImage{
		public String id;
		public String group;
		public String img;
		public String url;
		public String priority;
	}

}
