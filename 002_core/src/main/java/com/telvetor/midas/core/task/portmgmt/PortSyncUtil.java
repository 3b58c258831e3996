/*
 * Synchronises port-level settings between network devices and the database over SNMP: bandwidth
 * control, broadcast storm control, security and authentication. The get methods read one row of
 * values (a per-port instance or the scalar instance 0), parse it into a pojo and insert it
 * through the matching DAO only when no row exists yet. The set methods push values one OID at a
 * time and stop at the first response with a nonzero errorStatus. Every SNMP operation opens its
 * own manager and releases it in finally. The per-port table reads look up the device's stored
 * scalar row, so the matching scalar get must have saved that row first.
 */
package com.telvetor.midas.core.task.portmgmt;

import com.telvetor.midas.core.dao.AuthenticationSetScalarDao;
import com.telvetor.midas.core.dao.BandwidthControlDao;
import com.telvetor.midas.core.dao.BandwidthSetScalarDao;
import com.telvetor.midas.core.dao.BroadcastSetScalarDao;
import com.telvetor.midas.core.dao.BroadcastStormControlDao;
import com.telvetor.midas.core.dao.SecuritySetScalarDao;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.SnmpProtocol;
import com.telvetor.midas.core.pojo.portmgmt.AuthenticationSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthControl;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastSetScalar;
import com.telvetor.midas.core.pojo.portmgmt.BroadcastStormControl;
import com.telvetor.midas.core.pojo.portmgmt.SecuritySetScalar;
import com.telvetor.midas.core.service.mib.MibbleBrowserManagerService;
import com.telvetor.midas.core.task.devicemgmt.discover.DiscoverUtil;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpManager;
import com.telvetor.midas.protocol.snmp.wrapper.SnmpResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All SNMP and persistence work is done in static methods that take the device address, its
 * SnmpProtocol settings and, for reads, the DAO to write to.
 */
public class PortSyncUtil
{

    private static final Logger     logger          = LoggerFactory.getLogger(PortSyncUtil.class);

    // ifindex --------------------------------->
    static String                   OID_IFINDEX     = "1.3.6.1.2.1.2.2.1.1";
    /**
     * Single-column array because getTable takes a list of columns; each row it returns for this
     * column counts as one port in getTotalPorts.
     */
    static String[]                 OID_IFINDEX_TABLE ={
        OID_IFINDEX
        };

    // bandwidth control -->
    static String                   OID_BANDWIDTH_COMMIT_RATE_ACTIVE = "1.3.6.1.4.1.890.1.5.8.17.2.2.1.7";
    static String                   OID_BANDWIDTH_COMMIT_RATE        = "1.3.6.1.4.1.890.1.5.8.17.2.2.1.2";   
    static String                   OID_BANDWIDTH_PEAK_RATE_ACTIVE   = "1.3.6.1.4.1.890.1.5.8.17.2.2.1.5";   
    static String                   OID_BANDWIDTH_PEAK_RATE          = "1.3.6.1.4.1.890.1.5.8.17.2.2.1.3";  
    static String                   OID_BANDWIDTH_EGRESS_RATE_ACTIVE = "1.3.6.1.4.1.890.1.5.8.17.2.2.1.6";   
    static String                   OID_BANDWIDTH_EGRESS_RATE        = "1.3.6.1.4.1.890.1.5.8.17.2.2.1.4";
    /**
     * The order of this array defines the positions in the list returned by getTableInstance, so
     * getBandwidthTable reads commit active at 0, commit rate at 1, peak active at 2, peak rate at
     * 3, egress active at 4 and egress rate at 5. That order does not follow the numeric suffixes
     * of the OIDs, and reordering it shifts every entries.get(n) there.
     */
    static String[]                 OID_BANDWIDTH_TABLE =
    {
    	OID_BANDWIDTH_COMMIT_RATE_ACTIVE,
        OID_BANDWIDTH_COMMIT_RATE,
        OID_BANDWIDTH_PEAK_RATE_ACTIVE   ,    
        OID_BANDWIDTH_PEAK_RATE          ,    
        OID_BANDWIDTH_EGRESS_RATE_ACTIVE ,    
        OID_BANDWIDTH_EGRESS_RATE        
    };

    /**
     * Scalar OID, read with instance 0 by getBandwidthScalar and written with the ".0" suffix by
     * setBandwidthScalar.
     */
    static String                   OID_BANDWIDTH_ACTIVE = "1.3.6.1.4.1.890.1.5.8.17.2.1";
    static String[]                 OID_BANDWIDTH_SCALAR = {
        OID_BANDWIDTH_ACTIVE
    };
    
