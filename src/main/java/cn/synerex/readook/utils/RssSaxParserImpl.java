/*
 * Builds a SAX parser and one MySaxHandler once in the constructor, with external general and
 * parameter entities turned off. getRssArticles parses a stream with them and returns the
 * handler's article list, or null on failure.
 */
package cn.synerex.readook.utils;

import cn.synerex.readook.domain.Article;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RssSaxParserImpl {
	private SAXParserFactory factory = null;
	private SAXParser parser = null;
	private MySaxHandler handler = null;

	public RssSaxParserImpl() {
		try {
			factory = SAXParserFactory.newInstance();
			try {
				// 禁止解析外部实体
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			parser = factory.newSAXParser();
			handler = new MySaxHandler();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Article> getRssArticles(InputStream inStream) {
		List<Article> articles;
		try {
			parser.parse(inStream, handler);
			articles = handler.getArticles();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a NullPointerException when the constructor failed to build
			// the parser, gives null rather than a partial list.
			articles = null;
		}
		return articles;
	}
}
