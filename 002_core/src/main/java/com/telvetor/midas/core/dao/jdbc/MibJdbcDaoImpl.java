/*
 * Passes SQL built elsewhere to the inherited JDBC template: creates and drops tables whose names
 * are double-quoted, and runs caller-supplied queries, updates and statements unchanged.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.dao.MibJdbcDao;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.sql.SQLException;
import java.util.List;

public class MibJdbcDaoImpl extends JdbcBaseDaoImpl implements MibJdbcDao {
    
    /**
     * The double quotes keep the table name's case exactly; fields is inserted as the column
     * definition list.
     */
    public void createTable(String name, String fields) {
        String table = "CREATE TABLE \"" + name + "\" ( " + fields + " ) ";
        this.getJdbcTemplate().execute(table);
    }
    public void dropTable(String tableName) {
        String table="drop table \""+tableName+"\"";//support $ when append quotation marks.
        this.getJdbcTemplate().execute(table);
    }
    /**
     * The statement must yield one row with one numeric column.
     */
    public int queryForInt(String sql) throws SQLException{
    	return getJdbcTemplate().queryForInt(sql);
    }
    public List queryForList(String sql) throws SQLException{
    	return getJdbcTemplate().queryForList(sql);
    }
    public void insert(String sql){
    	getJdbcTemplate().update(sql);
    }
    public void execute(String sql){
    	getJdbcTemplate().execute(sql);
    }
}
