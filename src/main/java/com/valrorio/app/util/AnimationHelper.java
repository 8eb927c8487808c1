/*
 * Carries an activity transition choice across an Activity launch and plays the matching enter and
 * exit animations. The launching side calls beforeStartNewActivity to write the chosen type's name
 * into the Intent, starts the activity, then calls afterStartActivity to apply the transition. The
 * launched side calls onActiviyCreated to read that name back and, after finishing,
 * afterActivityFinished to play the reverse transition. All playback goes through runAnimation,
 * which calls overridePendingTransition.
 */
package com.valrorio.app.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.valrorio.app.bbcnews.R;

/**
 * 动画辅助类
 * 用于处理Activity页面切换的动画
 */
public class AnimationHelper {

	/**
	 * 动画的类型
	 */
	public enum AnimationType {
		/**
		 * kRightEnter maps to rightEnter on opening and outToRight on closing, kBottomEnterOnly to
		 * bottomEnterOnly and backToBottomOnly, and kNone to disableAnimation both ways; kDefault
		 * has no case in either switch, so the platform transition is left in place.
		 */
		kRightEnter, // 右进右出
		kBottomEnterOnly, // 下进不动作
		kDefault, // 默认动画
		kNone // 禁用动画
	}

	// 该页面被创建时，需要显示的动画类型
	private AnimationType mEnterAnimationType;

	// 下一个页面打开时，该页面需要进行的动画类型
	private AnimationType mNextAcitivtyAnimationType = null;

	// 默认情况下，Acitivity的动画
	private AnimationType mNextAcitivtyDefaultAnimationType = AnimationType.kRightEnter;

	/**
	 * 获取即将显示的页面，需要执行的动画类型
	 */
	public AnimationType getEnterAnimationType() {
		return mEnterAnimationType;
	}

	/**
	 * 设置页面被创建时，需要显示的动画效果
	 */
	public void setEnterAnimationType(AnimationType enterAnimationType) {
		mEnterAnimationType = enterAnimationType;
	}

	/**
	 * 获取下一个跳转Activity，在此Activity中需要执行的动画类型
	 */
	public AnimationType getNextAcitivtyAnimationType() {
		return mNextAcitivtyAnimationType;
	}

	/**
	 * 设置下一个跳转Activity，在此Activity中需要执行的动画类型
	 */
	public void setNextAcitivtyAnimationType(AnimationType nextAcitivtyAnimationType) {
		mNextAcitivtyAnimationType = nextAcitivtyAnimationType;
	}

	/**
	 * 新Activity创建前的处理
	 */
	public void beforeStartNewActivity(Intent intent) {
		if (intent != null) {
			// Without an explicit choice the type falls back to kRightEnter, and its enum name is
			// stored so the receiver can rebuild it with valueOf; with a null intent nothing is
			// defaulted, so afterStartActivity then plays nothing.
			if (mNextAcitivtyAnimationType == null) {
				mNextAcitivtyAnimationType = mNextAcitivtyDefaultAnimationType;
			}
			intent.putExtra("activityEnterAnimation", mNextAcitivtyAnimationType.name());
		}
	}

	/**
	 * 跳转到新Activity后的处理
	 */
	public void afterStartActivity(Activity activity) {
		// Call this right after startActivity, because overridePendingTransition only affects the
		// transition just started; resetting to null afterwards makes each later launch default to
		// kRightEnter again unless a type is set.
		if (mNextAcitivtyAnimationType != null) {
			switch (mNextAcitivtyAnimationType) {
			case kRightEnter:
				rightEnter(activity);
				break;
			case kBottomEnterOnly:
				bottomEnterOnly(activity);
				break;
			case kNone:
				disableAnimation(activity);
				break;
			default:
				break;
			}
		}
		mNextAcitivtyAnimationType = null;
	}

	/**
	 * 页面初始化加载完成的处理
	 */
	public void onActiviyCreated(Intent intent) {
		if (intent != null) {
			try {
				String typeString = intent.getStringExtra("activityEnterAnimation");
				// A missing extra leaves the enter type unchanged, and an unknown name makes
				// valueOf throw IllegalArgumentException, which is caught below, so the previous
				// type also stays.
				if (typeString != null && !typeString.isEmpty()) {
					mEnterAnimationType = AnimationType.valueOf(typeString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面关闭之后的处理
	 */
	public void afterActivityFinished(Activity activity) {
		// Call after finish(); the type read in onActiviyCreated picks the exit, e.g. kRightEnter
		// plays enter_from_left with out_to_right so the page leaves the way it came in.
		if (mEnterAnimationType != null) {
			switch (mEnterAnimationType) {
			case kRightEnter:
				outToRight(activity);
				break;
			case kBottomEnterOnly:
				backToBottomOnly(activity);
				break;
			case kNone:
				disableAnimation(activity);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 以下是几种常用的动画效果
	 */

	/**
	 * 左出右进
	 */
	public static void rightEnter(Activity activity) {
		runAnimation(activity, R.anim.enter_from_right, R.anim.out_to_left);

	}

	/**
	 * 左进右出
	 */
	public static void outToRight(Activity activity) {
		runAnimation(activity, R.anim.enter_from_left, R.anim.out_to_right);
	}

	/**
	 * 下进，然后不动作
	 */
	public static void bottomEnterOnly(Activity activity) {
		runAnimation(activity, R.anim.enter_from_bottom_only, R.anim.enter_out_stay);
	}

	/**
	 * 不动作然后下出，
	 */
	public static void backToBottomOnly(Activity activity) {
		runAnimation(activity, R.anim.enter_out_stay, R.anim.out_to_bottom_only);
	}

	/**
	 * 禁用动画
	 */
	public static void disableAnimation(Activity activity) {
		// Passing 0 for both resources tells overridePendingTransition to play no animation.
		runAnimation(activity, 0, 0);
	}

	public static void bindTranslateAnimation(int fromXDelta, int toXDelta,
			View slideView) {
		// Uses a 100 ms duration.
		bindTranslateAnimation(fromXDelta, toXDelta, slideView, 100);
	}

	public static void bindTranslateAnimation(int fromXDelta, int toXDelta,
			View slideView, long millis) {

		// Moves only horizontally, with both Y deltas 0; fill-after keeps the view drawn at
		// toXDelta when the animation ends, though its layout position does not change.
		TranslateAnimation marginAnimation = new TranslateAnimation(fromXDelta,
				toXDelta, 0, 0);
		marginAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		marginAnimation.setDuration(millis);
		marginAnimation.setFillAfter(true);
		slideView.startAnimation(marginAnimation);

	}

	/**
	 * 运行动画
	 */
	private static void runAnimation(Activity activity, int enterAnim, int outAnim) {
		// A null activity is ignored, so every static helper above accepts null.
		if (activity != null) {
			activity.overridePendingTransition(enterAnim, outAnim);
		}
	}
}
