package com.pellerel.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Class for easy logging to a file.  Uses buffering with a BufferedWriter
 */
public class Log {

    private BufferedWriter logWriter;
    private String debugMsg = new String("DEBUG :");
    private String errorMsg = new String("ERROR :");
    private String normalMsg = new String("LOG   :");
    private boolean dateOn;
    private DateFormat dateFormat = DateFormat.getInstance();


    /**
     * Opens a log file for writing
     */
    public Log(String fileName) throws IOException {
        this(fileName, false, true);
    }


    /**
     * Opens a log file for writing
     */
    public Log(String fileName, boolean doAppend) throws IOException {
        this(fileName, doAppend, true);
    }


    /**
     * Opens a log file for writing
     */
    public Log (String fileName, boolean doAppend, boolean isDateOn) throws IOException {
        dateOn = isDateOn;

        // doAppend false truncates any existing file. An IOException here reaches the caller and
        // leaves no usable Log.
        logWriter = new BufferedWriter(new FileWriter(fileName, doAppend));
        Debugger.debug(4, "Log: constructor():", "Log filewriter created with dateOn = " + isDateOn +
                                  "\tand append: " + doAppend + "\nLog file is: " + fileName);
    }


    /**
     * Write a message to a log file.
     *
     * @param logMsg  the message to output
     *        msg     prefix text to put before logMsg
     *        toStdout if writing the file fails, whether to fall back to standard out
     *                 (otherwise standard error)
     */
    private synchronized void write(String logMsg, String msg, boolean toStdout) {
        Debugger.debug(4, "Log: write():", "Writing log msg with out = " + toStdout + "\nlogMsg: " + logMsg +
                                                            "\nmsg: " + msg);

        try {
            if (dateOn) {
                logWriter.write("[" + dateFormat.format(new Date()) + "] ");
            }

            if (msg != null) {
                logWriter.write(msg + " " + logMsg);
            } else {
                logWriter.write(logMsg);
            }

            logWriter.newLine();
            // Flushes after each line so entries survive a crash, at the cost of the buffering
            // benefit.
            logWriter.flush();
        } catch (IOException e) {
            if (dateOn) {
                if (toStdout) {
                    System.out.print("[" + dateFormat.format(new Date()) + "] ");
                } else {
                    System.err.print("[" + dateFormat.format(new Date()) + "] ");
                }
            }

            String line = (msg != null) ? msg + " " + logMsg : logMsg;
            if (toStdout) {
                System.out.println(line);
            } else {
                System.err.println(line);
            }
        }
    }


    /**
     * Write a debug message to a log file.
     */
    public void writeDebug(String logMsg) {
        write(logMsg, debugMsg, true);
    }


    /**
     * Write an error message to a log file.
     */
    public void writeError(String logMsg) {
        write(logMsg, errorMsg, false);
    }


    /**
     * Write a normal message to a log file.
     */
    public void writeNormal(String logMsg) {
        write(logMsg, normalMsg, true);
    }


    /**
     * Write a message to a log file.
     */
    public void write(String logMsg) {
        write(logMsg, null, true);
    }


    /**
     * Closes out the log file.
     */
    public void close() throws IOException {
        // Any write after close throws an IOException, so the message goes to the console fallback
        // instead.
        logWriter.close();
    }


    /**
     * Sets the message to display on debug messages.
     */
    public void setDebug(String msg) {
        debugMsg = msg;
    }


    /**
     * Sets the message to display on error messages.
     */
    public void setError(String msg) {
        errorMsg = msg;
    }


    /**
     * Sets the message to display on normal messages.
     */
    public void setNormal(String msg) {
        normalMsg = msg;
    }


    /**
     * Sets whether to display timestamps.
     */
    public void setDateOn(boolean doOn) {
        dateOn = doOn;
    }
}
