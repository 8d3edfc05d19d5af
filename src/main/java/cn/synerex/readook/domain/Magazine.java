/*
 * Serializable record of one magazine issue: issn and mname for the title, issueid for the issue,
 * and text fields desc, thumb, time, year, qkh, cycle and downtime. Every field has a getter and
 * setter that store and return the string unchanged, with no parsing or checks. Numbers such as
 * year therefore stay text and sort as text wherever they are compared.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

public class Magazine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String issn;
	private String issueid;
	private String mname;
	private String desc;
	private String thumb;
	private String time;
	private String year;
	private String qkh;
	private String cycle;
	/**
	 * Kept as text like time; nothing here relates or orders the two.
	 */
	private String downtime;

	public String getIssn() {
		return issn;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public String getIssueid() {
		return issueid;
	}

	public void setIssueid(String issueid) {
		this.issueid = issueid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getQkh() {
		return qkh;
	}

	public void setQkh(String qkh) {
		this.qkh = qkh;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getDowntime() {
		return downtime;
	}

	public void setDowntime(String downtime) {
		this.downtime = downtime;
	}
}
