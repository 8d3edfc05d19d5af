/*
 * Serializable theme record with cid, name, desc and thumb strings, stored without checks.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

public class Theme implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	private String name;
	private String desc;
	private String thumb;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * Reads name, which setTitle writes; this class has no separate title field.
	 */
	public String getname() {
		return name;
	}

	public void setTitle(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
