package com.telvetor.midas.core.pojo.system;

import com.telvetor.midas.core.pojo.Persistent;

/**
 * The stored licence record: the installation's auth code.
 */
public class License extends Persistent {
	private String authCode;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
}
