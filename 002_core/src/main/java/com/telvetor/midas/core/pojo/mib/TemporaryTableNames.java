/*
 * Persistent record carrying only a table-name string, stored and returned unchanged, null
 * included.
 */
package com.telvetor.midas.core.pojo.mib;

import com.telvetor.midas.core.pojo.Persistent;

public class TemporaryTableNames extends Persistent
{
    String tableName;

    public String getTableName() 
    {
        return this.tableName;
    }

    public void setTableName(String tableName) 
    {
        this.tableName = tableName;
    }
}
