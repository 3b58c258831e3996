/*
 * Carries out the notification actions for an event according to a named notification profile.
 * Each doNotification overload loads the profile through notificationProfileDao, then in a fixed
 * order sends mail, SMS, syslog, an SNMP trap and a system command for each channel the profile
 * enables, with mail server settings read from sysInfo. Message texts pass through parse, which
 * fills placeholders from the event, and syslog severity comes from generateSyslogParam. The
 * trap-event overloads also hand the received trap to the trap sender, and the profile-only
 * overload sends the profile's raw texts. Both setters must be called before use.
 */
package com.telvetor.midas.core.service.fault.impl;

import com.telvetor.midas.core.bean.event.SNMPTrapParam;
import com.telvetor.midas.core.bean.event.SyslogParam;
import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.common.util.MailTool;
import com.telvetor.midas.core.common.util.SMSTool;
import com.telvetor.midas.core.common.util.SNMPTrapTool;
import com.telvetor.midas.core.common.util.SyslogTool;
import com.telvetor.midas.core.common.util.SystemCommandTool;
import com.telvetor.midas.core.dao.NotificationProfileDao;
import com.telvetor.midas.core.pojo.event.NotificationEventParam;
import com.telvetor.midas.core.pojo.event.NotificationProfile;
import com.telvetor.midas.core.service.fault.TrapAction;
import com.telvetor.midas.protocol.snmp.Trapv1Event;
import com.telvetor.midas.protocol.snmp.Trapv2Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 執行 trap 截獲後的通知動作
 */
public class TrapActionImpl implements TrapAction {
	protected static final Logger logger = LoggerFactory.getLogger(TrapActionImpl.class);

	/**
	 * Trap OID that generateTrapParam uses whenever the profile's trap OID is null or empty.
	 */
	public static final String TEST_OID = "1.3.6.1.4.1.890.1.13.2.1.4.1.1";

	private NotificationProfileDao notificationProfileDao;
	private SystemInfo sysInfo;
	
	/**
     * @param notificationProfileDao the notificationProfileDao to set
     */
    public void setNotificationProfileDao(
            NotificationProfileDao notificationProfileDao) {
        this.notificationProfileDao = notificationProfileDao;
    }	

    public void setSysInfo(SystemInfo sysInfo) {
		this.sysInfo = sysInfo;
	}

	/**
	 * 根據設定(Sms, Email, Trap, Syslog, Cmd)執行動作
	 * @param profileName
	 * @param param
	 */
    public int doNotification(String profileName, NotificationEventParam param) {
        // Only the mail result is kept; the SMS, syslog, trap and command calls never change it,
        // so 0 is returned when mail is off or the profile is missing.
        int sendingResult = 0;
        
        NotificationProfile notification = notificationProfileDao.findByName(profileName);
        // A profile deleted after the event was raised gives no action and the initial 0 result.
        if(notification == null){
            logger.debug("notification has been removed already.");
            return sendingResult; 
        }
        if(notification.isEnableEmail()) {
            logger.debug("send mail");
            // Mail host, sender, login, password and the SMTP auth flag are read from sysInfo on
            // every call, so changes there apply to the next notification; a missing auth setting
            // parses as false.
            sendingResult = MailTool.sendMail(sysInfo.getSystemInfo("server.mail.ip"), sysInfo.getSystemInfo("server.mail.sender"), 
                                                                sysInfo.getSystemInfo("server.mail.uid"), sysInfo.getSystemInfo("server.mail.pswd"),
                                                                notification.getMailTo(), parse(notification.getMailSubject(),param), 
                                                                parse(notification.getMailBody(), param),
                                                                Boolean.parseBoolean(sysInfo.getSystemInfo("server.mail.auth")));
            
        }
        
        if(notification.isEnableSMS()) {
            logger.debug("send sms");
            SMSTool.send(notification.getSmsURL(), parse(notification.getSmsBody(), param));
        }
        
        if(notification.isEnableSyslog()) {
            logger.debug("send syslog");
            // The syslog text is built from the event's device, message and category, and its
            // severity is passed to the sender as a separate argument.
            SyslogParam testSyslog = this.generateSyslogParam(param);
            SyslogTool.send(notification.getSyslogServer(), testSyslog.toString(), testSyslog.getSeverity());                
        }
        
        if(notification.isEnableSNMPTrap()) {
            // use the event's trap OID for this trap only; the default OID applies when it is missing
            notification.setTrapTrapOID(param.getTrapOID());
            SNMPTrapParam trapParam = this.generateTrapParam(notification);
            // The OID is cleared right after being copied so the loaded profile does not keep this
            // event's OID.
            notification.setTrapTrapOID(null);
            // Overrides whatever SNMP version the profile stored, so each trap sent here uses
            // version value 2.
            trapParam.setTrapSNMPVersion((byte)0x2);
            SNMPTrapTool.send(trapParam);
        }
    	
        if(notification.isEnableCmd()) {
            logger.debug("run system command");
            // Command name and arguments come straight from the profile and do not go through
            // parse.
            SystemCommandTool.RunCmd(notification.getCommandName(), notification.getCommandArgs());
        }  
        
        return sendingResult;
    }
    
