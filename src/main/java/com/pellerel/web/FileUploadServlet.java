package com.pellerel.web;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

/**
 * The servlet {@code FileUploadServlet} provides a mechanism for a client to
 * upload a file or data to some local directory on the host.<p/>
 * The multipart post must include a "directory" field naming the target
 * directory; an optional "returnPage" field gives the page to redirect to,
 * and all other form fields are passed on to it as query parameters.
 */
public class FileUploadServlet  extends HttpServlet {

    /**
     * Only hands the config to the superclass.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException{
        // GET is parsed as a multipart post too. A plain GET fails to parse and becomes a
        // ServletException.
        doPost(req, res);
    }

    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        try {
            DiskFileUpload upload = new DiskFileUpload();
            // The whole request is capped at 1,000,000 bytes. Items over 4096 bytes are held in
            // temporary files instead of memory.
            upload.setSizeMax(1000000);
            upload.setSizeThreshold(4096);
            List items = upload.parseRequest(req);
            String directory = null;
            String returnPage = null;
            // Starts as "?", so a length above 1 means a field has already been appended.
            StringBuffer query = new StringBuffer("?");
            for (FileItem item : (List<FileItem>)items){
                if(item.isFormField()){
                    if(item.getFieldName().equals("returnPage")){
                        returnPage = item.getString();
                        // returnPage is the redirect target and is not passed on as a parameter.
                        continue;
                    }
                    // There is no continue here, so the directory is passed on to the return page
                    // as well.
                    if(item.getFieldName().equals("directory")){
                        directory = item.getString();
                    }
                    if(query.length() > 1)
                        query.append("&");
                    // Names and values are URL-encoded as UTF-8, so "a b" becomes "a+b".
                    query.append(URLEncoder.encode(item.getFieldName(), "UTF-8")).append("=").append(URLEncoder.encode(item.getString(), "UTF-8"));
                }
            }
            // Get the directory specified by the directory parameter in the
            // post.  If there is no directory specified, throw an exception.
            // Also throw an exception if the directory specified has a
            // relative path, if it doesn't correspond to a directory, if
            // it isn't writable, or if that directory isn't listed in
            // the application upload-prefix.
            if (directory == null) {
                throw new ServletException("Required parameter \"directory\" missing");
            }
            if (directory.indexOf("..") > -1) {
                throw new ServletException(
                        "Relative paths are not permitted");
            }
            File file = new File(directory);
            // Also fails when the directory does not exist.
            if (!file.isDirectory()) {
                throw new ServletException(file.getName() +
                        " is not a directory");
            }
            if (!file.canWrite()) {
                throw new ServletException("Cannot write to " + file.getName());
            }
            // The upload-prefix check comes last, after the directory is known to exist and be
            // writable.
            if (!ServletUtils.pathOK(
                    getServletConfig().getServletContext(), directory, ServletUtils.UPLOAD)) {
                throw new ServletException("Requested upload directory " +
                        directory + " not defined in application upload-prefix");
            }
            // Get the folder defined by the java.io.tmpdir system property.
            // If it is set, use it as the repository for the temp
            // file.  Otherwise set the repository to the directory
            // specified in the directory parameter.
            String tmpDirectory = System.getProperty("java.io.tmpdir");
            if (tmpDirectory != null) {
                upload.setRepositoryPath(tmpDirectory);
            } else {
                upload.setRepositoryPath(file.getAbsolutePath());
            }

            // Files are written only once every check has passed. Any earlier failure writes
            // nothing.
            for (FileItem item : (List<FileItem>)items){
                // a file field left empty has no name and nothing to write
                if(!item.isFormField() && item.getName().length() > 0){
                    // keep only the last name part so the upload stays inside the directory
                    item.write(new File(file, new File(item.getName()).getName()));
                }
            }
            if(returnPage != null) {
                // returnPage is appended to the context path as it stands, so it needs a leading
                // "/". With no other fields the query is just "?".
                res.sendRedirect(req.getContextPath() + returnPage + query);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            // Every failure, including one from a file write, is rethrown with only its message.
            throw new ServletException(e.getMessage());
        }
    }
}
