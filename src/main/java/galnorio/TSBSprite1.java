/*
 * Holds one sprite's state; initData restores every field to a fixed default (hidden, mode 1,
 * animation "Anime1"), and the constructor calls it so new sprites start the same way.
 */
package galnorio;

/**
 * 
 * スプライトクラス
 * 
 */
public class TSBSprite1 {
	public boolean visible;
	public int mode;
	public int x;
	public int y;
	public int ci_id;
	public int chip_code;
	public int chip_r;
	public String anime_name;
	public int anime_id;
	public long start_time;
	
	public TSBSprite1() {
		initData();
	}
	public void initData() {
		visible = false;	// デフォルトは非表示
		mode = 1;
		x = 0;
		y = 0;
		ci_id = 0;
		chip_code = 0;
		chip_r = 0;
		anime_name = "Anime1";
		anime_id = 0;
		start_time = 0;
	}

}
