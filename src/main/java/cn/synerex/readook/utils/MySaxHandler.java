/*
 * Turns an RSS-style feed into Article objects as a SAX handler. Each item element starts a new
 * Article carrying its id attribute. The title, link, description and pubDate text inside an item
 * is gathered in one buffer and stored when its element closes. The index counter guards every
 * text path, so these elements outside any item, such as a channel-level title, are ignored.
 */
package cn.synerex.readook.utils;

import cn.synerex.readook.domain.Article;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析处理类
 */
final class MySaxHandler extends DefaultHandler {
	/**
	 * 临时头标签
	 */
	private String currentElement;
	/**
	 * A single text buffer shared by all fields; each endElement that uses it clears it, so one
	 * field's text never runs into the next.
	 */
	private StringBuilder sb = new StringBuilder();
	/**
	 * 单篇文章
	 */
	private Article article = null;
	/**
	 * Article列表，作为单篇文章的收集容器
	 */
	private List<Article> articles = null;
	/**
	 * 计数
	 */
	int index = 0;

	/**
	 * 在读到xml文件的开头时调用, 实例化articles
	 */
	@Override
	public void startDocument() throws SAXException {
		// A new list is made for each document, so getArticles returns null until a parse has
		// started.
		articles = new ArrayList<Article>();
	}

	/**
	 * 在这个方法中接收开始标签，解析标签中的属性
	 *
	 * @param uri
	 *            命名空间
	 * @param localName
	 *            不带 前缀的标签名，如果xml文档中的标签中没有带前缀的话，他和qName是相等的， 这时我们可以用qName
	 * @param qName
	 *            带前缀的标签名
	 * @param attributes
	 *            Attributes实例包含了标签中的属性, 这里读取item标签的id属性
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		System.out.println(qName);
		if (qName.equals("item")) {
			index++;
			article = new Article();
			// getValue returns null when the item tag has no id attribute.
			article.setAid(attributes.getValue("id"));
		} else if ("title".equals(qName) || "link".equals(qName)
				|| "description".equals(qName) || "pubDate".equals(qName)) {
			currentElement = qName;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
			if (qName.equals("item")) {
			// An article joins the list only when its closing tag arrives, after its fields have
			// been set.
			articles.add(article);
		} else if ("title".equals(qName)&&index>0) {
			article.setTitle(sb.toString());
			sb.delete(0, sb.length());
			currentElement = "";
		} else if ("pubDate".equals(qName)&&index>0) {
			article.setTime(sb.toString());
			sb.delete(0, sb.length());
			currentElement = "";
		} else if ("link".equals(qName)&&index>0) {
			// The link text is stored as the article's picture.
			article.setPicture(sb.toString() );
			sb.delete(0, sb.length());
			currentElement = "";
		} else if ("description".equals(qName)&&index>0) {
			article.setDesc(sb.toString() );
			sb.delete(0, sb.length());
			currentElement = "";
		} else {
			// Any other closing tag stops text collection until one of the four tracked tags opens
			// again.
			currentElement = "";
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String content = new String(ch, start, length);
		// The parser may deliver one element's text in several chunks (it splits at entities
		// such as &amp;), so each is collected in sb and set at the end of the element.
		if ("title".equals(currentElement)&&index>0) {
			sb.append(content);
		}  else if ("link".equals(currentElement)&&index>0) {
			sb.append(content);
		} else if ("description".equals(currentElement)&&index>0) {
			sb.append(content);
		} else if ("pubDate".equals(currentElement)&&index>0) {
			sb.append(content);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public List<Article> getArticles() {
		return articles;
	}
}
