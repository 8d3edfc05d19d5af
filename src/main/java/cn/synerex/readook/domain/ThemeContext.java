/*
 * Record of one entry under a theme: aid, bname, type, title, pic and des strings with plain
 * getters and setters. Unlike Theme, it is not Serializable, so it cannot be put into an Intent or
 * Bundle as a Serializable extra.
 */
package cn.synerex.readook.domain;

public class ThemeContext {

	private String aid;
	private String bname;
	private String type;
	private String title;
	private String pic;
	private String des;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
