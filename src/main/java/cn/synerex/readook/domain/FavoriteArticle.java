/*
 * Mutable record of the same eleven string properties as EditorArticle, filled either all at once
 * through the long constructor or one by one through setters. Unlike EditorArticle it is not
 * Serializable, and nothing here checks or converts a value, so empty strings and nulls are kept
 * as given.
 */
package cn.synerex.readook.domain;

public class FavoriteArticle {
	
	/**
	 * Parameters come in a different order from the field declarations, starting with articleName,
	 * mname and issn and ending with articlepath, detailpath and desc; since all are strings, a
	 * positional mix-up still compiles and stores values in the wrong fields.
	 */
	public FavoriteArticle(String articleName,String mname,String issn,String issueid,String aid,String size,String position,
			String articleImgPath,String articlepath,String detailpath,String desc){
			this.articleName=articleName;
			this.mname=mname;
			this.issn=issn;
			this.issueid=issueid;
			this.aid=aid;
			this.size=size;
			this.position=position;
			this.articleImgPath=articleImgPath;
			this.articlepath=articlepath;
			this.detailpath=detailpath;
			this.desc=desc;
	}
	
	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public FavoriteArticle(){
		
	}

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
