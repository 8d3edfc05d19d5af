/*
 * Fetches one page of editor's-choice articles in its constructor and parses it with
 * EditorChoiceHandler, then exposes the articles and the total page count.
 */
package cn.synerex.readook.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.synerex.readook.domain.EditorArticle;

import java.io.File;
import java.util.List;

public class EditorChoiceHelper {
	private static final String TAG = EditorChoiceHelper.class.getSimpleName();
	private static File editeFile;
	public static Context context;
	/** 分页信息 */
	List<EditorArticle> articleList;
	private int pageCount;
	SharedPreferences sp;
	private int pagenum = 1;

	public EditorChoiceHelper(int pagenum) {
		this.pagenum = pagenum;
		this.getFromServer();
	}

	public boolean getFromServer() {
		String xml = null;
		try {
			xml = XmlNetTool.getEditorChoiceContent(pagenum);
		} catch (Exception e) {
			// Network and parse failures are swallowed, so after a failed constructor call
			// articleList stays null and pageCount stays 0.
			e.printStackTrace();
		}
		if (xml != null)
			try {
				EditorChoiceHandler handler = (EditorChoiceHandler) CommonUtils
						.parseXml(xml, EditorChoiceHandler.class);
				pageCount = handler.get_pageCount();
				articleList = handler.getArticleList();
				return true;
			} catch (Exception e) {
			}
		return false;
	}

	public List<EditorArticle> getArticleList() {
		return articleList;
	}

	private String getFileNameFormId() {

		return "comment_list.xml";
	}

	/**
	 * Returns the same list as getArticleList.
	 */
	public List<EditorArticle> getFavoriteArticles() {
		return articleList;
	}

	public int getPageCount() {
		return pageCount;
	}
}
