/*
 * Holds two shared helpers. parseXml runs a SAX parse of an XML string into a new handler of the
 * given class and returns it once parsing ends. alertNetError shows a dialog that offers the
 * wireless settings screen.
 */
package cn.synerex.readook.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CommonUtils {

	static AlertDialog dialog;

	/**
	 * 解析xml
	 * 
	 * @param xml
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public static ContentHandler parseXml(String xml, Class<? extends ContentHandler> clazz) throws SAXException, IOException, ParserConfigurationException {
		ContentHandler handler = null;
		try {
			// The handler class needs an accessible no-argument constructor for newInstance.
			handler = clazz.newInstance();
		} catch (Exception e) {
			// 不会出现
		}
		SAXParserFactory spfactory = SAXParserFactory.newInstance(); // 得到SAXParserFactory对象(此类可以产生SAX解析器)
		spfactory.setNamespaceAware(true); // the handlers switch on localName
		SAXParser saxParser = spfactory.newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		try {
			// These two features stop the reader from loading external general and parameter
			// entities named in the document. A reader that does not recognize them throws, and
			// that exception is ignored.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持时忽略
		}
		xmlReader.setContentHandler(handler);
		InputSource source = new InputSource(new StringReader(xml));
		// Parsing runs synchronously on the calling thread, and SAX and IO errors pass to the
		// caller.
		xmlReader.parse(source);
	

		return handler;
	}

	/**
	 * 网络异常提示
	 * 
	 * @param context
	 *            activity对象
	 */
	public static void alertNetError(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("网络异常");
		builder.setMessage("网络连接异常，请设置网络或退出程序");
		builder.setPositiveButton("设置网络",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						dialog.cancel();
					}
				});
		builder.setNegativeButton("取消", null);
		// Each call overwrites the static field, so it keeps only the latest dialog.
		dialog = builder.create();
		dialog.show();
	}


}
