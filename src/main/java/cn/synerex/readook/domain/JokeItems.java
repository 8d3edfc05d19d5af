/*
 * Serializable named group of JokeItem entries. JokeText shows the name once and then each joke in
 * list order.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JokeItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String count;
	/**
	 * Starts empty and is returned live, so AddJokeList and callers share one list. count is never
	 * compared with its size.
	 */
	private List<JokeItem> jokeList = new ArrayList<JokeItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<JokeItem> getJokeList() {
		return jokeList;
	}

	public void AddJokeList(JokeItem item) {
		jokeList.add(item);
	}
}
