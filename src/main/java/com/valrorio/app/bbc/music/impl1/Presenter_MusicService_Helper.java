/*
 * Returns the shared presenter; each call also refreshes its context and starts the service if
 * needed.
 */
package com.valrorio.app.bbc.music.impl1;

import android.content.Context;

public class Presenter_MusicService_Helper {
	
	public static Presenter_MusicService getMusicServicePresenter(Context context){
		return Presenter_MusicService_Impl.getInstance(context);
	}
}
