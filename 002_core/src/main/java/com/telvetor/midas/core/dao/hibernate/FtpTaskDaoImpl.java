/*
 * Pages through FtpTask rows for a grid view and looks tasks up by numeric id. getFtpTaskList has
 * the inner ConditionHql turn the grid's sort column and direction into an order-by clause. It
 * appends that clause to the base query, fetches one page through getPaging and pairs the page
 * with a total row count. Sort column names are checked against the entity's Hibernate metadata
 * before they are put into the query text.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.ftptask.FtpTaskListBean;
import com.telvetor.midas.core.bean.jqgrid.TableBean;
import com.telvetor.midas.core.dao.FtpTaskDao;
import com.telvetor.midas.core.pojo.ftp.FtpTask;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.metadata.ClassMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpTaskDaoImpl extends BaseDaoImpl implements FtpTaskDao {
	private static final Logger logger = LoggerFactory.getLogger(FtpTaskDaoImpl.class);

	@Override
	public FtpTaskListBean getFtpTaskList(TableBean tableBean, int startRow, int maxRow){
		String hqlTemp = "from FtpTask";
		ConditionHql hqlBer = new ConditionHql(tableBean);
		// Must run before hql is read, because the field starts null and only this call sets it;
		// with no TableBean it becomes empty and the base query stays unsorted.
		hqlBer.buildHqlString();
		if(hqlBer.hql.length()>0){
			hqlTemp += hqlBer.hql;
		}
		final String hql= hqlTemp;
		logger.debug("....FtpTaskDaoImpl hql....."+hql);

		final int firstRow = startRow;
		final int maxRows = maxRow;
		List<FtpTask> result = (List<FtpTask>) getPaging(hql, null, firstRow, maxRows);
		
		// Counts every FtpTask, not just this page, so the grid can size its pager.
		int amount = getTotalAmount();
		logger.debug("...amount..."+amount);
		FtpTaskListBean ftpTaskListBean = new FtpTaskListBean();
		ftpTaskListBean.setList(result);
		ftpTaskListBean.setAmount(amount);
		return ftpTaskListBean;
	}
	
	/**
	 * Non-static so buildHqlString can reach the outer isSortableProperty, which needs the session
	 * factory.
	 */
	class ConditionHql{
		 
		TableBean condition;
		
		Object[] valueArray;
		
		String hql = null;
		
		public ConditionHql(TableBean condition){
			this.condition =condition;
		}
			 
		
		private void buildHqlString(){
			
			List<Object> valueList = new LinkedList<Object>();
			StringBuilder conditionString = new StringBuilder();
			boolean hasOne = false;
			
			// Sort by the requested column, newest first by default
			if(condition != null){
				// A blank or unmapped column falls back to date descending; sidx "date" with sord
				// "DESC" gives " order by date desc", and a null or other sord gives asc.
				if(condition.getSidx() != null && !condition.getSidx().equals("") && isSortableProperty(FtpTask.class, condition.getSidx())){
					conditionString.append(" order by " + condition.getSidx() + " " + sortDirection(condition.getSord()));
				}else{
					conditionString.append(" order by date desc ");
				}
			}

				
			hql = conditionString.toString();
			valueArray = valueList.toArray();
		}
		
	}
	
	private boolean isSortableProperty(Class<?> entityClass, String name) {
		ClassMetadata metadata = getSessionFactory().getClassMetadata(entityClass);
		if (metadata == null || name == null) {
			return false;
		}
		return name.equals(metadata.getIdentifierPropertyName())
				|| Arrays.asList(metadata.getPropertyNames()).contains(name);
	}

	private static String sortDirection(String sortType) {
		return sortType != null && "desc".equalsIgnoreCase(sortType.trim()) ? "desc" : "asc";
	}

	@Override
	public List getFtpTaskListNoPaging() {
		List list = find("from FtpTask",null);
		return list;
	}
	
	@Override
	public int getTotalAmount() {
		List list = getFtpTaskListNoPaging();
		return list.size();
	}
	
	@Override
	public FtpTask getFtpTaskById(String id) {
		// A non-numeric id makes Integer.parseInt throw NumberFormatException before any query
		// runs.
		FtpTask task = findById(FtpTask.class, Integer.parseInt(id));
		return task;
	}


}
