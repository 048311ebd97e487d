/*
 * Holds one person's profile read from a JSON object, with the constructor copying keys into
 * fields through setters and plain getters returning them. Counts and coded values such as age,
 * working years, education, car and house are read with optInt, so a missing or non-numeric key
 * becomes 0. Names, income and address are read as text, which is empty when the key is absent. A
 * null object leaves all fields at their Java defaults.
 */
package com.obbelix.android.investment.model;

import org.json.JSONObject;

public final class CooperativePersonMap {

	/**
	 * Id
	 */
	private int id;
	/**
	 * names 对公户
	 */
	private String names;
	/**
	 * wokTime 就业年限
	 */
	private int wokTime;
	/**
	 * age 年龄
	 */
	private int age;
	/**
	 * name 姓名
	 */
	private String name;
	/**
	 * isMary 是否结婚
	 */
	private int isMary;
	/**
	 * wincome 月收入
	 */
	private String wincome;
	/**
	 * education 教育程度
	 */
	private int education;
	
	/**
	 * isCar 是否有车
	 */
	private int isCar;
	/**
	 * isHouse 是否有房
	 */
	private int isHouse;
	/**
	 * business 公司详细地址
	 */
	private String business;
	
	public CooperativePersonMap(JSONObject json) {
		if (json != null) {
			this.setId(json.optInt("id"));
			this.setNames(json.optString("names"));
			// A missing key also yields 0, so an absent value cannot be told apart from a 0 that
			// was actually sent.
			this.setWokTime(json.optInt("wokTime"));
			this.setAge(json.optInt("age"));
			this.setName(json.optString("name"));
			// Monthly income stays a string, so no number parsing happens here and its formatting
			// is kept as sent.
			this.setWincome(json.optString("wincome"));
			this.setEducation(json.optInt("education"));
			this.setIsCar(json.optInt("isCar"));
			this.setIsHouse(json.optInt("isHouse"));
			this.setBusiness(json.optString("business"));
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public int getWokTime() {
		return wokTime;
	}

	public void setWokTime(int wokTime) {
		this.wokTime = wokTime;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsMary() {
		return isMary;
	}

	public void setIsMary(int isMary) {
		this.isMary = isMary;
	}

	public String getWincome() {
		return wincome;
	}

	public void setWincome(String wincome) {
		this.wincome = wincome;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public int getIsCar() {
		return isCar;
	}

	public void setIsCar(int isCar) {
		this.isCar = isCar;
	}

	public int getIsHouse() {
		return isHouse;
	}

	public void setIsHouse(int isHouse) {
		this.isHouse = isHouse;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

}
