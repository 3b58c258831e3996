/*
 * Extends the syslog4j server event so that each datagram keeps both the sender's numeric address
 * and a host name. Host-name lookups are cached per address in a map shared by every event.
 * SyslogStoreTimerTask calls clearCacheOnTime each minute, so the cache empties about once a day
 * and changed names are picked up.
 */
package com.telvetor.midas.core.service.syslog;

import java.net.InetAddress;
import java.util.HashMap;

import org.productivity.java.syslog4j.server.impl.event.SyslogServerEvent;

public class ENCSyslogEvent extends SyslogServerEvent
{
    /**
     * 60 * 24 = 1440 calls; at the store task's one call per minute, that is one day.
     */
    private static final int MAX_CACHE_TIME = 60 * 24;
    private static int cache_time = 0;
    private static HashMap<String, String> addrHostMapping = new HashMap<String, String>();
	
	private String hostAddress;
	
	public ENCSyslogEvent(byte[] message, int length, InetAddress inetAddress)
	{
	    super(message, length, inetAddress);
    }
	
    @Override
	protected void parseHost()
	{
		this.hostAddress = this.inetAddress.getHostAddress();
		
        this.host = archieveHostName(hostAddress);
		
		return;
    }

	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}
	
    // Resolves the host name once per address and caches it
    private String archieveHostName(String ip)
    {
        String host = addrHostMapping.get(ip);
        
        if(host==null)
        {
            // getHostName can block on a reverse DNS lookup, so this runs only on a cache miss.
            host = inetAddress.getHostName();
            addrHostMapping.put(ip, host);
        }
        
        return host;
    }
    
    // Called once per timer tick; drops the host name cache after MAX_CACHE_TIME ticks
    public static void clearCacheOnTime()
    {
        cache_time++;
        
        if (cache_time>=MAX_CACHE_TIME)
        {
            addrHostMapping.clear();
            cache_time = 0;
        }
    }

}
