package com.pellerel.example;

import com.pellerel.dataload.DataLoader;
import com.pellerel.util.CSVList;
import com.pellerel.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Example DataLoader: loads the data file's lines of CODE,DESCRIPTION.
 * A line without a code of 1 to 10 characters is rejected and written to
 * the error log.
 */
public class CurrencyLoader implements DataLoader {

	private Log log;
	private File file;
	private List loaded = new ArrayList();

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
		int rejected = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				CSVList fields = new CSVList(line);
				String code = fields.get(0).trim();
				if (code.length() == 0 || code.length() > 10 || fields.get(1) == null) {
					log.writeError("Rejected line " + lineNumber + ": " + line);
					rejected++;
				} else {
					loaded.add(code);
				}
			}
			reader.close();
			log.writeNormal("Loaded " + loaded.size() + " lines of " + file + ", rejected " + rejected);
			log.close();
		} catch (IOException e) {
			log.writeError(e.toString());
		}
	}

	public List getLoaded() {
		return loaded;
	}
}
