/*
 * Runs a small platform game. restart rebuilds the pattern chips and a 180 by 30 block map from
 * the TagDataBase settings and places the hero. A background thread then loops: it moves the hero
 * according to the key flags, draws the visible map and the hero into the shared offscreen image,
 * and calls masaoDrawEvent so the host can copy the image out. restart, moveCharacter and drawGame
 * are all synchronized on this object, so a frame is never drawn while the stage is being rebuilt.
 * A host that locks the game can draw into the image between frames. Key events only set the flags
 * that the next move reads.
 */
package galnorio;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import aloe.ChipImage;
import aloe.FixedMap;
import aloe.GameFileLoader;

/**
 * ゲーム本体
 * 自分のスレッドで一コマずつ、主人公を動かして 640x480 の画像に描き、masaoDrawEvent() を呼ぶ。
 */
public class MasaoGame implements Runnable, KeyListener {

	public GameFileLoader gfl;
	public TagDataBase tdb;
	public MasaoXMLParser masao_xml_parser;
	public FixedMap fmap;
	/** ci[0] はパターン画像（32x32 のチップが横10×縦25、コード 0～249） */
	public ChipImage[] ci = new ChipImage[1];
	/** 背景色 */
	public Color mask_color = Color.white;
	/** true なら一コマの残り時間だけ待つ */
	public boolean fps_lock = false;

	/**
	 * setFPS keeps this at 1 or more, so 1000 / fps in run never divides by zero.
	 */
	int fps = 30;
	/** 0:準備中 100:ステージ中 */
	int mode = 0;

	BufferedImage offscreen_img;
	Graphics2D offscreen_g;
	MasaoEventListener mel;
	/** 主人公 */
	CharacterObject j;
	boolean key_left, key_right, key_jump;
	Thread th;

	/** コンストラクタ（アプリケーション用） */
	public MasaoGame( BufferedImage img, MasaoEventListener l, Frame frame ) {
		gfl = new GameFileLoader( frame );
		tdb = new TagDataBase();
		initGame( img, l, frame );
	}

	/** コンストラクタ（アプレット用：ページのパラメータを読む） */
	public MasaoGame( BufferedImage img, MasaoEventListener l, Applet applet ) {
		gfl = new GameFileLoader( applet );
		tdb = new TagDataBase();
		tdb.setValueFromHTML( applet );
		initGame( img, l, applet );
	}

	void initGame( BufferedImage img, MasaoEventListener l, Component c ) {
		offscreen_img = img;
		offscreen_g = offscreen_img.createGraphics();
		mel = l;
		masao_xml_parser = new MasaoXMLParser();
		j = new CharacterObject();
		c.addKeyListener( this );

		// restart runs before the thread starts, so the first move already finds a map and a
		// placed hero.
		restart();
		th = new Thread( this );
		th.start();
	}

	public void setFPS( int n ) {
		fps = n;
		if( fps < 1 ) fps = 1;
	}

	public int getMode() {
		return mode;
	}

	/** ページの文字列からパラメータを読んで、やり直す */
	public synchronized void setHTMLText( String st ) {
		tdb.setValueFromText( st );
		restart();
	}

	/**
	 * ステージを tdb から作り直す
	 */
	public synchronized void restart() {
		mode = 0;

		// パターン画像
		ci[0] = new ChipImage( 32, 32, 10, 25, gfl.loadImage( tdb.getValue( "filename_pattern" ) ) );
		ci[0].makeReverseChipImage();

		// マップ（60×30 を3枚、横に並べる）
		fmap = new FixedMap( 180, 30, 1, 32, 32, 8 );
		fmap.setChipImage( ci[0], 0 );
		fmap.setGraphics( offscreen_g );
		if( tdb.getValueInt( "mcs_screen_size" ) == 1 ) {
			fmap.setViewSize( 640, 480 );
		} else {
			fmap.setViewSize( 512, 320 );
		}

		// 主人公（A が無ければ左上）
		j.init();
		for( int k = 0; k <= 2; k++ ) {
			for( int iy = 0; iy <= 29; iy++ ) {
				String nst = tdb.getValue( "map" + k + "-" + iy );
				// A row shorter than 60 characters fills only its leading columns. Letters a to z
				// become chip codes 20 to 45, so 'c' becomes 22. If there are several 'A' marks,
				// the last one read sets the start position.
				for( int ix = 0; ix < 60 && ix < nst.length(); ix++ ) {
					char c = nst.charAt( ix );
					if( c >= 'a' && c <= 'z' ) {	// ブロック
						fmap.setChipCode( 20 + ( c - 'a' ), k * 60 + ix, iy, 0 );
					} else if( c == 'A' ) {	// 主人公の開始位置
						j.x = ( k * 60 + ix ) * 32;
						j.y = iy * 32;
					}
				}
			}
		}
		moveView();

		mode = 100;
	}

	/** そのピクセルにブロックがあるか（マップの上は空） */
	boolean isBlock( int x, int y ) {
		// Everything above the map counts as open space, so a jump past the top never collides.
		if( y < 0 ) return false;
		return fmap.getChipCodePixel( x, y, 0 ) > 0;
	}

