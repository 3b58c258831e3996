/*
 * A settable bean holding the database user name and password. It only stores what its setters are
 * given, with no lookup or default, so both read null until set.
 */
package com.telvetor.midas.dao.impl;

import com.telvetor.midas.dao.DatabaseHelper;

/**
 * The database credentials of the settings (db.user, db.password), for the PostgreSQL tools.
 */
public class DatabaseHelperImpl implements DatabaseHelper {

	private String databaseUsername;
	private String databasePassword;

	public String getDatabaseUsername() {
		return databaseUsername;
	}

	public void setDatabaseUsername(String databaseUsername) {
		this.databaseUsername = databaseUsername;
	}

	public String getDatabasePassword() {
		return databasePassword;
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}
}
