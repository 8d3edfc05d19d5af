/*
 * Comment record with public fields. id has no accessor and is read or written directly. Unlike
 * the other records, it is not Serializable.
 */
package cn.synerex.readook.domain;

public class Comment {

	public String id;
	public String date;
	public String content;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
