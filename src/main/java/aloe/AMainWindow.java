/*
 * Runs the main editing window for chip-based sprite animations: it lays out an anime list, a
 * frame list, a preview canvas and a 19-row property grid, and routes every menu, button, list and
 * text-field event back into the AloeAnime model held in aloe. A background thread started at the
 * end of initLoad redraws the preview about every 32 ms, reading client_anime, client_frame and
 * play_mode, which the event handlers write. Saving builds a DOM of chip_image and anime elements,
 * and loading reads the same shape back through parseAloeAnimeXML. system_mode chooses between
 * files and dialogs (1) and applet codebase URLs and text windows (2).
 */
package aloe;

import java.applet.Applet;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import galnorio.AloeAnime1;
import galnorio.AloeFrame1;

//本ウィンドウのクラスです。

public class AMainWindow extends JFrame implements WindowListener,ActionListener,ListSelectionListener,FocusListener,Runnable{
private static final long serialVersionUID=1L;

//基本部品
    JPanel c_pa_list_table;

    /**
     * Panel tree built in makeComponent: c_pa_all splits into c_pa_left and c_pa_settei; c_pa_left
     * stacks c_pa_gc (canvas plus play buttons) over c_pa_list_table, which holds the anime and
     * frame list panels side by side.
     */
    JPanel c_pa_anime_list;

    JPanel c_pa_anime_button;

    JPanel c_pa_frame_list;

    JPanel c_pa_frame_button;

    JPanel c_pa_all;

    JPanel c_pa_settei;

JPanel c_pa_left;

    JPanel c_pa_gc;

    JPanel c_pa_saisei;

    //メニューなど
    JMenuBar c_mb;

/**
 * Menu items are told apart in actionPerformed by comparing e.getSource() with these fields, so
 * each must be the same instance that makeComponent registers with addActionListener.
 */
JMenu c_m_file;
    JMenuItem c_mi_shinki;
JMenuItem c_mi_load;
JMenuItem c_mi_uwagaki;
JMenuItem c_mi_save;
JMenu c_m_import;
JMenuItem c_mi_import_axml;
JMenu c_m_export;
JMenuItem c_mi_export_axml;
JMenuItem c_mi_end;
JMenu c_m_anime;
JMenuItem c_mi_a_tuika;
JMenuItem c_mi_a_sakujo;
JMenuItem c_mi_a_up;
JMenuItem c_mi_a_down;
JMenuItem c_mi_a_play;
JMenu c_m_frame;
JMenuItem c_mi_f_tuika;
JMenuItem c_mi_f_sakujo;
JMenuItem c_mi_f_up;
JMenuItem c_mi_f_down;
JMenuItem c_mi_f_copy;
JMenuItem c_mi_f_harituke;
JMenu c_m_view;
JMenuItem c_mi_parts;
JMenuItem c_mi_grid;
JMenu c_m_tool;
JMenuItem c_mi_tool_option;
JMenu c_m_help;
JMenuItem c_mi_version;

/**
 * listm_anime holds one name per aloe.anime entry in model order, and listm_frame holds the frame
 * names of client_anime only; repaintAnimeList and repaintFrameList rebuild them after structural
 * edits.
 */
public JList c_list_anime;
public DefaultListModel listm_anime;
JScrollPane c_sp_anime;
public JList c_list_frame;
public DefaultListModel listm_frame;
JScrollPane c_sp_frame;

/**
 * c_la1 and c_tf1 are indexed [column][row], with labels in column 0 and text fields in column 1;
 * only rows that hold a text field have a non-null c_tf1[1][row], and row 8 holds the pair of flip
 * check boxes instead.
 */
JLabel [][]c_la1;
JLabel c_la_anime_list;
    JLabel c_la_frame_list;
JTextField [][]c_tf1;
JCheckBox []c_check1;
JComboBox c_cb1;
JButton c_bu_teishi;
JButton c_bu_saisei;
JButton c_bu_slowsaisei;
JButton c_bu_set_chip_code;
/**
 * Index 0 adds, 1 deletes, 2 moves up and 3 moves down, matching the menu items they share
 * branches with in actionPerformed.
 */
Button []c_bu_anime=new Button[4];
Button []c_bu_frame=new Button[4];

/**
 * Built from the window in application mode and from the applet in applet mode; parseAloeAnimeXML
 * loads images through it with a File or a path string to match.
 */
GameFileLoader gfl;

AMainWindowCanvas gc;
public ATagDataBase tdb;
public AloeAnime aloe;
public APartsWindow winParts;
public AToolOptionWindow winToolOption;
public TextViewerIn winTextIn;
public TextViewerOut winTextOut;

/**
 * Runs this window's run() loop; started once at the end of initLoad.
 */
Thread th=null;

//基本情報
String default_anime_path;

/**
 * 1 for the desktop application and 2 when embedded in an applet; it selects file dialogs or text
 * windows, file or codebase loading, and exit or hide on close.
 */
int system_mode=1;
    Applet ap=null;

    int score=0;

    /**
     * Selected anime and frame indexes, shared with the drawing thread; they drop to -1 for a
     * moment while a list model is cleared, which is why the repaint and selection code checks for
     * negatives.
     */
    int client_anime=0;
    int client_frame=0;
    /**
     * 0 means stopped, 10 and 11 mean normal and slow play just requested by setAnimePlay, and
     * run() turns them into 20 and 21 after recording play_start_time.
     */
    int play_mode=0;
    /**
     * Anime being played and the clock time its cycle began; run() restarts the clock when
     * client_anime differs from play_anime_id.
     */
    int play_anime_id=0;
long play_start_time;

    /**
     * Scratch state for the transformed drawing path in run(); effect_g is created and disposed on
     * each pass that needs it.
     */
    Graphics2D effect_g;
    AlphaComposite ac;

public String title_str="Aloe";

/**
 * backcolor goes to both canvases, grid_color draws the axes and chip outline, cursor_color the
 * status text; the tool option window can replace those three, and setDefaultValueFromTDB replaces
 * yohaku_color with the window background.
 */
public Color backcolor=new Color(0,96,32);
public Color grid_color=new Color(0,224,64);
public Color yohaku_color=new Color(128,128,128);
public Color cursor_color=new Color(255,255,255);

/**
 * Read by run() on every pass and flipped by the grid menu item.
 */
public boolean grid_visible=true;

/**
 * Up to 20 chip images, indexed by each frame's chip_image_code. ci_count is how many slots are in
 * use, kept from 1 to ci.length by initLoad and parseAloeAnimeXML; client_ci is the slot the parts
 * button assigns; ci_filename[i] is written as image_path for slot i.
 */
public ChipImage []ci=new ChipImage[20];
public int client_ci=0;
public int ci_count=1;
public String []ci_filename=new String[20];
/**
 * file_hensyuu is the overwrite-save target, null until an open or save-as succeeds; hensyuu_f is
 * set by edits and cleared after a successful load or save, and it decides whether closing asks to
 * save.
 */
public File file_hensyuu=null;
public boolean hensyuu_f=false;

/**
 * Last imported or exported file; file_export_con is 1 once it is valid, and only then is it
 * preselected in the export dialog.
 */
public File file_export=null;
public int file_export_con=0;

/**
 * Becomes true the first time the parts window is shown and is not reset in this class; the
 * set-parts button refuses to act before that.
 */
public boolean parts_hf=false;

/**
 * Clipboard for frame settings: the copy item fills it and paste writes it back; paste stays
 * disabled until the first copy.
 */
public AloeFrame1 cb_frame1=new AloeFrame1();
public boolean harituke_kf=false;

//  以下処理本体。

    /**
     * コンストラクタ。(アプリケーションモード)
     */
    public AMainWindow(){
// Application mode: tdb is created before initLoad because setDefaultValueFromTDB reads it.
system_mode=1;
gfl=new GameFileLoader(this);
tdb=new ATagDataBase();
initLoad();
}

    /**
     * コンストラクタ。(アプレットモード)
     */
public AMainWindow(Applet c1){
        // Applet mode: values from the applet go into tdb before initLoad, so a default animation
        // path can come from them.
        system_mode=2;
ap=c1;
gfl=new GameFileLoader(ap);
tdb=new ATagDataBase();
tdb.setValueFromHTML(ap);
initLoad();
}

  /**
   * 初期読み込み。
   */
public void initLoad(){
//　画像をクリア
  for(int i=0;i<ci.length;i++){
    // Empties every image slot and its file name so startup begins with no images.
    ci[i]=null;
    ci_filename[i]=null;
  }
  // Slot 0 is counted even while empty, the same starting state the new-document branch of
  // actionPerformed restores.
  client_ci=0;
  ci_count=1;

  // Runs before the window is built, so default_anime_path is ready for the load at the end of
  // initLoad.
  setDefaultValueFromTDB();

  //　基本ウィンドウの設定。
  setTitle(title_str);
  setResizable(true);
  // Closing is left to windowClosing, which asks about unsaved edits in application mode and only
  // hides the windows in applet mode.
  setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
  setLocationByPlatform(true);

  setSize(640,600);

  // Order matters here: the model and components exist before the parts, option and text windows
  // are made from this window, and all of them exist before the default file is parsed, because
  // parseAloeAnimeXML writes into winParts.
  aloe=new AloeAnime();
  makeComponent();
  winParts=new APartsWindow(this);
  winToolOption=new AToolOptionWindow(this);
  winTextIn=new TextViewerIn(this);
  winTextOut=new TextViewerOut(this);

  // 既定のアニメを読み込み。
  if(default_anime_path!=null&&default_anime_path.length()>=5){
// Reached only for a path of five or more characters; desktop mode opens it as a file and applet
// mode resolves it against the codebase. A failed load shows a message and keeps the empty model.
if(system_mode==1){
loadAloeAnimeXML(new File(default_anime_path));
} else{
loadAloeAnimeXMLOnApplet(default_anime_path);
}
}

   // Started last so the drawing loop finds aloe, gc and winParts already set; the loop has no
   // exit and runs for the life of the process.
   th=new Thread(this);
   th.start();

  }

    /**
     * デフォルト値の読み込み。
     */
public void setDefaultValueFromTDB(){
   // Reads startup settings; initLoad calls it before any animation is loaded.
   String nst;

//余白色はウィンドウの背景色。
   yohaku_color=getBackground();

  //　既定アニメパス
  default_anime_path=null;
  // Values shorter than five characters are ignored and leave the path null, so initLoad skips
  // loading; a name such as "a.xml", exactly five characters, is kept.
  nst=tdb.getValue("default_anime_path");
    if(nst!=null&&nst.length()>=5){
    default_anime_path=nst;
  }

  }

