/*
 * Pulls the text of a res element out of an XML reply through SAX callbacks. startElement records
 * the current tag and empties the buffer, characters builds up the text and copies it to result
 * while the tag is res, and endElement clears the tag so text between elements is ignored.
 */
package cn.synerex.readook.utils;

import android.util.Log;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommentsBackHandler extends DefaultHandler {

	private String preTAG = null;
	private CharArrayWriter charWriter = new CharArrayWriter();
	/**
	 * Stays at this initial string when no res element with text is parsed.
	 */
	private String result = "flase";
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (preTAG != null) {
			// the element's text so far: the parser may deliver it in several chunks
			charWriter.write(ch, start, length);
			String dateString = charWriter.toString();
			Log.e("dateString", "dateString=" + dateString);
			if (preTAG.equals("res")) {
				result = dateString;
			} 
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {

		charWriter.reset();
		preTAG = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		preTAG = null;
	}
	public String get_result() {
		return result;
	} 
}
