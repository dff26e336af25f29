/*
 * Builds the main window: it sizes the client area for one of two screen modes, places a
 * MasaoJPanel in the centre, and adds a File menu whose items all report to actionPerformed on
 * this frame. actionPerformed uses the event source to choose between opening an HTML or text
 * file, importing or exporting the XML parameter format, and exiting. After a load or import it
 * reads mcs_screen_size from the game's tag database and resizes the window when the mode changes.
 * This keeps system_screen_size matched to the size actually set.
 */
package galnorio;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * ＪＦｒａｍｅ描画クラス
 * 
 */
public class MasaoJFrame extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;

	/* 画面サイズ（1:640x480, 2:512x320） */
	int system_screen_size = 1;
	
	/* メインパネル */
	public MasaoJPanel c_pa_masao;

	/**
	 * Reused as the title of every message dialog this frame shows.
	 */
	public String title_str = "まさお コンストラクション Ｎｅｘｔ";

	/** コンストラクタ */
	public MasaoJFrame() {
		super();

		setTitle( title_str );				/* タイトル */
		setResizable( true );				/* サイズは可変 */
		setLocationByPlatform( true );		/* 子Ｗｉｎｄｏｗは親Ｗｉｎｄｏｗの位置に関わらず独自の位置に表示 */
		setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

		/* クライアント領域サイズを設定 */
		if ( system_screen_size == 2 ) {
			// system_screen_size is still 1 when the constructor body runs, so the 640x480 branch
			// is the one taken here.
			setMyClientSize(512, 320);
		} else {
			setMyClientSize(640, 480);
		}
		
		/* Masao パネル初期化 */
		c_pa_masao = new MasaoJPanel( system_screen_size, this );

		/* コントロールをｆｒａｍｅに追加 */
		Container cp = getContentPane();	// 内部ペインの取得
		// BorderLayout lets the panel added at CENTER fill all the content pane space; the menu
		// bar sits outside the content pane.
		cp.setLayout( new BorderLayout() );	// レイアウト管理をBorderLayoutに
		
		/* メニュー構築 */
	    c_mb = new JMenuBar();    //メニューバーを作る
	    		/* ファイルメニュー */
	    c_m_file = new JMenu("ファイル(F)");
	    c_m_file.setMnemonic(KeyEvent.VK_F);//Ａｌｔキーとｆキーを同時押しでも選択
	    		/* ファイル＞開く */
	    c_mi_load = new JMenuItem("開く(O)");
	    c_mi_load.setMnemonic(KeyEvent.VK_O);//Ａｌｔキーとｏキーを同時押しでも選択
	    c_mi_load.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));	// Ctrl + O
	            /* ファイル＞インポート */
	    c_m_import = new JMenu("インポート(I)");
	    c_m_import.setMnemonic(KeyEvent.VK_I);
	    		/* サブメニュー：Masao XML 読み込み */
	    c_mi_import_masao_xml = new JMenuItem("Masao XML 読み込み");
	    		/* ファイル＞エクスポート */
	    c_m_export = new JMenu("エクスポート(E)");
	    c_m_export.setMnemonic(KeyEvent.VK_E);
		/* サブメニュー：Masao XML 書き出し */
		c_mi_export_masao_xml = new JMenuItem("Masao XML 書き出し");
	    c_mi_export_masao_xml.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F9, InputEvent.CTRL_MASK ) );	// Ctrl + F9
	    	    /* ファイル＞終了 */
	    c_mi_end = new JMenuItem("終了(X)");
	    c_mi_end.setMnemonic(KeyEvent.VK_X);
		// メニューの組み立て
	    c_m_file.add( c_mi_load );
		c_m_import.add( c_mi_import_masao_xml );
		c_m_export.add( c_mi_export_masao_xml );

	    c_m_file.addSeparator();	/* 区切り線 */
	    c_m_file.add( c_m_import );
	    c_m_file.add( c_m_export );

	    c_m_file.addSeparator();	/* 区切り線 */
	    c_m_file.add(c_mi_end);
	    
	    c_mb.add( c_m_file );	// メニューバーに、ファイルを追加
	    this.setJMenuBar( c_mb );

	    cp.add( c_pa_masao, BorderLayout.CENTER );	// 画面へ追加（ＢｏｒｄｅｒＬａｙｏｕｔのＣｅｎｔｅｒ）

		/* リスナー登録 */
	    c_mi_load.addActionListener(this);
	    	// ファイル＞開く
	    c_mi_import_masao_xml.addActionListener(this);
			// Masao XML 読み込み
	    c_mi_export_masao_xml.addActionListener(this);
			// Masao XML 書き出し
	    c_mi_end.addActionListener(this);
			// ファイル＞終了
	}

	/**
	 * ＪＦｒａｍｅをクライアント領域がｗｉｄｔｈ×ｈｅｉｇｈｔになるようにリサイズ
	 * （枠・タイトルバー・メニューバーの分を固定値で加算）
	 */
	void setMyClientSize(int w, int h) {
	    // The fixed allowance adds 19 pixels of width and 62 of height, so 640x480 becomes a
	    // 659x542 frame and 512x320 becomes 531x382.
	    setSize(w + 19, h + 32 + 22 + 8);
	}

