/*
 * Static helpers for local file work: copying and deleting single files and whole directory trees
 * by recursion, listing directory contents through name filters, a recursive name search, building
 * and unpacking zip archives, counting lines in text files and rows in the first sheet of an Excel
 * workbook, and describing a file's size, extension and MIME type. The zip builder that takes a
 * directory first calls findFiles to gather its contents, and extractZip passes every entry name
 * through resolveZipEntry before it writes anything. getMimeType reads one static table, filled on
 * its first call, and falls back to sniffing the file's first bytes.
 */
package com.pellerel.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Every member is static; the only state kept between calls is the MIME table below.
 */
public class FileUtils {
  
  /**
   * Extension-to-MIME table read by getMimeType; it stays empty until the first call that gets
   * past that method's empty-file and directory checks. Keys are lower-case because lookups
   * lower-case the extension first.
   */
  private static Hashtable mimeTypeMap = new Hashtable();
  
  /**
   * Copy ONE file.
   **/
  public static File copy(String source, String target) throws IOException {
    File file = new File(source);
    return copy(file, target);
  }

  /**
   * Copy ONE file
   **/
  public static File copy(File source, String target) throws IOException {
    // target is the full path of the new file, not a directory to copy into; an existing file at
    // that path is overwritten by FileOutputStream.
    File targetFile = new File(target);

    // The input is opened before the output, so a missing source throws FileNotFoundException
    // before the target is created or truncated.
    FileInputStream srcStream = new FileInputStream(source);
    BufferedInputStream in = new BufferedInputStream(srcStream);
    FileOutputStream out = new FileOutputStream(targetFile);
    byte buf[] = new byte[8192];
    try {
      int i;
      // read returns -1 only at end of stream; each pass writes just the i bytes actually read, so
      // a short last read of 100 bytes does not also write the 8092 stale bytes left in the
      // buffer.
      while ((i = in.read(buf, 0, buf.length)) != -1)
        out.write(buf, 0, i);
    } finally {
      // Closing in the finally block releases the handles even when a read or write fails; closing
      // the FileInputStream after the buffered stream that wraps it is allowed.
      out.close();
      in.close();
      srcStream.close();
    }

    // Returns the File built from target, which now holds the copied bytes.
    return targetFile;
  }

  /**
   * Copy the entire contents of a directory into the specified target directory.
   **/
  public static File copyDirectory(String source, String target) throws IOException {
    File directory = new File(source);
    return copyDirectory(directory, target);
  }

  /**
   * Copy the entire contents of a directory into the specified target directory.
   **/
  public static File copyDirectory(File source, String target) throws IOException {
    // target names the directory that receives source's children, not a parent in which a folder
    // named after source is made: copying /a into /b puts /a/x at /b/x.
    File targetDirectory = new File(target);

    // A missing source fails with an unchecked exception before any directory is created.
    if (!source.exists())
      throw new IllegalStateException("The path specified does not exist!");

    // mkdirs also creates every missing parent; its result is not checked here, so a failure
    // surfaces at the isDirectory test below.
    if (!targetDirectory.exists())
      targetDirectory.mkdirs();

    // This also stops a target path that already exists as a plain file.
    if (!targetDirectory.isDirectory())
      throw new IllegalStateException("The path specified is not a Directory!");

    // source must be a directory: listFiles returns null for a plain file.
    File[] files = source.listFiles();

    for(int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        // Subdirectories recurse with a child target path, and each recursive call creates its own
        // target folder before copying into it, so the tree is rebuilt level by level.
        copyDirectory(files[i], targetDirectory.getAbsolutePath() + File.separator + files[i].getName());
      }
      else {
        // Plain files go through the single-file copy and keep their names under the target.
        copy(files[i], targetDirectory.getAbsolutePath() + File.separator + files[i].getName());
      }
    }

