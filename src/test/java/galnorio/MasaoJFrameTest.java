/*
 * Drives MasaoJFrame's menu items with DialogAnswerer: each click opens a file chooser that the
 * answerer fills with A.file. The test then checks the stage, settings and window size that
 * result, and the message the frame shows when a file is missing or unreadable.
 */
package galnorio;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import aloe.DialogAnswerer;

public class MasaoJFrameTest {

	static final DialogAnswerer A = DialogAnswerer.A;

	/** Clicks the item; DialogAnswerer picks f in its file dialog and notes and closes its messages. */
	static void choose(JMenuItem item, File f) throws Exception {
		// Set before the click, because the answerer reads it when the chooser shows.
		A.file = f;
		A.edt(item::doClick);
	}

	static String last() {
		return A.messages.get(A.messages.size() - 1);
	}

	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	static MasaoJFrame newFrame() throws Exception {
		MasaoJFrame[] fr = new MasaoJFrame[1];
		SwingUtilities.invokeAndWait(() -> fr[0] = new MasaoJFrame());
		fr[0].c_pa_masao.masao.setFPS(1);
		return fr[0];
	}

	@Test
	public void openPageRestartsStageAndSwitchesWindowSize() throws Exception {
		File dir = Files.createTempDirectory("open").toFile();
		A.reset();
		MasaoJFrame fr = newFrame();
		MasaoGame game = fr.c_pa_masao.masao;
		// The default 640×480 view inside its frame.
		assertEquals(new Dimension(659, 542), fr.getSize());

		choose(fr.c_mi_load, write(dir, "small.html", "<html><body><applet code=\"MasaoFXApplet\">\n"
				+ "<param name=\"mcs_screen_size\" value=\"2\">\n<param name=\"map0-28\" value=\".....c\">\n</applet></body></html>"));
		assertEquals(22, game.fmap.getChipCode(5, 28, 0));
		assertEquals(512, game.fmap.view_width);
		// Screen size 2 shrinks the view to 512×320, and the frame shrinks by the same 128 and
		// 160.
		assertEquals(new Dimension(531, 382), fr.getSize());

		choose(fr.c_mi_load, write(dir, "big.txt", "<param name=\"map0-28\" value=\".....d\">\n"));
		assertEquals(23, game.fmap.getChipCode(5, 28, 0));
		// A file that names no screen size sets it back to 1, and the window grows again.
		assertEquals(1, game.tdb.getValueInt("mcs_screen_size"));
		assertEquals(new Dimension(659, 542), fr.getSize());
		assertEquals(100, game.getMode());

		choose(fr.c_mi_load, new File(dir, "missing.html"));
		assertEquals("missing.html が存在しません。", last());
		// The missing file changes nothing.
		assertEquals(23, game.fmap.getChipCode(5, 28, 0));
		fr.dispose();
	}

	@Test
	public void exportThenImportGivesSameSettings() throws Exception {
		File dir = Files.createTempDirectory("xml").toFile();
		A.reset();
		MasaoJFrame fr = newFrame();
		MasaoGame game = fr.c_pa_masao.masao;
		game.setHTMLText("<param name=\"mcs_screen_size\" value=\"2\"><param name=\"map2-7\" value=\"..e\">");
		String[] before = game.tdb.value.clone();

		choose(fr.c_mi_export_masao_xml, new File(dir, "stage"));
		File saved = new File(dir, "stage.xml");
		assertTrue(saved.exists());
		String xml = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		// Two param elements, as many as the settings the page gave.
		assertEquals(2, xml.split("<param ").length - 1);

		game.setHTMLText("");
		// Empty text restores the defaults, which clears that cell.
		assertEquals(0, game.fmap.getChipCode(122, 7, 0));
		choose(fr.c_mi_import_masao_xml, saved);
		assertArrayEquals(before, game.tdb.value);
		// Column 122 is map2 column 2, where "e" put code 24.
		assertEquals(24, game.fmap.getChipCode(122, 7, 0));
		assertEquals(new Dimension(531, 382), fr.getSize());
		// Only the two chooser titles appear, so neither step showed a message.
		assertEquals(Arrays.asList("Masao XML 書き出し", "Masao XML 読み込み"), A.messages);

		choose(fr.c_mi_import_masao_xml, write(dir, "junk.xml", "<masao><params>"));
		assertEquals("junk.xml を読み込めませんでした。", last());
		// A broken file leaves the settings, the running mode and the game thread as they were.
		assertArrayEquals(before, game.tdb.value);
		assertEquals(100, game.getMode());
		assertTrue(game.th.isAlive());
		fr.dispose();
	}
}
