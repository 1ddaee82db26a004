/*
 * Reads one log path from a DOM document and keeps it in a field that callers can read or
 * overwrite. init takes the first scheduler element and uses the text of its first child element,
 * after skipping a single leading whitespace node. main runs doTest, which loads a DbConfig and
 * this class through AppConfig from a configuration location and prints what it got.
 */
package com.pellerel.xml;

import com.pellerel.database.DbConfig;
import com.pellerel.database.TDatabase;
import com.pellerel.util.AppConfig;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SchedulerConfig implements InitXml {
    private final String SCHEDULER_TAG = "scheduler";
    private String logPath;

    public void init(Document document) {
        NodeList currentNode;
        document.getDocumentElement().normalize();
        currentNode = document.getElementsByTagName(SCHEDULER_TAG);
        // Only the first scheduler element is read; any later ones are ignored.
        NodeList nodeList = currentNode.item(0).getChildNodes();
        int j=0;
        Node n = nodeList.item(j);
        if (n.getNodeName().equals("#text")) {
            n = nodeList.item(++j);
        }
        logPath = n.getFirstChild().getNodeValue();
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    //test code
    private static void doTest(String connectionPrefix) throws Exception{
        // Config objects are registered by full class name and then fetched by simple class name.
        AppConfig cfg = new AppConfig();
        cfg.setLocation(connectionPrefix);
        cfg.setConfigObject("com.pellerel.database.DbConfig");
        cfg.setConfigObject("com.pellerel.xml.SchedulerConfig");
        DbConfig dbC = (DbConfig) cfg.getConfigObject("DbConfig");
        SchedulerConfig sc =(SchedulerConfig)cfg.getConfigObject("SchedulerConfig");
        TDatabase tDb = dbC.getDB();
        System.out.println("AppConfig appname: " + cfg.getAppName());
        System.out.println("TDatabase object: " + tDb);
        System.out.println("SchedulerConfig log path: "+sc.getLogPath());
    }
    public static void main(String []args){
        new SchedulerConfig();

        try {
            doTest("file:/home/jdoe/pws/customreport-1-1/conf/customreport.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
