/*
 * Callbacks for playback progress, for track completion, and for playback starting or pausing.
 */
package com.valrorio.app.bbc.music.impl2;

public interface MusicListener {
	
	void onPlay(int position, int duration);
	
	void onComplete();
	
	void onStart();
	
	void onPause();
}
