/*
 * Handles maintenance requests for forms built on PersistentMaintenanceActionForm, choosing the
 * work from request parameters. perform checks them in a fixed order: redirect, then upload, new
 * and query, each of which returns at once. Delete and save come last, and both can run in the
 * same request. An upload reads a text file line by line: each line builds a persistent object on
 * the matching entry form, which is validated and saved by reflection. Rejected lines are copied
 * to a temporary redo file, and the counts and errors go into a DataLoadResults; both are stored
 * in the session.
 */
package com.pellerel.jsp.tags.html;

import com.pellerel.database.Persistent;
import com.pellerel.database.UpdateConflictException;
import com.pellerel.util.TFormatter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * Overrides perform entirely, so the parent's validate-then-forward path is replaced by the
 * parameter-driven branches below.
 */
public class PersistentMaintenanceAction extends ValidationAction {

  /**
   * Prints each request parameter name with its first value, one per line, to standard output.
   */
  public void displayParameters(HttpServletRequest request) {
    Enumeration allParams = request.getParameterNames();
    while (allParams.hasMoreElements()) {
      String paramName = (String) allParams.nextElement();
      System.out.println(paramName + " " + request.getParameter(paramName));
    }
  }

  /**
   * Does real work only when the "upload" parameter is present; otherwise it only resets the given
   * form. An IOException is logged and swallowed, so the caller still forwards to the results
   * page, but the session attributes are not set on that call.
   */
  public void processImport(PersistentMaintenanceActionForm form, HttpServletRequest request, HttpServletResponse response) {

    String uploteFileStr = request.getParameter("upload");

    try {
      if (uploteFileStr != null) {

        // The file is created in the default temporary directory and deleted only when the JVM
        // exits, so it outlives the request and is handed on through the session.
        File redoFile = File.createTempFile("tsft", "tmp", null);
        redoFile.deleteOnExit();
        BufferedWriter redoOut = new BufferedWriter(new FileWriter(redoFile));


        // The upload comes from the upload form bean passed in and is decoded with the platform
        // default charset.
        FormFile file = form.getUploadFile();
        BufferedReader in = new BufferedReader(new InputStreamReader(file.getInputStream()));
        DataLoadResults dlResults = new DataLoadResults();



        //get the form that matches this one and set it on the DataLoadResults object
        HttpSession session = request.getSession();
        String matchingFormName = null;
        String aName = null;
        boolean matchFound = false;
        // Finds the session attribute whose value equals the upload form; its name, with "Upload"
        // replaced by "Form", names the entry form that parses, validates and saves each line. For
        // example, "customerUpload" leads to "customerForm".
        for (Enumeration e = session.getAttributeNames(); e.hasMoreElements();) {

          aName = (String) e.nextElement();
          if (session.getAttribute(aName).equals(form)) {
            matchingFormName = TFormatter.stringReplace(aName, "Upload", "Form");
            matchFound = true;
            break;

          }

        }
        // Neither this exception nor the one below is caught by the IOException handler, so both
        // propagate out of perform.
        if (!matchFound) {
          throw new IllegalStateException("Upload Form needs to match entry form XxxxxForm -> XxxxxUpload  see com.pellerel.jsp.tags.html.PersistentMaintenanceAction.java");
        }
        // From here on, form is the entry form, so the reset at the end of the method acts on it
        // rather than on the upload form.
        form = (PersistentMaintenanceActionForm) session.getAttribute(matchingFormName);
        if (form == null) {
          throw new IllegalStateException("Upload Form needs to match entry form XxxxxForm -> XxxxxUpload  see com.pellerel.jsp.tags.html.PersistentMaintenanceAction.java");
        }
        dlResults.setFormBean(form);
        String line = null;
        int lineCnt = 0; // using this just to skip the first line
        // The header line is skipped, and so are empty lines, which still count. A line holding
        // only spaces is processed, because only a length of zero is tested.
        while ((line = in.readLine()) != null) {              // for each line

          lineCnt++;
          // skip first line and make sure the line read is not just blank space.
          if (lineCnt < 2 || line.length() == 0) {
            continue;

          }

          // Per line, in this order: clear the validation flags, parse the line into the form's
          // persistent object, then run the default validation set.
          form.resetValidation();
          form.makeNewPersistentObject(line);
          boolean valid = form.performValidation();
          if (valid) {
            Persistent pObj = form.getPersistentObject();
            try {
              Class clazz = pObj.getClass();
              // Both methods are looked up with no parameters on the object's runtime class; if
              // either is missing, the row is rejected with the exception text as the status
              // argument.
              Method saveMethod = clazz.getMethod("save", null);
              Method resetCache = clazz.getMethod("resetCache", null);

              try {
                // A failure in any of these four steps, even after save has returned, rejects the
                // row and writes it to the redo file. The load count grows only after all four
                // succeed.
                saveMethod.invoke(pObj, null);
                resetCache.invoke(pObj,null);
                form.afterSave(request);
                form.reset();
                dlResults.incrementLoadCount();
              } catch (Exception e) {
                valid = false;

                StringBuffer errMsgBuffer = new StringBuffer();
                // the save runs through invoke: the database's message is the cause's
                errMsgBuffer.append((e.getCause() != null) ? e.getCause().getMessage() : e.getMessage());

                System.out.println("EXCEPTION IN SAVE " + e.getMessage());
                e.printStackTrace();
                // The message taken from the cause, or from the exception itself, becomes the
                // argument of the "generic.upload.exception.error" status.
                form.addFormStatusMessage(new FormValidationStatus(false, "generic.upload.exception.error", errMsgBuffer.toString()));

              }


            }catch(NoSuchMethodException ex){

                System.out.println("NO save OR resetCache METHOD: " + ex.getMessage());
                // a row that can't be saved is rejected
                valid = false;
                form.addFormStatusMessage(new FormValidationStatus(false, "generic.upload.exception.error", ex.toString()));
          }
        }
          // A rejected row is counted and copied verbatim to the redo file. Its error record
          // gathers the key and method name of each failed validation element, then one entry per
          // status message.
          if (!valid) {
            //redo file
            dlResults.incrementRejectCount();
            DataLoadErrorRecord dbErrRec = new DataLoadErrorRecord(line);


            redoOut.write(line);
            redoOut.newLine();



            //get all the validations messages.
            Collection validations = form.getFormValidationElements().values();
            for (Iterator eleIt = validations.iterator(); eleIt.hasNext();) {
              FormValidationElement ele = (FormValidationElement) eleIt.next();
              // Only elements whose valid flag is false are reported; they come from the entry
              // form's default validation set.
              if (!ele.isValid()) {
                dbErrRec.addError(new DataLoadError(ele.getErrorMessageKey(), ele.getValidationMethod().getName()));
              }
            }
            // get all the form status messages.
            List formStatusMessages = form.getFormStatusMessages();
            for (int strCnt = 0; strCnt < formStatusMessages.size(); strCnt++) {
              FormValidationStatus valStat = (FormValidationStatus) formStatusMessages.get(strCnt);
              DataLoadError dlErr = null;
              try {

                // Status messages have no validation method, so "NONE" stands in the method-name
                // slot, and the message arguments are carried along.
                dlErr = new DataLoadError(valStat.getErrorMessageKey(), "NONE", valStat.getErrorMessageArgs());
              } catch (Exception ex) {
                System.out.println("ERROR " + ex.getMessage());
                ex.printStackTrace();
              }
              dbErrRec.addError(dlErr);
            }
            dlResults.addErrorRecord(dbErrRec);
            //reset the status messages for the next time through the loop.
            form.clearFormStatusMessages();
          }
        }
        // Closing the writer flushes the buffered lines into the redo file before it is published
        // under the "redoFile" session key.
        redoOut.close();
        in.close();
        session.setAttribute("redoFile", redoFile);
        session.setAttribute("dataLoadResults", dlResults);
      }
      // When an upload ran this resets the entry form; when "upload" was absent it resets the form
      // that was passed in.
      form.reset();
    } catch (IOException e) {
      System.out.println("IO EXCEPTION " + e.getMessage());
      e.printStackTrace();
    }


  }

