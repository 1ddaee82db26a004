package com.pellerel.jsp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *	DownloadServlet
 *	when called will retrieve a file stored in the session under the name
 *	given by the tempFileName request parameter and return that file inline
 *	as text/text, named by the fileName request parameter
 */

public class DownloadServlet extends HttpServlet 
{
 	/**
 	 * Expects the File itself to be stored as a session attribute; the tempFileName parameter
 	 * names that attribute.
 	 */
 	public void service(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException	
	{	
		
		String tempFileName = null;
		File tempFile = null;

		/* get the file out of the session */
		HttpSession session = request.getSession();
		
	    tempFileName = request.getParameter("fileName");
	    tempFile = (File)session.getAttribute(request.getParameter("tempFileName"));
	
		// The cast to int gives a wrong Content-Length for files of 2 GiB or more.
		int size = (int)tempFile.length();
		byte [] data = new byte[1024];

		// strip line breaks so the name cannot inject further headers
		if (tempFileName != null)
		{
			// The header is sent only after line breaks are taken out of the name.
			tempFileName = tempFileName.replaceAll("[\\r\\n]", "");
		}

		response.setContentType("text/text");
		response.setContentLength( size);
		response.setHeader("Content-Disposition","inline; filename="+ tempFileName);

		ServletOutputStream out = response.getOutputStream();
		FileInputStream in = new FileInputStream(tempFile);
		// Copies in 1024-byte blocks until read returns -1.
		int numberRead = in.read(data);
		while (numberRead != -1)
		{
			out.write(data, 0, numberRead);
			numberRead = in.read(data);
		}
		in.close();
		out.close();


	
	}
	
}
