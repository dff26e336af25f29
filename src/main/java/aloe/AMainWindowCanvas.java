package aloe;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** 
 * メインウィンドウの時間表のキャンバス
 */
public class AMainWindowCanvas extends JPanel {
	/** **/
	private static final long serialVersionUID = 1L;
	/** 幅 **/
	int width;
	/** 高さ **/
	int height;
	/** 覚えておく親　*/
	AMainWindow winMain;
	
	/** 仮想画面の土台 */
	BufferedImage offscreen_img;
	/** 仮想画面の絵具（？） */
	Graphics2D offscreen_g;
	
	/** 背景色 **/
	Color backcolor;
	
	/**
	 * コンストラクタ
	 * @param w（幅）
	 * @param h（高さ）
	 * @param c1（親）
	 */
	public AMainWindowCanvas (int w,int h,AMainWindow c1)
	{
		width = w;
		height = h;
		winMain = c1;
		
		// Starting from the panel's own background makes the first fill match it.
		backcolor = this.getBackground ();
		// The image size is fixed here and does not follow later panel resizing; BufferedImage
		// rejects zero or negative sizes.
		offscreen_img = new BufferedImage ( width, height, BufferedImage.TYPE_INT_ARGB );
		offscreen_g = offscreen_img.createGraphics ();
		fillAll ();// とりあえず背景色で塗っておく
	}

	/**
	 * 描画された仮想画面をそのままコピーするだけ
	 */
	public void paint (Graphics g)
	{
		g.drawImage ( offscreen_img, 0, 0, width, height, this );
	}
	
	/**
	 * 勝手に行われる背景の塗りつぶしをしない為。
	 */
	public void update (Graphics g)
	{
		paint (g);
	}
	
	/**
	 * 塗り絵のように、キャンバス全てを任意の色で塗る
	 */
	public void fillAll ()
	{
		offscreen_g.setColor ( backcolor );
		offscreen_g.fillRect ( 0, 0, width, height );
	}

	/**
	 * backcolor のゲッタ
	 * @return backcolor
	 */
	public Color getBackcolor() {
		return backcolor;
	}

	/**
	 * backcolor のセッタ
	 * @param backcolor セットする backcolor
	 */
	public void setBackcolor(Color backcolor) {
		// Only the stored color changes; call fillAll to repaint the image with it.
		this.backcolor = backcolor;
	}
}
