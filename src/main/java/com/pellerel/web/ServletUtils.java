package com.pellerel.web;

import com.pellerel.util.TStringTokenizer;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/** A set of static utility methods that allow for easy handling of
  * commonly required tasks like getting the requested URL, the referer URL,
  * sending redirects, forwards etc.
  */
public class ServletUtils {

    /** Transfer directions for pathOK
      */
    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;

    /** Do not allow default constructor - only static methods.
      */
    private ServletUtils() {}

    /** Get the requested URL. This method returns the request URL including
      * query string.
      * @param req The current servlet request
      * @return The URL that called the servlet
      */
    public static String getRequestURL(HttpServletRequest req) {
        // The query string is appended after "?" only when present.
        StringBuffer sb = HttpUtils.getRequestURL(req);
        if (req.getQueryString() != null) {
            sb.append("?");
            sb.append(req.getQueryString());
        }
        return sb.toString();
    }

    /** Header fields names
      */
    public static final String REFERER = "referer";

    /** Get the referer URL. The referer is the page which calls the servlet
      * usually a redirect etc. from that page to the servlet in concern.
      * @param req The current servlet request
      * @return The referer i.e. the page calling the servlet
      */
    public static String getRefererURL(HttpServletRequest req) {
        return req.getHeader(REFERER);
    }

    /** Get the current URL. The current URL is the URL that is calling this
      * method, usually a servlet, an HTML page etc.
      * @param req The current servlet request
      * @return The URL that called this component
      */
    public static String getCurrentURL(HttpServletRequest req) {
        // Builds the same string as getRequestURL.
        StringBuffer sb = HttpUtils.getRequestURL(req);
        if (req.getQueryString() != null) {
            sb.append("?");
            sb.append(req.getQueryString());
        }
        return sb.toString();
    }

    /** Send a redirect to the client.
      * This method encodes and sends the redirect to the client.
      * @param resp The current servlet response
      * @param url The URL to be redirected to
      * @exception IOException Thrown in case of low level errors
      */
    public static void sendRedirect(HttpServletResponse resp, String url)
            throws IOException {
        resp.sendRedirect(resp.encodeRedirectURL(url));
    }

    /** Forward the client. This method forwards the client to the specified
      * URL.
      * @param ctx The current servlet context
      * @param req The current servlet request
      * @param resp The current servlet response
      * @param url The URL to be forwarded to
      * @exception IOException Thrown in case of low level errors
      * @exception ServletException Thrown in case of servlet errors
      */
    public static void forward(ServletContext ctx,
                                HttpServletRequest req,
                                  HttpServletResponse resp,
                                    String url)
            throws IOException, ServletException {
        // The URL is session-encoded before the dispatcher is looked up.
        RequestDispatcher rd = ctx.getRequestDispatcher(resp.encodeURL(url));
        rd.forward(req, resp);
    }

    /** Forward the client. This method forwards the client to the specified
      * URL.
      * @param servlet The current servlet
      * @param req The current servlet request
      * @param resp The current servlet response
      * @param url The URL to be forwarded to
      * @exception IOException Thrown in case of low level errors
      * @exception ServletException Thrown in case of servlet errors
      */
    public static void forward(HttpServlet servlet,
                                HttpServletRequest req,
                                 HttpServletResponse resp,
                                  String url)
            throws IOException, ServletException {
        forward(servlet.getServletContext(), req, resp, url);
    }

    /** Forward the client. This method forwards the client to the specified
      * URL.
      * @param config The current servlet configuration
      * @param req The current servlet request
      * @param resp The current servlet response
      * @param url The URL to be forwarded to
      * @exception IOException Thrown in case of low level errors
      * @exception ServletException Thrown in case of servlet errors
      */
    public static void forward(  ServletConfig config,
                                  HttpServletRequest req,
                                    HttpServletResponse resp,
                                      String url)
            throws IOException, ServletException {
        forward(config.getServletContext(), req, resp, url);
    }

    /** @param ctx ServletContext for the application requested
	  * @return Application 'root' directory with trailing separator
	  */
	public static String getRealPathWithSlash(ServletContext ctx) {
		if(null == ctx) {
			throw new IllegalStateException("Context cannot be null!");
		}
		String real = ctx.getRealPath("/");
		// Strips one trailing separator before adding one, so the result ends in exactly one.
		if(real.lastIndexOf(File.separator) == real.length() - 1) {
			real = real.substring(0, real.length() - 1);
		}
		return real + File.separator; // Cater for the real root directory
	}

    /** do our best to ensure the path specified is permitted
      * @param ctx ServletContext for the application requested
      * @param path the path the user wants to retrieve/store
      * @throws ServletException if any potential problems are found
      * @param direction UPLOAD or DOWNLOAD
      */
    public static boolean pathOK(ServletContext ctx, String path, int direction) throws ServletException {
        // Any "..", even inside a file name, is rejected before the prefixes are read.
        if (path.indexOf("..") > -1)
            throw new ServletException("Relative paths are not permitted");

        // Check this is an upload or download servlet - different prefixes may be specified
        String attr = (direction == UPLOAD?"upload-prefix":"download-prefix");
        // The init parameter is a comma-separated list of folder prefixes. If it is missing, that
        // is an error rather than a denial.
        String prefixes = ctx.getInitParameter(attr);
        if (prefixes == null)
            throw new ServletException("No " + attr + " defined for application");

        // A "*" prefix permits every path.
        if (prefixes.equals("*"))
            return true;
		// the path ends as a folder does, so it can be held against each prefix folder
		path = path.endsWith("/") || path.endsWith(File.separator) ? path : path + File.separator;
		// With a separator on both sides, /data/x.txt is checked as /data/x.txt/ against /data/.
		// This way /database/x.txt does not match the prefix /data.
		Iterator toks = TStringTokenizer.getList(prefixes, ",").iterator();
		while (toks.hasNext()) {
            String prefix = ((String)toks.next()).trim();
			if (prefix.indexOf("%") > -1) {
				// An entry written as %name% is replaced by the init parameter it names, with the
				// first and last characters dropped.
				prefix = ctx.getInitParameter(prefix.substring(1, prefix.length()-1));
			}
			// a blank entry, as from a trailing comma, permits nothing
			if (prefix.trim().length() == 0) continue;
			// a prefix names a folder: the path goes on past it only with a new path part
			if (!prefix.endsWith("/") && !prefix.endsWith(File.separator)) prefix += File.separator;
			// on Windows the comparison ignores case, elsewhere it is case sensitive
			if (File.separator.equals("\\")) {
                if (path.toLowerCase().startsWith(prefix.toLowerCase())) return true;
            } else {
                if (path.startsWith(prefix)) return true;
			}
        }
        // No prefix matched.
        return false;
    }
}
