package com.syvolin.domain;

/**
 * Registration payload; every value is a String, even numeric ones like id and coordinates.
 */
public class ZhuCeObject {//注册接口将js json参数传递过来

	public String id;//id int
	public String mobile;//手机号码 string
	public String passwd;//密码 string 
	public String cregion;//注册区域 string
	public String caddress;//详细地址 double 
	public String chome;//常住地址 string
	public String cidcard;//身份证号码 string 
	public String curgent;//紧急联系人 string
	/**
	 * Optional fields start as empty strings instead of null.
	 */
	public String cend = "";//紧急联系电话 string 非必填
	public String ccar = "";
	public String cvol;//车辆信息 string 非必填  车型 + 车辆牌照
	public String cidcardpic;//身份证正面图片 string
	public String cidcardpichand;//手持身份证照片地址 string
	public String cdcardpic;//驾驶证照片 string
	public String cdicardpic;//行驶证照片 string
	public String coicardpic;//车辆照片 string
	public String chalfworkpic;//半身工作照 string 
	public String cicodeorm;//二维码图片 string
	public String cstart = "";//入职时间 string 非必填
	public String ctech;//是否有车
	public String cjob = "";//从事运输时间 string 非必填
	public String cload;//可接货量
	public String creal;//真实姓名
	public String cname;//车型名称 有车必填 无车不填
	public String latitude;
	public String longitude;
	public String lp;
	public String brand;
	@Override
	public String toString() {
		return "ZhuCeObject [id=" + id + ", mobile=" + mobile + ", passwd="
				+ passwd + ", cregion=" + cregion + ", caddress=" + caddress
				+ ", chome=" + chome + ", cidcard=" + cidcard + ", curgent="
				+ curgent + ", cend=" + cend + ", ccar=" + ccar + ", cvol="
				+ cvol + ", cidcardpic=" + cidcardpic + ", cidcardpichand="
				+ cidcardpichand + ", cdcardpic=" + cdcardpic
				+ ", cdicardpic=" + cdicardpic + ", coicardpic=" + coicardpic
				+ ", chalfworkpic=" + chalfworkpic + ", cicodeorm=" + cicodeorm
				+ ", cstart=" + cstart + ", ctech=" + ctech + ", cjob=" + cjob
				+ ", cload=" + cload + ", creal=" + creal + ", cname=" + cname
				+ ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
