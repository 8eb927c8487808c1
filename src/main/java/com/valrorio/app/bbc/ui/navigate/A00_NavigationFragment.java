/*
 * Guide screen: a ViewPager shows one child page per drawable in PAGES, and showing it marks the
 * guide as seen. Only the last page is created with its flag set to true; the page fragment
 * decides what that flag does.
 */
package com.valrorio.app.bbc.ui.navigate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.StorageUtil;

/**
 * 引导页：翻看 A00_NagivateFragment 各页，点最后一页进入首页
 */
public class A00_NavigationFragment extends UsualFragment {

    /**
     * Page order and count: adding a drawable adds a page and moves the last-page flag to it.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a00_fragment_navigation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 引导已显示，下次启动直接进入首页
        StorageUtil.saveLunchcd();
        ViewPager pager = (ViewPager) getView().findViewById(R.id.a00_navigation_pager);
        // The child fragment manager ties the pages to this fragment; the state adapter may drop
        // pages off screen and rebuild them through getItem.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With three pages, position 2 is the only one passed true.
                return A00_NagivateFragment.createWithDrawableResId(PAGES[position], position == PAGES.length - 1);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
    }
}