  /**
   * Returns early for redirect, upload, new and query. A request carrying both delete and save
   * runs the delete first and then the save, and then forwards to PAGE.
   */
  public ActionForward perform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

    PersistentMaintenanceActionForm actionForm = (PersistentMaintenanceActionForm) form;
    ActionForward actionFwd = null;
//check for the redirect parameter and do that if you have it.
    String redirect;
    String redirectScript;

    // Taken when "redirect" has any value, or when "redirectScript" equals "true" in any case.
    // redirectScript is read only if redirect is absent, because of the short circuit.
    if ((redirect = request.getParameter("redirect")) != null || ((redirectScript = request.getParameter("redirectScript")) != null && request.getParameter("redirectScript").equalsIgnoreCase("true"))) {

      // redirectMethod names a public method on the form's runtime class that takes one
      // HttpServletRequest. The value "false", or no value at all, skips the call; either way the
      // forward goes to redirectPage.
      if (request.getParameter("redirectMethod") != null && (!request.getParameter("redirectMethod").equalsIgnoreCase("false"))) {

        //see if the current form class has a method to handle my parameters
        String methodName = request.getParameter("redirectMethod");

        Class actionFormClass = form.getClass();
        Class[] cParams = new Class[]{HttpServletRequest.class};

        Object[] MParams = new Object[]{request};
        try {
          Method saveMethod = actionFormClass.getMethod(methodName, cParams);
          // Refuses any method that PersistentMaintenanceActionForm also exposes publicly,
          // including inherited ones. For example, redirectMethod=afterSave is refused, because
          // the base class declares afterSave(HttpServletRequest).
          if (isBaseFormMethod(saveMethod)) {
            throw new NoSuchMethodException(methodName);
          }

          // Reflection failures, and exceptions thrown inside the method (wrapped as
          // InvocationTargetException), are only logged; the redirect still happens.
          saveMethod.invoke(form, MParams);


        } catch (NoSuchMethodException ex) {
          System.out.println("NO " + methodName + " METHOD: " + ex.getMessage());
          ex.printStackTrace();
        } catch (IllegalAccessException ex) {
          System.out.println("Illegal Access: " + ex.getMessage());
          ex.printStackTrace();
        } catch (InvocationTargetException ex) {
          System.out.println("InvocationtargetException: " + ex.getMessage());
          ex.printStackTrace();
        }
        // requestedPage throws IllegalStateException for a refused page, and it is not caught
        // here.
        actionFwd = new ActionForward(requestedPage(request, "redirectPage"), false);

      } else {
        actionFwd = new ActionForward(requestedPage(request, "redirectPage"), false);
      }
      return actionFwd;
    }


