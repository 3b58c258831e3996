/*
 * Puts a swappable Hibernate SessionFactory behind one fixed object. Callers hold this wrapper
 * while the real factory underneath can be replaced at runtime. Every SessionFactory method
 * forwards to whichever delegate is current at the moment of the call. Only the setter takes a
 * lock; readers rely on the volatile field. Until setSessionFactory has run once, the field is
 * null and every forwarding call fails with a NullPointerException.
 */
package com.telvetor.midas.dao.hibernate.core;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.Reference;

import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.classic.Session;
import org.hibernate.engine.FilterDefinition;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.metadata.CollectionMetadata;
import org.hibernate.stat.Statistics;

public class DynamicSessionFactory implements SessionFactory {

	/**
	 * Serialization version id, needed because the SessionFactory contract is serializable.
	 */
	private static final long serialVersionUID = 189315702442458742L;

	/**
	 * Volatile so that a forwarding call on any thread sees the most recently set delegate without
	 * locking. It is null until the first set.
	 */
	private volatile SessionFactory _sf;

	/**
	 * Synchronized so that two concurrent swaps cannot both read the same old delegate, which
	 * would leave one replaced factory never closed.
	 */
	public synchronized void setSessionFactory(SessionFactory sf) {
		// The replaced factory is closed after the new one goes in, which releases its caches and
		// connection resources. The argument is not null-checked: passing null closes the current
		// factory and leaves later calls failing.
		SessionFactory old = _sf;
		_sf = sf;
		if (old != null) {
			old.close();
		}
	}

	@Override
	public Reference getReference() throws NamingException {
		return _sf.getReference();
	}

	/**
	 * Closes the current delegate but keeps the reference, so isClosed reports true until a new
	 * factory is set.
	 */
	@Override
	public void close() throws HibernateException {
		_sf.close();
	}

	@Override
	public void evict(Class arg0, Serializable arg1) throws HibernateException {
		_sf.evict(arg0, arg1);
	}

	@Override
	public void evict(Class arg0) throws HibernateException {
		_sf.evict(arg0);
	}

	@Override
	public void evictCollection(String arg0, Serializable arg1)
			throws HibernateException {
		_sf.evictCollection(arg0, arg1);
	}

	@Override
	public void evictCollection(String arg0) throws HibernateException {
		_sf.evictCollection(arg0);
	}

	@Override
	public void evictEntity(String arg0, Serializable arg1)
			throws HibernateException {
		_sf.evictEntity(arg0, arg1);
	}

	@Override
	public void evictEntity(String arg0) throws HibernateException {
		_sf.evictEntity(arg0);
	}

	@Override
	public void evictQueries() throws HibernateException {
		_sf.evictQueries();
	}

	@Override
	public void evictQueries(String arg0) throws HibernateException {
		_sf.evictQueries(arg0);
	}

	@Override
	public Map getAllClassMetadata() throws HibernateException {
		return _sf.getAllClassMetadata();
	}

	@Override
	public Map getAllCollectionMetadata() throws HibernateException {
		return _sf.getAllCollectionMetadata();
	}

	@Override
	public ClassMetadata getClassMetadata(Class arg0) throws HibernateException {
		return _sf.getClassMetadata(arg0);
	}

	@Override
	public ClassMetadata getClassMetadata(String arg0) throws HibernateException {
		return _sf.getClassMetadata(arg0);
	}

	@Override
	public CollectionMetadata getCollectionMetadata(String arg0)
			throws HibernateException {
		return _sf.getCollectionMetadata(arg0);
	}

	/**
	 * Resolved against the delegate in place now, so after a swap the current session comes from
	 * the new factory.
	 */
	@Override
	public Session getCurrentSession() throws HibernateException {
		return _sf.getCurrentSession();
	}

	@Override
	public Set getDefinedFilterNames() {
		return _sf.getDefinedFilterNames();
	}

	@Override
	public FilterDefinition getFilterDefinition(String filterName)
			throws HibernateException {
		return _sf.getFilterDefinition(filterName);
	}

	@Override
	public Statistics getStatistics() {
		return _sf.getStatistics();
	}

	@Override
	public boolean isClosed() {
		return _sf.isClosed();
	}

	/**
	 * The field is read once per call, so a session opened just before a swap belongs to the
	 * factory that setSessionFactory then closes.
	 */
	@Override
	public Session openSession() throws HibernateException {
		return _sf.openSession();
	}

	@Override
	public Session openSession(Connection con, Interceptor interceptor) {
		return _sf.openSession(con, interceptor);
	}

	@Override
	public Session openSession(Connection con) {
		return _sf.openSession(con);
	}

	@Override
	public Session openSession(Interceptor interceptor)
			throws HibernateException {
		return _sf.openSession(interceptor);
	}

	@Override
	public StatelessSession openStatelessSession() {
		return _sf.openStatelessSession();
	}

	@Override
	public StatelessSession openStatelessSession(Connection arg0) {
		return _sf.openStatelessSession(arg0);
	}
}
