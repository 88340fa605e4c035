package com.velvara.continuousoperation;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Holds one looping MediaPlayer for the whole process. Every player method is synchronized on this
 * instance.
 */
class KeepAliveMedia {
	private static KeepAliveMedia mKeepAliveMedia;

	/**
	 * Lazily creates the single instance under the class lock.
	 */
	public static KeepAliveMedia getInstance() {
		if (mKeepAliveMedia == null) {
			synchronized (KeepAliveMedia.class) {
				if (mKeepAliveMedia == null) {
					mKeepAliveMedia = new KeepAliveMedia();
				}
			}
		}
		return mKeepAliveMedia;
	}

	private MediaPlayer mKeepAlivePlayer;

	private Context mContext;
	private boolean hasInit;

	private KeepAliveMedia() {

	}

	/**
	 * hasInit turns true only after the player is created and its error listener set. If creation
	 * fails, play and stop stay no-ops.
	 */
	public synchronized void initMedia(Context context) {
		mContext = context;
		hasInit = false;
		mKeepAlivePlayer = MediaPlayer.create(mContext,
				R.raw.msg);
		if (mKeepAlivePlayer == null) {
			return;
		}
		mKeepAlivePlayer.setOnErrorListener(mOnErrorListener);
		hasInit = true;
	}

	public synchronized void playKeepAliveSound() {
		if (hasInit && mKeepAlivePlayer != null && !mKeepAlivePlayer.isPlaying()) {
			if (mKeepAlivePlayer != null) {
				// Zero volume on both channels, so the looping sound is silent.
				mKeepAlivePlayer.setVolume(0, 0);
				try {
					mKeepAlivePlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mKeepAlivePlayer.setLooping(true);
			}
		}
	}

	public synchronized void stopKeepAliveSound() {
		if (hasInit) {
			try {
				if (mKeepAlivePlayer != null && mKeepAlivePlayer.isPlaying()) {
					mKeepAlivePlayer.pause();
					// Rewinds so the next start plays from the beginning.
					mKeepAlivePlayer.seekTo(0);

				}
			} catch (Exception e) {
				e.printStackTrace();
				mKeepAlivePlayer.release();
				if (mContext != null) {
					mKeepAlivePlayer = MediaPlayer.create(mContext,
							R.raw.ring);
				}
			}
		}
	}

	/**
	 * After this, play and stop do nothing until initMedia runs again.
	 */
	public synchronized void uninitMedia() {
		mContext = null;
		hasInit = false;
		if (mKeepAlivePlayer != null) {
			mKeepAlivePlayer.release();
		}
	}

	/**
	 * 监听MediaPlay运行错误事件
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			return false;
		}
	};
}
