/*
 * Vehicle-type reply: an error string plus a cartype list whose entries hold ten string fields
 * each.
 */
package com.syvolin.domain;

import java.util.ArrayList;

public class Vehicle {

	public String error;
	public ArrayList<CartType> cartype; // 车型列表
	
	public class CartType {
		public String id;
		public String name;
		public String cover;
		public String load;
		public String volume;
		public String base;
		public String beyond;
		public String wait;
		public String start;
		public String exc;
		@Override
		public String toString() {
			return "CartType [id=" + id + ", name=" + name + ", cover="
					+ cover + ", load=" + load + ", volume=" + volume
					+ ", base=" + base + ", beyond=" + beyond + ", wait="
					+ wait + ", start=" + start + ", exc=" + exc + "]";
		}
	}

	/**
	 * The list's own toString calls each CartType.toString. A null list prints "null".
	 */
	@Override
	public String toString() {
		return "Vehicle [error=" + error + ", cartype=" + cartype + "]";
	}
	
	
}
