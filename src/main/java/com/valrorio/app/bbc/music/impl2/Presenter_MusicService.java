/*
 * Contract for controlling the audio service. Besides play, pause, resume, seek and loop controls,
 * it starts and stops the service itself and exposes the current state and URL.
 */
package com.valrorio.app.bbc.music.impl2;

import android.content.Context;

public interface Presenter_MusicService {

	/**
	 * 开始播放，如果是别的音频，就直接播放
	 * 如果是暂停状态的相同音频，跳转到开始播放状态
	 */
	void playMusic(String url);
	
	/**
	 * 只暂停播放状态的音频。
	 */
	void pauseMusic();
	
	/**
	 * 重新开始播放
	 */
	void resumeMusic();

	/**
	 * The position in milliseconds, passed to MediaPlayer.seekTo.
	 */
	void seekTo(int progress);

	/**
	 * 当前音频播放状态
	 */
	States.PlayerState getPlayerStates();

	void setListener(MusicListener listener);

	String getMusicUrl();

	void setLoop(boolean loop);

	void onDestory();

	/**
	 * 是否在音频服务是否在播放状态
	 */
	boolean isPlaying();
	
	/**
	 * 启动音频服务
	 */
	void startMusicService(Context context);
	
	/**
	 * 关闭音频服务
	 */
	void stopMusicService(Context context);
}
