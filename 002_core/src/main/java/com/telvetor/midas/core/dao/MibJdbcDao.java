package com.telvetor.midas.core.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * This dao is for direct SQL access to MIB tables.
 */
public interface MibJdbcDao {

    void createTable(String tableName, String nameAndValueList);

    void dropTable(String tableName);

    /**
     * Only the two query methods declare SQLException. The create, drop, insert and execute
     * methods can throw only unchecked exceptions.
     */
    int queryForInt(String sqlStmt) throws SQLException;

    List queryForList(String sqlStmt) throws SQLException;

    void insert(String sqlStmt);

    void execute(String sqlStmt);
}
