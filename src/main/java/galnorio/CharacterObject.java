/*
 * Holds one game character's mutable state as public fields: position, view position, velocity,
 * size, counters, chip codes, hp, start values, score, animation name, type, colour and movement
 * fields.
 */
package galnorio;

import java.awt.Color;

public class CharacterObject {
	public int con;
	public int x;
	public int y;
	public int view_x;
	public int view_y;
	public int vx;
	public int vy;
	public int direction;
	public int width;
	public int height;
	public int c1,c2,c3,c4,c5;
	public int kx,ky;
	public int ac;
	public int chip_code;
	public int chip_code_r;
	public int hp;
	public int start_con;
	public int start_x;
	public int score;
	public String anime_name;
	public int type;
	public Color color;

	public boolean move_f;
	public int move_x;
	public int move_y;

	public int cross_type;

public CharacterObject() {
	init();
}

/**
 * Sets every field to its default, giving a 32-by-32 character with 1 hp, a score of 10 and a
 * white colour. The constructor calls it, and calling it again makes an object reusable.
 */
public void init() {
	con = 0;
	x = 0;
	y = 0;
	view_x = 0;
	view_y = 0;
	vx = 0;
	vy = 0;
	direction = 0;
	width = 32;
	height = 32;
	c1 = 0;
	c2 = 0;
	c3 = 0;
	c4 = 0;
	c5 = 0;
	ac = 0;
	kx = 0;
	ky = 0;
	chip_code = 0;
	chip_code_r = 0;
	hp = 1;
	start_con = 0;
	start_x = 0;
	score = 10;
	anime_name = "kame_walk";
	type = 0;
	color = Color.white;

	move_f = false;
	move_x = 0;
	move_y = 0;

	cross_type = 0;
}
}
