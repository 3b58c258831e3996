/*
 * Bulk-loads DashboardDeviceCPU samples into the dashboarddevicecpu table. saveAll writes the
 * records as pipe-delimited lines to a timestamped temp file under the data path, numbering them
 * from getMaxId. It then hands the file to copy, which runs a PostgreSQL COPY through a native
 * query, and deletes the file afterwards. Because ids are assigned here rather than by Hibernate,
 * each row's id is the previous maximum plus its position in the collection.
 */
package com.telvetor.midas.core.dao.hibernate;

import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.common.util.SystemUtil;
import com.telvetor.midas.core.dao.DashboardDeviceCPUHibDao;
import com.telvetor.midas.core.pojo.dashboard.DashboardDeviceCPU;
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

public class DashboardDeviceCPUHibDaoImpl extends BaseDaoImpl implements DashboardDeviceCPUHibDao {

	@Override
	public void saveAll(Collection<DashboardDeviceCPU> cpus) {
		final String field_separator = "|";
		// The directory is created on first use; mkdirs also creates any missing parent
		// directories.
		String path = SystemUtil.getDataPath()+File.separator+"devicecpu"+File.separator+"temp";
		File dirPath = new File(path);
		if(!dirPath.exists()) {
			dirPath.mkdirs();
		}
		String fileName = path+File.separator+"devicecpu_"+DateUtil.format(new Date(), "yyyyMMddHHmmss")+".txt";
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true)));
			StringBuffer sb = new StringBuffer("");
			// Example: if the table's largest id is 41, three samples get ids 42, 43 and 44.
			Integer next_id = getMaxId();
			for(DashboardDeviceCPU cpu :cpus) {
				sb.append(next_id)
				  .append(field_separator).append(cpu.getDevice())
				  .append(field_separator).append(DateUtil.format(cpu.getTime(), "yyyy-MM-dd HH:mm:ss"))
				  .append(field_separator).append(cpu.getValue())
				  .append("\r\n");//end of each record, we have to change line
				next_id++;
			}
			out.write(sb.toString());
			out.flush();
			// PrintWriter does not throw on write failures, so its error flag is checked and
			// turned into an IOException.
			if (out.checkError()) {
				throw new IOException("Failed to write " + fileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (out != null) {
				out.close();
				out = null;
			}
			// Removes the partial file so no incomplete data is left behind; the error is then
			// rethrown unchecked and the COPY never runs.
			new File(fileName).delete();
			throw new RuntimeException(e);
		}finally {
			if(out!= null) {
				out.close();
			}
		}
		File file = new File(fileName);
		StringBuffer sql = new StringBuffer("Copy dashboarddevicecpu from '")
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
				final String sql = "select max(id) from dashboarddevicecpu";
				Query query = session.createSQLQuery(sql);
				List result = query.list();
				Iterator iterator = result.iterator();
				// max(id) over an empty table yields one null row, which leaves the starting id at
				// 1.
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
				return query.executeUpdate();
			}
		});
	}

}
