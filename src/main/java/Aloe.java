import aloe.AMainWindow;

/**
 * アロエ（メイン）
 */
public class Aloe {
	
	/**
	 * アロエ 開始点
	 * @param args プログラム起動時の引数
	 */
	public static void main (String[] args )
	{
		AMainWindow winMain;
		// Stand-alone start: the window is shown at once.
		winMain = new AMainWindow ();
		winMain.setVisible( true );
	}
	
}
