/*
 * Builds a list of SystemLogin back ends from the AuthenticatorConfig section of an AppConfig,
 * then checks credentials against them in order. setAppConfig reads each numbered entry, loads the
 * class named by its "type" reflectively, and hands it the same AppConfig and its "name". validate
 * returns true as soon as one back end accepts, so list order is also the order of trial.
 */
package com.pellerel.util;

import com.pellerel.xml.AuthenticatorConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LoginManager {
    
    private AuthenticatorConfig _authConfig = null;
    /**
     * Filled by setAppConfig in config order and never cleared, so calling setAppConfig twice
     * appends a second set of logins.
     */
    private List _systemLogins = null;
    
    /**
     * Creates a new LoginManager.
     */
    public LoginManager() {
        _systemLogins = new ArrayList();
    }
    
    /**
     * A null AppConfig, or a missing AuthenticatorConfig that also cannot be loaded, ends in
     * IllegalStateException rather than an empty manager.
     */
    public void setAppConfig(AppConfig config) {
        
        if (config != null) {
            _authConfig = (AuthenticatorConfig)config.getConfigObject("AuthenticatorConfig");
            if (_authConfig == null) {
                try {
                    String className = "com.pellerel.xml.AuthenticatorConfig";
                    config.setConfigObject(className);
                    _authConfig = (AuthenticatorConfig)config.getConfigObject("AuthenticatorConfig");
                }
                catch (ClassNotFoundException e) {
                    throw new IllegalStateException("Unable to set authConfig! " + e.toString());
                }
                catch (IOException e) {
                    throw new IllegalStateException("Unable to set authConfig! " + e.toString());
                }
            }
            if (_authConfig != null) {
                try {
                    for (int i=0; i < _authConfig.getSize(); i++) {
                        // Entries are numbered from 1, so getSize() of 3 reads entries 1, 2 and 3;
                        // a null entry is skipped.
                        Hashtable configParams = _authConfig.getParams(i+1);
                        if (configParams != null) {
                            String name = (String)configParams.get("name");
                            String type = (String)configParams.get("type");
                            SystemLogin sysLogin = getSysLogin(type);
                            // The config is passed before the name, and a login such as
                            // LDAPSystemLogin reads its parameters under that name only later, in
                            // sysLogin.
                            sysLogin.setAppConfig(config);
                            sysLogin.setName(name);
                            _systemLogins.add(sysLogin);
                        }
                    }
                }
                catch (ClassNotFoundException e) {
                    throw new IllegalStateException("LoginManager.setConfig():" + e.toString());
                }
            } else {
                throw new IllegalStateException("LoginManager.setConfig(): no AuthenticatorConfig was set for this AppConfig!");
            }
        } else {
            throw new IllegalStateException("LoginManager.setConfig(): null AppConfig was set!");
        }
    }
    
    /**
     * The type must be a fully qualified class name whose class implements SystemLogin and has an
     * accessible no-argument constructor. The caught errors are printed to standard out rather
     * than thrown.
     */
    private SystemLogin getSysLogin(String type) {
        Class sysClass = null;
        SystemLogin sysLogin = null;
        try {
            sysClass = Class.forName(type);
        }
        catch (ClassNotFoundException e) {
            System.out.println("Class wasn't found!");
            e.printStackTrace();
        }
        try {
            sysLogin = (SystemLogin) sysClass.newInstance();
        }
        catch (InstantiationException e) {
            System.out.println("LoginManager.getSysLogin: " + e.toString());
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            System.out.println("LoginManager.getSysLogin: " + e.toString());
            e.printStackTrace();
        }
        return sysLogin;
    }
    
    /**
     * Checks the configured system logins in turn to see if the
     * username/password combination is accepted by one of them.  If one matches,
     * returns true.  Otherwise, returns false.
     *
     * @return true if login is valid, false if not
     */
    public boolean validate (String username, String password) {
        boolean status = false;
        
        // The status flag stops the loop at the first back end that accepts. With no configured
        // logins, the result is false.
        for (int i=0; ((i < _systemLogins.size()) && (!status)); i++) {
            SystemLogin sysLogin = (SystemLogin)_systemLogins.get(i);
            if (sysLogin.sysLogin(username, password)) {
                status = true;
            } else {
                System.out.println("Login failed for " + sysLogin.getName());
            }
        }
        return status;
    }
}