  /**
   * Builds every component, lays out the panels and registers this window as listener; it runs
   * once from initLoad, before the drawing thread starts.
   */
  void makeComponent(){
  // Preview canvas of 384 by 384 pixels, filled with backcolor once before anything is drawn on
  // it.
  gc=new AMainWindowCanvas(384,384,this);
    gc.setBackcolor(backcolor);
    gc.fillAll();

  Container cp=getContentPane();
    cp.setLayout(new BorderLayout());

c_pa_list_table=new JPanel();
    c_pa_list_table.setLayout(new GridLayout(1,2));
    c_pa_anime_list=new JPanel();
    c_pa_anime_list.setLayout(new BorderLayout());
    c_pa_frame_list=new JPanel();
    c_pa_frame_list.setLayout(new BorderLayout());
    c_pa_anime_button=new JPanel();
    c_pa_anime_button.setLayout(new GridLayout(1,4));
    c_pa_frame_button=new JPanel();
    c_pa_frame_button.setLayout(new GridLayout(1,4));
    c_pa_gc=new JPanel();
    c_pa_gc.setLayout(new BorderLayout());
    c_pa_saisei=new JPanel();
    c_pa_saisei.setLayout(new GridLayout(1,3));
      c_pa_all=new JPanel();
      c_pa_all.setLayout(new GridLayout(1,2));
      c_pa_settei=new JPanel();
    // 19 rows by 2 columns; cells fill left to right in add order, so the order of the add calls
    // below, not the row index used in c_la1, decides where each field appears.
    c_pa_settei.setLayout(new GridLayout(19,2));
    c_pa_left=new JPanel();
    c_pa_left.setLayout(new GridLayout(2,1));

    //　メニュー部品
c_mb = new JMenuBar();
    c_m_file=new JMenu("ファイル(F)");
    c_m_file.setMnemonic(KeyEvent.VK_F);
    c_mi_shinki=new JMenuItem("新規作成(N)");
        c_mi_shinki.setMnemonic(KeyEvent.VK_N);
        c_mi_shinki.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
    c_mi_load=new JMenuItem("開く(O)");
        c_mi_load.setMnemonic(KeyEvent.VK_O);
        c_mi_load.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
    c_mi_uwagaki=new JMenuItem("上書き保存(S)");
        c_mi_uwagaki.setMnemonic(KeyEvent.VK_S);
        c_mi_uwagaki.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        // Disabled until a file is known: the open and save-as branches enable it once
        // file_hensyuu is set, and the new-document branch disables it again.
        c_mi_uwagaki.setEnabled(false);
    c_mi_save=new JMenuItem("名前を付けて保存(A)");
        c_mi_save.setMnemonic(KeyEvent.VK_A);
    c_m_import=new JMenu("インポート(I)");
    c_m_import.setMnemonic(KeyEvent.VK_I);
    c_mi_import_axml=new JMenuItem("Aloe Anime XML 読み込み");
    c_m_export=new JMenu("エクスポート(E)");
    c_m_export.setMnemonic(KeyEvent.VK_E);
c_mi_export_axml=new JMenuItem("Aloe Anime XML 書き出し");
    c_mi_export_axml.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.CTRL_MASK));
    c_mi_end=new JMenuItem("終了(X)");
        c_mi_end.setMnemonic(KeyEvent.VK_X);
    c_m_anime=new JMenu("アニメ(N)");
    c_m_anime.setMnemonic(KeyEvent.VK_N);
    c_mi_a_tuika=new JMenuItem("新規アニメの追加(A)");
        c_mi_a_tuika.setMnemonic(KeyEvent.VK_A);
    c_mi_a_sakujo=new JMenuItem("アニメの削除(D)");
        c_mi_a_sakujo.setMnemonic(KeyEvent.VK_D);
    c_mi_a_up=new JMenuItem("上へ移動(U)");
        c_mi_a_up.setMnemonic(KeyEvent.VK_U);
    c_mi_a_down=new JMenuItem("下へ移動(L)");
        c_mi_a_down.setMnemonic(KeyEvent.VK_L);
    // A check-box item stored in a JMenuItem field; actionPerformed reads its isSelected state and
    // setAnimePlay sets the check so it follows play_mode.
    c_mi_a_play=new JCheckBoxMenuItem("アニメの再生(S)");
        c_mi_a_play.setMnemonic(KeyEvent.VK_S);
        c_mi_a_play.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0));
    c_m_frame=new JMenu("フレーム(R)");
    c_m_frame.setMnemonic(KeyEvent.VK_R);
    c_mi_f_tuika=new JMenuItem("新規フレームの追加(A)");
        c_mi_f_tuika.setMnemonic(KeyEvent.VK_A);
    c_mi_f_sakujo=new JMenuItem("フレームの削除(D)");
        c_mi_f_sakujo.setMnemonic(KeyEvent.VK_D);
    c_mi_f_up=new JMenuItem("上へ移動(U)");
        c_mi_f_up.setMnemonic(KeyEvent.VK_U);
    c_mi_f_down=new JMenuItem("下へ移動(L)");
        c_mi_f_down.setMnemonic(KeyEvent.VK_L);
    c_mi_f_copy=new JMenuItem("フレーム設定のコピー(C)");
        c_mi_f_copy.setMnemonic(KeyEvent.VK_C);
        c_mi_f_copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
    c_mi_f_harituke=new JMenuItem("フレーム設定の貼り付け(P)");
        c_mi_f_harituke.setMnemonic(KeyEvent.VK_P);
        c_mi_f_harituke.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        // Paste stays disabled until the copy branch fills cb_frame1 and turns it on.
        c_mi_f_harituke.setEnabled(false);
    c_m_view=new JMenu("表示(V)");
    c_m_view.setMnemonic(KeyEvent.VK_V);
    c_mi_parts=new JCheckBoxMenuItem("パーツウィンドウ(P)");
        c_mi_parts.setMnemonic(KeyEvent.VK_P);
        c_mi_parts.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
    c_mi_grid=new JCheckBoxMenuItem("グリッドの表示(G)");
        c_mi_grid.setMnemonic(KeyEvent.VK_G);
        c_mi_grid.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
    // The check mark starts in step with grid_visible; the grid branch of actionPerformed keeps
    // the two together afterwards.
    if(grid_visible==true){
      c_mi_grid.setSelected(true);
    }
    c_m_tool=new JMenu("ツール(T)");
    c_m_tool.setMnemonic(KeyEvent.VK_T);
    c_mi_tool_option=new JMenuItem("ツールオプション(O)");
        c_mi_tool_option.setMnemonic(KeyEvent.VK_O);
    c_m_help=new JMenu("ヘルプ(H)");
    c_m_help.setMnemonic(KeyEvent.VK_H);
    c_mi_version=new JMenuItem("バージョン情報(A)");
        c_mi_version.setMnemonic(KeyEvent.VK_A);

    //　主要部品
    listm_anime=new DefaultListModel<Object>();
    // Each list allows a single selection and starts with one placeholder row selected at index 0,
    // matching client_anime and client_frame; the selection listeners are added later, so this
    // setup fires no valueChanged.
    c_list_anime=new JList<Object>(listm_anime);
    c_list_anime.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    c_sp_anime=new JScrollPane();
    c_sp_anime.getViewport().setView(c_list_anime);
    listm_anime.addElement("Anime0");
    c_list_anime.setSelectedIndex(0);

    listm_frame=new DefaultListModel<Object>();
    c_list_frame=new JList<Object>(listm_frame);
    c_list_frame.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    c_sp_frame=new JScrollPane();
    c_sp_frame.getViewport().setView(c_list_frame);
    listm_frame.addElement("Frame0");
    c_list_frame.setSelectedIndex(0);

    c_la_anime_list=new JLabel("アニメリスト");
    c_la_frame_list=new JLabel("フレームリスト");

    // Two columns of 19 rows, not all filled: c_tf1[1][2], for example, stays null because row 2
    // holds the loop combo box.
    c_la1=new JLabel[2][19];
    c_tf1=new JTextField[2][19];

    c_la1[0][0]=new JLabel("アニメの名前");
    c_tf1[1][0]=new JTextField("Anime0");
    c_pa_settei.add(c_la1[0][0]);
    c_pa_settei.add(c_tf1[1][0]);

    c_la1[0][1]=new JLabel("アニメ番号");
    c_tf1[1][1]=new JTextField("0");
    c_pa_settei.add(c_la1[0][1]);
    c_pa_settei.add(c_tf1[1][1]);
    // Rows 1, 4, 5 and 6 are read-only: repaintSettei and the set-parts button fill them, and no
    // handler branch reads them back.
    c_tf1[1][1].setEditable(false);

    c_la1[0][2]=new JLabel("ループ再生");
    // Index 0 means loop on and index 1 loop off; the c_cb1 branch of actionPerformed and
    // repaintSettei both use this mapping.
    c_cb1=new JComboBox<Object>();
    c_cb1.addItem("する");
    c_cb1.addItem("しない");
    c_pa_settei.add(c_la1[0][2]);
    c_pa_settei.add(c_cb1);

    // Empty label pair that serves as a spacer row in the grid.
    c_la1[0][3]=new JLabel("");
    c_la1[1][3]=new JLabel("");
    c_pa_settei.add(c_la1[0][3]);
    c_pa_settei.add(c_la1[1][3]);

    c_la1[0][4]=new JLabel("フレーム番号");
    c_tf1[1][4]=new JTextField("0");
    c_pa_settei.add(c_la1[0][4]);
    c_pa_settei.add(c_tf1[1][4]);
    c_tf1[1][4].setEditable(false);

    c_la1[0][5]=new JLabel("画像番号");
    c_tf1[1][5]=new JTextField("0");
    c_pa_settei.add(c_la1[0][5]);
    c_pa_settei.add(c_tf1[1][5]);
    c_tf1[1][5].setEditable(false);

    c_la1[0][6]=new JLabel("パーツ番号");
    c_tf1[1][6]=new JTextField("0");
    c_pa_settei.add(c_la1[0][6]);
    c_pa_settei.add(c_tf1[1][6]);
    c_tf1[1][6].setEditable(false);

    c_la1[0][7]=new JLabel("表示時間(ms)");
    c_tf1[1][7]=new JTextField("200");
    c_pa_settei.add(c_la1[0][7]);
    c_pa_settei.add(c_tf1[1][7]);

    // Row 8 holds the two flip boxes: index 0 drives h_reverse and index 1 v_reverse of the
    // selected frame.
    c_check1=new JCheckBox[2];
    c_check1[0]=new JCheckBox("左右反転");
    c_check1[1]=new JCheckBox("上下反転");
    c_pa_settei.add(c_check1[0]);
    c_pa_settei.add(c_check1[1]);

    c_la1[0][9]=new JLabel("Ｘ座標補正値");
    c_tf1[1][9]=new JTextField("0");
    c_pa_settei.add(c_la1[0][9]);
    c_pa_settei.add(c_tf1[1][9]);

    c_la1[0][10]=new JLabel("Ｙ座標補正値");
    c_tf1[1][10]=new JTextField("0");
    c_pa_settei.add(c_la1[0][10]);
    c_pa_settei.add(c_tf1[1][10]);

    c_la1[0][11]=new JLabel("");
    c_la1[1][11]=new JLabel("");
    c_pa_settei.add(c_la1[0][11]);
    c_pa_settei.add(c_la1[1][11]);

// Row 17 is added here, after the row 11 spacer, so the transparency field appears above the
// rotation field in the grid despite its higher index.
c_la1[0][17]=new JLabel("透明度(%)");
    c_tf1[1][17]=new JTextField("100");
    c_pa_settei.add(c_la1[0][17]);
    c_pa_settei.add(c_tf1[1][17]);

    c_la1[0][12]=new JLabel("回転する角度(0～359)");
    c_tf1[1][12]=new JTextField("0");
    c_pa_settei.add(c_la1[0][12]);
    c_pa_settei.add(c_tf1[1][12]);

    c_la1[0][13]=new JLabel("画像の原点Ｘ座標");
    c_tf1[1][13]=new JTextField("0");
    c_pa_settei.add(c_la1[0][13]);
    c_pa_settei.add(c_tf1[1][13]);

    c_la1[0][14]=new JLabel("画像の原点Ｙ座標");
    c_tf1[1][14]=new JTextField("0");
    c_pa_settei.add(c_la1[0][14]);
    c_pa_settei.add(c_tf1[1][14]);

    c_la1[0][15]=new JLabel("拡大率Ｘ方向(%)");
    c_tf1[1][15]=new JTextField("100");
    c_pa_settei.add(c_la1[0][15]);
    c_pa_settei.add(c_tf1[1][15]);

    c_la1[0][16]=new JLabel("拡大率Ｙ方向(%)");
    c_tf1[1][16]=new JTextField("100");
    c_pa_settei.add(c_la1[0][16]);
    c_pa_settei.add(c_tf1[1][16]);

    // Row 18 pairs an empty label with the set-parts button to complete the nineteenth grid row.
    c_la1[0][18]=new JLabel("");

    c_bu_teishi=new JButton("停止");
    c_bu_saisei=new JButton("再生");
    c_bu_slowsaisei=new JButton("スロー再生");

    c_bu_set_chip_code=new JButton("パーツをセット");

    c_pa_settei.add(c_la1[0][18]);
    c_pa_settei.add(c_bu_set_chip_code);


    // Plain AWT buttons; actionPerformed treats each one like its menu counterpart.
    c_bu_anime[0]=new Button("＋");
    c_bu_anime[1]=new Button("－");
    c_bu_anime[2]=new Button("↑");
    c_bu_anime[3]=new Button("↓");

    c_bu_frame[0]=new Button("＋");
    c_bu_frame[1]=new Button("－");
    c_bu_frame[2]=new Button("↑");
    c_bu_frame[3]=new Button("↓");

//コンポーネントの配置。
    //　メニューの追加。
    c_m_file.add(c_mi_shinki);
    c_m_file.add(c_mi_load);
c_m_file.add(c_mi_uwagaki);
c_m_file.add(c_mi_save);
    c_m_file.addSeparator();
    c_m_import.add(c_mi_import_axml);
    c_m_export.add(c_mi_export_axml);
    c_m_file.add(c_m_import);
    c_m_file.add(c_m_export);
    c_m_file.addSeparator();
    c_m_file.add(c_mi_end);
    c_m_anime.add(c_mi_a_tuika);
    c_m_anime.add(c_mi_a_sakujo);
c_m_anime.addSeparator();
    c_m_anime.add(c_mi_a_up);
    c_m_anime.add(c_mi_a_down);
c_m_anime.addSeparator();
    c_m_anime.add(c_mi_a_play);
    c_m_frame.add(c_mi_f_tuika);
    c_m_frame.add(c_mi_f_sakujo);
c_m_frame.addSeparator();
    c_m_frame.add(c_mi_f_copy);
    c_m_frame.add(c_mi_f_harituke);
c_m_frame.addSeparator();
    c_m_frame.add(c_mi_f_up);
    c_m_frame.add(c_mi_f_down);
    c_m_view.add(c_mi_parts);
c_m_view.addSeparator();
    c_m_view.add(c_mi_grid);
    c_m_tool.add(c_mi_tool_option);
    c_m_help.add(c_mi_version);
    c_mb.add(c_m_file);
    c_mb.add(c_m_anime);
    c_mb.add(c_m_frame);
    c_mb.add(c_m_view);
    c_mb.add(c_m_tool);
    c_mb.add(c_m_help);
    setJMenuBar(c_mb);

  //　パネル構造の構築。
  c_pa_anime_list.add(c_sp_anime,"Center");
  c_pa_anime_list.add(c_la_anime_list,"North");
  c_pa_frame_list.add(c_sp_frame,"Center");
  c_pa_frame_list.add(c_la_frame_list,"North");

  c_pa_anime_button.add(c_bu_anime[0]);
  c_pa_anime_button.add(c_bu_anime[1]);
  c_pa_anime_button.add(c_bu_anime[2]);
  c_pa_anime_button.add(c_bu_anime[3]);
  c_pa_anime_list.add(c_pa_anime_button,"South");

  c_pa_frame_button.add(c_bu_frame[0]);
  c_pa_frame_button.add(c_bu_frame[1]);
  c_pa_frame_button.add(c_bu_frame[2]);
  c_pa_frame_button.add(c_bu_frame[3]);
  c_pa_frame_list.add(c_pa_frame_button,"South");

  c_pa_list_table.add(c_pa_anime_list);
  c_pa_list_table.add(c_pa_frame_list);

  c_pa_gc.add(gc,"Center");
    c_pa_saisei.add(c_bu_teishi);
    c_pa_saisei.add(c_bu_saisei);
    c_pa_saisei.add(c_bu_slowsaisei);
  c_pa_gc.add(c_pa_saisei,"South");
  c_pa_left.add(c_pa_gc);
c_pa_left.add(c_pa_list_table);
c_pa_all.add(c_pa_left);
      c_pa_all.add(c_pa_settei);
    cp.add(c_pa_all,"Center");

    //　リスナーの設定。
    addWindowListener(this);

    // Registered only after the initial selections are set, so valueChanged first runs on a real
    // selection change.
    c_list_anime.addListSelectionListener(this);
    c_list_frame.addListSelectionListener(this);

    c_mi_shinki.addActionListener(this);
    c_mi_load.addActionListener(this);
    c_mi_uwagaki.addActionListener(this);
    c_mi_save.addActionListener(this);
