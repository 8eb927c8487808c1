/*
 * Declares a single method that supplies a list of support-library fragments.
 */
package com.valrorio.app.bbc.presenter;

import android.support.v4.app.Fragment;

import java.util.List;

public interface A00_Presenter_Main {

    List<Fragment> getMainFragments();

}
