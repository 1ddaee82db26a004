/*
 * Runs once when the web application starts. It loads the app config, binds the config's
 * databases, creates the example tables and then stores the session object manager. A failure
 * anywhere in the config or table setup aborts startup with an IllegalStateException.
 */
package com.pellerel.example;

import com.pellerel.database.TDatabase;
import com.pellerel.util.AppConfig;
import com.pellerel.web.SessionObject;
import com.pellerel.web.SessionObjectManager;
import com.pellerel.web.WebDbContext;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Sets up the example web application: the app config of WEB-INF/app.xml in
 * application scope as "appConfig", its databases bound through a
 * WebDbContext, the tables of WEB-INF/example-tables.sql, and the
 * SessionObjectManager as "sessionObjectManager".
 */
public class ExampleStartup implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		ServletContext application = event.getServletContext();
		try {
			AppConfig appConfig = new AppConfig();
			appConfig.setLocation(application.getRealPath("/WEB-INF/app.xml"));
			appConfig.setConfigObject("com.pellerel.database.DbConfig");
			application.setAttribute("appConfig", appConfig);
			// WebDbContext is given the attribute name rather than the object, so the config has
			// to be stored under "appConfig" first, as the line above does.
			WebDbContext context = new WebDbContext(application, "appConfig");

			TDatabase db = context.getDB();
			InputStream in = application.getResourceAsStream("/WEB-INF/example-tables.sql");
			// Each semicolon-separated piece runs as one statement. Blank pieces, such as the one
			// after a final semicolon, are skipped in the loop below.
			String[] statements = new String(in.readAllBytes()).split(";");
			in.close();
			Connection con = db.getConnection();
			Statement st = con.createStatement();
			for (int i = 0; i < statements.length; i++) {
				if (statements[i].trim().length() > 0) {
					st.execute(statements[i]);
				}
			}
			st.close();
			db.freeConnection(con);
		} catch (Exception e) {
			throw new IllegalStateException("ExampleStartup: " + e);
		}
		// This is reached only when the setup above succeeded, because any exception leaves the
		// method through the catch first.
		application.setAttribute(SessionObject.DEFAULT_NAME, new SessionObjectManager());
	}

	public void contextDestroyed(ServletContextEvent event) {
	}
}
