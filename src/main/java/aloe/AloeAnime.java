/*
 * Holds up to 256 animations in a fixed array. The first anime_count slots are filled and the rest
 * are null, and each AloeAnime1 keeps its own fixed frame array with a frame_count. Inserts shift
 * later entries up one slot and deletes shift them down and null the freed slot, so the filled
 * entries stay contiguous. Deletes refuse to remove the last remaining animation or frame. Every
 * frame add, delete or swap here ends in renameFrame, so afterwards the frame names match their
 * positions.
 */
package aloe;

import galnorio.AloeAnime1;
import galnorio.AloeFrame1;

/**
 * 編集中のアニメ全体。anime[] の長さが追加できる数の上限。
 * フレーム名は "Frame" + 番号で、変更のたびに付け直す。
 */
public class AloeAnime {
	public AloeAnime1[] anime = new AloeAnime1[256];
	public int anime_count;

	public AloeAnime() {
		initAnime();
	}

	// 初期化（"Anime0" とフレーム一つ）
	public void initAnime() {
		for (int i = 0; i < anime.length; i++) {
			anime[i] = null;
		}
		anime[0] = new AloeAnime1();
		anime_count = 1;
	}

	// 名前が使われていれば true
	public boolean checkAnimeName(String st_n) {
		for (int i = 0; i < anime_count; i++) {
			if (anime[i].name.equals(st_n)) {
				return true;
			}
		}
		return false;
	}

	// 末尾にアニメを追加
	public boolean addAnime(String st_n) {
		return addAnime(st_n, anime_count);
	}

	// n の位置にアニメを挿入
	public boolean addAnime(String st_n, int n) {
		// n may equal anime_count, which appends. For example, with anime_count 3 and n 1, slot 2
		// moves to 3 and slot 1 moves to 2, the new animation goes in slot 1, and the count
		// becomes 4.
		if (anime_count >= anime.length || n < 0 || n > anime_count) { return false; }
		for (int i = anime_count; i > n; i--) {
			anime[i] = anime[i - 1];
		}
		anime[n] = new AloeAnime1();
		anime[n].name = st_n;
		anime_count++;
		return true;
	}

	public boolean deleteAnime(int n) {
		// Refusing when anime_count is 1 keeps at least one animation, and slot 0 is never
		// emptied.
		if (anime_count <= 1 || n < 0 || n >= anime_count) { return false; }
		for (int i = n; i < anime_count - 1; i++) {
			anime[i] = anime[i + 1];
		}
		anime_count--;
		// Clearing the old last slot keeps every slot from anime_count onward null.
		anime[anime_count] = null;
		return true;
	}

	// アニメの入れ替え
	public void changeAnime(int a, int b) {
		// There is no range check here, so both indices must be below anime_count to swap two real
		// animations. Animation names are left unchanged.
		AloeAnime1 n_anime = anime[a];
		anime[a] = anime[b];
		anime[b] = n_anime;
	}

	// 末尾にフレームを追加
	public boolean addFrame(int a) {
		return addFrame(a, anime[a].frame_count);
	}

	// f の位置にフレームを挿入
	public boolean addFrame(int a, int f) {
		AloeAnime1 n_anime = anime[a];
		// This applies the same capacity and position rules as addAnime, but to the chosen
		// animation's frame array.
		if (n_anime.frame_count >= n_anime.frame.length || f < 0 || f > n_anime.frame_count) { return false; }
		for (int i = n_anime.frame_count; i > f; i--) {
			n_anime.frame[i] = n_anime.frame[i - 1];
		}
		n_anime.frame[f] = new AloeFrame1();
		n_anime.frame_count++;
		renameFrame(a);
		return true;
	}

	public boolean deleteFrame(int a, int f) {
		AloeAnime1 n_anime = anime[a];
		if (n_anime.frame_count <= 1 || f < 0 || f >= n_anime.frame_count) { return false; }
		for (int i = f; i < n_anime.frame_count - 1; i++) {
			n_anime.frame[i] = n_anime.frame[i + 1];
		}
		n_anime.frame_count--;
		n_anime.frame[n_anime.frame_count] = null;
		renameFrame(a);
		return true;
	}

	// フレームの入れ替え
	public void changeFrame(int a, int f1, int f2) {
		AloeFrame1 n_frame = anime[a].frame[f1];
		anime[a].frame[f1] = anime[a].frame[f2];
		anime[a].frame[f2] = n_frame;
		renameFrame(a);
	}

	// 全フレームの表示時間の合計
	public int getAllTime(int a) {
		int n = 0;
		// The sum stops at frame_count or at the first null frame, whichever comes first.
		for (int i = 0; i < anime[a].frame_count && anime[a].frame[i] != null; i++) {
			n += anime[a].frame[i].time;
		}
		return n;
	}

	// フレーム名の付け直し
	void renameFrame(int a) {
		for (int i = 0; i < anime[a].frame_count; i++) {
			// Example: deleting the middle frame of Frame0, Frame1, Frame2 leaves two frames,
			// which are renamed Frame0 and Frame1.
			anime[a].frame[i].name = "Frame" + i;
		}
	}
}
