/*
 * Returns the shared presenter after refreshing its stored context; it does not start the service.
 */
package com.valrorio.app.bbc.music.impl2;

import android.content.Context;

public class Presenter_MusicService_Helper {
	
	public static Presenter_MusicService getMusicServicePresenter(Context context){
		return Presenter_MusicService_Impl.getInstance(context);
	}
}
