/*
 * Holds one animation frame's settings: which chip to show, how long it lasts, its flips,
 * location, rotation, origin, scale and transparency.
 */
package galnorio;

public class AloeFrame1 {
	public String name;
	public int chip_image_code;
	public int chip_code;
	public int time;
	public boolean h_reverse;
	public boolean v_reverse;
	public int location_x;
	public int location_y;
	public int rotate_angle;
	public int origin_x;
	public int origin_y;
	public int scale_x;
	public int scale_y;
	public int transparency;

public AloeFrame1() {
	initData();
}

/**
 * Puts every field back to its default, so a frame object can be reused; the constructor also
 * calls it.
 */
public void initData() {
	name = "Frame0";
	chip_image_code = 0;
	chip_code = 0;
	time = 200;
	h_reverse = false;
	v_reverse = false;

	location_x = 0;
	location_y = 0;
	rotate_angle = 0;
	origin_x = 0;
	origin_y = 0;
	scale_x = 100;
	scale_y = 100;
	transparency = 100;
}

}
