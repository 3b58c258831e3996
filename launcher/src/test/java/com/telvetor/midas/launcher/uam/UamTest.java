/*
 * Exercises account management on the started server: adding, listing, login checks, password
 * changes and deletion, as well as login retry counting, password reset by mail, and session
 * registry and kick out. Groups and applications are covered too. Most steps go through Ui's ok
 * and call with function 40101, 40001 or 40501 and an operation number; call is used where a
 * refusal code is expected. Each test adds its own TAG-named account or group and deletes it in a
 * finally block. Two checks bypass the UI: the online status is read straight from the database,
 * and sessions come from the Tomcat context of /midas.
 */
package com.telvetor.midas.launcher.uam;

import static com.telvetor.midas.launcher.Ui.call;
import static com.telvetor.midas.launcher.Ui.code;
import static com.telvetor.midas.launcher.Ui.ok;
import static com.telvetor.midas.launcher.Ui.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.apache.catalina.Context;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telvetor.midas.core.bean.customicons.TableListBean;
import com.telvetor.midas.core.bean.uam.ChangePsdBean;
import com.telvetor.midas.core.dao.ApplicationDao;
import com.telvetor.midas.core.pojo.UiData;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.core.pojo.uam.AccountGroup;
import com.telvetor.midas.core.pojo.uam.Application;
import com.telvetor.midas.core.pojo.uam.Retry;
import com.telvetor.midas.core.tool.MD5Security;
import com.telvetor.midas.launcher.Main;
import com.telvetor.midas.launcher.SmtpSink;
import com.telvetor.midas.launcher.StartedServer;

/**
 * Accounts (40101), the end of a web session, groups (40001) and applications (40501) of the
 * started server, sent through the web application's "uiServiceAdapter".
 */
public class UamTest {

	/**
	 * Ends in the start time, so account, group and retry names differ between runs.
	 */
	private static final String TAG = "j13uam" + System.currentTimeMillis();
	private static Main main;

	@BeforeClass
	public static void start() throws Exception {
		main = StartedServer.get();
	}

	@Test
	public void accountsAddListEditLoginChangePasswordDelete() throws Exception {
		Account a = add(TAG + "a", "Operator");
		try {
			// The same name in other case is refused with 2010, so the name check ignores case.
			assertEquals(2010, code(call(40101, 101, account(TAG.toUpperCase() + "A", "x"))));
			// The list without a sort column falls back to the newest first.
			TableListBean list = (TableListBean) ok(40101, 2, page(1, null, null));
			// The newest account comes first, and root is always there as well, hence at least 2.
			assertEquals(a.getId(), ((Account) list.getList().get(0)).getId());
			assertTrue(list.getAmount() >= 2);

			// Operation 341 takes the plain password and answers the account or null; add stored
			// the MD5 of "pw", yet plain "pw" logs in.
			assertNotNull(ok(40101, 341, account("root", "root")));
			assertNull(ok(40101, 341, account(a.getName(), "wrong")));
			assertEquals(a.getId(), ((Account) ok(40101, 341, account(a.getName(), "pw"))).getId());

			Account edit = (Account) ok(40101, 1, String.valueOf(a.getId()));
			edit.setDescription("edited");
			ok(40101, 102, edit);
			assertEquals("edited", ((Account) ok(40101, 1, String.valueOf(a.getId()))).getDescription());

			Account change = account(a.getName(), null);
			change.setId(a.getId());
			change.setPassword(MD5Security.getMD5ofStr("pw2"));
			// Operation 345 stores the given password for the id; afterwards only "pw2" logs in.
			ok(40101, 345, change);
			assertNull(ok(40101, 341, account(a.getName(), "pw")));
			assertNotNull(ok(40101, 341, account(a.getName(), "pw2")));
			// 347 compares the password as stored.
			assertNotNull(ok(40101, 347, change));

			assertTrue(names((List<?>) ok(40101, 351, null)).contains("root"));
			assertTrue(names((List<?>) ok(40101, 352, null)).contains(a.getName()));
		} finally {
			// Delete answers the deleted names, this account first; it runs in finally, so the
			// account goes even when a check fails.
			assertEquals(a.getName(), ((List<?>) ok(40101, 103, String.valueOf(a.getId()))).get(0));
		}
		assertNull(ok(40101, 341, account(a.getName(), "pw2")));
		// an edit of the account once it is gone is refused
		Account gone = account(a.getName(), "pw2");
		gone.setId(a.getId());
		// Code 1 answers the edit of an id that no longer exists.
		assertEquals(1, code(call(40101, 102, gone)));
	}

