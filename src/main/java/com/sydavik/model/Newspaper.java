/*
 * Holds one newspaper's id, display name, site URL and logo resource id. All four are set once in
 * the constructor and only read after that.
 */
package com.sydavik.model;

/**
 * One row of the newspaper table. imageId is the R.drawable id of the newspaper's logo.
 */
public class Newspaper {

	private int id;
	private String name;
	private String url;
	private int imageId;

	public Newspaper(int id, String name, String url, int imageId) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.imageId = imageId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getImageId() {
		return imageId;
	}
}
