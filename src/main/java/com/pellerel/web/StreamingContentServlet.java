package com.pellerel.web;

import com.pellerel.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Streams the file named by the "file" request parameter, limited to the download-prefix folders
 * that pathOK allows.
 */
public class StreamingContentServlet extends HttpServlet {

    /** Initialize the servlet. This is normally executed as soon as the
      * container packages required data (DataSources, parameters etc.)
      * for the servlet
      * @param config The servlet configuration as provided by the container
      * @exception ServletException Thrown if error is severe enough to impact
      * operation of the servlet
      */
    public void init(ServletConfig config) throws ServletException {

        // This method MUST be called here. Servlets throw unavailable exceptions
        // if the parent class init is not called!
        super.init(config);
    }

    /** The GET method simply passes the request on to the POST handler.
      * @param request The HTTP request object sent by the client
      * @param response The HTTP response object sent to the client
      * @exception ServletException Thrown if the HTTP request fails on
      * unrecoverable errors
      */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
            doPost(request,response);
    }

    /** The POST method handles a request. It streams the file named by the
      * "file" parameter to the client.
      * @param request The HTTP request object sent by the client
      * @param response The HTTP response object sent to the client
      * @exception ServletException Thrown if the HTTP request fails on
      * unrecoverable errors
      */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        String path = request.getParameter("file");
        // A missing parameter fails before any path check.
        if (path == null) throw new ServletException("Required parameter \"file\" missing");

        // make sure the path lies in a permitted download location
        if (!ServletUtils.pathOK(getServletConfig().getServletContext(), path, ServletUtils.DOWNLOAD))
            throw new ServletException("Requested download directory " + path + " not defined in application download-prefix");

        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            File rmFile = new File(path);
            // The header carries only the last path part, not the folder.
            response.setHeader("Content-Disposition", "inline" + "; filename=" + rmFile.getName());
            response.setContentType(FileUtils.getMimeType(rmFile));
            is = new BufferedInputStream(new FileInputStream(rmFile));
            os = new BufferedOutputStream(response.getOutputStream());
            byte[] buffer = new byte[2048];
            int whatWeRead = 0;
            while (-1 != (whatWeRead = is.read(buffer, 0, buffer.length))) {
                os.write(buffer, 0, whatWeRead);
            }
        } catch (IOException ioe) {
            // A missing or unreadable file answers 404 and still rethrows, so the container also
            // sees the failure.
            response.sendError(HttpServletResponse.SC_NOT_FOUND, ioe.getLocalizedMessage());
            throw ioe;
        } finally {
            // Both streams are closed on every path, and closing os flushes what is still
            // buffered.
            if (is != null)
                is.close();
            if (os != null)
                os.close();
        }
    }
}
