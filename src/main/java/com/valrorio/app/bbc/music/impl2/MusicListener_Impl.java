/*
 * Forwards playback callbacks to the default EventBus: progress with position and duration,
 * completion and pause each post their own event.
 */
package com.valrorio.app.bbc.music.impl2;

import com.valrorio.app.bbc.event.BusEventData;

import de.greenrobot.event.EventBus;

/**
 * 把播放器回调转成EventBus事件
 */
public class MusicListener_Impl implements MusicListener {

	@Override
	public void onPlay(int position, int duration) {
		EventBus.getDefault().post(new BusEventData.PlayingEvent(position, duration));
	}

	@Override
	public void onComplete() {
		EventBus.getDefault().post(new BusEventData.PlayCompleteEvent());
	}

	/**
	 * Posts nothing, so subscribers see no event for a start until onPlay.
	 */
	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
		EventBus.getDefault().post(new BusEventData.PlayPauseEvent());
	}
}
