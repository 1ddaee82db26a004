/*
 * Streams a text file from the server's disk to the client as text/plain, first decompressing it
 * when its name ends in .gz or .zip. The "path" parameter is checked by ServletUtils.pathOK in
 * DOWNLOAD mode before any file is opened. The chosen input stream is then copied to the response
 * in 8 KB chunks. POST shares the GET handler, and a failure while opening or copying is reported
 * as a 404.
 */
package com.pellerel.web;

import com.pellerel.util.Debugger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CompressedTextFileServlet extends HttpServlet {

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String strMethodName        = "CompressedTextFileServlet:doPost:";
        Debugger.debug(5, strMethodName, "Start");

        // A session is created for the caller even though this handler reads nothing from it.
        request.getSession(true);

        String strPathName            = request.getParameter("path");

        if (strPathName == null) {
            throw new ServletException("Program Error: query string param pathName required!");
        }

        // Access is decided entirely by pathOK for this servlet context. A refused path throws a
        // ServletException before the try, so it is not turned into a 404.
        boolean isDownloadOK        = ServletUtils.pathOK(getServletConfig().getServletContext(), strPathName, ServletUtils.DOWNLOAD);
        if (!isDownloadOK) {
            throw new ServletException("Error: you don't have access to this File!");
        }

        BufferedInputStream bufInput = null;
        BufferedOutputStream bufOut = null;
        try {
            if (strPathName == null) {
                throw new ServletException("File could not be found!");
            }

            response.setContentType("text/plain");

            FileInputStream fileInput    = new FileInputStream(new File(strPathName));
            // The format is chosen by the case-sensitive name suffix alone, so "log.GZ" is sent as
            // its raw compressed bytes.
            if (strPathName.endsWith(".gz")) {

                bufInput                = new BufferedInputStream
                        (new GZIPInputStream(fileInput));
            }
            else if (strPathName.endsWith(".zip")) {

                ZipInputStream zipInput = new ZipInputStream(fileInput);
                // the text of the archive's first entry
                zipInput.getNextEntry();
                bufInput   = new BufferedInputStream(zipInput);
            }
            else {

                bufInput   = new BufferedInputStream(fileInput);
            }

            bufOut              = new BufferedOutputStream(response.getOutputStream());
            int BUFF_SIZE       = 8192;
            int intCount        = 0;
            byte[] buf          = new byte[BUFF_SIZE];
            // read returns -1 at the end of the decompressed data. Only intCount bytes of each
            // pass are written, because the final chunk is usually short.
            while ((intCount = bufInput.read(buf, 0, BUFF_SIZE)) != -1) {
                bufOut.write(buf, 0, intCount);
            }
        }
        catch(Exception e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "File could not be found!");
        }
        finally {
            // Closing bufInput also closes the wrapped FileInputStream, and closing bufOut flushes
            // its remaining buffered bytes to the response.
            if (bufInput != null) { bufInput.close(); }
            if (bufOut != null) { bufOut.close(); }
        }
    }
}
