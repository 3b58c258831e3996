/*
 * Implements SystemInfo on top of midas.properties in the configuration directory's framework
 * folder, and reads version data from sn.tag in the same folder. The private constructor loads the
 * file once into midasProperty; lookups read that in-memory copy, and each setter changes it and
 * then rewrites the whole file through saveVantageProperty. A failed load sets loadFailed, which
 * stops every later save so the file on disk stays unchanged. The server address falls back from
 * the stored property to the first non-loopback, non-link-local IPv4 address found on the network
 * interfaces.
 */
package com.telvetor.midas.core.common.data;

import com.telvetor.midas.core.bean.dashboard.SystemStatusBean;
import com.telvetor.midas.core.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoImpl implements SystemInfo {
    private final static Logger logger = LoggerFactory.getLogger(SystemInfoImpl.class);
    private final static String DEFAULT = "N/A";
    private final static String filename = SystemUtil.getConfPath() + File.separator + "framework"
            + File.separator + "midas.properties";
    private final static String SNTAG_FILE = SystemUtil.getConfPath() + File.separator + "framework"
            + File.separator + "sn.tag";
    /**
     * Both reloadProperties and saveVantageProperty read and write through this handle.
     */
    private File propertyFile = new File(filename);
    private Properties midasProperty;
    /**
     * Set when loading throws; once true, saveVantageProperty returns without writing, and no
     * method here clears it.
     */
    private boolean loadFailed;

    /**
     * Constructor
     */
    private SystemInfoImpl() {
        // On a new instance the field is still null, so the load always runs here.
        if (midasProperty == null) {
            this.reloadProperties(filename);
        }
    }

    /**
     * Returns null for a missing key; the overload with a default is the one that stores a value.
     */
    public String getSystemInfo(String key) {
        return midasProperty.getProperty(key);
    }
    
    public String getSystemInfo(String key, String defValue) {
        String v = midasProperty.getProperty(key);
        // A missing key is stored with the default and persisted, so later plain lookups find it;
        // e.g. an absent key with default "30" writes "30" to the file and returns it.
        if (v == null) {
            setSystemInfo(key, defValue);

            v = midasProperty.getProperty(key);
            // If the key is still absent after setting it, this is raised as an Error rather than
            // an exception.
            if (v == null) {
                String msg = "SystemInfo.getSystemInfo error the key[" + key + "] was not found in midasProperty file";
                logger.error(msg);
                throw new Error(msg);
            }
        }
        return v;
    }

    /**
     * Every call rewrites the full file; the map overload applies many keys with a single write.
     */
    public void setSystemInfo(String key, String value) {
        midasProperty.setProperty(key, value);
        saveVantageProperty();
    }

    public void setSystemInfo(Map<String, String> map) {
        // A null map is ignored and nothing is written.
        if (map != null) {
            midasProperty.putAll(map);
            saveVantageProperty();
        }
    }

    private void reloadProperties(String filename) {
        InputStream is = null;
        // A fresh Properties replaces the old one before loading, so earlier values are dropped
        // even if the load then fails.
        midasProperty = new Properties();
        try {
            // A missing file is created empty, so a first start loads no keys instead of failing.
            if (!propertyFile.exists()) {
                propertyFile.createNewFile();
            }
            if (propertyFile.isFile()) {
                is = new FileInputStream(propertyFile);
            }
            midasProperty.load(is);
        } catch (FileNotFoundException e) {
            logger.error("SystemInfo.reloadProperties error FileNotFoundException");
            loadFailed = true;
        } catch (IOException e) {
            logger.error("SystemInfo.reloadProperties error IOException");
            loadFailed = true;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Writes the entire property set with a fixed header comment; errors are only logged, so
     * callers get no signal that a save failed.
     */
    public void saveVantageProperty() {
        OutputStream os = null;
        if (loadFailed) {
            logger.error("midas.properties was not loaded, the file is left unchanged");
            return;
        }
        if (midasProperty != null) {
            try {
                if (!propertyFile.exists()) {
                    propertyFile.createNewFile();
                }
                if (propertyFile.isFile()) {
                    os = new FileOutputStream(propertyFile);
                } else {
                    logger.error("midas.properties file doesn't exist");
                }
                midasProperty.store(os, "midas system setting");
            } catch (FileNotFoundException e) {
                logger.error("saveMidasProperty FileNotFoundException");
            } catch (IOException e) {
                logger.error("saveMidasProperty IOException");
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException ioe) {
                    logger.error(ioe.getMessage());
                }
            }
        }
    }

    @Override
    public String getSystemVersion() {
        // Returns only the first line of sn.tag, an empty string if reading throws, or null if the
        // file is empty, since readLine gives null at end of file.
        String version = "";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(SNTAG_FILE));
            version = in.readLine();
        } catch (Exception e) {
            logger.debug("Exception happened when read the sn.tag.");
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                logger.debug("Close the BufferedReader exception!");
            }
        }
        return version;
    }
    
    /**
     * Reads software version, released date and checksums from the sn.tag file
     */
    @Override
    public SystemStatusBean getSoftwareVersionAndReleaseDate(){
    	SystemStatusBean bean=new SystemStatusBean();
		BufferedReader reader=null;
		// Version and date start as N/A so an unreadable or short sn.tag still gives displayable
		// values, while the checksums stay unset.
		bean.setSoftwareVersion(DEFAULT);
		bean.setReleasedDate(DEFAULT);
		try {
			File file= new File(SNTAG_FILE);
			reader= new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String sotfwareVersion = reader.readLine();
			String releaseDate = reader.readLine();
			String coreChecksum = reader.readLine();
			String configurationChecksum = reader.readLine();
			
			if(logger.isDebugEnabled()){
				logger.debug("SotfwareVersion: "+sotfwareVersion+", releaseDate: "+releaseDate);
				logger.debug("coreChecksum: "+coreChecksum + ", configurationChecksum: "+configurationChecksum);
			}
			
			// Null or empty lines keep the defaults; e.g. a file holding only a version line
			// leaves the date at N/A.
			if(sotfwareVersion != null && !sotfwareVersion.equals("")){
				bean.setSoftwareVersion(sotfwareVersion);
			}
			if( releaseDate != null && !releaseDate.equals("")){
				bean.setReleasedDate(releaseDate);
			}
			if( coreChecksum != null && !coreChecksum.equals("")){
				bean.setCoreChecksum(coreChecksum);
			}
			if( configurationChecksum != null && !configurationChecksum.equals("")){
				bean.setConfigurationChecksum(configurationChecksum);
			}
			return bean;
		} catch (IOException e) {
			logger.warn("reader sn.tag exception: "+e.getMessage());
			return bean;
		}finally{
			if(reader != null){
				try{
					reader.close();
				}catch(IOException e){}
			}
		}
    }

    public String getServerIP() {
        // A stored system.serverip wins; when it is null or empty, the first address from
        // getLocalIP is used, and if that list is null or empty the value read is returned
        // unchanged.
        String serverIP = midasProperty.getProperty(SYSTEM_SERVERIP);
        if (serverIP == null || serverIP.equals("")) {
            List<String> ipList = getLocalIP();
            if (ipList != null && ipList.size() > 0) {
                serverIP = ipList.get(0);
            }
        }
        return serverIP;
    }

    /**
     * get local ip address, support multi network interface
     */
    public List<String> getLocalIP() {
        // Keeps addresses that are neither loopback nor link-local and whose raw form is 4 bytes,
        // that is IPv4, in interface enumeration order, which decides getServerIP's pick.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            List<String> ipList = new ArrayList<String>();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                Enumeration<InetAddress> e = ni.getInetAddresses();
                while (e.hasMoreElements()) {
                    InetAddress ia = e.nextElement();
                    if (!ia.isLoopbackAddress()) {
                        if (!ia.isLinkLocalAddress() && ia.getAddress().length == 4) {
                            ipList.add(ia.getHostAddress());
                        }
                    }
                }
            }
            return ipList;
        } catch (Exception e) {
            logger.warn(e.getMessage());
            return null;
        }
    }

}
