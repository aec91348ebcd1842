/*
 * Reply with an error plus a nested User. User has its own error field, separate from the outer
 * one. Neither class is Serializable.
 */
package com.syvolin.domain;

public class ZhuanDanResult {
	public String error;
	
	public User user;
	
	public class User{
		public String id;
		public String ccar;
		public String cstar;
		public String ctotal;
		public String creal;
		public String cmobile;
		public String error;
		@Override
		public String toString() {
			return "User [id=" + id + ", ccar=" + ccar + ", cstar=" + cstar
					+ ", ctotal=" + ctotal + ", creal=" + creal + ", cmobile="
					+ cmobile + "]";
		}
		
		/**
		 * Declared after toString and not printed by it.
		 */
		public String head;
		
	}
	
	
	@Override
	public String toString() {
		return "ZhuanDanResult [error=" + error + ", user=" + user + "]";
	}
}
