/*
 * Shows and edits a palette of chip parts: a Swing frame puts scrollbars, two status labels and
 * menus around a canvas gc that draws one of up to 20 FixedMap part maps. Each map is a 16x16 grid
 * whose codes run 0..255 row by row. The image shown is winMain.client_ci, shared with the main
 * window along with winMain.ci, ci_filename and ci_count. Menu actions load, add, remove or select
 * images, then call makeViewChipCount, gc.repaint and repaintTitleBar to bring the scrollbars,
 * drawing and title in line. makeViewChipCount works out how many chips fit and sets the scrollbar
 * ranges, and adjustmentValueChanged copies scroll positions into view_chip_x/view_chip_y for the
 * canvas. The canvas and part map 0 must exist before makeComponent, which must run before
 * makeViewChipCount because it creates the scrollbars.
 */
package aloe;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * パーツウィンドウ
 */
public class APartsWindow
    extends JFrame
    implements WindowListener, ActionListener, AdjustmentListener, ComponentListener, KeyListener, MenuListener{

	private static final long serialVersionUID = 1L;

	JPanel c_pa_main, c_pa_sb;
	JLabel c_la_left, c_la_right;
	JMenuBar c_mb;
	JMenu c_m_file;
	JMenuItem c_mi_load;
	JMenu c_m_view;
	JMenuItem c_mi_layer_up, c_mi_layer_down;
	JMenu c_m_gazou;
	JMenuItem c_mi_gazou_tuika, c_mi_gazou_sakujo;
	/**
	 * One radio item per image slot, 20 like fmap_parts; only items for used slots are made
	 * visible, and the shared ButtonGroup keeps one selected at a time.
	 */
	JRadioButtonMenuItem c_mi_gazou_select[];
	ButtonGroup bg_gazou_select;
	JMenu c_m_tool;
	JMenuItem c_mi_parts_size;
	/**
	 * Scroll positions count chips, not pixels; makeViewChipCount sets their ranges and
	 * adjustmentValueChanged copies their values into view_chip_x/view_chip_y.
	 */
	JScrollBar c_sh1, c_sv1;

	/** メインウィンドウ */
	public AMainWindow winMain;
	/** パーツウィンドウｃｖ */
	public APartsWindowCanvas gc;
	/** パーツサイズ変更ウィンドウ */
	public APartsSizeWindow winPartsSize;

	/** 複数のパーツマップ */
	public FixedMap fmap_parts[] = new FixedMap[20];

	/** カーソル座標 */
	int cursor_x = 1, cursor_y = 0;

	/** 表示チップ数（左＋上） */
	public int view_chip_x = 0, view_chip_y = 0;

	/** 表示チップ数（幅＋高さ） */
	public int view_chip_width = 10, view_chip_height = 10;

	/**
	 * コンストラクタ
	 * @param ami
	 */
	public APartsWindow( AMainWindow ami ){
		// winMain must be set before initLoad, which reads backcolor, ci and client_ci from it.
		winMain = ami;
		initLoad();
	}

	/**
	 * 初期化
	 */
	void initLoad(){
		// ウィンドウのサイズ設定
		setMyClientSize( 384, 256 );
		setResizable( true );

		// タイトルバー初期化
		repaintTitleBar();
		setLocationByPlatform( true );

		// パラメータ初期化
		cursor_x = 0;
		cursor_y = 0;

		// キャンバス
		gc = new APartsWindowCanvas( 768, 768, this );
		// The 768x768 size passed above bounds the offscreen image that makeViewChipCount clips
		// the client area to.
		gc.setBackcolor( winMain.backcolor );

		// パーツマップ
		for( int i=0; i<fmap_parts.length; i++ ){ fmap_parts[i] = null; }
		// Part map 0 gets cell (ix,iy) code iy*16+ix, so column 3 of row 2 holds 35 and the grid
		// lists every part of the image in order.
		fmap_parts[0] = new FixedMap( 16, 16, 1, 32, 32, 8 );
		fmap_parts[0].setClearChipEnable( false );
		for( int iy=0; iy<=15; iy++ ){
			for( int ix=0; ix<=15; ix++ ){		// 全てのチップ
				fmap_parts[0].setChipCode( iy*16+ix, ix, iy, 0 );
			}
		}
		// An image is attached only if the main window already holds one for the current slot.
		if( winMain.ci[winMain.client_ci] != null ){
			fmap_parts[0].setChipImage( winMain.ci[winMain.client_ci], 0 );
		}

		// コンポーネントの設置
		makeComponent();

		// 初期状態の描画領域チップ数
		makeViewChipCount();

		// パーツサイズ変更ウィンドウの作成
		winPartsSize = new APartsSizeWindow( winMain );
	}

	/**
	 * 描画領域チップ数作成関数
	 */
	void makeViewChipCount(){
		// 必要なデータ収集
		int n_width = getMyClientWidth();
		int n_height = getMyClientHeight();
		// Clipping to the offscreen image means a window wider or taller than 768 pixels shows no
		// more chips than the image can hold.
		if( n_width > gc.offscreen_img.getWidth() ){ n_width = gc.offscreen_img.getWidth(); }
		if( n_height > gc.offscreen_img.getHeight() ){ n_height = gc.offscreen_img.getHeight(); }

		// 描画領域チップ数の作成
		view_chip_width = n_width / fmap_parts[winMain.client_ci].chip_width;
		// Example: a 384x256 client with 32-pixel chips gives 12 by 8 visible chips; a client
		// smaller than one chip still counts as 1, so the scrollbar ranges stay non-empty.
		view_chip_height = n_height / fmap_parts[winMain.client_ci].chip_height;
		if( view_chip_width < 1 ){ view_chip_width = 1; }
		if( view_chip_height < 1 ){ view_chip_height = 1; }

		// スクロールサイズ変更
		if( view_chip_width >= fmap_parts[winMain.client_ci].map_width ){
			c_sh1.setValue( 0 );
			c_sh1.setMinimum( 0 );
			c_sh1.setMaximum( view_chip_width );
			c_sh1.setVisibleAmount( view_chip_width );
			c_sh1.setVisible( false );
		}else{
			// Otherwise the range is the map width: with 16 columns and 12 visible the value runs
			// 0..4, and a position past 4 is pulled back to 4 so the view does not run past the
			// last column.
			if( view_chip_x > fmap_parts[winMain.client_ci].map_width - view_chip_width ){
				c_sh1.setValue( fmap_parts[winMain.client_ci].map_width-view_chip_width );
			}
			c_sh1.setMinimum( 0 );
			c_sh1.setMaximum( fmap_parts[winMain.client_ci].map_width );
			c_sh1.setVisibleAmount( view_chip_width );
			c_sh1.setVisible( true );
		}
		if( view_chip_height >= fmap_parts[winMain.client_ci].map_height ){
			c_sv1.setValue( 0 );
			c_sv1.setMinimum( 0 );
			c_sv1.setMaximum( view_chip_height );
			c_sv1.setVisibleAmount( view_chip_height );
			c_sv1.setVisible( false );
		}else{
			if( view_chip_y > fmap_parts[winMain.client_ci].map_height - view_chip_height ){
				c_sv1.setValue( fmap_parts[winMain.client_ci].map_height-view_chip_height );
			}
			c_sv1.setMinimum( 0 );
			c_sv1.setMaximum( fmap_parts[winMain.client_ci].map_height );
			c_sv1.setVisibleAmount( view_chip_height );
			c_sv1.setVisible( true );
		}

		// 必要な変数に代入
		view_chip_x = c_sh1.getValue();
		view_chip_y = c_sv1.getValue();
	}

	/**
	 * コンポーネントの設置（基本部分のみ）
	 */
	void makeComponent(){
		// パネル
		c_pa_main = new JPanel();
		c_pa_sb = new JPanel();

		// ラベル
		c_la_left = new JLabel( "パーツ番号 0 (0,0)" );
		c_la_right = new JLabel( "表示範囲 (0,0)-(15,15)" );

		// コンポーネントの配置
		c_pa_main.setLayout( new BorderLayout() );
		// The status bar has two equal cells: the part number on the left and the visible chip
		// range on the right.
		c_pa_sb.setLayout( new GridLayout( 1, 2 ) );
		c_pa_sb.add( c_la_left );
		c_pa_sb.add( c_la_right );

		Container cp = getContentPane();
		cp.setLayout( new BorderLayout() );

		// メニュー
		c_mb = new JMenuBar();
		c_m_file = new JMenu( "ファイル(F)" );
		c_m_file.setMnemonic( KeyEvent.VK_F );
		c_mi_load = new JMenuItem( "画像を開く(O)" );
		c_mi_load.setMnemonic( KeyEvent.VK_O );
		// Loading a file into the current slot is disabled when the main window's system_mode is
		// 2.
		if( winMain.system_mode == 2 ){
			c_mi_load.setEnabled( false );
		}
		c_m_view = new JMenu( "表示(V)" );
		c_m_view.setMnemonic( KeyEvent.VK_V );
		c_mi_layer_up = new JMenuItem( "上の画像を選択(U)" );
		c_mi_layer_up.setMnemonic( KeyEvent.VK_U );
		c_mi_layer_down = new JMenuItem( "下の画像を選択(L)" );
		c_mi_layer_down.setMnemonic( KeyEvent.VK_L );
		c_m_gazou = new JMenu( "画像(G)" );
		c_m_gazou.setMnemonic( KeyEvent.VK_G );
		c_mi_gazou_tuika = new JMenuItem( "新規画像の追加(A)" );		// 追加
		c_mi_gazou_tuika.setMnemonic( KeyEvent.VK_A );
		c_mi_gazou_sakujo = new JMenuItem( "画像の削除(D)" );		// 削除
		c_mi_gazou_sakujo.setMnemonic( KeyEvent.VK_D );
		c_mi_gazou_select = new JRadioButtonMenuItem[20];
		bg_gazou_select = new ButtonGroup();
		for( int i=0; i<c_mi_gazou_select.length; i++ ){		// 画像選択
			c_mi_gazou_select[i] = new JRadioButtonMenuItem( "画像番号 "+i );
			bg_gazou_select.add( c_mi_gazou_select[i] );
			// At first only slot 0 is listed; further items are shown as images are added.
			if( i > 0 ){ c_mi_gazou_select[i].setVisible( false ); }
		}
		c_mi_gazou_select[0].setSelected( true );
		// Removal starts disabled because only one image exists at this point.
		c_mi_gazou_sakujo.setEnabled( false );
		c_m_tool = new JMenu( "オプション(O)" );
		c_m_tool.setMnemonic( KeyEvent.VK_O );
		c_mi_parts_size = new JMenuItem( "パーツのサイズ変更(S)" );
		c_mi_parts_size.setMnemonic( KeyEvent.VK_S );

		// スクロールバー
		c_sh1 = new JScrollBar( JScrollBar.HORIZONTAL, 0, 8, 0, 16 );
		c_sv1 = new JScrollBar( JScrollBar.VERTICAL, 0, 8, 0, 16 );
		c_pa_main.add( c_sh1, BorderLayout.SOUTH );
		c_pa_main.add( c_sv1, BorderLayout.EAST );

		// アイテム
		c_m_file.add( c_mi_load );
		c_mb.add( c_m_file );
		c_m_view.add( c_mi_layer_up );
		c_m_view.add( c_mi_layer_down );
		c_mb.add( c_m_view );
		c_m_gazou.add( c_mi_gazou_tuika );
		c_m_gazou.add( c_mi_gazou_sakujo );
		c_m_gazou.addSeparator();
		for( int i=0; i<c_mi_gazou_select.length; i++ ){
			c_m_gazou.add( c_mi_gazou_select[i] );
		}
		c_mb.add( c_m_gazou );
		c_m_tool.add( c_mi_parts_size );
		c_mb.add( c_m_tool );
		setJMenuBar( c_mb );

		c_pa_main.add( gc, BorderLayout.CENTER );

		// 全体の追加
		cp.add( c_pa_main, BorderLayout.CENTER );
		cp.add( c_pa_sb, BorderLayout.SOUTH );
		// Up is enabled when a lower index exists and down when an index up to ci_count-1 exists
		// above the current one.
		if( winMain.client_ci > 0 ){
			c_mi_layer_up.setEnabled( true );
		}else{
			c_mi_layer_up.setEnabled( false );
		}
		if( winMain.client_ci < winMain.ci_count-1 ){
			c_mi_layer_down.setEnabled( true );
		}else{
			c_mi_layer_down.setEnabled( false );
		}

		// リスナー追加
		addWindowListener( this );
		c_mi_load.addActionListener( this );
		// The View menu gets a MenuListener rather than an ActionListener, so menuSelected can
		// refresh the up/down items each time it opens.
		c_m_view.addMenuListener( this );
		c_mi_layer_up.addActionListener( this );
		c_mi_layer_down.addActionListener( this );
		c_mi_gazou_tuika.addActionListener( this );
		c_mi_gazou_sakujo.addActionListener( this );
		for( int i=0; i<c_mi_gazou_select.length; i++ ){
			c_mi_gazou_select[i].addActionListener( this );
		}
		c_mi_parts_size.addActionListener( this );
		c_sh1.addAdjustmentListener( this );
		c_sv1.addAdjustmentListener( this );
		addComponentListener( this );
		addKeyListener( this );
	}

	/**
	 * ウィンドウサイズ設定関数
	 * @param w
	 * @param h
	 */
	void setMyClientSize( int w, int h ){
		// The frame size adds fixed margins to the client area, 35 pixels across and 95 down, so
		// 384x256 becomes 419x351; the getters below subtract the same amounts, and both sets of
		// numbers must change together.
		setSize( w+19+16, h+32+22+17+16+8 );
	}

	void setMyClientWidth( int w ){
		setSize( w+19+16, getHeight() );
	}

	void setMyClientHeight( int h ){
		setSize( getWidth(), h+32+22+17+16+8 );
	}

	int getMyClientWidth(){
		return getWidth()-19-16;
	}

	int getMyClientHeight(){
		return getHeight()-32-22-17-16-8;
	}

	@Override
	public void windowOpened( WindowEvent e ){
	}

	@Override
	public void windowClosed( WindowEvent e ){
	}

	@Override
	public void windowIconified( WindowEvent e ) {
	}

	@Override
	public void windowDeiconified( WindowEvent e ) {
	}

	@Override
	public void windowActivated( WindowEvent e ){
	}

	@Override
	public void windowDeactivated( WindowEvent e ){
	}

	@Override
	public void windowClosing( WindowEvent e ){
		// Clears the main window's c_mi_parts check mark so it no longer shows this window as
		// open.
		winMain.c_mi_parts.setSelected( false );
	}

	@Override
	public void componentResized( ComponentEvent e ){
		// Every resize recounts the chips that fit and resets the scrollbar ranges.
		makeViewChipCount();
	}

	@Override
	public void componentMoved( ComponentEvent arg0 ){
	}

	@Override
	public void componentShown( ComponentEvent e ){
	}

	@Override
	public void componentHidden( ComponentEvent e ){
	}

	@Override
	public void actionPerformed( ActionEvent e ){
		// The if chain handles the fixed menu items; every event then also goes through the loop
		// below, which matches the image selection items.
		if( e.getSource() == c_mi_load ){
			// ダイアログを開く
			JFileChooser fc = new JFileChooser(".");

			// ファイルフィルターの作成
			FileFilter filter1 = new FileNameExtensionFilter( "画像ファイル (*.png,*.gif)", "png", "PNG", "gif", "GIF" );
			fc.addChoosableFileFilter( filter1 );
			// Only png and gif files are offered, because the all-files filter is removed.
			fc.setAcceptAllFileFilterUsed( false );
			fc.setDialogTitle( "画像を開く" );
			int n = fc.showOpenDialog( this );
			if( n != JFileChooser.APPROVE_OPTION ){ return; }

			File file1 = fc.getSelectedFile();
			// A typed name that does not exist gets a message and nothing is loaded.
			if( file1.exists() == false ){
				JOptionPane.showMessageDialog( this, file1.getName()+" が存在しません。", winMain.title_str, JOptionPane.INFORMATION_MESSAGE );		// ok設定
				return;
			}

			// 画像読み込み
			loadChipImage( file1 );
		}else if( e.getSource() == c_mi_gazou_tuika ){		// 画像の追加
			// Adding does nothing once every slot in winMain.ci is used; the item is also disabled
			// when that limit is reached below.
			if( winMain.ci_count >= winMain.ci.length ){ return; }

			String nst = "画像番号 "+winMain.ci_count+" を、追加しますか？";	// 確認メッセージ

			int n = JOptionPane.showConfirmDialog( this, nst, winMain.title_str, JOptionPane.YES_NO_OPTION );
			if( n != JOptionPane.YES_OPTION ){ return; }

			JFileChooser fc = new JFileChooser(".");

			// ファイルフィルターの作成
			FileFilter filter1 = new FileNameExtensionFilter( "画像ファイル (*.png,*.gif)", "png", "PNG", "gif", "GIF" );
			fc.addChoosableFileFilter( filter1 );
			fc.setAcceptAllFileFilterUsed( false );
			fc.setDialogTitle( "画像を開く" );
			n = fc.showOpenDialog( this );
			if( n != JFileChooser.APPROVE_OPTION ){ return; }

			File file1 = fc.getSelectedFile();
			if( file1.exists() == false ){
				JOptionPane.showMessageDialog( this, file1.getName()+" が存在しません。", winMain.title_str, JOptionPane.INFORMATION_MESSAGE );		// ok設定
				return;
			}

			// カウント処理
			winMain.ci_count++;
			winMain.client_ci = winMain.ci_count-1;		// 表示チップを新しい画像に
			// The new slot gets the same 16x16 code layout as part map 0.
			fmap_parts[winMain.client_ci] = new FixedMap( 16, 16, 1, 32, 32, 8 );		// 新しい画像用のパーツマップ作成
			fmap_parts[winMain.client_ci].setClearChipEnable( false );
			for( int iy=0; iy<=15; iy++ ){
				for( int ix=0; ix<=15; ix++ ){		// 全てのチップ
					fmap_parts[winMain.client_ci].setChipCode( iy*16+ix, ix, iy, 0 );
				}
			}
			c_mi_gazou_select[winMain.client_ci].setVisible( true );
			c_mi_gazou_select[winMain.client_ci].setSelected( true );
			c_mi_gazou_sakujo.setEnabled( true );
			if( winMain.ci_count >= winMain.ci.length ){ c_mi_gazou_tuika.setEnabled( false ); }

			// 実際の挿入画像
			loadChipImage( file1 );

			// 描画
			makeViewChipCount();
			gc.repaint();
			// パーツウィンドウにも影響
			repaintTitleBar();	// パーツウィンドウのタイトルバー変更
		}else if( e.getSource() == c_mi_gazou_sakujo ){
			// 削除したい画像番号
			int n = winMain.ci_count-1;
			String nst = "画像番号 "+n+" を、削除しますか？";	// 確認メッセージ
			n = JOptionPane.showConfirmDialog( this, nst, winMain.title_str, JOptionPane.YES_NO_OPTION );
			if( n != JOptionPane.YES_OPTION ){ return; }
			if( winMain.ci_count <= 1 ){ return; }

			// 選択チップが削除されるチップの場合
			if( winMain.client_ci >= winMain.ci_count-1 ){
				winMain.client_ci = winMain.ci_count-2;		// 表示チップを削除されないチップに
				makeViewChipCount();
				gc.repaint();
				repaintTitleBar();	// パーツウィンドウにも影響
				c_mi_gazou_select[winMain.client_ci].setSelected( true );
			}
			// カウント処理
			winMain.ci_count--;
			// コンポーネント処理
			c_mi_gazou_select[winMain.ci_count].setVisible( false );
			winMain.ci[winMain.ci_count] = null;			// 画像
			fmap_parts[winMain.ci_count].chip_ci[0] = null;	// パーツマップの画像
			winMain.ci_filename[winMain.ci_count] = null;	// ファイル名
			c_mi_gazou_tuika.setEnabled( true );
			if( winMain.ci_count <= 1 ){
				c_mi_gazou_sakujo.setEnabled( false );
			}
		}else if( e.getSource() == c_mi_layer_up ){
			// Bounds are checked here as well as through the menu's enabled state; up moves toward
			// index 0 and down toward ci_count-1.
			if( winMain.client_ci > 0 ){
				winMain.client_ci--;
				changeClientLayer();
			}
		}else if( e.getSource() == c_mi_layer_down ){
			if( winMain.client_ci < winMain.ci_count-1 ){
				winMain.client_ci++;
				changeClientLayer();
			}
		}else if( e.getSource() == c_mi_parts_size ){
			// The parts-size item toggles the size window: a second choice while it is open hides
			// it.
			if( winPartsSize.isVisible() ){		// すでに表示しているかどうか
				winPartsSize.setVisible( false );
			}else{
				winPartsSize.initShow();
				winPartsSize.setVisible( true );
				// yes_f is read as soon as setVisible(true) returns; when it is false the chip
				// size stays as it was.
				if( winPartsSize.yes_f == false ){ return; }
				// チップサイズ
				int n = Integer.parseInt( winPartsSize.c_tf[0].getText() );
				int n2 = Integer.parseInt( winPartsSize.c_tf[1].getText() );
				if( winMain.ci[winMain.client_ci] != null ){		// すでに画像を読み込みしている場合
					// The current image's pixels are kept and cut again into chips of the new
					// size, and the part map is given the new ChipImage in place of the old one.
					BufferedImage n_img = winMain.ci[winMain.client_ci].ai_img;
					// 全てのチップを初期化
					winMain.ci[winMain.client_ci] = null;
					fmap_parts[winMain.client_ci].chip_ci[0] = null;
					// チップイメージを作成しなおす
					winMain.ci[winMain.client_ci] = new ChipImage( n, n2, 16, 16, n_img );		// 新しい画像
					winMain.ci[winMain.client_ci].makeReverseChipImage();
					fmap_parts[winMain.client_ci].setChipImage( winMain.ci[winMain.client_ci], 0 );
				}
				// サイズ変更
				fmap_parts[winMain.client_ci].chip_width = n;
				fmap_parts[winMain.client_ci].chip_height = n2;
				// 表示の再設定
				makeViewChipCount();
				gc.repaint();
			}
		}

		// 画像番号選択
		for( int i=0; i<c_mi_gazou_select.length; i++ ){		// 画像選択
			// Choosing radio item i makes image i current; hidden items for unused slots cannot be
			// chosen.
			if( e.getSource() == c_mi_gazou_select[i] ){
				winMain.client_ci = i;
				// 表示の再設定
				makeViewChipCount();
				gc.repaint();
				repaintTitleBar();	// パーツウィンドウにも影響
				break;
			}
		}
	}

	@Override
	public void adjustmentValueChanged( AdjustmentEvent e ){
		// Both branches differ only in which coordinate they take. Example: view (4,0) with 12x8
		// visible chips on a 16x16 map shows (4,0)-(15,7), and the end is clamped to the last
		// column and row.
		if( e.getSource() == c_sh1 ){
			view_chip_x = e.getValue();

			int nx = view_chip_x+(view_chip_width-1);
			int ny = view_chip_y+(view_chip_height-1);
			if( nx > fmap_parts[winMain.client_ci].map_width-1 ){ nx = fmap_parts[winMain.client_ci].map_width-1; }
			if( ny > fmap_parts[winMain.client_ci].map_height-1 ){ ny = fmap_parts[winMain.client_ci].map_height-1; }
			c_la_right.setText( "表示範囲 "+"("+view_chip_x+","+view_chip_y+")-("+nx+","+ny+")" );
			gc.repaint();
		}else if( e.getSource() == c_sv1 ){
			view_chip_y = e.getValue();

			int nx = view_chip_x+(view_chip_width-1);
			int ny = view_chip_y+(view_chip_height-1);
			if( nx > fmap_parts[winMain.client_ci].map_width-1 ){ nx = fmap_parts[winMain.client_ci].map_width-1; }
			if( ny > fmap_parts[winMain.client_ci].map_height-1 ){ ny = fmap_parts[winMain.client_ci].map_height-1; }
			c_la_right.setText( "表示範囲 "+"("+view_chip_x+","+view_chip_y+")-("+nx+","+ny+")" );
			gc.repaint();
		}
	}

	@Override
	public void menuSelected( MenuEvent e ){
		// 表示メニューを開くたびに、上下の画像があるかで選択の可否を決める
		c_mi_layer_up.setEnabled( winMain.client_ci > 0 );
		c_mi_layer_down.setEnabled( winMain.client_ci < winMain.ci_count-1 );
	}

	@Override
	public void menuDeselected( MenuEvent e ){
	}

	@Override
	public void menuCanceled( MenuEvent e ){
	}

	@Override
	public void keyPressed( KeyEvent ev ){
		// キーコードを取得
		int key_code = ev.getKeyCode();

		switch( key_code ){
			// P toggles the main window's winParts and keeps the c_mi_parts check mark in step,
			// repainting its canvas before showing it.
			case KeyEvent.VK_P:
				if( winMain.winParts.isVisible() ){		// 表示されている
					winMain.winParts.setVisible( false );
					winMain.c_mi_parts.setSelected( false );
				}else{
					winMain.winParts.gc.repaint();
					winMain.winParts.setVisible( true );
					winMain.c_mi_parts.setSelected( true );
				}
				break;

			default:
				// "case KeyEvent.VK_P:" などで表されないキーが押された場合
				break;
		}
	}

	@Override
	public void keyReleased( KeyEvent ev ){
	}

	@Override
	public void keyTyped( KeyEvent ev ){
	}

	/**
	 * 現在のチップコード
	 * @return
	 */
	public int getChipCode(){
		// With bit_count 16 a row holds 256 codes, otherwise 16; cursor (3,2) gives 515 or 35.
		if( fmap_parts[winMain.client_ci].bit_count == 16 ){
			return cursor_x+cursor_y*256;
		}else{
			return cursor_x+cursor_y*16;
		}
	}

	/**
	 * チップコードを設定
	 * @param code
	 */
	public void setChipCode( int code ){
		// This inverts getChipCode: 35 gives (3,2). In 16-per-row mode, code 300 gives (12,18),
		// clamped to (12,15), so the label then shows 252, not 300.
		if( fmap_parts[winMain.client_ci].bit_count == 16 ){		// 1行256個
			cursor_x = code%256;
			cursor_y = code/256;
			if( cursor_y > 255 ){ cursor_y = 255; }
		}else{
			cursor_x = code%16;
			cursor_y = code/16;
			if( cursor_y > 15 ){ cursor_y = 15; }
		}
		c_la_left.setText( "パーツ番号 "+getChipCode()+" ("+cursor_x+","+cursor_y+")" );		// パーツ番号表示
	}

	/**
	 * 選択レイヤーによって、チップ変更を行う処理
	 */
	public void changeClientLayer(){
		// Callers change client_ci first; this brings the radio item, scrollbars and title in
		// line, and repaints only while the window is visible.
		c_mi_gazou_select[winMain.client_ci].setSelected( true );
		makeViewChipCount();
		// 画像が表示されているなら
		if( isVisible() ){
			gc.repaint();
		}

		// タイトルバーを描き直す
		repaintTitleBar();
	}

	/**
	 * コンポーネントの作り直し（画像の作り直しとかも）
	 */
	public void remakeComponent(){
		// カーソルメンバ変数初期化
		cursor_x = 0;
		cursor_y = 0;

		// 表示領域の変更
		view_chip_x = 0;
		view_chip_y = 0;

		// パーツマップ
		fmap_parts[winMain.client_ci] = new FixedMap( 16, 16, 1, 32, 32, 8 );
		fmap_parts[winMain.client_ci].setClearChipEnable( false );
		for( int iy=0; iy<=15; iy++ ){
			for( int ix=0; ix<=15; ix++ ){		// 全てのチップ
				fmap_parts[winMain.client_ci].setChipCode( iy*16+ix, ix, iy, 0 );
			}
		}
		if( winMain.ci[winMain.client_ci] != null ){
			fmap_parts[winMain.client_ci].setChipImage( winMain.ci[winMain.client_ci], 0 );
		}

		// 初期状態の描画領域チップ数
		makeViewChipCount();

		// 再描画
		gc.repaint();

		// 選択レイヤーが一番下か一番上かを判定
		if( winMain.client_ci > 0 ){
			c_mi_layer_up.setEnabled( true );
		}else{
			c_mi_layer_up.setEnabled( false );
		}
		if( winMain.client_ci < winMain.ci_count-1 ){
			c_mi_layer_down.setEnabled( true );
		}else{
			c_mi_layer_down.setEnabled( false );
		}

		// パーツウィンドウのタイトルバー変更
		repaintTitleBar();
	}

	/**
	 * 画像読み込み
	 * @param f
	 * @return
	 */
	public boolean loadChipImage( File f ){
		// 画像読み込み
		BufferedImage n_img = winMain.gfl.loadImage( f );

		// ファイル名をコピー
		winMain.ci_filename[winMain.client_ci] = f.getName();

		// チップイメージの作成
		winMain.ci[winMain.client_ci] = new ChipImage( fmap_parts[winMain.client_ci].chip_width, fmap_parts[winMain.client_ci].chip_height, 16, 16, n_img );
		// The image is cut using the current part map's chip width and height and stored in the
		// current slot with its file name, and makeReverseChipImage runs before the map takes the
		// image.
		winMain.ci[winMain.client_ci].makeReverseChipImage();

		// マップにチップイメージをコピー
		fmap_parts[winMain.client_ci].setChipImage( winMain.ci[winMain.client_ci], 0 );

		// パーツウィンドウのタイトルバー変更
		repaintTitleBar();

		// 再描画
		gc.repaint();

		// The result is always true, and the callers in this class ignore it.
		return true;
	}

	/**
	 * タイトルバーを描き直す
	 */
	public void repaintTitleBar(){
		// パーツウィンドウのタイトルバー変更
		String t_str = "パーツ（画像番号 "+winMain.client_ci+"）";
		// With a file name loaded, the title becomes that name, a dash, then the image-number
		// text.
		if( winMain.ci_filename[winMain.client_ci] != null ){
			t_str = winMain.ci_filename[winMain.client_ci]+" - "+t_str;
		}
		setTitle( t_str );
	}

}
