package com.pellerel.database;

import com.pellerel.util.Debugger;
import com.pellerel.util.TQueue;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * TDBConnectionPool is a pool that will build and keep alive
 * connections for quick retrieval.  The pool grows as needed
 * up to its maximum size, and connections beyond the idle limit
 * are closed when they are freed.  An IllegalStateException is thrown
 * when the maximum size of the pool has been reached and no
 * connection becomes free in time.
 *
 * Extra debugging code in the freeConnection method logs connections
 * that were not checked out or are already in the pool.  The
 * leakFinderList can be used to determine if a connection had been
 * taken out of the pool and never put back.
 *
 * Database types: 1 Oracle, 2 MS SQL Server, 3 Informix,
 * 4 Informix-Online / Informix-SQL, 5 other.
 */
public class TDBConnectionPool {

   public static final int    DEFAULT_INITIAL_SIZE   = 1;
   public static final int    DEFAULT_EXPANSION_SIZE = 1;
   /**
    * Zero means no maximum pool size.
    */
   public static final int    DEFAULT_MAX_SIZE       = 0;

   public static final int    DEFAULT_CON_WAIT_TIMEOUT        = 60;
   public static final int    DEFAULT_MAX_CON_ATTEMPTS        = 3;
   public static final int    DEFAULT_MAX_IDLE                = 0;
   public static final int    DEFAULT_LOCK_TIMEOUT            = 300;
   public static final int    DEFAULT_SEQTAB_INC              = 250;

   private TQueue _connectionPool;

   private int _initialSize;
   private int _expansionSize;
   private int _maxSize;
   private int _conWaitTimeout;
   private int _maxConAttempts;
   /**
    * Zero means no limit on idle connections.
    */
   private int _maxIdle = DEFAULT_MAX_IDLE;  // if zero no limit
   private int _lockTimeout;
   private long _seqtabIncrement;

   private int _dbType;

   private String _dbURL;
   private String _dbUName;
   private String _dbPassWd;
   private String _testQuery;

   private int _allocatedConnections = 0;

   private SQLException _testConnectionException = null;
   private PreparedStatement _pStatement;

   private BufferedWriter debugLog;

   /**
    * SimpleDateFormat is not thread-safe; poolDebugLog is not synchronized, but it is mostly
    * reached from synchronized methods.
    */
   SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");


   private int TEST_FAIL_COUNT = 2;

   private Vector _inUseConnectionVector = new Vector() ;
   private List leakFinderList = new ArrayList();

   // constants and cache used by getNextId

   private static final int SEQTAB_TRIES = 4;
   private static final String LOCK_STRING = "deadlock";
   private static final String LOCK_STRING2 = "Lock";
   private Hashtable seqTabTable;

   /**
    * It sets up the pool with the passed URL.  There are
    * constructors that allow parameters to be overriden.
    *
    * @param url valid JDBC URL to the database
    */
   public TDBConnectionPool(String url) throws ClassNotFoundException, SQLException {
      this(url, DEFAULT_INITIAL_SIZE, DEFAULT_EXPANSION_SIZE);
   }

   /**
    * It sets up the pool with the passed URL.  There are
    * constructors that allow parameters to be overriden.
    *
    * @param url valid JDBC URL to the database
    * @param initialSize the initial size of the pool
    * @param expansionSize is the number of connections to make when
    * the pool has run out
    */
   public TDBConnectionPool(String url, int initialSize, int expansionSize)
      throws ClassNotFoundException, SQLException {

      this(url, null, null, initialSize, expansionSize, DEFAULT_MAX_SIZE,
            DEFAULT_CON_WAIT_TIMEOUT, DEFAULT_MAX_CON_ATTEMPTS, DEFAULT_MAX_IDLE, DEFAULT_LOCK_TIMEOUT, DEFAULT_SEQTAB_INC);
   }

   /**
    * It sets up the pool with the passed URL.  There are
    * constructors that allow parameters to be overriden.
    *
    * @param url valid JDBC URL to the database
    * @param initialSize the initial size of the pool
    * @param expansionSize is the number of connections to make when
    * the pool has run out
    * @param maxSize is the maximum size the pool can become
    */
   public TDBConnectionPool(String url, int initialSize, int expansionSize, int maxSize)
      throws ClassNotFoundException, SQLException {

      this(url, null, null, initialSize, expansionSize, maxSize, DEFAULT_CON_WAIT_TIMEOUT,
			DEFAULT_MAX_CON_ATTEMPTS, DEFAULT_MAX_IDLE, DEFAULT_LOCK_TIMEOUT, DEFAULT_SEQTAB_INC);
   }


   /**
    * It sets up the pool with the passed URL.  There are
    * constructors that allow parameters to be overriden.
    *
    * @param url valid JDBC URL to the database
    * @param userName the login user name
    * @param password the user's password
    */
   public TDBConnectionPool(String url, String userName, String passWord) throws
      ClassNotFoundException, SQLException {
      this(url, userName, passWord, DEFAULT_INITIAL_SIZE,
              DEFAULT_EXPANSION_SIZE, DEFAULT_MAX_SIZE, DEFAULT_CON_WAIT_TIMEOUT,
					DEFAULT_MAX_CON_ATTEMPTS, DEFAULT_MAX_IDLE, DEFAULT_LOCK_TIMEOUT, DEFAULT_SEQTAB_INC);
   }


