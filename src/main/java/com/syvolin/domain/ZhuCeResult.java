/*
 * Registration or login reply: an error string and a nested User. Both classes fix
 * serialVersionUID at 1L, so an older serialized form still matches after the fields change.
 */
package com.syvolin.domain;

import java.io.Serializable;

public class ZhuCeResult implements Serializable{
	/**
	 * 服务器返回的json数据就存在这里面
	 */
	private static final long serialVersionUID = 1L;
	public String error;
	public User user;
	
	public class User implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String id;
		public String mobile;
		public String head;
		public String status;
		public String load;
		public String vol;
		public String volume;
		
		/**
		 * Leaves out status and volume, so those fields never show in logs.
		 */
		@Override
		public String toString() {
			return "user [id=" + id + ", mobile=" + mobile + ", head=" + head
					+ ", load=" + load + ", vol=" + vol + "]";
		}
	}

	@Override
	public String toString() {
		return "ZhuCeResult [error=" + error + ", user=" + user + "]";
	}
	
}
