/*
 * Holds one car record parsed from a JSONObject by a package-private constructor and exposed
 * through plain getters and setters. Only id is numeric; every other key is read as a string,
 * including the price fields, so any arithmetic on them needs parsing first.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

/*
 * carMap Class
 */
public final class CarMap {
	private int id;
	private String carpose;
	private String carprice;
	private String cararea;
	private String caraddtime;
	private String paysource;
	private String carlife;
	private String borrownames;
	private String carrefprice;
	private String borrowname;
	private String caraddr;

	/**
	 * A null car returns at once, leaving id at 0 and every string null; otherwise missing string
	 * keys become "" and a missing or non-numeric id becomes 0.
	 */
	CarMap(JSONObject car) {
		if (car == null)
			return;
		this.setId(car.optInt("id"));
		this.setCarpose(car.optString("carpose"));
		// carprice and carrefprice are both strings, so a value such as "120000" stays text and
		// comparing the two needs a parse.
		this.setCarprice(car.optString("carprice"));
		this.setCararea(car.optString("cararea"));
		this.setCaraddtime(car.optString("caraddtime"));
		this.setCarlife(car.optString("carlife"));
		this.setBorrownames(car.optString("borrownames"));
		this.setCarrefprice(car.optString("carrefprice"));
		// paysource is read after carrefprice rather than in field order; the order does not
		// matter because each setter writes only its own field.
		this.setPaysource(car.optString("paysource"));
		this.setBorrowname(car.optString("borrowname"));
		this.setCaraddr(car.optString("caraddr"));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCarpose() {
		return carpose;
	}

	public void setCarpose(String carpose) {
		this.carpose = carpose;
	}

	public String getCarprice() {
		return carprice;
	}

	public void setCarprice(String carprice) {
		this.carprice = carprice;
	}

	public String getCararea() {
		return cararea;
	}

	public void setCararea(String cararea) {
		this.cararea = cararea;
	}

	public String getCaraddtime() {
		return caraddtime;
	}

	public void setCaraddtime(String caraddtime) {
		this.caraddtime = caraddtime;
	}

	public String getPaysource() {
		return paysource;
	}

	public void setPaysource(String paysource) {
		this.paysource = paysource;
	}

	public String getCarlife() {
		return carlife;
	}

	public void setCarlife(String carlife) {
		this.carlife = carlife;
	}

	public String getBorrownames() {
		return borrownames;
	}

	public void setBorrownames(String borrownames) {
		this.borrownames = borrownames;
	}

	public String getCarrefprice() {
		return carrefprice;
	}

	public void setCarrefprice(String carrefprice) {
		this.carrefprice = carrefprice;
	}

	public String getBorrowname() {
		return borrowname;
	}

	public void setBorrowname(String borrowname) {
		this.borrowname = borrowname;
	}

	public String getCaraddr() {
		return caraddr;
	}

	public void setCaraddr(String caraddr) {
		this.caraddr = caraddr;
	}
}
