/*
 * Holds archive settings as a Persistent subclass: whether archiving is on, a zip interval, and
 * three groups of destination fields. getLocation reads only the group picked by locationType; the
 * other groups are stored but ignored there. The defaults are archiving off, an interval of 7, the
 * local folder type and FTP port 21, and they apply until the setters change them.
 */
package com.telvetor.midas.core.pojo;

public class ArchivingSetting extends Persistent {
	
	private static final int DEFAULT_FTP_PORT = 21;
	private boolean enableArchive = false;
	private int zipinterval = 7;
	private int locationType = 1; // 1 - local folder, 2 - ftp, 3 - network folder
	
	private String localpath;
	
	private String ftphost;
	private int ftpport = DEFAULT_FTP_PORT;
	private String ftpuser;
	private String ftppwd;
	private String ftppath;
	
	private String networkfolder;
	private boolean authentication;
	private String networkuser;
	private String networkpwd;
	
	public ArchivingSetting() {				
	}

	public boolean isEnableArchive() {
		return enableArchive;
	}

	public void setEnableArchive(boolean enableArchive) {
		this.enableArchive = enableArchive;
	}

	public int getZipinterval() {
		return zipinterval;
	}

	public void setZipinterval(int zipinterval) {
		this.zipinterval = zipinterval;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public String getLocalpath() {
		return localpath;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public String getFtphost() {
		return ftphost;
	}

	public void setFtphost(String ftphost) {
		this.ftphost = ftphost;
	}

	public String getFtpuser() {
		return ftpuser;
	}

	public void setFtpuser(String ftpuser) {
		this.ftpuser = ftpuser;
	}

	

	public int getFtpport() {
		return ftpport;
	}

	public void setFtpport(int ftpport) {
		this.ftpport = ftpport;
	}

	public String getFtppwd() {
		return ftppwd;
	}

	public void setFtppwd(String ftppwd) {
		this.ftppwd = ftppwd;
	}

	public String getFtppath() {
		return ftppath;
	}

	public void setFtppath(String ftppath) {
		this.ftppath = ftppath;
	}

	public String getNetworkfolder() {
		return networkfolder;
	}

	public void setNetworkfolder(String networkfolder) {
		this.networkfolder = networkfolder;
	}

	public boolean isAuthentication() {
		return authentication;
	}

	public void setAuthentication(boolean authentication) {
		this.authentication = authentication;
	}

	public String getNetworkuser() {
		return networkuser;
	}

	public void setNetworkuser(String networkuser) {
		this.networkuser = networkuser;
	}

	public String getNetworkpwd() {
		return networkpwd;
	}

	public void setNetworkpwd(String networkpwd) {
		this.networkpwd = networkpwd;
	}
	
	/**
	 * Picks a field by locationType: the local path for 1, the network folder for 3, and for 2 an
	 * address built from the FTP host and path.
	 */
	public String getLocation() {
		if(this.locationType == 1) {
			return localpath;
		}
		else if(this.locationType == 2) {
			return "ftp://"+ ftphost + ftppath;
		}
		else if(this.locationType == 3) {
			return networkfolder;
		}
		// Any locationType other than 1, 2 or 3 gives an empty string, not null.
		return "";
	}
}
