package com.telvetor.midas.core.service.message;

import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.pojo.system.MidasLog;
import com.telvetor.midas.core.service.log.SystemLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The class represents message currently.
 */

public class CurrentMessage {

	/**
	 * This MSGCONTENT constant represent empty message.
	 */
	private static final String MSGCONTENT = "";
	
	/**
	 * This TIMESTAMP constant is the formatted time at which the class was loaded.
	 * It will be used when MSGCONTENT is used.
	 */
	private static final String TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	
	/**
	 * The midasLog is a MidasLog object, which represents this instance of CurrentMessage is
	 * for midasLog.
	 */
	private MidasLog midasLog;
	
	/**
	 * The midasAlarm is an Alarm object, which represents this instance of CurrentMessage is
	 * for midasAlarm.
	 */
	private Alarm midasAlarm;

	/** 
	 * The result is the HTML table row built from the TEMPLATE.
	 */
	private String result;

	/**
	 * If this htmlEscape setting is true, then '<','>' will be escaped to '&lt','&gt' and 
	 * the default value is true.
	 */
	private boolean htmlEscape = true;
	
	/*
	 * Placeholders replaced in the TEMPLATE, and the characters used for escaping.
	 */
	
	public static final String SEVERITY = "$severity";              //If EVENT $severity = "=?_4_event", if LOG $severity = "=?_4_log"
	public static final String MESSAGE  = "$message";               //For both EVENT and LOG
	public static final String TIME     = "$time";                  //For EVENT = lastUpdateTimeString, for LOG = time of the log
	public static final String IMAGE    = "$image";                 //If EVENT = "images/ai_=?.gif", if LOG = "images/ai_=?.gif"
	public static final String TYPE     = "$type";                  //EVENT or LOG
	public static final String LT1      = "<";
	public static final String LT2      = "&lt;";
	public static final String GT1      = ">";
	public static final String GT2      = "&gt;";
	
	/**
	 * String.replace swaps every occurrence, so the three $severity spots all get the same class
	 * name in one call.
	 */
	private static final String TEMPLATE = "<tr>" +
			" <td class='mesglist $severity' width='30%'>$time</td>" +
			" <td class='mesglist $severity' width='50%'>$message</td>" +
			" <td width='10%'><img class='$severity' src='$image'/></td>" +
			" <td width='10%'><b>$type</b></td>" +
			" </tr>";

	/**
	 * Add parameter to the TEMPLATE for the instance of CurrentMessage.
	 * There are 2 constructor methods for 2 different instances of CurrentMessage's initialization:
	 * One constructor is used the MidasLog parameter and the other is used the Alarm parameter.
	 */
	
	public CurrentMessage(MidasLog log) {
		midasLog = log;
		
		// A null log yields a row with only $message and $time filled; $severity, $image and $type
		// stay in the text as written.
		if (midasLog == null) {
			String msg = CurrentMessage.MSGCONTENT;

			if (htmlEscape) {
				// replaceAll reads LT1 and GT1 as regular expressions; '<' and '>' have no special
				// meaning there, so they match literally, and the '&' in the replacement is also
				// taken literally.
				msg = msg.replaceAll(LT1, LT2);
				msg = msg.replaceAll(GT1, GT2);
			}

			// TIMESTAMP is fixed when the class loads, so every row built from null shows that
			// same time.
			result = TEMPLATE.replace(MESSAGE, msg).replace(TIME, CurrentMessage.TIMESTAMP);
		}
		else {
			// getMsg() must not be null: replaceAll, and the later replace, throw
			// NullPointerException on it.
			String msg = midasLog.getMsg();
			
			if (htmlEscape) {
				msg = msg.replaceAll(LT1, LT2);
				msg = msg.replaceAll(GT1, GT2);
			}
			
			// If the level matches none of the four below, result stays empty and the replaces
			// that follow leave it empty, so getResult() returns "".
			result = "";
			
			if (midasLog.getLevel() == SystemLog.INFO) {
				result = TEMPLATE.replace(SEVERITY, "info_4_log").replace(IMAGE, "images/ai_info.gif");
			}
			else if (midasLog.getLevel() == SystemLog.WARN) {
				result = TEMPLATE.replace(SEVERITY, "minor_4_log").replace(IMAGE, "images/ai_minor.gif");
			}
			else if (midasLog.getLevel() == SystemLog.ERROR) {
				result = TEMPLATE.replace(SEVERITY, "major_4_log").replace(IMAGE, "images/ai_major.gif");
			}
			else if (midasLog.getLevel() == SystemLog.FATAL) {
				result = TEMPLATE.replace(SEVERITY, "critical_4_log").replace(IMAGE, "images/ai_critical.gif");
			}

			// Severity and image are already filled and $type is filled last, so a message
			// containing "$type" gets it replaced too; for example "cost $type" appears as "cost
			// Log". getTime() must not be null.
			result = result.replace(TIME, midasLog.getTime());
			result = result.replace(MESSAGE, msg);
			result = result.replace(TYPE,"Log");
		}
	}

