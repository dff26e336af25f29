/*
 * Runs a MasaoGame without a window of its own: it draws into a 640×480 image and counts draw
 * callbacks, takes its stage from applet param text made by page(), and is stepped by hand with
 * moveCharacter so positions can be checked one step at a time. The pattern picture encodes each
 * chip's code in red and its left or right half in green, so one pixel read back tells which chip,
 * and which half of it, was drawn there. All tests work on the same game and hold its monitor
 * while they set keys, load a stage and step.
 */
package galnorio;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class MasaoGameTest {

	static MasaoGame game;
	static BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
	static AtomicInteger draws = new AtomicInteger();
	static String pattern;

	/** A 320x800 pattern: chip c is red c; its left half green 10, its right half green 200. */
	public static File writePattern(File dir) throws Exception {
		BufferedImage p = new BufferedImage(320, 800, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 800; y++) {
			for (int x = 0; x < 320; x++) {
				// There are ten 32-pixel chips per row, so pixel (70, 70) lies in chip 2 × 10 + 2
				// = 22.
				int code = y / 32 * 10 + x / 32;
				p.setRGB(x, y, (code << 16) | ((x % 32 < 16 ? 10 : 200) << 8));
			}
		}
		File f = new File(dir, "pattern.png");
		ImageIO.write(p, "png", f);
		return f;
	}

	@BeforeClass
	public static void makeGame() throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("game").toFile();
		pattern = writePattern(dir).getAbsolutePath();
		game = new MasaoGame(img, () -> draws.incrementAndGet(), new Frame());
	}

	static String page(String... params) {
		// The params alternate name and value.
		StringBuilder sb = new StringBuilder("<applet code=\"MasaoFXApplet\">\n<param name=\"filename_pattern\" value=\"" + pattern + "\">\n");
		for (int i = 0; i < params.length; i += 2) {
			sb.append("<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\">\n");
		}
		return sb.append("</applet>").toString();
	}

	static void step(int n) {
		for (int i = 0; i < n; i++) game.moveCharacter();
	}

	static int pixel(int x, int y) {
		return img.getRGB(x, y) & 0xffffff;
	}

	static final String GROUND = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
	/**
	 * Each row string starts at its map's column 0; map1 covers columns 60 to 119, so the "z" at
	 * index 3 lands in column 63.
	 */
	static final String STAGE[] = { "map0-25", "..A.........................................................",
			"map0-28", "........b...................................................",
			"map0-29", "." + GROUND.substring(1),
			"map1-5", "...z#......................................................." };

	@Test
	public void stageFromParamsGivesChipsStartAndDrawing() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (draws.get() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
		// Waits up to 5 seconds for the game's own drawing to have run twice.
		assertTrue("masaoDrawEvent is called every frame", draws.get() >= 2);
		game.setFPS(1);
		synchronized (game) {
			game.key_left = game.key_right = game.key_jump = false;
			game.setHTMLText(page(STAGE));
			assertEquals(100, game.getMode());
			// "b" at column 8 gives code 21 and each ground "a" gives 20, while the "." at column
			// 0 leaves a hole.
			assertEquals(21, game.fmap.getChipCode(8, 28, 0));
			assertEquals(20, game.fmap.getChipCode(1, 29, 0));
			assertEquals(0, game.fmap.getChipCode(0, 29, 0));
			assertEquals(45, game.fmap.getChipCode(63, 5, 0));
			assertEquals(0, game.fmap.getChipCode(64, 5, 0));
			// Column 179 of row 29 is ground that comes from the default map2 row.
			assertEquals(20, game.fmap.getChipCode(179, 29, 0));
			assertEquals(0, game.fmap.getChipCode(2, 25, 0));
			// The start "A" at column 2, row 25 puts the player at 2 × 32 and 25 × 32, and its
			// cell holds 0.
			assertEquals(64, game.j.x);
			assertEquals(800, game.j.y);

			// view (0, 480): the block at (8, 28) is at (256, 416), the player at (64, 320)
			game.drawGame();
			// 5 pixels into the block, in its left half: green 10.
			assertEquals((21 << 16) | (10 << 8), pixel(261, 421));
			assertEquals((20 << 16) | (200 << 8), pixel(60, 460));
			// The pit at column 0 leaves the background white.
			assertEquals(0xffffff, pixel(10, 460));
			assertEquals((100 << 16) | (10 << 8), pixel(69, 325));
			game.key_left = true;
			game.moveCharacter();
			game.key_left = false;
			game.drawGame();
			// After one step left, the spot shows the right half of chip 100, green 200.
			assertEquals((100 << 16) | (200 << 8), pixel(65, 327));

			game.setHTMLText(page("map0-25", "...b"));
			// Without an "A", the player starts at (0, 0).
			assertEquals(0, game.j.x);
			assertEquals(0, game.j.y);
		}
	}

	@Test
	public void playerLandsWalksIsStoppedJumpsAndFallRestarts() {
		synchronized (game) {
			game.key_left = game.key_right = game.key_jump = false;
			game.setHTMLText(page());
			step(12);
			assertEquals(16, game.j.vy);
			assertEquals(136, game.j.y);
			game.setHTMLText(page(STAGE));
			step(30);
			// The player stands on row 29, whose top is 29 × 32 = 928; with a height of 32 pixels,
			// that puts y at 896.
			assertEquals(896, game.j.y);
			assertEquals(0, game.j.vy);

			game.key_jump = true;
			step(1);
			// One jump step lifts the player 18 pixels.
			assertEquals(878, game.j.y);
			step(1);
			assertEquals(-16, game.j.vy);
			game.key_jump = false;
			step(30);
			assertEquals(896, game.j.y);

			game.key_right = true;
			step(1);
			assertEquals(68, game.j.x);
			step(40);
			// The player moves 4 pixels a step until the block at column 8 (x 256) stops the
			// 32-wide player at 224.
			assertEquals(224, game.j.x);
			assertEquals(0, game.j.direction);
			game.key_right = false;

			// left to the pit at column 0: the map side holds it in, then it falls and the stage restarts
			game.key_left = true;
			boolean fell = false;
			for (int i = 0; i < 100 && !fell; i++) {
				int y = game.j.y;
				step(1);
				assertTrue(game.j.x >= 0);
				// A restart shows as y jumping from below the ground back to 800, the start row.
				fell = game.j.y == 800 && y > 896;
			}
			game.key_left = false;
			assertTrue("a fall below the map restarts the stage", fell);
			assertEquals(64, game.j.x);
		}
	}

	@Test
	public void viewFollowsPlayerInsideMapAnd512View() {
		synchronized (game) {
			game.key_left = game.key_jump = false;
			game.setHTMLText(page("map1-28", "..............................A"));
			// Column 90 = 60 + 30 gives x 2880. The view centres the player's middle, 2880 + 16 −
			// 320 = 2576, and 30 rows of 32 minus 480 give view_y 480.
			assertEquals(2880, game.j.x);
			assertEquals(640, game.fmap.view_width);
			assertEquals(2576, game.fmap.view_x);
			assertEquals(480, game.fmap.view_y);
			game.key_right = true;
			step(1);
			// A 4-pixel move moves the view by 4.
			assertEquals(2580, game.fmap.view_x);
			game.key_right = false;

			game.setHTMLText(page("map2-28", "..........................................................A"));
			// Centring on x 5696 would give 5392, past the right edge at 180 × 32 − 640 = 5120.
			assertEquals(5120, game.fmap.view_x);

			game.setHTMLText(page("mcs_screen_size", "2", "map1-28", "..............................A"));
			assertEquals(512, game.fmap.view_width);
			assertEquals(320, game.fmap.view_height);
			// For the 512×320 view: 2880 + 16 − 256 = 2640, and 960 − 320 = 640.
			assertEquals(2640, game.fmap.view_x);
			assertEquals(640, game.fmap.view_y);
		}
	}
}
