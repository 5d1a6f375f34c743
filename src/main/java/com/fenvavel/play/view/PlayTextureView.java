/*
 * Plays a video through MediaPlayer onto this TextureView's surface and resizes the view to fit
 * the screen at the video's aspect ratio. Calls to setVideoURI, restart and start made before the
 * surface exists are recorded in flags and replayed by onSurfaceTextureAvailable. Loading is
 * asynchronous: setVideoURI or restart prepares the player, and onPrepared then sizes the view,
 * starts playback if start was called in the meantime, and applies a pending seek. Buffering and
 * render events are forwarded to OnBufferStateChangeListener. A dead media server ends in
 * stopPlayback, after which setVideoURI or restart builds a new player.
 */
package com.fenvavel.play.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.fenvavel.utils.DisplayUtil;

import java.io.IOException;

public class PlayTextureView extends TextureView implements TextureView.SurfaceTextureListener {

	private MediaPlayer mPlayer;
	/**
	 * setVideoURI and restart clear this flag, so start must come after them to take effect.
	 */
	private boolean statePlaying = false; //记录视频是否点击了播放
	private boolean isPrepared = false; //记录视频是否已经加载完毕
	/**
	 * Set when setVideoURI is called before there is a surface, so that onSurfaceTextureAvailable
	 * loads mMediaUri later.
	 */
	private boolean stateIsSetUri = false;
	/**
	 * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed, the only time mSurface
	 * can be handed to the player.
	 */
	private boolean isAvailable = false;
	private Uri mMediaUri;
	private OnRealStartListener realStartListener;
	private Surface mSurface;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnBufferingUpdateListener bufferUpdateListener;
	private OnBufferStateChangeListener bufferStateChangeListener;

