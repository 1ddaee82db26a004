/*
 * Holds a JDBC connection along with the stack trace and time of the latest setLastStack call; the
 * constructor makes one such call, so each instance records where it was created.
 */
package com.pellerel.database;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.Date;

public class ConnectionAg {
  // stack trace and time of the last setLastStack() call
  private Date lastStackDate;
  private String lastStackString;
  /**
   * Package-private; setConnection swaps it without refreshing the recorded stack.
   */
  Connection connection;

  public ConnectionAg(Connection connection) {
    this.connection = connection;
    setLastStack();
  }

  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  public void setLastStack() {
    try {
      // thrown only to capture the current stack
      throw new Throwable("none");
    } catch (Throwable t) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      // The text starts with the Throwable line, then frames beginning at setLastStack itself.
      t.printStackTrace(pw);
      lastStackString =  sw.toString();
      lastStackDate = new Date();
    }
  }

  public Date getLastStackDate() {
    return lastStackDate;
  }

  public String getLastStackString() {
    return lastStackString;
  }
}
