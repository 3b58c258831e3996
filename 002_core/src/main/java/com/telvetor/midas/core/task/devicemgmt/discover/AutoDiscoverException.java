/*
 * Checked exception for automatic discovery failures, with an optional message handed to
 * Exception.
 */
package com.telvetor.midas.core.task.devicemgmt.discover;

/**
 * exceptions for automatically discover
 *
 */
public class AutoDiscoverException extends Exception {

	private static final long serialVersionUID = -7648445398305832743L;

	public AutoDiscoverException(){

	}

	public AutoDiscoverException(String msg){
		super(msg);
	}
}
