/*
 * Keeps one process-wide registry from user name to HttpSession, holding at most one tracked
 * session per name. Every name is lowercased before use, so "Alice" and "alice" share one entry,
 * and a null name throws NullPointerException. login adds an entry only when the name is free.
 * logout invalidates the stored session, and remove drops the entry. The lookups by session id
 * scan all stored sessions. Every public method is synchronized on the single instance, so the
 * unsynchronized HashMap is touched by one thread at a time.
 */
package com.telvetor.midas.core.service.uam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class LoginUserStateManager
{
    private static final Logger    logger   = Logger.getLogger(LoginUserStateManager.class);

    /**
     * Built eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static LoginUserStateManager instance = new LoginUserStateManager();

    private Map<String, HttpSession> map;

    private LoginUserStateManager()
    {
        map = new HashMap<String, HttpSession>();
    }
    
    public static LoginUserStateManager getInstance()
    {
        return instance;
    }
    
    public synchronized boolean login(String username, HttpSession session)
    {
        boolean result = false;
        // An existing entry wins: login("Alice", s1) returns true, then login("alice", s2) returns
        // false and s1 stays stored while s2 is not tracked.
        if( map.get(username.toLowerCase())==null )
        {
            map.put(username.toLowerCase(), session);
            result = true;
        }
        if( logger.isDebugEnabled() )
            logger.debug("The Logged user number is "+map.size());
        return result;
    }
    
    public synchronized void logout(String username)
    {
        if (map.get(username.toLowerCase()) != null)
        {
            try
            {
                // When invalidate succeeds the entry stays in the map; callers that want it gone
                // also call remove.
                map.get(username.toLowerCase()).invalidate();
            }
            catch (Exception e)
            {
                logger.error("Session for "+username.toLowerCase()+" has been invalidated.");
                // The entry is removed only on this path, when invalidate throws, for instance on
                // a session that is already invalid.
                map.remove(username.toLowerCase());
            }
        }
    }
    
    public synchronized void remove(String username)
    {
        if( logger.isDebugEnabled() )
            logger.debug("User, "+username.toLowerCase()+", is logged out");
        map.remove(username.toLowerCase());
    }

    public synchronized HttpSession getSessionById(String id)
    {
        // A linear scan that returns the first stored session whose id matches, or null when none
        // does.
        Iterator<HttpSession> iter = map.values().iterator();
        while( iter.hasNext() )
        {
            HttpSession tempSession = iter.next();
            if( logger.isDebugEnabled() )
                logger.debug("Existed Session:"+tempSession.getId());
            if( tempSession.getId().equals(id) )
            {
                return tempSession;
            }
        }
        return null;
    }
    
    public synchronized boolean sessionExist(String id)
    {
        Iterator<HttpSession> iter = map.values().iterator();
        while( iter.hasNext() )
        {
            String temp = iter.next().getId();
            if( logger.isDebugEnabled() )
                logger.debug("Existed Session:"+temp);
            if( temp.equals(id) )
                return true;
        }
        return false;
    }
    
    public synchronized void invalidateSessionById(String id)
    {
        Iterator<HttpSession> iter = map.values().iterator();
        while( iter.hasNext() )
        {
            HttpSession session = iter.next();
            if( session.getId().equals(id))
            {
                logger.info("Invalidate the session:"+id);
                // The session is invalidated but stays in the map, so it is still counted by
                // getLoggedUserNumber and still found by the id lookups.
                session.invalidate();
                break;
            }
        }
    }
    
    public synchronized int getLoggedUserNumber()
    {
        if( logger.isDebugEnabled() )
            logger.debug("Conrrent online user number is "+map.size());
        // This counts map entries, which can include sessions already invalidated but not yet
        // removed.
        return map.size();
    }
    
    public synchronized String getSessionIdByName(String username)
    {
        HttpSession session = map.get(username.toLowerCase());
        if( session!=null )
        {
            return session.getId();
        }
        else
        {
            // "N/A" is the marker for "no entry", and UamManager compares against it to decide who
            // is online.
            return "N/A";
        }
    }
}
