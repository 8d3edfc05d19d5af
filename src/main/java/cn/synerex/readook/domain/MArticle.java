/*
 * Write-only article record that ties an article to a magazine issue through issn, mname and
 * issueid. Every field has a setter and none has a getter, so nothing here reads the values back.
 * Unlike Magazine, it is not Serializable.
 */
package cn.synerex.readook.domain;

public class MArticle {

	private String issn;
	private String mname;
	private String issueid;
	private String aid;
	private String title;
	private String desc;
	private String author;
	private String time;
	private String picture;

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public void setIssueid(String issueid) {
		this.issueid = issueid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
