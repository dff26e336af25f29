/*
 * Renders the game into a 640x480 ARGB offscreen image and, from masaoDrawEvent, passes that
 * image's Graphics to a page JavaScript function named userJS. The other public methods parse
 * string arguments and draw onto the same offscreen Graphics, so script code can draw into the
 * frame. Each returns false when a number fails to parse and, for some, when a value is out of
 * range. paint only copies the finished offscreen image to the screen.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import netscape.javascript.JSObject;

import galnorio.MasaoGame;

public class MasaoJSS extends MasaoConstruction {
	private static final long serialVersionUID = 1L;

/**
 * Handle to the browser window, set in init and null before that, so masaoDrawEvent needs init to
 * have run before it calls userJS.
 */
JSObject jso;
Object o_jsm[] = new Object[4];
public void init()
{
	jso = JSObject.getWindow(this);
	offscreen_img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
	offscreen_g = offscreen_img.createGraphics();

	// offscreen_img and offscreen_g are inherited fields, and the game gets the same image that
	// paint later copies to the screen.
	masao = new MasaoGame(offscreen_img, this, this);
	masao.setFPS(2);
	masao.fps_lock = true;
}
public void paint(Graphics g)
{
	g.drawImage(offscreen_img, 0, 0, this);
}
public void masaoDrawEvent()
{
	// ex1. user Javascript
	int mode_tmp = getMode();
	// Modes 0 and below skip the script call. Modes 100 to 199 pass the map view position, and
	// other positive modes pass -9999 for both coordinates.
	if (mode_tmp >= 1) {
		if (mode_tmp >=100 && mode_tmp < 200) {
			o_jsm[0] = offscreen_g;
			o_jsm[1] = mode_tmp;
			o_jsm[2] = masao.fmap.view_x;
			o_jsm[3] = masao.fmap.view_y;
			jso.call("userJS", o_jsm);
		}
		else {
			o_jsm[0] = offscreen_g;
			o_jsm[1] = mode_tmp;
			o_jsm[2] = -9999;
			o_jsm[3] = -9999;
			jso.call("userJS", o_jsm);
		}
	}
	repaint();
}

public boolean setOffscreenColor(String r_str, String g_str, String b_str, String a_str) {
	int r = 0;
	int g = 0;
	int b = 0;
	int a = 0;
	try{
		r = Integer.parseInt(r_str);
		g = Integer.parseInt(g_str);
		b = Integer.parseInt(b_str);
		a = Integer.parseInt(a_str);
	}
	catch(NumberFormatException e) {
		return false;
	}
	// Each channel is clamped to 0..255 before the Color is built, because Color throws for values
	// outside that range. For example, "300","-5","128","255" gives (255, 0, 128, 255).
	if (r<0) r = 0;
	if (r>255) r = 255;
	if (g<0) g = 0;
	if (g>255) g = 255;
	if (b<0) b = 0;
	if (b>255) b = 255;
	if (a<0) a = 0;
	if (a>255) a = 255;
	offscreen_g.setColor(new Color(r, g, b, a));
	return true;
}
public boolean setFontSize(String size_str) {
	int size;
	try{
		size = Integer.parseInt(size_str);
	}
	catch(NumberFormatException e) {
		return false;
	}
	if (size <= 0) return false;
	offscreen_g.setFont(new Font("Dialog", Font.PLAIN, size));
	return true;
}
public boolean fillPolygon(String x1_str, String y1_str,
	String x2_str, String y2_str,
	String x3_str, String y3_str) {
	int[] px = new int[3];
	int[] py = new int[3];
	try{
		px[0] = Integer.parseInt(x1_str);
		py[0] = Integer.parseInt(y1_str);
		px[1] = Integer.parseInt(x2_str);
		py[1] = Integer.parseInt(y2_str);
		px[2] = Integer.parseInt(x3_str);
		py[2] = Integer.parseInt(y3_str);
	}
	catch(NumberFormatException e) {
		return false;
	}
	offscreen_g.fillPolygon(px, py, 3);
	return true;
}
public boolean fillPolygon(String x1_str, String y1_str,
	String x2_str, String y2_str,
	String x3_str, String y3_str,
	String x4_str, String y4_str) {
	int[] px = new int[4];
	int[] py = new int[4];
	try{
		px[0] = Integer.parseInt(x1_str);
		py[0] = Integer.parseInt(y1_str);
		px[1] = Integer.parseInt(x2_str);
		py[1] = Integer.parseInt(y2_str);
		px[2] = Integer.parseInt(x3_str);
		py[2] = Integer.parseInt(y3_str);
		px[3] = Integer.parseInt(x4_str);
		py[3] = Integer.parseInt(y4_str);
	}
	catch(NumberFormatException e) {
		return false;
	}
	offscreen_g.fillPolygon(px, py, 4);
	return true;
}
public boolean drawPattern(String x_str, String y_str, String code_str, String r_str) {
	int x = 0;
	int y = 0;
	int code = 0;
	int r = 0;
	try{
		x = Integer.parseInt(x_str);
		y = Integer.parseInt(y_str);
		code = Integer.parseInt(code_str);
		r = Integer.parseInt(r_str);
	}
	catch(NumberFormatException e) {
		return false;
	}
	// Both bounds are inclusive, so code_max itself is a valid first index into chip_img of ci[0].
	if (code < 0 || code > masao.ci[0].code_max) return false;
	if (r < 0 || r > 3) return false;
	offscreen_g.drawImage(masao.ci[0].chip_img[code][r], x, y, this);
	return true;
}
public boolean drawImageRotate(BufferedImage h_img, String x_str, String y_str, String kakudo_str) {
	int x = 0;
	int y = 0;
	int kakudo = 0;
	try{
		x = Integer.parseInt(x_str);
		y = Integer.parseInt(y_str);
		kakudo = Integer.parseInt(kakudo_str);
	}
	catch(NumberFormatException e) {
		return false;
	}

	// A separate Graphics keeps the rotation off offscreen_g and is disposed after this one draw.
	Graphics2D effect_g = offscreen_img.createGraphics();
	// The pivot is the image centre. For example, a 32x32 image at (100, 50) turns about (116,
	// 66), and 90 degrees becomes 90*3.14/180, about 1.57 radians.
	int nx = x+(h_img.getWidth(this)/2);
	int ny = y+(h_img.getHeight(this)/2);
	// rotate around the image center, angle given in degrees
	effect_g.rotate(kakudo*3.14F/180.0F, nx, ny);
	effect_g.drawImage(h_img, x, y, this);
	effect_g.dispose();
	return true;
}
public boolean drawImageScale(Image h_img, String x_str, String y_str, String scale_x_str, String scale_y_str) {
	int x = 0;
	int y = 0;
	int scale_x = 100;
	int scale_y = 100;
	try{
		x = Integer.parseInt(x_str);
		y = Integer.parseInt(y_str);
		scale_x = Integer.parseInt(scale_x_str);
		scale_y = Integer.parseInt(scale_y_str);
	}
	catch(NumberFormatException e) {
		return false;
	}

	// Translating first makes scaling grow from (x, y). A request of 200 and 50 draws the image
	// twice as wide and half as tall, with its top-left corner fixed there.
	Graphics2D effect_g = offscreen_img.createGraphics();
	effect_g.translate(x, y);
	// scale values are percentages
	effect_g.scale(scale_x/100.0F, scale_y/100.0F);
	effect_g.drawImage(h_img, 0, 0, this);
	effect_g.dispose();
	return true;
}
}
