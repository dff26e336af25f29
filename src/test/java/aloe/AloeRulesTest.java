/*
 * Checks the editor's data rules with JUnit: cutting a picture into chips with flipped copies,
 * growing and shrinking the anime and frame lists with names renumbered by position, writing and
 * reading the anime XML with out-of-range values clamped, and loading FMF maps. One AMainWindow is
 * built on the event thread before the tests and disposed after them, so the window tests share
 * its anime and pictures and set up the state they need themselves. Window steps go through
 * DialogAnswerer.edt, which answers any modal dialog and appends its text to A.messages, so tests
 * that count messages call A.reset() first.
 */
package aloe;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galnorio.AloeFrame1;

/** The rules the editor's jobs rest on: chip cutting and flips, anime and frame lists, XML. */
public class AloeRulesTest {
	/**
	 * The one shared answerer; its messages pile up across tests until reset is called.
	 */
	static final DialogAnswerer A = DialogAnswerer.A;
	/**
	 * Absolute, so the path written into the saved XML can be found in the text and swapped for
	 * the bare file name that a reload shows.
	 */
	static final File GIF = new File("example/pattern.gif").getAbsoluteFile();
	static AMainWindow win;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void open() throws Exception {
		A.edt(() -> win = new AMainWindow());
	}

	@AfterClass
	public static void close() throws Exception {
		A.edt(() -> {
			win.winParts.dispose();
			win.dispose();
		});
	}

