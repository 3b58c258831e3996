/*
 * Builds a Hibernate Configuration from defaults, injected properties, a data source and model
 * classes contributed through the Eclipse extension registry. It publishes the built factory
 * through a shared DynamicSessionFactory. init registers this bean as a registry listener, and
 * each registry change rebuilds the factory and swaps it into that wrapper. Callers therefore keep
 * one object while new model classes take effect. The extension registry and the wrapper must be
 * injected before any build, and init must run before changes are heard.
 */
package com.telvetor.midas.dao.hibernate.core;

import java.util.Properties;

import javax.sql.DataSource;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.hibernate.ConnectionReleaseMode;
import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.orm.hibernate3.AbstractSessionFactoryBean;
import org.springframework.orm.hibernate3.SpringSessionContext;
import org.springframework.orm.hibernate3.TransactionAwareDataSourceConnectionProvider;

public class LocalSessionFactoryBean extends AbstractSessionFactoryBean implements
		IRegistryChangeListener {

	private static final Logger logger = LoggerFactory
			.getLogger(LocalSessionFactoryBean.class);

	/**
	 * Holds the data source on the current thread only while a build or destroy is running;
	 * finally blocks clear it again.
	 */
	private static final ThreadLocal configTimeDataSourceHolder = new ThreadLocal();

	public static DataSource getConfigTimeDataSource() {
		return (DataSource) configTimeDataSourceHolder.get();
	}

	/**
	 * Needs setExtensionRegister first; events are delivered only for this namespace.
	 */
	public void init() {
		extensionRegister
				.addRegistryChangeListener(this, "com.telvetor.midas.HibernateModule");
	}

	private IExtensionRegistry extensionRegister;
	private Properties hibernateProperties;
	private Configuration configuration;

	public IExtensionRegistry getExtensionRegister() {
		return extensionRegister;
	}

	public void setExtensionRegister(IExtensionRegistry extensionRegister) {
		this.extensionRegister = extensionRegister;
	}

	public void setHibernateProperties(Properties hibernateProperties) {
		this.hibernateProperties = hibernateProperties;
	}

	/**
	 * Creates an empty Properties on first access so callers can add entries, which the next build
	 * then applies.
	 */
	public Properties getHibernateProperties() {
		if (this.hibernateProperties == null) {
			this.hibernateProperties = new Properties();
		}
		return this.hibernateProperties;
	}

	protected SessionFactory buildSessionFactory() {

		Configuration config = new Configuration();

		DataSource dataSource = getDataSource();

		if (dataSource != null) {
			configTimeDataSourceHolder.set(dataSource);
		}

		try {
			// Set connection release mode "on_close" as default.
			config.setProperty(Environment.RELEASE_CONNECTIONS,
					ConnectionReleaseMode.ON_CLOSE.toString());

			if (isExposeTransactionAwareSessionFactory()) {
				// Set the CurrentSessionContext implementation,
				// providing the Spring-managed Session as current Session.
				config.setProperty("hibernate.current_session_context_class",
						SpringSessionContext.class.getName());
			}

			// Added after the defaults, so entries here override the release mode and the session
			// context class.
			if (this.hibernateProperties != null) {
				config.addProperties(hibernateProperties);
			}

			if (dataSource != null) {
				// The transaction-aware provider is used when the flag is set or the data source
				// is already a proxy. Because this is set after the user properties, it overrides
				// any provider given there.
				boolean actuallyTransactionAware = (isUseTransactionAwareDataSource() || dataSource instanceof TransactionAwareDataSourceProxy);
				config.setProperty(
						Environment.CONNECTION_PROVIDER,
						actuallyTransactionAware ? TransactionAwareDataSourceConnectionProvider.class
								.getName()
								: LocalDataSourceConnectionProvider.class
										.getName());
			}

			// Register the Hibernate model classes contributed by extensions.
			IExtension[] hibernateModuleExtentions = getExtensionRegister().getExtensionPoint(
					"com.telvetor.midas.HibernateModule.HibernateExtension").getExtensions();

			Class poClass;
			IExtension extMod;
			IConfigurationElement[] elementConfig;
			for (int i = 0; i < hibernateModuleExtentions.length; i++) {
				extMod = hibernateModuleExtentions[i];
				elementConfig = extMod.getConfigurationElements();

				for (int j = 0; j < elementConfig.length; j++) {
					// createExecutableExtension instantiates the class named by the "class"
					// attribute. Only its runtime class is kept, and addClass loads the mapping
					// file found beside that class.
					poClass = elementConfig[j].createExecutableExtension("class").getClass();
					logger.info(">>>>Adding model class : " + poClass.getName());
					config.addClass(poClass);
				}
			}

			// Stored before the build, so getConfiguration returns it even when building the
			// factory then fails.
			this.configuration = config;

			SessionFactory sf = config.buildSessionFactory();

			if (sf != null) {
				dynamicSessionFactory.setSessionFactory(sf);
			}

			// The same wrapper is returned on every build, so the bean exposes one stable object
			// across rebuilds.
			return dynamicSessionFactory;
		} catch (Throwable t) {
			// Any Throwable, including a missing wrapper, ends here. Only its text goes into the
			// message; it is not attached as the cause.
			throw new RuntimeException(
					"Error happened when initializing Hibernate SessionFactory:" + t);
		} finally {
			if (dataSource != null) {
				configTimeDataSourceHolder.set(null);
			}
		}
	}

	/**
	 * Return the Hibernate Configuration object used to build the
	 * SessionFactory. Allows access to configuration metadata stored there
	 * (rarely needed in an application).
	 * 
	 * @throws IllegalStateException
	 *             if the Configuration object has not been initialized yet
	 */
	public final Configuration getConfiguration() {
		// Throws until a build has reached the point where the configuration is stored.
		if (this.configuration == null) {
			throw new IllegalStateException(
					"Configuration not initialized yet");
		}
		return this.configuration;
	}

	@Override
	public void destroy() throws HibernateException {
		// Unregistering first means no registry change can start a rebuild during teardown.
		if (extensionRegister != null) {
			extensionRegister.removeRegistryChangeListener(this);
		}
		DataSource dataSource = getDataSource();
		if (dataSource != null) {
			configTimeDataSourceHolder.set(dataSource);
		}

		try {
			super.destroy();
		} finally {
			if (dataSource != null) {
				configTimeDataSourceHolder.set(null);
			}
		}
	}

	/**
	 * The returned factory is dropped; callers see the rebuild through the wrapper swap. A failed
	 * build throws out of the listener before the swap, so the old delegate stays in place.
	 */
	public void registryChanged(IRegistryChangeEvent event) {

		logger.info("Pojo class is changed!");
		buildSessionFactory();
	}

	/**
	 * Shared wrapper that every build fills; it must be injected before the first build.
	 */
	private DynamicSessionFactory dynamicSessionFactory;

	public void setDynamicSessionFactory(
			DynamicSessionFactory dynamicSessionFactory) {
		this.dynamicSessionFactory = dynamicSessionFactory;
	}

}
