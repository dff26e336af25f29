/*
 * Fills the inherited name and value tables with the game's settings: screen size, pattern file
 * name, and 90 map rows named map<k>-<row>. The values are then copied into default_value. Every
 * map row is 60 dots except row 29 of each of the three screens, which is 60 'a' characters, so
 * the default stage is a flat floor.
 */
package galnorio;

import aloe.ATagDataBase;

/**
 * ゲームの設定表。読み込みは ATagDataBase のものを使い、表とデフォルト値だけを持つ。
 */
public class TagDataBase extends ATagDataBase {

	/** デフォルト値（initParameter で作る。親のコンストラクタから呼ばれるので初期化子は付けない） */
	public String[] default_value;

	/**
	 * 全ての設定を登録して、値をデフォルトに戻す。
	 */
	public void initParameter() {
		tag_kazu = 0;
		default_value = new String[name.length];

		for (int i = 0; i < name.length; i ++) {
			// Clearing every slot leaves the entries after the last registered one null.
			name[i] = null;
			value[i] = null;
		}

		int np = 0;

		// 1:640x480 それ以外:512x320
		name[np] = "mcs_screen_size";        value[np++] = "1";
		name[np] = "filename_pattern";       value[np++] = "pattern.gif";
		// マップ 横60文字×30行を3枚。一番下の行だけ地面
		String st_kara = "............................................................";
		String st_jimen = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
		for (int k = 0; k <= 2; k ++) {
			for (int j = 0; j <= 29; j ++) {
				name[np] = "map" + k + "-" + j;
				value[np++] = (j == 29) ? st_jimen : st_kara;
			}
		}

		// Example: 2 settings plus 3 screens of 30 rows give tag_kazu 92.
		tag_kazu = np;
		for (int i = 0; i < tag_kazu; i ++) {
			default_value[i] = value[i];
		}
	}
}
