/*
 * Builds a list of Comment objects and a page count from a comment-list XML reply through SAX
 * callbacks. A bbs element supplies page_count. Each line element opens a new Comment that gets
 * the text of its content and time children, and closing the line adds it to the list. The tag set
 * in startElement and cleared in endElement decides where text goes.
 */
package cn.synerex.readook.utils;

import android.util.Log;

import cn.synerex.readook.domain.Comment;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommentsContentHandler extends DefaultHandler {

	public List<Comment> CommentList = new ArrayList<Comment>();
	private Comment comment;
	private String preTAG = null;
	private CharArrayWriter charWriter = new CharArrayWriter();
	private int pageCount = 0;

	public List<Comment> getCommentList() {
		Log.e("CommentList", "CommentList=" + CommentList.size());
		return CommentList;

	}

	/*
	 * 在读到xml字符部分时，将读取到的字符给Comment对象的相应属性 (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (preTAG != null) {
			// the element's text so far: the parser may deliver it in several chunks
			charWriter.write(ch, start, length);
			String dateString = charWriter.toString();
			Log.e("dateString", "dateString=" + dateString);
			// content and time must sit inside a line element, because comment is null outside
			// one.
			if (preTAG.equals("content")) {
				comment.setContent(dateString);
			} else if (preTAG.equals("time")) {
				comment.setDate(dateString);
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Each parse gets a fresh list, so a reused handler does not keep comments from an earlier
		// document.
		CommentList = new ArrayList<Comment>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		// 读到节点时，如果为line，则初始化一个Comment对象
		if (localName.equals("bbs")) {
			// A missing or non-numeric page_count makes parseInt throw, and that stops the parse.
			pageCount = Integer.parseInt(atts.getValue("page_count"));
			Log.e("pageCount", "pageCount=" + pageCount);
		}
		if (localName.equals("line")) {
			comment = new Comment();
		}
		charWriter.reset();
		preTAG = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equals("line")) {
			CommentList.add(comment);
			comment = null;
		}
		preTAG = null;
	}
	public int get_pageCount() {
		return pageCount;
	}
}
