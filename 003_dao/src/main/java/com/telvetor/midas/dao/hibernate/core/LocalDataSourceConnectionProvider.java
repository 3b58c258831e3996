/*
 * Supplies Hibernate's connections from the DataSource that LocalSessionFactoryBean holds while it
 * builds, so configure must run on that building thread; later calls only borrow connections and
 * hand them back.
 */
package com.telvetor.midas.dao.hibernate.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.HibernateException;
import org.hibernate.connection.ConnectionProvider;

/**
 * Hands Hibernate the connections of the DataSource that LocalSessionFactoryBean exposes on the
 * building thread (getConfigTimeDataSource).
 */
public class LocalDataSourceConnectionProvider implements ConnectionProvider {

	private DataSource dataSource;

	public void configure(Properties props) throws HibernateException {
		// Read once here; outside a build it is null, and configuration fails with the exception
		// below.
		this.dataSource = LocalSessionFactoryBean.getConfigTimeDataSource();
		if (this.dataSource == null) {
			throw new HibernateException(
					"No local DataSource found for configuration - 'dataSource' property must be set on LocalSessionFactoryBean");
		}
	}

	public Connection getConnection() throws SQLException {
		return this.dataSource.getConnection();
	}

	public void closeConnection(Connection con) throws SQLException {
		con.close();
	}

	/**
	 * Nothing to release here: the DataSource keeps its own connections, and closing it is left to
	 * its owner.
	 */
	public void close() throws HibernateException {
	}

	public boolean supportsAggressiveRelease() {
		return false;
	}

}
