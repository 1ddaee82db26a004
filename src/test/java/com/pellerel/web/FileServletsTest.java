/*
 * Tests the servlets that return files, unpack gzip and zip files, stream downloads, accept
 * uploads, redirect from a page and turn a CSV page into an Excel workbook. The class setup writes
 * a plain file, a gzip file and a zip file into the readable folder. Each test checks the content
 * or headers it gets back, and checks that paths outside the permitted folder are answered with
 * status 500.
 */
package com.pellerel.web;

import static org.junit.Assert.*;

import com.pellerel.WebApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ByteArrayInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/** The folders are the ones web.xml names. */
public class FileServletsTest {

	/**
	 * FILES is the folder the file servlets may read, and UPLOADS is where uploads may be written.
	 */
	static final File FILES = new File("/tmp/pellerel/files");
	static final File UPLOADS = new File("/tmp/pellerel/uploads");

	@BeforeClass
	public static void setUp() throws Exception {
		// mkdirs builds the tree if it is absent, and the sample files are rewritten on every run.
		FILES.mkdirs();
		UPLOADS.mkdirs();
		FileWriter w = new FileWriter(new File(FILES, "hello.txt"));
		w.write("hello file");
		w.close();
		GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(FILES, "notes.gz")));
		gz.write("gzipped notes".getBytes());
		gz.close();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(FILES, "notes.zip")));
		zip.putNextEntry(new ZipEntry("notes.txt"));
		zip.write("zipped notes".getBytes());
		zip.close();
	}

	@Test
	public void fileUnderPrefixComesBackAndOthersAreRefused() throws Exception {
		WebApp.Response r = WebApp.get("/file?path=/tmp/pellerel/files/hello.txt");
		assertEquals(200, r.status);
		assertEquals("hello file", r.text());
		assertEquals(500, WebApp.get("/file?path=/etc/hostname").status);
		// Climbing out of the folder with ".." is refused as well, so the test expects the check
		// to apply to the resolved path.
		assertEquals(500, WebApp.get("/file?path=/tmp/pellerel/files/../../../etc/hostname").status);
		// This path contains the permitted folder only as an inner part, and it is still refused,
		// so the folder has to start the path.
		File elsewhere = new File("/tmp/pellerel-other/tmp/pellerel/files/secret.txt");
		elsewhere.getParentFile().mkdirs();
		new FileWriter(elsewhere).close();
		assertEquals(500, WebApp.get("/file?path=" + elsewhere).status);
	}

	@Test
	public void compressedFilesAreServedAsText() throws Exception {
		// Both the gzip file and the single-entry zip come back as their plain text.
		assertEquals("gzipped notes", WebApp.get("/compressed?path=/tmp/pellerel/files/notes.gz").text());
		assertEquals("zipped notes", WebApp.get("/compressed?path=/tmp/pellerel/files/notes.zip").text());
	}

	@Test
	public void streamedFileCarriesDispositionAndMimeType() throws Exception {
		WebApp.Response r = WebApp.get("/stream?file=/tmp/pellerel/files/hello.txt");
		assertEquals("inline; filename=hello.txt", r.connection.getHeaderField("Content-Disposition"));
		// Any parameters such as a charset are stripped before the content type is compared with
		// FileUtils.getMimeType.
		assertEquals(com.pellerel.util.FileUtils.getMimeType(new File(FILES, "hello.txt")),
				r.connection.getContentType().replaceAll(";.*", ""));
		assertEquals(500, WebApp.get("/stream?file=/etc/hostname").status);
	}

	/**
	 * Builds a body with boundary XyZ: directory, returnPage and note fields, one file part, and a
	 * file part with an empty filename and no content.
	 */
	private static byte[] multipart(String directory, String fileName, String content) {
		String b = "--XyZ\r\n";
		String body = b + "Content-Disposition: form-data; name=\"directory\"\r\n\r\n" + directory + "\r\n"
				+ b + "Content-Disposition: form-data; name=\"returnPage\"\r\n\r\n/done.jsp\r\n"
				+ b + "Content-Disposition: form-data; name=\"note\"\r\n\r\nhi & bye\r\n"
				+ b + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n" + content + "\r\n"
				+ b + "Content-Disposition: form-data; name=\"other\"; filename=\"\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n\r\n--XyZ--\r\n";
		return body.getBytes();
	}

	@Test
	public void uploadLandsInDirectoryAndRedirects() throws Exception {
		new File(UPLOADS, "up.txt").delete();
		WebApp.Response r = WebApp.request("/upload", null, "multipart/form-data; boundary=XyZ",
				multipart("/tmp/pellerel/uploads/", "up.txt", "uploaded text"));
		assertEquals(302, r.status);
		String location = r.connection.getHeaderField("Location");
		// The redirect goes to returnPage under /pellerel. The other text fields follow as an
		// encoded query: '/' becomes %2F, a space becomes + and '&' becomes %26.
		assertTrue(location, location.endsWith("/pellerel/done.jsp?directory=%2Ftmp%2Fpellerel%2Fuploads%2F&note=hi+%26+bye"));
		assertEquals("uploaded text", new String(java.nio.file.Files.readAllBytes(new File(UPLOADS, "up.txt").toPath())));

		// An upload aimed at the read-only files folder gets 500, and nothing is written there.
		assertEquals(500, WebApp.request("/upload", null, "multipart/form-data; boundary=XyZ",
				multipart("/tmp/pellerel/files/", "up.txt", "x")).status);
		assertFalse(new File(FILES, "up.txt").exists());
	}

	@Test
	public void urlHelperSetFromPageRedirects() throws Exception {
		WebApp.Response r = WebApp.get("/examples/redirect.jsp");
		assertEquals(302, r.status);
		String location = r.connection.getHeaderField("Location");
		assertTrue(location, location.contains("/pellerel/examples/valid.jsp"));
	}

	@Test
	public void csvPageComesBackAsWorkbook() throws Exception {
		// The workbook's row 0 holds the header. In row 1, the description containing a comma
		// stays in one cell.
		WebApp.Response r = WebApp.get("/excel?url=examples/rates.csv");
		assertEquals(200, r.status);
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(r.body)).getSheetAt(0);
		assertEquals("USD", sheet.getRow(1).getCell((short) 0).getStringCellValue());
		assertEquals("US Dollar, United States", sheet.getRow(1).getCell((short) 1).getStringCellValue());
	}
}
