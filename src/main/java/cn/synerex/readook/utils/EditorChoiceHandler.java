/*
 * Turns an editor's-choice XML reply into a list of EditorArticle objects and a page count through
 * SAX callbacks. The articles element carries a pageCount attribute. Each article element starts a
 * new EditorArticle whose child elements fill its fields, and closing the article adds it to the
 * list. The tag recorded in startElement and cleared in endElement routes the text collected in
 * builder.
 */
package cn.synerex.readook.utils;

import android.util.Log;

import cn.synerex.readook.domain.EditorArticle;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 主编推荐
 */

public class EditorChoiceHandler extends DefaultHandler {

	public List<EditorArticle> ArticleList = new ArrayList<EditorArticle>();
	private EditorArticle article;
	private String preTAG = null;
	private CharArrayWriter charWriter;
	private int pageCount = 0;
	private StringBuilder builder;

	public List<EditorArticle> getArticleList() {
		return ArticleList;
	}

	/*
	 * 在读到xml字符部分时，将读取到的字符给EditorArticle对象的相应属性 (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (preTAG != null) {
			// the element's text so far: the parser may deliver it in several chunks
			builder.append(ch, start, length);
			String dateString = builder.toString();
			Log.e("dateString", "dateString=" + dateString);
			// Tags map to fields: name fills setMname, title fills setArticleName and pic fills
			// setArticleImgPath. These tags must sit inside an article, because article is null
			// elsewhere.
			if (preTAG.equals("issn")) {
				article.setIssn(dateString);
			} else if (preTAG.equals("name")) {
				article.setMname(dateString);
			} else if (preTAG.equals("issueid")) {
				article.setIssueid(dateString);
			} else if (preTAG.equals("aid")) {
				article.setAid(dateString);
			} else if (preTAG.equals("title")) {
				article.setArticleName(dateString);
			} else if (preTAG.equals("desc")) {
				article.setDesc(dateString);
			} else if (preTAG.equals("pic")) {
				article.setArticleImgPath(dateString);
			}

		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		ArticleList = new ArrayList<EditorArticle>();
		// builder is created here, so startDocument must run before any startElement, which a SAX
		// parse ensures.
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		if (localName.equals("articles")) {
			// Unlike the comments handler, this attribute is named pageCount, and a missing value
			// makes parseInt throw.
			pageCount = Integer.parseInt(atts.getValue("pageCount"));
		}
		if (localName.equals("article")) {
			article = new EditorArticle();
		}
		builder.setLength(0);
		preTAG = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("article")) {
			ArticleList.add(article);
			article = null;
		}
		preTAG = null;
	}

	public int get_pageCount() {
		return pageCount;
	}
}