    // Runs for every request that is not a redirect, before upload, new, query, delete and save.
    actionForm.beforePerform(request);

    boolean valid = true;
//check if it is an IMPORT and process that if there is one.
    String uploadStr = request.getParameter("upload");
    if (uploadStr != null) {

      processImport(actionForm, request, response);
      // contentPane and titleKey are appended as given; an absent one appears as the text null.
      ActionForward actionForward = new ActionForward("/te/dataloadresults.jsp?returnLink=" + request.getParameter("contentPane") + "&titleKey=" + request.getParameter("titleKey"), false);
      return actionForward;
    }

    String newStr = request.getParameter("new");

    if (newStr != null) {
      // Clears the form's object and forwards to PAGE with "?new=true" appended.
      actionForm.reset();

      actionFwd = new ActionForward(requestedPage(request, "PAGE") + "?new=true", false);
      return actionFwd;
    }

    String queryStr = request.getParameter("query");
    if (queryStr != null) {

      PersistentMaintenanceActionForm formBean = (PersistentMaintenanceActionForm) form;

      try {
        // An SQLException is logged and the page is shown anyway.
        formBean.buildList();
      } catch (SQLException ex) {
        System.out.println("SQL EXCEPTION " + ex.getMessage());
        ex.printStackTrace();
      }
      actionFwd = new ActionForward(requestedPage(request, "PAGE"), false);
      return actionFwd;
    }

