/*
 * Holds a named animation as 256 frame slots and a loop flag.
 */
package galnorio;

public class AloeAnime1 {
	public AloeFrame1[] frame = new AloeFrame1[256];
	public int frame_count;
	public boolean loop_play;
	public String name;

public AloeAnime1() {
	initData();
}

/**
 * Resets the animation to one default frame in slot 0 and clears the other slots.
 */
public void initData() {
	name = "Anime0";
	loop_play = true;

	for (int i=1; i<frame.length; i++) {
		frame[i] = null;
	}
	frame[0] = new AloeFrame1();
	frame_count = 1;
}
}
