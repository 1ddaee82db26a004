package com.pellerel.example;

import com.pellerel.dataload.DataLoader;
import com.pellerel.util.CSVList;
import com.pellerel.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Example DataLoader: saves the data file's lines of CODE,DESCRIPTION as
 * Currency rows of the database "main". A line without a code of 1 to 10
 * characters, or one the database refuses, is rejected and written to the
 * error log.
 */
public class CurrencyLoader implements DataLoader {

	private Log log;
	private File file;

	public void setLog(Log log) {
		this.log = log;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setOptions(HashMap properties) {
	}

	public void runLoad() {
		int lineNumber = 0;
		int loaded = 0;
		int rejected = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				CSVList fields = new CSVList(line);
				// Unlike the form, the trimmed code is what gets saved. A line with no second
				// field is rejected, but an empty description is accepted.
				String code = fields.get(0).trim();
				if (code.length() == 0 || code.length() > 10 || fields.get(1) == null) {
					log.writeError("Rejected line " + lineNumber + ": " + line);
					rejected++;
				} else {
					Currency c = new Currency("main");
					c.setCode(code);
					c.setDescription(fields.get(1));
					// Each line is saved on its own without a transaction, so rows before a
					// failing line stay stored.
					try {
						c.save();
						loaded++;
					} catch (Exception e) {
						log.writeError("Rejected line " + lineNumber + ": " + line + ": " + e.getMessage());
						rejected++;
					}
				}
			}
			reader.close();
			log.writeNormal("Loaded " + loaded + " lines of " + file + ", rejected " + rejected);
			log.close();
		} catch (IOException e) {
			log.writeError(e.toString());
		}
	}
}
