/*
 * Holds the ten values of a download request as a mutable bean. The constructor fills every field
 * at once, and each getter and setter reads or replaces one field without any validation.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

public class DownloadStruct {
	
	private String commandKey;
	
	/**
	 * Boxed Long, like fileSize, so a delay or size can be left null instead of defaulting to
	 * zero.
	 */
	private Long delaySeconds;
	private String failureUrl;
	private Long fileSize;
	private String fileType;
	private String passWord;
	private String successUrl;
	private String targetFileName;
	private String url;
	private String userName;
	/**
	 * The parameter order differs from the field order: command key, file type, url, user name and
	 * password come first, then size, target file name, delay, success URL and failure URL.
	 * Several adjacent parameters are Strings, so two swapped arguments still compile, and callers
	 * must follow this exact order.
	 */
	public DownloadStruct(
			String commandKey,
			String fileType,
			String url,
			String userName,
			String passWord,
			Long fileSize,
			String targetFileName,
			Long delaySeconds,
			String successUrl,
			String failureUrl) {
		super();
		this.commandKey = commandKey;
		this.delaySeconds = delaySeconds;
		this.failureUrl = failureUrl;
		this.fileSize = fileSize;
		this.fileType = fileType;
		this.passWord = passWord;
		this.successUrl = successUrl;
		this.targetFileName = targetFileName;
		this.url = url;
		this.userName = userName;
	}

	public String getCommandKey() {
		return commandKey;
	}

	public void setCommandKey(String commandKey) {
		this.commandKey = commandKey;
	}

	public Long getDelaySeconds() {
		return delaySeconds;
	}

	public void setDelaySeconds(Long delaySeconds) {
		this.delaySeconds = delaySeconds;
	}

	public String getFailureUrl() {
		return failureUrl;
	}

	public void setFailureUrl(String failureUrl) {
		this.failureUrl = failureUrl;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getSuccessUrl() {
		return successUrl;
	}

	public void setSuccessUrl(String successUrl) {
		this.successUrl = successUrl;
	}

	public String getTargetFileName() {
		return targetFileName;
	}

	public void setTargetFileName(String targetFileName) {
		this.targetFileName = targetFileName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
