/*
 * Message-centre data holder: a list of Msg entries, each with a title, message and creat string.
 */
package com.syvolin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 
  *消息中心解析类
 */
public class MessageResult implements Serializable{

	private static final long serialVersionUID = 1L;

	public ArrayList<Msg> message;

	
	public class Msg implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String title;
		public String message;
		public String creat;
		
		/**
		 * Used for logging. A null field prints as "null" instead of failing.
		 */
		@Override
		public String toString() {
			return "Msg [title=" + title + ", message=" + message + ", creat="
					+ creat + "]";
		}
		
		
		
	}
	
}
