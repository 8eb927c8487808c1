/*
 * Shows one full-screen image page, built from either a drawable resource or a remote image
 * through one of two factories. The factories write resId, url and isLast directly.
 * onSaveInstanceState and onActivityCreated carry those fields across recreation. Only after that
 * are the image and, on the last page, a tap handler set up.
 */
package com.valrorio.app.bbc.ui.navigate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.FragmentJumpUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class A00_NagivateFragment extends UsualFragment {

    /**
     * Instances come from the two factory methods below; the system uses this one to restore a
     * page, which then reads its fields back from the saved state.
     */
    public A00_NagivateFragment() {

    }

    /**
     * -1 means no drawable was given, and setImage then loads url instead.
     */
    private int resId = -1;
    private String url;
    /**
     * Marks the final page, whose whole view leaves for the main screen when tapped.
     */
    private boolean isLast;

    @ViewInject(R.id.a00_navigate_img)
    private ImageView mImg;
    @ViewInject(R.id.a00_navigate_jump_btn)
    private Button mJumpBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a00_fragment_navigate_img, container, false);
        // Fills the @ViewInject fields from the inflated view; mImg and mJumpBtn are null before
        // this call.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the fields set by a factory are gone, so they are read back from the
        // keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            resId = savedInstanceState.getInt("resId", -1);
            url = savedInstanceState.getString("url");
            isLast = savedInstanceState.getBoolean("isLast");
        }

        initView();

        setEvent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("resId", resId);
        outState.putString("url", url);
        outState.putBoolean("isLast", isLast);
    }

    private void initView() {
        setImage();
    }

    private void setImage() {
        if (resId == -1) {
            // Loads the image from url through the xUtils image loader.
            x.image().bind(mImg, url);
        } else {
            mImg.setImageResource(resId);
        }
    }

    private void showJumpBtn() {
        mJumpBtn.setVisibility(View.VISIBLE);
    }

    public static A00_NagivateFragment createWithDrawableResId(int imagId, boolean isLast) {
        A00_NagivateFragment fragment = new A00_NagivateFragment();
        fragment.resId = imagId;
        fragment.isLast = isLast;
        return fragment;
    }

    public static A00_NagivateFragment createWithUrl(String url, boolean isLast) {
        A00_NagivateFragment fragment = new A00_NagivateFragment();
        fragment.url = url;
        fragment.isLast = isLast;
        return fragment;
    }

    @Event(value = R.id.a00_navigate_jump_btn)
    private void onJumpClick(View view) {
    }

    private void setEvent() {
        if (isLast) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the main screen first, then closes this page.
                    FragmentJumpUtil.toMainFragment(getUsualFragment());
                    finish();
                }
            });
        }
    }

}
