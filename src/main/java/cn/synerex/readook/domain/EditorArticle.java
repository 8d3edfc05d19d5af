/*
 * Plain serializable holder of eleven string properties, each with a getter and setter and no
 * validation, so any field may be null until set. GalleryView reads a list of these: the article
 * name becomes the caption of the selected slide, and the image path is the address its adapter
 * loads for each slide.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

/**
 * 编辑推荐的文章类
 *
 */
public class EditorArticle implements Serializable{

	/**
	 * Together with the fields below, these are the same eleven properties as FavoriteArticle; no
	 * constructor sets them, so a fresh instance has every value null.
	 */
	private String issueid;
	private String articleImgPath;
	private String articleName;
	private String mname;
	private String issn;
	private String size;
	private String aid;
	private String position;
	private String detailpath;
	private String desc;
	private String articlepath;
	
	public String getIssueid() {
		return issueid;
	}
	public void setIssueid(String issueid) {
		this.issueid = issueid;
	}
	
	public String getArticleName() {
		return articleName;
	}
	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}
	
	public String getArticleImgPath() {
		return articleImgPath;
	}
	public void setArticleImgPath(String articleImgPath) {
		this.articleImgPath = articleImgPath;
	}
	
	public String getMname() {
		return mname;
	}
	public void setMname(String mname) {
		this.mname = mname;
	}
	public String getIssn() {
		return issn;
	}
	public void setIssn(String issn) {
		this.issn = issn;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getDetailpath() {
		return detailpath;
	}
	public void setDetailpath(String detailpath) {
		this.detailpath = detailpath;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getArticlepath() {
		return articlepath;
	}
	public void setArticlepath(String articlepath) {
		this.articlepath = articlepath;
	}
}
