/*
 * Modal dialog, owned by the parts window, for editing the width and height of the selected part.
 * initShow loads chip_width and chip_height of fmap_parts[client_ci] into the two text fields.
 * Each field is clamped to 8–255 when Enter is pressed in it or it loses focus. OK sets yes_f to
 * true, while Cancel and the close box set it false. All three only hide the dialog, so yes_f and
 * the field texts stay readable after it closes.
 */
package aloe;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * パーツのサイズ変更 選択ダイアログ
 */
public class APartsSizeWindow extends JDialog implements WindowListener, ActionListener, FocusListener {
	/** **/
	private static final long serialVersionUID = 1L;

	/** 親ＡＭＭ本体 **/
	public AMainWindow winMain;

	/** ボタン ＯＫ **/
	JButton c_bu_ok;
	/** ボタン キャンセル **/
	JButton c_bu_cancel;

	/** パネル テーブル **/
	JPanel c_pa_table;
	/** パネル ボタン **/
	JPanel c_pa_button;

	/** ラベル //0:各パーツ横幅,1:各パーツ高さ **/
	JLabel[] c_la;
	/** テキストエリア //0:各パーツ横幅,1:各パーツ高さ **/
	JTextField[] c_tf;

	/** ＯＫ/キャンセル **/
	boolean yes_f = false;

	/**
	 * コンストラクタ
	 * @param c1 親ＡＭＭ本体
	 */
	public APartsSizeWindow(AMainWindow c1) {
		// パーツ・ウィンドウを親にする
		super (c1.winParts,true);
		// c1.winParts is already read by the super call, so the parts window must exist before
		// this dialog is built.
		winMain = c1;

		this.setSize (256,144);
		this.setResizable (true);
		this.setTitle ("パーツのサイズ変更");
		setLocationByPlatform(true);

		makeComponent ();
	}

	/**
	 * コンポーネント配置
	 */
	void makeComponent() {
		Container cp;
		int i = 0;
		cp = getContentPane ();
		cp.setLayout (new BorderLayout ());

		c_pa_table = new JPanel ();
		c_pa_table.setLayout (new GridLayout (2,2));

		c_pa_button = new JPanel ();

		c_bu_ok = new JButton ("ＯＫ");
		c_bu_cancel = new JButton ("キャンセル");

		c_la = new JLabel[3];
		c_la[i] = new JLabel ("パーツの横幅");i++;
		c_la[i] = new JLabel ("パーツの高さ");i++;

		c_tf = new JTextField[2];
		i = 0;
		// Placeholder texts; initShow overwrites them with the selected part's sizes.
		c_tf[i] = new JTextField ( "0" );i++;
		c_tf[i] = new JTextField ( "0" );i++;

		// table にラベルとテキスト欄を配置
		c_pa_table.add (c_la[0]);
		c_pa_table.add (c_tf[0]);
		c_pa_table.add (c_la[1]);
		c_pa_table.add (c_tf[1]);

		// ボタンＯＫと取りやめを配置
		c_pa_button.add (c_bu_ok);
		c_pa_button.add (c_bu_cancel);

		// ダイアログはボーダーレイアウトであるのでこの分けで配置
		cp.add (c_pa_table,BorderLayout.CENTER);
		cp.add (c_pa_button,BorderLayout.SOUTH);

		// ウィンドウイベント追加！
		this.addWindowListener (this);
		// ボタンはクリックするイベント追加！
		c_bu_ok.addActionListener (this);
		c_bu_cancel.addActionListener (this);
		// テキストエリアの入力終了もエンター、フォーカス喪失であるのでイベントリスナーを追加しておく
		c_tf[0].addActionListener (this);
		c_tf[1].addActionListener (this);
		c_tf[0].addFocusListener (this);
		c_tf[1].addFocusListener (this);
	}

	/** open されたときの処理 */
	public void windowOpened ( WindowEvent e) {}/** close されたときの処理 */
	public void windowClosed (WindowEvent e) {}/** 最小化された時の処理 */
	public void windowIconified (WindowEvent e) {}/** 元に戻す時の処理 */
	public void windowDeiconified (WindowEvent e) {}/** Window が Active になりかけ*/
	public void windowActivated (WindowEvent e) {}/** Inactive になったわ */
	public void windowDeactivated (WindowEvent e) {}/** Windowを しめるときやで～ */
	public void windowClosing (WindowEvent e) {
		yes_f = false;
		// Hiding rather than disposing keeps the components and yes_f alive for the next showing.
		this.setVisible (false);// 隠れるだけ（Swing）
	}/** ボタンとか押されたなら */
	public void actionPerformed (ActionEvent e) {
		int i;
		if ( e.getSource () == c_bu_ok ) {// ＯＫ
			yes_f = true;
			this.setVisible (false);
		}
		if ( e.getSource () == c_bu_cancel ) {// 取りやめ
			yes_f = false;
			this.setVisible (false);
		}
		// Matches the event source against each field and rewrites only that one; for example,
		// typing 300 and pressing Enter leaves 255, and typing abc leaves 8.
		for ( i=0; i<=1; i++ )
		{// テキスト欄の値を有効値へ
			if ( e.getSource () == c_tf[i] )
			{
				int n = yuukouchi ( c_tf[i].getText (), 8, 255 );
				c_tf[i].setText ( Integer.toString ( n ) );
				break;
			}
		}
	}
	// focus on
	public void focusGained (FocusEvent e)
	{
	}
	// focus off
	public void focusLost (FocusEvent e)
	{
		int i;
		for ( i=0; i<=1; i++ )
		{// テキスト欄の値を有効値へ
			if ( e.getSource () == c_tf[i] )
			{
				int n = yuukouchi ( c_tf[i].getText (), 8, 255 );
				c_tf[i].setText ( Integer.toString ( n ) );
				break;
			}
		}
	}

	/**
	 * 現状を表示させる
	 */
	public void initShow ()
	{
		int n;
		/* インデクス値 */
		int ci = winMain.client_ci;
		// client_ci must be a valid index into fmap_parts, or this throws
		// ArrayIndexOutOfBoundsException.
		n = winMain.winParts.fmap_parts[ci].chip_width;
		c_tf[0].setText ( Integer.toString( n ) );
		n = winMain.winParts.fmap_parts[ci].chip_height;
		c_tf[1].setText ( Integer.toString( n ) );
	}

	/**
	 * 値範囲内へ直す
	 * @param st 確認したい文字列数字（もしも数字でないなら返って 0 になるだけでエラーは出ない）
	 * @param mini 最小値
	 * @param max 最大値
	 * @return 範囲内へ直された値
	 */
	public int yuukouchi( String st, int mini, int max ) {
		int modori;
		try
		{
		// Empty, non-numeric or out-of-int-range text throws NumberFormatException and falls back
		// to 0, which the mini check then raises to mini.
		modori = Integer.parseInt ( st );
		} catch ( NumberFormatException e) {
			modori = 0;// エラーなら 0 にしとく
		}
		if ( modori < mini )
		{
			modori = mini;
		}
		// Checked after the minimum, so if mini exceeded max the result would be max.
		if ( modori > max )
		{
			modori = max;
		}
		return modori;
	}

}
