/*
 * Tracks at most one HttpSession per username in a process-wide singleton, keyed by the lowercased
 * name so "Admin" and "admin" share one entry. Every public method is synchronized on the single
 * instance, which guards the map. login registers a session, remove or a failing logout drops it,
 * and the other methods look sessions up by name, or by id through a scan of all stored sessions.
 */
package com.telvetor.midas.web.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class LoginUserStateManager {
	private static final Logger logger = Logger
	.getLogger(LoginUserStateManager.class);

	private static LoginUserStateManager instance = new LoginUserStateManager();
	private Map<String , HttpSession> map = new HashMap<String , HttpSession>();
	private LoginUserStateManager(){

	}

	public static LoginUserStateManager getInstance(){
		return instance;
	}

	/**
	 * Returns true only when no session was stored for the name; a second login for the same user
	 * keeps the first session and returns false.
	 */
	public synchronized boolean login(String username , HttpSession session){
		boolean result = false;
		//If not exist, then login and put. Or else, nothing.
		if(map.get(username.toLowerCase()) == null){
			map.put(username.toLowerCase() ,session);
			result = true;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("The Logged user number is "+map.size());
		}
		return result;
	}

	//Force to logout specific user.
	public synchronized void logout(String username){
		// A successful invalidate leaves the entry in the map; only remove or an invalidate that
		// throws takes it out.
		if(map.get(username.toLowerCase()) != null){
			try{
				map.get(username.toLowerCase()).invalidate();
			}catch (Exception e) {
				//This means <username> has already been logged out. So remove from the map
				logger.error("Session for "+username.toLowerCase()+" has been invalidated.");
				map.remove(username.toLowerCase());
			}
		}
	}

	public synchronized void remove(String username){
		if (logger.isDebugEnabled()) {
			logger.debug("User, "+username.toLowerCase()+", is logged out");
		}
		map.remove(username.toLowerCase());
	}

	/**
	 * Linear scan over stored sessions; returns null when none has that id.
	 */
	public synchronized HttpSession getSessionById(String id){
		Iterator<HttpSession> iter = map.values().iterator();
		while (iter.hasNext()) {
			HttpSession tempSession =  iter.next();
			if (logger.isDebugEnabled()) {
				logger.debug("Existed Session:"+tempSession.getId());
			}
			if (tempSession.getId().equals(id)) {
				return tempSession;
			}
		}
		return null;
	}

	public synchronized boolean sessionExist(String id){
		Iterator<HttpSession> iter = map.values().iterator();
		while (iter.hasNext()) {
			String temp =  iter.next().getId();
			if (logger.isDebugEnabled()) {
				logger.debug("Existed Session:"+temp);
			}
			if (temp.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Invalidates only the first matching session and leaves its map entry in place.
	 */
	public synchronized void invalidateSessionById(String id){
		Iterator<HttpSession> iter = map.values().iterator();
		while (iter.hasNext()) {
			HttpSession session =  iter.next();
			if (session.getId().equals(id)) {
				logger.info("Invalidate the session:"+id);
				session.invalidate();
				break;
			}
		}
	}

	public synchronized int getLoggedUserNumber(){
		if (logger.isDebugEnabled()) {
			logger.debug("Conrrent online user number is "+map.size());
		}
		return map.size();
	}

	public synchronized String getSessionIdByName(String username){
		HttpSession session = map.get(username.toLowerCase());
		if(session != null){
			return session.getId();
		}
		// Returns "N/A" rather than null when the name has no stored session.
		return "N/A";
	}
}
