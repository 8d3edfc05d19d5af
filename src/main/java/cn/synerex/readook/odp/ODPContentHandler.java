/*
 * SAX handler that turns the recommended-issue XML into one OdpMessage: each magazine element
 * starts a new object, and the text of the issn, name, issueid, desc, thumb, qkh, year, time and
 * cycle elements goes into the matching field. With several magazine elements, the last one wins.
 */
package cn.synerex.readook.odp;

import android.util.Log;

import cn.synerex.readook.domain.OdpMessage;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ODPContentHandler extends DefaultHandler{
//解析的内容放入odpMessage
	public OdpMessage odpMessage;
//获取odpMessage
	public OdpMessage getOdpMessage() {
		return odpMessage;
	}
	private int pageCount = 0;
//XML文件中节点的名字
	private String preTAG;
	public int newMags;
	private StringBuilder builder;
	private CharArrayWriter charWriter;
//按当前节点名把文本写入odpMessage（一个节点的文本可能分几段送来，builder把它们接起来）
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		// preTAG is null between an end tag and the next start tag, so that whitespace is skipped;
		// the setter runs on every chunk with the text joined so far, so the last call holds the
		// full value.
		if(preTAG!=null){
			builder.append(ch, start, length);
			String dateString = builder.toString();
			if(preTAG.equals("issn")){
				odpMessage.setIssn(dateString);
			}
			else if(preTAG.equals("name")){
				odpMessage.setName(dateString);
			}
			else if(preTAG.equals("issueid")){
				odpMessage.setIssueid(dateString);
			}
			else if(preTAG.equals("desc")){
				odpMessage.setDesc(dateString);
			}
			else if(preTAG.equals("thumb")){
				Log.e("dateString", "dateString="+dateString);

				odpMessage.setThumb(dateString);
			}
			else if(preTAG.equals("qkh")){
				odpMessage.setqkh(dateString);
			}
			
			else if(preTAG.equals("year")){
				odpMessage.setyear(dateString);
			}
			
			else if(preTAG.equals("time")){
				odpMessage.settime(dateString);
			}
			
			else if(preTAG.equals("cycle")){
				odpMessage.setcycle(dateString);
			}
		}		
	}
//开始解析XML
	@Override
	public void startDocument() throws SAXException {
		Log.e("文档解析开始", "文档解析开始");
		super.startDocument();
		builder = new StringBuilder();
	}
//如果解析到的有magazine节点的话，要生成一个odpMessage对象
	@Override
	public void startElement(String uri, String localName, String name,Attributes atts) throws SAXException {
		if(localName.equals("magazine")){
			odpMessage = new OdpMessage();
		}
		preTAG =localName;
		// Resetting here keeps one element's text from running into the next.
		builder.setLength(0);
	}
//节点结束后的文本（如换行缩进）不属于任何字段
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		preTAG = null;
	}
}
