package com.pellerel.database;

import com.pellerel.util.Debugger;
import com.pellerel.xml.InitXml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Reads Database elements from the config XML, loads their JDBC drivers and lazily creates one
 * TLocalDatabase per id, cached in _databases.
 */
public class DbConfig implements InitXml {

  private Hashtable _databases = null;                  // hastable keyed by db id, w/ locally used db objects
  private Hashtable _dbDataTable = null;                // hastable keyed by db id, w/ Element objects used to create local db objects
  private ArrayList _drivers = null;
  private Element _defaultDbElement = null;             // first Database element, used as the default db
  private boolean silentMode;
  private HashMap successes;
  private HashMap failures;

  public static final String OBJECT_TAG = "DBConfig";
  public static final String DATABASE_TAG = "Database";

  public DbConfig() {
    super();
  }

  private TDatabase createDatabase(Element ele, String id) throws ClassNotFoundException, SQLException {
    TLocalDatabase db=null;
    String driver, url, user, passwd;
    int pool, expand, maxCon, lockTimeOut, increment;
    int connectionWaitTimeout, maxConnectAttempts, maxIdle;
    int currIndex = 0;

    // Child nodes are read by position, not by name: Driver must come first, then Pool, and the
    // Pool's first element child must hold Url, User and Passwd in that order. Only one whitespace
    // text node is skipped before each element, so comments or extra text break the walk.
    ele.normalize();
    // db elements hierarchy
    // "Database" > "Driver"
    //            > "Pool"   > "Url"
    //                       > "User"
    //                       > "Passwd"
    Node sub = null;
    NodeList children = ele.getChildNodes();
    Node curr = children.item(currIndex);

    //advance to next non-text child
    if (curr.getNodeName().equals("#text")) {
      currIndex++;
      curr = children.item(currIndex);
    }

    // These checks only print a message; the dereference below still throws NullPointerException
    // when they fire.
    if (curr == null) {
      System.out.println("driver node null");
    } else if (curr.getFirstChild() == null) {
      System.out.println("driver 1st child null");
    } else if (curr.getFirstChild().getNodeValue() == null) {
      System.out.println("driver 1st child value null");
    }

    driver = curr.getFirstChild().getNodeValue();
    loadDriver(driver);

    currIndex++;
    curr = children.item(currIndex);
    if (curr.getNodeName().equals("#text")) {
      currIndex++;
      curr = children.item(currIndex);
    }
    Element poolEle = (Element)curr;

    // get the Pool parms
    pool = Integer.parseInt(poolEle.getAttribute("initial"));
    expand = Integer.parseInt(poolEle.getAttribute("growth"));
    String param = poolEle.getAttribute("maximum");
    maxCon = (param.length() > 0) ? Integer.parseInt(param) : TDBConnectionPool.DEFAULT_MAX_SIZE;
    param = poolEle.getAttribute("connection-wait-timeout");
    connectionWaitTimeout = (param.length() > 0) ? Integer.parseInt(param) : TDBConnectionPool.DEFAULT_CON_WAIT_TIMEOUT;
    param = poolEle.getAttribute("max-connect-attempts");
    maxConnectAttempts = (param.length() > 0) ? Integer.parseInt(param) : TDBConnectionPool.DEFAULT_MAX_CON_ATTEMPTS;
    param = poolEle.getAttribute("max-idle");
    maxIdle = (param.length() > 0) ? Integer.parseInt(param) : TDBConnectionPool.DEFAULT_MAX_IDLE;
    param = poolEle.getAttribute("lock-timeout");
    lockTimeOut = (param.length() > 0) ? Integer.parseInt(param) : 0;
    param = poolEle.getAttribute("seqtab-increment");
    increment = (param.length() > 0) ? Integer.parseInt(param) : 0;

    sub = poolEle.getFirstChild();

    // advance to next non-text child
    if (sub.getNodeName().equals("#text")) {
      sub = sub.getNextSibling();
    }

    // get the database values
    NodeList conVals = sub.getChildNodes();

    int attrIndex = 0;

    sub = conVals.item(attrIndex);
    //advance to next non-text child
    if (sub.getNodeName().equals("#text")) {
      attrIndex++;
      sub = conVals.item(attrIndex);
    }

    url = sub.getFirstChild().getNodeValue();

    attrIndex++;
    sub = conVals.item(attrIndex);
    //advance to next non-text child
    if (sub.getNodeName().equals("#text")) {
      attrIndex++;
      sub = conVals.item(attrIndex);
    }
    user = sub.getFirstChild().getNodeValue();

    attrIndex++;
    sub = conVals.item(attrIndex);
    //advance to next non-text child
    if (sub.getNodeName().equals("#text")) {
      attrIndex++;
      sub = conVals.item(attrIndex);
    }
    passwd = sub.getFirstChild().getNodeValue();

    Debugger.debug(1, this.getClass().getName(),
      driver + "\n" +
      url + "\n" +
      "User: " + user + "\n" +
      "Pass: " + "****" + "\n" +
      "Pool: " + pool + "\n" +
      "Expand: " + expand + "\n" +
      "Maximum: " + maxCon + "\n" +
      "Connection Wait Timeout: " + connectionWaitTimeout + "\n" +
      "Max Connection Attempts: " + maxConnectAttempts + "\n" +
      "Max Idle: " + maxIdle + "\n" +
      "Lock Timeout: " + lockTimeOut + "\n" +
      "Seqtab Increment: " + increment);

    db = new TLocalDatabase(url, user, passwd, id, pool, expand, maxCon, connectionWaitTimeout, maxConnectAttempts, maxIdle, lockTimeOut, increment);

    // Caching here means a later getDB for the same id returns this instance instead of building a
    // new pool.
    _databases.put(id, db);
    return db;

  }

