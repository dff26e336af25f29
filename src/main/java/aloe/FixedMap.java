/*
 * Holds a tile map as a three-dimensional array of chip codes indexed by column, row and layer,
 * with a chip image set and a visibility flag per layer, and draws it onto an offscreen Graphics.
 * newMapData clamps the sizes, reallocates the array and resets every per-layer setting; it runs
 * from the constructor and again inside loadFMF after a file has been read. All three draw methods
 * walk the layers from the highest index down to 0, so layer 0 is painted last and ends up on top.
 * The cut and paste masks only change what drawMapChipMode shows and leave map_data as it is.
 * loadFMF and saveFMF move the map to and from a 20-byte header followed by the raw chip bytes.
 */
package aloe;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FixedMap {

	// マップデータ
	public int map_width=100, map_height=100, chip_width=32, chip_height=32, layer_count=1, bit_count=8;
	/**
	 * Indexed [x][y][layer]. newMapData replaces the whole array, so a reference taken before a
	 * later newMapData call no longer points at the current map.
	 */
	public int map_data[][][];
	/**
	 * One chip image set per layer, indexed by layer number; a null entry makes every draw method
	 * skip that layer.
	 */
	public ChipImage[] chip_ci;
	public boolean[] layer_visible;
	
	public int view_x=0, view_y=0, view_x_mini=0, view_y_mini=0, view_x_max=2560, view_y_max=2720;
	public int view_my_x_mini=30, view_my_y_mini=30, view_my_x_max=60, view_my_y_max=60;
	/**
	 * The extra 1 covers the partial chip at each edge when the view is scrolled by an amount that
	 * is not a multiple of the chip size; e.g. 640/32 = 20, so 21 columns are drawn. Only
	 * setViewSize recomputes these counts, so it has to run again whenever chip_width or
	 * chip_height changes.
	 */
	public int view_width=640, view_height=480, view_chip_width=1+view_width/chip_width, view_chip_height=1+view_height/chip_height;
	public Graphics offscreen_g;
	public ImageObserver image_o=null;
	
	
	/**
	 * The 20 header bytes of the last FMF file loaded or saved, each held as a value from 0 to
	 * 255.
	 */
	public int[] fmf_header;
	
	public boolean clear_chip_enabled=true;
	public int clear_chip_code=0;


	// メニュー用
	public boolean cut_mask_f=false;
	public int cut_mask_x1=0, cut_mask_y1=0, cut_mask_x2=0, cut_mask_y2=0, cut_mask_layer=0;
	public boolean harituke_mask_f=false;
	public int harituke_mask_x1=0, harituke_mask_y1=0, harituke_mask_x2=0, harituke_mask_y2=0;
	
	public File[] ci_file;
	
	// コンストラクタ
	public FixedMap(int w, int h, int lc, int cw, int ch, int bc) {
		
		// This first call uses the default 32-pixel chip size; newMapData calls setViewSize again
		// once the real chip size is known.
		setViewSize(640,480);
		setViewPosition(0,0);
		int i;
		
		fmf_header = new int[20];
		for(i=0; i<=19; i++) { fmf_header[i] = 0; }
		// These three arrays always hold 256 entries whatever layer_count is, so any layer index
		// from 0 to 255 is valid. Later newMapData calls reset their contents but keep the arrays.
		layer_visible = new boolean[256];
		chip_ci = new ChipImage[256];
		ci_file = new File[256];
		
		newMapData(w,h,lc, cw,ch,bc);
	}
	
	// マップデータ生成
	public boolean newMapData(int w, int h, int lc, int cw, int ch, int bc) {
		map_width = w;
		// Sizes are clamped rather than rejected: a width of 0 becomes 1 and 20000 becomes 10000,
		// and chip sizes are kept within 1..255 pixels.
		if (map_width<1) { map_width=1; }
		if (map_width>10000) { map_width=10000; }
		map_height = h;
		if (map_height<1) { map_height=1; }
		if (map_height>10000) { map_height=10000; }
		setLayerCount(lc);
		chip_width = cw;
		if (chip_width<1) { chip_width=1; }
		if (chip_width>255) { chip_width=255; }
		chip_height = ch;
		if (chip_height<1) { chip_height=1; }
		if (chip_height>255) { chip_height=255; }
		setBitCount(bc);
		
		clear_chip_enabled=true;
		clear_chip_code=0;

		// The view is reset after the chip size is set, so view_chip_width and view_chip_height
		// are computed from the real chip size.
		setViewPosition(0,0);
		setViewSize(640,480);
		
		map_data = new int[map_width][map_height][layer_count];

		int i;
		// layer_visible;
		for(i=0; i<256; i++) { layer_visible[i] = true; }
		// chip_ci;
		for(i=0; i<256; i++) {  
			// Every layer loses its chip images and files, so nothing is drawn until setChipImage
			// is called again; this also happens after loadFMF.
			chip_ci[i] = null;
			ci_file[i] = null;
		}

		clear_chip_enabled=true;
		clear_chip_code=0;
		// The clear settings are reset just before this call, so a new map is always filled with
		// 0.
		initMapData();
		return true;
	}
	
	// マップデータ初期化
	public void initMapData() {
		for(int iz=0; iz<layer_count; iz++) {
			for(int iy=0; iy<map_height; iy++) {
				for(int ix=0; ix<map_width; ix++) {
					// initMapData can also be called on its own to wipe the map with the current
					// clear code after setClearChipCode.
					if (clear_chip_enabled==true) { 
						map_data[ix][iy][iz] = clear_chip_code;
					} else {
						map_data[ix][iy][iz] = 0;
					}
				}
			}
		}
	}

	private void setLayerCount(int lc) { 
		layer_count = lc; 
		if (layer_count<1) { layer_count=1; }
		if (layer_count>255) { layer_count=255; }
	}
	private void setBitCount(int bc) {
		if (bc==16) { 
			bit_count=16; 
		} else {
			bit_count=8;
		}
	}
	
	public void setViewSize(int w, int h) { view_width=w; view_height=h; view_chip_width=1+view_width/chip_width; view_chip_height=1+view_height/chip_height; }
	public void setViewPosition(int x, int y) { view_x=x; view_y=y;}
	public void setLayerVisible(boolean v, int l) { layer_visible[l]=v; }
	public boolean isLayerVisible(int l) { return layer_visible[l]; }
	public int getLayerCount() { return layer_count; }
	public void setChipImage(ChipImage ci, int l) { chip_ci[l] = ci; }
	public void setChipImage(ChipImage ci, int l, File file) { chip_ci[l] = ci; ci_file[l]=file; }
	public void setGraphics(Graphics g) { offscreen_g=g; }
	public void setImageObserver(ImageObserver o) { image_o=o; }
	public void setClearChipEnable(boolean f) { clear_chip_enabled=f; }
	public boolean getClearChipEnable() { return clear_chip_enabled; }
	/**
	 * The upper limit depends on bit_count, so call this after the map exists; e.g. 300 becomes
	 * 255 on an 8-bit map but is kept on a 16-bit one. newMapData sets the code back to 0.
	 */
	public void setClearChipCode(int c) { clear_chip_code=c; 
		if (clear_chip_code<0) { clear_chip_code=0; }
		if (bit_count==16) {
			if (clear_chip_code>65535) { clear_chip_code=65535; }
		} else {
			if (clear_chip_code>255) { clear_chip_code=255; }
		}
	}
	public int getClearChipCode() { return clear_chip_code; }


	public void setChipCode(int c, int x, int y, int l) {
		// A coordinate or layer outside the map is ignored without any error, and the code value
		// itself is stored without a range check.
		if (x<0 || x>=map_width || y<0 || y>=map_height || l<0 || l>=layer_count) { return; }
		map_data[x][y][l] = c;
	}
	// ピクセルチップ値 xy 設定 (32ピクセル単位)
	public void setChipCodePixel(int c, int x, int y, int l) {
		int nx,ny;
		// Pixel positions are turned into cells by dividing by 32; e.g. pixel (70, 40) is cell (2,
		// 1).
		nx = x/32;
		ny = y/32;
		if (nx<0 || nx>=map_width || ny<0 || ny>=map_height || l<0 || l>=layer_count) { return; }
		map_data[nx][ny][l] = c;
	}
	
	public int getChipCode(int x, int y, int l) {
		// Returns -1 outside the map, and the chip-mode draw code treats that as nothing to draw.
		if (x<0 || x>=map_width || y<0 || y>=map_height || l<0 || l>=layer_count) { return -1; }
		return map_data[x][y][l];
	}
	// ピクセルチップ値 xy 参照 (32ピクセル単位)
	public int getChipCodePixel(int x, int y, int l) {
		int nx,ny;
		nx = x/32;
		ny = y/32;
		if (nx<0 || nx>=map_width || ny<0 || ny>=map_height || l<0 || l>=layer_count) { return -1; }
		return map_data[nx][ny][l];
	}
	

	// マップ描画
	public void drawMap(int zh_x, int zh_y) {
		// The view origin in pixels is split into the first visible chip and a negative pixel
		// offset; e.g. view_x 70 with 32-pixel chips starts at column 2, drawn 6 pixels left of
		// zh_x.
		int kijyun_map_x = view_x / chip_width;
		int kijyun_map_y = view_y / chip_height;
		int zh_view_x = ((view_x % chip_width) * -1);
		int zh_view_y = ((view_y % chip_height) * -1);
		int code;
		for(int iz=layer_count-1; iz>=0; iz--) {
			if (layer_visible[iz] ==true && chip_ci[iz] != null) {
				for(int iy=0; iy<view_chip_height; iy++) {
					for(int ix=0; ix<view_chip_width; ix++) {
						// Only the far edges are checked, so view_x and view_y are expected to be
						// zero or more.
						if (ix+kijyun_map_x<map_width && iy+kijyun_map_y < map_height) {
							code = map_data[ix+kijyun_map_x][iy+kijyun_map_y][iz];
							// Code 0 is never drawn here, whatever the clear settings are, and
							// codes above the layer's code_max are skipped.
							if (code != 0 && code <= chip_ci[iz].code_max) { 
								chip_ci[iz].drawChipImage(offscreen_g,image_o, code, ix * chip_width + zh_view_x +zh_x, iy * chip_height + zh_view_y + zh_y);
							}
						}
					}
				}
			}
		}
	}
	
	// マップ描画 指定したチップから描画
	public void drawMapChipMode(int zh_x, int zh_y, int x, int y, int w, int h) {
		// Unlike drawMap there is no sub-chip offset: chip (x, y) is drawn exactly at (zh_x,
		// zh_y).
		int kijyun_map_x = x;
		int kijyun_map_y = y;
		int code;
		for(int iz=layer_count-1; iz>=0; iz--) {
			if (layer_visible[iz] ==true && chip_ci[iz] != null) {
				for(int iy=0; iy<h; iy++) {
					for(int ix=0; ix<w; ix++) {
						if (ix+kijyun_map_x<map_width && iy+kijyun_map_y < map_height) {
							// メニューでのマップのカット・貼り付けに対応
							// 貼り付け
							if (harituke_mask_f==true 
							&& iz==cut_mask_layer 
							&& ix+kijyun_map_x>=harituke_mask_x1 && ix+kijyun_map_x<=harituke_mask_x2 
							&& iy+kijyun_map_y>=harituke_mask_y1 && iy+kijyun_map_y<=harituke_mask_y2) {
								// Paste preview: a cell inside the paste rectangle shows the cell
								// at the same offset from the cut rectangle's top-left corner;
								// e.g. cutting from (2, 3) and pasting at (10, 10) makes cell (11,
								// 12) show (3, 5). This test comes before the cut test, so where
								// the two areas overlap the copied chips are shown. A source cell
								// outside the map gives -1 and is skipped.
								code = getChipCode(
									cut_mask_x1 + (ix+kijyun_map_x-harituke_mask_x1),
									cut_mask_y1 + (iy+kijyun_map_y-harituke_mask_y1),
									iz);
							} else
							// カット
							if (cut_mask_f==true	
							&& iz==cut_mask_layer 
							&& ix+kijyun_map_x>=cut_mask_x1 && ix+kijyun_map_x<=cut_mask_x2 
							&& iy+kijyun_map_y>=cut_mask_y1 && iy+kijyun_map_y<=cut_mask_y2) {
								// Cut preview: the cell shows as empty. With clearing disabled,
								// code 0 is passed on and drawn if it lies within the layer's
								// code_max.
								code = 0;
								if (clear_chip_enabled==true) { code = clear_chip_code; }
							} else {
								code = map_data[ix+kijyun_map_x][iy+kijyun_map_y][iz];
							}
							if (clear_chip_enabled==true && code == clear_chip_code) { } else { 	// クリアコードの時は描画しない
								if (code < 0) { } else {
									if (code <= chip_ci[iz].code_max) { 
										chip_ci[iz].drawChipImage(offscreen_g,image_o, code, ix * chip_width +zh_x, iy * chip_height + zh_y);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	// 小さい画像でマップ描画 指定したチップから描画
	public void drawMapSmallChipMode(int zh_x, int zh_y, int x, int y, int w, int h
	, int small_chip_width, int small_chip_height) {
		int kijyun_map_x = x;
		int kijyun_map_y = y;
		int code;
		for(int iz=layer_count-1; iz>=0; iz--) {
			if (layer_visible[iz] ==true && chip_ci[iz] != null) {
				for(int iy=0; iy<h; iy++) {
					for(int ix=0; ix<w; ix++) {
						if (ix+kijyun_map_x<map_width && iy+kijyun_map_y < map_height) {
							// Cut and paste masks are not applied here, and each chip image is
							// scaled by drawImage to small_chip_width by small_chip_height.
							code = map_data[ix+kijyun_map_x][iy+kijyun_map_y][iz];
							if (clear_chip_enabled==true && code == clear_chip_code) { } else { 	// クリアコードの時は描画しない
							if (code < 0) { } else {
							if (code <= chip_ci[iz].code_max) { 
								BufferedImage n_img = chip_ci[iz].getChipImage(code);
								// A null image from getChipImage leaves the cell blank.
								if (n_img==null) { } else {
									offscreen_g.drawImage(n_img, ix * small_chip_width +zh_x, iy * small_chip_height + zh_y, small_chip_width, small_chip_height, image_o);
								}
							}}}
						}
					}
				}
			}
		}
	}
	

	//FMFファイル読み込み
	boolean loadFMF(File file) {
		// Returns false without touching the map if the file is missing or if any read fails.
		if(!(file.exists())) { return false; }
		
		int[] s_data;
		try (FileInputStream fis = new FileInputStream(file)) {
			DataInputStream dis = new DataInputStream(fis);
	
			int i, n;
			int np = 0;
			
			// ファイルヘッダー読込
			for(i=0; i<=19; i++) {
				n = dis.readUnsignedByte();
				np++;
				if(n<0) { n=0; }
				if(n>255) { n=255; }
				fmf_header[i] = n;
			}

			int l_data_size = 0;
			int l_map_width;
			int l_map_height;
			int l_layer_count;
			int l_chip_width;
			int l_chip_height;
			int l_bit_count;

			// ファイルヘッダー → 各マップ仕様設定
			l_map_width = 	fmf_header[8]+(fmf_header[9]*256);
			// Width and height are stored as little-endian 16-bit values; e.g. bytes 44 and 1 give
			// 44 + 256 = 300.
			l_map_height = 	fmf_header[12]+(fmf_header[13]*256);
			l_chip_width = 	fmf_header[16];
			l_chip_height = fmf_header[17];
			l_layer_count = fmf_header[18];
			l_bit_count =	fmf_header[19];
			

			// The byte count comes from the sizes clamped as newMapData clamps them, not from header
			// bytes 4-7. The data is read before the map is made, so a short file leaves the current
			// map, chip images and files as they were.
			l_data_size = Math.min(Math.max(l_map_width,1),10000) * Math.min(Math.max(l_map_height,1),10000) * Math.max(l_layer_count,1);
			if(l_bit_count==16) { l_data_size*=2; }
			// 一時変数 ロードしたい分 作成
			s_data = new int[l_data_size];

			// 指定されたマップ作成数分 読み込み
			for(i=0; i<s_data.length; i++) {
				n = dis.readUnsignedByte();
				if(n<0) { n=0; }
				if(n>255) { n=255; }
				s_data[i] = n;
			}
			
			dis.close();

			// 仕様変更 マップ生成
			newMapData(l_map_width, l_map_height, l_layer_count, l_chip_width, l_chip_height, l_bit_count);
		} catch(IOException ex) {
			ex.printStackTrace();
			return false;
		}
		
		//処理：マップチップデータ書き込み
		int nc;		// チップコード
		int ix,iy,iz;
		int np = 0;
		// The data runs layer by layer from the highest layer down, each layer row by row, which
		// is the same order saveFMF writes. On 16-bit maps each code takes two bytes with the low
		// byte first; e.g. 52 then 18 give 4660.
		for(iz=layer_count-1; iz>=0; iz--) { for(iy=0; iy<map_height; iy++) { for(ix=0; ix<map_width; ix++) { 
			nc = s_data[np];
			np++;
			if(bit_count==16) {
				nc = nc + (s_data[np]*256);
				np++;
			}
			// Runs after newMapData, so the loops use the clamped sizes and the byte count matches
			// what was read.
			setChipCode(nc,ix,iy,iz);
			}
		}}
		return true;
	}

	// FMFファイル保存
	boolean saveFMF(File file) { 
		
		// ヘッダー作成 (識別子 "FMF_")
		fmf_header[0] = 70;
		fmf_header[1] = 77;
		fmf_header[2] = 70;
		fmf_header[3] = 95;
		
		// map_data 全体のデータサイズ
		int l_data_size = map_width * map_height * layer_count;
		if(bit_count==16) { l_data_size*=2; }
		
		fmf_header[4] = l_data_size%256;
		l_data_size/=256;
		fmf_header[5] = l_data_size%256;
		l_data_size/=256;
		fmf_header[6] = l_data_size%256;
		l_data_size/=256;
		fmf_header[7] = l_data_size%256;
		fmf_header[8] = map_width%256;
		fmf_header[9] = map_width/256;
		// The upper two bytes of width and height are always zero, because sizes are at most
		// 10000.
		fmf_header[10] = 0;
		fmf_header[11] = 0;
		fmf_header[12] = map_height%256;
		fmf_header[13] = map_height/256;
		fmf_header[14] = 0;
		fmf_header[15] = 0;
		fmf_header[16] = chip_width;
		fmf_header[17] = chip_height;
		fmf_header[18] = layer_count;
		fmf_header[19] = bit_count;

		// 一時変数 セーブしたい分 作成
		l_data_size = map_width * map_height * layer_count;
		if(bit_count==16) { l_data_size*=2; }

		int[] s_data;
		// The whole file is built in memory first, 20 header bytes plus the data, and only then
		// written out.
		s_data = new int[l_data_size+20];
		
		int np = 0;
		int n,nc,i,ix,iy,iz;
		
		// ファイルヘッダー書き込み
		for(i=0; i<=19; i++) { 
			s_data[np]=fmf_header[i];
			np++;
		}

		// マップ内容書き込み
		for(iz=layer_count-1; iz>=0; iz--) { for(iy=0; iy<map_height; iy++) { for(ix=0; ix<map_width; ix++) { 
			nc = getChipCode(ix,iy,iz);
			if(bit_count==16) { 
				// Each code is split into a low byte and a high byte, each clamped to 0..255; e.g.
				// 4660 is written as 52, 18, and a negative code as 0, 0.
				n = nc%256;
				if(n<0) { n=0; }
				if(n>255) { n=255; }
				s_data[np]=n;
				np++;
				n = nc/256;
				if(n<0) { n=0; }
				if(n>255) { n=255; }
				s_data[np]=n;
				np++;
			} else {
				// On 8-bit maps a code over 255 is saved as 255.
				if(nc<0) { nc=0; }
				if(nc>255) { nc=255; }
				s_data[np]=nc;
				np++;
			}
			
		}}}
		
		// ファイルデータ書き込み
		try (FileOutputStream fos = new FileOutputStream(file)) {
			DataOutputStream dos = new DataOutputStream(fos);
			for(i=0; i<s_data.length; i++) { 
				dos.writeByte(s_data[i]);
			}
			dos.close();
		} catch(IOException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Marks an inclusive chip rectangle on layer l as cut, and drawMapChipMode then shows it as
	 * empty. If x1 is greater than x2 or y1 is greater than y2, no cell matches.
	 */
	public void setCutMask(int x1, int y1, int x2, int y2, int l) {
		cut_mask_f=true;
		cut_mask_x1 = x1;
		cut_mask_y1 = y1;
		cut_mask_x2 = x2;
		cut_mask_y2 = y2;
		cut_mask_layer = l;
	}
	
	public void resetCutMask() {
		cut_mask_f=false;
	}
	
	/**
	 * The paste rectangle has no layer of its own: it applies to cut_mask_layer and copies from
	 * cut_mask_x1, cut_mask_y1, so setCutMask sets its source.
	 */
	public void setHaritukeMask(int x1, int y1, int x2, int y2) {
		harituke_mask_f=true;
		harituke_mask_x1 = x1;
		harituke_mask_y1 = y1;
		harituke_mask_x2 = x2;
		harituke_mask_y2 = y2;
	}
	
	public void resetHaritukeMask() {
		harituke_mask_f=false;
	}
	
}
