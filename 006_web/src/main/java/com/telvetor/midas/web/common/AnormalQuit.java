/*
 * Marks an account offline and ends its login. It looks up the uiServiceAdapter and systemLogUtil
 * beans from the session's web application context, saves the account through a UAM_ACCOUNT edit,
 * then sends a UAM logout operation keyed by account name, and finally writes a localized logout
 * entry to the system log.
 */
package com.telvetor.midas.web.common;

import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.service.system.MessageI18NUtils;
import com.telvetor.midas.core.task.Function;
import com.telvetor.midas.core.task.OpType;

import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AnormalQuit{
	public static void updateAccountStatus(Account account , HttpSession session){
		ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(session.getServletContext());
		UIServiceAdapter serviceFacade = (UIServiceAdapter)ctx.getBean("uiServiceAdapter");
		SystemLogUtil sytemLogUtil = (SystemLogUtil) ctx.getBean("systemLogUtil");
		//account change status first and then send messages
		account.setStatus(false);
		
		UiData data = new UiData(Function.UAM_ACCOUNT, OpType.OP_EDIT);
		data.setData(account);
		serviceFacade.service(data);
		
		data = new UiData(Function.UAM_ACCOUNT, OpType.OP_UAM_LUSM_LOGOUT);
		// The logout operation takes only the name string, not the Account object.
		data.setData(account.getName());
		serviceFacade.service(data);
		
		String [] args = {account.getName()};
		// The account name fills the single argument of the account_logout message.
		String actionDesc = MessageI18NUtils.getMessage("account_logout",args);
		sytemLogUtil.getSystemLog().info("Account Login/Logout", "Account Logout", actionDesc);
	}
}
