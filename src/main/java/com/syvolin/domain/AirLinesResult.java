/*
 * Data holder for an airline detail reply: an error string and an order list of items, each with
 * string fields and its own list of goods. No field has logic or validation.
 */
package com.syvolin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 
  *航线详情
 */
public class AirLinesResult implements Serializable{
	public String error;
	public ArrayList<AirLineItem> order;
	
	
	/**
	 * This is a non-static inner class, so each instance needs an enclosing AirLinesResult.
	 * Serializing one also writes that enclosing instance.
	 */
	public class AirLineItem implements Serializable {
		public  String id;
		public  String dis;
		public  String from;
		public  String to;
		public  String fromuser;
		public  String touser;
		public  String frommob;
		public  String tomob;
		public  String fare;
		public  String eli;
		public  String elo;
		public  String numb;
		public  String creat;
		public  ArrayList<Goods> prod;
	}
	//货物
	public class Goods implements Serializable{ 
		public String name;
		public String numb;
	}
}
