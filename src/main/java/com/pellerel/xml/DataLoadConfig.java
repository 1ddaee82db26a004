/*
 * Reads a class name, a file name and an error log path from the dataload elements of a DOM
 * document into three fields exposed by getters. Each dataload element's first three child
 * elements are read by position, skipping one whitespace text node before each. No normalize call
 * is made, so this relies on the text nodes exactly as the parser produced them. When there are
 * several dataload elements, each pass overwrites the fields and the last one wins; with none, all
 * three stay null.
 */
package com.pellerel.xml;

import com.pellerel.util.Debugger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataLoadConfig implements InitXml {
  public static final String DATALOAD_TAG = "dataload";
  private String className;
  private String fileName;
  private String errorLog;

  private void initialize(Document document) throws ClassNotFoundException {
      NodeList dataloads = document.getElementsByTagName(DATALOAD_TAG);

      for(int i = 0; i < dataloads.getLength(); i++) {
          Node currentnode = dataloads.item(i);
          NodeList infoList = currentnode.getChildNodes();

          int j = 0;

          Node info = infoList.item(j);

          // After this step j points past the element just read, whitespace before it or not, so
          // the next lookup starts at the following sibling.
          if (info.getNodeName().equals("#text")) {
            info = infoList.item(++j);
            ++j;
          }
          else {
            ++j;
          }

          // The value is the text held as the element's first child, so the class name element
          // must contain text directly.
          this.className = info.getFirstChild().getNodeValue();

          info = infoList.item(j);

          if (info.getNodeName().equals("#text")) {
            info = infoList.item(++j);
            ++j;
          }
          else {
            ++j;
          }

          this.fileName = info.getFirstChild().getNodeValue();

          info = infoList.item(j);

          if (info.getNodeName().equals("#text")) {
            info = infoList.item(++j);
            ++j;
          }
          else {
            ++j;
          }

          this.errorLog = info.getFirstChild().getNodeValue();
          // Logs the three values just read through Debugger after each dataload element.
          Debugger.debug(4, getClass().getName(), " initialize(): \nClassname: " + this.className + "\nFilename: " + this.fileName + "\nError Log: " + this.errorLog);
      }

  }

  public String getClassName() {
    return this.className;
  }

  public String getFileName() {
    return this.fileName;
  }

  public String getErrorLog() {
    return this.errorLog;
  }

  public void init(Document document) {
    try{
       initialize(document); }
    catch(ClassNotFoundException cnfe) { throw new RuntimeException(getClass().getName() + ":init(): caught the following" + " ClassNotFoundException: " + cnfe.getMessage()); }
  }
}
