/*
 * Drives the animation editor end to end on the event thread through the shared DialogAnswerer A.
 * A's answer, file and colour fields preset the replies to dialogs, and its messages list records
 * the texts they show. Each test opens a fresh AMainWindow with its parts window and disposes both
 * afterwards. The helpers animes and frames render the model as text, starring the selected entry,
 * and also assert that the Swing lists, selection and fields agree with the model. Each string
 * comparison therefore checks view and model together.
 */
package aloe;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galnorio.AloeFrame1;

/** The editor's jobs, driven through AMainWindow and APartsWindow as the program joins them. */
public class AMainWindowTest {
	static final DialogAnswerer A = DialogAnswerer.A;
	static final File GIF = new File("example/pattern.gif").getAbsoluteFile();
	/**
	 * The colour the play test expects the example picture to put at (100, 100) on the main
	 * canvas.
	 */
	static final int PATTERN = 0xff8b5a2b;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	AMainWindow win;
	APartsWindow parts;

	@Before
	public void open() throws Exception {
		// Resetting A keeps answers, files and messages from an earlier test out of this one.
		A.reset();
		A.edt(() -> win = new AMainWindow());
		parts = win.winParts;
	}

	@After
	public void close() throws Exception {
		A.edt(() -> {
			parts.dispose();
			win.dispose();
		});
	}

	/** example/sample.xml with its picture named n times by absolute path. */
	File sample(String name, int n) throws Exception {
		String s = read(new File("example/sample.xml"));
		// a is the start of the first chip_image block and b is just past its end; 13 is the
		// length of the closing tag.
		int a = s.indexOf("<chip_image>"), b = s.indexOf("</chip_image>") + 13;
		// The picture name is replaced by an absolute path so the copy in the temporary folder
		// still finds the GIF.
		String block = s.substring(a, b).replace("pattern.gif", GIF.getPath());
		File f = tmp.newFile(name);
		// The block is repeated n times, so the file lists n pictures; n = 2 gives ci_count 2
		// after loading.
		Files.write(f.toPath(), (s.substring(0, a) + String.join("", Collections.nCopies(n, block)) + s.substring(b)).getBytes(UTF_8));
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}

	void fire(Object source) throws Exception {
		A.fire(win, source);
	}

	void field(int i, String text) throws Exception {
		// c_tf1[1][i] is the i-th settings field. Setting its text and firing its action works
		// like typing and pressing Enter. Index 0 is the name and index 7 the time, for example.
		A.edt(() -> win.c_tf1[1][i].setText(text));
		fire(win.c_tf1[1][i]);
	}

	String last() {
		return A.messages.get(A.messages.size() - 1);
	}

	AloeFrame1 frame() {
		return win.aloe.anime[win.client_anime].frame[win.client_frame];
	}

