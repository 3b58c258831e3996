/*
 * Holds the six values of an upload request as a mutable bean. It is filled either all at once by
 * the constructor or field by field after the no-argument constructor.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

public class UploadStruct {

	private String commandKey;
	private Long delaySeconds;
	private String fileType;
	private String passWord;
	private String url;
	private String userName;
	
	/**
	 * The parameter order differs from the field order: command key, file type, url, user name,
	 * password, then delay. Four adjacent String parameters mean a swap compiles without error.
	 */
	public UploadStruct(
			String commandKey,
			String fileType,
			String url,
			String userName,
			String passWord,
			Long delaySeconds) {
		super();
		this.commandKey = commandKey;
		this.delaySeconds = delaySeconds;
		this.fileType = fileType;
		this.passWord = passWord;
		this.url = url;
		this.userName = userName;
	}

	/**
	 * Leaves every field null.
	 */
	public UploadStruct() {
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
