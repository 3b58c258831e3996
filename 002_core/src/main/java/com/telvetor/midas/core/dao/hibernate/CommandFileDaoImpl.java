/*
 * Answers CommandFile queries: the full list, a lookup by name and a paged list. The paged list's
 * order by clause is built by the inner ConditionHql from the table bean's sort settings. The
 * paged query is "FROM CommandFile" plus that clause, passed with the start row and page size to
 * the inherited getPaging.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.CommandFileDao;
import com.telvetor.midas.core.pojo.script.CommandFile;
import com.telvetor.midas.core.pojo.uam.Account;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandFileDaoImpl extends BaseDaoImpl implements CommandFileDao {

    private static final Logger logger = LoggerFactory.getLogger(CommandFileDaoImpl.class);

    public List getCommandFileList(){
        return find("FROM CommandFile", null);
    }

    /**
     * Suppose isSortProperty accepts sidx "name" and sord is " DESC ". The HQL then becomes "FROM
     * CommandFile order by name desc". A null tableBean leaves the clause empty, so no ordering is
     * added.
     */
    public List getCommandFileListWithPaging(TableBean tableBean, int startRow, int maxRow){
        String hqlTemp = "FROM CommandFile";
        // build hql
        ConditionHql hqlBer = new ConditionHql(tableBean);
        hqlBer.buildHqlString();
        if(hqlBer.hql.length()>0){
            hqlTemp += hqlBer.hql;
        }
        String hql = hqlTemp;
        logger.debug("....CommandFile hql....." + hql);
        int firstRow = startRow ;
        int maxRows = maxRow ;
        List<Account> result = (List<Account>) getPaging(hql, null, firstRow, maxRows);
        return result;
    }

    /**
     * buildHqlString must run before hql is read, because hql starts as null and the caller checks
     * its length.
     */
    class ConditionHql {

        TableBean condition;
        Object[] valueArray;
        String hql = null;

        public ConditionHql(TableBean cond) {
            this.condition = cond;
        }

        /**
         * Builds the order by clause from the table bean; the value array stays empty.
         */
        private void buildHqlString() {
            List<Object> valueList = new LinkedList<Object>();
            StringBuilder conditionString = new StringBuilder();
            boolean hasOne = false;
            // append order by when sidx is not empty
            if (condition != null) {
                if (isSortProperty(condition.getSidx())) {
                    conditionString.append(" order by " + condition.getSidx() + " " + sortDirection(condition.getSord()));
                } else {
                    // Any sidx that isSortProperty rejects falls back to descending date order.
                    conditionString.append(" order by date desc ");
                }
            }
            hql = conditionString.toString();
            valueArray = valueList.toArray();
        }
    }
    
    /**
     * Only "desc", after trimming and in any letter case, yields desc. Null, blank or any other
     * text yields asc.
     */
    private static String sortDirection(String order) {
        return "desc".equalsIgnoreCase(order == null ? null : order.trim()) ? "desc" : "asc";
    }

    public CommandFile getCommandFileByName(String name){
	String hql = "FROM CommandFile where name = ?";
	// When several command files share the name, the first match is returned; no match returns
	// null.
	List list = find(hql,new String[]{name});
	if(list.size() > 0){
	    return (CommandFile)list.get(0);
	}
	return null; 
    }

}