	public CurrentMessage(Alarm alarm) {
		midasAlarm = alarm;

		if (midasAlarm == null) {
			String msg = CurrentMessage.MSGCONTENT;

			if (htmlEscape) {
				msg = msg.replaceAll(LT1, LT2);
				msg = msg.replaceAll(GT1, GT2);
			}
			
			result = TEMPLATE.replace(MESSAGE, msg).replace(TIME, CurrentMessage.TIMESTAMP);
		}
		else {
			String msg = midasAlarm.getMessage();
			
			if(htmlEscape) {
				msg = msg.replaceAll(LT1, LT2);
				msg = msg.replaceAll(GT1, GT2);
			}

			result = "";
			
			// Severity 1 to 6 maps to unknown, info, warning, minor, major and critical; any other
			// value leaves result empty.
			if (midasAlarm.getSeverity() == 1) {
				result = TEMPLATE.replace(SEVERITY, "unknown_4_event").replace(IMAGE, "images/ai_unknown.gif");
			}
			else if (midasAlarm.getSeverity() == 2) {
				result = TEMPLATE.replace(SEVERITY, "info_4_event").replace(IMAGE, "images/ai_info.gif");
			}
			else if (midasAlarm.getSeverity() == 3) {
				result = TEMPLATE.replace(SEVERITY, "warning_4_event").replace(IMAGE, "images/ai_warning.gif");
			}
			else if (midasAlarm.getSeverity() == 4) {
				result = TEMPLATE.replace(SEVERITY, "minor_4_event").replace(IMAGE, "images/ai_minor.gif");
			}
			else if (midasAlarm.getSeverity() == 5) {
				result = TEMPLATE.replace(SEVERITY, "major_4_event").replace(IMAGE, "images/ai_major.gif");
			}
			else if (midasAlarm.getSeverity() == 6) {
				result = TEMPLATE.replace(SEVERITY, "critical_4_event").replace(IMAGE, "images/ai_critical.gif");
			}
			
			// Same order as the log row, so a message containing "$type" shows "Event" there.
			// getLastUpdateTimeString() must not be null.
			result = result.replace(TIME, midasAlarm.getLastUpdateTimeString());
			result = result.replace(MESSAGE, msg);
			result = result.replace(TYPE, "Event");
		}
	}

	/**
	 * Get midasLog of current instance of CurrentMessage while the instance is for MidasLog. 
	 * Otherwise, will get null while the instance is not for MidasLog. 
	 */
	
	public MidasLog getMidasLog() {
		return midasLog;
	}
	
	/**
	 * Get midasAlarm of current instance of CurrentMessage while the instance is for Alarm.
	 * Otherwise, will get null while the instance is not for Alarm. 
	 */
	
	public Alarm getMidasAlarm() {
		return midasAlarm;
	}
	
	/**
	 * Return the result string.
	 */
	
	public String getResult() {
		return result;
	}


	/**
	 * This isHtmlEscape will return the htmlEscape setting of current instance of CurrentMessage.
	 */
	
	public boolean isHtmlEscape() {
		return htmlEscape;
	}
	
	/**
	 * Set the htmlEscape, if it's true, then '<','>' will be escaped to '&lt','&gt'.
	 * @param htmlEscape True or False
	 */

	public void setHtmlEscape(boolean htmlEscape) {
		this.htmlEscape = htmlEscape;
	}

	/**
	 * This method will return the result string.
	 */
	
	@Override
	public String toString() {
		return result;
	}
	
	/**
	 * This method checks whether this is a log message of the framework category.
	 */
	
	public boolean isFramework() {
		// Alarm-based instances always return false. For log instances getCategory() must not be
		// null; the match ignores case, so "Framework" counts.
		return (midasLog == null ? false : midasLog.getCategory().equalsIgnoreCase("framework"));
	}
}
