/*
 * Serializable record with pic, name, publishtime and content strings. name has only a setter, so
 * nothing here reads it back. The other three are stored and returned unchanged.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

public class ReRssActicle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic;
	private String name;
	private String publishtime;
	private String content;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
