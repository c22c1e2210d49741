// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.media;

import android.media.MediaPlayer;

/**
 * 语音播放：播放本地文件或网址，一次一段
 */
public class XtomVoicePlayer {
	private MediaPlayer player;

	/** 播放path（文件路径或网址），播完调用listener（可为null） */
	public void play(String path, final MediaPlayer.OnCompletionListener listener) {
		stop();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
					if (listener != null)
						listener.onCompletion(mp);
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			stop();
		}
	}

	public boolean isPlaying() {
		return player != null;
	}

	/** 停止播放 */
	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** 释放播放器 */
	public void release() {
		stop();
	}
}
