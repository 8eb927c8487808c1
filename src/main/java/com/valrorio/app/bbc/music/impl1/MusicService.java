/*
 * Runs background audio as an Android service around one MediaPlayer kept in a static field.
 * Because the player, listener and status flags are all static, every MusicService object drives
 * the same player, including the one the system starts and the one from getInstance. play()
 * prepares a URL asynchronously, and the prepared callback starts playback and posts a
 * PlayStartEvent on EventBus. onStartCommand starts a thread that reports position and duration to
 * the listener every 100 ms. onDestroy releases the player and ends that thread.
 */
package com.valrorio.app.bbc.music.impl1;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.util.L;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class MusicService extends Service {

	/**
	 * Set true by onStartCommand and cleared by onDestroy; the progress thread polls while it is
	 * true.
	 */
	public static boolean FLAG = false;

	/**
	 * Only lifecycle methods write this: Running after onStartCommand, Stoped after onDestroy.
	 */
	private static States.ServiceState mServiceState = States.ServiceState.Stoped;

	/**
	 * Stays null until the first player is built, then becomes Init; the callbacks, pause and
	 * resume move it through Playing, Paused, Stoped and Error.
	 */
	public static States.PlayerState mPlayerState = null;

	private static States.PlayMode mPlayMode = States.PlayMode.Single;

	private static MediaPlayer mPlayer;

	private static MusicService mMusicService;

	/**
	 * Set true when prepared playback starts and cleared on completion or destroy; pause leaves it
	 * true, so polling keeps reporting while paused.
	 */
	public static boolean isPlaying = false;

	public static boolean isPause = false;

	/**
	 * Holds the last URL handed to setMusicData, recorded before preparation finishes.
	 */
	public static String mMusicUrl = "";
	
	private static MusicListener mListener;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		newMediaPlay();
	}

	/**
	 * Hands out one object built with new, which shares the static player with the service the
	 * system started.
	 */
	public static MusicService getInstance() {
		if (mMusicService == null) {
			mMusicService = new MusicService();
		}
		return mMusicService;
	}

	/**
	 * Does nothing while a player exists; otherwise it builds one and attaches the completion,
	 * prepared and error callbacks.
	 */
	private void newMediaPlay() {

		if (mPlayer == null) {
			mPlayer = new MediaPlayer();

			mPlayerState = States.PlayerState.Init;

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Clearing isPlaying makes the polling thread stop reporting and
					// getCurrentPosition return 0.
					mPlayerState = States.PlayerState.Stoped;
					isPlaying = false;
					isPause = false;
					if (mListener != null) {
						mListener.onComplete();
					}
				}
			});

			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback starts as soon as preparation completes, so a single play() call is
					// enough to produce sound.
					mPlayer.start();
					isPlaying = true;
					isPause = false;
					mPlayerState = States.PlayerState.Playing;
					EventBus.getDefault().post(new BusEventData.PlayStartEvent());
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					L.i("mPlayer", mPlayer.toString());
					L.i("mp", mp.toString());
					L.i("what", what + "");

					// Error lasts only until newMediaPlay, which sets the state back to Init on
					// the new player.
					mPlayerState = States.PlayerState.Error;

					// The failed player is dropped and replaced with a fresh idle one that has the
					// same callbacks.
					mPlayer.release();
					mPlayer = null;
					newMediaPlay();
					return false;
				}
			});
		}
	}

	// 服务启动
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reading FLAG before setting it shows whether a polling thread from an earlier start is
		// still running.
		boolean polling = FLAG;
		FLAG = true;
		mServiceState = States.ServiceState.Running;
		// Polls every 100 ms and reports position only while isPlaying is true; a later start
		// keeps the one thread.
		if (!polling) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (FLAG) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (isPlaying) {
							if (mListener != null) {
								// onPlay runs on this background thread, not on the main thread.
								mListener.onPlay(getCurrentPosition(), getLength());
							}
						}
					}
				}
			}).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns before the track plays; sound starts later in onPrepared.
	 */
	public void play(String url) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		if (mPlayer == null) {
			newMediaPlay();
		}
		setMusicData(url);
	}

	private void setMusicData(String url) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		mPlayer.stop();
		// reset puts the player back in the idle state that setDataSource needs.
		mPlayer.reset();
		// The URL is recorded first, so it changes even when setDataSource throws.
		mMusicUrl = url;
		mPlayer.setDataSource(url);
		mPlayer.prepareAsync();
	}
	
	
	
	
	
	/**
	 * Only pauses a playing player; calling it when paused, stopped or without a player changes
	 * nothing.
	 */
	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
			mPlayerState = States.PlayerState.Paused;
		}
	}

	/**
	 * Calls start whatever the current state and marks the player Playing; isPlaying is left
	 * unchanged.
	 */
	public void resume() {
		if (mPlayer == null) {
			return;
		}
		mPlayer.start();
		isPause = false;
		mPlayerState = States.PlayerState.Playing;
	}
	
	
	

	/**
	 * Behaves exactly like next and play: the given URL replaces the current track.
	 */
	public void last(String url) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		if (mPlayer == null) {
			newMediaPlay();
		}
		play(url);
	}

	public void next(String url) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		if (mPlayer == null) {
			newMediaPlay();
		}
		play(url);
	}

	public void seekTo(int progress) {
		if (mPlayer == null) {
			newMediaPlay();
		}
		mPlayer.seekTo(progress);
	}

	/**
	 * Returns the duration in milliseconds, or 0 when getDuration throws.
	 */
	public int getLength() {
		if (mPlayer == null) {
			newMediaPlay();
		}
		int length = 0;
		try {
			length = mPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return length;
	}

	public int getCurrentPosition() {
		// Example: after completion isPlaying is false, so this returns 0 even though the player
		// still holds a track.
		return mPlayer != null && isPlaying ? mPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void onDestroy() {
		// Clearing FLAG ends the polling loop on its next 100 ms tick, and the nulled player makes
		// the next play build a new one.
		FLAG = false;
		mServiceState = States.ServiceState.Stoped;
		mPlayerState = States.PlayerState.Stoped;
		mPlayer.release();
		mPlayer = null;
		isPlaying = false;
		super.onDestroy();
	}
	
	public String getPlayMusicUrl(){
		return mMusicUrl;
	}
	
	public void setListener(MusicListener listener) {
		mListener = listener;
	}
	
	
	public States.PlayerState getPlayerState(){
		return mPlayerState;
	}
	
	public void setLoop(boolean loop){
		if (mPlayer == null) {
			newMediaPlay();
		}
		mPlayer.setLooping(loop);
	}
	
	
}
