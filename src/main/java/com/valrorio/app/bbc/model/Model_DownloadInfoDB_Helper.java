/*
 * Static access point that returns the shared Model_DownloadInfoDB_Impl singleton, typed as the
 * Model_DownloadInfoDB interface.
 */
package com.valrorio.app.bbc.model;

import com.valrorio.app.bbc.model.impl.Model_DownloadInfoDB_Impl;

public class Model_DownloadInfoDB_Helper {

    public static Model_DownloadInfoDB getInstance() {
        return Model_DownloadInfoDB_Impl.getInstance();
    }
}
