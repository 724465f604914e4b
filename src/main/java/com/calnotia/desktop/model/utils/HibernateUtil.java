package com.calnotia.desktop.model.utils;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Locale;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Builds the Hibernate SessionFactory over the embedded Derby database, configured by
 * hibernate.cfg.xml. The database lives under the user's home, next to the log folder
 * (MainApp.configLogFile), and is created on first use.
 */
public class HibernateUtil {

	private static SessionFactory sessionFactory;

	private static String urlBanco;

	/**
	 * Built on the first call, so the home folder is read at that moment. After shutdown the next
	 * call builds a new factory.
	 */
	public static synchronized SessionFactory getSessionFactory() {
		// The isClosed test also rebuilds a factory that was closed by shutdown.
		if (sessionFactory == null || sessionFactory.isClosed()) {
			String pasta = getPastaBanco();
			(new File(pasta)).mkdirs();
			// Derby writes its own log to the working folder unless told otherwise.
			if (System.getProperty("derby.stream.error.file") == null) {
				System.setProperty("derby.stream.error.file", pasta + "derby.log");
			}
			// Kept for shutdown, which must connect to the same URL without ";create=true".
			urlBanco = "jdbc:derby:" + pasta + "ProTreinoDesktopDB";
			Configuration configuration = new Configuration().configure();
			// The URL set here replaces any URL in hibernate.cfg.xml. create=true makes Derby
			// create the database on first connect.
			configuration.setProperty("hibernate.connection.url", urlBanco + ";create=true");
			sessionFactory = configuration.buildSessionFactory();
		}
		return sessionFactory;
	}

	/**
	 * Closes the factory and shuts the Derby database down, so its files are left consistent.
	 */
	public static synchronized void shutdown() {
		if (sessionFactory != null) {
			sessionFactory.close();
			// Cleared before Derby is shut down, so the next getSessionFactory builds a new
			// factory.
			sessionFactory = null;
			try {
				DriverManager.getConnection(urlBanco + ";shutdown=true");
			} catch (SQLException e) {
				// Derby always answers a shutdown with an exception; 08006 means it went well.
				if (!"08006".equals(e.getSQLState())) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same folder convention as the log files: ".appData" on Linux, "AppData" elsewhere.
	 */
	private static String getPastaBanco() {
		String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
		// "nux" matches "linux". Every other system, macOS included, gets "AppData".
		String appData = os.indexOf("nux") >= 0 ? "/.appData" : "/AppData";
		return System.getProperty("user.home") + appData + "/Local/Acme Software/Database_Pro-Treino_Desktop/";
	}
}
