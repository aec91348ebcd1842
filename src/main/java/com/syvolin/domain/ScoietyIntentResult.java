/*
 * Order-list reply: error, count and an order list of Scoiety orders, each carrying a Product list
 * in prod. Every value is kept as a String, including the ones the field comments mark as int or
 * double, so callers must parse them. The toString methods nest: the outer one prints order, which
 * calls each Scoiety's toString, which prints prod through each Product's toString.
 */
package com.syvolin.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoietyIntentResult implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String error;
	public String count;
	public ArrayList<Scoiety> order;
	
	@Override
	public String toString() {
		return "ScoietyIntentResult [error=" + error + ", count=" + count
				+ ", order=" + order + "]";
	}
	
	/**
	 * A non-static inner class, so serializing an order also writes the enclosing
	 * ScoietyIntentResult.
	 */
	public class Scoiety implements Serializable{
		private static final long serialVersionUID = 1L;
		
		
		public String id;//订单编号 int
		public String dis;//距离 double
		public String from;//始发地 string
		public String to;//目的地 string
		public String fromuser;//始发地联系人
		public String touser;//目的地联系人
		public String frommob;//始发地联系电话
		public String tomob;//目的地联系电话
		public String fare;//运费
		public String eli;//经度 double
		public String elo;//纬度 double
		public String numb;//货物总量
		public ArrayList<Product> prod; //货物清单
		public String creat;// 创建时间
		
		public String talk;
		public String flg;
		public String status;//订单状态 0未提货 1订单取消 2已提货 3发货中 4已揽货 5已接收9订单完成 10签收完毕
		
		/**
		 * Leaves out eli, elo, talk, flg and status, so log output does not show an order's state.
		 */
		@Override
		public String toString() {
			return "Scoiety [id=" + id + ", dis=" + dis + ", from=" + from
					+ ", to=" + to + ", fromuser=" + fromuser + ", touser="
					+ touser + ", frommob=" + frommob + ", tomob=" + tomob
					+ ", fare=" + fare + ", prod=" + prod 
					+ ", numb=" + numb + ", creat=" + creat  + "]";
		}
		
	}
	
	
	public class Product implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String name;//名称
		public String numb;//数量
		
		@Override
		public String toString() {
			return "Product [name=" + name + ", numb=" + numb + "]";
		}
		
		
	}
	
}