c_mi_import_axml.addActionListener(this);
c_mi_export_axml.addActionListener(this);
c_mi_end.addActionListener(this);
    c_mi_a_tuika.addActionListener(this);
    c_mi_a_sakujo.addActionListener(this);
    c_mi_a_up.addActionListener(this);
    c_mi_a_down.addActionListener(this);
    c_mi_a_play.addActionListener(this);
    c_mi_f_tuika.addActionListener(this);
    c_mi_f_sakujo.addActionListener(this);
    c_mi_f_up.addActionListener(this);
    c_mi_f_down.addActionListener(this);
c_mi_f_copy.addActionListener(this);
    c_mi_f_harituke.addActionListener(this);
    c_mi_parts.addActionListener(this);
    c_mi_grid.addActionListener(this);
    c_mi_tool_option.addActionListener(this);
    c_mi_version.addActionListener(this);
    c_bu_set_chip_code.addActionListener(this);

    c_bu_teishi.addActionListener(this);
    c_bu_saisei.addActionListener(this);
    c_bu_slowsaisei.addActionListener(this);

    // Enter in a field fires actionPerformed and leaving it fires focusLost; both apply the same
    // clamp and write, so a value is committed either way, and a repeat with the same text changes
    // nothing but hensyuu_f.
    c_tf1[1][0].addActionListener(this);
      c_tf1[1][1].addActionListener(this);
      c_tf1[1][4].addActionListener(this);
      c_tf1[1][5].addActionListener(this);
    c_tf1[1][6].addActionListener(this);
      c_tf1[1][7].addActionListener(this);
    c_tf1[1][9].addActionListener(this);
      c_tf1[1][10].addActionListener(this);
c_tf1[1][12].addActionListener(this);
    c_tf1[1][13].addActionListener(this);
    c_tf1[1][14].addActionListener(this);
    c_tf1[1][15].addActionListener(this);
c_tf1[1][16].addActionListener(this);
    c_tf1[1][17].addActionListener(this);

    c_cb1.addActionListener(this);

    c_check1[0].addActionListener(this);
      c_check1[1].addActionListener(this);

    c_bu_anime[0].addActionListener(this);
    c_bu_anime[1].addActionListener(this);
    c_bu_anime[2].addActionListener(this);
    c_bu_anime[3].addActionListener(this);
    c_bu_frame[0].addActionListener(this);
    c_bu_frame[1].addActionListener(this);
    c_bu_frame[2].addActionListener(this);
    c_bu_frame[3].addActionListener(this);

      c_tf1[1][0].addFocusListener(this);
      c_tf1[1][1].addFocusListener(this);
        c_tf1[1][4].addFocusListener(this);
      c_tf1[1][5].addFocusListener(this);
      c_tf1[1][6].addFocusListener(this);
      c_tf1[1][7].addFocusListener(this);
      c_tf1[1][9].addFocusListener(this);
      c_tf1[1][10].addFocusListener(this);
        c_tf1[1][12].addFocusListener(this);
      c_tf1[1][13].addFocusListener(this);
        c_tf1[1][14].addFocusListener(this);
        c_tf1[1][15].addFocusListener(this);
      c_tf1[1][16].addFocusListener(this);
        c_tf1[1][17].addFocusListener(this);
   }

  /**
   * Dispatches on e.getSource() through three separate if-else chains: file and anime items; play
   * and frame items; then copy, paste, view, tools and the panel fields. A branch's condition
   * includes its bounds check, so a click that fails it, such as adding when anime_count equals
   * aloe.anime.length, matches no branch and does nothing.
   */
  @Override
