/*
 * Tests two host features. The first is MasaoJSS's drawing helpers, which take their numbers as
 * strings and return false on bad input. The second is MasaoXMLParser loading stage XML relative
 * to the applet's code base. The drawing test runs the real game with a generated pattern picture,
 * and waits on standard output for the first userJS call before it draws anything itself.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import galnorio.MasaoGameTest;
import galnorio.MasaoXMLParser;
import galnorio.TagDataBase;

public class MasaoJSSTest {

	/** The host stand-in with the folder as code base, as AppletHost main gives it. */
	static AppletHost host(File dir) throws Exception {
		AppletHost host = new AppletHost();
		// Only the code base is set. Files such as pattern.png and stage.xml are resolved against
		// it.
		host.code_base = dir.toURI().toURL();
		return host;
	}

	@Test
	public void drawingCallsDrawOnThePictureAndRefuseBadNumbers() throws Exception {
		File dir = Files.createTempDirectory("jss").toFile();
		MasaoGameTest.writePattern(dir);
		AppletHost stub = host(dir);
		stub.params.put("filename_pattern", "pattern.png");
		// This puts the hero at column 2 of row 28 on screen 0, just above the default floor in
		// row 29.
		stub.params.put("map0-28", "..A");
		MasaoJSS jss = new MasaoJSS();
		jss.setStub(stub);
		assertEquals(0, jss.getMode());

		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output is captured so the test can watch for the line the applet prints, and it
		// is restored in finally. The loop below polls for up to five seconds.
		System.setOut(new PrintStream(buf, true));
		try {
			jss.init();
			long end = System.currentTimeMillis() + 5000;
			while (!buf.toString().contains("userJS(Graphics, 100, 0, 480)") && System.currentTimeMillis() < end) Thread.sleep(20);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("userJS(Graphics, 100, 0, 480)"));

		BufferedImage blue = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 10; y++) for (int x = 0; x < 20; x++) blue.setRGB(x, y, 0xff0000ff);
		BufferedImage img = jss.offscreen_img;
		// Holding the game's lock stops the game thread from drawing a new frame over the image
		// between each call and its check, because drawGame synchronizes on the same object.
		synchronized (jss.masao) {
			assertTrue(jss.setOffscreenColor("255", "0", "0", "255"));
			// Three coordinate pairs make a triangle. The red pixel at (5, 5) lies inside it.
			assertTrue(jss.fillPolygon("0", "0", "40", "0", "0", "40"));
			assertEquals(0xffff0000, img.getRGB(5, 5));
			assertFalse(jss.setOffscreenColor("0", "x", "0", "255"));
			assertTrue(jss.fillPolygon("100", "0", "140", "0", "140", "40", "100", "40"));
			assertEquals(0xffff0000, img.getRGB(120, 20));
			assertFalse(jss.fillPolygon("a", "0", "40", "0", "0", "40"));
			// The numbers come in x,y pairs; a non-number in any of them, even the last, makes the
			// call fail.
			assertFalse(jss.fillPolygon("0", "0", "40", "0", "0", "40", "5", "b"));

			assertTrue(jss.setFontSize("20"));
			assertFalse(jss.setFontSize("0"));
			assertFalse(jss.setFontSize("x"));
			assertEquals(20, jss.offscreen_g.getFont().getSize());

			assertTrue(jss.drawPattern("200", "0", "100", "0"));
			// The expected colours come from the picture MasaoGameTest.writePattern generates. The
			// fourth argument 1 draws the left-right flipped chip, so the same spot shows a
			// different colour.
			assertEquals(0xff000000 | (100 << 16) | (10 << 8), img.getRGB(205, 5));
			assertTrue(jss.drawPattern("240", "0", "100", "1"));
			assertEquals(0xff000000 | (100 << 16) | (200 << 8), img.getRGB(245, 5));
			// 250 is past the last code, 249, and 4 is past the flip range 0 to 3, so both calls
			// are refused.
			assertFalse(jss.drawPattern("0", "0", "250", "0"));
			assertFalse(jss.drawPattern("0", "0", "1", "4"));
			assertFalse(jss.drawPattern("x", "0", "1", "0"));

			// 20x10 at (300, 100) turned 90 degrees about its centre (310, 105): x 305..315, y 95..115
			assertTrue(jss.drawImageRotate(blue, "300", "100", "90"));
			assertEquals(0xff0000ff, img.getRGB(310, 97));
			// The top-left corner of the unrotated rectangle lies outside the turned one.
			assertNotEquals(0xff0000ff, img.getRGB(301, 101));
			assertFalse(jss.drawImageRotate(blue, "300", "y", "90"));

			// 20x10 at (400, 100) scaled 200% x 300%: 40x30
			assertTrue(jss.drawImageScale(blue, "400", "100", "200", "300"));
			assertEquals(0xff0000ff, img.getRGB(435, 125));
			assertNotEquals(0xff0000ff, img.getRGB(445, 105));
			// Scale percentages must be whole numbers, so "2.5" is refused.
			assertFalse(jss.drawImageScale(blue, "400", "100", "2.5", "300"));
		}
	}

	@Test
	public void loadMasaoXMLOnAppletReadsFromCodeBase() throws Exception {
		File dir = Files.createTempDirectory("xml").toFile();
		Files.write(new File(dir, "stage.xml").toPath(),
				"<masao><params><param name=\"mcs_screen_size\" value=\"2\"/></params></masao>".getBytes("UTF-8"));
		Files.write(new File(dir, "other.xml").toPath(), "<stage><params/></stage>".getBytes("UTF-8"));
		Applet ap = new Applet();
		ap.setStub(host(dir));
		TagDataBase tdb = new TagDataBase();
		MasaoXMLParser parser = new MasaoXMLParser();

		// A file whose root element is masao loads its params into tdb and returns true. A
		// different root or a missing file returns false, and the last check shows a failed load
		// leaves the earlier value in place.
		assertTrue(parser.loadMasaoXMLOnApplet("stage.xml", tdb, ap));
		assertEquals("2", tdb.getValue("mcs_screen_size"));
		assertFalse(parser.loadMasaoXMLOnApplet("other.xml", tdb, ap));
		assertFalse(parser.loadMasaoXMLOnApplet("none.xml", tdb, ap));
		assertEquals("2", tdb.getValue("mcs_screen_size"));
	}
}
