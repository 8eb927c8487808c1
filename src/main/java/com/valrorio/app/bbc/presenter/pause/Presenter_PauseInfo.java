/*
 * Declares storage of a playback pause point per user account: save, delete, and fetch as
 * PlayBroadcastInfo.
 */
package com.valrorio.app.bbc.presenter.pause;

import com.valrorio.app.bbc.entity.PlayBroadcastInfo;

public interface Presenter_PauseInfo {

    void savePauseInfo(String broadCastId, int progress, String userAccount);

    void delete(String userAccount);

    PlayBroadcastInfo getPauseInfo(String userAccount);

}
