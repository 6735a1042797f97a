/*
 * Wraps one media Player for game music. load builds and realizes a player from a resource, and
 * switchTrack replaces it only when the track name changes. release, pause and resume act on the
 * current player, and currentTrack keeps repeated switches to the same name from reloading.
 */
package app;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.GameCanvas;

/* 
 * MusicPlayer 类:游戏音乐类
 */
public final class MusicPlayer {

	/*
	 * 游戏播放器对象
	 */
	public Player player;

	/*
	 * 播放音乐的类型
	 */
	private String[] contentTypes = { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };
	private String currentTrack = "";

	/*
	 * 加载音乐
	 */
	public final void load(String fileName, boolean loop, int typeIndex) {
		try {
			// ".mid" is appended whatever typeIndex is; typeIndex picks the content type and must
			// be 0 to 2. A null stream leaves player as it was.
			InputStream stream = GameCanvas.loadResource(getClass(), fileName + ".mid");
			if (stream != null) {
				player = Manager.createPlayer(stream, contentTypes[typeIndex]);
				player.realize();
				if (loop) {
					// A loop count of -1 makes the player repeat without end.
					player.setLoopCount(-1);
				}
			}
			System.gc();
		} catch (Exception e) {
			System.out.println("加载音乐出错" + e);
		}
	}

	public final void switchTrack(String track, boolean unused, int unused2) {
		if (currentTrack.equals(track)) {
			return;
		}
		// release also clears currentTrack, so after a failed load the name stays empty and the
		// next call retries.
		release();
		load(track, true, 1);
		try {
			if (player != null) {
				player.realize();
				player.prefetch();
				currentTrack = track;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 停止声音，释放资源
	 */
	public final void release() {
		try {
			if (player != null) {
				// Clearing currentTrack here lets switchTrack load the same track again later.
				player.stop();
				player.deallocate();
				player.close();
				player = null;
				currentTrack = "";
				System.gc();
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 停止播放音乐
	 */
	public final void pause() {
		try {
			// With no player, the exception from the null reference is swallowed, so pause does
			// nothing.
			player.stop();
		} catch (Exception e) {
		}
	}

	/*
	 * 恢复播放音乐
	 */
	public final void resume() {
		try {
			if (player != null) {
				player.realize();
				player.prefetch();
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
