/*
 * Acts as a singleton presenter that starts MusicService through an Intent and forwards calls to a
 * MusicService object from getInstance. Because the service keeps its player state in static
 * fields, these calls reach the same player as the running service. getInstance re-runs init on
 * every call. playMusic runs on its own thread and picks between resuming and a fresh play.
 * onDestory stops the service and drops the singleton, so the next getInstance builds a new
 * presenter.
 */
package com.valrorio.app.bbc.music.impl1;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.IOException;

public class Presenter_MusicService_Impl implements Presenter_MusicService {

	private Context mContext;

	private Intent mMediaIntent;

	private static Presenter_MusicService_Impl mSongsInfoPre;

	private MusicService mService;

	/**
	 * Bound to the looper of the thread that builds the presenter, so posted runnables run there.
	 */
	private Handler mHandler = new Handler();

	private MusicListener mListener;

	/**
	 * The Intent is built once and reused by startMusicService.
	 */
	private Presenter_MusicService_Impl(Context context) {
		mContext = context;
		mMediaIntent = new Intent(context, MusicService.class);

	}

	/**
	 * Each call replaces the stored Context with the caller's application context and runs init
	 * again.
	 */
	public static Presenter_MusicService_Impl getInstance(Context context) {
		if (mSongsInfoPre == null) {
			mSongsInfoPre = new Presenter_MusicService_Impl(context);
		}
		mSongsInfoPre.setComtext(context);
		mSongsInfoPre.init();
		return mSongsInfoPre;
	}

	private void setComtext(Context context) {
		// Keeping the application context stops the singleton from holding a caller's
		// shorter-lived context.
		mContext = context == null ? null : context.getApplicationContext();
	}

	// 启动音乐循环
	@Override
	public void init() {
		// Starts the service only when FLAG shows it is not already running, then fetches the
		// shared MusicService object.
		startMusicService();
		if (mService == null) {
			mService = MusicService.getInstance();
		}
	}

	/** 启动播放服务 **/
	private void startMusicService() {
		// FLAG turns true only when onStartCommand runs later, so two quick calls can both send a
		// start; onStartCommand's own check then keeps a single polling thread.
		if (mContext != null && !MusicService.FLAG) {
			mContext.startService(mMediaIntent);
		}
	}

	@Override
	public void pauseMusic() {
		if (mService == null) {
			mService = MusicService.getInstance();
		}
		mService.pause();
	}

	@Override
	public void resumeMusic() {
		if (mService == null) {
			mService = MusicService.getInstance();
		}
		mService.resume();
	}

	@Override
	public void seekTo(int progress) {
		if (mService == null) {
			mService = MusicService.getInstance();
		}
		mService.seekTo(progress);
	}

	/**
	 * Moves the progress callback from the polling thread onto the handler's thread before the
	 * listener sees it.
	 */
	private void postCurrentPosition(final int position, final int duration) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onPlay(position, duration);
				}
			}
		});
	}

	@Override
	public States.PlayerState getPlayerStates() {
		// Returns null if no player has been built yet.
		return mService.getPlayerState();
	}
	
	@Override
	public void playMusic(final String url) {
		// The work runs off the caller's thread, and the lock makes overlapping requests on this
		// presenter run one at a time.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (Presenter_MusicService_Impl.this) {
					if (mService == null) {
						mService = MusicService.getInstance();
					}
					// Example: the same URL while paused resumes, the same URL while playing does
					// nothing, and a different URL restarts with play. When isPlaying is false,
					// for instance after completion, even the same URL is prepared again from the
					// start.
					if (MusicService.isPlaying) {
						if (url.equals(mService.getPlayMusicUrl())) {
							if(MusicService.isPause){
								mService.resume();
							}
						}else{
							try {
								mService.play(url);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}else{
						try {
							mService.play(url);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	

	@Override
	public void setListener(MusicListener listener) {
		mListener = listener;
		if (mService == null) {
			mService = MusicService.getInstance();
		}
		mService.setListener(mListener);
	}

	@Override
	public String getMusicUrl() {
		return mService.getPlayMusicUrl();
	}

	@Override
	public void setLoop(boolean loop) {
		mService.setLoop(loop);
	}
	
	@Override
	public void onDestory() {
		// The MusicService object from getInstance keeps its static state until the service's
		// onDestroy releases the player.
		Intent intent = new Intent(mContext, MusicService.class);
		mContext.stopService(intent);
		mContext = null;
		mService = null;
		mMediaIntent = null;
		mSongsInfoPre = null;
		mListener = null;
	}

	@Override
	public boolean isPlaying() {
		if (mService == null) {
			mService = MusicService.getInstance();
		}
		// The result comes only from the static flag; the getInstance call does not affect it.
		return MusicService.isPlaying;
	}
}
