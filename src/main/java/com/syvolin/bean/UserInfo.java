/*
 * Serializable holder for a courier record as it arrives with an error string: UserInfo wraps one
 * User whose fields are all plain strings, coordinates and amounts included, so any numeric value
 * must be parsed by the caller. Both classes implement Serializable so they can be passed in an
 * Intent or Bundle, and toString prints every field.
 */
package com.syvolin.bean;

import java.io.Serializable;

/**
 *@ClassName UserInfo
 *@function 快递员
 */
public class UserInfo implements Serializable {
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Error text of the response, kept as-is with no parsing here.
	 */
	public String error;
	/**
	 * User is a non-static inner class, so each instance is bound to an enclosing UserInfo object.
	 */
	public User user;
	
	@Override
	public String toString() {
		return "UserInfo [error=" + error + ", user=" + user + "]";
	}
	
	/**
	 * Declares no serialVersionUID of its own, so its serialized form depends on the computed
	 * default id, which changes when its fields change.
	 */
	public class User implements Serializable{
		public String head;//头像
		public String id;
		public String rid;
		public String cid;
		public String sid;
		public String mobile;//手机号
		public String passwd;//密码
		public String portrait;//头像地址
		public String real;
		public String address;//联系地址
		public String school;//毕业院校
		public String hometown;//家乡
		public String idcard;//身份证
		public String contact;//紧急联系人
		public String cname;
		public String worktime;//入职时间
		/**
		 * Latitude and longitude are stored as text; convert them, for example with
		 * Double.parseDouble, before any numeric use.
		 */
		public String latitude;
		public String longitude;
		public String job;
		public String brand;//品牌
		public String lp;
		public String total;
		public String star;//星级
		public String card0;
		public String card1;
		public String card2;
		public String card3;
		public String card4;
		public String card5;
		public String invite;//邀请码
		public String status;//状态
		public String creatime;//创建时间
		public String load;
		public String volume;
		public String money;
		@Override
		public String toString() {
			return "User [head=" + head + ", id=" + id + ", rid=" + rid
					+ ", cid=" + cid + ", sid=" + sid + ", mobile=" + mobile
					+ ", passwd=" + passwd + ", portrait=" + portrait
					+ ", real=" + real + ", address=" + address + ", school="
					+ school + ", hometown=" + hometown + ", idcard=" + idcard
					+ ", contact=" + contact + ", cname=" + cname
					+ ", worktime=" + worktime + ", latitude=" + latitude
					+ ", longitude=" + longitude + ", job=" + job + ", brand="
					+ brand + ", lp=" + lp + ", total=" + total + ", star="
					+ star + ", card0=" + card0 + ", card1=" + card1
					+ ", card2=" + card2 + ", card3=" + card3 + ", card4="
					+ card4 + ", card5=" + card5 + ", invite=" + invite
					+ ", status=" + status + ", creatime=" + creatime
					+ ", load=" + load + ", volume=" + volume + ", money="
					+ money + "]";
		}
	}
}
