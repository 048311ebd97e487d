/*
 * Plain bean with getters and setters. The same type carries a category on the list screen and a
 * question on the detail screen, and the fields a screen does not use stay at their defaults.
 */
package com.obbelix.android.base.model;

/**
 * A help category (id, helpDescribe) or, on the detail screen, one question with its
 * answer (question, anwer, spelled as the server sends it).
 */
public class LeftTypeModel {

	/**
	 * id defaults to 0 and the text fields to empty strings, so a field that was never set never
	 * reads as null.
	 */
	private int id;
	private String helpDescribe = "";
	private String question = "";
	private String anwer = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHelpDescribe() {
		return helpDescribe;
	}

	public void setHelpDescribe(String helpDescribe) {
		this.helpDescribe = helpDescribe;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnwer() {
		return anwer;
	}

	public void setAnwer(String anwer) {
		this.anwer = anwer;
	}

}
