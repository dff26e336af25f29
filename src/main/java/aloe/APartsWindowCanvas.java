/*
 * Shows the parts palette of map set winMain.client_ci as a grid of chips and lets the user pick
 * one with the mouse. paint rebuilds an offscreen ARGB image on every call, drawing background,
 * chips, an optional grid, the margin fill and a cursor frame, then copies that image to the
 * screen. Press and drag turn a pixel position into chip coordinates, store them in
 * winParts.cursor_x and cursor_y, refresh the status label and repaint. The wheel scrolls
 * winParts.view_chip_y and keeps the vertical scroll bar in step. The view origin, view size and
 * cursor all live in APartsWindow, which must already hold winMain when the constructor runs.
 */
package aloe;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class APartsWindowCanvas extends JPanel implements
MouseListener, MouseMotionListener, MouseWheelListener {
	private static final long serialVersionUID = 1L;

    /**
     * Size of the offscreen buffer, fixed at construction; paint draws the buffer at this size, so
     * resizing the panel does not grow it.
     */
    int width, height;
    /**
     * The buffer and its graphics are created once and reused by every paint and fillAll call.
     */
    BufferedImage offscreen_img;
    Graphics2D offscreen_g;
    /**
     * Color that fillAll uses to clear the buffer; it starts as the panel's own background.
     */
    Color backcolor;
    APartsWindow winParts;
    AMainWindow winMain;
    /**
     * Set on press and drag, cleared on release.
     */
    boolean button_f;
    /**
     * Last pointer position in panel pixels, from the most recent press or drag.
     */
    int click_x, click_y;
	//コンストラクタ
    public APartsWindowCanvas(
    		int w,
    		int h,
    		APartsWindow c1){
        width = w;
        height = h;
        winParts = c1;
        // Read from winParts, so winParts.winMain must be set before this panel is built.
        winMain = winParts.winMain;
        button_f = false;
        click_x = 0;
        click_y = 0;

        backcolor = this.getBackground();
        offscreen_img = new BufferedImage(
			width, height, BufferedImage.TYPE_INT_ARGB);
        offscreen_g = offscreen_img.createGraphics();
        // Filled before the first paint so the buffer starts in the background color rather than
        // transparent.
        fillAll();

		//マウス処理
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addMouseWheelListener(this);
	}

    @Override
	public void paint(Graphics g) {

        // The visible chip count is clamped to the map size so the grid and margin end at the map
        // edge; a view 10 chips wide over a map 6 wide with 32-pixel chips gives vcw 6, grid lines
        // up to x 191 and margin from x 192.
        int vcw = winParts.view_chip_width;
        if (vcw > winParts.fmap_parts[winMain.client_ci].map_width) {
        	vcw = winParts.fmap_parts[winMain.client_ci].map_width;
        }
        int vch = winParts.view_chip_height;
        if (vch > winParts.fmap_parts[winMain.client_ci].map_height) {
        	vch = winParts.fmap_parts[winMain.client_ci].map_height;
        }
        int cw =  winParts.fmap_parts[winMain.client_ci].chip_width;
        int ch =  winParts.fmap_parts[winMain.client_ci].chip_height;

        fillAll();
        //描画 mapchip
        winParts.fmap_parts[winMain.client_ci].setGraphics(offscreen_g);
        winParts.fmap_parts[winMain.client_ci].setImageObserver(this);
        winParts.fmap_parts[winMain.client_ci].drawMapChipMode(
			0, 0, winParts.view_chip_x, winParts.view_chip_y, winParts.view_chip_width, winParts.view_chip_height);
        //グリッド
        if (winMain.grid_visible) {
        	offscreen_g.setColor(winMain.grid_color);
        	// Each line sits on the last pixel of its chip column, ix*cw+cw-1; with cw 32 that is
        	// x 31, 63, 95 and so on, and rows work the same way.
        	for(int ix = 0; ix < vcw; ix ++) {
        		offscreen_g.drawLine(
        			ix * cw + cw - 1,
        			0,
        			ix * cw + cw - 1,
        			vch * ch - 1);
        	}
            for(int iy = 0; iy < vch; iy ++) {
            	offscreen_g.drawLine(
            		0,
            		iy * ch + ch - 1,
            		vcw * cw - 1,
            		iy * ch + ch - 1);
            }
        }
        //余白描画
        if (vcw * cw < offscreen_img.getWidth()) {
        	offscreen_g.setColor(winMain.yohaku_color);
        	offscreen_g.fillRect(vcw * cw, 0, offscreen_img.getWidth() - vcw * cw, offscreen_img.getHeight());
        }
        if (vch * ch < offscreen_img.getHeight()) {
        	offscreen_g.setColor(winMain.yohaku_color);
        	offscreen_g.fillRect(0, vch * ch, offscreen_img.getWidth(), offscreen_img.getHeight() - vch * ch);
        }

        //カーソル描画
        int cx = winParts.cursor_x - winParts.view_chip_x;
        int cy = winParts.cursor_y - winParts.view_chip_y;
        cw =  winParts.fmap_parts[winMain.client_ci].chip_width;
        ch =  winParts.fmap_parts[winMain.client_ci].chip_height;
        cx = cx * cw;
        cy = cy * ch;
        // Chips of 16 pixels or more get five nested rings (black, three in cursor color, black),
        // smaller chips get four; with cw 32 the ring widths are 31, 29, 27, 25 and 23.
        if ((cw >= 16) && (ch >= 16)){
        	offscreen_g.setColor(Color.black);
        	offscreen_g.drawRect(cx + 0, cy + 0, cw - 1, ch - 1);
        	offscreen_g.setColor(winMain.cursor_color);
        	offscreen_g.drawRect(cx + 1, cy + 1, cw - 3, ch - 3);
        	offscreen_g.drawRect(cx + 2, cy + 2, cw - 5, ch - 5);
        	offscreen_g.drawRect(cx + 3, cy + 3, cw - 7, ch - 7);
        	offscreen_g.setColor(Color.black);
        	offscreen_g.drawRect(cx + 4, cy + 4, cw - 9, ch - 9);
        }
        else {
        	offscreen_g.setColor(Color.black);
        	offscreen_g.drawRect(cx + 0, cy + 0, cw - 1, ch - 1);
            offscreen_g.setColor(winMain.cursor_color);
        	offscreen_g.drawRect(cx + 1, cy + 1, cw - 3, ch - 3);
        	offscreen_g.drawRect(cx + 2, cy + 2, cw - 5, ch - 5);
        	offscreen_g.setColor(Color.black);
        	offscreen_g.drawRect(cx + 3, cy + 3, cw - 7, ch - 7);
        }

		//全体描画
        g.drawImage(offscreen_img, 0, 0, width, height, this);

    }
    /**
     * update goes straight to paint, since the buffer already covers the whole panel.
     */
    @Override
    public void update(Graphics g) {
        paint(g);
    }

	//マウス処理
	//mouseClicked
	public void mouseClicked(MouseEvent e) {
	}
	//mousePressed
	public void mousePressed(MouseEvent e){
        click_x = e.getX();
        click_y = e.getY();
        button_f = true;

        //マップ範囲外は受け付けない
        if (click_x >= winParts.view_chip_width * winParts.fmap_parts[winMain.client_ci].chip_width) {
        	return;
        }
        if (click_y >= winParts.view_chip_height * winParts.fmap_parts[winMain.client_ci].chip_height) {
        	return;
        }

        //カーソルを移動
        int nx, ny;
        // Pixel to chip is integer division by the chip size plus the scroll offset; a click at x
        // 70 with 32-pixel chips and view_chip_x 5 gives column 2 + 5 = 7.
        nx = click_x / winParts.fmap_parts[winMain.client_ci].chip_width + winParts.view_chip_x;
        ny = click_y / winParts.fmap_parts[winMain.client_ci].chip_height + winParts.view_chip_y;
        // The view can be larger than the map, so a chip inside the view may still be off the map;
        // such clicks leave the cursor unchanged.
        if ((nx >= winParts.fmap_parts[winMain.client_ci].map_width) || (nx < 0)) {
        	return;
        }
        if ((ny >= winParts.fmap_parts[winMain.client_ci].map_height) || (ny < 0)) {
        	return;
        }
        winParts.cursor_x = nx;
        winParts.cursor_y = ny;
        // getChipCode is called after the cursor is stored, so the label shows the chip under the
        // new cursor.
        winParts.c_la_left.setText(
        	"パーツ番号 " + winParts.getChipCode() + " (" +
        		winParts.cursor_x + "," + winParts.cursor_y + ")");


        //画面を更新
        repaint();

	}

	//mouseReleased
	public void mouseReleased(MouseEvent e) {
		button_f = false;
	}

	//mouseEntered
	public void mouseEntered(MouseEvent e) {
	}
	//mouseExited
	public void mouseExited(MouseEvent e) {
	}
	//mouseDragged
	public void mouseDragged(MouseEvent e) {
        // Drag repeats the press logic, so holding the button and moving keeps the cursor under
        // the pointer.
        click_x = e.getX();
        click_y = e.getY();
        button_f = true;

        if (button_f == false) {
        	return;
        }

        //マップ範囲外は受け付けない
        if (click_x >= winParts.view_chip_width * winParts.fmap_parts[winMain.client_ci].chip_width) {
        	return;
        }
        if (click_y >= winParts.view_chip_height * winParts.fmap_parts[winMain.client_ci].chip_height) {
        	return;
        }

        //カーソルを移動
        int nx, ny;
        nx = click_x / winParts.fmap_parts[winMain.client_ci].chip_width + winParts.view_chip_x;
        ny = click_y / winParts.fmap_parts[winMain.client_ci].chip_height + winParts.view_chip_y;
        if ((nx >= winParts.fmap_parts[winMain.client_ci].map_width) || (nx < 0)) {
        	return;
        }
        if ((ny >= winParts.fmap_parts[winMain.client_ci].map_height) || (ny < 0)) {
        	return;
        }
        winParts.cursor_x = nx;
        winParts.cursor_y = ny;
        winParts.c_la_left.setText(
        	"パーツ番号 " + winParts.getChipCode() + " (" +
        		winParts.cursor_x + "," + winParts.cursor_y + ")");

        //画面を更新
        repaint();
	}
	//mouseMoved
	public void mouseMoved(MouseEvent e) {
	}
	//mouseWheelMoved
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Scrolls only while the vertical scroll bar is shown, one chip row per event, and copies
		// the new row into the scroll bar; with maximum 50 and visible amount 10, view_chip_y
		// stays within 0 to 40.
		if (winParts.c_sv1.isVisible() ) {
			if (e.getWheelRotation() > 0) {
				if (winParts.view_chip_y + 1 <= winParts.c_sv1.getMaximum() - winParts.c_sv1.getVisibleAmount()) {
					winParts.view_chip_y ++;
					winParts.c_sv1.setValue(winParts.view_chip_y);
				}
			}
			else if (e.getWheelRotation() < 0) {
				if (winParts.view_chip_y - 1 >= 0) {
					winParts.view_chip_y --;
					winParts.c_sv1.setValue(winParts.view_chip_y);
				}
			}
		}
	}

	//背景塗りつぶし
	public void fillAll()
	{
		// Clears the full width by height of the buffer.
		offscreen_g.setColor(backcolor);
		offscreen_g.fillRect(0,0,width,height);
	}

	//色の取得、設定
	public Color getBackcolor()
	{
		return backcolor;
	}
	/**
	 * Takes effect at the next fillAll, which paint runs on every call.
	 */
	public void setBackcolor(Color backcolor)
	{
		this.backcolor = backcolor;
	}
}