	static void waitFor(BooleanSupplier b) throws Exception {
		// Polls up to 500 times at 10 ms intervals, about five seconds. The final assert makes a
		// timeout fail the test.
		for (int i = 0; i < 500 && !b.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(b.getAsBoolean());
	}

	/** Names in the anime list, the selected one starred; checks the list shows the model. */
	String animes() {
		String s = "";
		assertEquals(win.aloe.anime_count, win.listm_anime.size());
		assertEquals(win.client_anime, win.c_list_anime.getSelectedIndex());
		for (int i = 0; i < win.aloe.anime_count; i++) {
			assertEquals(win.aloe.anime[i].name, win.listm_anime.get(i));
			s += (i == win.client_anime ? " *" : " ") + win.aloe.anime[i].name;
		}
		assertEquals(win.aloe.anime[win.client_anime].name, win.c_tf1[1][0].getText());
		return s.trim();
	}

	/** Frame names and times, the selected one starred; checks the list shows the model. */
	String frames() {
		String s = "";
		assertEquals(win.aloe.anime[win.client_anime].frame_count, win.listm_frame.size());
		assertEquals(win.client_frame, win.c_list_frame.getSelectedIndex());
		for (int i = 0; i < win.listm_frame.size(); i++) {
			AloeFrame1 f = win.aloe.anime[win.client_anime].frame[i];
			assertEquals(f.name, win.listm_frame.get(i));
			s += (i == win.client_frame ? " *" : " ") + f.name + ":" + f.time;
		}
		assertEquals("" + frame().time, win.c_tf1[1][7].getText());
		return s.trim();
	}

	MouseEvent mouse(int id, int x, int y) {
		// Builds mouse events aimed at the parts window's canvas with a click count of 1.
		return new MouseEvent(parts.gc, id, 0, 0, x, y, 1, false);
	}

	@Test
	public void newAsksThenClearsAnimePicturesAndFile() throws Exception {
		// Twenty pictures reach the limit, so adding another picture is disabled.
		A.file = sample("a.xml", 20);
		fire(win.c_mi_load);
		assertFalse(parts.c_mi_gazou_tuika.isEnabled());
		fire(win.c_mi_a_tuika);
		// Answering NO keeps both animations; the YES that follows clears everything back to one
		// animation and one frame.
		A.answer = JOptionPane.NO_OPTION;
		fire(win.c_mi_shinki);
		assertEquals(2, win.aloe.anime_count);
		A.answer = JOptionPane.YES_OPTION;
		fire(win.c_mi_shinki);
		assertEquals("新規作成しますか？", last());
		assertEquals("*Anime0", animes());
		assertEquals("*Frame0:200", frames());
		assertNull(win.ci[0]);
		assertNull(win.ci_filename[0]);
		assertEquals(1, win.ci_count);
		assertNull(win.file_hensyuu);
		assertEquals("Aloe", win.getTitle());
		assertFalse(win.c_mi_uwagaki.isEnabled());
		assertFalse(win.hensyuu_f);
		assertFalse(parts.c_mi_gazou_select[1].isVisible());
		assertFalse(parts.c_mi_gazou_sakujo.isEnabled());
		assertTrue(parts.c_mi_gazou_tuika.isEnabled());
	}

	@Test
	public void openOverwriteSaveAndSaveAs() throws Exception {
		fire(win.c_mi_save);
		// Saving is refused with a message while picture 0 is empty.
		assertEquals("画像番号 0 に、画像をセットして下さい。", last());
		A.file = new File(tmp.getRoot(), "none.xml");
		fire(win.c_mi_load);
		assertEquals("none.xml が存在しません。", last());
		File f = sample("walk.xml", 2);
		A.file = f;
		fire(win.c_mi_load);
		// File dialogs are recorded by their titles. Index 0 is the save refusal, and index 1 is
		// the open dialog of the first load.
		assertEquals("開く", A.messages.get(1));
		assertEquals("walk.xml - Aloe", win.getTitle());
		assertTrue(win.c_mi_uwagaki.isEnabled());
		assertEquals(2, win.ci_count);
		assertNotNull(win.ci[1]);
		assertEquals("pattern.gif", win.ci_filename[0]);
		assertTrue(parts.c_mi_gazou_sakujo.isEnabled());
		assertEquals("*Frame0:300 Frame1:300", frames());
		AloeFrame1 f1 = win.aloe.anime[0].frame[1];
		// Frame 1 of the sample carries chip code 1, x 16, angle 45 and transparency 50.
		assertEquals("1 16 45 50", f1.chip_code + " " + f1.location_x + " " + f1.rotate_angle + " " + f1.transparency);
		assertFalse(win.hensyuu_f);

		field(7, "450");
		assertTrue(win.hensyuu_f);
		fire(win.c_mi_uwagaki);
		assertFalse(win.hensyuu_f);
		String saved = read(f);
		assertTrue(saved.contains("<time>450</time>"));
		assertTrue(saved.contains("<image_path>pattern.gif</image_path>"));

		A.file = new File(tmp.getRoot(), "copy");
		fire(win.c_mi_save);
		// The save dialog starts from the current file. A name typed without an extension gets
		// ".xml" added.
		assertEquals(f, A.proposed);
		File copy = new File(tmp.getRoot(), "copy.xml");
		assertEquals(saved, read(copy));
		assertEquals(copy, win.file_hensyuu);
		assertEquals("copy.xml - Aloe", win.getTitle());
	}

	@Test
	public void importThenExport() throws Exception {
		File in = sample("in.xml", 2);
		A.file = in;
		fire(win.c_mi_import_axml);
		assertNotNull(win.ci[1]);
		// two pictures: the parts window may delete one
		assertTrue(win.winParts.c_mi_gazou_sakujo.isEnabled());
		// Importing reads the animation and pictures but not the file identity: the title stays
		// plain and overwrite stays disabled.
		assertEquals("*Frame0:300 Frame1:300", frames());
		assertEquals("Aloe", win.getTitle());
		assertNull(win.file_hensyuu);
		assertFalse(win.c_mi_uwagaki.isEnabled());
		field(7, "120");
		A.file = new File(tmp.getRoot(), "out");
		fire(win.c_mi_export_axml);
		// Export starts from the imported file and records file_export. It clears the edited flag
		// but does not make the result the edited file.
		assertEquals(in, A.proposed);
		File out = new File(tmp.getRoot(), "out.xml");
		assertTrue(read(out).contains("<time>120</time>"));
		assertEquals(out, win.file_export);
		assertFalse(win.hensyuu_f);
		assertNull(win.file_hensyuu);
	}

	@Test
	public void exitAndCloseAskToSaveAnEditedAnime() throws Exception {
		String ask = "このアニメは保存されていません。保存しますか？";
		field(7, "300");
		A.answer = JOptionPane.CANCEL_OPTION;
		// CANCEL keeps the window open and asks once; closing through the menu asks the same
		// question.
		A.edt(() -> win.windowClosing(new WindowEvent(win, WindowEvent.WINDOW_CLOSING)));
		assertEquals(Arrays.asList(ask), A.messages);
		fire(win.c_mi_end);
		assertEquals(Arrays.asList(ask, ask), A.messages);
		// yes, with no file: no picture 0 to save, so it stays
		A.answer = JOptionPane.YES_OPTION;
		fire(win.c_mi_end);
		assertEquals("画像番号 0 に、画像をセットして下さい。", last());
		// yes, with a picture: the save dialog, cancelled, so it stays
		A.edt(() -> parts.loadChipImage(GIF));
		A.edt(() -> win.windowClosing(new WindowEvent(win, WindowEvent.WINDOW_CLOSING)));
		assertEquals("名前を付けて保存", last());
		// Six messages in all: two asks, then ask plus the picture refusal, then ask plus the
		// save-as dialog title.
		assertEquals(6, A.messages.size());
		assertTrue(win.hensyuu_f);
		assertTrue(win.isDisplayable());
	}

	@Test
	public void animeAddDeleteUpAndDown() throws Exception {
		fire(win.c_mi_a_tuika);
		// Index 0 of c_bu_anime adds, 1 deletes, 2 moves up and 3 moves down. Adding with Anime0
		// selected inserts Anime0-1 at its place and selects it.
		fire(win.c_bu_anime[0]);
		assertEquals("Anime0 Anime1 *Anime2", animes());
		A.edt(() -> win.c_list_anime.setSelectedIndex(0));
		fire(win.c_bu_anime[0]);
		assertEquals("Anime0-1 を、追加しますか？", last());
		assertEquals("*Anime0-1 Anime0 Anime1 Anime2", animes());
		A.answer = JOptionPane.NO_OPTION;
		fire(win.c_mi_a_tuika);
		assertEquals(4, win.aloe.anime_count);
		A.answer = JOptionPane.YES_OPTION;
		// Moving the first animation up changes nothing.
		fire(win.c_bu_anime[2]);
		assertEquals("*Anime0-1 Anime0 Anime1 Anime2", animes());
		fire(win.c_mi_a_down);
		fire(win.c_bu_anime[3]);
		assertEquals("Anime0 Anime1 *Anime0-1 Anime2", animes());
		fire(win.c_mi_a_up);
		assertEquals("Anime0 *Anime0-1 Anime1 Anime2", animes());
		fire(win.c_bu_anime[1]);
		assertEquals("Anime0-1 を、削除しますか？", last());
		// After a delete the selection stays at the same index, which now holds the next
		// animation. Deleting the last entry selects the new last one.
		assertEquals("Anime0 *Anime1 Anime2", animes());
		A.edt(() -> win.c_list_anime.setSelectedIndex(2));
		fire(win.c_mi_a_sakujo);
		assertEquals("Anime0 *Anime1", animes());
		fire(win.c_mi_a_sakujo);
		assertEquals("*Anime0", animes());
		int asked = A.messages.size();
		// Deleting the only animation is refused without a question.
		fire(win.c_bu_anime[1]);
		assertEquals(asked, A.messages.size());
		assertEquals("*Anime0", animes());
		assertTrue(win.hensyuu_f);
	}

	@Test
	public void frameAddInsertDeleteUpDownCopyAndPaste() throws Exception {
		// A new frame starts with time 200. The frame buttons use the same order as the animation
		// buttons: add, delete, up, down.
		fire(win.c_mi_f_tuika);
		assertEquals("Frame1 を、追加しますか？", last());
		field(7, "500");
		A.edt(() -> win.c_list_frame.setSelectedIndex(0));
		fire(win.c_bu_frame[0]);
		assertEquals("Frame0 を、追加しますか？", last());
		field(7, "100");
		assertEquals("*Frame0:100 Frame1:200 Frame2:500", frames());
		fire(win.c_bu_frame[3]);
		fire(win.c_mi_f_down);
		fire(win.c_mi_f_down);
		assertEquals("Frame0:200 Frame1:500 *Frame2:100", frames());
		fire(win.c_bu_frame[2]);
		assertEquals("Frame0:200 *Frame1:100 Frame2:500", frames());
		fire(win.c_mi_f_up);
		fire(win.c_mi_f_up);
		assertEquals("*Frame0:100 Frame1:200 Frame2:500", frames());

		// Paste stays disabled until something has been copied.
		assertFalse(win.c_mi_f_harituke.isEnabled());
		field(9, "7");
		field(12, "90");
		A.edt(() -> win.c_check1[0].setSelected(true));
		fire(win.c_check1[0]);
		fire(win.c_mi_f_copy);
		assertTrue(win.c_mi_f_harituke.isEnabled());
		A.edt(() -> win.c_list_frame.setSelectedIndex(2));
		fire(win.c_mi_f_harituke);
		// Paste copies the first frame's settings, including time 100, into frame 2, while the
		// frame keeps its position-based name.
		assertEquals("Frame0:100 Frame1:200 *Frame2:100", frames());
		assertEquals("true 7 90", frame().h_reverse + " " + frame().location_x + " " + frame().rotate_angle);
		assertEquals("7", win.c_tf1[1][9].getText());
		assertTrue(win.c_check1[0].isSelected());

		fire(win.c_bu_frame[1]);
		assertEquals("Frame2 を、削除しますか？", last());
		assertEquals("Frame0:100 *Frame1:200", frames());
		A.edt(() -> win.c_list_frame.setSelectedIndex(0));
		fire(win.c_mi_f_sakujo);
		assertEquals("*Frame0:200", frames());
		int asked = A.messages.size();
		fire(win.c_mi_f_sakujo);
		assertEquals(asked, A.messages.size());
	}

	@Test
	public void settingsFieldsStoreClampedValues() throws Exception {
		fire(win.c_mi_a_tuika);
		field(0, "Anime0");
		assertEquals("Anime0 は、使われています。", last());
		field(0, "");
		// An empty name is refused and the name stays Anime1.
		assertEquals("Anime0 *Anime1", animes());
		field(0, "Walk");
		assertEquals("Anime0 *Walk", animes());
		// Each case is a field index, the typed text, and the text the field shows after Enter.
		// For example, time 5 rises to 10, 70000 falls to 65535, rotation 400 becomes 359, and
		// transparency -5 becomes 0.
		String[] cases = { "7 5 10", "7 70000 65535", "7 x 10", "9 -20000 -10000", "10 123 123", "17 150 100",
				"17 -5 0", "12 400 359", "13 x 0", "14 20000 10000", "15 0 1", "16 20000 10000" };
		for (String c : cases) {
			String[] s = c.split(" ");
			field(Integer.parseInt(s[0]), s[1]);
			assertEquals(c, s[2], win.c_tf1[1][Integer.parseInt(s[0])].getText());
		}
		// leaving a field commits it as Enter does
		A.edt(() -> {
			win.c_tf1[1][7].setText("42");
			win.focusLost(new FocusEvent(win.c_tf1[1][7], FocusEvent.FOCUS_LOST));
		});
		for (javax.swing.JCheckBox flip : win.c_check1) {
			A.edt(() -> flip.setSelected(true));
			fire(flip);
		}
		// Combo box index 1 turns looping off only for the selected animation, which here is
		// Anime1.
		A.edt(() -> win.c_cb1.setSelectedIndex(1));
		AloeFrame1 f = frame();
		assertEquals("42 true true -10000 123 0 359 0 10000 1 10000 false",
				f.time + " " + f.h_reverse + " " + f.v_reverse + " " + f.location_x + " " + f.location_y + " " + f.transparency + " "
						+ f.rotate_angle + " " + f.origin_x + " " + f.origin_y + " " + f.scale_x + " " + f.scale_y + " "
						+ win.aloe.anime[1].loop_play);
		assertTrue(win.aloe.anime[0].loop_play);
	}

	@Test
	public void playSlowPlayAndStop() throws Exception {
		A.edt(() -> parts.loadChipImage(GIF));
		fire(win.c_mi_f_tuika);
		fire(win.c_bu_saisei);
		// play_mode 20 is normal play and 21 is slow play. The pixel wait below confirms that a
		// frame was actually drawn.
		waitFor(() -> win.play_mode == 20);
		assertTrue(win.c_mi_a_play.isSelected());
		waitFor(() -> win.gc.offscreen_img.getRGB(100, 100) == PATTERN);
		fire(win.c_bu_teishi);
		assertEquals(0, win.play_mode);
		assertFalse(win.c_mi_a_play.isSelected());
		fire(win.c_bu_slowsaisei);
		waitFor(() -> win.play_mode == 21);
		// F5 clicks the menu item: stop, then play
		A.edt(win.c_mi_a_play::doClick);
		assertEquals(0, win.play_mode);
		A.edt(win.c_mi_a_play::doClick);
		waitFor(() -> win.play_mode == 20);
		// without loop it stops after one pass
		fire(win.c_bu_teishi);
		// Both frames are given 10 ms and looping is turned off, so a single pass ends quickly and
		// play stops by itself.
		field(7, "10");
		A.edt(() -> win.c_list_frame.setSelectedIndex(0));
		field(7, "10");
		A.edt(() -> win.c_cb1.setSelectedIndex(1));
		fire(win.c_bu_saisei);
		waitFor(() -> win.play_mode == 0 && !win.c_mi_a_play.isSelected());
		// a single frame without loop does not play
		fire(win.c_mi_f_sakujo);
		fire(win.c_bu_slowsaisei);
		assertEquals(0, win.play_mode);
	}

	@Test
	public void partsWindowPicturesAndPicking() throws Exception {
		fire(win.c_mi_parts);
		assertTrue(parts.isVisible());
		assertTrue(win.c_mi_parts.isSelected());
		for (int i = 0; i < 2; i++) {
			// Pressing P toggles the parts window: the first press hides it and the second shows
			// it again, and the menu check follows each time.
			A.edt(() -> parts.keyPressed(new KeyEvent(parts, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_P, 'p')));
			assertEquals(i == 1, parts.isVisible());
			assertEquals(i == 1, win.c_mi_parts.isSelected());
		}
		A.file = new File(tmp.getRoot(), "none.gif");
		A.fire(parts, parts.c_mi_load);
		assertEquals("none.gif が存在しません。", last());
		A.file = GIF;
		A.fire(parts, parts.c_mi_load);
		assertNotNull(win.ci[0]);
		assertEquals("pattern.gif - パーツ（画像番号 0）", parts.getTitle());

		// click, drag and wheel on a 12 by 8 chip view
		assertEquals("12 8", parts.view_chip_width + " " + parts.view_chip_height);
		A.edt(() -> parts.gc.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 70, 40)));
		assertEquals("パーツ番号 18 (2,1)", parts.c_la_left.getText());
		A.edt(() -> parts.gc.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 100, 250)));
		assertEquals(115, parts.getChipCode());
		// A press at x 390 lies beyond the 12-chip-wide view, so the picked code stays 115.
		A.edt(() -> parts.gc.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 390, 10)));
		assertEquals(115, parts.getChipCode());
		for (int i = 0; i < 10; i++) {
			A.edt(() -> parts.gc.mouseWheelMoved(new MouseWheelEvent(parts.gc, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)));
		}
		// Ten wheel steps down stop at row 8, and the scroll bar follows. One step back up leaves
		// the view at row 7, so a press at the top left picks (0,7).
		assertEquals(8, parts.view_chip_y);
		assertEquals(8, parts.c_sv1.getValue());
		A.edt(() -> parts.gc.mouseWheelMoved(new MouseWheelEvent(parts.gc, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)));
		A.edt(() -> parts.gc.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 5, 5)));
		assertEquals("パーツ番号 112 (0,7)", parts.c_la_left.getText());

		// add pictures up to 20, then delete the last
		for (int i = 1; i < 20; i++) {
			A.fire(parts, parts.c_mi_gazou_tuika);
		}
		assertEquals("画像番号 19 を、追加しますか？", A.messages.get(A.messages.size() - 2));
		assertEquals(20, win.ci_count);
		assertNotNull(win.ci[19]);
		assertEquals(19, win.client_ci);
		assertTrue(parts.c_mi_gazou_select[19].isSelected());
		assertFalse(parts.c_mi_gazou_tuika.isEnabled());
		int asked = A.messages.size();
		// At 20 pictures the add does nothing and asks nothing.
		A.fire(parts, parts.c_mi_gazou_tuika);
		assertEquals(asked, A.messages.size());
		A.fire(parts, parts.c_mi_gazou_sakujo);
		assertEquals("画像番号 19 を、削除しますか？", last());
		assertEquals(19, win.ci_count);
		assertNull(win.ci[19]);
		assertNull(win.ci_filename[19]);
		// Deleting the last picture clears the picture, its file name and the parts map's chip
		// image, and selects picture 18.
		assertNull(parts.fmap_parts[19].chip_ci[0]);
		assertEquals(18, win.client_ci);
		assertFalse(parts.c_mi_gazou_select[19].isVisible());
		assertTrue(parts.c_mi_gazou_tuika.isEnabled());

		// choose a picture, then the one above and below
		A.fire(parts, parts.c_mi_gazou_select[3]);
		assertEquals("pattern.gif - パーツ（画像番号 3）", parts.getTitle());
		// opening the 表示 menu offers both, with pictures above and below
		A.edt(() -> parts.c_m_view.setSelected(true));
		assertTrue(parts.c_mi_layer_up.isEnabled() && parts.c_mi_layer_down.isEnabled());
		A.edt(() -> parts.c_m_view.setSelected(false));
		// Layer up selects the picture above, 2; layer down twice moves to 4.
		A.fire(parts, parts.c_mi_layer_up);
		assertEquals(2, win.client_ci);
		assertTrue(parts.c_mi_gazou_select[2].isSelected());
		A.fire(parts, parts.c_mi_layer_down);
		A.fire(parts, parts.c_mi_layer_down);
		assertEquals(4, win.client_ci);

		// parts size: Enter clamps 300 to 255, OK cuts the picture again
		APartsSizeWindow size = parts.winPartsSize;
		// A.other acts inside the size dialog. Enter on the height clamps 300 to 255, and OK cuts
		// picture 4 again, which leaves a 24 by 1 chip view.
		A.other = d -> {
			size.c_tf[0].setText("16");
			size.c_tf[1].setText("300");
			size.actionPerformed(new ActionEvent(size.c_tf[1], ActionEvent.ACTION_PERFORMED, ""));
			size.c_bu_ok.doClick();
		};
		A.fire(parts, parts.c_mi_parts_size);
		assertEquals("16 255", parts.fmap_parts[4].chip_width + " " + parts.fmap_parts[4].chip_height);
		assertEquals("16 255", win.ci[4].chip_width + " " + win.ci[4].chip_height);
		assertEquals("24 1", parts.view_chip_width + " " + parts.view_chip_height);
	}

	@Test
	public void setPartsTakesThePartPickedInThePartsWindow() throws Exception {
		// With no part picked, the button shows a message and chip code stays 0.
		fire(win.c_bu_set_chip_code);
		assertEquals("パーツは、パーツウィンドウで選択して下さい。", last());
		assertEquals(0, frame().chip_code);
		A.file = sample("two.xml", 2);
		fire(win.c_mi_load);
		fire(win.c_mi_parts);
		A.fire(parts, parts.c_mi_gazou_select[1]);
		A.edt(() -> parts.gc.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 70, 40)));
		A.edt(() -> win.c_list_frame.setSelectedIndex(1));
		fire(win.c_bu_set_chip_code);
		// The frame takes picture 1 and part 18 from the click in the parts window, and both
		// fields show them.
		assertEquals("1 18", frame().chip_image_code + " " + frame().chip_code);
		assertEquals("1 18", win.c_tf1[1][5].getText() + " " + win.c_tf1[1][6].getText());
		assertTrue(win.hensyuu_f);
	}

	@Test
	public void gridOnAndOff() throws Exception {
		// Each turn checks one pixel on the main canvas and one on the parts canvas for the grid
		// colour when on and the background colour when off, then toggles. The sequence is on,
		// off, on.
		int grid = win.grid_color.getRGB();
		fire(win.c_mi_parts);
		for (int i = 0; i < 3; i++) {
			boolean on = i != 1;
			int want = on ? grid : win.backcolor.getRGB();
			assertEquals(on, win.grid_visible);
			assertEquals(on, win.c_mi_grid.isSelected());
			waitFor(() -> win.gc.offscreen_img.getRGB(88, 10) == want);
			A.edt(() -> parts.gc.paint(parts.gc.offscreen_img.getGraphics()));
			assertEquals(want, parts.gc.offscreen_img.getRGB(31, 40));
			fire(win.c_mi_grid);
		}
	}

	@Test
	public void toolOptionColoursGoToBothCanvases() throws Exception {
		AToolOptionWindow t = win.winToolOption;
		// A.colour is the answer given to the colour chooser. OK applies the chosen colours to the
		// main window and to both canvases.
		A.colour = Color.BLUE;
		A.other = d -> {
			t.actionPerformed(new ActionEvent(t.c_bu_color[0], ActionEvent.ACTION_PERFORMED, ""));
			t.actionPerformed(new ActionEvent(t.c_bu_color[1], ActionEvent.ACTION_PERFORMED, ""));
			t.c_bu_ok.doClick();
		};
		fire(win.c_mi_tool_option);
		assertEquals(Color.BLUE, win.backcolor);
		assertEquals(Color.BLUE, win.grid_color);
		assertEquals(Color.BLUE, parts.gc.getBackcolor());
		waitFor(() -> win.gc.offscreen_img.getRGB(10, 10) == Color.BLUE.getRGB());
		// cancel keeps the colours
		A.colour = Color.RED;
		A.other = d -> {
			t.actionPerformed(new ActionEvent(t.c_bu_color[2], ActionEvent.ACTION_PERFORMED, ""));
			t.c_bu_cancel.doClick();
		};
		fire(win.c_mi_tool_option);
		// Cancel leaves the swatch showing red, but the cursor colour stays white.
		assertEquals(Color.RED, t.c_pa_color[2].getBackground());
		assertEquals(Color.WHITE, win.cursor_color);
	}

	@Test
	public void versionBox() throws Exception {
		fire(win.c_mi_version);
		assertEquals("Aloe\nVersion 0.32\n(c) 2009 Example Developer", last());
	}
}
