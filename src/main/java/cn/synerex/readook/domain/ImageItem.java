/*
 * Serializable image group: an id, a name, a count kept as text, and a list of image strings that
 * grows only through AddImageList.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String count;
	/**
	 * Starts empty, so getImageList never returns null. It returns this live list, so a caller's
	 * changes show here, and count is never checked against its size.
	 */
	private List<String> imageList = new ArrayList<String>();

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void AddImageList(String image) {
		imageList.add(image);
	}
}
