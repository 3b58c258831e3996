/*
 * Finds tables in PostgreSQL's pg_tables whose names match the rawdata and report patterns and
 * drops all of them with one drop table statement.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.dao.BackupJdbcDao;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupJdbcDaoImpl extends JdbcBaseDaoImpl implements
        BackupJdbcDao
{
    private static final Logger logger = LoggerFactory.getLogger(BackupJdbcDaoImpl.class);   
    
    
    @SuppressWarnings("unchecked")
    public void dropAllDynamicTables()
    {
        // In LIKE, each underscore matches any single character, so the trailing _ requires at
        // least one character after the % part.
        String sql="select tablename from pg_tables where tablename like 'rawdata_%_' or tablename like 'report_%_'  order by tablename";
        List list = getJdbcTemplate().queryForList(sql);
        
        Iterator<Map> it = list.iterator();
        StringBuffer tableNames=new StringBuffer();
        while (it.hasNext())
        {
            Map map = it.next();
             String tablename = map.get("tablename").toString();
             tableNames.append(tablename);
             tableNames.append(",");

        }
        
        // The names are joined with commas and the trailing comma is removed. Nothing is executed
        // when no table matches.
        if(tableNames.length()>0)
        {
            tableNames.deleteCharAt(tableNames.length() - 1);
            String dropTableSql = "drop table "+tableNames;
            getJdbcTemplate().execute(dropTableSql);
        }
        
    }
}
