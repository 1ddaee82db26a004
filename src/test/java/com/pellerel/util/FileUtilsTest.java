/*
 * Tests zipping, unzipping and file-type detection in FileUtils on files written into temporary
 * folders.
 */
package com.pellerel.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class FileUtilsTest {

	/**
	 * Creates missing parent folders first, so nested paths such as sub/b.txt can be written.
	 */
	private static File write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void zipThenUnzipGivesSameFiles() throws Exception {
		File dir = Files.createTempDirectory("zip").toFile();
		File src = new File(dir, "src");
		write(new File(src, "a.txt"), "alpha");
		write(new File(src, "sub/b.txt"), "beta");
		File zip = new File(dir, "out.zip");
		// Entries are stored relative to the source folder, so extracting into target recreates
		// a.txt and sub/b.txt under it.
		FileUtils.createZip(zip.getPath(), src.getPath());
		File target = new File(dir, "target");
		target.mkdirs();
		FileUtils.extractZip(zip.getPath(), target.getPath());
		assertEquals("alpha", new String(Files.readAllBytes(new File(target, "a.txt").toPath())));
		assertEquals("beta", new String(Files.readAllBytes(new File(target, "sub/b.txt").toPath())));
	}

	@Test
	public void entryInFolderOfItsOwnNameIsExtractedAndOneOutsideTargetIsRefused() throws Exception {
		File dir = Files.createTempDirectory("slip").toFile();
		File zip = new File(dir, "evil.zip");
		// Builds an archive by hand. The first entry is a file inside a folder of the same name;
		// the second climbs out of the target with "..".
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("dir/dir"));
		out.write("gamma".getBytes());
		out.closeEntry();
		out.putNextEntry(new ZipEntry("../escaped.txt"));
		out.write("x".getBytes());
		out.closeEntry();
		out.close();
		File target = new File(dir, "target");
		target.mkdirs();
		try {
			// Entries are handled in order: the first is written before the second makes the call
			// fail with an IOException.
			FileUtils.extractZip(zip.getPath(), target.getPath());
			fail("an entry outside the target");
		} catch (java.io.IOException expected) {
		}
		assertEquals("gamma", new String(Files.readAllBytes(new File(target, "dir/dir").toPath())));
		// Nothing may land in the parent of the target.
		assertFalse(new File(dir, "escaped.txt").exists());
	}

	@Test
	public void mimeTypes() throws Exception {
		File dir = Files.createTempDirectory("mime").toFile();
		assertEquals("text/html", FileUtils.getMimeType(write(new File(dir, "page.html"), "<p>hi</p>")));
		// An empty file is reported as application/x-empty despite its .txt ending.
		assertEquals("application/x-empty", FileUtils.getMimeType(write(new File(dir, "none.txt"), "")));
		// This file is never created, so the type comes from the name alone, as its last extension
		// in upper case.
		assertEquals("GZ", FileUtils.getType(new File(dir, "data.tar.gz")));
	}
}