	public PlayTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// A new player is built each time the texture becomes available; the one before it is
		// released.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		mSurface = new Surface(surface);
		mPlayer.setSurface(mSurface);
		mPlayer.setOnPreparedListener(onPreparedListener);
		mPlayer.setOnInfoListener(onInfoListener);
		mPlayer.setOnErrorListener(errorListener);
		Log.d("mediaplayer", "Available");
		isAvailable = true;
		// A start() made while there was no surface still stands after the calls replayed here.
		boolean playing = statePlaying;
		if (stateIsSetUri) {
			setVideoURI(mMediaUri);
		}
		// A restart requested before the surface existed is replayed here with its stored seek
		// position.
		if (isRestart) {
			restart(seek);
		}
		statePlaying = playing;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.d("mediaplayer", "Destroy");
		isAvailable = false;
		mSurface.release();
		// Returning true lets TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	public int getVideoWidth() {
		// Needs a player, so call it only after the surface has become available and not after
		// stopPlayback.
		return mPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mPlayer.getVideoHeight();
	}

	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			int height = mp.getVideoHeight();
			int width = mp.getVideoWidth();
			System.out.println("宽:" + width + "     高:" + height);
			int screenHeight = DisplayUtil.getHeight(getContext());
			int screenWidth = DisplayUtil.getWidth(getContext());
			int hChaju = screenHeight - height;
			int wChaju = screenWidth - width;
			// The view fills the screen side with the smaller leftover margin, and the other side
			// follows the video's width-to-height ratio. For a 1080x1920 screen and a 1920x1080
			// video, wChaju is -840 and hChaju is 840. So width becomes 1080 and height becomes
			// 1080 / (1920/1080) = 607.
			if (wChaju < hChaju) {
				layoutParams.width = screenWidth;
				layoutParams.height = (int) ((double) screenWidth / ((double) width / (double) height));
			} else {
				layoutParams.height = screenHeight;
				layoutParams.width = (int) ((double) screenHeight * ((double) width / (double) height));
			}
			requestLayout();
			isPrepared = true;
			// A start made during preparation takes effect here, and the real-start listener fires
			// only once playback actually begins.
			if (statePlaying) {
				mp.start();
				if (null != realStartListener) {
					realStartListener.onRealStart();
				}
			}
            // Applies the position in milliseconds stored by restart, once.
            if (seek!=0) {
                seekTo(seek);
                seek = 0;
            }
			if (bufferStateChangeListener!=null){
				bufferStateChangeListener.onPrepared();
			}
		}
	};
	MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				if (bufferStateChangeListener!=null){
					bufferStateChangeListener.onIsBuffer(true);
				}
			}else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
				if (bufferStateChangeListener!=null){
					bufferStateChangeListener.onIsBuffer(false);
				}
			}else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
				if (bufferStateChangeListener!=null){
					bufferStateChangeListener.onRenderStart();
				}
			}else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
				// 视频解码跟不上时暂停
				mPlayer.pause();
			}
			return false;
		}
	};
	// 媒体服务终止时停止播放
	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				stopPlayback();
			}
			// For any error other than a dead server the player is kept, and returning false lets
			// MediaPlayer go on to call the completion listener.
			return false;
		}
	};

	/**
	 * Stores the URI. Without a surface, the load waits for onSurfaceTextureAvailable; otherwise
	 * the player is reset and prepared asynchronously, and onPrepared completes the load. A null
	 * URI clears mMediaUri and loads nothing.
	 */
	public void setVideoURI(Uri uri) {
		mMediaUri = uri;
		if (uri != null) {
			if (!isAvailable) {
				stateIsSetUri = true;
			} else {
				try {
					// Loading a new video drops any earlier start request and marks the player as
					// unprepared, so start must be called after this to play.
					statePlaying = false;
					isPrepared = false;
					// The player is null after stopPlayback, so a fresh one gets the surface and
					// listeners here.
					if (mPlayer == null) {
						mPlayer = new MediaPlayer();
						mPlayer.setSurface(mSurface);
						mPlayer.setOnPreparedListener(onPreparedListener);
						mPlayer.setOnInfoListener(onInfoListener);
					}

					if (mMediaUri != null) {
						mPlayer.setSurface(null);
						// reset returns the player to the idle state, the only state in which
						// setDataSource is allowed.
						mPlayer.reset();
						mPlayer.setSurface(mSurface);
					}


					mPlayer.setDataSource(getContext(), mMediaUri, null);
					mPlayer.setOnCompletionListener(completionListener);
					mPlayer.setOnBufferingUpdateListener(bufferUpdateListener);
					mPlayer.prepareAsync();
					if (bufferStateChangeListener!=null){
						bufferStateChangeListener.onStartPrepare();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * isRestart marks a restart requested before the surface existed. seek is the start position
	 * in milliseconds, applied once in onPrepared, where 0 means no seek.
	 */
	private boolean isRestart = false;
	private int seek = 0;

	/**
	 * Reloads mMediaUri and seeks to position once it is prepared, so setVideoURI must have set a
	 * URI first. Playback starts only if start is called after this.
	 */
	public void restart(int position) {
		statePlaying = false;
		isPrepared = false;
        seek = position;
		if (!isAvailable) {
			isRestart = true;
		} else {
			// The player is gone after the media server died; a new one is built.
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			mPlayer.setSurface(null);
			mPlayer.reset();
			mPlayer.setSurface(mSurface);
			// If setDataSource fails, the load stops here and no preparation starts.
			try {
				mPlayer.setDataSource(getContext(), mMediaUri, null);
				mPlayer.setOnPreparedListener(onPreparedListener);
				mPlayer.setOnInfoListener(onInfoListener);
				mPlayer.setOnCompletionListener(completionListener);
				mPlayer.setOnBufferingUpdateListener(bufferUpdateListener);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			mPlayer.prepareAsync();
			if (bufferStateChangeListener!=null){
				bufferStateChangeListener.onStartPrepare();
			}
		}
	}

	/**
	 * Starts at once if the player is prepared; otherwise it records the request for onPrepared,
	 * including when there is no player yet.
	 */
	public void start() {
		if (mPlayer != null) {
			if (isPrepared) {
				mPlayer.start();
				if (null != realStartListener) {
					realStartListener.onRealStart();
				}
			} else {
				statePlaying = true;
			}
		} else {
			// No player yet: the surface is still to come, and the request waits for it.
			statePlaying = true;
		}
	}

	public void pause() {
		// Checking isPlaying keeps pause from being called while the player is idle, preparing or
		// already paused.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void seekTo(int progress) {
		if (mPlayer!=null){
			mPlayer.seekTo(progress);
		}
	}

	public void release() {
	}

	public int getCurrentPosition() {
		// Reports 0 when there is no player.
		return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
	}

	/**
	 * 停止播放
	 */
	public void stopPlayback() {
		// After stop and release the player is dropped; later calls either skip it or, for
		// setVideoURI and restart, build a new one.
		if (mPlayer!=null){
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Applies to the current player, if any, and to each video loaded later.
	 */
	public void setOnBufferUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferUpdateListener) {
		this.bufferUpdateListener = bufferUpdateListener;
		if (mPlayer != null) {
			mPlayer.setOnBufferingUpdateListener(bufferUpdateListener);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		// As with the buffering listener, the value is kept for players built later.
		completionListener = onCompletionListener;
		if (mPlayer != null) {
			mPlayer.setOnCompletionListener(onCompletionListener);
		}
	}

	public void setOnRealStartListener(OnRealStartListener listener) {
		realStartListener = listener;
	}

	public interface OnRealStartListener {
		void onRealStart();
	}

	/**
	 * Only stored here; each event reads the current value, so it can be set at any time.
	 */
	public void setOnBufferStateChangeListener(OnBufferStateChangeListener bufferStateChangeListener) {
		this.bufferStateChangeListener = bufferStateChangeListener;
	}

	public interface OnBufferStateChangeListener{

		/**
		 * 播放器开始进行准备工作
		 */
		void onStartPrepare();

		/**
		 * 准备工作已完成
		 */
		void onPrepared();

		/**
		 * 第一帧已经播放
		 */
		void onRenderStart();

		/**
		 * 是否需要缓冲
		 * @param isBuffer
		 */
		void onIsBuffer(boolean isBuffer);
	}
}
