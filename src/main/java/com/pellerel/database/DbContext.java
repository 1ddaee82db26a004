package com.pellerel.database;

import com.pellerel.util.AppConfig;
import com.pellerel.util.Debugger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * this class is is used to establish a JNDI context bound to the
 * TDatabase objects of a DbConfig.
 */
public class DbContext {
  // fields
  private String appName;
  private Hashtable databases;
  private DbConfig dbConfig;
  private AppConfig appConfig;
  private boolean silentMode;

  //ctors
  public DbContext() {
    super();
  }

  /**
   * this form of the ctor uses the appConfig object passed in for database
   * and application identification.
   */
  public DbContext(AppConfig appConfig) throws NamingException {
    this(appConfig, false);
  }

  /**
   * this form of the ctor uses the appConfig object passed in for database
   * and application identification.
   */
  public DbContext(AppConfig appConfig, boolean silent) throws NamingException {
    // Set before setContext so getDatabases honours it; the DbConfig/String constructor leaves it
    // false.
    silentMode = silent;
    this.appConfig = appConfig;

    if (this.appConfig == null) {
      throw new IllegalStateException("DbContext:<init>:Property app config must not be null.");
    }

    dbConfig = (DbConfig)this.appConfig.getConfigObject("DbConfig");

    if (dbConfig == null) {
      throw new IllegalStateException("DbContext:<init>:Property db config must not be null.");
    }

    appName = this.appConfig.getAppName();
    if (appName == null) {
      throw new IllegalStateException("DbContext:<init>:Property app config must have a non-null app name.");
    }

    setContext();

  }

  /**
   * this form of the ctor uses your dbconfig object and name
   */
  public DbContext(DbConfig dbConfig, String appName) throws NamingException {
    this.dbConfig = dbConfig;

    if (this.dbConfig == null) {
      throw new IllegalStateException("DbContext:<init>:Property db config must not be null.");
    }

    this.appName = appName;
    if (this.appName == null) {
      throw new IllegalStateException("DbContext:<init>:Property app config must have a non-null app name.");
    }

    setContext();

  }

  /**
   * sets the jndi Context with a new context
   */
  private void setContext() throws NamingException {

    Debugger.debug(1, "DbContext: ", "setting Context");

    Context ctx = null;
    if (databases == null) {
      // This changes the silent mode of the shared DbConfig, which other users of it will also
      // see.
      dbConfig.setSilentMode(silentMode);
      databases = dbConfig.getDatabases();
      if (databases == null) {
        throw new NullPointerException("DbContext:setContext(): TDatabase object is null.\n Please check that DbConfig set.");
      }
    }

    try {
      ctx = new InitialContext();
    } catch (NamingException e) {
      // The new exception drops the original cause and its message.
      throw new NamingException("DbContext:setContext(): caught while building Context");
    }

    TDatabase db = null;
    String dbName = null;

    Debugger.debug(1, "DbContext: ", "about to bind " + databases.size() + " data sources into JNDI");
    Enumeration eles = databases.keys();
    while (eles.hasMoreElements()) {
      dbName = (String)eles.nextElement();

      //if the name is null then something went wrong above
      if (dbName == null) {
        throw new NullPointerException("DbContext:setContext(): TDatabase name is null.\n It may be an XML file problem.");
      }

      // bind this app name
      try {
        Debugger.debug(1, "DbContext", "binding java:comp/env/appName as " + appName);
        // Rebinding is repeated for every database but always writes the same value; with no
        // databases, appName is never bound.
        ctx.rebind("java:comp/env/appName", appName);
      } catch (NamingException e) {
        throw new NamingException("DbContext:setContext(): caught while binding appName: " + appName);
      }

      // bind this db
      db = (TDatabase)databases.get(dbName);
      try {
        Debugger.debug(1, "DbContext", "binding database with name " + dbName + " as " + appName + "/" + dbName);
        // rebind replaces any earlier binding under this name instead of failing.
        ctx.rebind(appName + "/" + dbName, db);
      } catch (NamingException e) {
        throw new NamingException("DbContext:setContext(): caught while binding db as: " + appName + "/" + dbName);
      }
    }

  }

  /**
   * Looks up the named database (the default one if dbName is null)
   * and returns its connection info. Does the work for both
   * getUrlUserPasswd methods.
   * @return List with connection info as follows:
   * 0: url
   * 1: user
   * 2: password.
   */
  private List getUrlUserAndPasswd(String dbName) {
    List infoVec = new ArrayList();
    TLocalDatabase db = null;
    try {
      if (dbName == null) {
        // The cast assumes the config holds only TLocalDatabase instances, which is all DbConfig
        // creates.
        db = (TLocalDatabase)dbConfig.getDB();
      } else {
        db = (TLocalDatabase)dbConfig.getDB(dbName);
      }
    } catch (Exception e) {
      throw new RuntimeException("DbContext: getUrlUserPasswd(): An Exception " +
        "was caught, error is: " + e.toString());
    }

    if (db == null) {
      throw new IllegalArgumentException("DbContext: getUrlUserPasswd(): no database " +
        "with given name was found, or no database at all in DbConfig object to get " +
        "url, user and password info from.");
    }

    infoVec.add(db.getUrl());
    infoVec.add(db.getUser());
    // The password is returned in plain text, so callers must keep it out of logs.
    infoVec.add(db.getPassword());

    return infoVec;
  }

  /**
   * returns the default TDatabase.
   */
  public TDatabase getDB() throws SQLException, ClassNotFoundException{
    return dbConfig.getDB();
  }

  /**
   * returns the TDatabase with the given name, or null if there is none.
   */
  public TDatabase getDB(String dbName) throws SQLException, ClassNotFoundException{
    return dbConfig.getDB(dbName);
  }

  /**
   * Returns the connection information of the default database.
   *
   * @return List with connection info as follows:
   * 0: url
   * 1: user
   * 2: password.
   */
  public List getUrlUserPasswd() {
    return getUrlUserAndPasswd(null);
  }

  /**
   * Returns the connection information of the named database.
   *
   * @return List with connection info as follows:
   * 0: url
   * 1: user
   * 2: password.
   */
  public List getUrlUserPasswd(String dbName) {
    return getUrlUserAndPasswd(dbName);
  }

  public void close() {
    dbConfig.closeDatabases();
  }

}
