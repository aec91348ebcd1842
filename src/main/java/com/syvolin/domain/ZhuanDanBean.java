package com.syvolin.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhuanDanBean implements Serializable{

	public String error;
	public ArrayList<ZhuanDanType> data;
	
	public class ZhuanDanType implements Serializable{
		
		public String id;// 订单编号 int
		public String fid;// 司机id string
		public String start;// 出发时间 string
		public String end;// 到达时间 string
		public String prod;// 货物 string
		public String numb;// 货物总量
		public String snm; // 始发地名称
		public String sad; // 始发地地址
		public String sif; // 始发地联系方式
		public String enm; // 目的地名称
		public String ead; // 目的地地址
		public String eif; // 目的地联系方式
		public String fare; // 运费
		public String eli; // 经度
		public String elo; // 纬度
		public String emo; // 顺序
		public String fname; // 司机名称 string
		public String fmobile; // 司机手机号码 string 
		public String creat; // 创建时间
				
		
		
	}
}
