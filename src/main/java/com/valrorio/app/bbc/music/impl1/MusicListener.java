/*
 * Callback for playback progress in milliseconds and for a track reaching its end.
 */
package com.valrorio.app.bbc.music.impl1;

public interface MusicListener {
	
	void onPlay(int position, int duration);
	
	void onComplete();
}