    // broadcastStormControl --------------------------------->
    static String                   OID_BROADCAST_STORM_BROADCAST_ACTIVE = "1.3.6.1.4.1.890.1.5.8.17.3.2.1.1";
    static String                   OID_BROADCAST_STORM_BROADCAST        = "1.3.6.1.4.1.890.1.5.8.17.3.2.1.2";   
    static String                   OID_BROADCAST_STORM_MULTICAST_ACTIVE = "1.3.6.1.4.1.890.1.5.8.17.3.2.1.3";   
    static String                   OID_BROADCAST_STORM_MULTICAST        = "1.3.6.1.4.1.890.1.5.8.17.3.2.1.4";  
    static String                   OID_BROADCAST_STORM_DLF_ACTIVE       = "1.3.6.1.4.1.890.1.5.8.17.3.2.1.5";   
    static String                   OID_BROADCAST_STORM_DLF              = "1.3.6.1.4.1.890.1.5.8.17.3.2.1.6";
    
    /**
     * Position order here is what getBroadcastStormTable relies on: broadcast active and rate at 0
     * and 1, multicast at 2 and 3, DLF at 4 and 5.
     */
    static String[]                 OID_BROADCAST_TABLE =
    {
    	OID_BROADCAST_STORM_BROADCAST_ACTIVE,
        OID_BROADCAST_STORM_BROADCAST,
        OID_BROADCAST_STORM_MULTICAST_ACTIVE   ,    
        OID_BROADCAST_STORM_MULTICAST          ,    
        OID_BROADCAST_STORM_DLF_ACTIVE         ,    
        OID_BROADCAST_STORM_DLF                
    };

    /**
     * Read at instance 0 by getBroadcastScalar and written as OID_BROADCAST_ACTIVE + ".0" by
     * setBroadcastScalar.
     */
    static String                   OID_BROADCAST_ACTIVE = "1.3.6.1.4.1.890.1.5.8.17.3.1";
    static String[]                 OID_BROADCAST_SCALAR = {
    		
    	OID_BROADCAST_ACTIVE
    };
    
    // security scalar --------------------------------->
    // Security
    static String                   OID_SECURITY_ACTIVE = "1.3.6.1.4.1.890.1.5.8.17.4.1";
    
    /**
     * One-element array so the security flag can go through the same getTableInstance call used by
     * the other scalar reads.
     */
    static String[]                 OID_SECURITY_SCALAR = {
    	OID_SECURITY_ACTIVE
    };
    
    // authentication scalar --------------------------------->
    // RADIUS Server
    static String                   OID_RADIUS_MODE = "1.3.6.1.4.1.890.1.5.8.17.108.1.1";
    static String                   OID_RADIUS_TIMEOUT = "1.3.6.1.4.1.890.1.5.8.17.108.1.2";
    // TACACS+ Server
    static String                   OID_TACACAS_MODE = "1.3.6.1.4.1.890.1.5.8.17.109.1.1";
    static String                   OID_TACACS_TIMEOUT = "1.3.6.1.4.1.890.1.5.8.17.109.1.2";
    // 802.1X
    static String                   OID_8021x_AUTHENTICATION_ACTIVE = "1.3.6.1.4.1.890.1.5.8.17.8.3";
    // MAC Authentication
    static String                   OID_MAC_AUTHENTICATION_ACTIVE  = "1.3.6.1.4.1.890.1.5.8.17.106.1";
    static String                   OID_MAC_AUTHENTICATION_NAME_PREFIX = "1.3.6.1.4.1.890.1.5.8.17.106.2";
    static String                   OID_MAC_AUTHENTICATION_PASSWORD = "1.3.6.1.4.1.890.1.5.8.17.106.3";
    static String                   OID_MAC_AUTHENTICATION_TIMEOUT = "1.3.6.1.4.1.890.1.5.8.17.106.4";
    
    /**
     * Nine OIDs whose positions 0 to 8 are what getAuthenticationScalar indexes: radius mode and
     * timeout, tacacs mode and timeout, 802.1X flag, MAC-auth flag, name prefix, password and
     * MAC-auth timeout. Inserting or reordering an entry requires changing those indices.
     */
    static String[]                 OID_AUTHENTICATION_SCALAR = {
    	OID_RADIUS_MODE, OID_RADIUS_TIMEOUT, OID_TACACAS_MODE, OID_TACACS_TIMEOUT, 
    	OID_8021x_AUTHENTICATION_ACTIVE, OID_MAC_AUTHENTICATION_ACTIVE, OID_MAC_AUTHENTICATION_NAME_PREFIX, 
    	OID_MAC_AUTHENTICATION_PASSWORD, OID_MAC_AUTHENTICATION_TIMEOUT
    };
    