   /**
    * It sets up the pool with the passed parameter values.  Defaults will be set for
    * lockTimeout and seqtabIncrement when 0 is passed.
    *
    * @param url valid JDBC URL to the database
    * @param userName the login user name
    * @param password the user's password
    * @param initialSize the initial size of the pool
    * @param expansionSize is the number of connections to make when
    * the pool has run out
    * @param maxSize is the maximum size the pool can become
    * @param conWaitTimeout is the maximum time 'in secs' to wait when checking out a connection
    * @param maxConAttempts is the maximum number of times to try and check out a connection
    * @param maxIdle is the maximum number of connection to keep in the pool
    */
   public TDBConnectionPool(String url,
      String userName,
      String passWord,
      int initialSize,
      int expansionSize,
      int maxSize,
      int conWaitTimeout,
      int maxConAttempts,
      int maxIdle,
      int lockTimeout,
      int    seqtabIncrement
      ) throws ClassNotFoundException, SQLException {


      Debugger.debug(3, getClass().getName() +
              ":<ctor>",
              "Creating connection pool.");


      try {
         debugLog = new BufferedWriter(new FileWriter("connectionPoolLog.txt", true));
         poolDebugLog("pool created");
      } catch (IOException e ) {
         System.out.println("CONNECTION POOL LOG ERROR " + e.getMessage());
         e.printStackTrace();
      }


      // Create a queue to store connections

      _connectionPool = new TQueue();

      _dbURL = url;
      _dbUName = userName;
      _dbPassWd = passWord;
      _initialSize = initialSize;
      _expansionSize = expansionSize;
      _maxSize = maxSize;

      // Stored in milliseconds because it is passed straight to wait; 60 seconds becomes
      // 60000.
      _conWaitTimeout = conWaitTimeout * 1000;  // Convert from seconds to milliseconds.

      _maxConAttempts = maxConAttempts;
      _maxIdle = maxIdle;
      // Zero means the default of 300 seconds. The value ends in milliseconds, so the default
      // becomes 300000, and it is passed as-is to SET LOCK_TIMEOUT.
      _lockTimeout = (lockTimeout == 0) ? DEFAULT_LOCK_TIMEOUT : lockTimeout;
      _lockTimeout = _lockTimeout * 1000;  // Convert from seconds to milliseconds.

      // Zero selects the default increment of 250, so each SEQTAB reservation spans 250 IDs unless
      // configured otherwise.
      _seqtabIncrement = (seqtabIncrement == 0) ? DEFAULT_SEQTAB_INC : seqtabIncrement;

      // Create connections and put them in the queue

      for (int i = 1; i <= _initialSize; i++) {
         // With a nonzero maximum, the initial size is capped at _maxSize; zero means no cap.
         if (!lessThanMaxSize(i)) {
            break;
         }

         Connection c = getConnectionBy(url, userName, passWord);

         // The database type is read from the first connection only, and all later connections are
         // assumed to be of the same kind.
         if (i == 1) {   // Set the DBType for this connection pool
            setDBType(c.getMetaData());
         }

         // SQL Server connections are set to read-uncommitted and given the pool's lock timeout
         // before they enter the pool; fillPool applies the same setup so every pooled connection
         // matches.
         if (_dbType == TDatabase.MS_SQL) {
            c.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            // Run LOCK_TIME out SQL for sql server.
            runLockTimeoutQuery(c, _lockTimeout);
         }

         // A connection always enters the pool with autocommit on.
         if (c.getAutoCommit() == false) {
            c.setAutoCommit(true);
         }

        _connectionPool.enqueue(c);

        _allocatedConnections++;
      }

      Debugger.debug(2, getClass().getName() +
              ":<ctor>",
              "Done creating pool. Max size is: " + _maxSize +
              "\nConnection wait timeout: " + _conWaitTimeout +
              "\nMax connection attempts: " + _maxConAttempts +
              "\nMax Idle: " + _maxIdle +
              "\nLock timeout: " + _lockTimeout +
              "\nSeqtab Increment: " + _seqtabIncrement
              );
   }


   /**
    * i is a 1-based position, for tracing; it passes when no maximum is set (0) or when fewer
    * than _maxSize connections are allocated.
    */
   private boolean lessThanMaxSize(int i) {
      Debugger.debug(1, getClass().getName() +":lessThanMaxSize()",
              Thread.currentThread().getName() + " - In method with i: " + i);

      boolean rv = true;
      if (_maxSize != 0 && _allocatedConnections >= _maxSize) {
         rv = false;
      }

      Debugger.debug(1, getClass().getName() +":lessThanMaxSize()",
              Thread.currentThread().getName() + " - Retval: " + rv);

      return rv;

   }



   /**
    * setDBType takes the connection metadata and determines what
    * kind of database type we're dealing with, and the query used
    * to test connections.
    *
    **/
   private void setDBType( DatabaseMetaData meta)
      throws SQLException {

    String oracleTestQuery = "SELECT 1 FROM DUAL";
    String msSQLTestQuery = "SELECT 1 ";

    String rv = meta.getDatabaseProductName();
    rv = rv.toUpperCase();
    Debugger.debug(3, this.getClass().getName() +
           ":setDBType()", "Type: "+rv);

    // The match uses the upper-cased product name exactly; any other name falls through to type 5
    // and the plain "SELECT 1" test.
    if(rv.equals("ORACLE")) {

        _dbType = TDatabase.ORACLE;
        _testQuery = oracleTestQuery ;
    }
    else if(rv.equals("MICROSOFT SQL SERVER") ) {

        _dbType = TDatabase.MS_SQL;
        _testQuery = msSQLTestQuery ;
    }
    else if(rv.equals("INFORMIX") ) {

        _dbType = TDatabase.INFORMIX;
        _testQuery = "SELECT COUNT(*) FROM SYSTABLES";
    }
    else if(rv.equals("INFORMIX-ONLINE") ) {

        _dbType = TDatabase.INFORMIX_ONLINE;
        _testQuery = "SELECT COUNT(*) FROM SYSTABLES";
    }
    else if(rv.equals("INFORMIX-SQL") ) {
        _dbType = TDatabase.INFORMIX_ONLINE;
        _testQuery = "SELECT COUNT(*) FROM SYSTABLES";
    }
    else{
        // assumes plain SQL syntax
        _dbType = TDatabase.UNKNOWN;
        _testQuery = msSQLTestQuery ;
    }
   }


