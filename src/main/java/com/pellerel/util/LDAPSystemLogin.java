/*
 * Decides whether a user name and password are accepted by an LDAP directory by trying to bind as
 * that user, then runs a search under the organization and only logs the results. Before each
 * login, sysLogin reloads its settings from the LDAPConfig section named by _name, so setAppConfig
 * must be called first. The bind loop retries on communication errors and may fall back to simple
 * authentication or plain transit along the way. A HIGH expectation for password or transit
 * security turns the matching fallback into a refusal, and _numRetries caps how many failed
 * attempts are made.
 */
package com.pellerel.util;

import com.pellerel.xml.LDAPConfig;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

public class LDAPSystemLogin implements SystemLogin {
    
    /**
     * Key under which this login's parameters are looked up in LDAPConfig; the caller can replace
     * it through setName.
     */
    private String _name = "ldap1";
    
    /**
     * Stays null until setAppConfig runs, and sysLogin dereferences it first thing.
     */
    private LDAPConfig _ldapConfig = null;
    
    /** QOP (quality of protection) class fields */
    
    public static final String HIGH = "HIGH";
    /**
     * Only HIGH is ever compared, and the comparison is case-sensitive, so MEDIUM, LOW or any
     * other string (including "high") allows the matching downgrade.
     */
    public static final String MEDIUM = "MEDIUM";
    public static final String LOW = "LOW";
    
    /**
     * Upper bound on failed bind attempts within one sysLogin call; it can be overridden by the
     * "numberofretries" parameter.
     */
    private int _numRetries = 10;
    // object we're searching for in directory
    
    
    private String _organization = "o=JNDITutorial";
    // ldap url to directory, may specify default port
    
    private String _providerUrl = "ldap://ldap.example:389/";
    // context we are connecting to
    
    private String _context = "com.sun.jndi.ldap.LdapCtxFactory";
    
    
    // Used for security
    
    private String _passwordSecurityExpectation = HIGH;
    /**
     * Checked when a communication error removes SSL; HIGH makes that case fail the login instead
     * of retrying in plain transit.
     */
    private String _transitSecurityExpectation = HIGH;
    
    private String _principal ="";
    private String _credentials="";

    /** DEFAULT: either digest md5, cram md5 or simple talkin     */
    private String _defpassencryption = "DIGEST-MD5 CRAM-MD5";
    
    /** What we're looking at in the ldap    */
    private String _descriptor = "";
    
    /**
     * Copies the configured values into the fields; a key that is absent leaves the field's
     * current value in place.
     */
    private void setParams(Hashtable configParams) {
        String url =(String)configParams.get("url");
        String organization = (String)configParams.get("organization");
        String securepassexpectation = (String)configParams.get("securepassexpectation");
        String securetransitexpectation = (String)configParams.get("securetransitexpectation");
        String attributeidentifier = (String)configParams.get("attributeidentifier");
        String defaultpassencryption =(String)configParams.get("defaultpassencryption");
        
        String numRetries =(String)configParams.get("numberofretries");
        
        if (url != null) {
            Debugger.debug(4, "LDAPSystemLogin.sysLogin", "URL is: " + url);
            setUrl(url);
        }
        
        if (organization != null) {
            setOrganization(organization);
        }
        
        if (attributeidentifier != null) {
            setDescriptor(attributeidentifier);
            Debugger.debug(4, "LDAPSystemLogin.sysLogin", "AI: " + attributeidentifier);
        }
        
        if (securepassexpectation != null) {
            setPasswordSecurityExpectation(securepassexpectation);
        }
        
        if (securetransitexpectation != null) {
            setTransitSecurityExpectation(securetransitexpectation);
        }
        
        if (defaultpassencryption != null) {
            this._defpassencryption = defaultpassencryption;
        }
        
        if (numRetries != null) {
            // A value that is not a decimal integer throws NumberFormatException, which is not
            // caught here or in sysLogin.
            _numRetries = Integer.parseInt(numRetries);
        }
    }
    
