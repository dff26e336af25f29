/*
 * An applet that shows the game on screen. init builds a 640x480 ARGB buffer and hands it to
 * MasaoGame, which draws each frame into it on its own thread and then calls masaoDrawEvent.
 * masaoDrawEvent asks for a repaint, and paint copies the buffer to the screen without scaling.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import galnorio.MasaoEventListener;
import galnorio.MasaoGame;

/**
 * ゲームのアプレット
 * ゲームが描いた 640x480 の画像を、そのままコピーするだけ（MasaoJPanel と同じ）。
 */
public class MasaoConstruction extends Applet implements MasaoEventListener {
	private static final long serialVersionUID = 1L;

	public BufferedImage offscreen_img;
	/** オフスクリーン描画用 Graphics2D */
	public Graphics2D offscreen_g;
	public MasaoGame masao;

	public void init()
	{
		offscreen_img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		offscreen_g = offscreen_img.createGraphics();
		// ページのパラメータは MasaoGame が読む
		masao = new MasaoGame(offscreen_img, this, this);
	}
	public void paint(Graphics g)
	{
		g.drawImage(offscreen_img, 0, 0, this);
	}
	/** ちらつかないように、背景を消さない */
	public void update(Graphics g)
	{
		paint(g);
	}
	public void masaoDrawEvent()
	{
		repaint();
	}
	/** ゲームのモード（ゲームを作る前は 0） */
	public int getMode()
	{
		// getMode can be called before init has created the game, so it answers 0 until masao
		// exists.
		if (masao == null) return 0;
		return masao.getMode();
	}
}