    private MibbleBrowserManagerService  mibManager;

    public void setMibManager(MibbleBrowserManagerService mibManager)
    {
        this.mibManager = mibManager;
    }

    /**
     * Thin wrapper over DiscoverUtil.getSnmpManager. The caller holds the returned manager and
     * must hand it to DiscoverUtil.destroySnmpManager, which every method below does in its
     * finally block.
     */
    public static SnmpManager getSnmpMgt(String inIp, SnmpProtocol inSnmp)
    {
        return DiscoverUtil.getSnmpManager(inIp, inSnmp);
    }

    /********************************************************************************************************
     * this function will get total ports from device
     ********************************************************************************************************/
    public static int getTotalPorts(String inIp, SnmpProtocol inSnmp)
    {
        // Row counter, returned as the port count; it stays 0 if the walk yields nothing.
        int totalports=0;
        
        SnmpManager snmpManager = null;
        try
        {
            snmpManager = getSnmpMgt(inIp, inSnmp);
            // getTable returns one inner list per table row, here each holding the single ifIndex
            // value of that row.
            List<List<String>> entries = snmpManager.getTable(
                    OID_IFINDEX_TABLE
                    );
            // Counts rows only, so the result equals entries.size(); for example a walk returning
            // 24 rows yields 24.
            for (List<String> values : entries)
            {
            	totalports++;
            }
            
            logger.debug("SNMP getTotalPorts->"+ totalports);
            return totalports;
        }
        catch(Exception e)
        {
            // Any failure, including getSnmpMgt throwing, yields 0, the same value as a device
            // with no rows, so callers cannot tell the two apart.
            return 0;
        }
        finally
        {
            // Runs on both the success and the exception path; snmpManager is still null here when
            // getSnmpMgt itself threw.
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }

    /********************************************************************************************************
     * bandwidth control table
     ********************************************************************************************************/
    public static boolean getBandwidthTable(String inIp, SnmpProtocol inSnmp, BandwidthControlDao inDao, int port, int deviceId)
    {
        // Reads the six bandwidth columns for one port and inserts a BandwidthControl row only
        // when none exists yet for this deviceId and port. Existing rows are not updated. The
        // method returns true even when the device gave no value and nothing was saved; false
        // comes only from an exception.
        SnmpManager snmpManager = null;
        
        try
        {
            snmpManager = getSnmpMgt(inIp, inSnmp);
            // The port number is the table instance, so each OID is read with the port appended,
            // and the result holds one string per OID in array order.
            List<String> entries = snmpManager.getTableInstance(
                    OID_BANDWIDTH_TABLE,
                    port
                    );
            BandwidthControl entry = new BandwidthControl();
            // An empty or null first value is taken to mean the device has no row for this port;
            // the method then saves nothing and still returns true.
            if(entries.get(0)!=null&&!entries.get(0).isEmpty())
            {	
                logger.debug("===SNMP bandwidth table value==" + entries.get(0)+" "+ entries.get(1)+" "+ entries.get(2)+" "+ entries.get(3));  
                // fill Bandwidth Control entry
                entry.setPort(port);
                // Integer.valueOf throws NumberFormatException on a non-numeric value, which drops
                // into the catch and makes the method return false before anything is saved.
                entry.setCommitActive(Integer.valueOf(entries.get(0)));
                entry.setCommitRate(Integer.valueOf(entries.get(1)));
                entry.setPeakActive(Integer.valueOf(entries.get(2)));   
                entry.setPeakRate(Integer.valueOf(entries.get(3)));
                entry.setEgressActive(Integer.valueOf(entries.get(4)));   
                entry.setEgressRate(Integer.valueOf(entries.get(5)));
                // The duplicate check on deviceid and port means repeated syncs insert at most one
                // row per port; values that later change on the device are not written back by
                // this path.
                if(inDao.countTotalAmount(
                    "select count(*) FROM BandwidthControl WHERE deviceid =? and port =? ",
                    new Object[]{deviceId,  entry.getPort()})==0)
                {
                	logger.debug("\r\n=======\r\n"+entries.get(0)+"\r\n"
                			+entries.get(1)+"\r\n"
                			+entries.get(2)+"\r\n"
                			+entries.get(3)+"\r\n"
                			+entries.get(4)+"\r\n"
                			+entries.get(5)+
                			"\r\n=======\r\n");  
                    // The row is tied to the device through the device's stored scalar.
                    entry.setSetting((BandwidthSetScalar) inDao.find("from BandwidthSetScalar where deviceId = ?", new Object[] { deviceId }).get(0));
                    // Reached only after the find above succeeded; if no BandwidthSetScalar exists
                    // for deviceId, get(0) throws first and this port is not saved, so
                    // getBandwidthScalar must have run for the device beforehand.
                    inDao.save(entry);
                }
            }
            
            return true;
        }
        catch(Exception e)
        {
            // Failures are printed to stderr, not to the logger, and reported only through the
            // false return value.
            e.printStackTrace();
            return false;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }
    
    /**
     * Reads the global bandwidth-control flag at instance 0 and stores it as a BandwidthSetScalar,
     * inserting only when the count query finds no existing row. That saved row is what
     * getBandwidthTable later looks up for each port.
     */
    public static boolean getBandwidthScalar(String inIp, SnmpProtocol inSnmp, BandwidthSetScalarDao inDao, int deviceId, Device device)
    {
        SnmpManager snmpManager = null;
        
        try
        {
            snmpManager = getSnmpMgt(inIp, inSnmp);
            // Instance 0 addresses the scalar object, so this returns a single value in
            // entries.get(0).
            List<String> entries = snmpManager.getTableInstance(
                    OID_BANDWIDTH_SCALAR,
                    0
                    );
            BandwidthSetScalar entry = new BandwidthSetScalar();
            if(entries.get(0)!=null&&!entries.get(0).isEmpty())
            {	
                logger.debug("===SNMP bandwidth scalar value==" + entries.get(0));    
                // fill Bandwidth scalar entry
                entry.setDeviceId(deviceId);
                // The Integer is unboxed for the comparison, so it is numeric. Only 1 turns the
                // feature on; "2" or "0" both map to false.
                if (Integer.valueOf(entries.get(0)) == 1)
                {
                    entry.setBandwidthControlEnable(true);
                }
                else
                {
                    entry.setBandwidthControlEnable(false);
                }
                
                // write to bandwidthSetScalarDao
                if(inDao.countTotalAmount("select count(*) FROM BandwidthSetScalar WHERE index =? ",
                    new Object[]{entry.getDeviceId()})==0)
                {
                	logger.debug("\r\n=======\r\n"+entries.get(0)+
                			"\r\n=======\r\n");  
                    // Inserted only when the count above is zero; an existing scalar row keeps its
                    // old flag even if the device value changed.
                    inDao.save(entry);
                }
            }
            
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }

    /********************************************************************************************************
     * broadcast storm control table
     ********************************************************************************************************/
    public static boolean getBroadcastStormTable(String inIp, SnmpProtocol inSnmp, BroadcastStormControlDao inDao, int port, int deviceId)
    {
        // Same pattern as getBandwidthTable for the broadcast storm columns. It inserts one
        // BroadcastStormControl per deviceId and port when none exists, and returns true unless an
        // exception occurs.
        SnmpManager snmpManager = null;
        
        try
        {
            snmpManager = getSnmpMgt(inIp, inSnmp);
            List<String> entries = snmpManager.getTableInstance(
                    OID_BROADCAST_TABLE,
                    port
                    );
            BroadcastStormControl entry = new BroadcastStormControl();
            // A null or empty first value skips the port without saving and without counting as a
            // failure.
            if(entries.get(0)!=null&&!entries.get(0).isEmpty())
            {	
                logger.debug("===SNMP broadcast storm control table value==" + entries.get(0)+" "+entries.get(1)+" "+entries.get(2)+" "+entries.get(3));    
                // fill Broadcast Storm Control entry
                entry.setPort(port);
                // Six numeric parses in array order; any value that does not parse aborts the
                // whole port through the catch.
                entry.setBroadcastActive(Integer.valueOf(entries.get(0)));
                entry.setBroadcastPkt(Integer.valueOf(entries.get(1)));
                entry.setMulticastActive(Integer.valueOf(entries.get(2)));
                entry.setMulticastPkt(Integer.valueOf(entries.get(3)));
                entry.setDlfActive(Integer.valueOf(entries.get(4)));
                entry.setDlfPkt(Integer.valueOf(entries.get(5)));
                // Existing rows for this deviceid and port are left untouched, so this only fills
                // gaps.
                if(inDao.countTotalAmount(
                		"select count(*) FROM BroadcastStormControl WHERE deviceid =? and port =? ",
                        new Object[]{deviceId,  entry.getPort()})==0)
                {
                	logger.debug("\r\n=======\r\n"+entries.get(0)+"\r\n"
                			+entries.get(1)+"\r\n"
                			+entries.get(2)+"\r\n"
                			+entries.get(3)+"\r\n"
                			+entries.get(4)+"\r\n"
                			+entries.get(5)+
                			"\r\n=======\r\n");  
                    // The row is tied to the device through the device's stored scalar.
                    entry.setSetting((BroadcastSetScalar) inDao.find("from BroadcastSetScalar where deviceId = ?", new Object[] { deviceId }).get(0));
                    // As with bandwidth, the find above must return at least one
                    // BroadcastSetScalar for deviceId, which getBroadcastScalar provides;
                    // otherwise get(0) throws and the method returns false.
                    inDao.save(entry);
                }
            }
            
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }
    
    /**
     * Reads the broadcast storm flag at instance 0 and saves a BroadcastSetScalar keyed by the
     * device id as a string. For example deviceId 42 is stored as index "42", and the duplicate
     * check queries that same string.
     */
    public static boolean getBroadcastScalar(String inIp, SnmpProtocol inSnmp, BroadcastSetScalarDao inDao, int deviceId)
    {
        SnmpManager snmpManager = null;
        
        try
        {
            snmpManager = getSnmpMgt(inIp, inSnmp);
            List<String> entries = snmpManager.getTableInstance(
                    OID_BROADCAST_SCALAR,
                    0
                    );
            BroadcastSetScalar entry = new BroadcastSetScalar();
            if(entries.get(0)!=null&&!entries.get(0).isEmpty())
            {	
                logger.debug("===SNMP broadcast scalar value==" + entries.get(0));    
                // fill Broadcast scalar entry
                entry.setIndex(String.valueOf(deviceId));
                // Numeric comparison after unboxing: 1 means enabled, any other number means
                // disabled, and a non-numeric value ends in the catch and returns false.
                if (Integer.valueOf(entries.get(0)) == 1)
                {
                    entry.setBroadcastStormEnable(true);
                }
                else
                {
                    entry.setBroadcastStormEnable(false);
                }
                
                // write to broadcastSetScalarDao
                if(inDao.countTotalAmount("select count(*) FROM BroadcastSetScalar WHERE index =? ",
                        new Object[]{entry.getIndex()})==0)
                {
                	logger.debug("\r\n=======\r\n"+entries.get(0)+
                			"\r\n=======\r\n");  
                    // Inserted only when no row with this index exists; an already stored flag is
                    // not refreshed.
                    inDao.save(entry);
                }
            }
            
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }
    
    /********************************************************************************************************
     * this function will set bandwidth scalar
     ********************************************************************************************************/
    public static SnmpResponse setBandwidthScalar(String inIp, SnmpProtocol inSnmp, boolean value)
    {
        // Writes the bandwidth-control flag to instance 0. Returns the device response for the
        // caller to inspect through errorStatus, or null when no response was obtained.
        SnmpManager snmpManager = null;
        SnmpResponse snmpResponse = null;
                
        try
        {

            snmpManager = getSnmpMgt(inIp, inSnmp);
            
            
            // Scalar objects are addressed with instance 0, so the full OID is the scalar OID plus
            // ".0".
            String instance = ".0";
            String strTmp = OID_BANDWIDTH_ACTIVE+instance;
            if (value)
            {
                // Enabled is sent as "1" and disabled as "2", the same encoding getBandwidthScalar
                // reads back, where only 1 counts as enabled.
                snmpResponse = snmpManager.set(strTmp, "1", (byte) 1);
            }
            else
            {
                snmpResponse = snmpManager.set(strTmp, "2", (byte) 1);
            }
            
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            // Both branches return the same response; the caller must check errorStatus itself to
            // see whether the device accepted the value.
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            return snmpResponse;
        }
        catch(Exception e)
        {
            // Returns the stored response, which is null when the set call threw or when the
            // errorStatus read hit a null response.
            return snmpResponse;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }

    /********************************************************************************************************
     * this function will set bandwidth control table
     ********************************************************************************************************/
    public static SnmpResponse setBandwidthTable(String inIp, SnmpProtocol inSnmp, int port, 
            int commitActive,
            int commitRate,
            int peakActive,
            int peakRate,
            int egressActive,
            int egressRate)
    {
        // Writes the six bandwidth columns of one port as six separate sets, in the order commit
        // active, commit rate, peak active, peak rate, egress active, egress rate. It returns the
        // first response with a nonzero errorStatus, or the last response when all six succeed.
        SnmpManager snmpManager = null;
        SnmpResponse snmpResponse = null;
                
        try
        {

            snmpManager = getSnmpMgt(inIp, inSnmp);
            
            // For example port 3 gives ".3", so the first OID set is
            // OID_BANDWIDTH_COMMIT_RATE_ACTIVE + ".3".
            String instance = "." + String.valueOf(port);
            String strTmp = OID_BANDWIDTH_COMMIT_RATE_ACTIVE+instance;
            // Every value is sent as its decimal string with the same type code 1 that the other
            // numeric sets in this file use.
            snmpResponse = snmpManager.set(strTmp, String.valueOf(commitActive), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            // An error here stops the sequence, so the later columns are never attempted, and the
            // returned response identifies only this rejected set.
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }

            strTmp = OID_BANDWIDTH_COMMIT_RATE+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(commitRate), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            strTmp = OID_BANDWIDTH_PEAK_RATE_ACTIVE+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(peakActive), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            strTmp = OID_BANDWIDTH_PEAK_RATE+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(peakRate), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            strTmp = OID_BANDWIDTH_EGRESS_RATE_ACTIVE+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(egressActive), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            strTmp = OID_BANDWIDTH_EGRESS_RATE+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(egressRate), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            // All six sets reported errorStatus 0; the response of the egress rate set is
            // returned.
            return snmpResponse;
        }
        catch(Exception e)
        {
            // null on any exception, whether or not earlier sets were already applied.
            return null;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }
           
    /********************************************************************************************************
     * this function will set broadcast storm setting
     ********************************************************************************************************/
    
    public static SnmpResponse setBroadcastScalar(String inIp, SnmpProtocol inSnmp, boolean value)
    {
        // Same flow as setBandwidthScalar, applied to the broadcast storm flag at instance 0, with
        // "1" for true and "2" for false.
        SnmpManager snmpManager = null;
        SnmpResponse snmpResponse = null;
                
        try
        {

            snmpManager = getSnmpMgt(inIp, inSnmp);
            
            
            String instance = ".0";
            String strTmp = OID_BROADCAST_ACTIVE+instance;
            if (value)
            {
                snmpResponse = snmpManager.set(strTmp, "1", (byte) 1);
            }
            else
            {
                snmpResponse = snmpManager.set(strTmp, "2", (byte) 1);
            }
            
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            return snmpResponse;
        }
        catch(Exception e)
        {
            // Gives back null when no response was stored before the exception.
            return snmpResponse;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }
      
    /**
     * Writes the six broadcast storm columns of one port in array order and stops at the first
     * response with a nonzero errorStatus, which it returns. Sets already accepted before that
     * point stay in effect on the device.
     */
    public static SnmpResponse setBroadcastTable(String inIp, SnmpProtocol inSnmp, int port, 
            int broadcastActive,
            int broadcastPkt,
            int multicastActive,
            int multicastPkt,
            int dlfActive,
            int dlfPkt)
    {
        SnmpManager snmpManager = null;
        SnmpResponse snmpResponse = null;
                
        try
        {

            snmpManager = getSnmpMgt(inIp, inSnmp);
            
            // The port becomes the instance suffix; for example port 5 turns each column OID into
            // OID + ".5".
            String instance = "." + String.valueOf(port);
            String strTmp = OID_BROADCAST_STORM_BROADCAST_ACTIVE+instance;
            // Activation values and packet rates are passed through as decimal strings without
            // range checks; the device's errorStatus is the only validation.
            snmpResponse = snmpManager.set(strTmp, String.valueOf(broadcastActive), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }

            strTmp = OID_BROADCAST_STORM_BROADCAST+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(broadcastPkt), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            strTmp = OID_BROADCAST_STORM_MULTICAST_ACTIVE+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(multicastActive), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            strTmp = OID_BROADCAST_STORM_MULTICAST+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(multicastPkt), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            strTmp = OID_BROADCAST_STORM_DLF_ACTIVE+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(dlfActive), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            strTmp = OID_BROADCAST_STORM_DLF+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(dlfPkt), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            // Reached only when all six sets succeeded; the DLF rate response is returned.
            return snmpResponse;
        }
        catch(Exception e)
        {
            // An exception partway through yields null even though some columns may already have
            // been written.
            return null;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }    

    /********************************************************************************************************
     * security scalar
     ********************************************************************************************************/
    public static boolean getSecurityScalar(String inIp, SnmpProtocol inSnmp, SecuritySetScalarDao inDao, int deviceId)
    {
        // Reads the security flag at instance 0 and inserts a SecuritySetScalar keyed by the
        // device id string when no such row exists. Returns true when nothing failed, including
        // when the device returned no value.
        SnmpManager snmpManager = null;
        
        try
        {
            snmpManager = getSnmpMgt(inIp, inSnmp);
            List<String> entries = snmpManager.getTableInstance(
                    OID_SECURITY_SCALAR,
                    0
                    );
            SecuritySetScalar entry = new SecuritySetScalar();
            if(entries.get(0)!=null&&!entries.get(0).isEmpty())
            {	
                logger.debug("===SNMP security scalar value==" + entries.get(0));    
                // fill Scalar set entry
                entry.setIndex(String.valueOf(deviceId));
                // 1 maps to enabled and every other number to disabled, matching the "1"/"2"
                // encoding written by setSecurityScalar.
                if (Integer.valueOf(entries.get(0)) == 1)
                {
                    entry.setSecurityEnable(true);
                }
                else
                {
                    entry.setSecurityEnable(false);
                }
                
                // write to securitySetScalarDao
                if(inDao.countTotalAmount("select count(*) FROM SecuritySetScalar WHERE index =? ",
                        new Object[]{entry.getIndex()})==0)
                {
                	logger.debug("\r\n=======\r\n"+entries.get(0)+
                			"\r\n=======\r\n");  
                    // Only the first sync for a device index inserts; later values are not written
                    // by this method.
                    inDao.save(entry);
                }
            }
            
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }
    
    /**
     * Writes the security flag to instance 0 using "1" for true and "2" for false. The response is
     * returned unchanged for the caller to check errorStatus, or null if the set itself threw.
     */
    public static SnmpResponse setSecurityScalar(String inIp, SnmpProtocol inSnmp, boolean value)
    {
        SnmpManager snmpManager = null;
        SnmpResponse snmpResponse = null;
                
        try
        {

            snmpManager = getSnmpMgt(inIp, inSnmp);
            
            
            String instance = ".0";
            String strTmp = OID_SECURITY_ACTIVE+instance;
            if (value)
            {
                snmpResponse = snmpManager.set(strTmp, "1", (byte) 1);
            }
            else
            {
                snmpResponse = snmpManager.set(strTmp, "2", (byte) 1);
            }
            
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            return snmpResponse;
        }
        catch(Exception e)
        {
            return snmpResponse;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    } 
    
    /********************************************************************************************************
     * authentication scalar
     ********************************************************************************************************/
    public static boolean getAuthenticationScalar(String inIp, SnmpProtocol inSnmp, AuthenticationSetScalarDao inDao, int deviceId)
    {
        // Reads the nine authentication scalars in one instance-0 request and maps them by
        // position onto an AuthenticationSetScalar. It inserts the row when none exists for the
        // device index. Any missing position or non-numeric value where a number is expected ends
        // in the catch and returns false.
        SnmpManager snmpManager = null;
        
        try
        {
            snmpManager = getSnmpMgt(inIp, inSnmp);
            List<String> entries = snmpManager.getTableInstance(
                    OID_AUTHENTICATION_SCALAR,
                    0
                    );
            AuthenticationSetScalar entry = new AuthenticationSetScalar();
            // Only the first value, the radius mode, decides whether the row is treated as
            // present; the other eight positions are read regardless.
            if(entries.get(0)!=null&&!entries.get(0).isEmpty())
            {	
                logger.debug("===SNMP authentication scalar value==" + entries.get(0));    
                // fill Scalar set entry
                entry.setIndex(String.valueOf(deviceId));
                
                // The mode is normalised: device value 1 stays 1 and anything else, for example 0
                // or 3, is stored as 2.
                if (Integer.valueOf(entries.get(0)) == 1)
                {
                    entry.setRadiusMode(1);
                }
                else
                {
                    entry.setRadiusMode(2);
                }
                // Timeouts are stored as parsed, with no range check.
                entry.setRadiusTimeout(Integer.valueOf(entries.get(1)));
                
                // Tacacs mode uses the same normalisation as radius mode: 1 stays 1, anything else
                // becomes 2.
                if (Integer.valueOf(entries.get(2)) == 1)
                {
                    entry.setTacacsMode(1);
                }
                else
                {
                    entry.setTacacsMode(2);
                }
                entry.setTacacsTimeout(Integer.valueOf(entries.get(3)));
                
                // 802.1X and MAC authentication flags follow the file-wide rule that only 1 means
                // enabled.
                if (Integer.valueOf(entries.get(4)) == 1)
                {
                    entry.setAuth8021Enable(true);
                }
                else
                {
                    entry.setAuth8021Enable(false);
                }
                
                if (Integer.valueOf(entries.get(5)) == 1)
                {
                    entry.setAuthMacEnable(true);
                }
                else
                {
                    entry.setAuthMacEnable(false);
                }
                
                // Prefix and password are stored as the raw strings the device returned, without
                // parsing.
                entry.setNamePrefix(entries.get(6));
                entry.setPwd(entries.get(7));
                // Position 8 must be numeric; a non-numeric value aborts before the save.
                entry.setMacAuthTimeout(Integer.valueOf(entries.get(8)));
                
                // write to authenticationSetScalarDao
                if(inDao.countTotalAmount("select count(*) FROM AuthenticationSetScalar WHERE index =? ",
                        new Object[]{entry.getIndex()})==0)
                {
                	// Debug dump of the fetched values, concatenated without separators.
                	logger.debug("\r\n=======\r\n"+entries.get(0)+
                    entries.get(1)+
                    entries.get(2)+
                    entries.get(3)+
                    entries.get(4)+
                    entries.get(5)+
                    entries.get(6)+
                    entries.get(8)+
        	        "\r\n=======\r\n");  
                    // Saved only when no AuthenticationSetScalar with this index exists yet.
                    inDao.save(entry);
                }
            }
            
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }
    
    /**
     * Writes the nine authentication scalars at instance 0 one after another: radius mode and
     * timeout, tacacs mode and timeout, 802.1X flag, MAC-auth flag, name prefix, password,
     * MAC-auth timeout. It returns the first response with a nonzero errorStatus, the last
     * response if all succeed, or null on an exception.
     */
    public static SnmpResponse setAuthenticationScalar(String inIp, SnmpProtocol inSnmp, 
        int radiusMode,
        int radiusTimeout,
        int tacacsMode,
        int tacacsTimeout,
        boolean auth8021Enable,
        boolean macEnable,
        String prefixName,
        String pwd,
        int macAuthTimeout)
    {
        SnmpManager snmpManager = null;
        SnmpResponse snmpResponse = null;
                
        try
        {

            snmpManager = getSnmpMgt(inIp, inSnmp);
            
            // radius mode
            String instance = ".0";
            String strTmp = OID_RADIUS_MODE+instance;
            // Modes and timeouts are sent as decimal strings exactly as given; no normalisation
            // like the one in getAuthenticationScalar is applied on the way out.
            snmpResponse = snmpManager.set(strTmp, String.valueOf(radiusMode), (byte) 1);
            
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }

            // radius timeout
            strTmp = OID_RADIUS_TIMEOUT+instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(radiusTimeout), (byte) 1); 

            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            // tacacs mode
            strTmp = OID_TACACAS_MODE + instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(tacacsMode), (byte) 1); 

            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            // tacacs timeout
            strTmp = OID_TACACS_TIMEOUT + instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(tacacsTimeout), (byte) 1);

            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            // 8021x
            strTmp = OID_8021x_AUTHENTICATION_ACTIVE + instance;
            // Boolean flags are encoded as "1" for true and "2" for false, the reverse of the
            // mapping used when reading them back.
            if (auth8021Enable)
            {
                snmpResponse = snmpManager.set(strTmp, "1", (byte) 1);
            }
            else
            {
                snmpResponse = snmpManager.set(strTmp, "2", (byte) 1);
            }

            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            // mac auth enable
            strTmp = OID_MAC_AUTHENTICATION_ACTIVE + instance;
            if (macEnable)
            {
                snmpResponse = snmpManager.set(strTmp, "1", (byte) 1);
            }
            else
            {
                snmpResponse = snmpManager.set(strTmp, "2", (byte) 1);
            }

            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            // prefix name
            strTmp = OID_MAC_AUTHENTICATION_NAME_PREFIX + instance;
            // The prefix and the password are the only values in this file set with type code 2;
            // every other set uses 1.
            snmpResponse = snmpManager.set(strTmp, prefixName, (byte) 2);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            // password
            strTmp = OID_MAC_AUTHENTICATION_PASSWORD + instance;
            snmpResponse = snmpManager.set(strTmp, pwd, (byte) 2);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
            
            // mac auth timeout
            strTmp = OID_MAC_AUTHENTICATION_TIMEOUT + instance;
            snmpResponse = snmpManager.set(strTmp, String.valueOf(macAuthTimeout), (byte) 1);
            logger.debug("\r\n=======\r\n"+ "snmpResponse="+snmpResponse+
                "\r\n=======\r\n");  
            if (snmpResponse.errorStatus!=0)
            {
                return snmpResponse;
            }
           
            return snmpResponse;
        }
        catch(Exception e)
        {
            // Null on any exception; sets that succeeded before the failure are not rolled back.
            return null;
        }
        finally
        {
            // Releases the manager opened for this whole sequence, whether the method returned
            // early on an error status, completed, or threw.
            DiscoverUtil.destroySnmpManager(snmpManager);
        }
    }    
}
