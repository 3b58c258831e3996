/*
 * Reads device Model entities for listing, paging and lookup through the inherited Hibernate
 * helpers. Custom models are those with modelType 1; the two grid methods build the same filtered,
 * sorted HQL and differ only in whether the rows go through find or getPaging. A sort requested
 * from the grid passes through orderByClause, which admits only columns that isSortProperty
 * accepts and normalises the direction. The callback-based lookups run their queries on the
 * template's session and decide themselves how to handle zero or several matches.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.bean.customicons.DeviceModelParam;
import com.telvetor.midas.core.dao.ModelDao;
import com.telvetor.midas.core.pojo.customicons.Model;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ModelDaoImpl extends BaseDaoImpl implements ModelDao {
    private static final Logger logger = LoggerFactory.getLogger(ModelDaoImpl.class);


    /**
     * get all device model without paging
     *
     * @return List<Model> all of Device Type List
     */
    public List getModelList() {
        String hql = "from Model m order by m.name";
        // Passing null as the parameter array runs the query with no bound values.
        return find(hql, null);
    }

    /**
     * get all custom device model list without paging
     *
     * @return List<Model> all of Device Type List
     */
    public List getCustomModelList() {
        String hql = "from Model m where modelType = 1 order by m.name";
        return find(hql, null);
    }

    /**
     * get one Model through device model name
     *
     * @return Model
     */
    public Model getModelByName(String name) {
        String hql = "from Model where name = ?";
        @SuppressWarnings("unchecked")
        List<Model> models = getHibernateTemplate().find(hql, name);
        // Several models with one name are not rejected; the first one the database returns is
        // used.
        if (CollectionUtils.isEmpty(models)) {
            return null;
        }
        return models.get(0);
    }

    /**
     * get custom device model list without paging
     *
     * @param param     search param
     * @param startRow  page start row
     * @param maxRow    max row
     * @return List<Model>
     */
    public List getCustomModelListWithOutPaging(DeviceModelParam param, int startRow, int maxRow) {

        // Get Query String
        boolean ifHasCondition = false;
        StringBuffer hqlTemp = new StringBuffer("from Model where modelType = 1 ");
        // A null or empty search name leaves the filter out; ifHasCondition keeps the query text
        // and the values bound later in step.
        if (param.getSearchName() != null && !"".equals(param.getSearchName())) {
            hqlTemp.append("and lower(name) like lower(?)");
            ifHasCondition = true;
        }

        // A non-empty sort column goes through orderByClause; otherwise the highest ids come
        // first.
        if (param.getTableBean().getSidx() != null && !param.getTableBean().getSidx().equals("")) {
            hqlTemp.append(orderByClause(param.getTableBean().getSidx(), param.getTableBean().getSord()));
        } else {
            hqlTemp.append(" order by id desc ");
        }

        String hql = hqlTemp.toString();
		List list;
        if (ifHasCondition) {
            // The search is a case-insensitive substring match: "abc" binds "%abc%", which
            // lower(name) like lower(?) matches against "XAbcY".
            list = find(hql, new Object[] { "%" + param.getSearchName() + "%" });
        } else {
            list = find(hql, null);
        }
		return list;
    }

    /**
     * get custom device model list with paging
     *
     * @param param     search param
     * @param startRow  page start row
     * @param maxRow    max row
     * @return List<Model>
     */
    public List getCustomModelListWithPaging(DeviceModelParam param, int startRow, int maxRow) {
        // Get Query String
        boolean ifHasCondition = false;
        StringBuffer hqlTemp = new StringBuffer("from Model where modelType = 1 ");
        if (param.getSearchName() != null && !"".equals(param.getSearchName())) {
            hqlTemp.append("and lower(name) like lower(?)");
            ifHasCondition = true;
        }

        String sidx = param.getTableBean().getSidx();
        String sord = param.getTableBean().getSord();

        logger.debug("...getCustomModelListWithPaging..." + sidx + "," + sord);

        if (sidx != null && !sidx.equals("")) {
            hqlTemp.append(orderByClause(sidx, sord));
        } else {
            hqlTemp.append(" order by id desc ");
        }

        String hql = hqlTemp.toString();
        int firstRow = startRow;
        int maxRows = maxRow;

        logger.debug("Get model list hql:" + hql);

        List result;
        if (ifHasCondition) {
            // The row window from startRow and maxRow is handed to getPaging together with the
            // bound search value.
            result = getPaging(hql, new Object[] { "%" + param.getSearchName() + "%" }, firstRow, maxRows);
        } else {
            result = getPaging(hql, null, firstRow, maxRows);
        }
        return result;
    }

    /**
     * get all Device Model List by DeviceType Names
     * @param devTypeList device tyepe
     * @return List<Model>  All Device Model
     */
    @SuppressWarnings("unchecked")
	public List<Model> getModelsByDevTypeName(List<String> devTypeList) {
        List<Model> model = new ArrayList<Model>();
        // An empty list skips the query and returns an empty list, avoiding an IN clause with no
        // values.
        if (devTypeList.size() > 0) {
            String hql = "from Model m where m.deviceType.name in (:names)";
            logger.debug("...getModelsByDevTypeName hql = " + hql);
            // Models are matched through their device type's name, with all type names bound as
            // one named list parameter.
            model = getHibernateTemplate().findByNamedParam(hql, "names", devTypeList);
        }
        return model;
    }

    public Model getModelBySysOid(final String sysOid) {
        return (Model) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String hql = "from Model where sysOid = ?";
                Query query = session.createQuery(hql);
                query.setString(0, sysOid);
                // uniqueResult returns null when no row matches and throws when more than one
                // model has this sysOid.
                return query.uniqueResult();
            }
        });
    }

    public Model getModelByNameOrSysOid(final String name, final String sysOid) {
        return (Model) getHibernateTemplate().execute(new HibernateCallback() {
            // fall back to the name when the sysOid matches no record or more than one
            @SuppressWarnings("unchecked")
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String hql = "from Model where sysOid like ?";
                Query query = session.createQuery(hql);
                query.setString(0, "%" + sysOid);
                List result = query.list();
                if (CollectionUtils.isEmpty(result) || result.size() > 1) {
                    hql = "from Model where name = ?";
                    query = session.createQuery(hql);
                    query.setString(0, name);
                    result = query.list();
                    // The name lookup applies the same rule: only a single match is returned,
                    // otherwise null.
                    if (CollectionUtils.isEmpty(result) || result.size() > 1) {
                        return null;
                    } else {
                        return result.get(0);
                    }
                } else {
                    return result.get(0);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
	public List<Model> getModelByNames(final List<String> names) {
        return (List<Model>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String hql = "from Model where name in(:names)";
                Query query = session.createQuery(hql);
                // setParameterList expands the list into the IN clause, one bound value per name.
                query.setParameterList("names", names);
                return query.list();
            }
        });
    }

    private static String orderByClause(String sidx, String sord) {
        // A column that isSortProperty rejects falls back to the highest ids first, so only
        // accepted names reach the query text.
        if (!isSortProperty(sidx)) {
            return " order by id desc ";
        }
        // Any direction other than "desc", in any case, becomes asc, including a null sord.
        String dir = "desc".equalsIgnoreCase(sord) ? "desc" : "asc";
        return " order by " + sidx + " " + dir;
    }
}
