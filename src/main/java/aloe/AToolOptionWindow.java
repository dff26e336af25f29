/*
 * A modal dialog for picking three colours: background, grid and cursor. Each colour is shown as
 * the background of a swatch panel next to its change button. The caller runs initShow to copy the
 * main window's current colours into the swatches, shows the dialog, and reads yes_f and the
 * swatch colours once it hides. The dialog only records the choices and never writes them back to
 * the main window. OK sets yes_f to true; cancel and the window's close box leave it false.
 */
package aloe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ツールオプション（色の設定）ダイアログ
 */
public class AToolOptionWindow extends JDialog implements WindowListener, ActionListener {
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

	/** ラベル //0:背景色,1:グリッドの色,2:カーソルの色 **/
	JLabel[] c_la;
	/** 色見本 //0:背景色,1:グリッドの色,2:カーソルの色 **/
	public JPanel[] c_pa_color;
	/** 色選択ボタン **/
	JButton[] c_bu_color;

	/** ＯＫ/キャンセル **/
	public boolean yes_f = false;

	/**
	 * コンストラクタ
	 * @param c1 親ＡＭＭ本体
	 */
	public AToolOptionWindow(AMainWindow c1) {
		// メインウィンドウを親にする（モーダル）
		super (c1,true);
		winMain = c1;

		this.setSize (320,160);
		this.setResizable (true);
		this.setTitle ("ツールオプション");
		setLocationByPlatform(true);

		makeComponent ();
	}

	/**
	 * コンポーネント配置
	 */
	void makeComponent() {
		Container cp;
		cp = getContentPane ();
		cp.setLayout (new BorderLayout ());

		c_pa_table = new JPanel ();
		// Each of the three rows holds label, swatch and button in that order, because the loop
		// below adds them in that sequence and GridLayout fills rows left to right.
		c_pa_table.setLayout (new GridLayout (3,3));

		c_pa_button = new JPanel ();

		c_bu_ok = new JButton ("ＯＫ");
		c_bu_cancel = new JButton ("キャンセル");

		c_la = new JLabel[3];
		c_la[0] = new JLabel ("背景色");
		c_la[1] = new JLabel ("グリッドの色");
		c_la[2] = new JLabel ("カーソルの色");

		c_pa_color = new JPanel[3];
		c_bu_color = new JButton[3];
		// Index 0, 1 and 2 match the label order here and the colour order in initShow.
		for ( int i=0; i<=2; i++ )
		{// table にラベルと色見本とボタンを配置
			c_pa_color[i] = new JPanel ();
			c_bu_color[i] = new JButton ("変更");
			c_pa_table.add (c_la[i]);
			c_pa_table.add (c_pa_color[i]);
			c_pa_table.add (c_bu_color[i]);
			c_bu_color[i].addActionListener (this);
		}

		// ボタンＯＫと取りやめを配置
		c_pa_button.add (c_bu_ok);
		c_pa_button.add (c_bu_cancel);

		cp.add (c_pa_table,BorderLayout.CENTER);
		cp.add (c_pa_button,BorderLayout.SOUTH);

		this.addWindowListener (this);
		c_bu_ok.addActionListener (this);
		c_bu_cancel.addActionListener (this);
	}

	public void windowOpened ( WindowEvent e) {}
	public void windowClosed (WindowEvent e) {}
	public void windowIconified (WindowEvent e) {}
	public void windowDeiconified (WindowEvent e) {}
	public void windowActivated (WindowEvent e) {}
	public void windowDeactivated (WindowEvent e) {}
	public void windowClosing (WindowEvent e) {
		// 閉じるのはキャンセルと同じ
		yes_f = false;
		// Because the dialog is modal, hiding it lets the setVisible(true) call that showed it
		// return to the caller.
		this.setVisible (false);// 隠れるだけ（Swing）
	}/** ボタンとか押されたなら */
	public void actionPerformed (ActionEvent e) {
		if ( e.getSource () == c_bu_ok ) {// ＯＫ
			yes_f = true;
			this.setVisible (false);
		}
		if ( e.getSource () == c_bu_cancel ) {// 取りやめ
			yes_f = false;
			this.setVisible (false);
		}
		// This loop runs for every event, but the OK and cancel buttons never match a colour
		// button, so it does nothing for them.
		for ( int i=0; i<=2; i++ )
		{// 色の選択
			if ( e.getSource () == c_bu_color[i] )
			{
				// showDialog blocks and returns null when the user cancels it, so the swatch keeps
				// its old colour. The label text serves as the chooser's title.
				Color n_color = JColorChooser.showDialog ( this, c_la[i].getText (), c_pa_color[i].getBackground () );
				if ( n_color != null ) {
					c_pa_color[i].setBackground ( n_color );
				}
				break;
			}
		}
	}

	/**
	 * 現状を表示させる
	 */
	public void initShow ()
	{
		// Resetting yes_f means an OK from an earlier showing is not counted for this one.
		yes_f = false;
		c_pa_color[0].setBackground ( winMain.backcolor );
		c_pa_color[1].setBackground ( winMain.grid_color );
		c_pa_color[2].setBackground ( winMain.cursor_color );
	}

}
