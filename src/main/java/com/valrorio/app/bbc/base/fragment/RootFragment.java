/*
 * Acts as the bottom screen of the stack and decides on each resume whether to open the welcome
 * screen, finish, or stay. It takes a request code from the launching intent, or restores it with
 * the resume count after recreation. It counts resumes and clears the code after each one, so a
 * code acts only once.
 */
package com.valrorio.app.bbc.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.AnimationHelper;

public class RootFragment extends UsualFragment {

    protected static final boolean mIsDebug = false;

    protected int mRequestCode = -1;
    protected int mResumeCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            // -1 marks a plain launch with no request code.
            mRequestCode = getIntent().getIntExtra("rootRequestCode", -1);
        } else {
            //被系统回收后恢复状态
            mRequestCode = savedInstanceState.getInt("mRequestCode");
            mResumeCount = savedInstanceState.getInt("mResumeCount");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("mRequestCode", mRequestCode);
        outState.putInt("mResumeCount", mResumeCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumeCount++;

        // Example: a plain launch resumes with count 1 and code -1, so isFirstLunch is true;
        // coming back later gives count 2, so isBack is true and the activity finishes.
        // ACTIVITY_CODE_EXIT also finishes, while any other code leaves this screen open.
        boolean isStartForCode = mRequestCode != -1;
        boolean isFirstLunch = mResumeCount == 1 && !isStartForCode;
        boolean isBack = mResumeCount > 1 && !isStartForCode;


        if (isFirstLunch) { //第一次
            setNextActivityAnimationType(AnimationHelper.AnimationType.kDefault);
            startFrameActivity(WelcomeFragment.class);
        } else if (isBack) { //回退
            finish();
        } else if (isStartForCode) {
            switch (mRequestCode) {
                case Constants.ACTIVITY_CODE_EXIT:
                    finish();
                    break;
                default:
                    break;
            }
        }
        // Once the code is reset, a later resume that brings no new code counts as a back
        // navigation and finishes.
        mRequestCode = -1;
    }

    @Override
    public void finish() {
        // Result code 1 is set on the host activity before it finishes.
        getActivity().setResult(1);
        super.finish();
    }

    @Override
    public String toString() {
        return "根界面";
    }
}