    /**
     * The LDAPConfig object is loaded into the shared AppConfig only if it is not already there.
     * Loading errors are only logged, and the lookup below runs either way.
     */
    public void setAppConfig(AppConfig config) {
        if (config.getConfigObject("LDAPConfig") == null) {
            try {
                String className = "com.pellerel.xml.LDAPConfig";
                config.setConfigObject(className);
            }
            catch (IOException e) {
                Debugger.debug(4, "LDAPSystemLogin.sysLogin", e.toString());
            }
            catch (ClassNotFoundException e) {
                Debugger.debug(4, "LDAPSystemLogin.sysLogin", e.toString());
            }
        }
        _ldapConfig = (LDAPConfig) config.getConfigObject("LDAPConfig");
    }
    
    public void setName(String name) {
        this._name = name;
    }
    
    public String getName() {
        return _name;
    }
    
    public boolean sysLogin(String principal,
            String pw) {
        
        try {
            // The parameters are re-read on every call, so the fields always reflect the config
            // entry for _name at login time.
            Hashtable configParams = _ldapConfig.getParams(_name);
            setParams(configParams);
        }
        catch (ClassNotFoundException e) {
            throw new IllegalStateException("LDAPSystemLogin.sysLogin: " + e.toString());
        }
        
        // Counts failed bind attempts in this call and is compared against _numRetries after each
        // pass.
        int numRetries = 0;
        Debugger.debug(4, "LDAPSystemLogin.sysLogin", "ORG: " + this.getOrganization());
        Debugger.debug(4, "LDAPSystemLogin.sysLogin", "PRINC: " + " " + principal);
        Debugger.debug(4, "LDAPSystemLogin.sysLogin", "PW: " + " " + "********");

        // This environment is built once and then edited in place by the fallbacks below, so a
        // downgrade made after one failure carries into every later attempt.
        Hashtable env = new Hashtable(11);
        env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, getUrl());
        // The default value lists two SASL mechanisms separated by a space; the first fallback
        // replaces it with "simple".
        env.put(Context.SECURITY_AUTHENTICATION, _defpassencryption);
        env.put(Context.SECURITY_PROTOCOL, SECURE_SOCKET_LAYER);
        // Builds the bind DN from the descriptor, the escaped user name and the organization. For
        // example, descriptor "uid", principal " user1 " and organization "o=JNDITutorial" give
        // "uid=user1, o=JNDITutorial".
        env.put(Context.SECURITY_PRINCIPAL,this.getDescriptor() + "=" + Rdn.escapeValue(principal.trim()) + ", " + this.getOrganization().trim());
        env.put(Context.SECURITY_CREDENTIALS,pw);
        // an empty password binds unauthenticated, which the server accepts for anyone
        if (pw == null || pw.length() == 0) {
            Debugger.debug(4, "LDAPSystemLogin.sysLogin", "AUTHENTICATION: no password given");
            return false;
        }
        // Starts true so that a generic NamingException, which does not touch the flag, makes the
        // loop retry with an unchanged environment.
        boolean exit = true;
        DirContext initCtx = null;
        do {
            try {
                // Create the initial directory context from the environment ...
                initCtx = new InitialDirContext(env);
                exit = false;
            } catch (javax.naming.AuthenticationException ae) {
                Debugger.debug(4, "LDAPSystemLogin.sysLogin", "\nAUTHENTICATION: failed on Login Attempt");
                Debugger.debug(4, "LDAPSystemLogin.sysLogin", "Check username and password and try again");
                Debugger.debug(4, "LDAPSystemLogin.sysLogin", ae.getMessage() + "\n");
                
                // the same credentials would only be refused again
                return false;
            } catch (javax.naming.CommunicationException ce) {
                Debugger.debug(4, "LDAPSystemLogin.sysLogin", "Error:  " + ce.getMessage());
                // Only this exact message switches authentication to simple. Any other
                // communication error is treated as an SSL problem and drops the security protocol
                // instead.
                if (ce.getMessage().equals("[LDAP: error code 2 - version not supported]")) {
                    printPasswordSecurityFallMessage();
                    env.put(Context.SECURITY_AUTHENTICATION, "simple");
                    if (_passwordSecurityExpectation.equals(HIGH)) {
                        printPasswordSecurityDebugMessage();
                        return false;
                    }
                } else {
                    printTransitSecurityFallMessage();
                    Debugger.debug(4, "LDAPSystemLogin.sysLogin", ce.getMessage() + "\n");
                    env.put(Context.SECURITY_PROTOCOL, "");
                    if (_transitSecurityExpectation.equals(HIGH)) {
                        printTransitSecurityDebugMessage();
                        return false;
                    }
                }
                // After a permitted downgrade, the loop goes round again so the bind is retried
                // with the weaker setting.
                exit = true;
            } catch (javax.naming.NamingException e) {
                Debugger.debug(4, "LDAPSystemLogin.sysLogin", "ERROR Getting Initial Context out of env");
                e.printStackTrace();
            }
            numRetries++;
            // With the default of 10, the tenth failed attempt ends the login, even if the last
            // change was a security downgrade; a count of 0 ends it at the first. A successful
            // bind never ends it.
            if (exit && numRetries >= _numRetries) {
                Debugger.debug(4, "LDAPSystemLogin.sysLogin", "\nTiming Out: Fail on too many Errors\n");
                return false;
            }
        } while (exit);
        
