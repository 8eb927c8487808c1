/*
 * Runs background audio as a service that owns one static MediaPlayer and tracks the player's
 * lifecycle in mPlayerState (Idle, Init, Preparing, Started, Paused and so on). play compares the
 * requested URL, newUrl, with the URL that last started, oldUrl, and either resumes the paused
 * track or resets and prepares the player again. The prepared callback calls start, and each start
 * or resume spawns a 100 ms progress thread that ends once the state leaves Started. A player
 * error retries the requested URL once. onStartCommand listens for phone calls so that ringing
 * pauses playback. destory releases the player, while onDestroy only stops the phone listening.
 */
package com.valrorio.app.bbc.music.impl2;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.util.L;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class MusicService extends Service {

	/**
	 * True from onStartCommand until onDestroy; the presenter reads it so it does not send the
	 * start again.
	 */
	public static boolean FLAG = false;

	private static States.ServiceState mServiceState = States.ServiceState.Stoped;

	/**
	 * Null until the first player is built; guards read this value instead of asking the player,
	 * so every transition must update it.
	 */
	public static States.PlayerState mPlayerState = null;

	private static States.PlayMode mPlayMode = States.PlayMode.Single;

	private static MediaPlayer mPlayer;

	private static MusicService mMusicService;

	/**
	 * oldUrl changes only when playback actually starts, while newUrl changes on each request.
	 * Example: play("a") sets newUrl to "a" at once, but oldUrl becomes "a" only after
	 * preparation.
	 */
	public static String oldUrl = "";
	public static String newUrl = "";

	private static MusicListener mListener;

	/** Whether the error handler has already retried the requested URL. */
	private static boolean mRetried = false;

	/** Whether the ringing phone paused the track, so only that pause ends with the call. */
	private boolean mPausedByCall = false;

	/**
	 * Kept so that onDestroy can unregister the same listener object.
	 */
	private PhoneStateListener mPhoneListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initMediaPlayer();
	}

	public static MusicService getInstance() {
		if (mMusicService == null) {
			mMusicService = new MusicService();
		}
		return mMusicService;
	}

	/**
	 * Each call either creates a player or resets the existing one to Idle, then attaches the
	 * three callbacks again, replacing the earlier ones.
	 */
	private void initMediaPlayer() {

		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayerState = States.PlayerState.Idle;
		} else {
			if (mPlayerState != States.PlayerState.End
					|| mPlayerState != States.PlayerState.Preparing) {
				mPlayer.reset();
				mPlayerState = States.PlayerState.Idle;
			}
		}

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// With the state no longer Started, the progress thread exits on its next tick.
				mPlayerState = States.PlayerState.Completed;
				if (mListener != null) {
					mListener.onComplete();
				}
			}
		});

		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Prepared lasts only until start() switches the state to Started.
				mPlayerState = States.PlayerState.Prepared;
				start();
				mPlayerState = States.PlayerState.Started;
				EventBus.getDefault().post(new BusEventData.PlayStartEvent());
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mPlayerState = States.PlayerState.Error;
				// Releasing and nulling the player makes play's initMediaPlayer build a new one
				// for the retry.
				mPlayer.release();
				mPlayer = null;
				// After an error the requested URL is retried once with a new player; when that
				// fails too, the listener hears that playback stopped.
				if (!mRetried) {
					mRetried = true;
					play(newUrl);
				} else {
					mRetried = false;
					if (mListener != null) {
						mListener.onPause();
					}
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion callback.
				return true;
			}
		});
	}

	/**
	 * Used both by the prepared callback and by play on a paused track; copying newUrl into oldUrl
	 * records which URL is now playing.
	 */
	private void start() {
		mPlayer.start();
		mPlayerState = States.PlayerState.Started;
		oldUrl = newUrl;
		if (mListener != null) {
			mListener.onStart();
		}
		getProgress();
	}

	/**
	 * Each call starts one polling thread that sends position and duration every 100 ms on a
	 * background thread. The thread exits when the track is not playing or a player call throws,
	 * so a later resume has to start a new one.
	 */
	private void getProgress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					boolean isPlaying = mPlayerState == States.PlayerState.Started
							&& mPlayer.isPlaying();
					if (isPlaying && mListener != null) {
						try {
							mListener.onPlay(mPlayer.getCurrentPosition(),
									mPlayer.getDuration());
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					} else {
						break;
					}
				}
			}
		}).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start registers another phone listener, and mPhoneListener keeps only the latest
		// one.
		FLAG = true;
		mServiceState = States.ServiceState.Running;
		listenPhoneState();
		return super.onStartCommand(intent, flags, startId);
	}

	private void listenPhoneState() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(mPhoneListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					// Resumes only a track that the ringing paused, not one the user paused.
					if (mPausedByCall && mPlayerState == States.PlayerState.Paused) {
						resume();
					}
					mPausedByCall = false;
					L.e("PhoneState", "CALL_STATE_IDLE");
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					L.e("PhoneState", "CALL_STATE_OFFHOOK");
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// Ringing pauses only a track that is really playing; pause() also sends
					// onPause to the listener.
					boolean isPlaying = mPlayerState == States.PlayerState.Started
							&& mPlayer.isPlaying();
					if (isPlaying) {
						pause();
						mPausedByCall = true;
					}
					L.e("PhoneState", "CALL_STATE_RINGING");
					break;
				}
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void play(String url) {
		// A newly requested track gets its own retry.
		if (!url.equals(newUrl)) {
			mRetried = false;
		}
		newUrl = url;
		// A URL that is still preparing has not reached oldUrl yet, so requesting it again takes
		// the else branch and prepares it afresh.
		if (newUrl.equals(oldUrl)) {
			// 相同歌曲
			if (mPlayerState == States.PlayerState.Paused) {
				start();
				// 从暂停到播放
			} else {
				// 重新播放
				initMediaPlayer();
				try {
					// The checks walk the player from Idle to Init to Preparing; prepareAsync
					// returns at once and onPrepared later calls start().
					if (mPlayerState == States.PlayerState.Idle) {
						mPlayer.setDataSource(newUrl);
						mPlayerState = States.PlayerState.Init;
					}
					if (mPlayerState == States.PlayerState.Init
							|| mPlayerState == States.PlayerState.Stoped) {
						mPlayer.prepareAsync();
						mPlayerState = States.PlayerState.Preparing;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// url不相同
		} else {
			initMediaPlayer();
			try {
				if (mPlayerState == States.PlayerState.Idle) {
					mPlayer.setDataSource(newUrl);
					mPlayerState = States.PlayerState.Init;
				}
				if (mPlayerState == States.PlayerState.Init
						|| mPlayerState == States.PlayerState.Stoped) {
					mPlayer.prepareAsync();
					mPlayerState = States.PlayerState.Preparing;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pauses only Started playback; the progress thread then exits on its next tick.
	 */
	public void pause() {
		if (mPlayerState == States.PlayerState.Started && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPlayerState = States.PlayerState.Paused;
			if (mListener != null) {
				mListener.onPause();
			}
		}
	}

	/**
	 * Acts only from Paused, and starts a new progress thread because the previous one has exited.
	 */
	public void resume() {
		if (mPlayerState == States.PlayerState.Paused && !mPlayer.isPlaying()) {
			mPlayer.start();
			mPlayerState = States.PlayerState.Started;
			if (mListener != null) {
				mListener.onStart();
			}
			getProgress();
		}
	}

	public void seekTo(int progress) {
		if (mPlayer != null
				&& mPlayerState == States.PlayerState.Prepared
				|| mPlayerState == States.PlayerState.Started
				|| mPlayerState == States.PlayerState.Paused) {
			mPlayer.seekTo(progress);
		}
	}

	/**
	 * Leaves the player alone; only destory releases it.
	 */
	@Override
	public void onDestroy() {
		// Stops listening to the phone, and lets the next start of the service listen again.
		if (mPhoneListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		}
		FLAG = false;
		super.onDestroy();
	}

	/**
	 * Reports only a URL that has started, so a track still preparing is not returned.
	 */
	public String getPlayMusicUrl() {
		return oldUrl;
	}

	public void setListener(MusicListener listener) {
		mListener = listener;
	}

	public States.PlayerState getPlayerState() {
		return mPlayerState;
	}

	public void setLoop(boolean loop) {
		if (mPlayer == null) {
			initMediaPlayer();
		}
		mPlayer.setLooping(loop);
	}

	/**
	 * Answers from the tracked state without asking the player; it is true from start until a
	 * pause, completion, error or destory.
	 */
	public boolean isPlaying() {
		return mPlayerState == States.PlayerState.Started;
	}

	public boolean isPause() {
		return mPlayerState == States.PlayerState.Paused;
	}
	/**
	 * 释放资源
	 */
	public void destory() {
		if (mPlayerState == States.PlayerState.Started
				|| mPlayerState == States.PlayerState.Paused) {
			mPlayer.stop();
		}
		mServiceState = States.ServiceState.Stoped;
		mPlayerState = States.PlayerState.Stoped;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
