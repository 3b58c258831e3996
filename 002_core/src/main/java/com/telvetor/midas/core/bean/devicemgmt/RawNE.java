/*
 * Wraps a Device with discovery metadata: a next-hop level and two seed flags. Identity is defined
 * by the device's IP plus those three values, so two RawNE objects that hold different Device
 * instances with the same IP, the same flags and the same level are equal and hash alike.
 */
package com.telvetor.midas.core.bean.devicemgmt;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class RawNE {

	private Device device = new Device();	
	private int nextHopLevel;		
	private boolean initSeed;		
	private boolean rangeSeed;

	public RawNE() {
	}

	
	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public int getNextHopLevel() {
		return nextHopLevel;
	}

	public void setNextHopLevel(int nextHopLevel) {
		this.nextHopLevel = nextHopLevel;
	}

	public boolean isInitSeed() {
		return initSeed;
	}

	public void setInitSeed(boolean initSeed) {
		this.initSeed = initSeed;
	}
	
	public boolean isRangeSeed() {
		return rangeSeed;
	}

	public void setRangeSeed(boolean rangeSeed) {
		this.rangeSeed = rangeSeed;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RawNE: ");
		// When device is null the ternary yields a null String, which append writes as the text
		// null, giving for example "RawNE:
		// [Device]=null,[nextHopLevel]=0,[initSeed]=false,[rangeSeed]=false".
		sb.append("[Device]=").append( device    == null ? null : device.getDeviceIp() ).append(",");
		sb.append("[nextHopLevel]=").append( this.nextHopLevel );
		sb.append("," );
		sb.append("[initSeed]=").append( this.initSeed   );
 		sb.append("," );
		sb.append("[rangeSeed]=").append( this.rangeSeed   );
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		// HashCodeBuilder needs both seeds to be odd. Hashing the same four values that equals
		// compares keeps equal objects on equal hashes; changing any of them while the object is a
		// key in a hash set or map changes its hash.
		return new HashCodeBuilder(1133118975, -928888505).
		          append(rangeSeed).
		          append(device.getDeviceIp()).
		          append(initSeed).
		          append(nextHopLevel).
		          toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false before any field is read.
		if ( !(obj instanceof RawNE) ){
			return false;
		} 
		
		RawNE rhs = (RawNE) obj;
		
		return  new EqualsBuilder().
				append(rangeSeed, rhs.rangeSeed).
				append(device.getDeviceIp(), rhs.device.getDeviceIp()).
				append(initSeed, rhs.initSeed).
				append(nextHopLevel, rhs.nextHopLevel).
				isEquals(); 
	}


}
