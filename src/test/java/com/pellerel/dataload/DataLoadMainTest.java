/*
 * Runs the data-load program end to end and checks its results. It writes a three-line CSV whose
 * middle line has no code, then adds a dataload block to a generated configuration naming the
 * loader class, the input file and the error log. Afterwards it checks the log and the stored
 * rows.
 */
package com.pellerel.dataload;

import static org.junit.Assert.*;

import com.pellerel.TestDb;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class DataLoadMainTest {

	@Test
	public void loaderSavesGoodLinesAndLogsBadLine() throws Exception {
		TestDb.create("LOAD");
		File dir = Files.createTempDirectory("load").toFile();
		File data = new File(dir, "rates.csv");
		FileWriter w = new FileWriter(data);
		w.write("USD,US Dollar\n,No code\nEUR,Euro\n");
		w.close();
		File errors = new File(dir, "errors.log");
		File config = TestDb.writeConfig(new File(dir, "load.xml"), "LOAD", "initial=\"1\" growth=\"1\"");
		String xml = new String(Files.readAllBytes(config.toPath()));
		w = new FileWriter(config);
		// The block goes right after the opening app tag, inside the configuration the program is
		// given.
		w.write(xml.replace("<app id=\"test\">", "<app id=\"test\">\n  <dataload>\n"
				+ "    <class>com.pellerel.example.CurrencyLoader</class><file>" + data + "</file>\n    <errorlog>" + errors + "</errorlog>\n  </dataload>"));
		w.close();

		DataLoadMain.main(new String[] { config.getPath() });

		String log = new String(Files.readAllBytes(errors.toPath()));
		assertTrue(log, log.contains("Rejected line 2: ,No code"));
		assertTrue(log, log.contains("Loaded 2 lines"));
		assertEquals("Euro", TestDb.value("LOAD", "SELECT DESCRIPTION FROM CURRENCY WHERE CODE = ?", "EUR"));
		assertEquals(2, ((Number) TestDb.value("LOAD", "SELECT COUNT(*) FROM CURRENCY WHERE ID > ?", 0)).intValue());
	}
}
