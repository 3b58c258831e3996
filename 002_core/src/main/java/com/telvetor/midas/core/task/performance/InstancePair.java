/*
 * Holds two strings, idVari and nameVari, as a plain mutable bean with getters and setters and no
 * other logic.
 */
package com.telvetor.midas.core.task.performance;

public class InstancePair {
	private String idVari;
	private String nameVari;
	
	public String getIdVari() {
		return idVari;
	}
	public void setIdVari(String idVari) {
		this.idVari = idVari;
	}
	public String getNameVari() {
		return nameVari;
	}
	public void setNameVari(String nameVari) {
		this.nameVari = nameVari;
	}
}
