/*
 * Sends a CSV export prepared by CSVTag. It takes the temporary file, header buffer and file name
 * from the session and removes them. It then writes the header and the file contents as an inline
 * application/csv response and deletes the file. With no file in the session the response is left
 * empty.
 */
package com.pellerel.jsp.tags.table;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CSVProducerServlet extends HttpServlet{



	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{

		ServletOutputStream os = null;

		HttpSession session = request.getSession();

		String fileName = (String) session.getAttribute("telmast.te.csvFileName");
		StringBuffer headerBuffer = (StringBuffer) session.getAttribute("telmast.te.csvHeaderBuffer");

		File file = (File) session.getAttribute("telmast.te.csvFile");

		// Removing before sending means a second request finds no file and writes nothing, so each
		// export is delivered once.
		session.removeAttribute("telmast.te.csvHeaderBuffer");
		session.removeAttribute("telmast.te.csvFile");
		session.removeAttribute("telmast.te.csvFileName");

		if (file != null) {

			FileInputStream fis = new FileInputStream(file);

			response.setContentType("application/csv");
			// the header's bytes, as they are written, count toward the length
			byte[] header = headerBuffer.toString().getBytes();
			// Example: a 120-byte file and a 30-byte header give a length of 150.
			response.setContentLength((int) (file.length() + header.length));
			response.setHeader("Content-Disposition", "inline; filename=" + fileName);
			os = response.getOutputStream();
			os.write(header, 0 , header.length);
			int x;
			// Copies one byte at a time until read returns -1 at end of file.
			while(( x = fis.read()) != -1) {
				os.write(x);

			}
			fis.close();
			file.delete();

			os.close();
			return;

		}

	}


}