public void actionPerformed(ActionEvent e){
      String nst;
      int n;
      int n2;
      boolean nb;

//.新規作成

      if(e.getSource()==c_mi_shinki){
      // Asks first; any answer but yes leaves the document untouched.
      n=JOptionPane.showConfirmDialog(this,"新規作成しますか？",title_str,JOptionPane.YES_NO_OPTION);
if(n==JOptionPane.YES_OPTION){
//メインウィンドウの編集ファイルの初期化。
client_anime=0;
        client_frame=0;
        // Indexes are zeroed before initAnime so nothing points past the reset model.
        aloe.initAnime();

//本体環境の初期化。
if(system_mode==1){
//本体環境:編集ファイルの初期化。

file_hensyuu=null;
// Application mode only: forgets the edited file, resets the title and disables overwrite until
// the next save-as.
setTitle(title_str);
c_mi_uwagaki.setEnabled(false);

//本体環境:エクスポートファイルの初期化。
file_export=null;
// The export history is dropped too, so the next export dialog starts with no preselected file.
file_export_con=0;

//本体環境:画像を初期化。
int i;
// Clears all 20 image slots; ci_count goes back to 1 so slot 0 stays listed.
for(i=0;i<ci.length;i++){
    ci[i]=null;
    ci_filename[i]=null;
  }
  client_ci=0;
  ci_count=1;

//本体環境:パーツウィンドウの画像を初期化。
for(i=1;i<winParts.fmap_parts.length;i++){
    // Parts maps from index 1 up are dropped; map 0 is kept but loses its image and returns to 32
    // by 32 chips.
    winParts.fmap_parts[i]=null;
}
winParts.fmap_parts[0].chip_ci[0]=null;
winParts.fmap_parts[0].chip_width=32;
  winParts.fmap_parts[0].chip_height=32;
  // Recomputes the parts view and repaints it only when the window is shown.
  winParts.makeViewChipCount();
if(winParts.isVisible()==true){
  winParts.repaintTitleBar();
  winParts.gc.repaint();
}
  // Only the first ci_count image-select items stay visible; with ci_count 1 that is item 0, which
  // is then selected.
  for(i=0;i<winParts.c_mi_gazou_select.length;i++){
    if(i<ci_count){
      winParts.c_mi_gazou_select[i].setVisible(true);
    }
    else{
      winParts.c_mi_gazou_select[i].setVisible(false);
    }
  }
  winParts.c_mi_gazou_select[0].setSelected(true);
  // Image delete turns off with a single slot and image add turns off at the 20-slot limit, the
  // same rule used after open and in parseAloeAnimeXML.
  if(ci_count<=1){
    winParts.c_mi_gazou_sakujo.setEnabled(false);
  }
  if(ci_count>=ci.length){
        winParts.c_mi_gazou_tuika.setEnabled(false);
  }
  else{
        winParts.c_mi_gazou_tuika.setEnabled(true);
  }

//本体環境の初期化終わり。
        }

//変更した表示物を再表示。
repaintFrameList();
      // Both lists are rebuilt from the reset model before the edited flag is cleared.
      repaintAnimeList();

//アニメ全体編集状態を「変更なし」にして、新規完了。
hensyuu_f=false;

}
      }

//.開く

else if(e.getSource()==c_mi_load){
// In applet mode the text input window toggles: a second click hides it; otherwise its text is
// parsed when yes_f is set once setVisible returns.
if(system_mode==2){
            if(winTextIn.isVisible()==true){
              winTextIn.setVisible(false);
            }else{
              winTextIn.setTitle("Aloe Anime XML 読み込み");
              winTextIn.initShow();
              winTextIn.setVisible(true);
              if(winTextIn.yes_f==true){
                nst=winTextIn.getText();
                setAloeAnimeXMLText(nst);
              }
            }
         }else{
          //ファイル選択ダイアログを表示。
JFileChooser fc=new JFileChooser(".");
    // Only .xml and .XML names are offered, and the all-files filter is turned off.
    FileFilter filter1=new FileNameExtensionFilter("Aloe Anime XML (*.xml)","xml","XML");
    fc.addChoosableFileFilter(filter1);
    fc.setAcceptAllFileFilterUsed(false);
    fc.setDialogTitle("開く");
// Cancel or a dialog error ends the handler with nothing changed.
n=fc.showOpenDialog(this);
    if(n!=JFileChooser.APPROVE_OPTION){
      return;
    }
    File file1=fc.getSelectedFile();
    // A typed name that does not exist is reported and ignored.
    if(file1.exists()==false){
      JOptionPane.showMessageDialog(this,file1.getName()+" が存在しません。",title_str,JOptionPane.INFORMATION_MESSAGE);
      return;
    }
          // The file becomes the overwrite target only if parsing succeeded; a failed load leaves
          // the title, target and flag as they were.
          nb=loadAloeAnimeXML(file1);
          if(nb==true){
            //上書き保存ファイル名の変更
            file_hensyuu=file1;
            setTitle(file_hensyuu.getName()+" - "+title_str);
            c_mi_uwagaki.setEnabled(true);
            //ファイルの追加削除ボタン処理
            if(ci_count>=ci.length){
              winParts.c_mi_gazou_tuika.setEnabled(false);
            }
            else{
              winParts.c_mi_gazou_tuika.setEnabled(true);
            }
            if(ci_count<=1){
              winParts.c_mi_gazou_sakujo.setEnabled(false);
            }
            else{
              winParts.c_mi_gazou_sakujo.setEnabled(true);
            }
            //編集なしに戻す
            hensyuu_f=false;
          }
         }
}

//.上書き保存

      else if(e.getSource()==c_mi_uwagaki){
        // Does nothing without a known file; the edited flag is cleared only when the write
        // succeeds.
        if(file_hensyuu!=null){
          nb=saveAloeAnimeXML(file_hensyuu);
          if(nb==true){
            hensyuu_f=false;
          }
        }
      }

//.名前を付けて保存

      else if(e.getSource()==c_mi_save){
      // Applet mode writes no files, so the XML text is shown, selected, in the output window for
      // copying.
      if(system_mode==2){
              nst=getAloeAnimeXMLText();
              winTextOut.setTitle("Aloe Anime XML 書き出し");
              winTextOut.setVisible(true);
              winTextOut.setText(nst);
              winTextOut.selectAll();
         }else{
File file1;
          // Application mode needs an image in slot 0 before writing, since addChipImageElement
          // stops at the first empty slot.
          if(ci[0]==null){
        JOptionPane.showMessageDialog(this,"画像番号 0 に、画像をセットして下さい。",title_str,JOptionPane.INFORMATION_MESSAGE);
          return;
        }
          //ファイル選択ダイアログを表示。
      JFileChooser fc=new JFileChooser(".");
      FileFilter filter1=new FileNameExtensionFilter("Aloe Anime XML (*.xml)","xml","XML");
      fc.addChoosableFileFilter(filter1);
      fc.setAcceptAllFileFilterUsed(false);
      fc.setDialogTitle("名前を付けて保存");
      // The dialog opens on the current file when there is one.
      if(file_hensyuu!=null){
        fc.setSelectedFile(file_hensyuu);
      }
      n=fc.showSaveDialog(this);
      if(n!=JFileChooser.APPROVE_OPTION){
        return;
      }
      file1=fc.getSelectedFile();
      nst=file1.getName();
      // A name with no dot gets .xml added: "walk" becomes "walk.xml", while "walk.v2" is kept as
      // typed.
      if(nst.indexOf(".")<0){
          nst=nst+".xml";
          file1=new File(file1.getParent(),nst);
      }

            nb=saveAloeAnimeXML(file1);
// Only a successful write clears the flag and makes the file the overwrite target.
if(nb==true){
hensyuu_f=false;
//上書き保存ファイル名の変更。
            file_hensyuu=file1;
            setTitle(file_hensyuu.getName()+" - "+title_str);
            c_mi_uwagaki.setEnabled(true);
          }
        }
      }

//.インポート.Aloe Anime XML 読み込み

else if(e.getSource()==c_mi_import_axml){
          // Like open, but in application mode the file becomes the default for export instead of
          // the overwrite target, and the title is left alone.
          if(system_mode==2){
            if(winTextIn.isVisible()==true){
              winTextIn.setVisible(false);
            }else{
              winTextIn.setTitle("Aloe Anime XML 読み込み");
              winTextIn.initShow();
              winTextIn.setVisible(true);
              if(winTextIn.yes_f==true){
                nst=winTextIn.getText();
                setAloeAnimeXMLText(nst);
              }
            }
          } else{
            //ファイル選択ダイアログを表示。
            JFileChooser fc=new JFileChooser(".");
            FileFilter filter1=new FileNameExtensionFilter("Aloe Anime XML (*.xml)","xml","XML");
            fc.addChoosableFileFilter(filter1);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setDialogTitle("Aloe Anime XML 読み込み");
            n=fc.showOpenDialog(this);
            if(n!=JFileChooser.APPROVE_OPTION){
              return;
            }
            File file1=fc.getSelectedFile();
            if(file1.exists()==false){
              JOptionPane.showMessageDialog(this,file1.getName()+" が存在しません。",title_str,JOptionPane.INFORMATION_MESSAGE);
              return;
            }
            nb=loadAloeAnimeXML(file1);
            if(nb==true){
              hensyuu_f=false;
              file_export=file1;
              file_export_con=1;
            }
          }
}

//.エクスポート.Aloe Anime XML 書き出し

else if(e.getSource()==c_mi_export_axml){
          // Mirrors save-as, but remembers its file in file_export rather than file_hensyuu, so
          // the overwrite target is untouched.
          if(system_mode==2){
            nst=getAloeAnimeXMLText();
            winTextOut.setTitle("Aloe Anime XML 書き出し");
            winTextOut.setVisible(true);
            winTextOut.setText(nst);
            winTextOut.selectAll();
          } else{
File file1;
            if(ci[0]==null){
              JOptionPane.showMessageDialog(this,"画像番号 0 に、画像をセットして下さい。",title_str,JOptionPane.INFORMATION_MESSAGE);
              return;
            }
            //ファイル選択ダイアログを表示。
            JFileChooser fc=new JFileChooser(".");
            FileFilter filter1=new FileNameExtensionFilter("Aloe Anime XML (*.xml)","xml","XML");
            fc.addChoosableFileFilter(filter1);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setDialogTitle("Aloe Anime XML 書き出し");
            // The previous import or export file is preselected once file_export_con is 1.
            if(file_export_con==1){
              fc.setSelectedFile(file_export);
            }
            n=fc.showSaveDialog(this);
            if(n!=JFileChooser.APPROVE_OPTION){
              return;
            }
            file1=fc.getSelectedFile();
            nst=file1.getName();
            if(nst.indexOf(".")<0){
              nst=nst+".xml";
              file1=new File(file1.getParent(),nst);
            }
            nb=saveAloeAnimeXML(file1);
            if(nb==true&&system_mode==1){
              hensyuu_f=false;
              file_export=file1;
              file_export_con=1;
            }
          }
}


//終了。

else if(e.getSource()==c_mi_end){
// Application mode ends the process; with unsaved edits it asks yes, no or cancel first.
if(system_mode==1){
if(hensyuu_f==false){
//編集がない場合。

System.exit(0);
} else{
//編集がある場合。

n=JOptionPane.showConfirmDialog(this,"このアニメは保存されていません。保存しますか？",title_str,JOptionPane.YES_NO_CANCEL_OPTION);
// Cancel keeps the window open; yes saves to the known file or asks for one, and exits only if
// that save succeeds, so a failed or cancelled save keeps the work.
if(n==JOptionPane.CANCEL_OPTION){
return;
} else if(n==JOptionPane.YES_OPTION){
if(file_hensyuu!=null){
nb=saveAloeAnimeXML(file_hensyuu);
if(nb==true) System.exit(0);
} else{
// Saving without a file still needs an image in slot 0, the same rule as save-as.
if(ci[0]==null){
//画像が無い場合。

JOptionPane.showMessageDialog(this,"画像番号 0 に、画像をセットして下さい。",title_str,JOptionPane.INFORMATION_MESSAGE);
return;
} else{
//画像がある場合。
//ファイル選択ダイアログを表示。

JFileChooser fc=new JFileChooser(".");
FileFilter filter1=new FileNameExtensionFilter("Aloe Anime XML (*.xml)","xml","XML");
fc.addChoosableFileFilter(filter1);
fc.setAcceptAllFileFilterUsed(false);
fc.setDialogTitle("名前を付けて保存");
if(file_hensyuu!=null){
fc.setSelectedFile(file_hensyuu);
}
n=fc.showSaveDialog(this);
if(n!=JFileChooser.APPROVE_OPTION){
return;
}
File file1=fc.getSelectedFile();
nst=file1.getName();
// Same no-dot rule as save-as: ".xml" is added to bare names.
if(nst.indexOf(".")<0){
nst=nst+".xml";
file1=new File(file1.getParent(),nst);
}
nb=saveAloeAnimeXML(file1);
if(nb==true) System.exit(0);

}
}
} else if(n==JOptionPane.NO_OPTION){
// No discards the edits and exits.
System.exit(0);
}
}
} else{

// Applet mode does not end the process; this window and its helper windows are hidden instead.
winParts.setVisible(false);
winTextOut.setVisible(false);
c_mi_parts.setSelected(false);

setVisible(false);
}
}

//アニメの追加・削除・移動

   else if((e.getSource()==c_mi_a_tuika||e.getSource()==c_bu_anime[0])&&aloe.anime_count<aloe.anime.length){
     //アニメの追加
     if(client_anime==aloe.anime_count-1){
       //自動命名でアニメを追加
       nst="Anime"+aloe.anime_count;
       // Picks a free name: with anime_count 3 it tries Anime3, and if that is taken tries
       // Anime3-1, Anime3-2 and so on up to Anime3-4, rebuilding the prefix after each taken
       // candidate.
       if(aloe.checkAnimeName(nst)==true){
         nst=nst+"-";
         for(int i1=1;i1<=aloe.anime_count+1;i1++){
           nst=nst+Integer.toString(i1);
           if(aloe.checkAnimeName(nst)==false){
             break;
           }
           else{
             nst="Anime"+aloe.anime_count;
             nst=nst+"-";
           }
         }
       }
       nst=nst+" を、追加しますか？";
       n=JOptionPane.showConfirmDialog(this,nst,title_str,JOptionPane.YES_NO_OPTION);
       if(n==JOptionPane.YES_OPTION){
         // The same name is worked out again after the answer; the model does not change in
         // between, so it matches the prompt.
         nst="Anime"+aloe.anime_count;
         if(aloe.checkAnimeName(nst)==true){
           nst=nst+"-";
           for(int i1=1;i1<=aloe.anime_count+1;i1++){
             nst=nst+Integer.toString(i1);
             if(aloe.checkAnimeName(nst)==false){
               break;
             }
             else{
               nst="Anime"+aloe.anime_count;
               nst=nst+"-";
             }
           }
         }
         // On success the new last anime is selected; setSelectedIndex fires valueChanged, which
         // resets client_frame and rebuilds the frame list for that anime.
         nb=aloe.addAnime(nst);
         if(nb==true){
           hensyuu_f=true;
           client_frame=0;
           repaintFrameList();
           listm_anime.addElement(aloe.anime[aloe.anime_count-1].name);
           client_anime=aloe.anime_count-1;
           c_list_anime.setSelectedIndex(client_anime);
           c_list_anime.ensureIndexIsVisible(client_anime);
           repaintSettei();
         }
       }
     }
     else{
       //クライアント追加
       nst="Anime"+client_anime;
       // Adding at the selected position bases the name on that index: with index 1 selected and
       // Anime1 already present, the prompt offers Anime1-1.
       if(aloe.checkAnimeName(nst)==true){
         nst=nst+"-";
         for(int i1=1;i1<=aloe.anime_count+1;i1++){
           nst=nst+Integer.toString(i1);
           if(aloe.checkAnimeName(nst)==false){
             break;
           }
           else{
             nst="Anime"+client_anime;
             nst=nst+"-";
           }
         }
       }
       n=JOptionPane.showConfirmDialog(this,nst+" を、追加しますか？",title_str,JOptionPane.YES_NO_OPTION);
       if(n==JOptionPane.YES_OPTION){
         // After the two-argument addAnime, the whole list is rebuilt from aloe.anime so its order
         // matches the model.
         nb=aloe.addAnime(nst,client_anime);
         if(nb==true){
           hensyuu_f=true;
           client_frame=0;
           n2=client_anime;
           // clear() empties the selection and fires valueChanged, which sets client_anime to -1;
           // n2 keeps the index so it can be restored before reselecting.
           listm_anime.clear();
           for(int i1=0;i1<aloe.anime_count;i1++){
             listm_anime.addElement(aloe.anime[i1].name);
           }
           client_anime=n2;
           c_list_anime.setSelectedIndex(client_anime);
           c_list_anime.ensureIndexIsVisible(client_anime);
           repaintSettei();
         }
       }
     }
   }
   else if((e.getSource()==c_mi_a_sakujo||e.getSource()==c_bu_anime[1])&&aloe.anime_count>1){
     //アニメの削除
     nst=aloe.anime[client_anime].name;
     // The branch condition needs more than one anime, so the only remaining anime cannot be
     // deleted.
     nst=nst+" を、削除しますか？";
     n=JOptionPane.showConfirmDialog(this,nst,title_str,JOptionPane.YES_NO_OPTION);
     if(n==JOptionPane.YES_OPTION){
       hensyuu_f=true;
       n=client_anime;
       // Removing the last entry moves the selection up one: with 3 animes, deleting index 2
       // selects index 1.
       if(client_anime>=aloe.anime_count-1){
         client_anime=aloe.anime_count-2;
       }
       aloe.deleteAnime(n);
       n2=client_anime;
       // Removing the row can fire valueChanged and rewrite client_anime, so the chosen index is
       // restored from n2 around the reselect.
       listm_anime.remove(n);
       client_anime=n2;
       c_list_anime.setSelectedIndex(client_anime);
       c_list_anime.ensureIndexIsVisible(client_anime);
       client_anime=n2;
       repaintSettei();
     }
   }
   else if((e.getSource()==c_mi_a_up||e.getSource()==c_bu_anime[2])&&client_anime>=1){
     //アニメの上へ移動
     aloe.changeAnime(client_anime,client_anime-1);
     // Allowed from index 1 up; the selection follows the moved anime to its new index, and
     // reselecting fires valueChanged, which sets client_frame back to 0.
     client_anime=client_anime-1;
     n2=client_anime;
     listm_anime.clear();
     for(int i1=0;i1<aloe.anime_count;i1++){
       listm_anime.addElement(aloe.anime[i1].name);
     }
     client_anime=n2;
     c_list_anime.setSelectedIndex(client_anime);
     c_list_anime.ensureIndexIsVisible(client_anime);
     repaintSettei();
   }
   else if((e.getSource()==c_mi_a_down||e.getSource()==c_bu_anime[3])&&client_anime<aloe.anime_count-1){
     //アニメの下へ移動
     aloe.changeAnime(client_anime,client_anime+1);
     // Allowed up to the second-to-last index and handled like the move up.
     client_anime=client_anime+1;
     n2=client_anime;
     listm_anime.clear();
     for(int i1=0;i1<aloe.anime_count;i1++){
       listm_anime.addElement(aloe.anime[i1].name);
     }
     client_anime=n2;
     c_list_anime.setSelectedIndex(client_anime);
     c_list_anime.ensureIndexIsVisible(client_anime);
     repaintSettei();
   }

//.アニメ再生,ボタン

   if(e.getSource()==c_mi_a_play){
     // Starts a separate chain: the check item has already toggled itself, and setAnimePlay may
     // clear it again for a single-frame anime without looping.
     if(c_mi_a_play.isSelected()==true){
       setAnimePlay(1);
     }else{
       setAnimePlay(0);
     }
   }

//フレームの追加・削除・移動

   else if((e.getSource()==c_mi_f_tuika||e.getSource()==c_bu_frame[0])&&aloe.anime[client_anime].frame_count<aloe.anime[client_anime].frame.length-1){
     //フレームの追加
     if(client_frame==aloe.anime[client_anime].frame_count-1){
       //終端フレームの追加
       nst="Frame"+aloe.anime[client_anime].frame_count;
       // Allowed while frame_count is below frame.length - 1. With the last frame selected, a
       // frame is appended and selected: with frame_count 3 and frame 2 selected, the prompt names
       // Frame3.
       nst=nst+" を、追加しますか？";
       n=JOptionPane.showConfirmDialog(this,nst,title_str,JOptionPane.YES_NO_OPTION);
       if(n==JOptionPane.YES_OPTION){
         aloe.addFrame(client_anime);
         hensyuu_f=true;
         client_frame=aloe.anime[client_anime].frame_count-1;
         repaintFrameList();
         repaintSettei();
       }
     }
     else{
       //クライアントフレームの位置にフレームを追加。
       nst="Frame"+client_frame;
       // Otherwise a frame is added at the selected index, and the prompt names it after that
       // index.
       nst=nst+" を、追加しますか？";
       n=JOptionPane.showConfirmDialog(this,nst,title_str,JOptionPane.YES_NO_OPTION);
       if(n==JOptionPane.YES_OPTION){
         aloe.addFrame(client_anime,client_frame);
         hensyuu_f=true;
         repaintFrameList();
         repaintSettei();
       }
     }
   }
   else if((e.getSource()==c_mi_f_sakujo||e.getSource()==c_bu_frame[1])&&aloe.anime[client_anime].frame_count>1){
     //フレームの削除
     nst=aloe.anime[client_anime].frame[client_frame].name;
     // The branch condition needs frame_count above 1, so the only frame of an anime cannot be
     // deleted.
     nst=nst+" を、削除しますか？";
     n=JOptionPane.showConfirmDialog(this,nst,title_str,JOptionPane.YES_NO_OPTION);
     if(n==JOptionPane.YES_OPTION){
       n=client_frame;
       // Deleting the last frame moves the selection up one: with 5 frames, deleting frame 4
       // selects frame 3.
       if(client_frame>=aloe.anime[client_anime].frame_count-1){
         client_frame=aloe.anime[client_anime].frame_count-2;
       }
       aloe.deleteFrame(client_anime,n);
       hensyuu_f=true;
       repaintFrameList();
       repaintSettei();
     }
   }
   else if((e.getSource()==c_mi_f_up||e.getSource()==c_bu_frame[2])&&client_frame>=1){
     //フレームの上へ移動
     aloe.changeFrame(client_anime,client_frame,client_frame-1);
     // The selection stays on the moved frame; repaintFrameList restores client_frame after its
     // clear() resets it through valueChanged.
     client_frame=client_frame-1;
     repaintFrameList();
     repaintSettei();
   }
   else if((e.getSource()==c_mi_f_down||e.getSource()==c_bu_frame[3])&&client_frame<aloe.anime[client_anime].frame_count-1){
     //フレームの下へ移動
     aloe.changeFrame(client_anime,client_frame,client_frame+1);
     client_frame=client_frame+1;
     repaintFrameList();
     repaintSettei();
   }
//.フレームの設定のコピー

if(e.getSource()==c_mi_f_copy){
    // Copies the thirteen drawing and timing fields of the selected frame into cb_frame1; the
    // frame's name is not copied.
    cb_frame1.chip_image_code=aloe.anime[client_anime].frame[client_frame].chip_image_code;
    cb_frame1.chip_code=aloe.anime[client_anime].frame[client_frame].chip_code;
    cb_frame1.time=aloe.anime[client_anime].frame[client_frame].time;
    cb_frame1.h_reverse=aloe.anime[client_anime].frame[client_frame].h_reverse;
    cb_frame1.v_reverse=aloe.anime[client_anime].frame[client_frame].v_reverse;
    cb_frame1.location_x=aloe.anime[client_anime].frame[client_frame].location_x;
    cb_frame1.location_y=aloe.anime[client_anime].frame[client_frame].location_y;
    cb_frame1.rotate_angle=aloe.anime[client_anime].frame[client_frame].rotate_angle;
    cb_frame1.origin_x=aloe.anime[client_anime].frame[client_frame].origin_x;
    cb_frame1.origin_y=aloe.anime[client_anime].frame[client_frame].origin_y;
    cb_frame1.scale_x=aloe.anime[client_anime].frame[client_frame].scale_x;
    cb_frame1.scale_y=aloe.anime[client_anime].frame[client_frame].scale_y;
    cb_frame1.transparency=aloe.anime[client_anime].frame[client_frame].transparency;
    harituke_kf=true;
    c_mi_f_harituke.setEnabled(true);
  }
//.フレームの設定の貼りつけ

else if(e.getSource()==c_mi_f_harituke){
  // Writes every copied field into the selected frame; its name and place in the list stay as they
  // were.
  aloe.anime[client_anime].frame[client_frame].chip_image_code=cb_frame1.chip_image_code;
  aloe.anime[client_anime].frame[client_frame].chip_code=cb_frame1.chip_code;
  aloe.anime[client_anime].frame[client_frame].time=cb_frame1.time;
  aloe.anime[client_anime].frame[client_frame].h_reverse=cb_frame1.h_reverse;
  aloe.anime[client_anime].frame[client_frame].v_reverse=cb_frame1.v_reverse;
  aloe.anime[client_anime].frame[client_frame].location_x=cb_frame1.location_x;
  aloe.anime[client_anime].frame[client_frame].location_y=cb_frame1.location_y;
  aloe.anime[client_anime].frame[client_frame].rotate_angle=cb_frame1.rotate_angle;
  aloe.anime[client_anime].frame[client_frame].origin_x=cb_frame1.origin_x;
  aloe.anime[client_anime].frame[client_frame].origin_y=cb_frame1.origin_y;
  aloe.anime[client_anime].frame[client_frame].scale_x=cb_frame1.scale_x;
  aloe.anime[client_anime].frame[client_frame].scale_y=cb_frame1.scale_y;
  aloe.anime[client_anime].frame[client_frame].transparency=cb_frame1.transparency;
  hensyuu_f=true;
repaintSettei();
}

//.表示メニュー

else if(e.getSource()==c_mi_parts){
          // Toggles the parts window and its check mark; parts_hf stays true once the window has
          // been shown.
          if(winParts.isVisible()==true){
          winParts.setVisible(false);
          c_mi_parts.setSelected(false);
          }else{
            winParts.gc.repaint();
            winParts.setVisible(true);
            c_mi_parts.setSelected(true);
            parts_hf=true;
          }
 }
else if(e.getSource()==c_mi_grid){
            // Flips the grid flag that run() reads on each pass and repaints the parts view when
            // it is shown.
            if(grid_visible==true){
              grid_visible=false;
              c_mi_grid.setSelected(false);
            }else{
              grid_visible=true;
              c_mi_grid.setSelected(true);
            }
            if(winParts.isVisible()==true){
              winParts.gc.repaint();
            }
  }
 
//.ツールオプション

else if(e.getSource()==c_mi_tool_option){
          // Shows the option window when hidden; when yes_f is set once setVisible returns, the
          // three colours are read from its panels and the background goes to both canvases.
          if(winToolOption.isVisible()==true){
            winToolOption.setVisible(false);
          }else{
            winToolOption.initShow();
            winToolOption.setVisible(true);
            if(winToolOption.yes_f==true){
              backcolor=winToolOption.c_pa_color[0].getBackground();
              grid_color=winToolOption.c_pa_color[1].getBackground();
              cursor_color=winToolOption.c_pa_color[2].getBackground();
              gc.setBackcolor(backcolor);
              winParts.gc.setBackcolor(backcolor);
              if(winParts.isVisible()==true){
                winParts.gc.repaint();
              }
            }
          }
     }

//.ヘルプ.バージョン情報

else if(e.getSource()==c_mi_version){
          // Shows a fixed information message.
          JOptionPane.showMessageDialog(this,"Aloe\nVersion 0.32\n(c) 2009 Example Developer","バージョン情報",JOptionPane.PLAIN_MESSAGE);
}

//.以下ボタン処理

else if(e.getSource()==c_bu_teishi) setAnimePlay(0);
else if(e.getSource()==c_bu_saisei) setAnimePlay(1);
else if(e.getSource()==c_bu_slowsaisei) setAnimePlay(2);

else if(e.getSource()==c_bu_set_chip_code){
          //パーツセットボタン。
          if(parts_hf==false){
            // Writes the slot in client_ci and the chip from winParts.getChipCode into the
            // selected frame and its read-only fields; it needs the parts window to have been
            // opened once.
            JOptionPane.showMessageDialog(this,"パーツは、パーツウィンドウで選択して下さい。",title_str,JOptionPane.INFORMATION_MESSAGE);
            } else{
              n=client_ci;
              c_tf1[1][5].setText(Integer.toString(n));
              n2=winParts.getChipCode();
              c_tf1[1][6].setText(Integer.toString(n2));
              aloe.anime[client_anime].frame[client_frame].chip_image_code=n;
              aloe.anime[client_anime].frame[client_frame].chip_code=n2;
            hensyuu_f=true;
            }
   }
else if(e.getSource()==c_tf1[1][0]){
          // Empty text, the unchanged name or a name used by another anime is rejected;
          // repaintSettei then puts the stored name back in the field.
          nst=c_tf1[1][0].getText();
          if(nst!=null&&nst.equals("")==false&&nst.length()>=1&&client_anime>=0){
            if(nst.equals(aloe.anime[client_anime].name)==false){
              if(aloe.checkAnimeName(nst)==true){
                  repaintSettei();
                  JOptionPane.showMessageDialog(this,nst+" は、使われています。",title_str,JOptionPane.INFORMATION_MESSAGE);
              }else{
                aloe.anime[client_anime].name=nst;
                // set() replaces the row in place, so the selection and client_anime stay as they
                // were.
                listm_anime.set(client_anime,nst);
                hensyuu_f=true;
              }
            }
          }
          repaintSettei();
         }

  else if(e.getSource()==c_tf1[1][7]){
          // Clamped to 10..65535 ms: "5" becomes 10, and "abc" becomes 0 and then 10;
          // repaintSettei then shows the stored value.
          n=yuukouchi(c_tf1[1][7].getText(),10,65535);
          if(n>=10&&n<=65535&&client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].time=n;
            hensyuu_f=true;
          }
          repaintSettei();
         }