	/** uam.login.retries (3) wrong passwords within uam.login.interval minutes; the next is refused. */
	@Test
	public void retriesAreCountedPerAccountAndAddress() {
		for (int i = 1; i <= 3; i++) {
			// 348 answers "limit,interval,count" for this name and address: limit 3, interval 30,
			// and the count so far, here 1, 2, 3.
			assertEquals("3,30," + i, ok(40101, 348, retry()));
		}
		UiData fourth = call(40101, 348, retry());
		// The fourth wrong password is over the limit of 3: code 2105, with count 4 in the data.
		assertEquals(2105, code(fourth));
		assertEquals("3,30,4", fourth.getData());
		// 349 clears the count, so the next failure counts 1 again; the last call leaves no record
		// behind.
		ok(40101, 349, retry());
		assertEquals("3,30,1", ok(40101, 348, retry()));
		ok(40101, 349, retry());
	}

	/** Each request brings a new Retry, as from the login page. */
	private static Retry retry() {
		Retry retry = new Retry();
		retry.setAccountName(TAG + "r");
		retry.setIp("127.0.0.1");
		return retry;
	}

	/** A new password goes by mail (server.mail.ip 127.0.0.1:25) and logs in with 343. */
	@Test
	public void forgottenPasswordIsMailedAndLogsIn() throws Exception {
		Account a = add(TAG + "f", "User");
		ServerSocket smtp = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1"));
		try {
			SmtpSink sink = new SmtpSink(smtp);
			sink.start();
			assertEquals(a.getId(), ((Account) ok(40101, 344, a.getName())).getId());
			sink.join(10000);
			// Waits up to 10 s for the sink; the recipient is the address add set, name@localhost.
			assertTrue(sink.mail.toString(), sink.mail.toString().contains("RCPT TO:<" + a.getEmail() + ">"));
			Matcher m = Pattern.compile("the new password is (\\d{6})\\.").matcher(sink.mail);
			assertTrue(sink.mail.toString(), m.find());
			assertNull(ok(40101, 343, account(a.getName(), "pw")));
			// 343 logs in with the mailed six-digit password; the old "pw" no longer works.
			assertEquals(a.getId(), ((Account) ok(40101, 343, account(a.getName(), m.group(1)))).getId());
			// Nothing is stored for a name without an account.
			assertNull(ok(40101, 344, TAG + "nobody"));
		} finally {
			smtp.close();
			ok(40101, 103, String.valueOf(a.getId()));
		}
	}

	/** Online state in the database (status, kick out) and in the session registry (353-360). */
	@Test
	public void sessionsKickOutAndChecks() throws Exception {
		Account a = add(TAG + "s", "Operator");
		HttpSession session = newSession();
		try {
			a = online(a);
			assertEquals(Boolean.FALSE, ok(40101, 359, String.valueOf(a.getId())));
			assertEquals(Boolean.FALSE, ok(40101, 342, null));

			java.util.Map<String, Object> login = new HashMap<String, Object>();
			login.put("accountName", a.getName());
			login.put("session", session);
			// 353 registers the session under the account name; 360 then answers its id, and 358
			// answers true.
			ok(40101, 353, login);
			assertEquals(session.getId(), ok(40101, 360, a));
			assertEquals(Boolean.TRUE, ok(40101, 358, a));
			Map map = new Map(TAG);
			map.setId(Integer.valueOf(-1));
			a.setCurrentMap(map);
			map.setAccounts(new HashSet<Account>());
			map.getAccounts().add(a);
			// The map holds the account and is its current map; 355 answers true for it.
			assertEquals(Boolean.TRUE, ok(40101, 355, map));
			ChangePsdBean expired = (ChangePsdBean) ok(40101, 356, a);
			assertFalse(expired.getIfExpired());
			assertEquals(0, expired.getPsdChangePeriod());
			// 357 stores a new change time, away from the one add set.
			assertFalse("2020-01-01 00:00:00".equals(((Account) ok(40101, 357, a)).getChangePsdTime()));

			// 340 kicks the account out and answers it with kickOut set; 359 then answers true.
			List<?> revoked = (List<?>) ok(40101, 340, String.valueOf(a.getId()));
			assertEquals(1, revoked.size());
			assertNotNull(((Account) revoked.get(0)).getKickOut());
			assertEquals(Boolean.TRUE, ok(40101, 359, String.valueOf(a.getId())));

			// 354 drops the name from the registry: 360 falls back to "N/A" and 358 to false.
			ok(40101, 354, a.getName());
			assertEquals("N/A", ok(40101, 360, a));
			assertEquals(Boolean.FALSE, ok(40101, 358, a));
		} finally {
			ok(40101, 103, String.valueOf(a.getId()));
		}
	}

