package com.telvetor.midas.core.pojo.script;

import com.telvetor.midas.core.pojo.Persistent;

import java.util.Date;

/**
 * A named, saved list of CLI commands (one per line) that a script schedule can send.
 */
public class CommandFile extends Persistent {
	private String name;
	private String command;
	private Date date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
