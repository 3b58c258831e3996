/*
 * Holds what a device reports in TransferComplete: the command key that ties it to an earlier
 * Download or Upload, the outcome as a nested FaultStruct, and the start and complete times. Every
 * field has a plain getter and setter and may be null. toString prints the nested fault through
 * that struct's own toString.
 */
package com.telvetor.midas.protocol.soap.tr069.struct;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The arguments of a TransferComplete: the command key of the transfer, its fault and times.
 */
public class TransferCompleteStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commandKey;

	/**
	 * This may be null until it is set; a FaultStruct with code 0 stands for a transfer without
	 * fault.
	 */
	private FaultStruct faultStruct;

	private Date startTime;

	private Date completeTime;

	public String getCommandKey() {
		return commandKey;
	}

	public void setCommandKey(String commandKey) {
		this.commandKey = commandKey;
	}

	public FaultStruct getFaultStruct() {
		return faultStruct;
	}

	public void setFaultStruct(FaultStruct faultStruct) {
		this.faultStruct = faultStruct;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("commandKey", commandKey).append("faultStruct", faultStruct)
				.append("startTime", startTime).append("completeTime", completeTime).toString();
	}

}