   private Connection getConnectionBy(String url,
      String userName,
      String passWord) throws SQLException {

      // A null URL gives a null connection, and callers then fail on its first use.
      if (url == null) {
         return null;
      }

      // Credentials are used only when both user name and password are given; otherwise the URL
      // alone has to carry the login.
      if (userName != null && passWord != null) {
         return DriverManager.getConnection(url, userName, passWord);
      } else {
         return DriverManager.getConnection(url);
      }
   }


   private boolean testConnection(Connection con) {
      Debugger.debug(1, this.getClass().getName() +
           ":testConnection()", Thread.currentThread().getName() +  " - Start.");
      if (con == null) {
         Debugger.debug(1, this.getClass().getName() +
                 ":testConnection()", Thread.currentThread().getName() +
                 " - Connection is null?");
         return false;
      }
      else {
         Debugger.debug(1, this.getClass().getName()+
                 ":testConnection()", Thread.currentThread().getName() + " - Connection not null.");
      }
      boolean rv = false;

      // Try to use the connection - if this fails, the connection is
      // closed and false is returned, and the
      // getConnection method will get another connection.

      Statement stmt = null;

      try {

         // Informix types run the test through a plain Statement; all others use the shared
         // _pStatement field, which is cleared again in the finally block.
         if( _dbType == TDatabase.INFORMIX ||
             _dbType == TDatabase.INFORMIX_ONLINE){

             stmt = con.createStatement();
             stmt.executeQuery(_testQuery );
         }
         else{
            Debugger.debug(1, this.getClass().getName()+":testConnection()",
                    Thread.currentThread().getName() + " - Before connection test.");
            _pStatement = con.prepareStatement(_testQuery);
            _pStatement.executeQuery();
            Debugger.debug(1, this.getClass().getName()+":testConnection()",
                    Thread.currentThread().getName() + " - After connection test.");
         }

         rv = true;

      }
      catch (SQLException e) {
         // The last failure is kept so executeTestConnectionLoop can rethrow it once it gives up.
         _testConnectionException = e;
         Debugger.debug(3, this.getClass().getName()+":testConnection()",
                 Thread.currentThread().getName() + "\n\n CONNECTION-FAILED: " + e.toString());

         // A connection that fails the test is closed here, so callers must not put it back into
         // the pool.
         try {
            con.close();
         }
         catch (SQLException ee) {
            _testConnectionException = ee;
         }

         rv = false;

      }
      finally{
         try{

           if( _dbType == TDatabase.INFORMIX ||
            _dbType == TDatabase.INFORMIX_ONLINE){
               if(stmt != null)
                  stmt.close();
           }
           else {
              if(_pStatement != null){
                 _pStatement.close();
              }
              Debugger.debug(1, this.getClass().getName()+":testConnection()",
                      Thread.currentThread().getName() + " - Closing prepared statement.");
           }
         }
         catch(SQLException e){
            _testConnectionException = e;
         }
         finally{
            stmt = null;
            _pStatement = null;         
         }
      }
      return rv;
   }

   /**
    * This query sets the lock timeout value for mssql only.
    *
    */
   private void runLockTimeoutQuery( Connection con, int lockTimeout) {

       Debugger.debug(3, this.getClass().getName() +
              ":runLockTimeoutQuery()", Thread.currentThread().getName() +  " - Start.");

      if (con == null) {
      Debugger.debug(3, this.getClass().getName() +
              ":runLockTimeoutQuery()", Thread.currentThread().getName() +
              " - Connection is null?");
         return;
      }
      else {
         Debugger.debug(3, this.getClass().getName()+
                 ":runLockTimeoutQuery()", Thread.currentThread().getName() + " - Con not null.");
      }

      Statement stmt = null;


      try {

         stmt = con.createStatement();
         String temp = "SET LOCK_TIMEOUT " + lockTimeout;
         stmt.executeUpdate(temp);

      }
      catch (SQLException e) {
         // On failure the connection is closed, yet the caller still enqueues it; its next test in
         // getConnection then fails and it gets replaced.
         Debugger.debug(3, this.getClass().getName()+":runLockTimeoutQuery()",
                 Thread.currentThread().getName() + "\n\n CONNECTION-FAILED: " + e.toString());

         try {
            con.close();
         }
         catch (SQLException ee) {
            Debugger.debug(3, this.getClass().getName()+":runLockTimeoutQuery()",
                    Thread.currentThread().getName() + "\n\n CONNECTION Close FAILED: " + ee.toString());
         }
      }
      finally{
         try{

            if( stmt != null){
               stmt.close();
            }
        }
         catch(SQLException e1){
            Debugger.debug(3, this.getClass().getName()+":runLockTimeoutQuery()",
                    Thread.currentThread().getName() + "\n\n STATEMENT Close FAILED: " + e1.toString());
         }
      }

   }


   private void fillPool() throws SQLException {
      Debugger.debug(1, this.getClass().getName() +
              ":fillPool()", Thread.currentThread().getName() +  " - Start.");

      // An empty pool with nothing allocated is refilled to the initial size; otherwise it grows
      // by the expansion size.
      int expSize = _expansionSize;
      if (_allocatedConnections == 0) {
         expSize = _initialSize;
      }

      Debugger.debug(1, this.getClass().getName() +
              ":fillPool()", Thread.currentThread().getName() +  " - Growing  Pool!");

      // Create connections and put them in the queue

      for (int i = 1; i <= expSize; i++) {
         // As in the constructor, growth stops once _maxSize connections are allocated.
         if (!lessThanMaxSize(i)) {
            break;
         }

         Debugger.debug(1, this.getClass().getName() +
                 ":fillPool()", Thread.currentThread().getName() +  " - in loop with i: " + i);

         Connection c = getConnectionBy(_dbURL, _dbUName, _dbPassWd);

         Debugger.debug(1, this.getClass().getName() +
                 ":fillPool()", Thread.currentThread().getName() + " - Connecting.");

          if (_dbType == TDatabase.MS_SQL) {
             c.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
             // Run LOCK_TIME out SQL for sql server.
             runLockTimeoutQuery(c, _lockTimeout);
         }

          if (c.getAutoCommit() == false) {
            // The connection should always go out with autocommit on.
            c.setAutoCommit(true);
            Debugger.debug(1, this.getClass().getName() +
                    ":fillPool()", Thread.currentThread().getName() +  " - Set Auto-commit back to true.");
         }

         _connectionPool.enqueue(c);

         _allocatedConnections++;
      }

      Debugger.debug(1, this.getClass().getName() +
              ":fillPool()", Thread.currentThread().getName() + " - Allocartion connections: " + _allocatedConnections +
              ", Pool Size: " + _connectionPool.size());
   }


