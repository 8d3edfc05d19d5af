/*
 * Serializable holder for an ad's aid, title, desc and pic strings. Each is stored exactly as set
 * and is null until set. aid has only a setter, so nothing here reads it back.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

public class Ad implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aid;
	private String title;
	private String desc;
	private String pic;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