else if(e.getSource()==c_tf1[1][9]){
          // Offsets are clamped to -10000..10000, and text that does not parse becomes 0.
          n=yuukouchi(c_tf1[1][9].getText(),-10000,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].location_x=n;
            hensyuu_f=true;
          }
          repaintSettei();
          }
else if(e.getSource()==c_tf1[1][10]){
          n=yuukouchi(c_tf1[1][10].getText(),-10000,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].location_y=n;
            hensyuu_f=true;
          }
          repaintSettei();
          }
else if(e.getSource()==c_tf1[1][12]){
                  // Angles are whole degrees from 0 to 359: "400" becomes 359 and "-5" becomes 0.
                  n=yuukouchi(c_tf1[1][12].getText(),0,359);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].rotate_angle=n;
            hensyuu_f=true;
          }
                  repaintSettei();
          }
  else if(e.getSource()==c_tf1[1][13]){
        n=yuukouchi(c_tf1[1][13].getText(),-10000,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].origin_x=n;
            hensyuu_f=true;
          }
          repaintSettei();
                  }
else if(e.getSource()==c_tf1[1][14]){
          n=yuukouchi(c_tf1[1][14].getText(),-10000,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].origin_y=n;
            hensyuu_f=true;
          }
                  repaintSettei();
                  }
 else if(e.getSource()==c_tf1[1][15]){
          // Scale is a percentage from 1 to 10000, so "0" becomes 1 and a zero scale cannot be
          // stored.
          n=yuukouchi(c_tf1[1][15].getText(),1,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].scale_x=n;
            hensyuu_f=true;
          }
                 repaintSettei();
                 }
else if(e.getSource()==c_tf1[1][16]){
          n=yuukouchi(c_tf1[1][16].getText(),1,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].scale_y=n;
            hensyuu_f=true;
          }
          repaintSettei();
          }
  else if(e.getSource()==c_tf1[1][17]){
           // Transparency is a percentage from 0 to 100, which run() divides by 100 to get an
           // alpha in the 0..1 range AlphaComposite accepts.
           n=yuukouchi(c_tf1[1][17].getText(),0,100);
           if(client_anime>=0){
             aloe.anime[client_anime].frame[client_frame].transparency=n;
              hensyuu_f=true;
           }
           repaintSettei();
          }

  else if(e.getSource()==c_cb1){
      // Only a real change sets hensyuu_f, so choosing the value already stored does not mark the
      // document as edited.
      n=c_cb1.getSelectedIndex();
      if(n==0){
        if(aloe.anime[client_anime].loop_play==false){
          aloe.anime[client_anime].loop_play=true;
          hensyuu_f=true;
        }
      }
      else{
        if(aloe.anime[client_anime].loop_play==true){
          aloe.anime[client_anime].loop_play=false;
          hensyuu_f=true;
        }
      }
     }

   else if(e.getSource()==c_check1[0]){
            // Each flip box writes its state to the selected frame and flags an edit only when the
            // state differs.
            if(c_check1[0].isSelected()==true){
              if(aloe.anime[client_anime].frame[client_frame].h_reverse==false){
                aloe.anime[client_anime].frame[client_frame].h_reverse=true;
                hensyuu_f=true;
              }
            }else{
              if(aloe.anime[client_anime].frame[client_frame].h_reverse==true){
                aloe.anime[client_anime].frame[client_frame].h_reverse=false;
                hensyuu_f=true;
              }
            }
        }
  else if(e.getSource()==c_check1[1]){
            if(c_check1[1].isSelected()==true){
              if(aloe.anime[client_anime].frame[client_frame].v_reverse==false){
                aloe.anime[client_anime].frame[client_frame].v_reverse=true;
                hensyuu_f=true;
              }
            }else{
              if(aloe.anime[client_anime].frame[client_frame].v_reverse==true){
                aloe.anime[client_anime].frame[client_frame].v_reverse=false;
                hensyuu_f=true;
              }
            }
        }

   }

  /**
   * Gaining focus does nothing; field values are committed in focusLost or on Enter.
   */
  @Override
public void focusGained(FocusEvent e){

   }

  /**
   * Commits the same fields with the same clamps as the text-field branches of actionPerformed;
   * read-only fields match no branch.
   */
  @Override
public void focusLost(FocusEvent e){
     String nst;
     int n;

if(e.getSource()==c_tf1[1][0]){
          nst=c_tf1[1][0].getText();
           if(nst!=null&&nst.equals("")==false&&nst.length()>=1&&client_anime>=0){
          if(nst.equals(aloe.anime[client_anime].name)==false){
              if(aloe.checkAnimeName(nst)==true){
                  repaintSettei();
          JOptionPane.showMessageDialog(this,nst+" は、使われています。",title_str,JOptionPane.INFORMATION_MESSAGE);
              }else{
                aloe.anime[client_anime].name=nst;
                listm_anime.set(client_anime,nst);
                hensyuu_f=true;
              }
            }
          }
             repaintSettei();
          }

  else if(e.getSource()==c_tf1[1][7]){
          // As on Enter, time is clamped to 10..65535 before it is stored.
          n=yuukouchi(c_tf1[1][7].getText(),10,65535);
          if(n>=10&&n<=65535&&client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].time=n;
            hensyuu_f=true;
          }
          repaintSettei();
                }


else if(e.getSource()==c_tf1[1][9]){
          n=yuukouchi(c_tf1[1][9].getText(),-10000,10000);
    if(client_anime>=0){
      aloe.anime[client_anime].frame[client_frame].location_x=n;
      hensyuu_f=true;
    }
    repaintSettei();
                 }                
else if(e.getSource()==c_tf1[1][10]){
        n=yuukouchi(c_tf1[1][10].getText(),-10000,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].location_y=n;
            hensyuu_f=true;
          }
          repaintSettei();
          }
else if(e.getSource()==c_tf1[1][12]){
                  n=yuukouchi(c_tf1[1][12].getText(),0,359);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].rotate_angle=n;
            hensyuu_f=true;
          }
                  repaintSettei();
          }
  else if(e.getSource()==c_tf1[1][13]){
        n=yuukouchi(c_tf1[1][13].getText(),-10000,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].origin_x=n;
            hensyuu_f=true;
          }
          repaintSettei();
                  }
else if(e.getSource()==c_tf1[1][14]){
          n=yuukouchi(c_tf1[1][14].getText(),-10000,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].origin_y=n;
            hensyuu_f=true;
          }
                  repaintSettei();
                  }
 else if(e.getSource()==c_tf1[1][15]){
          n=yuukouchi(c_tf1[1][15].getText(),1,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].scale_x=n;
            hensyuu_f=true;
          }
                 repaintSettei();
                 }
else if(e.getSource()==c_tf1[1][16]){
          n=yuukouchi(c_tf1[1][16].getText(),1,10000);
          if(client_anime>=0){
            aloe.anime[client_anime].frame[client_frame].scale_y=n;
            hensyuu_f=true;
          }
          repaintSettei();
          }
  else if(e.getSource()==c_tf1[1][17]){
              n=yuukouchi(c_tf1[1][17].getText(),0,100);
              if(client_anime>=0){
                aloe.anime[client_anime].frame[client_frame].transparency=n;
                hensyuu_f=true;
              }
              repaintSettei();
          }

  }

