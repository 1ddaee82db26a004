package com.pellerel.jsp.tags.html;

import com.pellerel.database.Persistent;
import com.pellerel.database.UpdateConflictException;
import com.pellerel.util.Debugger;

import java.sql.SQLException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.apache.struts.upload.FormFile;

/**
 * <p>Title: Struts Extentions</p>
 * <p>Description: This code is used with the tags in this package.  It is used to make screen development
 *                 quicker and easier when using struts and the persistent class.</p>
 */

public abstract class PersistentMaintenanceActionForm extends ValidationActionForm {

  private ServletContext application = null;
  protected FormFile uploadFile;
  private PageContext pageContext;

  /**
   * Does nothing here. perform calls it with "update" after a failed validation.
   */
  public void setMode(String mode) {}

  /**
   * application is set only from a non-null context. Until then clearAppScope does nothing.
   */
  public void setPageContext(PageContext pageContext) {
    this.pageContext = pageContext;

    if(pageContext != null) {
      application = pageContext.getServletContext();
    }
  }

  /**
   * With no object loaded this throws IllegalStateException, which perform does not catch.
   */
  public void doRemove(HttpServletRequest request) throws UpdateConflictException, SQLException {
    Persistent pObject = getPersistentObject();
    if (pObject != null)
      pObject.remove();
    else
      throw new IllegalStateException("Persistant Object is null in TActionForm.doRemove()");
  }

  public String getHeaderMessage() {
    return " ";
  }

  public abstract void makeNewPersistentObject(String persistentAsStringStr);

  public void loadPersistentObject() {}

  public void clearAppScope(String ObjectKey) {
    if(application != null) {
      application.removeAttribute(ObjectKey);
      Debugger.debug(4, "PersistentMaintenanceActionForm.clearAppScope()", "The obj has been removed: [" + ObjectKey + "]");
    }
  }

  public PageContext getPageContext() {
    return pageContext;
  }

  /**
   * The JVM default is returned only when the page context or session can't be reached. A session
   * without the Struts locale key yields null.
   */
  public Locale getLocale() {
    Locale locale = Locale.getDefault();
    try {
      PageContext pageContext = getPageContext();

      HttpSession session = pageContext.getSession();

      locale = (Locale) session.getAttribute("org.apache.struts.action.LOCALE");

    } catch(Exception ex) {
      ex.printStackTrace();
      System.out.println("Exception " + ex.getMessage());
    }

    return locale;
  }

  public abstract Persistent getPersistentObject();

  /**
   * Resets the Persistent Object to null.  Use this after you do a save and you want to do another one.
   */

  public abstract void reset();

  /**
   * Override this to build the list that appears on a ".list" page.  You need to set
   * the List where you put the list data.
   * @throws SQLException
   */
  public void buildList() throws SQLException {}

  public String getForward() {
    return " ";
  }

  /**
   * Null here reaches ValidationAction as a null forward path unless a subclass overrides it.
   */
  public String getErrorForward() {
    return null;
  }

  public String getSuccessForward() {
    return null;
  }

  public void setUploadFile(FormFile file) {
    uploadFile = file;
  }

  public void beforePerform(HttpServletRequest request) {}

  public void beforeSave(HttpServletRequest request) {}

  public void afterSave(HttpServletRequest request) {}

  /**
   * By default every delete is allowed.
   */
  public boolean okToDelete(HttpServletRequest request) throws SQLException {
    return true;
  }

  public void afterDelete(HttpServletRequest request) {}


  public FormFile getUploadFile() {
    return this.uploadFile;
  }


}
