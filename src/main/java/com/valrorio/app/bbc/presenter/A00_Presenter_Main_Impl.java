/*
 * Builds a new list holding exactly one B00_FindIndexFragment each time getMainFragments is
 * called.
 */
package com.valrorio.app.bbc.presenter;

import android.support.v4.app.Fragment;

import com.valrorio.app.bbc.ui.find.B00_FindIndexFragment;

import java.util.ArrayList;
import java.util.List;

public class A00_Presenter_Main_Impl implements A00_Presenter_Main {

    @Override
    public List<Fragment> getMainFragments() {
        // Both the list and the fragment are created fresh on each call, so callers never share
        // them.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new B00_FindIndexFragment());
        return fragments;
    }
}
