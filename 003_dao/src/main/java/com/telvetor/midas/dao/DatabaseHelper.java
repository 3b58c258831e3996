/*
 * Exposes the database username and password as plain strings.
 */
package com.telvetor.midas.dao;

public interface DatabaseHelper {

	public String getDatabaseUsername();
	public String getDatabasePassword();

}
