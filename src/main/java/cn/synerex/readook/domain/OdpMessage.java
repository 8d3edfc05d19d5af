/*
 * Serializable holder of nine string properties with plain accessors and no validation. Four
 * setters have a lower-case letter after set (setqkh, setyear, settime, setcycle) while the
 * matching getters are capitalised, so callers must use these exact names.
 */
package cn.synerex.readook.domain;

import java.io.Serializable;

public class OdpMessage implements Serializable {

	/**
	 * A fixed version id lets serialized instances stay readable across compatible field changes
	 * instead of depending on a computed id.
	 */
	private static final long serialVersionUID = 1L;
	
	private String issn;
	private String issueid;
	private String name;
	private String desc;
	private String thumb;
	private String qkh;
	private String year;
	private String cycle;
	private String time;
	
	public String getIssn(){
		return issn;
	}
	
	public void setIssn(String issn){
		this.issn = issn;
	}
	
	public String getIssueid(){
		return issueid;
	}
	
	public void setIssueid(String issueid){
		this.issueid = issueid;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getDesc(){
		return desc;
	}
	
	public void setDesc(String desc){
		this.desc = desc;
	}
	
	public void setThumb(String thumb){
		this.thumb = thumb;
	}
	
	public void setqkh(String qkh){
		this.qkh = qkh;
	}
	
	public void setyear(String year){
		this.year = year;
	}
	
	public void settime(String time){
		this.time = time;
	}
	
	public void setcycle(String cycle){
		this.cycle = cycle;
	}
	
	public String getCycle(){
		return cycle;
	}
	
	public String getYear(){
		return year;
	}
	
	public String getTime(){
		return time;
	}
	
	public String getThumb(){
		return thumb;
	}
	
	public String getQkh(){
		return qkh;
	}
}