//文字列をmini～maxの範囲の整数に変換。数値でなければ0を範囲内に収めた値。
public int yuukouchi(String st1,int mini,int max){
    // Works for any text: yuukouchi("abc",10,65535) fails to parse, takes 0 and clamps to 10; "
    // 12" with spaces and a null string also fail to parse.
    int modori;
try{
      modori=Integer.parseInt(st1);
}catch(NumberFormatException e){
      modori=0;
}
// The lower bound is checked first, then the upper: "70000" with 10..65535 returns 65535.
if(modori<mini) modori=mini;
if(modori>max) modori=max;
return modori;
  }

  @Override
public void valueChanged(ListSelectionEvent e){
// Picking an anime starts at its frame 0 and rebuilds the frame list; a cleared selection gives
// -1, and then the property panel is not refreshed.
if(e.getSource()==c_list_anime){
          client_anime=c_list_anime.getSelectedIndex();
          client_frame=0;
          repaintFrameList();
            if(client_anime>=0){
            repaintSettei();
              }
        }
else if(e.getSource()==c_list_frame){
          // Updates client_frame, which run() reads on its next pass.
          client_frame=c_list_frame.getSelectedIndex();
            if(client_frame>=0){
              repaintSettei();
            }
          }
   }

  /**
   * Window events other than closing need no action.
   */
  @Override
public void windowOpened(WindowEvent e){ }

  @Override
public void windowClosed(WindowEvent e){ }

  @Override
public void windowIconified(WindowEvent e){ }

  @Override
public void windowDeiconified(WindowEvent e){ }

  @Override
public void windowActivated(WindowEvent e){ }

  @Override
public void windowDeactivated(WindowEvent e){ }

  @Override
public void windowClosing(WindowEvent e){
      String nst;
      int n;
      boolean nb;

// Same close logic as the end menu item: unsaved edits prompt in application mode, and applet mode
// only hides the windows.
if(system_mode==1){
if(hensyuu_f==false){
//編集がない場合。

System.exit(0);
} else{
//編集がある場合。

n=JOptionPane.showConfirmDialog(this,"このアニメは保存されていません。保存しますか？",title_str,JOptionPane.YES_NO_CANCEL_OPTION);
if(n==JOptionPane.CANCEL_OPTION){
return;
} else if(n==JOptionPane.YES_OPTION){
if(file_hensyuu!=null){
nb=saveAloeAnimeXML(file_hensyuu);
if(nb==true) System.exit(0);
} else{
if(ci[0]==null){
//画像が無い場合。

JOptionPane.showMessageDialog(this,"画像番号 0 に、画像をセットして下さい。",title_str,JOptionPane.INFORMATION_MESSAGE);
return;
} else{
//画像がある場合。
//ファイル選択ダイアログを表示。

JFileChooser fc=new JFileChooser(".");
FileFilter filter1=new FileNameExtensionFilter("Aloe Anime XML (*.xml)","xml","XML");
fc.addChoosableFileFilter(filter1);
fc.setAcceptAllFileFilterUsed(false);
fc.setDialogTitle("名前を付けて保存");
if(file_hensyuu!=null){
fc.setSelectedFile(file_hensyuu);
}
n=fc.showSaveDialog(this);
if(n!=JFileChooser.APPROVE_OPTION){
return;
}
File file1=fc.getSelectedFile();
nst=file1.getName();
if(nst.indexOf(".")<0){
nst=nst+".xml";
file1=new File(file1.getParent(),nst);
}
nb=saveAloeAnimeXML(file1);
if(nb==true) System.exit(0);

}
}
} else if(n==JOptionPane.NO_OPTION){
System.exit(0);
}
}
} else{

winParts.setVisible(false);
winTextOut.setVisible(false);
c_mi_parts.setSelected(false);

setVisible(false);
}
}

//アニメーションの方式決め等

  @Override
  public void run(){
    // kijun_x and kijun_y put the frame's origin at 88,88 on the canvas; the grid lines cross
    // there.
    int kijun_x=88;
    int kijun_y=88;
    // These locals are declared outside the loop, so when client_anime or client_frame is negative
    // the anime and frame from the previous pass are drawn again.
    int l_anime_id=0;
    int l_frame_id=0;
    int display_time=0;
    long nl;
    int time_point;
    boolean l_visible;
    int n;
    BufferedImage n_img;
    int all_time;
    int i;

    int l_chip_image_code;
    int l_chip_code;
    int l_r;
    int l_x;
    int l_y;

    // No exit condition: each pass works out what to show, draws it and sleeps.
    while(true){
        l_visible=true;

      // アニメ再生モード

      if(client_anime>=0&&client_frame>=0){
        // Playback: a fresh request (10 or 11) records the start time and the anime, then becomes
        // 20 or 21.
        if(play_mode>=10){
          if(play_mode==10){
            play_start_time=System.currentTimeMillis();
            play_anime_id=client_anime;
            //通常再生
            play_mode=20;
          }
          else if(play_mode==11){
            play_start_time=System.currentTimeMillis();
            play_anime_id=client_anime;
            //スロー再生
            play_mode=21;
          }
          else{
            // Selecting another anime during playback restarts the cycle for it.
            if(play_anime_id!=client_anime){
              play_start_time=System.currentTimeMillis();
              play_anime_id=client_anime;
            }
          }
          l_anime_id=client_anime;
          l_frame_id=0;

          l_visible=true;
          // With several frames, the frame to show comes from elapsed time; slow play triples both
          // the cycle length and each frame time.
          if(aloe.anime[l_anime_id].frame_count>1){
            all_time=aloe.getAllTime(l_anime_id);
            if(play_mode==21){
              all_time=all_time*3;
            }
            // time_point is the position inside the current cycle.
            nl=System.currentTimeMillis()-play_start_time;
            time_point=(int)nl%all_time;
            display_time=time_point;
            n=0;
            l_frame_id=0;
            // The first frame whose running total passes time_point is shown: frame times 200,
            // 100, 300 with all_time 600 and 850 ms elapsed give time_point 250, totals 200 then
            // 300, so frame 1.
            for(i=0;i<aloe.anime[l_anime_id].frame_count;i++){
              if(play_mode==21){
                n=n+aloe.anime[l_anime_id].frame[i].time*3;
              } else{
                n=n+aloe.anime[l_anime_id].frame[i].time;
              }
              if(time_point<n){
                l_frame_id=i;
                break;
              }
            }
            // Keeps l_frame_id inside the frame count.
            if(l_frame_id>aloe.anime[l_anime_id].frame_count-1){
              l_frame_id=aloe.anime[l_anime_id].frame_count-1;
            }
            // Without looping, playback stops after one cycle and holds the last frame, with the
            // time shown as all_time - 1.
            if(aloe.anime[client_anime].loop_play==false&&(int)nl>=all_time){
              setAnimePlay(0);
              l_frame_id=aloe.anime[l_anime_id].frame_count-1;
              display_time=all_time-1;
            }
          } else{
            // A single frame has no timing to follow; a non-looping one stops at once.
            l_visible=true;
            display_time=0;
            if(aloe.anime[l_anime_id].loop_play==false){
              setAnimePlay(0);
            }
          }
        } else{
          // When stopped, the selected frame is shown and its time is the sum of the earlier frame
          // times: with 200 and 100 before it, frame 2 shows 300.
          l_anime_id=client_anime;
          l_frame_id=client_frame;

          l_visible=true;
          display_time=0;
          if(l_frame_id>0){
            for(i=0;i<l_frame_id;i++){
              display_time=display_time+aloe.anime[l_anime_id].frame[i].time;
            }
          }
        }
      }

      //画像の描画
      if(l_visible==true){
       // Each pass redraws from scratch on the offscreen image, then repaints.
       gc.fillAll();
       l_chip_image_code=aloe.anime[l_anime_id].frame[l_frame_id].chip_image_code;
       l_chip_code=aloe.anime[l_anime_id].frame[l_frame_id].chip_code;
       // A frame whose image slot is empty draws only the grid and text.
       if(ci[l_chip_image_code]!=null){
        // l_r packs the flips: 1 for horizontal, 2 for vertical, 3 for both; it selects the chip
        // variant in chip_img's second index.
        l_r=0;
       if(aloe.anime[l_anime_id].frame[l_frame_id].h_reverse==true){
           l_r=l_r+1;
       }
       if(aloe.anime[l_anime_id].frame[l_frame_id].v_reverse==true){
          l_r=l_r+2;
        }

          // Frames with no rotation, scale or transparency take the direct route: top-left = kijun
          // - origin + location, so origin 16,16 and location 4,0 put the chip at 76,72.
          if(aloe.anime[l_anime_id].frame[l_frame_id].rotate_angle==0
            &&aloe.anime[l_anime_id].frame[l_frame_id].scale_x==100
            &&aloe.anime[l_anime_id].frame[l_frame_id].scale_y==100
            &&aloe.anime[l_anime_id].frame[l_frame_id].transparency==100){
          l_x=kijun_x-aloe.anime[l_anime_id].frame[l_frame_id].origin_x+aloe.anime[l_anime_id].frame[l_frame_id].location_x;
          l_y=kijun_y-aloe.anime[l_anime_id].frame[l_frame_id].origin_y+aloe.anime[l_anime_id].frame[l_frame_id].location_y;
           ci[l_chip_image_code].drawChipImage(gc.offscreen_g,this,l_chip_code,l_x,l_y,l_r);
          } else{
            // Other frames use a fresh Graphics2D so its transform and composite do not stay on
            // gc.offscreen_g.
            effect_g=gc.offscreen_img.createGraphics();
            //透明度を適用。
            ac=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)aloe.anime[l_anime_id].frame[l_frame_id].transparency/100);
            effect_g.setComposite(ac);
            // The transforms combine so the chip is rotated, then scaled, then moved: the pivot
            // sits at kijun plus location, and drawing at minus origin places the frame's origin
            // on that pivot. Scale 200 gives a factor of 2.0 and transparency 50 an alpha of 0.5.
            effect_g.translate(kijun_x+aloe.anime[l_anime_id].frame[l_frame_id].location_x,kijun_y+aloe.anime[l_anime_id].frame[l_frame_id].location_y);
            effect_g.scale((float)aloe.anime[l_anime_id].frame[l_frame_id].scale_x/100,(float)aloe.anime[l_anime_id].frame[l_frame_id].scale_y/100);
            // rotate_angle is held in degrees and turned into radians here.
            effect_g.rotate(3.14f*aloe.anime[l_anime_id].frame[l_frame_id].rotate_angle/180,0,0);
            n_img=ci[l_chip_image_code].chip_img[l_chip_code][l_r];
            if(n_img!=null){
              l_x=0-aloe.anime[l_anime_id].frame[l_frame_id].origin_x;
              l_y=0-aloe.anime[l_anime_id].frame[l_frame_id].origin_y;
              effect_g.drawImage(n_img,l_x,l_y,this);
            }
            // Disposed on every pass, since a new one is made the next time.
            effect_g.dispose();
          }
        }
        // グリッドの表示
        if(grid_visible==true){
          // The axes cross at the origin point; the outline shows the chip box for the frame's
          // image slot, sized from the matching parts map when it exists.
          gc.offscreen_g.setColor(grid_color);
          gc.offscreen_g.drawLine(0,kijun_y,gc.offscreen_img.getWidth(),kijun_y);
          gc.offscreen_g.drawLine(kijun_x,0,kijun_x,gc.offscreen_img.getHeight());
          if(winParts.fmap_parts[l_chip_image_code]!=null){
            gc.offscreen_g.setColor(grid_color);
            gc.offscreen_g.drawRect(kijun_x-aloe.anime[l_anime_id].frame[l_frame_id].origin_x,kijun_y-aloe.anime[l_anime_id].frame[l_frame_id].origin_y,winParts.fmap_parts[l_chip_image_code].chip_width-1,winParts.fmap_parts[l_chip_image_code].chip_height-1);
          }
        }

        //テキスト情報
        gc.offscreen_g.setFont(new Font("Dialog",Font.PLAIN,16));
        // Status text: frame number, time within the cycle and the cycle length, tripled in slow
        // play to match the timing above.
        gc.offscreen_g.setColor(cursor_color);
        gc.offscreen_g.drawString("Frame "+l_frame_id,10,224);
        gc.offscreen_g.drawString("Time "+display_time,116,224);
        all_time=aloe.getAllTime(l_anime_id);
        if(play_mode==21){
          all_time=all_time*3;
        }
        gc.offscreen_g.drawString(" / "+all_time+"ms",218,224);
          if(play_mode==20){
            gc.offscreen_g.drawString("再生中",218,200);
          }
          else if(play_mode==21){
            gc.offscreen_g.drawString("スロー再生中",186,200);
          }
gc.repaint();
}

      // 32 ms between passes, about 31 redraws a second; an interrupt only cuts one sleep short.
      try{
        Thread.sleep(32);
      }catch(InterruptedException e){}

    }

  }

  //アニメの停止・再生
    /**
     * 1:通常再生 2:スロー再生 それ以外:停止
     */
public void setAnimePlay(int h1){
    // A single-frame anime without looping has nothing to play, so any request stops it and clears
    // the check mark.
    if(aloe.anime[client_anime].loop_play==false&&aloe.anime[client_anime].frame_count==1){
      play_mode=0;
      c_mi_a_play.setSelected(false);
    }
else if(h1==1){
      // Only a request: run() picks up 10 or 11 on its next pass and starts the timing.
      play_mode=10;
      c_mi_a_play.setSelected(true);
    }
else if(h1==2){
      play_mode=11;
      c_mi_a_play.setSelected(true);
    }
else{
      play_mode=0;
      c_mi_a_play.setSelected(false);
    }
  }

//設定欄の再表示。