        // The loop ends only when exit is false, which is set just after the context is created,
        // so initCtx is non-null from here on.
        Debugger.debug(4, "LDAPSystemLogin.sysLogin", "Connected...");
        // Perform the search
        try {
            
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Example: descriptor "uid" and principal "a*b" give the filter
            // "(&(uid=a\2ab)&(base=\"o=JNDITutorial\"))"; the escaping stops the user name from
            // adding wildcards or groups.
            String base = "(&(" + this.getDescriptor() + "=" + escapeFilterValue(principal.trim()) + ")&(base=\"" +  this.getOrganization().trim() + "\"))";
            // The search scans the whole subtree under the organization. Its results are only
            // logged, and success has already been decided by the bind, so true is returned even
            // when nothing matches.
            NamingEnumeration answer = initCtx.search(this.getOrganization().trim(), base, constraints);
            printSearchEnumeration(answer);
        } catch (javax.naming.CommunicationException cnce) {
            Debugger.debug(4, "LDAPSystemLogin.sysLogin", "Communication Breakdown:  Unsupported Protocol");
            Debugger.debug(4, "LDAPSystemLogin.sysLogin", cnce.getMessage());
            cnce.printStackTrace();
            return false;
        }  catch (javax.naming.NamingException e) {
            Debugger.debug(4, "LDAPSystemLogin.sysLogin", "ERROR Getting Context out of env");
            Debugger.debug(4, "LDAPSystemLogin.sysLogin", e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // the context is closed whether or not the search succeeds
            try {
                // initCtx is non-null here because this block is reached only after the bind loop
                // succeeded.
                initCtx.close();
            } catch (NamingException e) {
                Debugger.debug(4, "LDAPSystemLogin.sysLogin", e.getMessage());
            }
        }
        return true;
    }
    
