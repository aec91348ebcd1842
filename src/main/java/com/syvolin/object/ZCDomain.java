package com.syvolin.object;

public class ZCDomain {//注册

	public String id;//用户id
	public String status;//状态 0正常 1未审核 2未完善 3只填写手机号 4填写详细地址 密码 5图片资料未上传
	
	/* 0正常 
	 *注册的时候：
	 * 状态
	  	0正常 已电话联系
		1未审核
		2未完善 
		3只填写手机号
		4填写详细地址 将信息发送给服务器修改boolean
		5图片资料未上传 拍照图片上传boolean
		6返回错误的时候，403 404 500错误...boolean 
		*/
}
