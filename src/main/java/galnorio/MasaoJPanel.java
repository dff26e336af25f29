/*
 * Shows the game's output by handing a 640x480 ARGB offscreen image to a new MasaoGame that draws
 * into it. Through masaoDrawEvent the game then asks for a repaint, and paint copies that image
 * onto the panel.
 */
package galnorio;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * ＪＰａｎｅｌ描画クラス
 * 
 */
public class MasaoJPanel extends JPanel implements MasaoEventListener {
	private static final long serialVersionUID = 1L;

	public BufferedImage offscreen_img;
	/** オフスクリーン描画用 Graphics2D */
	public Graphics2D offscreen_g;

	public Frame fr;
	public MasaoGame masao;

	/** コンストラクタ */
	public MasaoJPanel( int screen_size, Frame frame ) {
		super();
		fr = frame;

		// The image size is fixed and does not depend on screen_size.
		offscreen_img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB );
		/* MASAO初期化 */
		this.masao = new MasaoGame( offscreen_img, this, fr );
		/** パネルの無地背景色をＭＡＳＡＯの背景色に入れる */
		masao.mask_color = getBackground();
	}
	
	/**
	 * ＪＰａｎｅｌ描画（強制的にダブルバッファーされる）
	 */
	public void paint( Graphics g )
	{
		// The image is drawn unscaled at the origin, with the frame as the ImageObserver.
		g.drawImage( offscreen_img, 0, 0, fr );
	}
	
	/**
	 * ＪＰａｎｅｌ更新時の処理
	 * ⇒　ちらつきの激しいＣｌｅａｒＳｃｒｅｅｎ()を呼ばないように
	 */
	public void update( Graphics g )
	{
		paint( g );
	}

	/**
	 * 画面再描画イベント処理（MasaoEventListener インターフェースインプリメント）
	 */
	public void masaoDrawEvent() {
		// repaint only queues a paint request, so several draw events in quick succession may be
		// served by one paint.
		repaint();
	}
}