    /**
     * Copies the profile's trap settings into a new SNMPTrapParam field by field; a null or empty
     * trap OID is replaced by TEST_OID, so the result always has an OID.
     */
    private SNMPTrapParam generateTrapParam(NotificationProfile notification){
        SNMPTrapParam result = new SNMPTrapParam();
        result.setTrapCommunity(notification.getTrapCommunity());
        result.setTrapDestinationServer(notification.getTrapDestinationServer());
        result.setTrapDestinationPort(notification.getTrapDestinationPort());
        result.setTrapEnterprise(notification.getTrapEnterprise());
        result.setTrapGenericType(notification.getTrapGenericType());
        result.setTrapSNMPVersion(notification.getTrapSNMPVersion());
        result.setTrapSpecificType(notification.getTrapSpecificType());
        result.setTrapSysupTime(notification.getTrapSysupTime());
        if(notification.getTrapTrapOID() == null || "".equals(notification.getTrapTrapOID())) {
            result.setTrapTrapOID(TEST_OID);	
        } else {
            result.setTrapTrapOID(notification.getTrapTrapOID());
        }
        return result;
    }
    
    /**
     * Maps event severity 1 to 6 onto syslog severity: 1 and 2 give 1, 3 gives 3, 4 and 5 give 4,
     * 6 gives 7. Any other value leaves the severity as SyslogParam sets it on creation. For
     * example, an event with severity 5 is sent with syslog severity 4.
     */
    private SyslogParam generateSyslogParam(NotificationEventParam eventParam){
        SyslogParam syslogParam = new SyslogParam();
        syslogParam.setSrc(eventParam.getDevice());
        syslogParam.setMsg(eventParam.getMessage());
        syslogParam.setCat(eventParam.getCategory());
        if(eventParam.getServerityValue() == 1) {
                syslogParam.setSeverity((byte)1);
        } else if (eventParam.getServerityValue() == 2) {
                syslogParam.setSeverity((byte)1);
        } else if (eventParam.getServerityValue() == 3) {
                syslogParam.setSeverity((byte)3);
        } else if (eventParam.getServerityValue() == 4) {
                syslogParam.setSeverity((byte)4);
        } else if (eventParam.getServerityValue() == 5) {
                syslogParam.setSeverity((byte)4);
        } else if (eventParam.getServerityValue() == 6) {
                syslogParam.setSeverity((byte)7);
        }
        
        return syslogParam;
        
    }

