/*
 * Serializable record with pic, cname, aname and content strings. Each is stored and returned
 * exactly as set, with no checks, and all four are null until their setters run.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

public class RssActicle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic;
	private String cname;
	private String aname;
	private String content;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
