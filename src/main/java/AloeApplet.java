/*
 * Runs the main editor window from an applet: init builds an AMainWindow tied to this applet and
 * one button whose clicks toggle that window's visibility. getAnimeXML returns the window's
 * current animation XML text.
 */
import aloe.AMainWindow;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;

/**
 * アロエのアプレット版
 */
public class AloeApplet extends JApplet implements ActionListener
{
	/** **/
	private static final long serialVersionUID = 1L;

	/** 本体 **/
	AMainWindow winMain;

	/** ボタン **/
	JButton c_bu1;

	/**
	 * アプレット：初期化
	 */
	public void init()
	{
		initLoad ();
	}

	/**
	 * クリック（本体の表示／非表示を切り替える）
	 */
	public void actionPerformed ( ActionEvent e )
	{
		if ( e.getSource () == c_bu1 )
		{
			if ( winMain.isVisible () )
			{
				winMain.setVisible ( false );
			}
			else
			{
				winMain.setVisible ( true );
			}
		}
	}

	/**
	 * 初期化 コンポーネント配置
	 */
	void initLoad ()
	{
		Container cp;
		cp = getContentPane ();

		winMain = new AMainWindow ( this );

		c_bu1 = new JButton ( "起動ボタン" );
		cp.add ( c_bu1 );

		// Registered only after winMain is created, since actionPerformed dereferences winMain on
		// every click of this button.
		c_bu1.addActionListener ( this );
	}

	/**
	 * 現在のアニメＸＭＬを返す
	 * @return ＸＭＬ文
	 */
	public String getAnimeXML ()
	{
		return winMain.getAloeAnimeXMLText ();
	}
}
