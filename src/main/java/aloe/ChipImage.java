/*
 * Cuts one image into a grid of x_count by y_count chips, numbered row by row so that code equals
 * row times x_count plus column. For each chip it keeps up to four versions: as is, flipped left
 * to right, flipped top to bottom, and both. The constructor fills only the unflipped versions, as
 * sub-images that share the source's pixels. makeReverseChipImage must be called afterwards to
 * build the flipped copies. Chips that fall outside the image, or every chip when the image is
 * null, stay null and draw nothing.
 */
package aloe;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * 一枚の画像をチップに切り分けたもの。
 * チップコードは 行 * x_count + 列。chip_img[code][r] の r は 0:そのまま 1:左右反転 2:上下反転 3:両方。
 */
public class ChipImage {

	public int chip_width, chip_height, x_count, y_count, code_max;
	/** 元の画像全体 */
	public BufferedImage ai_img;
	public BufferedImage chip_img[][];

	// コンストラクタ
	public ChipImage(int cw, int ch, int xc, int yc, BufferedImage img) {
		chip_width = cw;
		chip_height = ch;
		x_count = xc;
		y_count = yc;
		// code_max is the highest chip code. For example, 10 by 25 chips give codes 0 to 249.
		code_max = x_count * y_count - 1;
		ai_img = img;
		chip_img = new BufferedImage[code_max + 1][4];

		// 画像が無い時、画像からはみ出すチップは null のまま
		if (ai_img == null) { return; }
		for (int code = 0; code <= code_max; code++) {
			// Example with x_count 10 and 32-pixel chips: code 23 is column 3, row 2, so its
			// top-left corner is at x 96, y 64.
			int x = (code % x_count) * chip_width;
			int y = (code / x_count) * chip_height;
			if (x + chip_width <= ai_img.getWidth() && y + chip_height <= ai_img.getHeight()) {
				chip_img[code][0] = ai_img.getSubimage(x, y, chip_width, chip_height);
			}
		}
	}

	// 反転画像の作成 (r 1～3)
	public void makeReverseChipImage() {
		for (int code = 0; code <= code_max; code++) {
			if (chip_img[code][0] == null) { continue; }
			for (int r = 1; r <= 3; r++) {
				BufferedImage n_img = new BufferedImage(chip_width, chip_height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = n_img.createGraphics();
				// 描画先の左右・上下を入れ替えて反転
				int dx1 = ((r & 1) != 0) ? chip_width : 0;
				int dy1 = ((r & 2) != 0) ? chip_height : 0;
				g.drawImage(chip_img[code][0], dx1, dy1, chip_width - dx1, chip_height - dy1,
						0, 0, chip_width, chip_height, null);
				g.dispose();
				chip_img[code][r] = n_img;
			}
		}
	}

	public BufferedImage getChipImage(int code) {
		// An out-of-range code gives null, the same as a chip that could not be cut.
		if (code < 0 || code > code_max) { return null; }
		return chip_img[code][0];
	}

	public void drawChipImage(Graphics g, ImageObserver o, int code, int x, int y) {
		drawChipImage(g, o, code, x, y, 0);
	}

	public void drawChipImage(Graphics g, ImageObserver o, int code, int x, int y, int r) {
		// An out-of-range code or flip index draws nothing instead of throwing.
		if (code < 0 || code > code_max || r < 0 || r > 3) { return; }
		if (chip_img[code][r] == null) { return; }
		g.drawImage(chip_img[code][r], x, y, o);
	}
}