	/**
	 * Replaces the placeholders $message, $displayName, $category, $stringseverity and $strModTime
	 * with event fields, in that order; a placeholder whose field is null stays in the text as
	 * written, and null content becomes an empty string. For example, "$message on $displayName"
	 * with message "Link down" and device "sw1" gives "Link down on sw1".
	 */
	private String parse(String content,NotificationEventParam param){
		logger.debug("event message : "+param.getMessage());
		String parseContent = (content == null) ? "" : content;
		if(param.getMessage()!=null){
			parseContent=parseContent.replace("$message", param.getMessage());
			
		}
		if(param.getDevice()!=null){
			parseContent=parseContent.replace("$displayName",param.getDevice());
			
		}
		if(param.getCategory()!=null){
			parseContent=parseContent.replace("$category",param.getCategory());
			
		}
		if(param.getSeverityString()!=null)
		{
			// The severity string must parse as a byte, otherwise Byte.parseByte throws
			// NumberFormatException and the whole notification stops; "5" becomes "Major".
			parseContent=parseContent.replace("$stringseverity",this.getSeverityString(Byte.parseByte(param.getSeverityString())));
		}
		if(param.getModTime()!=null)
		{
			parseContent=parseContent.replace("$strModTime",param.getModTime());
			
		}
		logger.debug("parsed mail body : ["+parseContent.toString()+"]");
		return parseContent;
	}

    /**
     * Same channel sequence as the event-only overload, except that the trap sender also receives
     * the SNMPv1 trap; the trap OID is not taken from the event, so the profile's OID or TEST_OID
     * is used.
     */
    public int doNotification(String profileName, NotificationEventParam param, Trapv1Event trapEvent) {
        int sendingResult = 0;
        
        NotificationProfile notification = notificationProfileDao.findByName(profileName);
        if(notification == null){
            logger.debug("notification has been removed already.");
            return sendingResult; 
        }
        if(notification.isEnableEmail()) {
            logger.debug("send mail");
            sendingResult = MailTool.sendMail(sysInfo.getSystemInfo("server.mail.ip"), sysInfo.getSystemInfo("server.mail.sender"), 
                                                                sysInfo.getSystemInfo("server.mail.uid"), sysInfo.getSystemInfo("server.mail.pswd"),
                                                                notification.getMailTo(), parse(notification.getMailSubject(),param), 
                                                                parse(notification.getMailBody(), param),
                                                                Boolean.parseBoolean(sysInfo.getSystemInfo("server.mail.auth")));
            
        }
        
        if(notification.isEnableSMS()) {
            logger.debug("send sms");
            SMSTool.send(notification.getSmsURL(), parse(notification.getSmsBody(), param));
        }
        
        if(notification.isEnableSyslog()) {
            logger.debug("send syslog");
            SyslogParam testSyslog = this.generateSyslogParam(param);
            SyslogTool.send(notification.getSyslogServer(), testSyslog.toString(), testSyslog.getSeverity());                
        }
        
        if(notification.isEnableSNMPTrap()) {
            logger.debug("send snmp trap");
            
            SNMPTrapParam trapParam = this.generateTrapParam(notification);
            // As in the other overloads, the version is forced to 2 whatever the profile holds.
            trapParam.setTrapSNMPVersion((byte)0x2);
            SNMPTrapTool.send(trapParam,trapEvent);
        }
        
        if(notification.isEnableCmd()) {
            logger.debug("run system command");
            SystemCommandTool.RunCmd(notification.getCommandName(), notification.getCommandArgs());
        }  
        
        return sendingResult;
    }