	/** MidasSessionListener and AnormalQuit: an ended session leaves its account offline. */
	@Test
	public void endedWebSessionMarksItsAccountOffline() throws Exception {
		Account a = add(TAG + "w", "Operator");
		try {
			a = online(a);
			HttpSession session = newSession();
			// The account is set on the session so that, once the session ends, the account can be
			// marked offline.
			session.setAttribute("account", a);
			java.util.Map<String, Object> login = new HashMap<String, Object>();
			login.put("accountName", a.getName());
			login.put("session", session);
			ok(40101, 353, login);
			assertTrue(statusInDatabase(a.getName()));

			session.invalidate();
			// invalidate ends the session at once, and the status read straight from the database
			// is already false.
			assertFalse(statusInDatabase(a.getName()));
			assertEquals("N/A", ok(40101, 360, a));
		} finally {
			ok(40101, 103, String.valueOf(a.getId()));
		}
	}

	@Test
	public void groupsAndApplications() throws Exception {
		AccountGroup group = new AccountGroup();
		group.setName(TAG + "g");
		ok(40001, 101, group);
		try {
			AccountGroup same = new AccountGroup();
			same.setName(group.getName());
			assertEquals(2102, code(call(40001, 101, same)));
			assertTrue(names((List<?>) ok(40001, 2, null)).contains(group.getName()));
			group.setName(TAG + "g2");
			ok(40001, 102, group);
			assertEquals(TAG + "g2", ((AccountGroup) ok(40001, 1, String.valueOf(group.getId()))).getName());
			assertNotNull(ok(40001, 346, null));
			Account member = account(TAG + "gm", MD5Security.getMD5ofStr("pw"));
			member.setAccountGroup(group);
			ok(40101, 101, member);
			try {
				// A group that still has a member is refused with 2103.
				assertEquals(2103, code(call(40001, 103, group.getId())));
			} finally {
				ok(40101, 103, String.valueOf(member.getId()));
			}
		} finally {
			// call, so the cleanup's answer isn't checked; the group may already be gone.
			call(40001, 103, group.getId());
		}
		assertFalse(names((List<?>) ok(40001, 2, null)).contains(group.getName()));

		// The application is saved through ApplicationDao, and 40501's list must show it.
		ApplicationDao applications = (ApplicationDao) main.context.getBean("applicationDao");
		Application app = new Application();
		app.setName(TAG + "app");
		applications.saveApplication(app);
		try {
			assertTrue(names((List<?>) ok(40501, 2, null)).contains(app.getName()));
		} finally {
			applications.deleteById(Application.class, app.getId());
		}
	}

	private static Account account(String name, String password) {
		Account a = new Account();
		a.setName(name);
		a.setPassword(password);
		return a;
	}

	/** Adds an account with password "pw" the way the account page does. */
	private static Account add(String name, String type) {
		Account a = account(name, MD5Security.getMD5ofStr("pw"));
		// Forgotten-password mail goes to this address; the test's SMTP check matches it.
		a.setEmail(name + "@localhost");
		a.setAccountType(type);
		a.setChangePsdTime("2020-01-01 00:00:00");
		return (Account) ok(40101, 101, a);
	}

	/** Marks the account online as a login does (edit with status set). */
	private static Account online(Account a) {
		Account edit = (Account) ok(40101, 1, String.valueOf(a.getId()));
		edit.setStatus(true);
		// Answers the account as saved by 102, which the callers keep using.
		return (Account) ok(40101, 102, edit);
	}

	private HttpSession newSession() {
		Context app = (Context) main.tomcat.getHost().findChild("/midas");
		// A null id lets Tomcat's manager make a new session in the /midas context.
		return app.getManager().createSession(null).getSession();
	}

	/**
	 * Reads with its own JDBC connection (db.url, db.user, db.password), so the value is the
	 * stored one; a missing row fails the test.
	 */
	private static boolean statusInDatabase(String name) throws Exception {
		Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password"));
		try {
			PreparedStatement s = c.prepareStatement("select status from accounts where name = ?");
			s.setString(1, name);
			ResultSet r = s.executeQuery();
			assertTrue(r.next());
			return r.getBoolean(1);
		} finally {
			c.close();
		}
	}

	private static HashSet<String> names(List<?> list) throws Exception {
		HashSet<String> names = new HashSet<String>();
		for (Object o : list) {
			// getName is called by reflection, so lists of accounts, groups or applications all
			// work.
			names.add((String) o.getClass().getMethod("getName").invoke(o));
		}
		return names;
	}}