	/**
	 * 主人公を一コマ動かす
	 */
	synchronized void moveCharacter() {
		int map_w = fmap.map_width * 32;
		int map_h = fmap.map_height * 32;

		// 左右（マップの端で止まる、ブロックで止まる）
		int vx = 0;
		if( key_left ) { vx = -4; j.direction = 1; }
		if( key_right ) { vx = 4; j.direction = 0; }
		j.x += vx;
		if( j.x < 0 ) j.x = 0;
		if( j.x > map_w - 32 ) j.x = map_w - 32;
		// The hero is a 32 by 32 box. Moving right tests his right edge at the top and bottom
		// rows, and on a hit he snaps left. Example: j.x 70 gives (101) / 32 * 32 - 32 = 64, so
		// his right edge at 95 sits just left of the block that starts at 96.
		if( vx > 0 && ( isBlock( j.x + 31, j.y ) || isBlock( j.x + 31, j.y + 31 ) ) ) {
			j.x = ( j.x + 31 ) / 32 * 32 - 32;
		} else if( vx < 0 && ( isBlock( j.x, j.y ) || isBlock( j.x, j.y + 31 ) ) ) {
			// Moving left snaps to the next column boundary. Example: j.x 70 inside the block at
			// 64..95 becomes 64 + 32 = 96.
			j.x = j.x / 32 * 32 + 32;
		}

		// ジャンプ（ブロックの上に立っている時だけ）
		if( key_jump && ( isBlock( j.x, j.y + 32 ) || isBlock( j.x + 31, j.y + 32 ) ) ) {
			j.vy = -20;
		}
		// 重力
		j.vy += 2;
		// Gravity adds 2 per frame and falling is capped at 16 pixels a frame. That is less than
		// one 32-pixel block, so a fall cannot pass through a block.
		if( j.vy > 16 ) j.vy = 16;
		j.y += j.vy;
		if( j.vy > 0 && ( isBlock( j.x, j.y + 31 ) || isBlock( j.x + 31, j.y + 31 ) ) ) {
			// Landing example: j.y 100 gives (131) / 32 * 32 - 32 = 96, so the feet rest on the
			// block row that starts at 128.
			j.y = ( j.y + 31 ) / 32 * 32 - 32;
			j.vy = 0;
		} else if( j.vy < 0 && ( isBlock( j.x, j.y ) || isBlock( j.x + 31, j.y ) ) ) {
			j.y = j.y / 32 * 32 + 32;
			j.vy = 0;
		}

		// マップの下に落ちたら、やり直し
		if( j.y >= map_h ) {
			restart();
			// restart has already reset the hero and placed the view, so moveView is skipped.
			return;
		}
		moveView();
	}

	/** 表示位置を主人公に合わせる（マップの外は見せない） */
	void moveView() {
		// Centres the view on the 32-pixel hero, then clamps it inside the map. Example: with a
		// 640-wide view and the hero at x 100, 116 - 320 = -204, which is clamped to 0.
		int x = j.x + 16 - fmap.view_width / 2;
		int y = j.y + 16 - fmap.view_height / 2;
		if( x > fmap.map_width * 32 - fmap.view_width ) x = fmap.map_width * 32 - fmap.view_width;
		if( x < 0 ) x = 0;
		if( y > fmap.map_height * 32 - fmap.view_height ) y = fmap.map_height * 32 - fmap.view_height;
		if( y < 0 ) y = 0;
		fmap.setViewPosition( x, y );
	}

	/** 一コマ描く */
	synchronized void drawGame() {
		offscreen_g.setColor( mask_color );
		// The whole image is cleared first because a 512 by 320 view covers only part of the 640
		// by 480 image, and the rest must show mask_color.
		offscreen_g.fillRect( 0, 0, offscreen_img.getWidth(), offscreen_img.getHeight() );
		fmap.drawMap( 0, 0 );
		// 左向きなら左右反転
		ci[0].drawChipImage( offscreen_g, null, 100, j.x - fmap.view_x, j.y - fmap.view_y, ( j.direction == 1 ) ? 1 : 0 );
	}

	public void run() {
		while( true ) {
			long l_start = System.currentTimeMillis();
			moveCharacter();
			drawGame();
			mel.masaoDrawEvent();

			// Without fps_lock, each frame sleeps a full 1000 / fps after its work. With fps_lock,
			// the time already spent is subtracted first: at 30 fps, 10 ms of work leaves 33 - 10
			// = 23 ms. Either way the sleep is at least 1 ms.
			long l_wait = 1000 / fps;
			if( fps_lock ) l_wait -= System.currentTimeMillis() - l_start;
			if( l_wait < 1 ) l_wait = 1;
			try {
				// An interruption only cuts the current wait short; the loop carries on.
				Thread.sleep( l_wait );
			} catch( InterruptedException e ) {
			}
		}
	}

	public void keyPressed( KeyEvent e ) {
		setKey( e.getKeyCode(), true );
	}

	public void keyReleased( KeyEvent e ) {
		setKey( e.getKeyCode(), false );
	}

	public void keyTyped( KeyEvent e ) {
	}

	void setKey( int key_code, boolean f ) {
		switch( key_code ) {
			case KeyEvent.VK_LEFT:
				key_left = f;
				break;
			case KeyEvent.VK_RIGHT:
				key_right = f;
				break;
			case KeyEvent.VK_SPACE:
			// Space, Z and Up all set the same jump flag.
			case KeyEvent.VK_Z:
			case KeyEvent.VK_UP:
				key_jump = f;
				break;
			default:
				break;
		}
	}
}