    /**
     * Variant for received SNMPv2 traps; otherwise it follows the SNMPv1 overload step for step.
     */
    public int doNotification(String profileName, NotificationEventParam param, Trapv2Event trapEvent) {
        int sendingResult = 0;
        
        NotificationProfile notification = notificationProfileDao.findByName(profileName);
        if(notification == null){
            logger.debug("notification has been removed already.");
            return sendingResult; 
        }
        if(notification.isEnableEmail()) {
            logger.debug("send mail");
            sendingResult = MailTool.sendMail(sysInfo.getSystemInfo("server.mail.ip"), sysInfo.getSystemInfo("server.mail.sender"), 
                                                                sysInfo.getSystemInfo("server.mail.uid"), sysInfo.getSystemInfo("server.mail.pswd"),
                                                                notification.getMailTo(), parse(notification.getMailSubject(),param), 
                                                                parse(notification.getMailBody(), param),
                                                                Boolean.parseBoolean(sysInfo.getSystemInfo("server.mail.auth")));
            
        }
        
        if(notification.isEnableSMS()) {
            logger.debug("send sms");
            SMSTool.send(notification.getSmsURL(), parse(notification.getSmsBody(), param));
        }
        
        if(notification.isEnableSyslog()) {
            logger.debug("send syslog");
            SyslogParam testSyslog = this.generateSyslogParam(param);
            SyslogTool.send(notification.getSyslogServer(), testSyslog.toString(), testSyslog.getSeverity());                
        }
        
        if(notification.isEnableSNMPTrap()) {
            logger.debug("send snmp trap");
            
            SNMPTrapParam trapParam = this.generateTrapParam(notification);
            trapParam.setTrapSNMPVersion((byte)0x2);
            SNMPTrapTool.send(trapParam,trapEvent);
        }
        
        if(notification.isEnableCmd()) {
            logger.debug("run system command");
            SystemCommandTool.RunCmd(notification.getCommandName(), notification.getCommandArgs());
        }  
        
        return sendingResult;
    }

    /**
     * Sends the profile's texts as stored, with no placeholder substitution, so a profile can be
     * checked without an event; syslog uses SyslogParam default values because there is no event
     * to build it from.
     */
    public int doNotification(NotificationProfile profile) {
        int sendingResult = 0;
        if(profile.isEnableEmail()) {
            logger.debug("send mail");
          sendingResult = MailTool.sendMail(sysInfo.getSystemInfo("server.mail.ip"), sysInfo.getSystemInfo("server.mail.sender"), 
                                                              sysInfo.getSystemInfo("server.mail.uid"), sysInfo.getSystemInfo("server.mail.pswd"),
                                                              profile.getMailTo(), profile.getMailSubject(), 
                                                              profile.getMailBody(),
                                                              Boolean.parseBoolean(sysInfo.getSystemInfo("server.mail.auth")));
          
      }
      
      if(profile.isEnableSMS()) {
          logger.debug("send sms");
          SMSTool.send(profile.getSmsURL(), profile.getSmsBody());
      }
      
      if(profile.isEnableSyslog()) {
          logger.debug("send syslog");
          SyslogParam testSyslog = new SyslogParam();
          testSyslog.setDefaultParam();
          SyslogTool.send(profile.getSyslogServer(), testSyslog.toString(), testSyslog.getSeverity());                
      }
      
      if(profile.isEnableSNMPTrap()) {
          logger.debug("send snmp trap");
          SNMPTrapParam trapParam = this.generateTrapParam(profile);
          trapParam.setTrapSNMPVersion((byte)0x2);
          SNMPTrapTool.send(trapParam);
      }
      
      if(profile.isEnableCmd()) {
          logger.debug("run system command");
          SystemCommandTool.RunCmd(profile.getCommandName(), profile.getCommandArgs());
      } 
      
      return sendingResult;
    }

    /**
     * Maps a numeric severity to its label: 2 Info, 3 Warning, 4 Minor, 5 Major, 6 Critical; 1 and
     * any other value give "Unknown".
     */
    public String getSeverityString(byte severity){
		String result = null;
		
		if(severity == 1) {
			result = "Unknown";
		} else if (severity == 2) {
			result = "Info";
		} else if (severity == 3) {
			result = "Warning";
		} else if (severity == 4) {
			result = "Minor";
		} else if (severity == 5) {
			result = "Major";
		} else if (severity == 6) {
			result = "Critical";
		} else {
			result = "Unknown";
		}
		return result;
	}
}
