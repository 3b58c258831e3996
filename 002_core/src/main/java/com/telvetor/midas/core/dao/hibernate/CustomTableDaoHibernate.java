/*
 * Stores, lists and removes CustomTable records, with a paged listing sortable by one column and a
 * row count. Reads go through the inherited Hibernate template or the base class paging and
 * counting helpers.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.CustomTableDao;
import com.telvetor.midas.core.pojo.mib.CustomTable;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomTableDaoHibernate extends BaseDaoImpl implements CustomTableDao {

    private static final Logger logger = LoggerFactory.getLogger(CustomTableDaoHibernate.class);

    @Override
    public void saveCustomTableNode(CustomTable node) {
        getHibernateTemplate().saveOrUpdate(node);
    }

    @Override
    public List<CustomTable> findByName(String name) {
        String hql = "from CustomTable c where c.tableName = ?";
        // Uses the template's single-value find, which binds name to the one placeholder.
        return getHibernateTemplate().find(hql, name);
    }

    @Override
    public List<CustomTable> selectAllByCondition(int firstRow, int maxRow, String sortCol, String sortType) {
        String query = "from CustomTable";
        // Ordering is added only when isSortProperty accepts sortCol and sortType is non-empty.
        // For example, sortCol "id" with "DESC" gives "from CustomTable order by id desc", and any
        // other non-empty sortType gives asc.
        if (isSortProperty(sortCol) && sortType != null && !"".equals(sortType)) {
            query = query + " order by " + sortCol + " " + sortDirection(sortType);
        }

        logger.debug("query--" + query);
        List list = getPaging(query, null, firstRow, maxRow);
        return list;
    }

    private static String sortDirection(String order) {
        return "desc".equalsIgnoreCase(order == null ? null : order.trim()) ? "desc" : "asc";
    }

    public void removeCustomTable(CustomTable table) {
        getHibernateTemplate().delete(table);
    }

    @Override
    public int getAmount() {
        String query = "select count(*) from CustomTable";
        return countTotalAmount(query, null);
    }

    @Override
    public List<CustomTable> selectAll() {
        String hql = "from CustomTable order by id";
        return getHibernateTemplate().find(hql);
    }
}