  /**
   * build the set of db's and their data and build and store the name of the driver
   * we will use to 'get' connections to those db's
   */
  private void initialize(Document dbXml) throws ClassNotFoundException {
    if (_databases == null) _databases = new Hashtable();
    if (_dbDataTable == null) _dbDataTable = new Hashtable();
    // Init may run more than once; existing tables are kept, so a duplicate id is overwritten by
    // the later element.
    if (_drivers == null) _drivers = new ArrayList();

    int numFound = 0;
    NodeList listOfData = dbXml.getElementsByTagName(DATABASE_TAG);
    numFound = listOfData.getLength();
    Debugger.debug(1, "DbConfig: ", "found " + numFound + " " + DATABASE_TAG + " nodes in config xml file.");
    for (int i=0; i<numFound; i++) {
        Element ele = (Element)listOfData.item(i);
        String id = ele.getAttribute("id");
        _dbDataTable.put(id, ele);
        // The first Database element in document order becomes the default for getDB().
        if (i == 0) {
          _defaultDbElement = ele;
        }
        // get the driver down there...
        Node data = ele.getElementsByTagName("Driver").item(0);
        // Drivers load eagerly at init so a missing class fails startup instead of the first
        // connection attempt.
        String driver = ((Text)data.getFirstChild()).getData() ;
        loadDriver(driver);
    }
    Debugger.debug(1, "DbConfig: ", "loaded " + numFound + " db's data and driver classes.");
  }

  /**
   * load the provided driver name
   */
  private void loadDriver(String driver) throws ClassNotFoundException {
    // load and register the jdbc driver class only if we haven't loaded it before
    if (_drivers.contains(driver) == false) {
        // Class.forName registers the driver with DriverManager; _drivers stops a class name from
        // being loaded more than once.
        Class.forName(driver) ;
        _drivers.add(driver);
    }
  }

  /**
   * return a NodeList with information about a db pool connection
   */
  private NodeList getConnectionNodeList(Element ele) {
    // db elements hierarchy
    // "Database" > "Driver"
    //            > "Pool"   > "Url"
    //                       > "User"
    //                       > "Passwd"
    int currIndex = 0;
    Node curr = null;
    ele.normalize();
    NodeList children = ele.getChildNodes();
    curr = children.item(currIndex);
    //advance to next element child
    if (curr.getNodeName().equals("#text")) {
      currIndex++;
      curr = children.item(currIndex);
    }

    currIndex++;
    curr = children.item(currIndex);
    if (curr.getNodeName().equals("#text")) {
      currIndex++;
      curr = children.item(currIndex);
    }
    Element pool = (Element)curr;
    Node sub = pool.getFirstChild();
    // advance to next non-text child
    if (sub.getNodeName().equals("#text")) {
      sub = sub.getNextSibling();
    }
    // get and return the database values
    return sub.getChildNodes();

  }

  /**
   * build a string with database info from the provided NodeList
   */
  private String buildDbInfo(NodeList conVals) {
    String url, user, passwd;
    // db elements hierarchy
    // "Url"
    // "User"
    // "Passwd"
    int currIndex = 0;
    Node sub = null;

    //get url
    sub = conVals.item(currIndex);
    //advance to next non-text child
    if (sub.getNodeName().equals("#text")) {
      currIndex++;
      sub = conVals.item(currIndex);
    }
    url = sub.getFirstChild().getNodeValue();

    //get user
    currIndex++;
    sub = conVals.item(currIndex);
    //advance to next non-text child
    if (sub.getNodeName().equals("#text")) {
      currIndex++;
      sub = conVals.item(currIndex);
    }
    user = sub.getFirstChild().getNodeValue();

    //get passwd
    currIndex++;
    sub = conVals.item(currIndex);
    //advance to next non-text child
    if (sub.getNodeName().equals("#text")) {
      currIndex++;
      sub = conVals.item(currIndex);
    }
    passwd = sub.getFirstChild().getNodeValue();

    StringBuffer dbString = new StringBuffer();
    dbString.append(url);
    dbString.append("~");
    dbString.append(user);
    dbString.append("~");
    dbString.append(passwd);
    // The result joins url, user and password with "~"; a value that itself holds "~" cannot be
    // split apart again.
    return dbString.toString();
  }