   /**
    * A connection is tested up to TEST_FAIL_COUNT times, each failure swapped for a fresh one.
    * After that many failures the pool is emptied and refilled once; a second run of failures
    * rethrows the last test exception.
    */
   private Connection executeTestConnectionLoop(Connection c) throws SQLException {

      int i = 0;
      int checked_out_replacement_count = 0;

      while (i < TEST_FAIL_COUNT) {
         Debugger.debug(1, this.getClass().getName() +
                 ":getConnection()", Thread.currentThread().getName() + " - Test Connection, try # " +
                 checked_out_replacement_count);                      

         boolean conTestResult = testConnection(c);

         Debugger.debug(1, this.getClass().getName() +
                 ":getConnection()", Thread.currentThread().getName() + " - Tested Connection - result: " +
                 conTestResult);
         if (conTestResult == true) {
            //Let's move on and return the connection
            break;
         }
         else {
            // Bad connection - don't return it, increment our counter -
            // if we reach our max, we'll empty the pool.

            i++;

            Debugger.debug(1, this.getClass().getName() +
                    ":getConnection()", Thread.currentThread().getName() +
                    " - Bad connection # " + i);
            // Reaching the fail count empties the whole pool because repeated failures point to a
            // general database problem rather than a single bad connection.
            if (i == TEST_FAIL_COUNT) {

               Debugger.debug(1, this.getClass().getName() +
                       ":getConnection()", Thread.currentThread().getName() +
                       " - Failed too many times.");
               checked_out_replacement_count++;
               // the last failed connection, closed by testConnection, leaves the count too
               _allocatedConnections--;
               empty();

               if (checked_out_replacement_count == 2) {
                  // If we get here - we've tried twice to get valid
                  // connections after bad checkouts and emptys -
                  // throw the SQLException right back up the chain.


                  throw _testConnectionException;
               }
               else {    
                  // Not tried twice yet - try to fill the pool up with valid connections again.
                  fillPool();

                  // Take a new connection from the pool and run the test method again.
                  c = (Connection)_connectionPool.dequeue();
                  i = 0; // reset the loop counter.
               }
            }
            else {   // haven't reached the fail count - take this connection out of the pool, and get another.
                // The failed connection was closed by testConnection, so it is only removed from
                // the count before a replacement is made.
                _allocatedConnections--;

                Debugger.debug(3, this.getClass().getName()+":getConnection()", "Connection failed - taken out of pool.");

                // fillPool may add no connection when the expansion size is 0, and dequeue on an
                // empty queue then supplies whatever TQueue returns there.
                fillPool();
                c = (Connection)_connectionPool.dequeue();
            }

         }
      }
      return c;
   }

   /**
    * It gets a connection from the connection pool.  If there are
    * no more connections to be gotten, the pool will attempt
    * to grow.  If the pool has reached it's maximium size,
    * it waits for a connection to be freed.
    * @return a fast database connection
    * @exception IllegalStateException if no connection became free
    * after the maximum number of attempts.
    */

   public synchronized Connection getConnection() throws SQLException {

       Debugger.debug(1, this.getClass().getName() +
              ":getConnection()", Thread.currentThread().getName() +
              " - Start.");

      if (_connectionPool.size() == 0) {

      Debugger.debug(1, this.getClass().getName() +
              ":getConnection()", Thread.currentThread().getName() +
              " - Size is 0");

         // The pool may wait only when a maximum is set and every connection is out; otherwise it
         // grows.
         if (_maxSize != 0 && _allocatedConnections == _maxSize) {

         Debugger.debug(1, this.getClass().getName() +
                 ":getConnection()", Thread.currentThread().getName() +
                 " - Allocated Connections is maxed out.");
            int i = 0;
            // Waiting releases the pool's monitor, so freeConnection can return a connection and
            // wake this thread. After _maxConAttempts waits with the pool still empty, it throws.
            while (_connectionPool.size() == 0 && i < _maxConAttempts) {
               try {

               Debugger.debug(1, this.getClass().getName() +
                       ":getConnection()", Thread.currentThread().getName() +
                       " - Waiting for this time: " + _conWaitTimeout);
                  wait(_conWaitTimeout);
               }
               catch (InterruptedException e) {
               }

               i++;

            Debugger.debug(1, this.getClass().getName() +
                    ":getConnection()", Thread.currentThread().getName() +
                    " - Attempts: " + i);
            }

            // With _maxConAttempts of 0 the loop never runs, i equals 0, and an empty pool throws
            // at once.
            if (_connectionPool.size() == 0 && i == _maxConAttempts) {
               throw new IllegalStateException(
                       "Maximum database connections reached.  No more connections allowed.");
            }

         } else {

         Debugger.debug(1, this.getClass().getName() +
                 ":getConnection()", Thread.currentThread().getName() +
                 " - Filling pool.");

            fillPool();
         }
      }

      Connection c = (Connection)_connectionPool.dequeue();

      Debugger.debug(1, this.getClass().getName() +
              ":getConnection()", Thread.currentThread().getName() + " - Dequeueing connection.");

      c = executeTestConnectionLoop(c);


      boolean con_in_use_firsttime = true;

      // A connection already handed out must not be given to a second caller, so further
      // connections are drawn until one is not listed as in use.
      while (_inUseConnectionVector.contains(c)) {
         Date d1 = new Date();
         System.out.println("\n\n" + d1 + "\tGetting Connection:"
                 + "\nConnection was already in 'in-use' list,"
                 + " throwing connection reference out and" +
                 " getting another.");
         // stack trace them
         Thread.dumpStack();

         c = (Connection)_connectionPool.dequeue();
         Debugger.debug(1, this.getClass().getName() +
                 ":getConnection()", Thread.currentThread().getName() + " - Dequeueing connection.");

         c = executeTestConnectionLoop(c);
         con_in_use_firsttime = true;
      }

      // This is always true here, so every connection handed out is recorded as in use.
      if (con_in_use_firsttime) {
         _inUseConnectionVector.add(c);
      }

      Debugger.debug(1, this.getClass().getName() +
              ":getConnection()", Thread.currentThread().getName() + " - Finished getting Connection.");

      return c;

   }


