/*
 * Fetches one page of comments for an id over the network and parses it with
 * CommentsContentHandler. The constructor runs the fetch synchronously, so the getters only report
 * what that call produced.
 */
package cn.synerex.readook.utils;

import android.util.Log;
import android.view.View;

import cn.synerex.readook.domain.Comment;

import java.util.List;

/**
 * 获取评论正文信息
 */
public class CommentsContentHelper {

	private static final String TAG = CommentsContentHelper.class
			.getSimpleName();
	private Integer commentTotal = 0;

	/** 评论分页信息 */
	List<Comment> comments;
	/** 错误消息 */
	private String err_msg;
	private String id;
	private int page;

	public CommentsContentHelper(String Id, int page) {
		this.page = page;
		this.id = Id;
		this.getFromServer();
	}

	/**
	 * 从网络获取分页信息
	 */
	protected boolean getFromServer() {
		String xml = null;
		try {
			// A network failure is only logged: xml stays null and the method returns false
			// without setting err_msg.
			xml = XmlNetTool.getCommentContent(id, page);
		} catch (Exception e) {
			Log.e(TAG, "[getCommentsFromServer]", e);
		}

		if (xml != null) {
			try {
				CommentsContentHandler handler = (CommentsContentHandler) CommonUtils
						.parseXml(xml, CommentsContentHandler.class);
				this.comments = handler.getCommentList();
				Log.e("111", "111=" + this.comments.size());
				// commentTotal takes the bbs page_count attribute, so it counts pages, not
				// comments.
				this.commentTotal = handler.get_pageCount();
				return true;
			} catch (Exception e) {
				// A parse failure sets only err_msg, and comments and commentTotal keep their
				// earlier values (null and 0 after the constructor's call alone).
				this.err_msg = "未获得杂志评论信息";
			}
		}
		return false;
	}

	public List<Comment> getComments() {
		return comments;
	}

	// 获得评论分页总数
	public Integer getCommentTotal() {
		return commentTotal;
	}

	public String getErrMsg() {
		return err_msg;
	}

	/**
	 * 填充评论页面
	 * 
	 * @param view
	 */
	public void assignCommentView(View view) {

	}

	private String getFileNameFormId() {

		return "comment_list.xml";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// When comments is null, as after a failed fetch, the result is an empty string.
		if (this.comments != null) {
			sb.append("评论总条数：" + this.comments.size() + "\n\n");
			for (int i = 0; i < this.comments.size(); i++) {
				sb.append("评论Id" + this.comments.get(i).id + "\n");
				sb.append("评论时间" + this.comments.get(i).date + "\n");
				sb.append("评论内容" + this.comments.get(i).content + "\n");
				// Only the last entry is followed by a blank line.
				sb.append(i == this.comments.size() - 1 ? "\n" : "");
			}
		}
		return sb.toString();
	}
}
