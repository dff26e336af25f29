/*
 * Holds the program's settings as name and value strings in two parallel arrays, of which the
 * first tag_kazu slots are in use. initParameter loads the fixed list of names with their
 * defaults, and that list is the full set of names: setValue only overwrites a name already
 * present and never adds one. Readers look names up linearly and can parse values as integers with
 * fallbacks. Settings can be overlaid from applet parameters, or from HTML text or an HTML file.
 * The two HTML loaders first reset everything to defaults, then scan for param tags and feed each
 * name and value pair through setValue, so unknown names are reported and skipped.
 */
package aloe;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ATagDataBase {

	/**
	 * Capacity is 1000; the slots from tag_kazu on are null.
	 */
	public String[] name;
	public String[] value;
	/**
	 * Number of entries in use; every lookup loop stops here, so the unused null slots are never
	 * compared.
	 */
	public int tag_kazu;

	public ATagDataBase() {
		tag_kazu = 0;
		name = new String[1000];
		value = new String[1000];
		initParameter();
	}

	public void initParameter(){
		tag_kazu = 0;

		// Every slot is cleared first so no value from an earlier load survives a reset.
		for (int i = 0; i < name.length; i ++) {
			name[i] = null;
			value[i] = null;
		}

		int np = 0;

		// Each line stores a name, then its value with np++, so np always points at the next free
		// slot; the order here fixes each name's index.
		name[np] = "default_anime_path";     value[np++] = "";
		name[np] = "default_image_path0";    value[np++] = "";
		name[np] = "default_image_path1";    value[np++] = "";
		name[np] = "default_image_path2";    value[np++] = "";
		name[np] = "default_image_path3";    value[np++] = "";
		name[np] = "default_image_path4";    value[np++] = "";
		name[np] = "default_image_path5";    value[np++] = "";
		name[np] = "default_image_path6";    value[np++] = "";
		name[np] = "default_image_path7";    value[np++] = "";
		name[np] = "default_image_path8";    value[np++] = "";
		name[np] = "default_image_path9";    value[np++] = "";
		name[np] = "default_image_path10";   value[np++] = "";
		name[np] = "default_image_path11";   value[np++] = "";
		name[np] = "default_image_path12";   value[np++] = "";
		name[np] = "default_image_path13";   value[np++] = "";
		name[np] = "default_image_path14";   value[np++] = "";
		name[np] = "default_image_path15";   value[np++] = "";
		name[np] = "default_image_path16";   value[np++] = "";
		name[np] = "default_image_path17";   value[np++] = "";
		name[np] = "default_image_path18";   value[np++] = "";
		name[np] = "default_image_path19";   value[np++] = "";
		name[np] = "default_map_width";      value[np++] = "100";
		name[np] = "default_map_height";     value[np++] = "100";
		name[np] = "default_map_layer_count";value[np++] = "1";
		name[np] = "default_map_chip_width"; value[np++] = "32";
		name[np] = "default_map_chip_height";value[np++] = "32";
		name[np] = "default_map_bit_count";  value[np++] = "8";
		name[np] = "fix_map_width";          value[np++] = "0";
		name[np] = "fix_map_height";         value[np++] = "0";
		name[np] = "fix_map_layer_count";    value[np++] = "0";
		name[np] = "fix_map_chip_width";     value[np++] = "0";
		name[np] = "fix_map_chip_height";    value[np++] = "0";
		name[np] = "fix_map_bit_count";      value[np++] = "0";
		name[np] = "default_clear_chip_enabled";value[np++] = "1";
		name[np] = "default_clear_chip_code";value[np++] = "0";
		name[np] = "back_color_red";         value[np++] = "100";
		name[np] = "back_color_green";       value[np++] = "149";
		name[np] = "back_color_blue";        value[np++] = "237";
		name[np] = "grid_color_red";         value[np++] = "224";
		name[np] = "grid_color_green";       value[np++] = "0";
		name[np] = "grid_color_blue";        value[np++] = "0";
		name[np] = "cursor_color_red";       value[np++] = "255";
		name[np] = "cursor_color_green";     value[np++] = "255";
		name[np] = "cursor_color_blue";      value[np++] = "255";
		name[np] = "default_menu_stage_visible";value[np++] = "1";
		name[np] = "stage_count_max";        value[np++] = "20";
		name[np] = "default_stage_count";    value[np++] = "1";
		name[np] = "fix_stage_count";        value[np++] = "0";
		name[np] = "default_menu_tag_visible";value[np++] = "0";
		name[np] = "default_view_position";  value[np++] = "0";
		name[np] = "title_string";           value[np++] = "Harappa";

		// With the list above this is 51.
		tag_kazu = np;
	}

	/**
	 * Exact, case-sensitive match on the first entry with that name; a missing name prints an
	 * error and yields null, so callers must handle null.
	 */
	public String getValue(String st_n){

		for (int i = 0; i < tag_kazu; i ++) {
			if (name[i].equals(st_n)) {
				return new String(value[i]);
			}
		}
		System.out.println("Error : getValue() No param " + st_n);
		return null;
	}

	/**
	 * A stored value that does not parse gives -9999 and a missing name gives -1, so a stored "-1"
	 * reads the same as a missing name.
	 */
	public int getValueInt(String st_n){
		int n;

		for (int i = 0; i < tag_kazu; i ++) {
			if (name[i].equals(st_n)) {
				try {
					n = Integer.parseInt(value[i]);
				}
				catch (NumberFormatException e) {
					n = -9999;
				}
				return n;
			}
		}
		System.out.println("Error : getValueInt() No param " + st_n);
		return -1;
	}

	/**
	 * Same lookup, then clamped to mini..max; an unparsable value becomes -9999 and so rises to
	 * mini whenever mini is above that. With mini 1 and max 20, "35" gives 20, "abc" gives 1, and
	 * a missing name also gives mini.
	 */
	public int getValueInt(String name_st, int mini, int max){
		int modori;

		for (int i = 0; i < tag_kazu; i ++) {
			if (name[i].equals(name_st)) {
				try {
					modori = Integer.parseInt(value[i]);
				}
				catch (NumberFormatException e) {
					modori = -9999;
				}
				if (modori <mini) {
					modori = mini;
				}
				if (modori >max) {
					modori = max;
				}
				return modori;
			}
		}
		System.out.println("Error : getValueInt() No param " + name_st);
		return mini;
	}

	/**
	 * Only replaces the value of an existing name and returns true; an unknown name prints an
	 * error, changes nothing and returns false.
	 */
	public boolean setValue(String st_n, String st_v) {

		for (int i = 0; i < tag_kazu; i ++) {
			if (name[i].equals(st_n)) {
				value[i] = new String(st_v);
				return true;
			}
		}

		System.out.println("Error : setValue() No param " + st_n);
		return false;
	}


	/**
	 * Asks the applet for each known name; names it has no parameter for keep their current value,
	 * and nothing is reset first. Always returns true.
	 */
	public boolean setValueFromHTML(Applet ap) {
		String nst;

		for (int i = 0; i < tag_kazu; i ++) {
			nst = ap.getParameter(name[i]);
			if (nst != null) {
				value[i] = new String(nst);
			}
		}
		return true;
	}

	/**
	 * Defaults are restored before parsing, so any name not found in the text ends up at its
	 * default. Always returns true, even if no param was read.
	 */
	public boolean setValueFromText(String s1){
		String st_all = "";
		String[] name_l = new String[1000];
		String[] value_l = new String[1000];
		int l_tag_kazu = 0;

		String nst;
		int i, n, np;
		for (i = 0; i<= 999; i ++) {
			name_l[i] = null;
			value_l[i] = null;
		}

		//初期化
		initParameter();

		//読み込み
		st_all = new String(s1);


// 余分な行を取り除く
		n = st_all.indexOf("<body ");
		// Only the exact spellings "<body " and "<BODY " are found. Text before the body tag is
		// dropped, then text before the applet tag, so param tags ahead of an applet tag are not
		// read.
		if (n < 0) {
			n = st_all.indexOf("<BODY ");
		}
		if (n >= 0) {
			st_all = st_all.substring(n, st_all.length());
		}

		n = st_all.indexOf("<applet ");
		if (n < 0) {
			n = st_all.indexOf("<APPLET ");
		}
		if (n >= 0) {
			st_all = st_all.substring(n, st_all.length());
		}


		// The last closing tag is kept: n + 1 + 8 is just past its 9 characters, so n 100 gives
		// substring(0, 109).
		n = st_all.lastIndexOf("</applet>");
		if (n < 0) {
			n = st_all.lastIndexOf("</APPLET>");
		}
		if (n >= 0) {
			st_all = st_all.substring(0, n + 1 + 8);
		}

// コメント<!----だけコメントにする
		while (true) {
			// Each comment is cut out but the '<' that opened it is kept, so "a<!--x-->b" becomes
			// "a<b". An unclosed comment drops everything after that '<'.
			n = st_all.indexOf("<!--");
			if (n < 0) { break; }

			nst = new String(st_all.substring(n + 4, st_all.length()));

			int n2 = nst.indexOf("-->");
			if (n2 < 0) {
				st_all = new String(st_all.substring(0, n + 1));
				break;
			}

			st_all = new String(st_all.substring(0, n + 1) + nst.substring(n2 + 3, nst.length()));

		}


		// np and l_tag_kazu rise together, once per complete pair.
		np = 0;
		l_tag_kazu = 0;

		while (true) {

//<param 取り出し
			n = st_all.indexOf("param");
			if (n < 0) {
				n = st_all.indexOf("PARAM");
			}

			if (n < 0) {
				break;
			}

//<paramを取り除く
			st_all = new String(st_all.substring(n + 5, st_all.length()));

// nameを見つける
			n = st_all.indexOf("name");
			if (n < 0) {
				n = st_all.indexOf("NAME");
			}
			if (n < 0) {
// 読み込み失敗なら終わる
				break;
			}

// = "nameを取り除く

			n = st_all.indexOf("=");
			if (n < 0) {
				break;
			}
			st_all = new String(st_all.substring(n + 1, st_all.length()));

			// A '"' within the first 8 characters after the '=' marks a quoted name, which allows
			// spacing such as = "x"; the name runs to the next '"'.
			n = st_all.indexOf("\"");
			if ((n >= 0) && (n <= 7)) {

				st_all = new String(st_all.substring(n + 1, st_all.length()));

// 名前を取り出す
				n = st_all.indexOf("\"");
				if (n < 0) {
					break;
				}

				name_l[np] = new String(st_all.substring(0, n));

			}
			else {
				// An unquoted name ends at the next space, after skipping one leading space, so
				// =abc value=5 gives abc. The text is not cut past the name, so the value search
				// below starts at the name itself.
				n = st_all.indexOf(" ");
				if (n < 0) {
					break;
				}
				if (n == 0) {
// スペースを外す
					st_all = new String(st_all.substring(1, st_all.length()));

					n = st_all.indexOf(" ");
					if (n < 0) {
						break;
					}
				}
				name_l[np] = new String(st_all.substring(0, n));
			}

// valueを見つける
			n = st_all.indexOf("value");
			if (n < 0) {
				n = st_all.indexOf("VALUE");
			}
			if (n < 0) {
// 読み込み失敗なら終わる
				break;
			}

// = "valueを取り除く

			n = st_all.indexOf("=");
			if (n < 0) {
				break;
			}
			st_all = new String(st_all.substring(n + 1, st_all.length()));

			n = st_all.indexOf("\"");
			// Quoted values follow the same 8-character rule as names.
			if ((n >= 0) && (n <= 7)) {

				st_all = new String(st_all.substring(n + 1, st_all.length()));

// 値を取り出す
				n = st_all.indexOf("\"");
				if (n < 0) {
					break;
				}

				value_l[np] = new String(st_all.substring(0, n));
			}
			else {

				n = st_all.indexOf(" ");
				// An unquoted value also ends at the tag's closing '>'.
				int n2 = st_all.indexOf(">");
				// n2 > 0 ignores a '>' right at the start; 5> gives 5, and 5 /> also gives 5
				// because the space comes first.
				if ((n2 > 0) && ((n < 0) || (n2 < n))) {
					n = n2;
				}
				if (n < 0) {
					break;
				}
				if (n == 0) {
// スペースを外す
					st_all = st_all.substring(1, st_all.length());

					n = st_all.indexOf(" ");
					if (n < 0) {
						break;
					}
				}
				value_l[np] = new String(st_all.substring(0, n));
			}



			// Reached only when both a name and a value were read; any break above ends the scan
			// and leaves the unfinished pair out.
			np ++;
			l_tag_kazu ++;
		}


//	データーベースに登録
		for (i = 0; i < l_tag_kazu; i ++ ) {
			setValue(name_l[i], value_l[i]);
		}

		return true;
	}


	/**
	 * Returns false when the file does not exist, leaving the current settings untouched.
	 * Otherwise defaults are restored before reading, so a read error returns false with all
	 * defaults in place.
	 */
	public boolean setValueFromHTMLFile(File file1){

		String[] text_all = new String[5000];
		int size_all = 0;
		String st_all = "";
		String nst;
		String[] name_l = new String[1000];
		String[] value_l = new String[1000];
		// A local count that hides the field, so parsing here never changes the field's count.
		int tag_kazu = 0;

		int i, n, np;
		FileInputStream fis;
		InputStreamReader isr;
		BufferedReader br;

		if(! file1.exists()) {
			return false;
		}

	//　初期化
	    initParameter();

	//　読みこんでみる
		for (i = 0; i <= 4999; i ++) {
			text_all[i] = null;
		}
		for (i = 0; i<= 999; i ++) {
			name_l[i] = null;
			value_l[i] = null;
		}

		// ファイルを読み込む
		try{

			fis = new FileInputStream(file1);
			// The file is decoded as UTF-8.
			isr = new InputStreamReader(fis,"UTF-8");
			br = new BufferedReader(isr);

			// At most 4999 lines are read; any further lines are ignored.
			for(np = 0; np <= 4998; np ++) {
				nst = br.readLine();
				if (nst == null) {
					break;
				}
				text_all[np] = new String(nst);
			}
			size_all = np;

			br.close();
			isr.close();
			fis.close();
		}

		catch(IOException e){
			return false;
		}

		st_all = "";
		// Lines are joined with no separator, so an unquoted name, or a value not closed by '>', at
		// the end of a line runs into the next line. Unlike setValueFromText, nothing is cut to the
		// body or applet tag.
		for (i = 0; i < size_all; i ++) {
			st_all = new String(st_all + text_all[i]);
		}

		// コメント<!----だけコメントにする
		while (true) {
			// Comments are removed exactly as in setValueFromText, keeping the '<' that opened
			// each one.
			n = st_all.indexOf("<!--");
			if (n < 0) { break; }

			nst = new String(st_all.substring(n + 4, st_all.length()));

			int n2 = nst.indexOf("-->");
			if (n2 < 0) {
				st_all = new String(st_all.substring(0, n + 1));
				break;
			}

			st_all = new String(st_all.substring(0, n + 1)
					+ nst.substring(n2 + 3, nst.length()));
		}


		np = 0;
		tag_kazu = 0;

		// Param tags are parsed with the same rules as in setValueFromText.
		while (true) {

//<param 取り出し
			n = st_all.indexOf("param");
			if (n < 0) {
				n = st_all.indexOf("PARAM");
			}

			if (n < 0) {
				break;
			}

//<paramを取り除く
			st_all = new String(st_all.substring(n + 5, st_all.length()));

// nameを見つける
			n = st_all.indexOf("name");
			if (n < 0) {
				n = st_all.indexOf("NAME");
			}
			if (n < 0) {
// 読み込み失敗なら終わる
				break;
			}

// = "nameを取り除く

			n = st_all.indexOf("=");
			if (n < 0) {
				break;
			}
			st_all = new String(st_all.substring(n + 1, st_all.length()));

			n = st_all.indexOf("\"");
			if ((n >= 0) && (n <= 7)) {

				st_all = new String(st_all.substring(n + 1, st_all.length()));

// 名前を取り出す
				n = st_all.indexOf("\"");
				if (n < 0) {
					break;
				}

				name_l[np] = new String(st_all.substring(0, n));

			}
			else {
				n = st_all.indexOf(" ");
				if (n < 0) {
					break;
				}
				if (n == 0) {
// スペースを外す
					st_all = new String(st_all.substring(1, st_all.length()));

					n = st_all.indexOf(" ");
					if (n < 0) {
						break;
					}
				}
				name_l[np] = new String(st_all.substring(0, n));
			}

// valueを見つける
			n = st_all.indexOf("value");
			if (n < 0) {
				n = st_all.indexOf("VALUE");
			}
			if (n < 0) {
// 読み込み失敗なら終わる
				break;
			}

// = "valueを取り除く

			n = st_all.indexOf("=");
			if (n < 0) {
				break;
			}
			st_all = new String(st_all.substring(n + 1, st_all.length()));

			n = st_all.indexOf("\"");
			if ((n >= 0) && (n <= 7)) {

				st_all = new String(st_all.substring(n + 1, st_all.length()));

// 値を取り出す
				n = st_all.indexOf("\"");
				if (n < 0) {
					break;
				}

				value_l[np] = new String(st_all.substring(0, n));
			}
			else {

				n = st_all.indexOf(" ");
				// An unquoted value also ends at the tag's closing '>'.
				int n2 = st_all.indexOf(">");
				if ((n2 > 0) && ((n < 0) || (n2 < n))) {
					n = n2;
				}
				if (n < 0) {
					break;
				}
				if (n == 0) {
// スペースを外す
					st_all = st_all.substring(1, st_all.length());

					n = st_all.indexOf(" ");
					if (n < 0) {
						break;
					}
				}
				value_l[np] = new String(st_all.substring(0, n));
			}



			np ++;
			tag_kazu ++;
		}


//	データーベースに登録
		for (i = 0; i < tag_kazu; i ++ ) {
			setValue(name_l[i], value_l[i]);
		}

		return true;
	}
}
