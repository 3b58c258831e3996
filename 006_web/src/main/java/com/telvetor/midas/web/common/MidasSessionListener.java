package com.telvetor.midas.web.common;

import com.telvetor.midas.core.pojo.uam.Account;

import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

/**
 * When a session ends, marks any account stored in it offline.
 */
public class MidasSessionListener implements HttpSessionListener {

	private static final Logger logger = Logger.getLogger(MidasSessionListener.class);

	protected UIServiceAdapter serviceFacade;

	public void sessionCreated(HttpSessionEvent event) {
	}

	/**event:when the session times out or is invalidated, the event will be invoked.
	 * The system then resets the status of the account to not online
	 * by invoking the method serviceFacade.service(data).
	 */
	public void sessionDestroyed(HttpSessionEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug( new StringBuilder().append("Session=").append(event.getSession().getId())
					.append(" is destroyed.").append(" Create time is ").append( new Date(event.getSession().getCreationTime()) ).toString()
			);	
		}
		
		// The container calls this before the session is invalidated, so its id and attributes can
		// still be read.
		HttpSession session = event.getSession();
		//test if an account is stored in the session.
		Object o = session.getAttribute("account");
		if(o != null){
			Account account = (Account)o;
			account.setStatus(false);
			// The status update goes through the "uiServiceAdapter" bean from the web application
			// context, not the serviceFacade field.
			AnormalQuit.updateAccountStatus(account, session);
		}
	}

	public UIServiceAdapter getServiceFacade() {
		return serviceFacade;
	}

	public void setServiceFacade(UIServiceAdapter serviceFacade) {
		this.serviceFacade = serviceFacade;
	}
}
