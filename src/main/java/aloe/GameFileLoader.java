/*
 * Loads images and text and saves text. In mode 1, set by the Frame constructor, it reads local
 * files by path; in mode 2, set by the Applet constructor, it resolves paths against the applet's
 * code base URL. Methods report failure by returning null, false or -1 instead of throwing, and
 * often print the stack trace. Text is read as an array of lines capped at a fixed count, and the
 * String variants join those lines.
 */
package aloe;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.imageio.ImageIO;

public class GameFileLoader {
	
	/**
	 * Set by the constructor; any value other than 1 takes the applet path in loadImage and
	 * loadText.
	 */
	int system_mode=1;
	// 1=JAR
	// 2=Applet
	
	Frame fr=null;
	/**
	 * Set only by the Applet constructor, so getParameter and getParamInt need that constructor.
	 */
	Applet ap=null;
	

	// コンストラクタ
	public GameFileLoader(Frame frame) { fr = frame; system_mode=1; }
	public GameFileLoader(Applet applet) { ap = applet; system_mode=2; }

	
	// 画像読み込み
	public BufferedImage loadImage(String fn) {
		BufferedImage modori_img = null;
		if(system_mode==1) { //JARアプリ動作時
			// ロードする画像のファイルを読み込み
			try {
				modori_img = ImageIO.read(new File(fn));
			} catch(Exception e) {
				modori_img = null;
				e.printStackTrace();
			}
		} else { // Appletファイル動作時
			// ロードする画像のファイルを読み込み
			try {
				// ImageIO.read returns null rather than throwing when no reader supports the data,
				// so a null result can also mean an unreadable format.
				modori_img = ImageIO.read(new URL(ap.getCodeBase(),fn));
			} catch(Exception e) {
				modori_img = null;
				e.printStackTrace();
			}
		}

		return modori_img;
	}


	// 画像読み込み ver File
	public BufferedImage loadImage(File file) {
		BufferedImage modori_img = null;
		// Appletファイル動作時は処理しない
		if(system_mode!=1) { return null; } //AppletではFileは対応しない
		// 対象ファイルが無ければ何もしない
		if(file.exists()==false) { return null; }

		// ロードする画像のファイルを読み込み
		try {
			modori_img = ImageIO.read(file);
		} catch(Exception e) {
			modori_img = null;
			e.printStackTrace();
		}
		
		return modori_img;
	}
	
	// テキストを読み込む (Stringだけの簡易版)
	public String loadTextString(String fn) {
		String modori="";
		String[] nstra;
		nstra = loadText(fn);
		if(nstra==null) { return null; }
		if(nstra.length<=0) { return null; }
		
		// Each line gets a trailing newline, including the last, so lines "a" and "b" give
		// "a\nb\n". A file with no lines gives null rather than an empty string.
		for(int i=0; i<nstra.length; i++) { modori+=(nstra[i]+"\n"); }
		return modori;
	}

	// テキストを読み込む (Stringだけの簡易版) ver2
	public String loadTextString(String fn, String moji_code) {
		String modori="";
		String[] nstra;
		nstra = loadText(fn, moji_code);
		if(nstra==null) { return null; }
		if(nstra.length<=0) { return null; }
		
		for(int i=0; i<nstra.length; i++) { modori+=(nstra[i]+"\n"); }
		return modori;
	}

	
	// テキストを読み込む (Stringだけの簡易版以外) メイン
	public String[] loadText(String fn) {
		return loadText(fn, "UTF-8");
	}
	
	public String[] loadText(String fn, String moji_code) {
		String[] modori=null;
		// Lines are collected in a fixed 12000-slot buffer and then copied into an array that
		// holds exactly the number read.
		String[] text_all = new String[12000];
		int np=0, size_all=0;
		String nst=null;
		int i;
		for(i=0; i<=11999; i++) { text_all[i]=null; }
		
		if(system_mode==1) {
			// ファイルを読み込み
			File file = new File(fn);
			if(file.exists()==false) { return null; }
			try (FileInputStream fis = new FileInputStream(file)) {
				// An unknown encoding name throws UnsupportedEncodingException, which is an
				// IOException, so it also leads to a null result.
				InputStreamReader isr = new InputStreamReader(fis,moji_code);
				BufferedReader br = new BufferedReader(isr);
				// 1行ずつ読み込む
				for(np=0; ((nst=br.readLine())!=null) && np<=11998 ; np++) {
					text_all[np] = nst;
				}
				size_all = np;
				br.close();
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			try (InputStream is = (new URL(ap.getCodeBase(),fn)).openStream()) {
				InputStreamReader isr = new InputStreamReader(is,moji_code);
				BufferedReader br = new BufferedReader(isr);
				// 1行ずつ読み込む
				for(np=0; ((nst=br.readLine())!=null) && np<=11998 ; np++) {
					text_all[np] = nst;
				}
				size_all = np;
				br.close();
				isr.close();
			} catch (IOException e) {
				// The applet path returns null without printing the error.
				return null;
			}
		}
		
		
		modori = new String[size_all];
		for(i=0; i<modori.length; i++) { modori[i]=text_all[i]; }
		
		return modori;
	}

	// テキストを読み込む ver File
	public String[] loadText(File file) {
		String[] modori=null;
		// Works like the path version but always reads UTF-8 and keeps at most 9999 lines.
		String[] text_all = new String[10000];
		int np=0, size_all=0;
		String nst=null;
		int i;
		for(i=0; i<=9999; i++) { text_all[i]=null; }
		
		// ファイルを読み込み
		if(file.exists()==false) { return null; }
		try (FileInputStream fis = new FileInputStream(file)) {
			InputStreamReader isr = new InputStreamReader(fis,"UTF-8");
			BufferedReader br = new BufferedReader(isr);
			// 1行ずつ読み込む
			for(np=0; ((nst=br.readLine())!=null) && np<=9998 ; np++) {
				text_all[np] = nst;
			}
			size_all = np;
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		modori = new String[size_all];
		for(i=0; i<modori.length; i++) { modori[i]=text_all[i]; }
		
		return modori;
	}

	// テキストを 保存する
	public boolean saveText(String fn, String t1) {
		// Creates or overwrites the file and writes t1 unchanged in UTF-8 with no added newline;
		// closing the writer flushes it.
		try (FileOutputStream fos = new FileOutputStream(new File(fn))) {
			OutputStreamWriter osw = new OutputStreamWriter(fos,"UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			// 書き出す
			bw.write(t1);
			bw.close();
			osw.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// テキストを 保存する ver File
	public boolean saveText(File file, String t1, String moji_code) {
		try (FileOutputStream fos = new FileOutputStream(file)) {
			OutputStreamWriter osw = new OutputStreamWriter(fos,moji_code);
			BufferedWriter bw = new BufferedWriter(osw);
			// 書き出す
			bw.write(t1);
			bw.close();
			osw.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	// Appletのパラメータを取得
	public String getParameter(String st1) {
		return ap.getParameter(st1);
	}
	// Appletのパラメータを数値で取得 (失敗時は-1)
	public int getParamInt(String st1) {
		// A missing parameter passes null to parseInt, which also throws NumberFormatException, so
		// it returns -1 as well; a parameter whose value is -1 gives the same result.
		int modori=(-1);
		try {
			modori = Integer.parseInt(ap.getParameter(st1));
		} catch(NumberFormatException e) {
			modori=(-1);
		}
		return modori;
	}

}
