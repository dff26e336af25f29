/*
 * Holds the parameters of one buffered draw request; the constructor resets only con to 0, and the
 * other fields keep Java defaults.
 */
package galnorio;

import java.awt.Color;

/**
 * 描画バッファークラス
 * 
 */
public class TSBDrawBuffer1 {
	public int con;
	public int x;
	public int y;
	public int x2;
	public int y2;
	public int x3;
	public int y3;
	public int x4;
	public int y4;
	public int image_code;
	public int code;
	public int r;
	public String str1;
	public int width;
	public int height;
	public Color color1;

	public TSBDrawBuffer1() {
		initData();
	}

	public void initData() {
		con = 0;
	}

}
