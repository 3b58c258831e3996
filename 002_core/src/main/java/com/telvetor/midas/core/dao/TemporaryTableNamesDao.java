/*
 * Declares access to TemporaryTableNames entries: insert one entry, delete by OID string, and list
 * all stored names as strings.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.mib.TemporaryTableNames;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;

public interface TemporaryTableNamesDao extends BaseDao {
	public void insertTemporaryTable(TemporaryTableNames temporaryTableNames);
	
	/**
	 * Deletion is keyed by an OID string rather than by the entry object passed to
	 * insertTemporaryTable.
	 */
	public void deleteTemporaryTable(String oid);
	
	public List<String> getAllTemporaryTable();
}
