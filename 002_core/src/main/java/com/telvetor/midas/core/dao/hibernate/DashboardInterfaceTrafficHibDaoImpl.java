/*
 * Bulk-loads DashboardInterfaceTraffic samples into dashboardinterfacetraffic. saveAll turns each
 * sample into one pipe-delimited line, with an id numbered on from getMaxId. It writes all lines
 * to a temp file under the data path, named by the current second, and then runs a PostgreSQL COPY
 * on that file through copy. The COPY gives no column list, so the line layout must match the
 * table's column order.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.DashboardInterfaceTrafficHibDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardInterfaceTraffic;
import com.telvetor.midas.dao.impl.BaseDaoImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DashboardInterfaceTrafficHibDaoImpl extends BaseDaoImpl implements DashboardInterfaceTrafficHibDao {

	@Override
	public void saveAll(Collection<DashboardInterfaceTraffic> traffics) {
		final String field_separator = "|";
		// Kept apart from the device CPU loader's temp directory, so the two loaders write to
		// separate folders.
		String path = SystemUtil.getDataPath()+File.separator+"interfacetraffic"+File.separator+"temp";
		File dirPath = new File(path);
		if(!dirPath.exists()) {
			dirPath.mkdirs();
		}
		String fileName = path+File.separator+"interfacetraffic_"+DateUtil.format(new Date(), "yyyyMMddHHmmss")+".txt";
		
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true)));
			StringBuffer sb = new StringBuffer();
			// Ids continue from the table's current maximum: with a max id of 100, the first
			// sample gets 101 and each further one adds 1.
			Integer next_id = getMaxId();
			
			for(DashboardInterfaceTraffic t :traffics) {
				// Fields follow the table's column order: id, device, time, interfaceIndex,
				// interfaceName, interfaceIndexNameComb, ifInOctets, ifOutOctets, ifInBW, ifOutBW,
				// ifSpeed.
				// A null getter result is written as the text "null".
				sb.append(next_id)
				  .append(field_separator).append(t.getDevice())
				  .append(field_separator).append(DateUtil.format(t.getTime(), "yyyy-MM-dd HH:mm:ss"))
				  .append(field_separator).append(t.getInterfaceIndex())
				  .append(field_separator).append(t.getInterfaceName())
				  .append(field_separator).append(t.getInterfaceIndexNameComb())
				  .append(field_separator).append(t.getIfInOctets())
				  .append(field_separator).append(t.getIfOutOctets())
				  .append(field_separator).append(t.getIfInBW())
				  .append(field_separator).append(t.getIfOutBW())
				  .append(field_separator).append(t.getIfSpeed())
				  .append("\r\n");//end of each record, we have to change line
				next_id++;
			}
			
			// The whole batch is built in memory and written in one go, then flushed before the
			// error check.
			out.write(sb.toString());
			out.flush();
			// PrintWriter records write failures instead of throwing, so checkError is the only
			// way to detect them here.
			if (out.checkError()) {
				throw new IOException("Failed to write " + fileName);
			}
		} catch (IOException e) {
			// Wrapped unchecked so callers of saveAll need no checked exception; the COPY is not
			// attempted.
			throw new IllegalStateException("Could not write interface traffic file " + fileName, e);
		}finally {
			if(out!= null) {
				out.close();
			}
		}
		File file = new File(fileName);
		StringBuffer sql = new StringBuffer("Copy dashboardinterfacetraffic from '")
		.append(file.getAbsolutePath().replaceAll("\\\\", "/")).append("' WITH DELIMITER '|'");
		try {
			copy(sql.toString());
		} finally {
			// The file is deleted once COPY finishes, whether or not it succeeds.
			file.delete();
		}
	}
	
	private Integer getMaxId() {
		return (Integer) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				final String sql = "select max(id) from dashboardinterfacetraffic";
				Query query = session.createSQLQuery(sql);
				List result = query.list();
				Iterator iterator = result.iterator();
				// An empty table gives max(id) as a single null row, so numbering starts at 1.
				Integer next_id = 1;
				while(iterator.hasNext()) {
					Object obj = iterator.next();
					if (obj != null) {
						next_id = (Integer)obj+1;
					}
				}
				return next_id;
			}
		});
	}
	
	private void copy(final String sql) {
		this.getHibernateTemplate().execute(new HibernateCallback() {
			
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createSQLQuery(sql);
				// Returns the row count reported by COPY, which saveAll ignores.
				return query.executeUpdate();
			}
		});
	}
	
}
