/*
 * Describes a move of one node from a source subnet to a destination subnet, with a room number.
 * Each id is a boxed Integer, so it is null until set.
 */
package com.telvetor.midas.core.bean.otv;

public class MoveBean {
	private Integer movedNodeId;
	private Integer destSubnetId;
	private Integer srcSubnetId;
	private String roomNumber;
	public String getRoomNumber() {
		return roomNumber;
	}
	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}
	public Integer getSrcSubnetId() {
		return srcSubnetId;
	}
	public void setSrcSubnetId(Integer srcSubnetId) {
		this.srcSubnetId = srcSubnetId;
	}
	public Integer getMovedNodeId() {
		return movedNodeId;
	}
	public void setMovedNodeId(Integer movedNodeId) {
		this.movedNodeId = movedNodeId;
	}
	public Integer getDestSubnetId() {
		return destSubnetId;
	}
	public void setDestSubnetId(Integer destSubnetId) {
		this.destSubnetId = destSubnetId;
	}
	
	

}
