/*
 * Base activity holding one UsualFragment in activity_null_layout: subclasses call setFragment
 * from onCreate after super.onCreate. Key presses go to the fragment first, every touch is shown
 * to it before normal dispatch, and AnimationHelper is told about the starting intent, each
 * activity start and each finish.
 */
package com.valrorio.app.bbc.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.AnimationHelper;

/**
 * Activity基类：承载一个 UsualFragment，转发按键与触摸，处理切换动画
 */
public class UsualActivity extends FragmentActivity {

	/**
	 * One helper per activity, fed by onCreate, startActivityForResult and finish.
	 */
	private AnimationHelper mAnimationHelper = new AnimationHelper();

	protected UsualFragment mFragment;

	/** 发起 startActivityForResult 的碎片，结果由 FragmentActivity 交给它 */
	private UsualFragment mForResultFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent reaches the helper before any fragment is set.
		mAnimationHelper.onActiviyCreated(getIntent());
	}

	/**
	 * 显示碎片；被系统恢复时使用 FragmentManager 恢复的那一个
	 */
	protected void setFragment(Bundle savedInstanceState, String fragmentClassName) {
		// The layout supplies activity_null_layout, which must exist before the fragment is added
		// to it.
		setContentView(R.layout.activity_frame);
		if (savedInstanceState == null) {
			try {
				// Needs a public no-argument UsualFragment subclass; any failure here, including a
				// class of another type, becomes an IllegalArgumentException carrying the name.
				mFragment = (UsualFragment) Class.forName(fragmentClassName).newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(fragmentClassName, e);
			}
			getSupportFragmentManager().beginTransaction().add(R.id.activity_null_layout, mFragment).commit();
		} else {
			// After recreation the manager has already re-added the old fragment, so adding again
			// would stack a second one; it is only looked up.
			mFragment = (UsualFragment) getSupportFragmentManager().findFragmentById(R.id.activity_null_layout);
		}
	}

	public void setForResultFragment(UsualFragment fragment) {
		mForResultFragment = fragment;
	}

	public void setNextActivityAnimationType(AnimationHelper.AnimationType animationType) {
		mAnimationHelper.setNextAcitivtyAnimationType(animationType);
	}

	public void setEnterAnimationType(AnimationHelper.AnimationType animationType) {
		mAnimationHelper.setEnterAnimationType(animationType);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// The helper sees the intent before the launch and the activity right after it; plain
		// startActivity calls on an Activity also pass through this overload.
		mAnimationHelper.beforeStartNewActivity(intent);
		super.startActivityForResult(intent, requestCode, options);
		mAnimationHelper.afterStartActivity(this);
	}

	@Override
	public void finish() {
		super.finish();
		// The helper runs after super.finish, once the finish has been requested.
		mAnimationHelper.afterActivityFinished(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment consumes a key by returning true; otherwise default handling, such as back,
		// goes on.
		if (mFragment != null && mFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mFragment != null) {
			// The fragment only observes touches; its return value is ignored and dispatch always
			// continues.
			mFragment.onDispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
