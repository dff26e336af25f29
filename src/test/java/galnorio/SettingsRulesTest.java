/*
 * Checks how TagDataBase and MasaoXMLParser take settings: only names in the table are kept, and
 * any name the input does not give goes back to its default. Page text is read only inside the
 * applet tag and outside comments.
 */
package galnorio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SettingsRulesTest {

	static File write(String text) throws Exception {
		File f = File.createTempFile("masao", ".xml");
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void pageTextTakesOnlyTableNamesAndRestoresDefaults() {
		TagDataBase tdb = new TagDataBase();
		int count = tdb.tag_kazu;
		tdb.setValue("filename_pattern", "old.gif");
		// Names outside the table are refused.
		assertFalse(tdb.setValue("no_such", "1"));
		tdb.setValueFromText("<html><body>\n<applet code=\"MasaoFXApplet\">\n"
				+ "<param name=\"mcs_screen_size\" value=\"2\">\n"
				+ "<param name=\"no_such\" value=\"1\">\n"
				+ "<!-- <param name=\"map0-3\" value=\"zz\"> -->\n"
				+ "<param name=map0-4 value=bb >\n"
				+ "</applet>\n<param name=\"map0-5\" value=\"cc\">\n</body></html>");
		assertEquals(2, tdb.getValueInt("mcs_screen_size"));
		// Unquoted values are read too.
		assertEquals("bb", tdb.getValue("map0-4"));
		// The table has two entries ahead of 90 map rows (3 maps of 30), so map m row r sits at
		// index 2 + 30m + r. Map0-3 inside a comment and map0-5 after </applet> keep their
		// defaults.
		assertEquals(tdb.default_value[2 + 3], tdb.getValue("map0-3"));
		assertEquals(tdb.default_value[2 + 5], tdb.getValue("map0-5"));
		// The text does not name it, so it goes back to its default.
		assertEquals("pattern.gif", tdb.getValue("filename_pattern"));
		assertNull(tdb.getValue("no_such"));
		assertEquals(count, tdb.tag_kazu);
		assertEquals(2 + 90, count);
		assertTrue(tdb.getValue("map2-29").matches("a{60}"));
		assertTrue(tdb.getValue("map2-28").matches("\\.{60}"));
	}

	@Test
	public void xmlImportTakesOnlyTableNamesRestoresDefaultsAndRefusesWrongRoot() throws Exception {
		TagDataBase tdb = new TagDataBase();
		MasaoXMLParser parser = new MasaoXMLParser();
		tdb.setValue("filename_pattern", "old.gif");
		assertTrue(parser.loadMasaoXML(write("<masao><params><param name=\"map1-2\" value=\"..a\"/>"
				+ "<param name=\"no_such\" value=\"1\"/></params></masao>"), tdb));
		assertEquals("..a", tdb.getValue("map1-2"));
		assertEquals("pattern.gif", tdb.getValue("filename_pattern"));
		assertNull(tdb.getValue("no_such"));
		assertEquals(92, tdb.tag_kazu);

		// A root other than masao, or unfinished XML, is refused and leaves the values as they
		// were.
		assertFalse(parser.loadMasaoXML(write("<stage><params><param name=\"map1-2\" value=\"b\"/></params></stage>"), tdb));
		assertFalse(parser.loadMasaoXML(write("<masao><params>"), tdb));
		assertEquals("..a", tdb.getValue("map1-2"));

		tdb.initParameter();
		// map1-2 is at index 2 + 30 + 2.
		assertEquals(tdb.default_value[2 + 30 + 2], tdb.getValue("map1-2"));
	}
}
