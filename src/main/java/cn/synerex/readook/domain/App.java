/*
 * Serializable holder for an app entry's title, content, icon and url strings. Each is stored and
 * returned unchanged, with no checks, and is null until its setter runs.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

public class App implements Serializable {

	/**
	 * Fixed at 1 so that serialized copies stay readable by builds that keep the same fields.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String icon;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
