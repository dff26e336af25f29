package galnorio;

/**
 * ゲーム画面の描画イベント
 */
public interface MasaoEventListener {
	/** 一コマ描き終わるたびに呼ばれる */
	public void masaoDrawEvent();
}