   /**
    * It frees a fast database connection to be used again in the pool.
    * Alternatively, this can be considered returning a connection
    * to the pool.  It will take care of putting the connection
    * back properly.
    *
    * @param conn the pooled connection being returned to the pool
    */
   public synchronized void freeConnection(Connection conn) {

      Debugger.debug(1, this.getClass().getName()+":freeConnection()",
      "Before Freeing connection - Pool Size: " + size());

      if ( conn == null ) {
            // POOL LOG
            poolDebugLog("----------------------------------");
            statsToLog();
            poolDebugLog("Tried to free a null connection " + conn);
            // POOL END
            return;
      } else {

          boolean removeFailed = false;
          // A connection missing from the in-use list is logged but still returned to the pool
          // unless it is already there or the idle limit applies.
          if (_inUseConnectionVector.contains(conn)) {
             _inUseConnectionVector.removeElement(conn);

          } else {

             removeFailed = true;

             Date d1 = new Date();
             System.out.println("\n\n" + d1 + "\tFreeing Connection:"+
                   "\nConnection was NOT in 'in-use' list,"
                    +" checking if already in pool.");
             Thread.dumpStack();
             // POOL LOG
             poolDebugLog("----------------------------------");
             statsToLog();
             poolDebugLog("freeConnection Connection ws not in 'in-use' list checking if already in pool "+ conn);
             poolDebugLog(Debugger.getStringStackTrace());
             poolDebugLog("----------------------------------");
             // POOL END
          }

          // A connection already in the queue is not added again, so the same connection cannot
          // sit in the pool twice.
          if (_connectionPool.contains(conn)) {

             Date d1 = new Date();
             System.out.println("\n\n" + d1 + "\tFreeing Connection:"
                + "\nConnection was already in conn pool,"
                 + "NOT freeing this connection into the pool.");
             Thread.dumpStack();
             // POOL LOG
             poolDebugLog("----------------------------------");
             statsToLog();
             poolDebugLog("freeConnection Connection already in connection pool... Not freeing connection "+ conn);
             poolDebugLog(Debugger.getStringStackTrace());
             poolDebugLog("----------------------------------");
             // POOL END

          } else if (_maxIdle != 0 && _connectionPool.size() >= _maxIdle) {
             try {
                conn.close();
                // The count drops only when the close succeeds; if close throws, the connection is
                // neither queued nor removed from the count.
                _allocatedConnections--;
                Debugger.debug(1, this.getClass().getName()+":freeConnection()",
                "Don't add back to pool. Close Connection idle count:: " + _connectionPool.size() + " maxIdle " + _maxIdle);
             } catch (SQLException e) {
                System.out.println("Free Connection: ERROR CLOSING CONNECTION " + e.getMessage());
                e.printStackTrace();
                // POOL LOG
                poolDebugLog("----------------------------------");
                poolDebugLog("freeConnection: Error Closing Connection " + e.getMessage());
                poolDebugLog("freeConnection: the connection " + conn );
                poolDebugLog(Debugger.getStringStackTrace());
                poolDebugLog("----------------------------------");
            // POOL END

             }
          } else {

             if ( removeFailed ) {
                // POOL LOG                
                poolDebugLog("----------------------------------");
                statsToLog();
                poolDebugLog("freeConnection:  This connection was not in the 'in-use' list but we are putting in back into the queue " + conn);
                poolDebugLog(Debugger.getStringStackTrace());
                poolDebugLog("----------------------------------");
                // POOL END

             }

             _connectionPool.enqueue(conn);
             notifyAll();
          }

      }
      Debugger.debug(1, this.getClass().getName()+":freeConnection()",
              "After Freeing connection - Pool Size: " + size());

   }

   /**
    * This method returns the number of connections that exist in the pool at this time.
    * Note that this is not the number of available connections - this is
    * how many are currently created. Should be used to monitor if the defined and or max
    * conneciton numbers need to be tweaked.
    *
    * @return int
    *
    */
   public int  getAllocatedConnections() {
      return    _allocatedConnections;
   }


   /**
    * It returns the number of free connections in the pool
    * @return an int representing the number of connections
    * in the pool
    */
   public int size() {
      return _connectionPool.size();
   }

   /**
    * Returns the number of connections that are being used,
    * that is, the difference between the allocated connections and the
    * free connections in the pool.
    *
    */
   public synchronized int getConnectionsUsed() {
      // The result is a difference of two counters, so it is off whenever the in-use list and the
      // counter disagree.
      return _allocatedConnections - _connectionPool.size();
   }

   /**
    * Returns the result of a fast snapshot of the free and allocated connections within the connection pool.
    */
   public synchronized int[] getConnectionSnapshot() {

      // Define an array for free and allocated (in that order) connections.

      int ret[] = {
      0, 0};

      // Get the size of the connection pool

      ret[0] = _connectionPool.size();

      // The number of connections allocated in total.

      ret[1] = _allocatedConnections;

      return ret;
   }


