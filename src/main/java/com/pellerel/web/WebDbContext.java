package com.pellerel.web;

import com.pellerel.database.DbContext;
import com.pellerel.database.TDatabase;
import com.pellerel.util.AppConfig;

import java.sql.SQLException;
import java.util.List;

import javax.naming.NamingException;
import javax.servlet.ServletContext;

/**
 *  This class manages access to a database context. Create a
 *  <code>WebDbContext</code> with the name of the <code>AppConfig</code>
 *  attribute in the servlet context; a <code>DbContext</code> is built from it.
 */
public class WebDbContext {

    /**
     * the main context to get connections
     */
    private DbContext dbContext;
    /**
     * name of the AppConfig attribute in the servlet context
     */
    private String appConfigObjectName;
    /**
     * whether to report exceptions encountered while connecting
     */
    private boolean silentMode;

    /**
     * This empty no-arg constructor is used for webapps jsp tag
     */
    public WebDbContext() {
    }

    /**
     * This constructor looks up the AppConfig in the servlet context
     * and creates the DbContext
     */
    public WebDbContext(ServletContext app, String appConfigObjectName)
        throws NamingException {

        // The name must be stored before setApplication, which throws when it is null.
        this.appConfigObjectName = appConfigObjectName;
        this.setApplication(app);
    }


    /**
     * set the object name to look for in servlet context
     */
    public void setAppConfigObjectName(String value) {
        this.appConfigObjectName = value;
    }

    /**
     * This looks up the AppConfig in the servlet context and creates
     * the DbContext from it
     */
    public void setApplication(ServletContext app)
        throws NamingException {

        // With the no-arg bean constructor, setAppConfigObjectName has to be called before
        // setApplication.
        if (appConfigObjectName == null)
            throw new IllegalStateException
                ("DbContext: Property appConfigObjectName must be set.");

        // The attribute must hold an AppConfig; any other type makes this cast throw
        // ClassCastException.
        AppConfig application = (AppConfig) app.getAttribute(appConfigObjectName);

        if(application==null) {
            throw new IllegalStateException
                ("DbContext: AppConfig object not found in Application Scope based on the\n "+
                 "property appConfigObjectName value set as '"+
                 appConfigObjectName + "'");
        }

        this.setContext(application);
    }

    /**
     * This creates the DbContext from the given AppConfig
     */
    private void setContext(AppConfig application)
        throws NamingException {

        if (application == null) {
            throw new IllegalStateException
                ("WebDbContext: Property application must be set.");
        }

        // silentMode is read only here, so it must be set before setApplication to have any
        // effect.
        this.dbContext = new DbContext(application, silentMode);
    }

    /**
     * Sets whether the DbContext runs in silent mode. It only takes effect
     * for a DbContext created afterwards.
     */
    public void setSilentMode(boolean silent){

        this.silentMode = silent;
    }

    /**
     * returns a list of the URL, USER, PASSWD
     *
     * @return the url, username and password
     */
    public List getUrlUserPasswd(){

        // dbContext is null until setApplication succeeds, so this and the other delegating calls
        // need it first.
        return dbContext.getUrlUserPasswd();
    }

    /**
     * returns a list of the URL, USER, PASSWD for the given dbName
     */
    public List getUrlUserPasswd(String dbName){

        return dbContext.getUrlUserPasswd(dbName);
    }

    /**
     * Returns a database from the DbContext
     */
    public TDatabase getDB()
        throws SQLException, ClassNotFoundException {

        return dbContext.getDB();
    }

    /**
     * Returns the database with the given dbName from the DbContext
     */
    public TDatabase getDB(String dbName)
        throws SQLException, ClassNotFoundException {

        return dbContext.getDB(dbName);
    }

    /**
     * Returns the name of the object containing the AppConfig
     * in application scope
     *
     * @return the name of the attribute in specified in ServletContext
     */
    public String getAppConfigObjectName(){
        return appConfigObjectName;
    }

    /**
     *  Handle any cleanup you'll need. At the moment, just close the DbContext
     */
    public void close() {
        // Closes the DbContext; it fails if setApplication never ran.
        dbContext.close();
    }
}
