/*
 * Builds a Hibernate session factory from the model classes listed in plugin.xml against the local
 * PostgreSQL database, then runs queries of four DAOs over a small graph of map, network, device,
 * connector, alarm, bandwidth rule and report. The DAOs share the one factory, so inside the
 * transaction they all use its single session, and objects saved through one DAO are seen by the
 * queries of the others.
 */
package com.telvetor.midas.core.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvetor.midas.core.bean.event.EventViewParam;
import com.telvetor.midas.core.pojo.devicemgmt.Connector;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.pojo.devicemgmt.Map;
import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;
import com.telvetor.midas.core.pojo.devicemgmt.MappedComponent;
import com.telvetor.midas.core.pojo.devicemgmt.Network;
import com.telvetor.midas.core.pojo.customicons.DeviceType;
import com.telvetor.midas.core.pojo.event.Alarm;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthControl;
import com.telvetor.midas.core.pojo.portmgmt.BandwidthSetScalar;
import com.telvetor.midas.core.pojo.report.InventoryListViewReports;
import com.telvetor.midas.core.pojo.report.ReportParam;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.PostgreSQLDialect;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// The model classes of plugin.xml against PostgreSQL (scripts/postgres.sh), schema by update, as
// LocalSessionFactoryBean adds them; the rows written are rolled back.
public class HibernateMappingTest {

	@Test
	public void pluginModelsMapAndTheDaoQueriesRunOnThem() throws Exception {
		// With HBM2DDL_AUTO set to update, Hibernate creates or alters tables to fit the mappings
		// but does not drop existing ones, so the test can run on a database the program also
		// uses.
		Configuration cfg = new Configuration()
				.setProperty(Environment.DIALECT, PostgreSQLDialect.class.getName())
				.setProperty(Environment.DRIVER, "org.postgresql.Driver")
				.setProperty(Environment.URL, "jdbc:postgresql://127.0.0.1:5432/midas")
				.setProperty(Environment.USER, "midas")
				.setProperty(Environment.PASS, "midas")
				.setProperty(Environment.HBM2DDL_AUTO, "update");
		NodeList models = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/resources/plugin.xml")).getElementsByTagName("model");
		for (int i = 0; i < models.getLength(); i++) {
			// addClass reads each class's mapping from the .hbm.xml resource beside it, so a model
			// listed in plugin.xml without that file fails here, before any query runs.
			cfg.addClass(Class.forName(((Element) models.item(i)).getAttribute("class")));
		}
		SessionFactory sf = cfg.buildSessionFactory();
		final DeviceMgmtDaoHibernate devices = new DeviceMgmtDaoHibernate();
		final AlarmDaoHibernate alarms = new AlarmDaoHibernate();
		final BandwidthControlDaoHibernate bandwidth = new BandwidthControlDaoHibernate();
		final ReportsDaoImpl reports = new ReportsDaoImpl();
		devices.setSessionFactory(sf);
		alarms.setSessionFactory(sf);
		bandwidth.setSessionFactory(sf);
		reports.setSessionFactory(sf);
		try {
			// The TransactionTemplate binds one session to this thread, and the HibernateTemplate
			// of each DAO joins it rather than opening its own.
			new TransactionTemplate(new HibernateTransactionManager(sf)).execute(new TransactionCallbackWithoutResult() {
				protected void doInTransactionWithoutResult(TransactionStatus status) {
					status.setRollbackOnly();
					Map map = new Map("mapping test");
					DeviceType type = DeviceType.newDeviceType("mapping test");
					Network net = new Network();
					Device dev = new Device();
					dev.setDeviceType(type);
					dev.setParentComponent(net);
					Connector link = new Connector();
					link.setSource(dev);
					link.setDest(net);
					// Saved in this order so that the map, the device type and the network exist
					// before the device and connector that refer to them.
					for (Object o : new Object[] { map, type, net, dev, link }) {
						devices.save(o);
					}
					// Each component is linked to the map both by a saved MappedComponent and in
					// the map's member set, so the map in memory agrees with the rows the queries
					// read.
					for (MapComponent c : new MapComponent[] { net, dev, link }) {
						MappedComponent mc = new MappedComponent();
						mc.setMap(map);
						mc.setComponent(c);
						map.getMembers().add(mc);
						devices.save(mc);
					}
					// one table for the component classes, told apart by the code's instanceof
					assertEquals(Arrays.asList(dev), devices.getComponentsByMap(map.getId(), net.getId(), true));
					// With 0 as the network id, only the network, which has no parent, comes back;
					// in both calls the connector is left out.
					assertEquals(Arrays.asList(net), devices.getComponentsByMap(map.getId(), 0, true));
					assertEquals(link, devices.getInterfaceByGatewayAndSubnet(dev, net));
					assertEquals(1, devices.countSubDeviceByMapAndNetworkId(map.getId(), net.getId()));

					Alarm alarm = new Alarm();
					alarm.setDeviceId(dev.getId());
					alarm.setStatus((byte) 1);
					alarms.save(alarm);
					EventViewParam param = new EventViewParam();
					param.setStatus((byte) 1);
					param.setCurrentMapId(map.getId());
					// The alarm holds only a device id, so a count of 1 for the map shows that the
					// query reaches the map through the device's membership.
					assertEquals(1, alarms.getAmountByCondition(param));

					// port rules join their scalar by the device id
					BandwidthSetScalar scalar = new BandwidthSetScalar();
					scalar.setDeviceId(dev.getId());
					BandwidthControl rule = new BandwidthControl();
					rule.setPort(1);
					rule.setSetting(scalar);
					bandwidth.save(scalar);
					bandwidth.save(rule);
					assertEquals(Arrays.asList(rule), bandwidth.findAllBandwidthTable(dev.getId()));
					// Port 2 has no rule, so asking for ports 1 and 2 still yields just the one
					// rule.
					assertEquals(Arrays.asList(rule), bandwidth.findByPorts(dev.getId(), Arrays.asList(1, 2)));

					InventoryListViewReports report = new InventoryListViewReports();
					report.setMap(map);
					reports.save(report);
					ReportParam byType = new ReportParam();
					byType.setMapId(map.getId());
					byType.setTypeId("1");
					List<?> found = reports.getReportListByMapWithoutPaging(byType);
					// The identity check holds because the session returns the instance it already
					// holds for that row rather than a new copy.
					assertTrue(found.size() == 1 && found.get(0) == report);
				}
			});
		} finally {
			sf.close();
		}
	}
}
