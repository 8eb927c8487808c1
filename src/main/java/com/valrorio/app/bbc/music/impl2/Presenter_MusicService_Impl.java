/*
 * Acts as a singleton presenter that forwards playback calls to the shared MusicService object
 * from getInstance. Building the presenter installs a MusicListener_Impl as the service listener,
 * until setListener replaces it. Unlike getInstance, startMusicService starts the service, and
 * stopMusicService stops it and drops the singleton. playMusic decides between resume and play
 * from the service's URL and state.
 */
package com.valrorio.app.bbc.music.impl2;

import android.content.Context;
import android.content.Intent;

public class Presenter_MusicService_Impl implements Presenter_MusicService {

	private Context mContext;

	private Intent mMediaIntent;

	private static Presenter_MusicService_Impl mSongsInfoPre;

	private MusicService mService;

	/**
	 * The service holds only one listener, so a later setListener replaces the one installed here.
	 */
	private Presenter_MusicService_Impl(Context context) {
		mContext = context;
		mMediaIntent = new Intent(context, MusicService.class);
		if (mService == null) {
			mService = MusicService.getInstance();
		}
		mService.setListener(new MusicListener_Impl());
	}

	public static Presenter_MusicService_Impl getInstance(Context context) {
		if (mSongsInfoPre == null) {
			mSongsInfoPre = new Presenter_MusicService_Impl(context);
		}
		// Only the context is refreshed; the service is started only through startMusicService.
		mSongsInfoPre.setComtext(context);
		return mSongsInfoPre;
	}

	private void setComtext(Context context) {
		mContext = context == null ? null : context.getApplicationContext();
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

	@Override
	public States.PlayerState getPlayerStates() {
		return mService.getPlayerState();
	}
	
	@Override
	public void playMusic(String url) {
		// Example: the same URL while paused resumes it. The same URL while playing or completed
		// goes to play, which prepares it again from the start. A different URL plays the new
		// track.
		if (mService.getPlayMusicUrl().equals(url)) {
			if(mService.getPlayerState() == States.PlayerState.Paused){
				mService.resume();
			}else{
				mService.play(url);
			}
		}else{
			mService.play(url);
		}
	}
	

	@Override
	public void setListener(MusicListener listener) {
		mService.setListener(listener);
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
		// Releases the player only; the service keeps running until stopMusicService.
		if (mService != null) {
			mService.destory();
		}
	}

	@Override
	public boolean isPlaying() {
		return mService.isPlaying();
	}

	@Override
	public void startMusicService(Context context) {
		// Uses the stored application context, not the context argument.
		if (mContext != null && !MusicService.FLAG) {
			mContext.startService(mMediaIntent);
		}
	}

	@Override
	public void stopMusicService(Context context) {
		// Clearing the singleton means the next getInstance builds a new presenter and installs
		// the default listener again.
		Intent intent = new Intent(mContext, MusicService.class);
		mContext.stopService(intent);
		mContext = null;
		mService = null;
		mMediaIntent = null;
		mSongsInfoPre = null;
	}
}
