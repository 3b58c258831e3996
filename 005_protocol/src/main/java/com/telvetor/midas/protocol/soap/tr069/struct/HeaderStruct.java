/*
 * Holds three header values with defaults: hold requests is off, the id is absent, and no more
 * requests is on.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Soap Header
 */
public class HeaderStruct implements Serializable {

	private boolean holdRequests = false;

	/**
	 * Boxed Integer, so an id that was never set stays null instead of reading as 0.
	 */
	private Integer id = null;

	/**
	 * Starts as true, so a new header reports no more requests until setNoMoreRequests(false) is
	 * called.
	 */
	private boolean noMoreRequests = true;

	public HeaderStruct() {
	}

	public boolean isHoldRequests() {
		return holdRequests;
	}

	public void setHoldRequests(boolean holdRequests) {
		this.holdRequests = holdRequests;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isNoMoreRequests() {
		return noMoreRequests;
	}

	public void setNoMoreRequests(boolean noMoreRequests) {
		this.noMoreRequests = noMoreRequests;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("noMoreRequests",
				noMoreRequests).append("id", id).append("holdRequests",
				holdRequests).toString();
	}
}