    String deleteStr = request.getParameter("delete");
    if (deleteStr != null) {

      // A reflection failure is logged and skips reset and afterDelete, which follow the invoke
      // inside the try. An SQLException adds the "generic.delete.database.exception" status, and
      // an update conflict adds itself as a status.
      try {
        if (actionForm.okToDelete(request)) {

          // The object is captured before doRemove and reset, so resetCache runs on the instance
          // that was removed.
          Persistent pObj = actionForm.getPersistentObject();
          actionForm.doRemove(request);
          Class subClass = pObj.getClass();
          Class[] mParams = new Class[]{};
          Object[] MParams = new Object[]{};
          Method saveMethod = null;

          saveMethod = subClass.getMethod("resetCache", mParams);
          saveMethod.invoke(pObj, MParams);
          actionForm.reset();

          actionForm.afterDelete(request);

        }
      } catch (NoSuchMethodException ex) {
        System.out.println("NO resetCache  METHOD: " + ex.getMessage());
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        System.out.println("Illegal Access (resetCache): " + ex.getMessage());
        ex.printStackTrace();
      } catch (InvocationTargetException ex) {
        System.out.println("InvocationtargetException: " + ex.getMessage());
        ex.printStackTrace();
      } catch (SQLException ex) {
        System.out.println("SQL Exception " + ex.getMessage());
        actionForm.addFormStatusMessage("generic.delete.database.exception");
      } catch (UpdateConflictException ex) {
        System.out.println("Update Conflict Exception " + ex.getMessage());
        actionForm.addFormStatusMessage(ex);
      }
    }

    String saveStr = request.getParameter("save");
    String saveAsNewStr = request.getParameter("saveNew");

    // save and saveNew take the same path here.
    if ((saveStr != null || saveAsNewStr != null)) {


      // beforeSave runs before validation, and the object is fetched only after both have run.
      actionForm.beforeSave(request);

      valid = actionForm.performValidation();
      Persistent pObj = actionForm.getPersistentObject();
      if (valid) {

        try {
          // save is called directly. A missing resetCache is only logged, and the save goes on to
          // afterSave, reset, the success message and loadPersistentObject.
          pObj.save();
          Class subClass = pObj.getClass();
          Class[] mParams = new Class[]{};
          Object[] MParams = new Object[]{};
          Method saveMethod = null;

          try {
            saveMethod = subClass.getMethod("resetCache", mParams);
            saveMethod.invoke(pObj, MParams);
          } catch (NoSuchMethodException ex) {
            System.out.println("NO resetCache  METHOD: " + ex.getMessage());
            ex.printStackTrace();
          } catch (IllegalAccessException ex) {
            System.out.println("Illegal Access (resetCache): " + ex.getMessage());
            ex.printStackTrace();
          } catch (InvocationTargetException ex) {
            System.out.println("InvocationtargetException: " + ex.getMessage());
            ex.printStackTrace();
          }

          actionForm.afterSave(request);
          actionForm.reset();

          actionForm.addFormStatusMessage("generic.save.sucessfull");
          actionForm.loadPersistentObject();

        } catch (SQLException ex) {
          // Either exception from save skips afterSave and reset, so the form keeps its entered
          // values, and the exception becomes a status message.
          System.out.println("SQLException " + ex.getMessage());
          actionForm.addFormStatusMessage(ex);
        } catch (UpdateConflictException ex) {
          System.out.println("UpdateConflictException " + ex.getMessage());
          actionForm.addFormStatusMessage(ex);
        }
      } else {
        // The base setMode does nothing; subclasses decide what "update" means.
        actionForm.setMode("update");
        actionFwd = new ActionForward(requestedPage(request, "PAGE"), false);
      }
    }

    // Every path that reaches here forwards to PAGE without a redirect.
    actionFwd = new ActionForward(requestedPage(request, "PAGE"), false);

    return actionFwd;
  }



  /**
   * The page a request parameter names, refused when it reaches into the application's own
   * WEB-INF or META-INF or out of the application.
   */
  private static String requestedPage(HttpServletRequest request, String name) {
    String page = request.getParameter(name);
    // Comparison uses upper case with backslashes turned into slashes, so "web-inf" and "..\" are
    // refused too. For example, "/te/../x.jsp" throws, while a null page is returned as null.
    String upper = (page == null) ? "" : page.toUpperCase().replace('\\', '/');
    if (upper.indexOf("..") > -1 || upper.indexOf("WEB-INF") > -1 || upper.indexOf("META-INF") > -1) {
      throw new IllegalStateException("Page not permitted: " + page);
    }
    return page;
  }

  /**
   * True when PersistentMaintenanceActionForm has a public method, inherited or declared, with the
   * same name and parameter types.
   */
  private static boolean isBaseFormMethod(Method method) {
    try {
      PersistentMaintenanceActionForm.class.getMethod(method.getName(), method.getParameterTypes());
      return true;
    } catch (NoSuchMethodException e) {
      return false;
    }
  }

}
