/*
 * Holds the version, release date and two checksum strings as plain properties with no checks.
 * Each setter stores its argument as given, so a field reads null until it is set.
 */
package com.telvetor.midas.core.bean.about;

/**
 * Software version, release date and checksums shown on the About page.
 */
public class AboutBean {

	private String version;

	private String releaseDate;

	/**
	 * Kept as text; nothing here computes or verifies a checksum.
	 */
	private String coreChecksum;

	private String configurationChecksum;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getCoreChecksum() {
		return coreChecksum;
	}

	public void setCoreChecksum(String coreChecksum) {
		this.coreChecksum = coreChecksum;
	}

	public String getConfigurationChecksum() {
		return configurationChecksum;
	}

	public void setConfigurationChecksum(String configurationChecksum) {
		this.configurationChecksum = configurationChecksum;
	}
}