  /**
   * add the given db's data to the map of successes
   */
  private void addSuccess(String id, Element dbElem) {
    if (successes == null) {
      successes = new HashMap();
    }
    String info = buildDbInfo(getConnectionNodeList(dbElem));
    successes.put(id, info);
    // info holds the password, so only the id is logged
    Debugger.debug(1, this.getClass().getName(), "\nConn Pool Creation Succeeded: " + id);
  }

  /**
   * add the given db's data to the map of failures
   */
  private void addFailure(String id, Element dbElem) {
    if (failures == null) {
      failures = new HashMap();
    }

    String info = buildDbInfo(getConnectionNodeList(dbElem));
    failures.put(id, info);
    // info holds the password, so only the id is logged
    Debugger.debug(1, this.getClass().getName(), "\nConn Pool Creation Failed: " + id);
  }

  /**
   * Returns null for an unknown id. Throws NullPointerException if init has not run, because the
   * tables are still null.
   */
  public TDatabase getDB(String dbName) throws ClassNotFoundException, SQLException {
    // we already have a locally used db object stored away
    if (_databases.containsKey(dbName)) {
      return (TDatabase)_databases.get(dbName);
    }

    // no db info to create local db
    if (!_dbDataTable.containsKey(dbName)) {
      return null;
    }

    // we'll create a local db object stored away and return it to the caller
    return createDatabase((Element)_dbDataTable.get(dbName), dbName);
  }

  public TDatabase getDB() throws ClassNotFoundException, SQLException {
    // no db info to create local db
    if (_defaultDbElement == null) {
      return null;
    }
    String defaultDbName = _defaultDbElement.getAttribute("id");
    // we already have a locally used db object stored away
    if (_databases.containsKey(defaultDbName)) {
      return (TDatabase)_databases.get(defaultDbName);
    }

    // we'll create a local db object stored away and return it to the caller
    return createDatabase(_defaultDbElement, defaultDbName);
  }

  /**
   * Initializes this object from the application xml config Document.
   */
  public void init(Document dbXml) {
    try {
      initialize(dbXml);
    } catch (ClassNotFoundException e) {
      throw new RuntimeException("DbConfig: init():  caught ClassNotFoundException" +
        " while loading DB driver(s):/n" + e.getMessage());
    }
  }

  /**
   * this method will create pooled connections to all of the TDatabases
   */
  public Hashtable getDatabases() {

    // if we have already created every pool, just return them
    if (_databases.size() >= _dbDataTable.size()) {
        return _databases;
    }

    //loop through available db's and create the pools not built yet
    Element element = null;
    boolean exceptionCaught = false;
    String errorMessage = "no error message";
    // Hashtable enumeration order is unspecified, so the order pools are created in, and which one
    // fails first, is not fixed.
    Enumeration eles = _dbDataTable.elements();
    int size = _dbDataTable.size();
    Debugger.debug(1, "DbConfig: ", "creating " + size + " TDatabases.");
    while (eles.hasMoreElements()) {
      exceptionCaught = false;
      element = (Element) eles.nextElement();
      String dbId = element.getAttribute("id");
      // a pool getDB already built is kept
      if (_databases.containsKey(dbId)) {
        continue;
      }
      try {
        createDatabase(element, dbId);
        addSuccess(dbId, element);
      } catch (SQLException e) {
        exceptionCaught = true;
        errorMessage = "DbConfig:getDatabases(): caught SQLException " +
          "while creating database with tag: " + dbId +
          ".  Message was: " + e.getMessage();
      } catch (ClassNotFoundException e) {
        exceptionCaught = true;
        errorMessage = "DbConfig:getDatabases(): caught ClassNotFoundException " +
          "while creating database with tag: " + dbId +
          ".  Message was: " + e.getMessage();
      }

      // In silent mode a failure is recorded and the loop goes on; otherwise the first failure
      // aborts with a RuntimeException, leaving any earlier pools open.
      if (exceptionCaught == true) {
        if (silentMode == false) {
          throw new RuntimeException(errorMessage);
        } else {
          addFailure(dbId, element);
        }
      }

    }
    return _databases;
  }

  public void closeDatabases() {
    Enumeration dbs = _databases.elements();
    TDatabase db = null;
    for (;dbs.hasMoreElements();) {
      db = (TDatabase)dbs.nextElement();
      db.close();
    }
  }

  public void setSilentMode(boolean silent) {
    silentMode = silent;
  }

  /**
   * Both maps stay null until a first success or failure is recorded.
   */
  public HashMap getSuccessfulDbs() {
    return successes;
  }
  public HashMap getFailedDbs() {
    return failures;
  }

}