public void repaintSettei(){
      // Copies the selected anime and frame into the panel; setText on a text field fires no
      // action event, so refreshing the fields does not re-enter their handlers.
      if(client_anime<0) return;

//アニメの設定欄
c_tf1[1][0].setText(aloe.anime[client_anime].name);
      c_tf1[1][1].setText(Integer.toString(client_anime));

//ループ再生ｺﾝﾎﾞﾎﾞｯｸｽ
    if(aloe.anime[client_anime].loop_play==true){
      c_cb1.setSelectedIndex(0);
    }
else{
      c_cb1.setSelectedIndex(1);
    }
//フレームの設定欄
      if(client_frame<0) return;
      // The frame fields are skipped while no frame is selected.
      c_tf1[1][4].setText(Integer.toString(client_frame));
      c_tf1[1][5].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].chip_image_code));
      c_tf1[1][6].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].chip_code));

 c_tf1[1][7].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].time));
      if(aloe.anime[client_anime].frame[client_frame].h_reverse==true) c_check1[0].setSelected(true);
      else c_check1[0].setSelected(false);
      if(aloe.anime[client_anime].frame[client_frame].v_reverse==true) c_check1[1].setSelected(true);
      else c_check1[1].setSelected(false);
      c_tf1[1][9].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].location_x));
    c_tf1[1][10].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].location_y));
      c_tf1[1][12].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].rotate_angle));
    c_tf1[1][13].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].origin_x));
    c_tf1[1][14].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].origin_y));
    c_tf1[1][15].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].scale_x));
    c_tf1[1][16].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].scale_y));
    c_tf1[1][17].setText(Integer.toString(aloe.anime[client_anime].frame[client_frame].transparency));

  }

//アニメーションのリストの再表示

  public void repaintAnimeList(){
    int n2;

    if(client_anime<0) return;
    // clear() fires valueChanged and sets client_anime to -1, so the index is saved first and
    // restored before reselecting, which fires valueChanged again with the real index.
    n2=client_anime;
    listm_anime.clear();
    for(int i=0;i<aloe.anime_count;i++){
      listm_anime.addElement(aloe.anime[i].name);
    }
    client_anime=n2;
    c_list_anime.setSelectedIndex(client_anime);
    c_list_anime.ensureIndexIsVisible(client_anime);
  }

//フレームのリストの再表示。

public void repaintFrameList(){
    int n2;

    if(client_anime<0) return;
    // Same save and restore as repaintAnimeList, for client_frame; a selected anime is needed to
    // know which frames to list.
    n2=client_frame;
    listm_frame.clear();
    for(int i=0;i<aloe.anime[client_anime].frame_count;i++){
      listm_frame.addElement(aloe.anime[client_anime].frame[i].name);
    }
    client_frame=n2;
    c_list_frame.setSelectedIndex(client_frame);
    c_list_frame.ensureIndexIsVisible(client_frame);
  }

//XMLをファイルへ保存。
  public boolean saveAloeAnimeXML(File file1){
// Any failure, including a null document, shows a message and returns false; callers then keep
// the edited flag set.
try{
// The DOM is built from the current model and images, then written as indented UTF-8.
Document doc=getAloeAnimeXMLDocument();

TransformerFactory tff=TransformerFactory.newInstance();
Transformer tf=tff.newTransformer();
tf.setOutputProperty(OutputKeys.INDENT,"yes");
// Indentation of one space, for transformers that honour this Xalan property.
tf.setOutputProperty("{http://xml.apache.org/xalan}indent-amount","1");
tf.setOutputProperty(OutputKeys.ENCODING,"UTF-8");

tf.transform(new DOMSource(doc),new StreamResult(file1));
return true;
}catch(Exception e){
JOptionPane.showMessageDialog(this,"エラー： "+file1.getName()+" に保存できませんでした。",title_str,JOptionPane.ERROR_MESSAGE);
return false;
}
}

//XMLを文字列へ保存。
  public String getAloeAnimeXMLText(){
    // Returns null when building or serializing fails; no message is shown here.
    String modori=null;

try{
Document doc=getAloeAnimeXMLDocument();

TransformerFactory tff=TransformerFactory.newInstance();
Transformer tf=tff.newTransformer();
tf.setOutputProperty(OutputKeys.INDENT,"yes");
tf.setOutputProperty("{http://xml.apache.org/xalan}indent-amount","1");
tf.setOutputProperty(OutputKeys.ENCODING,"UTF-8");

StringWriter sw=new StringWriter();
tf.transform(new DOMSource(doc),new StreamResult(sw));
modori=sw.toString();

}catch(Exception e){
}
return modori;
}

//Aloe AnimeXMLを保持しているDOMを取得。
public Document getAloeAnimeXMLDocument(){
    // Builds an aloe_anime_xml root with the chip_image elements first, then one anime element per
    // animation; any failure returns null.
    Document doc=null;

try{
DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
DocumentBuilder db=dbf.newDocumentBuilder();
doc=db.newDocument();

Element e_root=doc.createElement("aloe_anime_xml");
doc.appendChild(e_root);

addChipImageElement(doc,e_root,1);
addAnimeElement(doc,e_root);
}catch(Exception e){
doc=null;
}
    return doc;
  }

//Aloe AnimeXMLにchip_image要素を追加。
  public boolean addChipImageElement(Document doc,Element e_aloe,int add_image_path){

    // Stops at ci_count or the first empty slot, whichever comes first: with slots 0 and 1 loaded,
    // slot 2 empty and ci_count 4, two chip_image elements are written.
    for(int i=0;i<ci_count&&ci[i]!=null;i++){
      //　chip_image
      Element e_chip_image=doc.createElement("chip_image");
      e_aloe.appendChild(e_chip_image);
      //　chip_width
      Element e_n=doc.createElement("chip_width");
      e_chip_image.appendChild(e_n);
      e_n.setTextContent(Integer.toString(ci[i].chip_width));
      //　chip_height
      e_n=doc.createElement("chip_height");
      e_chip_image.appendChild(e_n);
      e_n.setTextContent(Integer.toString(ci[i].chip_height));
      //　image_path
      e_n=doc.createElement("image_path");
      e_chip_image.appendChild(e_n);
// ci_filename holds what parseAloeAnimeXML stored, a bare file name in application mode; a null
// name leaves the element empty.
if(ci_filename[i]!=null) e_n.setTextContent(ci_filename[i]);
}

  return true;
  }

//Aloe AnimeXMLにanime要素を追加する。
public boolean addAnimeElement(Document doc,Element e_aloe){
    int n;

    // Each anime writes its name and loop (1 or 0), then its frames in list order with thirteen
    // child elements each; frame names are not written and are rebuilt as Frame<n> on load.
    for(int i_anime=0;i_anime<aloe.anime_count;i_anime++){
      Element e_anime=doc.createElement("anime");
      e_aloe.appendChild(e_anime);
      //　anime name
      Element e_n=doc.createElement("name");
      e_anime.appendChild(e_n);
      e_n.setTextContent(aloe.anime[i_anime].name);
      //　anime loop_play
      e_n=doc.createElement("loop");
      e_anime.appendChild(e_n);
      if(aloe.anime[i_anime].loop_play==true){
        e_n.setTextContent(Integer.toString(1));
      }
      else{
        e_n.setTextContent(Integer.toString(0));
      }
      for(int i_frame=0;i_frame<aloe.anime[i_anime].frame_count;i_frame++){
        //　anime frame
        Element e_frame=doc.createElement("frame");
        e_anime.appendChild(e_frame);
        //　anime frame chip_image_code
        e_n=doc.createElement("chip_image_code");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].chip_image_code;
        e_n.setTextContent(Integer.toString(n));
        //　anime frame chip_code
        e_n=doc.createElement("chip_code");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].chip_code;
        e_n.setTextContent(Integer.toString(n));
        //　anime time
        e_n=doc.createElement("time");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].time;
        e_n.setTextContent(Integer.toString(n));
        //　anime h_reverse
        e_n=doc.createElement("h_reverse");
        e_frame.appendChild(e_n);
        if(aloe.anime[i_anime].frame[i_frame].h_reverse==true){
          e_n.setTextContent(Integer.toString(1));
        }
        else{
          e_n.setTextContent(Integer.toString(0));
        }
        //　anime v_reverse
        e_n=doc.createElement("v_reverse");
        e_frame.appendChild(e_n);
        if(aloe.anime[i_anime].frame[i_frame].v_reverse==true){
          e_n.setTextContent(Integer.toString(1));
        }
        else{
          e_n.setTextContent(Integer.toString(0));
        }
        //　anime frame location_x
        e_n=doc.createElement("location_x");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].location_x;
        e_n.setTextContent(Integer.toString(n));
        //　anime frame location_y
        e_n=doc.createElement("location_y");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].location_y;
        e_n.setTextContent(Integer.toString(n));
        //　anime frame rotate_angle
        e_n=doc.createElement("rotate_angle");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].rotate_angle;
        e_n.setTextContent(Integer.toString(n));
        //　anime frame origin_x
        e_n=doc.createElement("origin_x");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].origin_x;
        e_n.setTextContent(Integer.toString(n));
        //　anime frame origin_y
        e_n=doc.createElement("origin_y");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].origin_y;
        e_n.setTextContent(Integer.toString(n));
        //　anime frame scale_x
        e_n=doc.createElement("scale_x");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].scale_x;
        e_n.setTextContent(Integer.toString(n));
        //　anime frame scale_y
        e_n=doc.createElement("scale_y");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].scale_y;
        e_n.setTextContent(Integer.toString(n));
        //　anime frame transparency
        e_n=doc.createElement("transparency");
        e_frame.appendChild(e_n);
        n=aloe.anime[i_anime].frame[i_frame].transparency;
        e_n.setTextContent(Integer.toString(n));
      }
    }

    return true;
  }

