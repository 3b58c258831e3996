/*
 * Declares a single operation, outside BaseDao, to drop all dynamic tables.
 */
package com.telvetor.midas.core.dao;

public interface BackupJdbcDao {

    void dropAllDynamicTables();
}