    /**
     * return the dbtype of the connection pool.
     * used for DB dialect issues.
     *
     * @return int
     */
   public int getEngineType() {
        return _dbType;
    }

   /**
    * It empties the pool of all of its connections
    */
   public synchronized void empty() {

      Debugger.debug(3, this.getClass().getName()+":empty():",
      "Empty-ing Connection POOL.");

      Connection c = null;
      // Every connection in the queue is closed and removed from the count; connections that are
      // checked out are untouched and still counted.
      while (this.size() != 0) {
         c = (Connection)_connectionPool.dequeue();
         _allocatedConnections--;
         try {
            if (c != null) {
               c.close();
            }
            else {
                  Debugger.debug(3, this.getClass().getName()+":empty():",
                  " Connection gotten from pool was null.");
            }
         } catch (SQLException e) {
            Debugger.debug(3, this.getClass().getName()+":empty():",
                        "Couldn't Close Connection, Got SQLException: " + e.getMessage()
                        + "...Continuing.");
         }
      }

   }

   /**
    * Returns the next ID for the given sequence.
    * For ORACLE, the sequence name passed in uses the SEQUENCE type, and note that
    * ORACLE EXPECTS THE SEQUENCE NAME HERE -- WITHOUT THE SEQ ATTACHED AT THE
    * END - in other words, if the physical name of the sequence is CONTACT_PHONE_SEQ,
    * then you should pass down CONTACT_PHONE here.  Other databases
    * retrieve the ID's by using a special SEQTAB table, with a local cache.
    *
    * @param sequenceName  a String that identifies the name of the sequence to query against.
    * @param con a database connection to use to query the next ID
    * @return Object the next ID to use for the table <tableName>
    * @throws SQLException if problems querying the DB.
    *
    */
   public synchronized Object getNextId(String sequenceName,Connection con)
   throws SQLException {
      Object retVal = null;
      Debugger.debug(2, this.getClass().getName()+":getNextId():",
              "\nDbType: " + _dbType);

      if( _dbType == TDatabase.ORACLE ) {

          retVal = queryForNextId(sequenceName, con, 1);

      }else{

          // Get cached or queried value

          retVal = getCachedNextId(sequenceName, con);
          Debugger.debug(2, this.getClass().getName()+":getNextId():",
                  "\nMS Sql, cached id was: " + retVal);
          // getCachedNextId returns null only if no value was cached or loaded, and a single ID is
          // then queried directly as a fallback.
          if (retVal == null) {
              retVal = queryForNextId(sequenceName, con, 1);
              Debugger.debug(2, this.getClass().getName()+":getNextId():",
              "\nMS Sql, query id is: " + retVal);
          }
      }
      return retVal;
   }

   /**
    * Returns the next id to use for the table <tableName> from the
    * cache buffer.  When no cached range exists or the range is used up,
    * a new range of _seqtabIncrement ids is reserved in the SEQTAB table.
    *
    * @param tableName the database table that the id is being
    *	gotten for
    * @return Object the id
    * @exception SQLException thrown if any SQL errors occur
    */
   private synchronized Object getCachedNextId(String tableName, Connection con)
   throws SQLException {

      Long rsLong = null;
      boolean loadCache = false;

      // Lazy Initialize the cache

      if( seqTabTable == null){
            seqTabTable = new Hashtable();
      }

      // Check cache for existance and load cache if necessary.

      long[]  idArray = (long[])seqTabTable.get(tableName);

      if( idArray != null) {

          Debugger.debug(2, this.getClass().getName()+":getCachedNextId():",
                  "\nFound:  [" + idArray[0]  + "," + idArray[1] + "] for: "+ tableName);
          // The first slot is the last ID handed out and the second is the top of the reserved
          // range; an ID is served from the cache only while it stays within that top value.
          long tmp = idArray[0] + 1 ;

          if( tmp > idArray[1] ){

            // Hit maximum value - load up cache again.
            loadCache = true;
          }
          else{
            // The current value and next are within the range - return the value
            idArray[0] = tmp ;
            seqTabTable.put(tableName, idArray);

            rsLong = new Long (tmp);
            Debugger.debug(2, this.getClass().getName()+":getCachedNextId():",
                    "\nLoaded:  [" + idArray[0]  + "," + idArray[1] + "] for: "+ tableName);
          }
      }
      else{
          loadCache = true;
      }

      if( loadCache) {

          Debugger.debug(2, this.getClass().getName()+":getCachedNextId():",
                  "\nLoading SEQTAB Cache for: "+ tableName);
          Long tmp = (Long)  queryForNextId(tableName,
                    con, (int) _seqtabIncrement);

          Debugger.debug(2, this.getClass().getName()+":getCachedNextId():",
                  "\nFound: " +  tmp + " for: "+ tableName);

          // Found next available id defined as tmp

          long cacheLowVal = tmp.longValue() - _seqtabIncrement + 1L ;
          long cacheHighVal = tmp.longValue();

          long[]  cacheArray = {cacheLowVal, cacheHighVal} ;

          seqTabTable.put(tableName, cacheArray);

          // The low end of a new range is returned at once, so the first ID handed out from each
          // block is its low value.
          rsLong= new Long( cacheLowVal );

          Debugger.debug(2, this.getClass().getName()+":getCachedNextId():",
                  "\nNew, Loaded:  [" + cacheArray[0]  + "," + cacheArray[1] + "] for: "+ tableName);
      }
      return rsLong;
   }