    // escapes characters with special meaning in an LDAP search filter value
    private static String escapeFilterValue(String value) {
        // Each filter metacharacter is replaced by a backslash and the two hex digits of its code,
        // and all other characters are copied unchanged. For example, "(a)" becomes "\28a\29" and
        // "x*" becomes "x\2a".
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': escaped.append("\\5c"); break;
                case '*': escaped.append("\\2a"); break;
                case '(': escaped.append("\\28"); break;
                case ')': escaped.append("\\29"); break;
                case '\0': escaped.append("\\00"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    /**
     * Logs the name of each search result. A NamingException stops the loop and is printed, not
     * rethrown.
     */
    public void printSearchEnumeration(NamingEnumeration answer) {
        try {
            while (answer.hasMore()) {
                SearchResult sr = (SearchResult)answer.next();
                Debugger.debug(4, "LDAPSystemLogin.printSearchEnumeration", "ID: " + sr.getName());
            }
        } catch (NamingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Assumes every element is a Binding, so an enumeration of any other type would fail on the
     * cast.
     */
    public void printOut(NamingEnumeration answer) {
        try {
            while (answer.hasMore()) {
                Binding bd = (Binding) answer.next();
                Debugger.debug(4, "LDAPSystemLogin.printOut", ">>> " + bd.toString());
            }
        } catch (NamingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Counts and logs the entries. The final count is logged even after an exception and covers
     * only the entries read before it.
     */
    public void printNameClassPairs(NamingEnumeration answer) {
        int cnt=0;
        try {
            while (answer.hasMore()) {
                NameClassPair nwp = (NameClassPair) answer.next();
                Debugger.debug(4, "LDAPSystemLogin.printNameClassPairs", ">>> " + nwp.getName());
                
                cnt++;
            }
        } catch (NamingException e) {
            e.printStackTrace();
        }
        Debugger.debug(4, "LDAPSystemLogin.sysLogin", "" + cnt + " Records found");
    }
    
    protected void setUrl(String url) {
        this._providerUrl = url;
    }
    
    protected String getUrl() {
        return this._providerUrl;
    }
    
    protected String getOrganization() {
        return this._organization;
    }
    
    protected void setOrganization(String org) {
        this._organization = org;
    }
    
    protected void setPasswordSecurityExpectation(String Exp) {
        this._passwordSecurityExpectation = Exp;
    }
    
    protected String getPasswordSecurityExpectation() {
        return this._passwordSecurityExpectation;
    }
    
    protected String getDescriptor() {
        return this._descriptor;
    }
    
    protected void setDescriptor(String Desc) {
        this._descriptor = Desc;
    }
    
    protected void setTransitSecurityExpectation(String Exp) {
        this._transitSecurityExpectation = Exp;
    }
    
    protected String getTransitSecurityExpectation() {
        return this._transitSecurityExpectation;
    }
    
    /**
     * Logged just before sysLogin refuses a login because SSL could not be used and transit
     * security is HIGH.
     */
    protected void printTransitSecurityDebugMessage() {
        Debugger.debug(4, "LDAPSystemLogin.printTransitSecurityDebugMessage", "The parameters suggest NO TOLERANCE for \n" +
                "a low level of in transit security");
        Debugger.debug(4, "LDAPSystemLogin.printTransitSecurityDebugMessage", "Failing...exiting");
    }
    
    protected void printPasswordSecurityDebugMessage() {
        Debugger.debug(4, "LDAPSystemLogin.printPasswordSecurityDebugMessage", "The parameters suggest NO TOLERANCE for \n" +
                "a low level of PASSWORD security");
        Debugger.debug(4, "LDAPSystemLogin.printPasswordSecurityDebugMessage", "Failing...exiting");
    }
    
    protected void printTransitSecurityFallMessage() {
        Debugger.debug(4, "LDAPSystemLogin.printTransitSecurityFallMessage", "\nTRANSIT: NOT Secure:");
        Debugger.debug(4, "LDAPSystemLogin.printTransitSecurityFallMessage", "Cannot invoke ssl to protect this session;\n" +
                "Connecting without IN-TRANSIT security");
    }
    
    /**
     * Logged when the server rejects the stronger mechanism, right before authentication is
     * switched to simple.
     */
    protected void printPasswordSecurityFallMessage() {
        Debugger.debug(4, "LDAPSystemLogin.printPasswordSecurityFallMessage", "\nAUTHENTICATION: NOT Secure:");
        Debugger.debug(4, "LDAPSystemLogin.printPasswordSecurityFallMessage", "Cannot Authenticate Using Strong Security;");
        Debugger.debug(4, "LDAPSystemLogin.printPasswordSecurityFallMessage", "Now Checking Unencrypted Password Using Simple Authentication\n");
    }
    
}
