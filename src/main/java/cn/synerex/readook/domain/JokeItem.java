/*
 * Serializable single joke: a picture reference and its text. JokeText reads both to fill one row
 * per joke.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

public class JokeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic;
	private String content;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