/*----------------------------------------------------------------------*/
	/*------------------------------------------------------------------
		メニュー処理
	------------------------------------------------------------------*/
	/* メニュー */
	JMenuBar c_mb;
	/* ファイルメニュー */
	JMenu c_m_file;		// ファイルメニュー
	/* ファイル＞開く */
	JMenuItem c_mi_load;
	/* ファイル＞インポート */
	JMenu c_m_import;
	/* サブ：Masao XML 読み込み */
	JMenuItem c_mi_import_masao_xml;
	/* ファイル＞エクスポート */
	JMenu c_m_export;
	/* サブ：Masao XML 書き出し */
	JMenuItem c_mi_export_masao_xml;
	/* ファイル＞終了 */
	JMenuItem c_mi_end;
	
	/*------------------------------------------------------------------
		イベント処理
	------------------------------------------------------------------*/
	/** Action 形式の処理 */
	public void actionPerformed( ActionEvent e )
	{
		// Each branch compares the event source by identity with one of the four items registered
		// in the constructor; any other source falls through with no effect.
		if ( e.getSource() == c_mi_load ) {
			//ファイル＞開く
			/*------------------------------------------------------------------
		開く処理
	------------------------------------------------------------------*/

			JFileChooser fc = new JFileChooser(".");
	        //フィルターを追加
	        FileFilter filter1 = new FileNameExtensionFilter("HTML (*.html)", "html", "HTML", "htm", "HTM");
	        fc.addChoosableFileFilter(filter1);
	        FileFilter filter2 = new FileNameExtensionFilter("Text (*.txt)", "txt", "TXT");
	        fc.addChoosableFileFilter(filter2);
	        FileFilter filter3 = new FileNameExtensionFilter("XML (*.xml)", "xml", "XML");
	        fc.addChoosableFileFilter(filter3);
	        //デフォルトでＨＴＭＬのフィルタを選択
	        fc.setFileFilter(filter1);
	        /* "すべてのファイル(*.*)"の選択肢を消す */
	        fc.setAcceptAllFileFilterUsed(false);
			/* ダイアログのタイトルを設定 */   
	        fc.setDialogTitle("開く");

	        //ダイアログを表示
	        int n = fc.showOpenDialog(this);
	        // Cancel, closing the dialog or an error result all return before the game is touched.
	        if (n != JFileChooser.APPROVE_OPTION){
	            return; //選択されず
	        }
	        File file1 = fc.getSelectedFile();
	    	// A name typed into the chooser may not exist, so existence is checked before anything
	    	// is read.
	    	if( !file1.exists() ) {	// 存在しない？

				JOptionPane.showMessageDialog(this, file1.getName() + " が存在しません。",
						title_str, JOptionPane.INFORMATION_MESSAGE);
	        
				return;
			}
		    // A null result skips the rest of this branch, leaving the game and the window size as
		    // they were.
		    String nst = c_pa_masao.masao.gfl.loadTextString( file1.getPath() );
			if( nst != null ) {
				c_pa_masao.masao.setHTMLText( nst );

				// mcs_screen_size is read after the text is applied; any value other than 1
				// selects the 512x320 mode and exactly 1 selects 640x480. The window is resized
				// only when the mode changes, e.g. mode 1 with a value of 2 switches to mode 2 and
				// 512x320.
				if( system_screen_size == 1 && c_pa_masao.masao.tdb.getValueInt( "mcs_screen_size" ) != 1 ){
					system_screen_size = 2;
					setMyClientSize( 512, 320 );
				} else if( system_screen_size == 2 && c_pa_masao.masao.tdb.getValueInt( "mcs_screen_size" ) == 1 ){
					system_screen_size = 1;
					setMyClientSize( 640, 480 );
				}
			}
		} else if ( e.getSource() == c_mi_import_masao_xml ) {	// Masao XML を読み込み
			// Import offers only .xml files, since the all-files choice is removed below.
			JFileChooser fc_xml = new JFileChooser(".");
	        //フィルターを追加
	        FileFilter filter1 = new FileNameExtensionFilter("XML (*.xml)", "xml", "XML");
	        fc_xml.addChoosableFileFilter(filter1);
	        /* "すべてのファイル(*.*)"の選択肢を消す */
	        fc_xml.setAcceptAllFileFilterUsed(false);
			/* ダイアログのタイトルを設定 */   
	        fc_xml.setDialogTitle("Masao XML 読み込み");

	        //ダイアログを表示
	        int n = fc_xml.showOpenDialog(this);
	        if (n != JFileChooser.APPROVE_OPTION){
	            return; //選択されず
	        }
	        File file1 = fc_xml.getSelectedFile();
	    	if( !file1.exists() ) {	// 存在しない？

				JOptionPane.showMessageDialog(this, file1.getName() + " が存在しません。",
						title_str, JOptionPane.INFORMATION_MESSAGE);

				return;
			}
			boolean nb = c_pa_masao.masao.masao_xml_parser.loadMasaoXML( file1, c_pa_masao.masao.tdb );
			// This mode check runs before nb is tested, using whatever the tag database holds
			// after the load attempt.
			if( system_screen_size == 1 && c_pa_masao.masao.tdb.getValueInt( "mcs_screen_size" ) != 1 ){
				system_screen_size = 2;
				setMyClientSize( 512, 320 );
			} else if( system_screen_size == 2 && c_pa_masao.masao.tdb.getValueInt( "mcs_screen_size" ) == 1 ){
				system_screen_size = 1;
				setMyClientSize( 640, 480 );
			}
			if( nb ) {
				// Only a successful load restarts the game; a failure leaves it running and shows
				// a message naming the file.
				c_pa_masao.masao.restart();
			} else {
				JOptionPane.showMessageDialog(this, file1.getName() + " を読み込めませんでした。",
						title_str, JOptionPane.INFORMATION_MESSAGE);
			}
		} else if ( e.getSource() == c_mi_export_masao_xml ) {	// Masao XML を書き出し
			JFileChooser fc_xml = new JFileChooser(".");
	        //フィルターを追加
	        FileFilter filter1 = new FileNameExtensionFilter( "Masao XML (*.xml)" , "xml", "XML");
	        fc_xml.addChoosableFileFilter(filter1);
	        /* "すべてのファイル(*.*)"の選択肢を消す */
	        fc_xml.setAcceptAllFileFilterUsed(false);
			/* ダイアログのタイトルを設定 */   
	        fc_xml.setDialogTitle("Masao XML 書き出し");

	        //ダイアログを表示
	        int n = fc_xml.showSaveDialog( this );
	        // Cancelling returns without writing anything.
	        if (n != JFileChooser.APPROVE_OPTION){
	            return; //選択されず
	        }
	        File file1 = fc_xml.getSelectedFile();
	        String nst = file1.getName();
			// A name with no dot gets .xml appended in the same directory, so "stage1" becomes
			// "stage1.xml", while "stage1.txt" or "my.stage" is kept as typed.
			if( nst.indexOf(".") < 0 ) {
				nst += ".xml";
				file1 = new File( file1.getParent(), nst );
			}
			c_pa_masao.masao.masao_xml_parser.saveMasaoXML( file1, c_pa_masao.masao.tdb );
		} else if ( e.getSource() == c_mi_end ) {
			// Ends the JVM directly, the same result as closing the window under EXIT_ON_CLOSE.
			System.exit( 0 );	// 終了
		}



	}


}
