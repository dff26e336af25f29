/*
 * Tests the applet that opens the animation editor. A host stub gives the example folder as base
 * and sample.xml as default_anime_path. init must load the picture and the two-frame sample, and
 * c_bu1 must show and then hide the main window. After the first animation is renamed through its
 * text field, getAnimeXML must return XML with the new name, the picture path and two frames,
 * without any message being shown.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JTextField;

import org.junit.Test;

import aloe.AMainWindow;
import aloe.DialogAnswerer;

/** The applet: the editor it starts from the page's params, and the XML it hands back. */
public class AloeAppletTest {
	static final DialogAnswerer A = DialogAnswerer.A;

	/**
	 * Searches the container tree depth first and returns the first text field holding exactly
	 * this text, or null.
	 */
	static JTextField field(Component c, String text) {
		if (c instanceof JTextField && ((JTextField) c).getText().equals(text)) {
			return (JTextField) c;
		}
		for (Component k : c instanceof java.awt.Container ? ((java.awt.Container) c).getComponents() : new Component[0]) {
			JTextField f = field(k, text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void getAnimeXmlGivesTheEditedAnime() throws Exception {
		A.reset();
		URL base = new File("example").getAbsoluteFile().toURI().toURL();
		URL page = new URL(base, "aloe.html");
		AloeApplet applet = new AloeApplet();
		AppletHost host = new AppletHost();
		host.code_base = base;
		host.document_base = page;
		host.params.put("default_anime_path", "sample.xml");
		applet.setStub(host);
		A.edt(applet::init);
		AMainWindow w = applet.winMain;
		try {
			assertNotNull(w.ci[0]);
			assertEquals(2, w.aloe.anime[0].frame_count);
			A.fire(applet, applet.c_bu1);
			assertTrue(w.isVisible());
			A.fire(applet, applet.c_bu1);
			assertFalse(w.isVisible());

			JTextField name = field(w.getContentPane(), "Anime0");
			A.edt(() -> {
				name.setText("Walk");
				// postActionEvent acts like pressing Enter, which commits the new name to the
				// model.
				name.postActionEvent();
			});
			String xml = applet.getAnimeXML();
			assertTrue(xml.contains("<name>Walk</name>"));
			assertTrue(xml.contains("<image_path>pattern.gif</image_path>"));
			// Splitting on "<frame>" gives one more piece than there are matches, so 3 pieces mean
			// 2 frames.
			assertEquals(2, xml.split("<frame>").length - 1);
			assertTrue(A.messages.isEmpty());
		} finally {
			// Both windows are disposed in finally, so a failing assertion still closes them.
			A.edt(() -> {
				w.winParts.dispose();
				w.dispose();
			});
		}
	}
}
