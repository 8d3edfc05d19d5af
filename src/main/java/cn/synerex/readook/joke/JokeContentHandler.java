package cn.synerex.readook.joke;

import android.util.Log;

import cn.synerex.readook.domain.JokeItem;
import cn.synerex.readook.domain.JokeItems;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Groups jokes by mms element. A pic element starts a new JokeItem, and the following content element
 * completes it and adds it to the current group.
 */
public class JokeContentHandler extends DefaultHandler {
	public int newMags;
	public List<JokeItems> Joke = new ArrayList<JokeItems>();
	public JokeItem jokeItem;
	public JokeItems jokeItems;
	private StringBuilder builder;
	private CharArrayWriter charWriter;
	private int count;
	private int page_count;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		if (localName.equals("joke")) {
			// page_count must be an integer attribute, or parseInt throws and parsing stops.
			page_count = Integer.parseInt(attrs.getValue("page_count"));
		}
		if (localName.equals("mms")) {// start of a joke group
			jokeItems = new JokeItems();
			jokeItems.setName(attrs.getValue("name"));
			jokeItems.setCount(attrs.getValue("count"));
		}
		builder.setLength(0);
		preTAG = localName;
	}

	private String preTAG;

	// text of the pic and content elements, which the parser may deliver in several chunks
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (preTAG != null) {
			Log.e("preTAG", "preTAG=" + preTAG);
			builder.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		String dateString = builder.toString();
		// content relies on a pic earlier in the same mms group having created jokeItem.
		if (localName.equals("pic")) {
			jokeItem = new JokeItem();
			jokeItem.setPic(dateString);
		} else if (localName.equals("content")) {
			Log.e("content", "content=" + dateString);
			jokeItem.setContent(dateString);
			jokeItems.AddJokeList(jokeItem);
			jokeItem = null;
		}
		if (localName.equals("mms")) {
			Joke.add(jokeItems);
			jokeItems = null;
		}
		// Clearing preTAG on every end tag means text between elements is ignored.
		preTAG = null;
	}

	public void startDocument() throws SAXException {
		Log.e("\u6587\u6863\u89e3\u6790\u5f00\u59cb", "\u6587\u6863\u89e3\u6790\u5f00\u59cb");
		super.startDocument();
		builder = new StringBuilder();
		// Resets the list so a reused handler starts empty.
		Joke = new ArrayList<JokeItems>();
	}

	public int getPageCount() {
		return page_count;
	}

	public List<JokeItems> getJokeActicles() {
		return Joke;
	}

}
