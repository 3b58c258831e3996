/*
 * Declares storage and lookup of MibFile records on top of BaseDao: paged listing, save, merge,
 * delete by name or by object, and queries by type, path, name or a set of names.
 */
package com.telvetor.midas.core.dao;

import com.telvetor.midas.core.pojo.mib.MibFile;
import com.telvetor.midas.dao.BaseDao;

import java.util.List;
import java.util.Set;

/**
 * This dao is for MIB files.
 */
public interface MibFileDao extends BaseDao {

    List<MibFile> getUploadFiles(String field, String order, int page, int rows, byte filter);

    void saveMibFile(MibFile mibFile);

    void mergeFile(MibFile mibFile);

    void deleteMibFile(String name);

    List<MibFile> getMibFileByType(byte folder);

    List<MibFile> getMibFile(String filePath);

    List<MibFile> getMibFileByName(String mibFileName);

    void deleteMibFile(MibFile mibFile);

    List<MibFile> getMibFilesByNames(Set<String> names);
}