//AloeAnimeXMLをファイルから読み込み。
  public boolean loadAloeAnimeXML(File file1){

    Element root;

    // Returns false without a message when the file is gone; parse problems show a message and
    // return false before the model is touched.
    if(file1.exists()==false){
      return false;
    }

    try{
      DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
      //外部エンティティを無効化。
      dbf.setFeature("http://xml.org/sax/features/external-general-entities",false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
      DocumentBuilder db=dbf.newDocumentBuilder();
      Document doc=db.parse(new FileInputStream(file1));
      root=doc.getDocumentElement();
      String nst=root.getNodeName();
      // Any root other than aloe_anime_xml is refused before anything is cleared.
      if(nst.equals("aloe_anime_xml")==false){
        JOptionPane.showMessageDialog(this,"エラー：ルート要素が aloe_anime_xml ではない。",title_str,JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }catch(ParserConfigurationException e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
    }catch(SAXException e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
    }catch(IOException e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
    }catch(Exception e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Flag 1 makes parseAloeAnimeXML reload the images listed in the file.
    return parseAloeAnimeXML(root,1);

  }

  //AloeAnimeXMLをアプレットのコードベースから読み込み。
  public boolean loadAloeAnimeXMLOnApplet(String filename){

    Element root;

try{
DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
//外部エンティティを無効化。
dbf.setFeature("http://xml.org/sax/features/external-general-entities",false);
dbf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
DocumentBuilder db=dbf.newDocumentBuilder();
// The name is resolved against the applet's codebase URL and read as a stream.
InputStream is=(new URL(ap.getCodeBase(),filename)).openStream();
Document doc=db.parse(is);
root=doc.getDocumentElement();
String nst=root.getNodeName();
if(nst.equals("aloe_anime_xml")==false){
JOptionPane.showMessageDialog(this,"エラー：ルート要素が aloe_anime_xml ではない。",title_str,JOptionPane.ERROR_MESSAGE);
return false;
      }
}catch(ParserConfigurationException e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
}catch(SAXException e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
}catch(IOException e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
}catch(Exception e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
}
return parseAloeAnimeXML(root,1);
}

  //AloeAnimeXMLを文字列から読み込み。
  public boolean setAloeAnimeXMLText(String h_text_all){
    Element root;

try{
DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
//外部エンティティを無効化。
dbf.setFeature("http://xml.org/sax/features/external-general-entities",false);
dbf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
DocumentBuilder db=dbf.newDocumentBuilder();
// Text from the input window is parsed from memory.
StringReader sr=new StringReader(h_text_all);
Document doc=db.parse(new InputSource(sr));
root=doc.getDocumentElement();
String nst=root.getNodeName();
if(nst.equals("aloe_anime_xml")==false){
JOptionPane.showMessageDialog(this,"エラー：ルート要素が aloe_anime_xml ではない。",title_str,JOptionPane.ERROR_MESSAGE);
return false;
      }
}catch(ParserConfigurationException e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
}catch(SAXException e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
}catch(IOException e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
}catch(Exception e){
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"エラー：このXMLは解析できません。",title_str,JOptionPane.ERROR_MESSAGE);
      return false;
}
// Flag 0 keeps the current images and parts maps; only the animations are replaced from the text.
return parseAloeAnimeXML(root,0);
}

  //AloeAnimeXMLをプログラムに設定。

  public boolean parseAloeAnimeXML(Element e_aloe,int add_image_path){
// Replaces the model from a parsed root: with add_image_path 1 it first reloads images into ci and
// the parts maps, then rebuilds every anime and frame, then refreshes the parts window menus and
// both lists. It returns false only when images are requested and no chip_image element exists.
File file1=null;

        NodeList chip_image_nl;
    Element e_chip_image;

    //子ノード走査用
    Node ch;


      int i;
int i_anime;
int i_frame;
      int n;


int l_chip_width;
    int l_chip_height;
    String l_image_path;
    Element e_n;

    String nst;

  if(add_image_path==1){

  //画像ロード
          chip_image_nl=e_aloe.getElementsByTagName("chip_image");
            // Checked before anything is cleared, so this failure leaves the current images and
            // animation intact.
            if(chip_image_nl.getLength()<1){
            JOptionPane.showMessageDialog(this,"エラー： chip_image 要素がない。",title_str,JOptionPane.INFORMATION_MESSAGE);
            return false;
            }
            //パーツウィンドウ、メインウィンドウ画像をクリア。
            for(i=0;i<ci.length;i++){
                // From here the old images are gone; slot 0 is filled from the first chip_image
                // and later slots from the rest.
                ci[i]=null;
                ci_filename[i]=null;
            }
            client_ci=0;
            ci_count=1;
            // Parts maps from 1 up are rebuilt below, one per extra chip_image; map 0 is reused.
            for(i=1;i<winParts.fmap_parts.length;i++){
              winParts.fmap_parts[i]=null;
            }
            // Defaults for an element that lacks a size or path; sizes are clamped to 8..255
            // pixels.
            l_chip_width=32;
            l_chip_height=32;
            l_image_path=null;
            // client_ci was reset to 0 above, so the first chip_image goes into slot 0.
            e_chip_image=(Element)chip_image_nl.item(0);
            for(ch=e_chip_image.getFirstChild();ch!=null;ch=ch.getNextSibling()){
                if(ch.getNodeType()==Node.ELEMENT_NODE){
                    e_n=(Element)ch;
                    if(ch.getNodeName()=="chip_width"){
                        l_chip_width=yuukouchi(e_n.getTextContent(),8,255);
                      }
                    else if(ch.getNodeName()=="chip_height"){
                      l_chip_height=yuukouchi(e_n.getTextContent(),8,255);
                    }
                    else if(ch.getNodeName()=="image_path"){
                      l_image_path=e_n.getTextContent();
                    }
                }
            }

//読み込み処理
            if(l_image_path!=null){
BufferedImage n_img;
              // Application mode opens the path as a File, relative to the working directory
              // unless absolute; applet mode passes the string to gfl.
              if(system_mode==1){
                file1=new File(l_image_path);
                n_img=gfl.loadImage(file1);
              }else{
                n_img=gfl.loadImage(l_image_path);
              }

              // On failure, map 0 still takes the chip size but has no image, and ci[0] stays
              // null, so save-as and export later ask for an image in slot 0.
              if(n_img==null){
                JOptionPane.showMessageDialog(this,"エラー： "+l_image_path+" が読み込めませんでした。",title_str,JOptionPane.INFORMATION_MESSAGE);
                  winParts.fmap_parts[client_ci].chip_width=l_chip_width;
                  winParts.fmap_parts[client_ci].chip_height=l_chip_height;
                  winParts.fmap_parts[client_ci].setChipImage(null,0);
              }
               else{
                 if(system_mode==1){
                   if(file1!=null){
                      // Only the last name component is kept: "img/chara.png" is stored as
                      // "chara.png" and written back that way on save.
                      ci_filename[client_ci]=file1.getName();
                   }
                 }else{
                  ci_filename[client_ci]=l_image_path;
                 }
                  // A 16 by 16 layout gives 256 chips, matching the 0..255 chip_code range
                  // accepted for frames; run() later reads chip_img by chip code and flip index.
                  ci[client_ci]=new ChipImage(l_chip_width,l_chip_height,16,16,n_img);
                  ci[client_ci].makeReverseChipImage();
                  winParts.fmap_parts[client_ci].setChipImage(ci[client_ci],0);
                  winParts.fmap_parts[client_ci].chip_width=l_chip_width;
                  winParts.fmap_parts[client_ci].chip_height=l_chip_height;
              }
            }

          else{
            JOptionPane.showMessageDialog(this,"エラー： image_path がない。",title_str,JOptionPane.ERROR_MESSAGE);
              }

          //2件目以降のchip_imageを読み込み。
            if(chip_image_nl.getLength()>=2){
                // ci_count follows the number of chip_image elements, capped at 20: with 25
                // elements only the first 20 are read.
                ci_count=chip_image_nl.getLength();
                if(ci_count>ci.length){
                  ci_count=ci.length;
                }
                for(i=1;i<ci_count;i++){
                  //読み込み作業。
                  l_chip_width=32;
                  l_chip_height=32;
                  l_image_path=null;
              e_chip_image=(Element)chip_image_nl.item(i);
              for(ch=e_chip_image.getFirstChild();ch!=null;ch=ch.getNextSibling()){
                  if(ch.getNodeType()==Node.ELEMENT_NODE){
                      e_n=(Element)ch;
                      if(ch.getNodeName()=="chip_width"){
                          l_chip_width=yuukouchi(e_n.getTextContent(),8,255);
                            }
                      else if(ch.getNodeName()=="chip_height"){
                        l_chip_height=yuukouchi(e_n.getTextContent(),8,255);
                      }
                      else if(ch.getNodeName()=="image_path"){
                        l_image_path=e_n.getTextContent();
                      }
                  }
              }
              // Each extra slot gets a new 16 by 16 parts map whose cells are numbered row by row:
              // column 3 of row 2 gets code 35.
              winParts.fmap_parts[i]=new FixedMap(16,16,1,l_chip_width,l_chip_height,8);
              winParts.fmap_parts[i].setClearChipEnable(false);
              for(int iy=0;iy<=15;iy++){
                for(int ix=0;ix<=15;ix++){
                  winParts.fmap_parts[i].setChipCode(iy*16+ix,ix,iy,0);
                }
              }
              if(l_image_path!=null){
BufferedImage n_img;
                if(system_mode==1){
                  file1=new File(l_image_path);
                  n_img=gfl.loadImage(file1);
                }else{
                  n_img=gfl.loadImage(l_image_path);
                }

                // A failed image leaves ci[i] null while the slot still counts in ci_count; frames
                // pointing at it draw nothing in run().
                if(n_img!=null){
                  if(system_mode==1){
                    if(file1!=null){
                      ci_filename[i]=file1.getName();
                    }
                  }else{
                    ci_filename[i]=l_image_path;
                  }
              ci[i]=new ChipImage(l_chip_width,l_chip_height,16,16,n_img);
              ci[i].makeReverseChipImage();

                winParts.fmap_parts[i].setChipImage(ci[i],0);

                  }else{
                  JOptionPane.showMessageDialog(this,"エラー： "+l_image_path+" が読み込めませんでした。",title_str,JOptionPane.INFORMATION_MESSAGE);
                  }
                }
                }
            }

          }

//アニメ情報の処理

client_anime=0;
        // Animation data is reset whatever the image flag, and the model is rebuilt from the anime
        // elements alone.
        client_frame=0;
aloe.initAnime();

            // getElementsByTagName searches all descendants in document order.
            NodeList anime_nl=e_aloe.getElementsByTagName("anime");
            if(anime_nl.getLength()>=1){
                // Counts beyond aloe.anime.length are cut off; with no anime element the model
                // stays as initAnime left it.
                aloe.anime_count=anime_nl.getLength();
                  if(aloe.anime_count>aloe.anime.length){
                    aloe.anime_count=aloe.anime.length;
                  }
                  for(i_anime=0;i_anime<aloe.anime_count;i_anime++){
                    // Each anime slot gets a new AloeAnime1, which keeps its own default name and
                    // loop setting unless the element supplies them.
                    aloe.anime[i_anime]=new AloeAnime1();
                    Element e_anime=(Element)anime_nl.item(i_anime);
                    for(ch=e_anime.getFirstChild();ch!=null;ch=ch.getNextSibling()){
                        if(ch.getNodeType()==Node.ELEMENT_NODE){
                            e_n=(Element)ch;
                            if(ch.getNodeName()=="name"){
                              nst=e_n.getTextContent();
                                // An empty name falls back to Anime plus the index.
                                if(nst!=null&&nst.equals("")==false){
                                  aloe.anime[i_anime].name=nst;
                                } else{
                                  aloe.anime[i_anime].name="Anime"+i_anime;
                                }
                              }
                            else if(ch.getNodeName()=="loop"){
                              // Looping is on for any value that clamps to 1: "1" and "7" loop,
                              // while "0" and text that does not parse do not.
                              n=yuukouchi(e_n.getTextContent(),0,1);
                                if(n==0){
                                    aloe.anime[i_anime].loop_play=false;
                                } else{
                                    aloe.anime[i_anime].loop_play=true;
                                }
                            }
                        }
                    }
                    //i_animeに関するframe取得作業
                    NodeList frame_nl=e_anime.getElementsByTagName("frame");
                    if(frame_nl.getLength()>=1){
                        // The frame count is capped at the frame array length.
                        aloe.anime[i_anime].frame_count=frame_nl.getLength();
                          if(aloe.anime[i_anime].frame_count>aloe.anime[i_anime].frame.length){
                            aloe.anime[i_anime].frame_count=aloe.anime[i_anime].frame.length;
                          }
                          for(i_frame=0;i_frame<aloe.anime[i_anime].frame_count;i_frame++){
                          // Frame 0 of the new AloeAnime1 is reused; later frames are created
                          // fresh.
                          if(i_frame>0){
                          aloe.anime[i_anime].frame[i_frame]=new AloeFrame1();
                          }

                          // Frame names are not read from the XML; they are numbered Frame0,
                          // Frame1 and so on.
                          aloe.anime[i_anime].frame[i_frame].name="Frame"+i_frame;
                              Element e_frame=(Element)frame_nl.item(i_frame);
                              for(ch=e_frame.getFirstChild();ch!=null;ch=ch.getNextSibling()){
                                  if(ch.getNodeType()==Node.ELEMENT_NODE){
                                      e_n=(Element)ch;
                                      if(ch.getNodeName()=="chip_image_code"){
                                        // chip_image_code is clamped to the image slots (0..19), chip_code to 0..255.
                                        n=yuukouchi(e_n.getTextContent(),0,ci.length-1);
                                          aloe.anime[i_anime].frame[i_frame].chip_image_code=n;
                                        }
                                      else if(ch.getNodeName()=="chip_code"){
                                        n=yuukouchi(e_n.getTextContent(),0,255);
                                          aloe.anime[i_anime].frame[i_frame].chip_code=n;
                                        }
                                      else if(ch.getNodeName()=="time"){
                                        n=yuukouchi(e_n.getTextContent(),10,65535);
                                          aloe.anime[i_anime].frame[i_frame].time=n;
                                        }
                                      else if(ch.getNodeName()=="h_reverse"){
                                        // Flip values clamp to 0..1: "1" or larger sets the flip,
                                        // while "0", negatives and text that does not parse clear
                                        // it.
                                        n=yuukouchi(e_n.getTextContent(),0,1);
                                              if(n==1){
                                              aloe.anime[i_anime].frame[i_frame].h_reverse=true;
                                              } else{
                                              aloe.anime[i_anime].frame[i_frame].h_reverse=false;
                                              }
                                          }
                                      else if(ch.getNodeName()=="v_reverse"){
                                        n=yuukouchi(e_n.getTextContent(),0,1);
                                            if(n==1){
                                              aloe.anime[i_anime].frame[i_frame].v_reverse=true;
                                              }
                                          else{
                                              aloe.anime[i_anime].frame[i_frame].v_reverse=false;
                                              }
                                          }
                                      else if(ch.getNodeName()=="location_x"){
                                        n=yuukouchi(e_n.getTextContent(),-10000,10000);
                                            aloe.anime[i_anime].frame[i_frame].location_x=n;
                                          }
                                      else if(ch.getNodeName()=="location_y"){
                                        n=yuukouchi(e_n.getTextContent(),-10000,10000);
                                            aloe.anime[i_anime].frame[i_frame].location_y=n;
                                          }
                                      else if(ch.getNodeName()=="rotate_angle"){
                                        n=yuukouchi(e_n.getTextContent(),0,359);
                                          aloe.anime[i_anime].frame[i_frame].rotate_angle=n;
                                      }
                                      else if(ch.getNodeName()=="origin_x"){
                                        n=yuukouchi(e_n.getTextContent(),-10000,10000);
                                          aloe.anime[i_anime].frame[i_frame].origin_x=n;
                                      }
                                      else if(ch.getNodeName()=="origin_y"){
                                        n=yuukouchi(e_n.getTextContent(),-10000,10000);
                                          aloe.anime[i_anime].frame[i_frame].origin_y=n;
                                      }
                                      else if(ch.getNodeName()=="scale_x"){
                                        n=yuukouchi(e_n.getTextContent(),1,10000);
                                          aloe.anime[i_anime].frame[i_frame].scale_x=n;
                                      }
                                      else if(ch.getNodeName()=="scale_y"){
                                        n=yuukouchi(e_n.getTextContent(),1,10000);
                                          aloe.anime[i_anime].frame[i_frame].scale_y=n;
                                      }
                                      else if(ch.getNodeName()=="transparency"){
                                        n=yuukouchi(e_n.getTextContent(),0,100);
                                          aloe.anime[i_anime].frame[i_frame].transparency=n;
                                      }
                                  }
                              }

                          }
                      }
                  }
              }

//画像を新しくした場合のために、完了処理。

            winParts.makeViewChipCount();
            // Runs even when images were kept, so the parts window's view and menus match
            // ci_count.
            if(winParts.isVisible()==true){
                winParts.repaintTitleBar();
                winParts.gc.repaint();
            }
            winParts.repaintTitleBar();

            // Image-select items beyond ci_count are hidden and item 0 is selected.
            for(i=0;i<winParts.c_mi_gazou_select.length;i++){
                if(i<ci_count){
                    winParts.c_mi_gazou_select[i].setVisible(true);
                } else{
                    winParts.c_mi_gazou_select[i].setVisible(false);
                }
            }
            winParts.c_mi_gazou_select[0].setSelected(true);
            if(ci_count<=1){
                winParts.c_mi_gazou_sakujo.setEnabled(false);
            } else{
                winParts.c_mi_gazou_sakujo.setEnabled(true);
            }
            if(ci_count>=ci.length){
                winParts.c_mi_gazou_tuika.setEnabled(false);
            } else{
                winParts.c_mi_gazou_tuika.setEnabled(true);
            }
            // In applet mode both image items are turned off after the general rule above.
            if(system_mode==2){
                winParts.c_mi_gazou_tuika.setEnabled(false);
                winParts.c_mi_gazou_sakujo.setEnabled(false);
            }

// The lists are rebuilt for client indexes 0; true is returned even if some images failed, since
// each failure was reported as it happened.
repaintFrameList();
        repaintAnimeList();

            return true;
        }

}
