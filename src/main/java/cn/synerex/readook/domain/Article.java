/*
 * Serializable record of an article listing: aid, title, desc, author, classify, time and picture.
 * All are plain strings with no parsing, so time keeps whatever text it was given and nothing here
 * orders or compares it.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aid;
	private String title;
	private String desc;
	private String author;
	/**
	 * Write-only here: setClassify stores it, but no getter returns it.
	 */
	private String classify;
	private String time;
	private String picture;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
