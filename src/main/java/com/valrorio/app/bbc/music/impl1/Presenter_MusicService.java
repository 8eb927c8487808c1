/*
 * Operations callers use to start the music service and control playback, its loop setting and its
 * listener.
 */
package com.valrorio.app.bbc.music.impl1;

public interface Presenter_MusicService {
	
	
	void init();

	void pauseMusic();
	
	void resumeMusic();

	void seekTo(int progress);
	
	States.PlayerState getPlayerStates();
	
	void playMusic(String url);
	
	void setListener(MusicListener listener);
	
	String getMusicUrl();
	
	
	void setLoop(boolean loop);
	
	void onDestory();
	
	boolean isPlaying();
}