    return targetDirectory;
  }
  
  /**
   * Delete directory
   **/
  public static void deleteDirectory(String source) throws IOException {
    File directory = new File(source);
    deleteDirectory(directory);
  }
  
  /**
   * Delete directory
   **/
  public static void deleteDirectory(File directory) throws IOException {
    // A missing directory is an error here, not a no-op.
    if (!directory.exists())
      throw new IllegalStateException("The directory specified does not exist!");

    // Children are removed before the directory itself because File.delete only removes empty
    // directories.
    File[] files = directory.listFiles();

    for(int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        // Depth-first recursion empties each subdirectory, and that recursive call then deletes
        // it.
        deleteDirectory(files[i]);
      }
      else {
        // File.delete signals failure by returning false rather than throwing, and that result is
        // not examined here, so this method raises no exception for an entry that stays behind.
        files[i].delete();
      }
    }

    // This delete succeeds only once every child is gone.
    directory.delete();
  }

  /**
   * Given a path return a list of jar files.
   **/
  public static String[] getJarFileList(File path) {
    // Starting from an empty array means a path that is not a directory yields zero names instead
    // of null.
    String[] fileList = new String[0];
    
    if (path.isDirectory()) {
      // File.list returns bare names relative to path, not full paths, keeping only those the
      // JarFilter accepts.
      fileList = path.list(new JarFilter());
    }
    
    return fileList;
  }
  
  /**
   * This method will grep through a directory, looking for any pattern you feed.
   **/
  public static String[] getGrepFileList(File path, String patternStr) {
    // Same shape as getJarFileList, with a GrepFilter built from patternStr choosing which names
    // come back.
    String[] fileList = new String[0];
    
    if(path.isDirectory()) {
      fileList = path.list(new GrepFilter(patternStr));
    }
    
    return fileList;
  }
  
  /**
   * Returns File objects accepted by a HiddenFilter built from showHiddenFiles; a dir that is
   * unreadable or not a directory gives an empty array rather than null.
   */
  public static File[] listFiles(File dir, boolean showHiddenFiles) {
    File[] files = new File[0];
    
    if(dir.isDirectory() && dir.canRead()) {
      files = dir.listFiles(new HiddenFilter(showHiddenFiles));
    }
    
    return files;
  }

  /**
   * Search through a start directory looking for the pattern.  This is a recursive method, and the
   * search will include all sub-directories found.
   **/
  public static ArrayList findFiles(String pattern, String startDir) {
    // Results are File objects in discovery order: for each entry, the entry if it matches, then,
    // for a subdirectory, the subdirectory followed by everything found beneath it.
    ArrayList fileList = new ArrayList();
    File dirChecker = new File(startDir);
    
    if(dirChecker.exists()) {
      File[] files = dirChecker.listFiles();
      
      // Iterate through the files in the directory looking for the pattern:
      if(files != null) {
        for(int i = 0; i < files.length; i++) {
          // Three pattern shapes are understood: a leading '*' means the rest must appear anywhere
          // in the name, a trailing '*' means the name must start with the rest, and anything else
          // must equal the name; every comparison ignores case.
          if(pattern.indexOf('*') == 0) {
            // Example: "*.java" tests whether ".JAVA" occurs in "FILEUTILS.JAVA", found at index
            // 9, so it matches; the bare pattern "*" leaves an empty string, which indexOf finds
            // at 0, so every name matches.
            if(files[i].getName().toUpperCase().indexOf(pattern.substring(1, pattern.length()).toUpperCase()) > -1) {
              fileList.add(files[i]);
            }
          } else if(pattern.indexOf('*') == (pattern.length() - 1)) {
            if(files[i].getName().toUpperCase().indexOf(pattern.substring(0, (pattern.length() - 1)).toUpperCase()) == 0) {
              fileList.add(files[i]);
            }
          } else {
            if(files[i].getName().equalsIgnoreCase(pattern)) {
              fileList.add(files[i]);
            }
          }

          // Every subdirectory is added and searched whether or not its name matched, so one that
          // also matched above appears in the list twice; callers such as createZip skip
          // directories when they read it.
          if(files[i].isDirectory()) {
            fileList.add(files[i]);
            // The recursive call receives the absolute path, so nested results are absolute File
            // objects.
            fileList.addAll(findFiles(pattern, files[i].getAbsolutePath()));
          }
        }

        files = null;
      }
    } else {
      // A missing start directory throws, while an existing plain file gives an empty list because
      // listFiles returns null for it.
      throw new IllegalStateException("Cannot find directory " + startDir + "!");
    }
    
    return fileList;
  }

  /**
   * Simple test routine.
   **/
  public static void main(String args[]) throws IOException {
    Debugger.setDebugging(1);
    System.out.println("Testing FileUtils...");
    // Round trip: zip everything findFiles returns for "*" through the list variant of createZip,
    // then unpack that archive.
    createZip("/tmp/test.zip", findFiles("*", "/home/jdoe/pws/appsuite-3-4/src/com/pellerel/util/"));
    extractZip("/tmp/test.zip", "/tmp/tmp/");
  }

  /**
   * Extract the contents of the zip file into the target directory.
   **/
  public static void extractZip(String zipFileName, String target) throws IOException {
    // The target directory must already exist; unlike copyDirectory, this method does not create
    // it.
    File targetCheck = new File(target);
    if(!targetCheck.exists()) {
      throw new IllegalStateException("The directory " + target + " doesn't exist!");
    }
    
    ZipFile zip = null;
    try {
      zip = new ZipFile(zipFileName);
      
      Enumeration entries = zip.entries(); 

      while(entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) entries.nextElement();
        
        // A directory entry only creates a folder; the files inside it arrive as their own
        // entries.
        if(entry.isDirectory()) {
          Debugger.debug(1, "FileUtils.extractZip()", "Extracting Directory: " + entry.getName());
          // Every entry name, directory or file, goes through resolveZipEntry, which throws an
          // IOException for names whose ".." parts climb out of target, before anything is written
          // for that entry.
          File dir = resolveZipEntry(targetCheck, entry.getName());
          dir.mkdirs();
        } else {
          Debugger.debug(1, "FileUtils.extractZip()", "Extracting File: " + entry.getName());
          InputStream in = zip.getInputStream(entry);
          // Resolution happens before the parent folder is made, so a rejected name creates no
          // folders.
          File outputFile = resolveZipEntry(targetCheck, entry.getName());
          // The parent directory of the output file, e.g. "/tmp/out/a" for "/tmp/out/a/b.txt".
          File outputDir = outputFile.getParentFile();

          // An archive need not contain directory entries, so each file's parent is created on
          // demand.
          if(!outputDir.exists()) {
            outputDir.mkdirs();
          }

          // An existing file at this path is overwritten.
          FileOutputStream fileOutput = new FileOutputStream(outputFile);

          int i;
          byte buf[] = new byte[8192];
          // Same copy loop as copy(File, String): only the bytes actually read are written, until
          // read returns -1.
          while ((i = in.read(buf, 0, buf.length)) != -1)
            fileOutput.write(buf, 0, i);

          in.close();
          fileOutput.close();
        }
      }

      // Closed after the last entry has been written.
      zip.close();      
      
    } catch (IOException ioe) {
      // Logged at level 4 and printed, then rethrown unchanged, so an IOException raised by
      // resolveZipEntry reaches the caller as well.
      Debugger.debug(4, "FileUtils.extractZip()", ioe.toString());
      ioe.printStackTrace();
      // the caller learns that the archive is not whole
      throw ioe;
    }
  }

  /**
   * Resolve a zip entry name against the target directory, requiring the result to lie within it.
   **/
  private static File resolveZipEntry(File targetDir, String entryName) throws IOException {
    // Canonical forms resolve ".", ".." and symbolic links, so the comparison below works on real
    // locations rather than on how the paths are spelled.
    File base = targetDir.getCanonicalFile();
    File resolved = new File(base, entryName).getCanonicalFile();
    String basePath = base.getPath();
    // The trailing separator stops a sibling with a shared prefix from passing as a child: with
    // base /tmp/out, the path /tmp/outside/x fails because it does not start with "/tmp/out/".
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    // An entry that resolves to base itself is allowed; with base /tmp/out, the entry
    // "a/../../etc/p" becomes /tmp/etc/p and is rejected.
    if (!resolved.equals(base) && !resolved.getPath().startsWith(basePath)) {
      throw new IOException("Zip entry is outside of the target directory: " + entryName);
    }
    return resolved;
  }
  
  /**
   * Create zip file.
   **/
  public static void createZip(String zipFileName, String sourceDirectory) throws IOException {
    // sourceDirectory must exist; its absolute path also forms the prefix used to name every entry
    // below.
    File targetCheck = new File(sourceDirectory);
    if(!targetCheck.exists()) {
      throw new IllegalStateException("The directory " + sourceDirectory + " doesn't exist!");
    }

    ZipOutputStream destStream = null;
    try {
      // Collected before the output file is opened; with the pattern "*", findFiles returns every
      // file and directory below sourceDirectory.
      ArrayList fileList = findFiles("*", sourceDirectory);

      destStream = new ZipOutputStream(new FileOutputStream(zipFileName));
      destStream.setMethod(ZipOutputStream.DEFLATED);
      // Deflate at Deflater.BEST_COMPRESSION, level 9, favours a smaller archive over speed.
      destStream.setLevel(Deflater.BEST_COMPRESSION);

      for(int i = 0; i < fileList.size(); i++) {
        File targetFile = (File) fileList.get(i);

        // Don't add directories directly into the zip file.
        if(!targetFile.isDirectory()) {
          Debugger.debug(1, "FileUtils.createZip()", "Adding file: " + targetFile.getAbsolutePath());
          // The entry name comes from TFormatter.stringReplace given the absolute path, the
          // source's absolute path plus separator, and an empty string, giving the path below
          // sourceDirectory, e.g. a/b.txt for /data/a/b.txt with source /data.
          String newName = TFormatter.stringReplace(targetFile.getAbsolutePath(), targetCheck.getAbsolutePath() + File.separator, "");
          ZipEntry zipEntry = new ZipEntry(newName);
          zipEntry.setMethod(ZipEntry.DEFLATED);
          // putNextEntry opens the entry, and the bytes written until closeEntry become its
          // compressed data, so the copy loop must sit between those two calls.
          destStream.putNextEntry(zipEntry);

          FileInputStream fileSrcStream = new FileInputStream(targetFile);
          byte buf[] = new byte[8192];
          int bytesRead;
          while ((bytesRead = fileSrcStream.read(buf, 0, buf.length)) != -1) {
            destStream.write(buf, 0, bytesRead);
          }

          // The source file is closed, and the entry closed, before the next putNextEntry.
          fileSrcStream.close();
          destStream.closeEntry();
        }
      }

      // finish writes the remaining archive data, including the central directory that readers
      // such as ZipFile need; the finally block then closes the file.
      destStream.finish();
    } catch (IOException ioe) {
      Debugger.debug(4, "FileUtils.createZip()", ioe.toString());
      ioe.printStackTrace();
      // the caller learns that the archive is not whole
      throw ioe;
    } finally {
      // A failure in close is only printed, so it never replaces an exception rethrown by the
      // catch block.
      try {
        if(destStream != null) {
          destStream.close();
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
  }
  
  /**
   * Create a zip file
   **/
  public static void createZip(String zipFileName, ArrayList fileList) throws IOException {
    ZipOutputStream destStream = null;
    // Builds a top-level folder name from the archive's file name, with the two stringReplace
    // calls given ".zip" and ".ZIP" and an empty replacement; for /tmp/test.zip every entry goes
    // under test, while a mixed-case ".Zip" stays in the name.
    String zipFileWithoutExtension = 
      TFormatter.stringReplace(
        TFormatter.stringReplace(
          new File(zipFileName).getName(),
          ".zip",
          ""
        ),
        ".ZIP",
        ""
      );

    try {
      // Unlike the directory variant, no existence check is made; the list may hold any File
      // objects, such as the output of findFiles.
      destStream = new ZipOutputStream(new FileOutputStream(zipFileName));
      destStream.setMethod(ZipOutputStream.DEFLATED);
      destStream.setLevel(Deflater.BEST_COMPRESSION);

      for(int i = 0; i < fileList.size(); i++) {
        File targetFile = (File) fileList.get(i);

        // Don't add directories directly into the zip file.
        if(!targetFile.isDirectory()) {
          Debugger.debug(1, "FileUtils.createZip()", "Adding file: " + targetFile.getAbsolutePath());
          // Only each file's own name is kept under that folder, so the tree is flattened:
          // /x/a.txt and /y/a.txt both map to test/a.txt, and ZipOutputStream rejects the second
          // as a duplicate entry with a ZipException, an IOException caught below.
          ZipEntry zipEntry = new ZipEntry(
            zipFileWithoutExtension +
            File.separator + 
            targetFile.getName()
          );
          zipEntry.setMethod(ZipEntry.DEFLATED);
          destStream.putNextEntry(zipEntry);

          FileInputStream fileSrcStream = new FileInputStream(targetFile);
          byte buf[] = new byte[8192];
          int bytesRead;
          while ((bytesRead = fileSrcStream.read(buf, 0, buf.length)) != -1) {
            destStream.write(buf, 0, bytesRead);
          }

          fileSrcStream.close();
          destStream.closeEntry();
        }
      }
      
      // As in the directory variant, finish completes the archive before the finally block closes
      // it.
      destStream.finish();
    } catch (IOException ioe) {
      Debugger.debug(4, "FileUtils.createZip()", ioe.toString());
      ioe.printStackTrace();
      // the caller learns that the archive is not whole
      throw ioe;
    } finally {
      try {
        if(destStream != null) {
          destStream.close();
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
  }
  
  /** 
   * This method will return the number of lines in a text file 
   **/
  public static int getLineCount(String filePath) throws IOException {
    // The reader decodes with the platform default charset, and only '\n' is counted, so the
    // result is the number of line feeds: "a\nb" gives 1, "a\nb\n" gives 2, and a file using only
    // '\r' gives 0.
    InputStreamReader targetFile = new InputStreamReader(new FileInputStream(filePath));
    int lineCount = 0;
    char[] cBuffer = new char[8192];
    
    int nCharsRead = targetFile.read(cBuffer);

    // read returns -1 at end of file; each pass scans only the nCharsRead characters filled in
    // this time.
    while(nCharsRead >= 0) {
      for (int i = 0; i < nCharsRead; i++) {
        if (cBuffer[i] == '\n') { lineCount++; }
      }
      
      nCharsRead = targetFile.read(cBuffer);
    }

    // Closing the reader also closes the FileInputStream it wraps.
    targetFile.close();
    
    return lineCount;
  }

  /**
   * This method will return the index of the last row on the first sheet of an Excel workbook
   **/
  public static int getExcelLineCount(String filePath) throws IOException, FileNotFoundException {
    FileInputStream in = new FileInputStream(filePath);
    // The true argument asks POI to keep workbook nodes it does not model; the whole workbook is
    // parsed into memory here.
    HSSFWorkbook excelFile = new HSSFWorkbook(in, true);
    HSSFSheet sheet = excelFile.getSheetAt(0);      
    // getLastRowNum is a zero-based index, so a sheet with rows 0 to 9 gives 9, not 10.
    int lineCount = sheet.getLastRowNum();
    excelFile = null;
    sheet = null;
    // Only the stream is closed; the workbook and sheet references are simply dropped.
    in.close();
    return lineCount;
  }

  /**
   * This method determines the appropriate size of the file
   **/
  public static String getSize(File fileObject) {
    String size = "";
    
    // Widening to double lets the divisions below keep their fractions.
    double dSize = fileObject.length();
    
    // The tests are strictly greater than: exactly 1048576 bytes shows as 1024.00 KB, and exactly
    // 1024 bytes as a plain 1024.
    if(dSize > 1048576) {
      // setScale rounds half-up to two places: 1572864 bytes divides to exactly 1.5 and prints as
      // 1.50 MB.
      BigDecimal outputNumber = new BigDecimal((dSize/1048576));
      size = outputNumber.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " MB";
    } else if(dSize > 1024) {
      BigDecimal outputNumber = new BigDecimal((dSize/1024));
      // String concatenation calls the BigDecimal's toString; 1536 bytes gives 1.50 KB.
      size = outputNumber.setScale(2, BigDecimal.ROUND_HALF_UP) + " KB";
    } else {
      // Up to 1024 bytes the raw byte count comes back with no unit, e.g. "512"; a missing file
      // has length 0 and gives "0".
      size = fileObject.length() + "";
    }
    
    return size;
  }
  
  /**
   * This method returns the upper-cased file extension of the File object, "DIR" for
   * directories, or "Unknown" when there is no extension.  Hence, the type of file.
   **/
  public static String getType(File fileObject) {
    if(fileObject.isDirectory()) {
      return "DIR";
    } else {
      // split drops trailing empty strings, so "notes." yields one part and is Unknown; in
      // ".profile" the leading dot leaves s[0] empty, also Unknown; "archive.tar.gz" gives GZ.
      String[] s = fileObject.getName().split("\\.");
      
      if(s[0].trim().length() > 0 && s.length > 1) {
        return s[(s.length - 1)].toUpperCase();
      } else {
        return "Unknown";
      }
    }
  }
  
  /**
   * This method will determine the mime type of a file.  It is a combination of the extension method
   * and the text method.
   **/
  public static String getMimeType(File fileObject) throws IOException {
    String mimeType = "application/octet-stream";
    
    // Length is checked first, and File.length is 0 for a missing file too, so a nonexistent path
    // reports application/x-empty; a directory whose length reads as 0 also takes this branch
    // instead of returning directory.
    if(fileObject.length() == 0) {
      return "application/x-empty";
    } else if(fileObject.isDirectory()) {
      return "directory";
    }
    
    // Filled once, by the first call that gets past the checks above; afterwards the map is only
    // read.
    if(mimeTypeMap.size() == 0) {
      mimeTypeMap.put("aiff", "audio/x-aiff");
      mimeTypeMap.put("aim", "application/x-aim");
      mimeTypeMap.put("asd", "application/astound");
      mimeTypeMap.put("asn", "application/astound");
      mimeTypeMap.put("asp", "application/x-asap");
      mimeTypeMap.put("au", "audio/basic");
      mimeTypeMap.put("avi", "video/msvideo");
      mimeTypeMap.put("bin", "application/octet-stream");
      mimeTypeMap.put("bmp", "image/bmp");
      mimeTypeMap.put("cacert", "application/x-x509-ca-cert");
      mimeTypeMap.put("cdf", "application/x-netcdf");
      mimeTypeMap.put("ckl", "application/x-fortezza-ckl");
      mimeTypeMap.put("class", "application/java-vm");
      mimeTypeMap.put("clp", "application/x-msclip");
      mimeTypeMap.put("cpio", "application/x-cpio");
      mimeTypeMap.put("crd", "application/x-mscardfile");
      mimeTypeMap.put("crl", "application/x-pkcs7-crl");
      mimeTypeMap.put("csh", "application/x-csh");
      mimeTypeMap.put("css", "application/x-pointplus");
      mimeTypeMap.put("doc", "application/msword");
      mimeTypeMap.put("dot", "application/x-dot");
      mimeTypeMap.put("dvi", "application/x-dvi");
      mimeTypeMap.put("dwf", "drawing/x-dwf");
      mimeTypeMap.put("dwg", "image/vnd");
      mimeTypeMap.put("ecert", "application/x-x509-email-cert");
      mimeTypeMap.put("enc", "application/pre-encrypted");
      mimeTypeMap.put("eps", "application/postscript");
      mimeTypeMap.put("es", "audio/echospeech");
      mimeTypeMap.put("esl", "audio/echospeech");
      mimeTypeMap.put("etc", "application/x-earthtime");
      mimeTypeMap.put("etx", "text/x-setext");
      mimeTypeMap.put("evy", "application/x-envoy");
      mimeTypeMap.put("fif", "image/fif");
      mimeTypeMap.put("fm", "application/x-maker");
      mimeTypeMap.put("fvi", "video/isivideo");
      mimeTypeMap.put("gif", "image/gif");
      mimeTypeMap.put("gtar", "application/x-gtar");
      mimeTypeMap.put("gz", "x-gzip");
      mimeTypeMap.put("hdf", "application/x-hdf");
      mimeTypeMap.put("hlp", "application/winhlp");
      mimeTypeMap.put("hqx", "application/mac-binhex40");
      mimeTypeMap.put("html", "text/html");
      mimeTypeMap.put("htm", "text/html");
      mimeTypeMap.put("ice", "x-conference/x-cooltalk");
      mimeTypeMap.put("ief", "image/ief");
      mimeTypeMap.put("ifs", "image/ifs");
      mimeTypeMap.put("ins", "application/x-NET-Install");
      mimeTypeMap.put("jar", "application/java-archive");
      mimeTypeMap.put("jfif", "image/jpeg");
      mimeTypeMap.put("jpeg", "image/jpeg");
      mimeTypeMap.put("jpe", "image/jpeg");
      mimeTypeMap.put("jpg", "image/jpeg");
      mimeTypeMap.put("js", "application/x-javascript");
      mimeTypeMap.put("jsc", "application/x-javascript-config");
      mimeTypeMap.put("jsu", "application/x-javascript;charset");
      mimeTypeMap.put("lam", "audio/x-liveaudio");
      mimeTypeMap.put("latex", "application/x-latex");
      mimeTypeMap.put("lcc", "application/fastman");
      mimeTypeMap.put("m13", "application/x-msmediaview");
      mimeTypeMap.put("m14", "application/x-msmediaview");
      mimeTypeMap.put("man", "application/x-troff-man");
      mimeTypeMap.put("mbd", "application/mbedlet");
      mimeTypeMap.put("mdb", "application/x-msaccess");
      mimeTypeMap.put("me", "application/x-troff-me");
      mimeTypeMap.put("mi", "application/x-mif");
      mimeTypeMap.put("mid", "audio/midi");
      mimeTypeMap.put("midi", "audio/midi");
      mimeTypeMap.put("mif", "application/x-mif");
      mimeTypeMap.put("mny", "application/x-msmoney");
      mimeTypeMap.put("moc", "application/x-mocha");
      mimeTypeMap.put("mocha", "application/x-mocha");
      mimeTypeMap.put("moov", "video/quicktime");
      mimeTypeMap.put("movie", "video/x-sgi-movie");
      mimeTypeMap.put("mov", "video/quicktime");
      mimeTypeMap.put("mp2v", "video/x-mpeg2");
      mimeTypeMap.put("mpeg", "video/mpeg");
      mimeTypeMap.put("mpegv", "video/mpeg");
      mimeTypeMap.put("mpe", "video/mpeg");      
      mimeTypeMap.put("mpg", "video/mpeg");
      mimeTypeMap.put("mpp", "application/vnd.ms-project");
      mimeTypeMap.put("mpv2", "video/x-mpeg2");
      mimeTypeMap.put("mpv", "video/mpeg");
      mimeTypeMap.put("ms", "application/x-troff-ms");
      mimeTypeMap.put("nc", "application/x-netcdf");
      mimeTypeMap.put("oda", "application/oda");
      mimeTypeMap.put("pac", "audio/x-pac");
      mimeTypeMap.put("pae", "audio/x-epac");
      mimeTypeMap.put("pbm", "image/x-portable-bitmap");
      mimeTypeMap.put("pcd", "image/x-photo-cd");
      mimeTypeMap.put("pdf", "application/pdf");
      mimeTypeMap.put("pgm", "image/x-portable-graymap");
      mimeTypeMap.put("pjpeg", "image/jpeg");
      mimeTypeMap.put("pjp", "image/jpeg");
      mimeTypeMap.put("pl", "application/x-perl");
      mimeTypeMap.put("png", "image/png");
      mimeTypeMap.put("pnm", "image/x-portable-anymap");
      mimeTypeMap.put("pot", "application/vnd.ms-powerpoint");
      mimeTypeMap.put("ppm", "image/x-portable-pixmap");
      mimeTypeMap.put("pps", "application/vnd.ms-powerpoint");
      mimeTypeMap.put("ppt", "application/vnd.ms-powerpoint");
      mimeTypeMap.put("proxy", "application/x-ns-proxy-autoconfig");
      mimeTypeMap.put("ps", "application/postscript");
      mimeTypeMap.put("pub", "application/x-mspublisher");
      mimeTypeMap.put("qt", "video/quicktime");
      mimeTypeMap.put("ra", "audio/x-pn-realaudio");
      mimeTypeMap.put("ram", "audio/x-pn-realaudio");
      mimeTypeMap.put("ras", "image/x-cmu-raster");
      mimeTypeMap.put("rgb", "image/x-rgb");
      mimeTypeMap.put("roff", "application/x-troff");
      mimeTypeMap.put("rtf", "application/msword");
      mimeTypeMap.put("rtx", "text/richtext");
      mimeTypeMap.put("scd", "application/x-msschedule");
      mimeTypeMap.put("scert", "application/x-x509-server-cert");
      mimeTypeMap.put("ser", "application/java-serialized-object");
      mimeTypeMap.put("sh", "application/x-sh");
      mimeTypeMap.put("shar", "application/x-shar");
      mimeTypeMap.put("sit", "application/x-stuffit");
      mimeTypeMap.put("slc", "application/x-salsa");
      mimeTypeMap.put("smp", "application/studiom");
      mimeTypeMap.put("snd", "audio/basic");
      mimeTypeMap.put("spr", "application/x-sprite");
      mimeTypeMap.put("sprite", "application/x-sprite");
      mimeTypeMap.put("src", "application/x-wais-source");
      mimeTypeMap.put("svf", "image/vnd");
      mimeTypeMap.put("svr", "x-world/x-svr");
      mimeTypeMap.put("talk", "text/x-speech");
      mimeTypeMap.put("t", "application/x-troff");
      mimeTypeMap.put("tar", "application/x-tar");
      mimeTypeMap.put("tbp", "application/x-timbuktu");
      mimeTypeMap.put("tbt", "application/timbuktu");
      mimeTypeMap.put("tcl", "application/x-tcl");
      mimeTypeMap.put("tex", "application/x-tex");
      mimeTypeMap.put("texi", "application/x-texinfo");
      mimeTypeMap.put("texinfo", "application/x-texinfo");
      mimeTypeMap.put("tiff", "image/tiff");
      mimeTypeMap.put("tif", "image/tiff");
      mimeTypeMap.put("tki", "application/x-tkined");
      mimeTypeMap.put("tkined", "application/x-tkined");
      mimeTypeMap.put("tr", "application/x-troff");
      mimeTypeMap.put("trm", "application/x-msterminal");
      mimeTypeMap.put("tsv", "text/tab-separated-values");
      mimeTypeMap.put("txt", "text/plain");
      mimeTypeMap.put("ucert", "application/x-x509-user-cert");
      mimeTypeMap.put("uue", "x-uuencode");
      mimeTypeMap.put("uu", "x-uuencode");
      mimeTypeMap.put("vbs", "video/mpeg");      
      mimeTypeMap.put("vivo", "video/vivo");
      mimeTypeMap.put("viv", "video/vivo");
      mimeTypeMap.put("vrt", "x-world/x-vrt");
      mimeTypeMap.put("wav", "audio/x-wav");
      mimeTypeMap.put("wi", "image/wavelet");
      mimeTypeMap.put("wiz", "application/msword");
      mimeTypeMap.put("wmf", "application/x-msmetafile");
      mimeTypeMap.put("wri", "application/x-mswrite");
      mimeTypeMap.put("wrl", "x-world/x-vrml");
      mimeTypeMap.put("wv", "video/wavelet");
      mimeTypeMap.put("xbm", "image/x-xbitmap");
      mimeTypeMap.put("xla", "application/vnd.ms-excel");
      mimeTypeMap.put("xlc", "application/vnd.ms-excel");
      mimeTypeMap.put("xll", "application/vnd.ms-excel");
      mimeTypeMap.put("xlm", "application/vnd.ms-excel");
      mimeTypeMap.put("xls", "application/vnd.ms-excel");
      mimeTypeMap.put("xlt", "application/vnd.ms-excel");
      mimeTypeMap.put("xlw", "application/vnd.ms-excel");
      mimeTypeMap.put("xpm", "image/x-xpixmap");
      mimeTypeMap.put("xwd", "image/x-xwindowdump");
      mimeTypeMap.put("zip", "application/zip");
      mimeTypeMap.put("z", "x-compress");
      mimeTypeMap.put("c", "text/plain");
      mimeTypeMap.put("conf", "text/plain");
      mimeTypeMap.put("cpp", "text/plain");
      mimeTypeMap.put("def", "text/plain");
      mimeTypeMap.put("dll", "application/octet-stream");
      mimeTypeMap.put("dsp", "text/plain");
      mimeTypeMap.put("dsw", "text/plain");
      mimeTypeMap.put("dtd", "text/plain");
      mimeTypeMap.put("exe", "application/octet-stream");
      mimeTypeMap.put("h", "text/plain");
      mimeTypeMap.put("ini", "text/plain");
      mimeTypeMap.put("java", "text/plain");
      mimeTypeMap.put("jod", "text/plain");
      mimeTypeMap.put("jsp", "text/plain");
      mimeTypeMap.put("log", "text/plain");
      mimeTypeMap.put("pid", "text/plain");
      mimeTypeMap.put("properties", "text/plain");
      mimeTypeMap.put("sql", "text/plain");
      mimeTypeMap.put("swf", "application/octet-stream");
      mimeTypeMap.put("tld", "text/plain");
      mimeTypeMap.put("xml", "text/plain");
      mimeTypeMap.put("xsl", "text/plain");
    }

    String[] s = fileObject.getName().split("\\.");

    // Same extension rule as getType, but trimmed and lower-cased to match the table's keys:
    // "Photo.JPG" looks up jpg and returns image/jpeg.
    if(s.length > 1 && s[0].trim().length() > 0) {
      String extension = s[(s.length - 1)].trim().toLowerCase();
    
      if(extension.length() > 0) {
        // File has an extension. lets try to match...
        String tempMimeType = (String) mimeTypeMap.get(extension);

        // An extension missing from the table does not decide the result; the method goes on to
        // inspect the content.
        if(tempMimeType != null) {
          return tempMimeType;
        }
      }
    }

    if(fileObject.canRead()) {
      FileInputStream sourceStream = new FileInputStream(fileObject);
      // At most the first 30 bytes are requested, and that cap keeps the cast to int within range;
      // a single read may fill fewer bytes, leaving the rest of the array zero.
      byte[] magicNumber = new byte[(int) ((fileObject.length() > 30L ? 30L : fileObject.length()))];
      try {
        sourceStream.read(magicNumber);
      } finally {
        sourceStream.close();
      }

      // TFormatter.isText judges this sample; any other outcome, or a file that cannot be read,
      // ends with application/octet-stream.
      if(TFormatter.isText(magicNumber)) {
        return "text/plain";
      }
    }
    
    return mimeType;
  }
  
}
