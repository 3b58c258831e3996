/*
 * Stores, looks up and deletes MibFile records by module name, file name, file type or a set of
 * names, and pages uploaded files for two function codes. getUploadFiles maps the function code to
 * a file-type filter. It adds an order-by only for columns that Hibernate metadata lists for
 * MibFile.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.dao.MibFileDao;
import com.telvetor.midas.core.pojo.mib.MibFile;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;

public class MibFileDaoHibernate extends BaseDaoImpl implements MibFileDao {
	private static final Logger log = LoggerFactory.getLogger(MibFileDaoHibernate.class);

	@Override
	public List<MibFile> getUploadFiles(String sortCol, String sortType, int firstRow, int maxRow, byte function) {
		String hql = "";
		// Function 11 selects fileType 1 and 12 selects fileType 0; any other code leaves the
		// query empty.
		if (function == 11) {
			hql = " from MibFile f where f.fileType = 1";
		}else if (function == 12) {
			hql = " from MibFile f where f.fileType = 0";
		}
		
		// A null sortCol passes the empty-string test but is then rejected by isSortableProperty,
		// so no ordering is added; a null sortType passes too and sorts ascending.
		if (!hql.equals("") && !"".equals(sortCol) && !"".equals(sortType) && isSortableProperty(MibFile.class, sortCol)) {
			hql += " order by " + sortCol + " " + sortDirection(sortType);
		}
		log.debug("--" + hql + "..firstRow.." + firstRow + "..maxRow.." + maxRow);
		List<MibFile> list = (List<MibFile>) getPaging(hql, null, firstRow, maxRow);

		return list;
	}

	/**
	 * Accepts only the identifier name or a mapped property name, so other text is not put into
	 * the order-by clause.
	 */
	private boolean isSortableProperty(Class<?> entityClass, String name) {
		ClassMetadata metadata = getSessionFactory().getClassMetadata(entityClass);
		if (metadata == null || name == null) {
			return false;
		}
		return name.equals(metadata.getIdentifierPropertyName())
				|| Arrays.asList(metadata.getPropertyNames()).contains(name);
	}

	private static String sortDirection(String sortType) {
		// Trimmed and case-insensitive: " Desc " gives desc, while null or anything else gives
		// asc.
		return sortType != null && "desc".equalsIgnoreCase(sortType.trim()) ? "desc" : "asc";
	}

	@Override
	public void saveMibFile(MibFile file) {
		this.getHibernateTemplate().saveOrUpdate(file);
	}

	@Override
	public void deleteMibFile(String moduleName) {
		String hql = "from MibFile f where f.mibModuleName = ?";
		// Deletes every file with this module name; when nothing matches, nothing is deleted.
		List<MibFile> file = this.getHibernateTemplate().find(hql, moduleName);
		this.getHibernateTemplate().deleteAll(file);
	}

	@Override
	public List<MibFile> getMibFileByType(byte type) {
		String hql = "from MibFile f where f.fileType = ?";
		return (List<MibFile>) this.getHibernateTemplate().find(hql, type);
	}

	@Override
	public List<MibFile> getMibFile(String moduleName) {
		String hql = "from MibFile f where f.mibModuleName = ?";
		return this.getHibernateTemplate().find(hql, moduleName);
	}
	
	@Override
	public List<MibFile> getMibFileByName(String fileName) {
		String hql = "from MibFile f where f.mibFileName = ?";
		return (List<MibFile>) this.getHibernateTemplate().find(hql, fileName);
	}
	
	@Override
	public void mergeFile(MibFile file) {
		// merge copies the given object's state onto a persistent instance rather than attaching
		// the given object itself.
		this.getHibernateTemplate().merge(file);
	}

	@Override
	public void deleteMibFile(MibFile file) {
		this.getHibernateTemplate().delete(file);
		
	}

	@Override
	public List<MibFile> getMibFilesByNames(final Set<String> names) {
		return (List) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				Criteria criteria = session.createCriteria(MibFile.class).add(Restrictions.in("mibFileName", names));

				return criteria.list();
			}
		});
	}

}
