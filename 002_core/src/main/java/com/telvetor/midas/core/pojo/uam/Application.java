package com.telvetor.midas.core.pojo.uam;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.List;

/**
 * A named application and the functions it offers (each Function points back to it).
 */
public class Application extends Persistent {
	private String name;
	private List<Function> functionList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Function> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<Function> functionList) {
		this.functionList = functionList;
	}
}
