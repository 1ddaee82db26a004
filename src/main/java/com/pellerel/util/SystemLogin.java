package com.pellerel.util;

/**
 * Template for logging onto the system.
 */
public interface SystemLogin
{

  /**
   * Value "ssl" shared by implementations of this login interface.
   */
  public final static String SECURE_SOCKET_LAYER = "ssl";

  /**
    * This is used to log a user onto the system.  This is called 
    * before a user is allowed to login 
    * @param userName the name of the user
    * @param password the password
    * @return true if login successful false if not
    */
  public boolean sysLogin(String userName, String password);

  /**
    * Sets the app config.
    * @param ac the app config
    */
  public void setAppConfig(AppConfig ac);

  /**
    * Sets the name of this login
    * @param name the name
    */
  public void setName(String name);

  /**
    * Gets the name of this login
    */
  public String getName();

} //~ end SystemLogin interface
