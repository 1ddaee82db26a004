/*
 * Serves a file from the server's disk when its path falls under a folder listed in the
 * "download-prefix" context init parameter. That value is either a comma-separated list of literal
 * folders and %name% references to other init parameters, or the single value "*", which admits
 * any path. Paths containing ".." are refused before matching, and where the separator is a
 * backslash both the path and the prefixes are lowercased so the comparison ignores case.
 * Permitted requests go to writeFile, which copies the file to the response, and POST takes the
 * same route.
 */
package com.pellerel.web;

import com.pellerel.util.Debugger;
import com.pellerel.util.TStringTokenizer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileAccessServlet extends HttpServlet {

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String strMethodName        = "FileAccessServlet:doPost:";
        Debugger.debug(5, strMethodName, "Start");

        request.getSession(true);

        String strDownloadPrefix    = getServletConfig().getServletContext().
                getInitParameter("download-prefix");
        // Without this parameter no path can be approved, so the request fails at once.
        if (strDownloadPrefix == null) {
            throw new ServletException("Program Error: no valid download prefix set up!");
        }

        String strPathName            = request.getParameter("path");
        String strFileType          = request.getParameter("fileType");
        if (strPathName == null) {
            throw new ServletException("Program Error: query string param pathName required!");
        }

        // Any "..", even inside a name like "a..b", rejects the request.
        if (strPathName.indexOf("..") > -1) {
            throw new ServletException("Error: Nice try, can't go there!");
        }

        // A backslash separator means Windows-style, case-insensitive file names; the prefixes get
        // the same lowercasing below.
        if (strPathName != null && File.separator.equals("\\") ) {
          strPathName = strPathName.toLowerCase();
        }


        Debugger.debug(5, strMethodName, "Trying file: " + strPathName + " of type: " + strFileType );

        boolean isDownloadOK        = false;
        List tempPrefix             = TStringTokenizer.getList(strDownloadPrefix, ",");
        for (int intI = 0; intI < tempPrefix.size(); intI++) {
            String localPrefix      = ((String) tempPrefix.get(intI)).trim();
            // a prefix written as %name% refers to another context init parameter
            if (localPrefix.indexOf("%") > -1) {
                // substring drops the first and last characters, so "%DOC_ROOT%" looks up the init
                // parameter "DOC_ROOT".
                String variable     = localPrefix.substring(1, localPrefix.length() - 1);
                localPrefix         = getServletConfig().getServletContext().getInitParameter(variable);
            }
            if (File.separator.equals("\\") ) {
              localPrefix = localPrefix.toLowerCase();
            }
            // a blank entry, as from a trailing comma, permits nothing; a prefix names a folder
            if (localPrefix.trim().length() == 0) continue;
            // For example, "/data/reports" becomes "/data/reports/", so "/data/reports/a.txt"
            // matches but "/data/reportsOld/a.txt" does not.
            if (!localPrefix.endsWith("/") && !localPrefix.endsWith(File.separator)) localPrefix += File.separator;
            // Matching any one prefix is enough, and later entries cannot reset the flag.
            if (strPathName.startsWith(localPrefix)) {
                isDownloadOK        = true;
            }
        }
        // "*" works only as the whole parameter value; as one entry among others it is an ordinary
        // prefix.
        if (strDownloadPrefix.equals("*")) {
            isDownloadOK            = true;
        }

        if (isDownloadOK) {
            writeFile(response, strPathName, strFileType);
        }
        else {
            throw new ServletException("Error: you don't have access to this File!");
        }
    }


    /**
     * Copies the named file to the response in 8 KB chunks, setting the given content type and a
     * content length taken from the opened stream. It does no access checking of its own, so the
     * caller must have approved the path first. Any failure opening or reading the file becomes a
     * 404 response rather than an exception.
     */
    public static void writeFile(HttpServletResponse response, String strPathName, String strFileType)
            throws ServletException, IOException {

        BufferedInputStream bufInput = null;
        BufferedOutputStream bufOut = null;
        try {
            if(strPathName == null) {
                throw new ServletException("File could not be found!");
            }

            bufInput            = new BufferedInputStream(
                    new FileInputStream(new File(strPathName)));
            // available gives the number of bytes readable without blocking, which for a freshly
            // opened local file is normally its size; that number becomes the Content-Length.
            int contentLength   = bufInput.available();

            // With no fileType, no content type is set here.
            if (strFileType != null) {
                response.setContentType(strFileType);
            }
            response.setContentLength(contentLength);

            bufOut              = new BufferedOutputStream(response.getOutputStream());
            int BUFF_SIZE       = 8192;
            int intCount        = 0;
            byte[] buf          = new byte[BUFF_SIZE];
            while ((intCount = bufInput.read(buf, 0, BUFF_SIZE)) != -1) {
                bufOut.write(buf, 0, intCount);
            }
        }
        catch(Exception e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "File could not be found!");
        }
        finally {
            if (bufInput != null) { bufInput.close(); }
            if (bufOut != null) { bufOut.close(); }
        }
    }
}