   /**
    * queryForNextId will perform a query based on the sequenceName
    * and return the next value after inserting the increment value.
    *
    * @param sequenceName a string representing sequence name
    * @param increment an int used in the calculation returned value
    * @return Long the value.
    */
   private synchronized Object queryForNextId(String sequenceName, Connection con, int increment)
     throws SQLException {

      Connection         tmpCon  = null;
      long               retVal  = 0;
      boolean            committed = false;

      // The ID is fetched on a separate connection from the pool rather than on con, so the SEQTAB
      // transaction does not commit or roll back the caller's work; con is never used here.
      tmpCon = getConnection();

      try {
          int idx;
          Statement          tmpStmt = null;
          ResultSet          tmpRslt = null;

          // this is the big case statement for Informix Oracle and MS-SQL

          committed = false;

          String query;
          boolean retry;

          // Oracle has a sequence; SQL Server and Informix (types 3 and 4) use SEQTAB; any other
          // type has no ID source and throws.
          switch (_dbType) {

             case TDatabase.ORACLE:

                try {
                    query = "SELECT " + sequenceName + "_seq.nextval FROM ONE_REC";
                    Debugger.debug(2, this.getClass().getName()+":queryForNextId():",
                            "\nQUERY: " + query);

                     tmpStmt = tmpCon.createStatement();
                     tmpRslt = tmpStmt.executeQuery(query);

                     tmpRslt.next();

                     retVal  = tmpRslt.getLong(1);

                } finally  {
                    if ( tmpRslt != null)
                        tmpRslt.close();
                    if ( tmpStmt != null)
                        tmpStmt.close();
                }
                break;

             case TDatabase.MS_SQL:
             case TDatabase.INFORMIX:
             case TDatabase.INFORMIX_ONLINE:

                boolean insert = false;

                // Quotes are doubled so the name can't leave the SQL string literal.
                String quotedName = (sequenceName == null) ? null : sequenceName.replace("'", "''");

                retry = true;
                idx  = 0;

                // A short lock timeout is set on this connection for the SEQTAB work, and the
                // pool's own timeout is restored after the loop so the connection goes back to the
                // pool in its usual state.
                runLockTimeoutQuery(tmpCon, 10 * 1000);

                 while (retry && (idx < SEQTAB_TRIES)) {
                     retry = false;
                     // the row is inserted only when this pass found none
                     insert = false;
                     long skey = 0;
                     long tkey = 0;
                     idx++;
                     tmpStmt = null;
                     try {
                         // Autocommit is switched off so the read, update and re-read form one
                         // transaction; committed records that this method changed it and must
                         // commit and restore it.
                         if (tmpCon.getAutoCommit()) {
                           tmpCon.setAutoCommit(false);
                           committed = true;
                         }

                         // The ID is read together with CONCUR so the later update can be
                         // conditional on CONCUR being unchanged; that condition is what makes
                         // concurrent callers detect each other.
                         query = "SELECT ID, CONCUR FROM SEQTAB with (ROWLOCK) WHERE TABLENAM='" + quotedName
                              + "'";
                          Debugger.debug(2, this.getClass().getName()+":queryForNextId():",
                                  "\nQUERY: " + query);

                         // Read the current id and concurrency value

                          tmpRslt = tmpCon.createStatement().executeQuery(query);

                          if ( tmpRslt.next() ) {
                             retVal = tmpRslt.getLong(1);

                             //  Increment id + increment

                             long concur = tmpRslt.getLong(2);
                             skey = concur;
                             concur++;
                             tkey = concur;

                             // wasNull refers to the last column read, CONCUR, so a NULL
                             // concurrency value needs an "is null" condition; "concur = 0" would
                             // never match a NULL column and the update would always report zero
                             // rows.
                             if (tmpRslt.wasNull()) {
                                query = "UPDATE SEQTAB with (ROWLOCK) SET ID = ID + " +
                                    increment + ", concur = " + tkey
                                        + " WHERE TABLENAM='" + quotedName + "' and"
                                        + " concur is null";
                             }
                             else {
                                query = "UPDATE SEQTAB with (ROWLOCK) SET ID = ID + " +
                                    increment + ", concur = " + tkey
                                    + " WHERE TABLENAM='" + quotedName + "' and"
                                    + " concur = " + skey;
                             }

                              Debugger.debug(2, this.getClass().getName()+":queryForNextId():",
                                      "\nQUERY: " + query);

                                tmpStmt = tmpCon.createStatement();

                              // Update SEQTAB to the new value the id+increment

                                if (tmpStmt.executeUpdate(query) == 0) {
                                  Debugger.debug(2, this.getClass().getName()+":queryForNextId():",
                                          "\nERROR, Couldn't update SEQTAB - concurrency error.");
                                    retry = true;
                                }
                          }
                          else {
                            // No SEQTAB row exists yet for this name, so one is inserted with ID
                            // equal to the increment and CONCUR 0.
                            insert = true;
                          }
                     }

                     catch (SQLException e) {
                         String  sqle  = e.toString();

                         Debugger.debug(2, "TDBConnectionPool:queryForNextId():",
                                 "\nCaught SQLE: " + sqle);

                         // Only errors whose text contains LOCK_STRING or LOCK_STRING2 are
                         // retried; any other SQL error is rethrown at once as a new SQLException
                         // built from its text.
                         if ( (sqle.indexOf(LOCK_STRING) == -1) && (sqle.indexOf(LOCK_STRING2) == -1)) {
                             throw new SQLException(sqle);
                         }

                         // SQL Lock Exception - Try it up to SEQTAB_TRIES times with wait in between.
                         // If this is the last try, throw the exception back.

                         if ( idx == SEQTAB_TRIES ) {
                             throw new SQLException(sqle);
                         }

                         Debugger.debug(2, "TDBConnectionPool:queryForNextId():",
                                 "\nSleeping 1 second.");

                         try {
                            Thread.sleep(1 * 1000);
                         }
                         catch (InterruptedException ie) {}
                         retry = true;
                     } finally  {

                     if (tmpRslt != null)
                        tmpRslt.close();

                     if (tmpStmt != null) {
                         tmpStmt.close();
                     }
                    }

                     if (insert) {
                        try {
                          query = "INSERT INTO SEQTAB (id,tablenam,concur) values ("
                                        + increment + ",'" + quotedName + "',0)";
                          Debugger.debug(2, this.getClass().getName()+":queryForNextId():",
                                  "\nQUERY: " + query);
                            tmpStmt = tmpCon.createStatement();
                            tmpStmt.executeUpdate(query);
                        }
                        catch (SQLException sqle2) {
                           String sqle = sqle2.toString();
                           Debugger.debug(2, "TDBConnectionPool:queryForNextId():",
                                   "\n" + "caught SQLE: " + sqle);

                           // A lock error on the insert is retried like one on the update;
                           // continue skips the re-read, since retry is already true.
                           if ( (sqle.indexOf(LOCK_STRING) != -1) || (sqle.indexOf(LOCK_STRING2) != -1)) {
                              retry = true;
                              if ( idx != SEQTAB_TRIES ) {
                                 Debugger.debug(2, "TDBConnectionPool:queryForNextId():",
                                         "\n" + "sleeping 1 second.");
                                  try    { Thread.sleep(1 * 1000);   }
                                  catch (InterruptedException ie)  { }
                                  continue;
                              }
                              else {
                                throw new SQLException(sqle);
                              }
                           }
                           throw new SQLException(sqle);
                        }
                        finally {
                           if (tmpStmt != null) {
                              tmpStmt.close();
                           }
                        }
                     }

                     // Read in the new key

                     if ( retry == false ) {
                        try {
                           query = "SELECT ID FROM SEQTAB with (ROWLOCK) WHERE TABLENAM='" + quotedName
                               + "' and concur = " + tkey;

                            Debugger.debug(2, this.getClass().getName()+":queryForNextId():",
                                    "\nQUERY: " + query);
                            tmpStmt = tmpCon.createStatement();
                            tmpRslt = tmpStmt.executeQuery(query);

                            if ( tmpRslt.next() ) {
                                retVal = tmpRslt.getLong(1);

                                // Commit happens only after the new ID has been read back, so the
                                // update and the value returned belong to the same transaction.
                                if ( committed == true ) {
                                   tmpCon.commit();
                                   tmpCon.setAutoCommit(true);
                                }
                            }
                            else{
                               retry = true;
                            }
                        }
                        finally  {
                            if ( tmpRslt != null)
                                tmpRslt.close();

                            if ( tmpStmt != null)
                                tmpStmt.close();
                        }
                     }
                 }       /* end of while (tries left, )  */

                 // every try lost to another caller: the ID read is not ours
                 if (retry) {
                     throw new SQLException("Couldn't update SEQTAB for " + sequenceName + " in " +
                             SEQTAB_TRIES + " tries - concurrency error.");
                 }

                 runLockTimeoutQuery(tmpCon, _lockTimeout);

                 break;

             default:
                 throw new SQLException("No ID source for database type " + _dbType);
          }     /* end of select */ 
     }          // end of big try
   finally {
       try {
           // A SEQTAB transaction that an error or the last try left open is rolled back, and the
           // connection gets back its autocommit and the pool's lock timeout.
           if (committed && !tmpCon.getAutoCommit()) {
               tmpCon.rollback();
               tmpCon.setAutoCommit(true);
               runLockTimeoutQuery(tmpCon, _lockTimeout);
           }
       }
       finally {
           // The borrowed connection always goes back to the pool, also when the query throws.
           freeConnection(tmpCon);
       }
   }
   return new Long(retVal);
   }


