package com.syvolin.domain;

import java.util.List;

public class CoinMessageResult {

	public String total; // 总金额 成功返回
	public String error; // 错误码 失败返回 0参数错误 1空中断 2服务器错误
	public List<CoinMessage> list; // 佣金信息 成功返回

	
	public class CoinMessage{
		public String id;	
		public String uid;
		public String money;	
		public String txt;
		public String creat;
	}
}
