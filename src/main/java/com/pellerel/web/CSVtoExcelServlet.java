/*
 * Fetches a CSV document over HTTP and streams it back to the caller as an Excel file through
 * ExcelFormatter. The "url" parameter is either a path under this web application, which doGet
 * builds into a plain-HTTP URL carrying the caller's session ID, or, when "fullPath" is present, a
 * complete URL that must name this server's host and port. POST goes to the same handler, and any
 * failure along the way is answered with a 404.
 */
package com.pellerel.web;

import com.pellerel.util.Debugger;
import com.pellerel.util.ExcelFormatter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CSVtoExcelServlet extends HttpServlet {


  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    this.doGet(request, response);
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    String strMethodName = "CSVtoExcelServlet:doGet:";
    Debugger.debug(4, strMethodName, "Start");

    // The session is created here so that its ID exists for the jsessionid suffix built below.
    HttpSession session = request.getSession(true);
    HttpURLConnection conn = null;
    try {
      String strCSV_Path      = request.getParameter("url");

      if(strCSV_Path == null) {
        throw new ServletException("Program Error: No CSV file specified!");
      }
      String strFullPath                   = request.getParameter("fullPath");
      String strURL                   = "";
      if ( strFullPath == null ) {
        String strProtocol              = "http";
        String strPort                  = "" + request.getServerPort();
        if(strPort.equals("443")) {
          strPort = "80";
        }
        strURL                    = strProtocol + "://" + request.getServerName() + ":" + strPort +
                request.getContextPath() + "/" + strCSV_Path;
        // include session ID (Sid)
        if(strCSV_Path.indexOf("?") == -1)
        {
          // The ;jsessionid path parameter ties the internal fetch to the caller's session. It is
          // added only when the path has no query string, because it must come before any "?".
          strURL                  += ";jsessionid=" + session.getId();
        }
      }
      else {
        strURL                    = strCSV_Path;
      }

      Debugger.debug(4, "CSVtoExcelServlet:doPost:", "Converting file: " + strURL + " to XLS" );

      URL url = new URL(strURL);
      // a full path, too, is only fetched from this server
      int intPort = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
      if (strFullPath != null &&
          (!url.getHost().equalsIgnoreCase(request.getServerName()) || intPort != request.getServerPort())) {
        throw new ServletException("Not a page of this server: " + strURL);
      }
      conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      conn.connect();

      int responseCode        = conn.getResponseCode();
      // Only a 200 answer is converted. Any other code raises an exception, which the catch below
      // turns into a 404.
      if (responseCode != HttpURLConnection.HTTP_OK ) {

        throw new IllegalStateException("Not Found! Response Code: " + responseCode);
      }

      Debugger.debug(4, strMethodName, "Content is of type: " + conn.getContentType() + " and is: " +
              conn.getContentLength() + " bytes long.");

      ServletOutputStream outStream          = response.getOutputStream();
      response.setContentType("application/x-msexcel");
      ExcelFormatter.convertCSVToExcel(outStream, conn.getInputStream());
    }
    catch(Exception e) {
      // Every exception in the try ends here as a 404, including the ServletExceptions for a
      // missing "url" or a foreign host, so the caller never sees the underlying cause.
      response.sendError(HttpServletResponse.SC_NOT_FOUND, "File could not be found!");
    }
    finally {
      // conn is still null when the failure happens before openConnection, hence the check.
      if(conn != null) {
        conn.disconnect();
      }
    }
  }
}
