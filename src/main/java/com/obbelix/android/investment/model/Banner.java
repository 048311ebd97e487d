/*
 * Holds a title, an image URL and a link target read from JSON, either from a raw string or from
 * an already-parsed object. toString writes the same three keys back, so its output can be passed
 * to the String constructor again.
 */
package com.obbelix.android.investment.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner {

	private String title;
	private String image;
	private String url;

	public Banner(String jsonString) {
		// Pre-set to empty so that a parse failure, which is only printed, still leaves non-null
		// fields.
		title = "";
		image = "";
		url = "";
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonString);
			this.title = jsonObj.optString("title");
			this.image = jsonObj.optString("imageUrl");
			this.url = jsonObj.optString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Banner(JSONObject json) {
		title = json.optString("title");
		image = json.optString("imageUrl");
		url = json.optString("url");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("imageUrl", image);
			json.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