	@Test
	public void chipImageCutsChipsInsideThePictureAndFlipsThem() {
		BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 20; y++) {
				// Green holds x and blue holds y, so each pixel read back tells where it came
				// from: (13, 12) is 0xff000d0c.
				img.setRGB(x, y, 0xff000000 | x << 8 | y);
			}
		}
		// 5 by 3 chips of 10: column 4 and row 2 lie outside the 40 by 20 picture
		ChipImage c = new ChipImage(10, 10, 5, 3, img);
		// 14 is 5 × 3 − 1, the last code of the grid, even though some chips lie outside the
		// picture.
		assertEquals(14, c.code_max);
		// Chip 6 is column 1, row 1 (6 = 1 × 5 + 1), whose corner is (10, 10), so its pixel (3, 2)
		// is picture pixel (13, 12).
		assertEquals(img.getRGB(13, 12), c.getChipImage(6).getRGB(3, 2));
		// Chip 4 starts at x 40 and chip 10 at y 20, both past the picture; 15 is past code_max.
		assertNull(c.getChipImage(4));
		assertNull(c.getChipImage(10));
		assertNull(c.getChipImage(15));
		c.makeReverseChipImage();
		BufferedImage[] r = c.chip_img[6];
		// Slot 1 is the left-right flip: x 3 in a 10-wide chip comes from 10 − 1 − 3 = 6, picture
		// x 16; slot 2 flips y the same way (2 → 7, picture y 17), and slot 3 does both.
		assertEquals(img.getRGB(16, 12), r[1].getRGB(3, 2));
		assertEquals(img.getRGB(13, 17), r[2].getRGB(3, 2));
		assertEquals(img.getRGB(16, 17), r[3].getRGB(3, 2));
		assertNull(c.chip_img[4][1]);
		BufferedImage out = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
		c.drawChipImage(out.getGraphics(), null, 6, 2, 2, 3);
		// With the last argument 3, the both-flipped chip is drawn at (2, 2), so that spot gets
		// the chip's far corner, picture pixel (19, 19).
		assertEquals(img.getRGB(19, 19), out.getRGB(2, 2));
		c.drawChipImage(out.getGraphics(), null, 6, 0, 0, 4);
		// Argument 4 draws nothing, so (0, 0) stays fully transparent.
		assertEquals(0, out.getRGB(0, 0));
		assertNull(new ChipImage(10, 10, 2, 2, null).chip_img[0][0]);
	}

	static String names(AloeAnime a, int n) {
		String s = "";
		// A negative n lists anime names; otherwise it lists name:time for each frame of anime n.
		// The bound is the count, not the array length.
		for (int i = 0; i < (n < 0 ? a.anime_count : a.anime[n].frame_count); i++) {
			s += n < 0 ? a.anime[i].name + " " : a.anime[n].frame[i].name + ":" + a.anime[n].frame[i].time + " ";
		}
		return s.trim();
	}

	@Test
	public void aloeAnimeInsertsDeletesAndSwapsWithRenumberedFrames() {
		AloeAnime a = new AloeAnime();
		assertTrue(a.addAnime("B"));
		assertTrue(a.addAnime("A", 0));
		// A new AloeAnime already holds Anime0, so the list is now A Anime0 B, and index 4 lies
		// past its end.
		assertFalse(a.addAnime("X", 4));
		assertEquals("A Anime0 B", names(a, -1));
		assertTrue(a.checkAnimeName("B"));
		// Swapping 0 and 2 gives B Anime0 A; deleting index 1 then leaves B A and nulls the freed
		// slot.
		a.changeAnime(0, 2);
		assertTrue(a.deleteAnime(1));
		assertEquals("B A", names(a, -1));
		assertNull(a.anime[2]);
		assertFalse(a.deleteAnime(2));
		assertTrue(a.deleteAnime(0));
		// The last remaining anime cannot be deleted.
		assertFalse(a.deleteAnime(0));
		assertEquals("A", names(a, -1));

		a.anime[0].frame[0].time = 100;
		assertTrue(a.addFrame(0));
		a.anime[0].frame[1].time = 300;
		// Inserting at 1 renames the frames by position: the frame with time 300 becomes Frame2.
		assertTrue(a.addFrame(0, 1));
		assertFalse(a.addFrame(0, 4));
		assertEquals("Frame0:100 Frame1:200 Frame2:300", names(a, 0));
		// 100 + 200 + 300.
		assertEquals(600, a.getAllTime(0));
		// the preview may read while a load has set frame_count before making the frames
		a.anime[0].frame_count = 5;
		// The sum stops at frames not yet made, so it stays 600.
		assertEquals(600, a.getAllTime(0));
		a.anime[0].frame_count = 3;
		// Swapping frames 0 and 2 moves the times, while the names stay with the positions.
		a.changeFrame(0, 0, 2);
		assertEquals("Frame0:300 Frame1:200 Frame2:100", names(a, 0));
		assertTrue(a.deleteFrame(0, 0));
		assertEquals("Frame0:200 Frame1:100", names(a, 0));
		assertNull(a.anime[0].frame[2]);
		assertTrue(a.deleteFrame(0, 1));
		// As with anime, the only frame cannot be deleted.
		assertFalse(a.deleteFrame(0, 0));
		// Anime 0 holds one frame and the list holds one anime, so both reach 256 after 255
		// rounds; on the next round addFrame fails and && skips addAnime.
		while (a.addFrame(0, 0) && a.addAnime("N")) {
		}
		assertEquals(256, a.anime[0].frame_count);
		// Frames added at the front still end up named by position.
		assertEquals("Frame255", a.anime[0].frame[255].name);
		assertFalse(a.addAnime("N"));
		assertEquals(256, a.anime_count);
	}

	@Test
	public void xmlSaveThenLoadGivesTheSameAnime() throws Exception {
		A.reset();
		A.edt(() -> {
			win.winParts.loadChipImage(GIF);
			win.ci_filename[0] = GIF.getPath();
			win.aloe.addAnime("Walk");
			win.aloe.anime[1].loop_play = false;
			win.aloe.addFrame(1);
			AloeFrame1 f = win.aloe.anime[1].frame[1];
			f.chip_code = 17;
			f.time = 450;
			f.h_reverse = f.v_reverse = true;
			f.location_x = -5;
			f.location_y = 6;
			f.rotate_angle = 90;
			f.origin_x = 3;
			f.origin_y = -4;
			f.scale_x = 150;
			f.scale_y = 50;
			f.transparency = 40;
		});
		String before = win.getAloeAnimeXMLText();
		File f = tmp.newFile("a.xml");
		assertTrue(win.saveAloeAnimeXML(f));
		// Cleared so that the load has to rebuild the anime.
		A.edt(() -> win.aloe.initAnime());
		A.edt(() -> assertTrue(win.loadAloeAnimeXML(f)));
		// The reload keeps only the picture's file name, so that is the one difference in the
		// text.
		assertEquals(before.replace(GIF.getPath(), "pattern.gif"), win.getAloeAnimeXMLText());
		AloeFrame1 g = win.aloe.anime[1].frame[1];
		// Every frame field and the loop flag survive the round trip.
		assertEquals("false Frame1 17 450 true true -5 6 90 3 -4 150 50 40", win.aloe.anime[1].loop_play + " " + g.name + " "
				+ g.chip_code + " " + g.time + " " + g.h_reverse + " " + g.v_reverse + " " + g.location_x + " " + g.location_y + " "
				+ g.rotate_angle + " " + g.origin_x + " " + g.origin_y + " " + g.scale_x + " " + g.scale_y + " " + g.transparency);
		// The picture was loaded again from image_path.
		assertNotNull(win.ci[0]);
		assertEquals(2, win.listm_anime.size());
		// A clean round trip opens no dialog.
		assertTrue(A.messages.isEmpty());

		// values out of range are clamped, an empty name is made up
		Files.write(f.toPath(), ("<aloe_anime_xml><chip_image><chip_width>300</chip_width><chip_height>2</chip_height><image_path>"
				+ GIF.getPath() + "</image_path></chip_image><anime><name>A</name></anime><anime><name></name><loop>x</loop><frame>"
				+ "<chip_image_code>25</chip_image_code><chip_code>999</chip_code><time>5</time><h_reverse>7</h_reverse><location_x>-20000</location_x>"
				+ "<rotate_angle>400</rotate_angle><scale_x>0</scale_x><transparency>101</transparency></frame></anime>"
				+ "</aloe_anime_xml>").getBytes(UTF_8));
		A.edt(() -> assertTrue(win.loadAloeAnimeXML(f)));
		// chip_width 300 is cut to 255, and height 2 is raised to 8.
		assertEquals("255 8", win.ci[0].chip_width + " " + win.ci[0].chip_height);
		// The nameless second anime gets the name Anime1.
		assertEquals("A Anime1", names(win.aloe, -1));
		g = win.aloe.anime[1].frame[0];
		// Each value in turn: loop "x" reads as false, image code 25 → 19, chip 999 → 255, time 5
		// → 10, h_reverse 7 → true, x −20000 → −10000, angle 400 → 359, scale 0 → 1, transparency
		// 101 → 100.
		assertEquals("false 19 255 10 true -10000 359 1 100", win.aloe.anime[1].loop_play + " " + g.chip_image_code + " " + g.chip_code + " " + g.time + " "
				+ g.h_reverse + " " + g.location_x + " " + g.rotate_angle + " " + g.scale_x + " " + g.transparency);
	}

	@Test
	public void fixedMapLoadsWhatItSavedAndKeepsItsMapOnAShortFile() throws Exception {
		FixedMap m = new FixedMap(3, 2, 1, 16, 16, 16);
		// Code 300 needs more than 8 bits, which this 16-bit map holds.
		m.setChipCode(300, 2, 1, 0);
		File f = tmp.newFile("m.fmf");
		assertTrue(m.saveFMF(f));
		FixedMap n = new FixedMap(1, 1, 1, 32, 32, 8);
		ChipImage c = new ChipImage(10, 10, 1, 1, null);
		n.setChipImage(c, 0);
		n.setChipCode(7, 0, 0, 0);
		// the whole header, then 5 of the 12 data bytes
		File cut = tmp.newFile("cut.fmf");
		// 3 × 2 cells of 2 bytes make the 12 data bytes, so 25 bytes are a 20-byte header plus 5
		// of them.
		Files.write(cut.toPath(), java.util.Arrays.copyOf(Files.readAllBytes(f.toPath()), 25));
		// The failed load leaves n's size, chip codes and chip picture as they were.
		assertFalse(n.loadFMF(cut));
		assertEquals("1 7", n.map_width + " " + n.getChipCode(0, 0, 0));
		assertSame(c, n.chip_ci[0]);
		assertTrue(n.loadFMF(f));
		// The full file replaces n's size and depth with the saved ones.
		assertEquals("3 2 16 300", n.map_width + " " + n.map_height + " " + n.bit_count + " " + n.getChipCode(2, 1, 0));
	}

	@Test
	public void xmlLoadRefusesOtherRootsAndBrokenTextKeepingTheAnime() throws Exception {
		A.reset();
		File f = tmp.newFile("b.xml");
		Files.write(f.toPath(), "<masao><anime/></masao>".getBytes(UTF_8));
		A.edt(() -> {
			win.aloe.initAnime();
			win.aloe.anime[0].name = "Kept";
			assertFalse(win.loadAloeAnimeXML(f));
			// Three refusals follow, yet only two messages are shown.
			assertFalse(win.loadAloeAnimeXML(new File(tmp.getRoot(), "none.xml")));
			assertFalse(win.setAloeAnimeXMLText("<aloe_anime_xml><anime>"));
		});
		assertEquals("エラー：ルート要素が aloe_anime_xml ではない。", A.messages.get(0));
		assertEquals("エラー：このXMLは解析できません。", A.messages.get(1));
		assertEquals(2, A.messages.size());
		assertEquals("Kept", win.aloe.anime[0].name);

		// without chip_image: the message, then the anime and pictures as they were
		Files.write(f.toPath(), "<aloe_anime_xml><anime><name>New</name></anime></aloe_anime_xml>".getBytes(UTF_8));
		A.edt(() -> {
			// Slot 0 receives the picture loaded next.
			win.client_ci = 0;
			win.winParts.loadChipImage(GIF);
		});
		ChipImage c = win.ci[0];
		A.edt(() -> assertFalse(win.loadAloeAnimeXML(f)));
		assertEquals("エラー： chip_image 要素がない。", A.messages.get(2));
		assertEquals("Kept", win.aloe.anime[0].name);
		// The picture object and its name are untouched.
		assertSame(c, win.ci[0]);
		assertEquals("pattern.gif", win.ci_filename[0]);
	}
}
