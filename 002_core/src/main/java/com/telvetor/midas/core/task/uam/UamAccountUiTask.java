/*
 * Handles account management requests: the standard list, get, add, edit and delete operations,
 * plus custom operations chosen by op type for login, password reset and expiry, kick-out, retry
 * limiting and online-session checks. Each handler reads its input from the UiData payload,
 * replaces the payload with its result and returns the same UiData. Refusals are reported through
 * the validation result's error code rather than by exception. Accounts and retries persist
 * through AccountDao and RetryDao, online sessions through LoginUserStateManager, and per-user
 * dashboards through DashboardManager, which add, edit and delete keep in step with the account
 * type.
 */
package com.telvetor.midas.core.task.uam;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.bean.uam.ChangePsdBean;
import com.telvetor.midas.core.bean.uam.ForgetPsdEmail;
import com.telvetor.midas.core.common.data.SystemInfo;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.MailTool;
import com.telvetor.midas.core.dao.AccountDao;
import com.telvetor.midas.core.dao.ColumnSettingDao;
import com.telvetor.midas.core.dao.RetryDao;
import com.telvetor.midas.core.pojo.ErrorCode;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.pojo.uam.Retry;
import com.telvetor.midas.core.service.system.SystemLicenseManager;
import com.telvetor.midas.core.service.uam.LoginUserStateManager;
import com.telvetor.midas.core.task.AbstractUiTask;
import com.telvetor.midas.core.task.OpType;
import com.telvetor.midas.core.task.dashboard.DashboardManager;
import com.telvetor.midas.core.tool.AppTools;
import com.telvetor.midas.core.tool.MD5Security;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UamAccountUiTask extends AbstractUiTask
{
	private static final Logger logger = LoggerFactory.getLogger(UamAccountUiTask.class);

	private AccountDao accountDao;
	private RetryDao retryDao;
	/**
	 * Configuration source read by key, for the password period, retry limits, mail server
	 * settings and system language.
	 */
	private SystemInfo systemInfo;
	private SystemLicenseManager manager;
	private DashboardManager dashboardManager;
	/**
	 * Tracks logged-in users by name; throughout this class a session id other than "N/A" is taken
	 * to mean the user is online.
	 */
	private LoginUserStateManager loginUserStateManager;
	private ColumnSettingDao columnSettingDao;
	
	@Override
	protected UiData uiGetList(UiData data)
	{
		logger.info("Get Account List...");

		TableBean tableBean = (TableBean) data.getData();
		// Converts the 1-based page number into a row offset: page 3 with 20 rows per page starts
		// at row 40.
		int firstRow = (tableBean.getPage() - 1) * tableBean.getRows();
		int maxRow = tableBean.getRows();
		List list = accountDao.getAccountListWithPaging(tableBean, firstRow, maxRow);

		// The total is the size of the full, unpaged account list, so the UI can work out the page
		// count.
		int amount = accountDao.getAccountList().size();

		TableListBean tableListBean = new TableListBean();
		tableListBean.setList(list);
		tableListBean.setAmount(amount);

		data.setData(tableListBean);

		return data;
	}

	@Override
	protected UiData uiDelete(UiData data)
	{
		logger.info("Deleting account ....");
		
		String account_ids = (String) data.getData();
		// The payload is a comma-separated id list such as "4,7"; each id goes through
		// Integer.parseInt, so a blank or non-numeric entry throws NumberFormatException.
		String[] ids = account_ids.split(",");
		List<String> delAccountName=new ArrayList<String>();
		for (String id : ids)
		{
			Integer account_id = Integer.parseInt(id);
			Account account = accountDao.findById(Account.class, account_id);
			// Ids with no matching row are skipped and do not appear in the returned name list.
			if (accountDao.countTotalAmount("select count(*) FROM Account WHERE id = ? ", new Object[]{account_id})!= 0)
			{
				// A live session is ended and removed from the state manager before the row is
				// deleted, so an online user is logged out of the deleted account.
				if(!"N/A".equals(loginUserStateManager.getSessionIdByName(account.getName())))
				{
					logger.debug("...."+account.getName()+" in seesion .....");
					loginUserStateManager.logout(account.getName());
					loginUserStateManager.remove(account.getName());
				}
				// Deletion runs in this order: the account row, then its column settings, then its
				// dashboard setting; the name is collected between the last two steps.
				accountDao.deleteById(Account.class, account_id);
				
				// delete column settings
				columnSettingDao.deleteColumnSettingsByUser(account_id);
				
				// collect deleted account name
				delAccountName.add(account.getName());
				// delete account dashboard in dashboard table
				if (account != null && account.getName() != null) {
					if (logger.isDebugEnabled()) {
						logger.debug("Delete account: " + account.getName());
					}
					dashboardManager.deleteUserDashboardSetting(account.getName());
				}
			}
		}
		// The caller receives the names, not the ids, of the accounts actually removed.
		data.setData(delAccountName);
		return data;
	}

	@Override
	protected UiData uiAdd(UiData data)
	{
		logger.info("Adding Account ....");
		try
		{
			Account bean = (Account) data.getData();
			// Name uniqueness is checked case-insensitively, so "Admin" is refused when "admin"
			// exists; a clash sets error code 2010 and nothing is saved.
			if (accountDao.countTotalAmount("select count(*) FROM Account WHERE lower(name) =lower(?) ", new Object[]{bean.getName()}) == 0)
			{
				accountDao.save(bean);
				if (logger.isDebugEnabled()) {
					logger.debug("add account type : " + bean.getAccountType() + ", and name: " + bean.getName());
				}
				// Administrator gets the system dashboard, others the operator dashboard
				if (bean.getAccountType() != null && bean.getName() != null) {
					if (bean.getAccountType().equals("Administrator")) {
						dashboardManager.initSystemDashboardSetting(bean.getName());
					} else {
						dashboardManager.initOperatorDashboardSetting(bean.getName());
					}
				}
			}
			else
			{
				data.getValidationResult().setErrorCode(2010);
			}
			// The bean is returned whether or not it was saved; callers tell the cases apart by
			// the error code.
			data.setData(bean);
			return data;
		}
		catch (Exception e)
		{
			// Any failure is rethrown unchecked, with the original exception kept as the cause.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected UiData uiEdit(UiData data)
	{
		logger.info("Updating account ....");
		try
		{
			Account bean = (Account) data.getData();

			Integer account_id = bean.getId();
			Account oldAccount = new Account();

			// Without an id, the submitted fields are copied onto a fresh, empty Account instead
			// of a loaded one.
			if (account_id != null)
				oldAccount = accountDao.findById(Account.class, account_id);
			// Start time feeds only the debug log of how long the edit took.
			long startTime=System.currentTimeMillis();
			// Dashboard reconciliation must run before the fields are overwritten, because it
			// compares the stored account type with the new one.
			editUserDashboard(oldAccount, bean);

			// Copies every editable field from the request bean onto the loaded entity, so the
			// object saved and returned is the loaded one, not the request bean.
			oldAccount.setAccountAll(bean.getName(),bean.getPassword(),bean.getEmail(),bean.getDescription(),
					 bean.getStatus(),bean.getForgetPassword(),bean.getPrivilegeChange(),bean.getMapList(),
					 bean.getAccountType(),bean.isFullControl(),bean.getAccountMap(),bean.getKickOut(),bean.getCurrentMap(),bean.getChangePsdTime());

			accountDao.saveOrUpdate(oldAccount);
			long endTime=System.currentTimeMillis();
			logger.debug("----------eidt account cost time is-------:"+(endTime-startTime));
			data.setData(oldAccount);
			return data;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Swaps a user's dashboard when the account type crosses the Administrator boundary: leaving
	 * Administrator deletes the old dashboard and creates an operator one, and becoming
	 * Administrator deletes it and creates a system one. A null old account, a null type on either
	 * side, or a change that stays on one side, such as Operator to User, leaves dashboards
	 * untouched. Deletion uses the old name and creation the new name, so a rename combined with a
	 * type change puts the new dashboard under the new name.
	 */
	private void editUserDashboard(Account oldAccount, Account newAccount) {
		if (oldAccount == null) {
			return;
		}
		String oldAccountType = oldAccount.getAccountType();
		String newAccountType = newAccount.getAccountType();
		if (logger.isDebugEnabled()) {
			logger.debug("****oldAccountType: " + oldAccountType + ", newAccountType: " + newAccountType);
		}
		if (oldAccountType == null || newAccountType == null) {
			return;
		} else if (oldAccountType.equals("Administrator") && !newAccountType.equals("Administrator")) {
			dashboardManager.deleteUserDashboardSetting(oldAccount.getName());
			dashboardManager.initOperatorDashboardSetting(newAccount.getName());
		} else if (!oldAccountType.equals("Administrator") && newAccountType.equals("Administrator")) {
			dashboardManager.deleteUserDashboardSetting(oldAccount.getName());
			dashboardManager.initSystemDashboardSetting(newAccount.getName());
		}
	}
	
	@Override
	protected UiData uiGet(UiData data)
	{
		// The id arrives as a string and is converted with Integer.valueOf, which throws
		// NumberFormatException on non-numeric input.
		String id = (String) data.getData();
		Account bean = accountDao.findById(Account.class, Integer.valueOf(id));
		data.setData(bean);
		return data;
	}

	/***************************************************************************
	 * Custom operations.
	 **************************************************************************/
	@Override
	protected Object customOperation(UiData data)
	{
		// Dispatches on the op type to exactly one private handler; an unrecognised op type yields
		// null instead of the UiData.
		if (data.getOpType() == OpType.OP_UAM_LOGIN)
		{
			return uiLogin(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_MAXUSERNUMBER)
		{
			return uiGetLoginUserNumber(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_LOGIN2)
		{
			return uiLoginWithForgetPassword(data);
		}
		else if (data.getOpType() == OpType.OP_LOGIN_FORGETPASSWORD)
		{
			return uiForgetPassword(data);
		}
		else if (data.getOpType() == OpType.OP_LOGIN_CHANGEPASSWORD)
		{
			return uiChangePassword(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_KICKOUT)
		{
			return uiKickOut(data);
		}
			
		else if (data.getOpType() == OpType.OP_UAM_ISPASSWORDCHANGED)
		{
			return uiIsPasswordChanged(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_MAX_RETRY_TIMES)
		{
			return uiMaxRetryTimes(data);
		}
		else if (data.getOpType() == OpType.OP_RETRY_DELETE)
		{
			return uiRetryDelete(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_ACCOUNT_GET_ALL_ADMIN)
		{
			return getAllAdministrator(data);
		}		
		else if (data.getOpType() == OpType.OP_UAM_ACCOUNT_GET_ALL_OPERATOR_AND_USER)
		{
			return this.getAllOperatorAndUser(data);
		}	
		else if (data.getOpType() == OpType.OP_UAM_LUSM_LOGIN)
		{
			return this.lusmLogin(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_LUSM_LOGOUT)
		{
			return this.lusmLogout(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_CHECK_CURRENT_MAP_USED_BY_ONLINE_ACCOUNT)
		{
			return this.checkCurrentMapUsedByOnlineAccount(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_IS_PASSWORD_EXPIRED)
		{
			return this.isPasswordExpired(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_SET_CHANGE_PSD_TIME)
		{
			return this.setChangePsdTime(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_IS_ACCOUNT_SESSION_EXIST)
		{
			return this.isAccountSessionExist(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_IS_ALL_ACCOUNT_OFFLINE)
		{
			return this.isAllAccountOffline(data);
		}
		else if (data.getOpType() == OpType.OP_UAM_GET_SESSIONID_BY_NAME)
		{
			return this.getSessionIdByName(data);
		}
		
		return null;
	}

	private UiData getSessionIdByName(UiData data) {
		Account account = (Account) data.getData();
		String username=account.getName();
		// Whatever the state manager returns becomes the payload, including the "N/A" marker for a
		// user with no session.
		String sessionId=loginUserStateManager.getSessionIdByName(username);
		data.setData(sessionId);
		return data;
	}

	/**
	 * Returns true only when none of the listed accounts has status true; a single account with
	 * status true makes the result false. The status flag is the same one uiKickOut clears.
	 */
	private UiData isAllAccountOffline(UiData data) {
		boolean ifAllOffline=true;
		String account_ids = (String) data.getData();
		String[] ids = account_ids.split(",");
		for (String id : ids)
		{
			Account account = accountDao.findById(Account.class, Integer.parseInt(id));
			if(account.getStatus())
			{
				ifAllOffline=false;
			}
		}
		data.setData(ifAllOffline);
		return data;
	}

	private UiData isAccountSessionExist(UiData data) {
		Account account = (Account) data.getData();
		boolean ifSessionExist;
		ifSessionExist=false;
		// True only when the state manager holds a session id other than "N/A" for the account
		// name.
		if(!"N/A".equals(loginUserStateManager.getSessionIdByName(account.getName())))
		{
			logger.debug("...used online user..."+account.getName());
			ifSessionExist=true;
		}
		data.setData(ifSessionExist);
		return data;
	}

	private UiData setChangePsdTime(UiData data) {
		logger.debug(".....setChangePsdTime.....");
		Account account = (Account) data.getData();
		
		// The stamp uses the yyyy-MM-dd HH:mm:ss pattern, which isPasswordExpired parses back, and
		// is persisted with update.
		String changePsdTime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
		account.setChangePsdTime(changePsdTime);
		accountDao.update(account);
		data.setData(account);
		return data;	
	}

	private UiData isPasswordExpired(UiData data) {
		boolean ifExpired=false;
		// A period of 0 disables the check and always reports not expired; a non-numeric
		// uam.pswdreset value throws NumberFormatException before any check.
		int psdChangePeriod=Integer.parseInt(systemInfo.getSystemInfo("uam.pswdreset"));
		logger.debug(".....psdChangePeriod...="+psdChangePeriod);
		if(psdChangePeriod!=0)
		{
			try
			{
				Account account = (Account) data.getData();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String changePsdTime = account.getChangePsdTime();
				logger.debug("...changePsdTime....="+changePsdTime);
				// Formatting the current time and parsing it back with the same pattern drops
				// milliseconds, so both dates share second precision.
				String now=df.format(new Date());
				logger.debug("...now....="+now);
				
				Date changePsdTimeDate=df.parse(changePsdTime);
				Date nowDate=df.parse(now);
				long intervalTime= nowDate.getTime() - changePsdTimeDate.getTime();
				// Integer division gives whole elapsed days: 2 days 23 hours counts as 2, so a
				// period of 3 is not yet reached.
				long day = intervalTime / (24 * 60 * 60 * 1000);
				// The hour, minute and second breakdown feeds only the debug log below.
				long hour = (intervalTime / (60 * 60 * 1000) - day * 24);
				long min = ((intervalTime / (60 * 1000)) - day * 24 * 60 - hour * 60);
				long s = (intervalTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
				logger.debug("======" + day + " day(s) " + hour + " hour(s) " + min + " min(s) " + s + " second(s)");
				
				// Expiry starts on the day the count reaches the period, so with a period of 90,
				// day 90 is expired and day 89 is not.
				if(day >= psdChangePeriod)
				{
					ifExpired=true;
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}	
		}
		
		// The configured period is returned with the flag so the caller can show it.
		ChangePsdBean bean = new ChangePsdBean();
		bean.setIfExpired(ifExpired);
		bean.setPsdChangePeriod(psdChangePeriod);	
		
		data.setData(bean);
		return data;	
	}

	private UiData checkCurrentMapUsedByOnlineAccount(UiData data) {
		Map currentMap = (Map) data.getData();
		logger.debug("/....checkCurrentMapUsedByOnlineAccount...name="+currentMap.getName()+",size = "+currentMap.getAccounts().size());
		boolean ifUsedByOnlineAccount=false;
		// Every account is checked, with no early exit, so each online user of the map is logged.
		Set<Account> accounts=currentMap.getAccounts();
		for(Account account:accounts)
		{
			// An account counts only if it is online and its current map has the same id as the
			// map being checked.
			if(!"N/A".equals(loginUserStateManager.getSessionIdByName(account.getName())) && account.getCurrentMap().getId()==currentMap.getId())
			{
				logger.debug("...used online user..."+account.getName());
				ifUsedByOnlineAccount=true;
			}
		}
		data.setData(ifUsedByOnlineAccount);
		logger.debug("....checkCurrentMapUsedByOnlineAccount....ifUsedByOnlineAccount="+ifUsedByOnlineAccount);
		return data;
	}

	private UiData lusmLogout(UiData data) {
		logger.debug("...lusmLogout..");
		String accountName = (String) data.getData();
		// An offline or unknown name is a no-op; the payload is returned unchanged in both cases.
		if(!"N/A".equals(loginUserStateManager.getSessionIdByName(accountName)))
		{
			loginUserStateManager.logout(accountName);
			loginUserStateManager.remove(accountName);
		}
		return data;
		
	}

	private UiData lusmLogin(UiData data) {
		logger.debug("...lusmLogin..");
		// The payload is a java.util.Map carrying "accountName" and "session"; both are handed to
		// the state manager, and the name becomes the result.
		java.util.Map map = (java.util.Map) data.getData();
		String accountName=(String) map.get("accountName");
		HttpSession session=(HttpSession) map.get("session");

		loginUserStateManager.login(accountName,session);
		data.setData(accountName);
		return data;
	}

	private UiData getAllOperatorAndUser(UiData data)
	{
		List list=accountDao.getAllOperatorAndUser();
		data.setData(list);
		return data;
	}

	private UiData getAllAdministrator(UiData data)
	{
		List list=accountDao.getAllAdministrator();
		data.setData(list);
		return data;
	}

	private Object uiChangePassword(UiData data)
	{
		logger.info("Change password ....");

		Account account = (Account) data.getData();
		
		// The DAO performs the change and returns the resulting account, which replaces the
		// payload.
		account=accountDao.changePassword(account);
		
		data.setData(account);
		return data;
	}

	private Object uiForgetPassword(UiData data)
	{
		// generate a 6-character password
		logger.info("Forget password ....");
		String newPassword = AppTools.getRandStr(6);
		
		// get the user identity
		String username = (String) data.getData();
		
		// store the new password
		Object forgetAccount = accountDao.setForgetPassword(username, MD5Security.getMD5ofStr(newPassword));
		// When setForgetPassword returns null, no mail is sent and null becomes the payload.
		if(forgetAccount!=null)
		{
			// send the new password by email
			logger.debug("---send email start----");
			
			Account account = (Account) forgetAccount;
					
			String email = account.getEmail();
			String name = account.getName();
			String accountType = account.getAccountType();
			logger.debug("----emial ="+email+"name="+name+"---");
			//get the language
			String currentLanguage = systemInfo.getSystemInfo("system.language");
			logger.debug("......sys language......."+currentLanguage);	
			ForgetPsdEmail fpe=new ForgetPsdEmail();
			String emailSubject="";
			String emailBody="";
			// Templates exist only for en and zh_CN; any other language returns before sending,
			// with the payload still the username string, while the stored password has already
			// been replaced.
			if("en".equals(currentLanguage))
			{
				emailSubject=fpe.getSubject_en();
				emailBody=fpe.getBody_en(accountType,name,newPassword);
			}
			else if("zh_CN".equals(currentLanguage))
			{
				emailSubject=fpe.getSubject_zh_CN();
				emailBody=fpe.getBody_zh_CN(accountType,name,newPassword);
			}
			else
			{
				return data;
			}
			// Server address, sender, credentials and the auth flag all come from configuration;
			// Boolean.valueOf yields false for any text other than "true" in any case.
			MailTool.sendMail(systemInfo.getSystemInfo("server.mail.ip"),
					systemInfo.getSystemInfo("server.mail.sender"),
					systemInfo.getSystemInfo("server.mail.uid"),
					systemInfo.getSystemInfo("server.mail.pswd"),
					email,
					emailSubject,
					emailBody,
					Boolean.valueOf(systemInfo.getSystemInfo("server.mail.auth")));
			
			logger.debug("---send email end----");
		}
		data.setData(forgetAccount);
		return data;
	}

	private UiData uiLoginWithForgetPassword(UiData data)
	{
		logger.info("Login with forget password ....");
		Account account = (Account) data.getData();
		// The typed password is hashed with MD5 before lookup, matching the digest stored by
		// uiForgetPassword; the DAO result replaces the payload.
		account = accountDao.loginWithForgetPassword(account.getName(), MD5Security.getMD5ofStr(account.getPassword()));
		data.setData(account);
		return data;
	}

	private UiData uiKickOut(UiData data)
	{
		logger.info("Kick out account ....");


		// Takes a comma-separated id list; only accounts with status true are marked offline,
		// stamped with the kick-out time and saved, and only those are returned.
		String account_ids = (String) data.getData();
		List<Account> revokedAccount = new ArrayList<Account>();
		
		String[] ids = account_ids.split(",");
		for (String id : ids)
		{
			Account account = accountDao.findById(Account.class, Integer.parseInt(id));
			if(account.getStatus())
			{
				account.setStatus(false);
				account.setKickOut(new Date());
				logger.debug("..................uiKickOut.......time"+account.getKickOut());
				accountDao.update(account);
				revokedAccount.add(account);
			}
		}
		data.setData(revokedAccount);
		
		return data;
	}

	private UiData uiLogin(UiData data)
	{
		logger.info("Login ....");
		Account account = (Account) data.getData();
		// Name and MD5 digest of the typed password go to the DAO, and its result replaces the
		// payload.
		account = accountDao.login(account.getName(), MD5Security.getMD5ofStr(account.getPassword()));
		data.setData(account);
		return data;
	}

	private UiData uiGetLoginUserNumber(UiData data)
	{
		logger.info("Get Max login user number....");
		
		// Reports true once the DAO's logged-in count reaches 20: a count of 20 gives true, 19
		// gives false.
		if(accountDao.getLoginUserNumber() >= 20)
		{
			    data.setData(true);
		}
		else
		{
				data.setData(false);
		}
		return data;
	}

	private UiData uiIsPasswordChanged(UiData data)
	{
		logger.info("Is password changed ....");

		Account account = (Account) data.getData();
		// Unlike uiLogin, the password goes to login without hashing, so the payload must already
		// carry the value as stored.
		account = accountDao.login(account.getName(), account.getPassword());
		data.setData(account);
		return data;
	}

	/**
	 * Counts login attempts per account name and IP within a window of uam.login.interval minutes,
	 * and raises LOGIN_OVER_MAX_RETRY_TIME once the count exceeds uam.login.retries.
	 */
	private UiData uiMaxRetryTimes(UiData data)
	{
		logger.info("max retry times....");
		Retry retryBean = (Retry) data.getData();
		String accountName  = retryBean.getAccountName();
		String ip = retryBean.getIp();
		Date thisTime = new Date();
		int retryInterval = Integer.parseInt(systemInfo.getSystemInfo("uam.login.interval"));
		int maxRetryTimes = Integer.parseInt(systemInfo.getSystemInfo("uam.login.retries"));
		// find retry by accountName and ip
		Calendar calendar = Calendar.getInstance();
		Calendar when = Calendar.getInstance();
		Retry retry = new Retry();
		retry = retryDao.getByAccountNameNIp(accountName, ip);
		if(retry==null)
		{
			// A first attempt gets a last time set interval plus 100 minutes in the past, so the
			// reset check below always treats it as outside the window and starts from zero.
			retry = retryBean;
			calendar.setTime(thisTime);
			calendar.add(Calendar.MINUTE,-retryInterval - 100);
			retry.setLastTime(calendar.getTime());
			retry.setRetryTimes(0);
		}
		Date lastTime = retry.getLastTime();
		when.setTime(lastTime);
		calendar.setTime(thisTime);
		calendar.add(Calendar.MINUTE,-retryInterval);
		// The count resets when the last recorded attempt is older than the interval: with
		// interval 5, an attempt at 10:00 after one at 09:54 resets, while one after 09:57 keeps
		// counting.
		if(calendar.after(when))
		{
			retry.setRetryTimes(0);
		}
		int currentRetryTimes = retry.getRetryTimes() + 1;
		retry.setRetryTimes(currentRetryTimes);
		// With retries 3, the fourth attempt in a window sets the error. The last time is then
		// left as it was, so refusals continue until interval minutes after the last allowed
		// attempt.
		if(retry.getRetryTimes()>maxRetryTimes)
		{
			 data.getValidationResult().setErrorCode(ErrorCode.LOGIN_OVER_MAX_RETRY_TIME);
		}
		else
		{
			retry.setLastTime(thisTime);
		}
		// The record is saved in both branches, so the raised count persists even when the attempt
		// is refused.
		retryDao.saveOrUpdate(retry);
		// The result is a comma-joined string of limit, interval and current count, for example
		// "3,5,4".
		data.setData(maxRetryTimes + "," + retryInterval + "," + currentRetryTimes);
		return data;
	}

	public AccountDao getAccountDao()
	{
		return accountDao;
	}

	public void setAccountDao(AccountDao accountDao)
	{
		this.accountDao = accountDao;
	}

	public SystemInfo getSystemInfo()
	{
		return systemInfo;
	}

	public void setSystemInfo(SystemInfo systemInfo)
	{
		this.systemInfo = systemInfo;
	}

	public RetryDao getRetryDao()
	{
		return retryDao;
	}

	public void setRetryDao(RetryDao retryDao)
	{
		this.retryDao = retryDao;
	}

	private UiData uiRetryDelete(UiData data)
	{
		Retry retry = (Retry) data.getData();
		// The stored record is loaded by account name and IP and then deleted, clearing the
		// attempt count for that pair.
		retry = retryDao.getByAccountNameNIp(retry.getAccountName(), retry.getIp());
		retryDao.delete(retry);
		return data;
	}
	
	public void setManager(SystemLicenseManager manager) {
		this.manager = manager;
	}

	public DashboardManager getDashboardManager()	
	{
		return dashboardManager;
	}

	public void setDashboardManager(DashboardManager dashboardManager)
	{
		this.dashboardManager = dashboardManager;
	}

	public void setLoginUserStateManager(LoginUserStateManager loginUserStateManager) {
		this.loginUserStateManager = loginUserStateManager;
	}

	public void setColumnSettingDao(ColumnSettingDao columnSettingDao)
	{
		this.columnSettingDao = columnSettingDao;
	}

	
}
