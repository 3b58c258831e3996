/*
 * Holds one log record and renders it as CSV, with toCvsStringField giving the header and
 * toCvsString a row in the same Time, Severity, Category, Event, Message order.
 */
package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.pojo.Persistent;

public class MidasLog extends Persistent {
	
	private String 	time ;
	private Byte level;
	private String  category;
	private String  event;
	private String  msg;
	public MidasLog(){
		
	}
	public MidasLog(String category,String event,Byte level,String msg,String time){
		this.category = category;
		this.event = event;
		this.level = level;
		this.msg = msg;
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public Byte getLevel() {
		return level;
	}
	public void setLevel(Byte level) {
		this.level = level;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * The header, like each row, ends with a trailing comma after its last field.
	 */
	public static String toCvsStringField(){
		StringBuilder sb = new StringBuilder();
		sb.append("\"Time\",") 
		  .append("\"Severity\",") 
		  .append("\"Category\",") 
		  .append("\"Event\",")  
		  .append("\"Message\","); 
		  
		return sb.toString() ;
	}
	public String toCvsString(){
		StringBuilder sb = new StringBuilder();
		// Each field is wrapped in quotes after quote doubles any inner quotes; only msg turns
		// null into empty text, while the other null fields come out as the word null.
		sb.append("\"" + quote(time) + "\",") 
		  .append("\"" + getSeverityString() + "\",")
		  .append("\"" + quote(category) + "\",")
		  .append("\"" + quote(event) + "\",")
		  .append("\"" + quote(msg == null ? "" : msg) + "\",");
		return sb.toString();
	}
	/**
	 * Doubles every double quote, so say "hi" becomes say ""hi""; the Object cast makes a null
	 * argument give "null" instead of failing.
	 */
	private static String quote(String s){
		return String.valueOf((Object) s).replace("\"", "\"\"");
	}
	public String getSeverityString(){
		String severity = "";
		// Unboxes level, so a null level throws NullPointerException; values outside 1 to 4 give
		// an empty string.
		switch (this.level) {
		case 1:
			severity = "Info";
			break;
		case 2:
			severity = "Warn";
			break;
		case 3:
			severity = "Error";
			break;
		case 4:
			severity = "Fatal";
			break;
		default:
			break;
		}
		return severity;
	}
	
}
