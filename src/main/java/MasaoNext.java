/*
 * Starts the game as a desktop application by showing a MasaoJFrame window.
 */
import galnorio.MasaoJFrame;

public class MasaoNext {

/**
 * アプリケーション用のメインメソッドです。
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
	MasaoJFrame window_masao = new MasaoJFrame();
	window_masao.setVisible(true);
}
}