   /**
    * These connection ages are kept only when callers add and remove them; the pool itself never
    * calls these methods.
    */
   public synchronized void addToLeakFinderList(Connection conn) {
         // Create a ConnectionAg that ages the connection
         ConnectionAg conag = new ConnectionAg(conn);

         // Add this connection age to the list.
         leakFinderList.add(conag);

   }

   public synchronized void removeFromLeakFinderList(Connection conn) {
      List cl = leakFinderList;
      ConnectionAg ag = null;
      for (int i = 0; i < cl.size(); i++) {
         ag = (ConnectionAg)cl.get(i);
         // Only the first entry for a connection is removed, so a connection added twice leaves
         // one entry behind.
         if (ag.getConnection().equals(conn)) {
            leakFinderList.remove(ag);
            break;
         }
      }

   }

   public List getLeakFinderList() {
      return leakFinderList;
   }


   public void statsToLog() {
      try {
         debugLog.write("Stats To Log ");
          // Free plus in-use should equal the allocated count; a mismatch is logged as an error to
          // help find leaks and double frees.
          if( _connectionPool.size() + _inUseConnectionVector.size() == _allocatedConnections ){
           debugLog.write(_connectionPool.size()+ " + "+
              _inUseConnectionVector.size() +" = "+_allocatedConnections) ;
          }else{
           debugLog.write("ERROR!! " +_connectionPool.size()+ " + "+
               _inUseConnectionVector.size() +" NOT EQUAL " +_allocatedConnections) ;
          }
          debugLog.newLine() ;
          debugLog.write("Allocated Connections: " +_allocatedConnections ) ;
          debugLog.newLine() ;
          debugLog.write("Available Connections: " +_connectionPool.size()  ) ;
          debugLog.newLine() ;
          debugLog.write("   In Use Connections: " +_inUseConnectionVector.size()  ) ;
          debugLog.newLine() ;
          debugLog.newLine();
      } catch (Exception e ) {
         System.out.println("ERROR  " + e.getMessage());
         e.printStackTrace();
      }
   }

   /**
    * Each entry is flushed straight away so the log survives a crash. If the log file could not be
    * opened, debugLog is null and every call fails here.
    */
   public void poolDebugLog( String in ) {
      try {
      Date date = new Date();
      debugLog.write( dateFormat.format(date) + " - " + in );
      debugLog.newLine();
      // The flush is the only place buffered lines reach the file; statsToLog does not flush, so
      // its lines appear with the next entry written here.
      debugLog.flush();
      } catch (IOException e) {
         System.out.println("DEBUG LOG ERROR " + e.getMessage() );
         e.printStackTrace();
      }
   }



}
