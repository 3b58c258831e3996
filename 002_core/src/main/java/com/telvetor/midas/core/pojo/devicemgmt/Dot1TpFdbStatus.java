/*
 * Maps integer codes 1 to 5 onto named forwarding-database entry states. getStatus renders a code
 * as its name followed by the number, e.g. getStatus(3) returns "learned(3)".
 */
package com.telvetor.midas.core.pojo.devicemgmt;

public enum Dot1TpFdbStatus {
	other(1), invalid(2), learned(3), self(4), mgmt(5);
	
	public int status;
	
	private Dot1TpFdbStatus(int status){
		this.status = status;		
	}
	
	public static String getStatus(int status){
		Dot1TpFdbStatus enumStatus = null;
		
		// Any code outside 1 to 4, such as 0 or 9, falls through to mgmt and returns "mgmt(5)".
		if(status == other.status)
			enumStatus = other;
		else if(status == invalid.status)
			enumStatus = invalid;
		else if(status == learned.status)
			enumStatus = learned;
		else if(status == self.status)
			enumStatus = self;
		else
			enumStatus = mgmt;
		
		switch (enumStatus) {
		case other:
			return "other(1)";
		case invalid:
			return "invalid(2)";
		case learned:
			return "learned(3)";
		case self:
			return "self(4)";
		case mgmt:
			return "mgmt(5)";
		default:
			return null;
		}
	}
}
