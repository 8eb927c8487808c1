/*
 * Base fragment that registers with EventBus and SkinManager when its activity is created and
 * unregisters in onDestroy. It fires onFirstShowed once, on the first visible start or unhide.
 * Screen launches go to FrameActivity, with the target fragment's class name in the "jumpTo"
 * extra. Each launch passes a single-jump gate that by default allows one launch per resume or
 * result. Key and touch events reaching the fragment go to registered listeners, newest first, and
 * a touch may also clear EditText focus and hide the keyboard. A counted loading dialog and a
 * login-event hook complete it.
 */
package com.valrorio.app.bbc.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valrorio.app.bbc.base.activity.FrameActivity;
import com.valrorio.app.bbc.base.activity.RootActivity;
import com.valrorio.app.bbc.base.activity.UsualActivity;
import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.util.AnimationHelper;
import com.valrorio.app.util.ViewUtil;
import com.valrorio.app.view.dialog.LoadingDialog;
import com.zhy.changeskin.SkinManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用Fragment基类
 */

public class UsualFragment extends Fragment
        implements FragmentListener.OnKeyListener,
        FragmentListener.OnDispatchTouchEventListener {


    /**
     * Called from onDestroy after the listener lists are cleared and before EventBus
     * unregistration.
     */
    public interface OnFragmentDestoryListener {
        void onDestory();
    }

    /**
     * Container view id set by addChildFragment; it stays -1 when the fragment was added any other
     * way.
     */
    protected int mLayoutId = -1;

    protected OnFragmentDestoryListener mOnFragmentDestoryListener;

    /**
     * addChildFragment adds each child here, and a child removes itself from its parent in its own
     * onDestroy.
     */
    protected List<FragmentListener.OnKeyListener> mKeyListeners = new ArrayList<>();
    protected List<FragmentListener.OnDispatchTouchEventListener> mTouchListeners = new ArrayList<>();

    /**
     * Makes onFirstShowed run once per instance, from whichever of onStart or onHiddenChanged
     * first sees the fragment visible.
     */
    private boolean mIsFistEnter = true;
    /**
     * When true, onBeforeStartActivity allows one launch until onResume or onActivityResult sets
     * mIsResume again.
     */
    private boolean mIsSingleJump = true;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pairs with the unregister in onDestroy; onEvent handlers such as the login one receive
        // events only between the two.
        EventBus.getDefault().register(this);
        if (isHideSoftInputOnStart()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Pairs with the unregister in onDestroy.
        SkinManager.getInstance().register(getActivity());

    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment added hidden skips this branch, and onHiddenChanged fires onFirstShowed when
        // it is first shown.
        if (!isHidden() && mIsFistEnter) {
            mIsFistEnter = false;
            onFirstShowed();
        }

        // Both flags are reset on every start, so a subclass that wants either off must set it
        // after super.onStart().
        setIsAutoClearForce(true);  //默认清除
        setIsAutoHideInput(true);   //默认清除
    }

    //当切换时第一次显示时被触发
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && mIsFistEnter) {
            mIsFistEnter = false;
            onFirstShowed();
        }
    }

    /**
     * Starts true so the first launch after creation passes; onBeforeStartActivity sets it false.
     */
    private boolean mIsResume = true;

    @Override
    public void onResume() {
        mIsResume = true;
        super.onResume();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Opens the launch gate again when a launched screen returns a result, as onResume does.
        mIsResume = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第一次显示时被调用
     */
    protected void onFirstShowed() {
        //Do what you want to do.
    }

    /* : ------------------------------------------------ 启动页部分 ------------------------------------------------ */

    protected boolean onBeforeStartActivity() {
        // Example with single jump on: two taps in one resume; the first sees mIsResume true,
        // passes and clears it, and the second is refused until onResume sets it again. With
        // single jump off every call passes.
        boolean isPass = false;
        if (!mIsSingleJump || mIsResume) {
            mIsResume = false;
            isPass = true;
        }
        return isPass;
    }


    public void startFrameActivity(Class<? extends UsualFragment> fragment) {
        startFrameActivity(fragment, null);
    }

    public void startFrameActivity(Class<? extends UsualFragment> fragment, Intent data) {
        Context context = getActivity();
        if (context != null) {
            // A caller's intent keeps its other extras; only its target class and the jumpTo extra
            // are set here.
            data = data == null ? new Intent() : data;
            data.setClass(context, FrameActivity.class);
            data.putExtra("jumpTo", fragment.getName());
            // Goes through the overridden startActivity, so the single-jump gate applies.
            startActivity(data);
        }
    }

    public void startFrameActivityForResult(Class<? extends UsualFragment> fragment, int requestCode) {
        startFrameActivityForResult(fragment, null, requestCode);
    }

    public void startFrameActivityForResult(Class<? extends UsualFragment> fragment, Intent data, int requestCode) {
        if (getActivity() != null) {
            data = data == null ? new Intent() : data;
            data.setClass(getActivity(), FrameActivity.class);
            data.putExtra("jumpTo", fragment.getName());
            // Goes through the overridden startActivityForResult, so the gate applies and the host
            // is told which fragment asked.
            startActivityForResult(data, requestCode);
        }
    }


    @Override
    public void startActivity(Intent intent) {
        // The launch is dropped without notice when the fragment is detached or the gate refuses
        // it.
        if (getActivity() != null && onBeforeStartActivity() ) {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() != null && onBeforeStartActivity()) {

            Activity activity = getActivity();
            // The host UsualActivity is given this fragment before the request starts.
            if (activity instanceof UsualActivity) {
                ((UsualActivity) activity).setForResultFragment(this);
            }
            super.startActivityForResult(intent, requestCode);
        }
    }

    /* : ------------------------------------------------ 结束方法 ------------------------------------------------ */

    @Override
    public void onDestroy() {
        // Detaches this fragment from its parent's key and touch listeners, undoing addChildFragment.
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof UsualFragment) {
            ((UsualFragment) fragment).removeKeyListener(this);
            ((UsualFragment) fragment).removeTouchListener(this);
        }
        // Clearing after detaching from the parent drops references to any children still
        // registered here.
        mKeyListeners.clear();
        mTouchListeners.clear();
        if (mOnFragmentDestoryListener != null) {
            mOnFragmentDestoryListener.onDestory();
        }

        // Pairs with the register in onActivityCreated.
        EventBus.getDefault().unregister(this);

        SkinManager.getInstance().unregister(getActivity());
        super.onDestroy();
    }

    public void finish() {
        if (getActivity() != null) {
            // Ends the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }

    public void finishFragment() {
        // Removes only this fragment through its own fragment manager; listener cleanup happens in
        // onDestroy.
        getFragmentManager().beginTransaction().remove(this).commit();
    }


    protected Intent getIntent() {
        // Needs an attached fragment, since getActivity() is null otherwise.
        return getActivity().getIntent();
    }

    /* : ------------------------------------------------ 类方法 ------------------------------------------------ */

    public int getLayoutId() {
        return mLayoutId;
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }

    public UsualFragment getUsualFragment() {
        return this;
    }


    /* : ------------------------------------------------ 关于返回键的 ------------------------------------------------ */

    protected boolean mIsBackDestory = false;

    public boolean isIsBackDestory() {
        // Read by onKeyDown: when true, Back removes this fragment instead of passing the key on.
        return mIsBackDestory;
    }

    public void setIsBackDestory(boolean isBackDestory) {
        mIsBackDestory = isBackDestory;
    }


    /* : ------------------------------------------------ 界面关于触摸的 ------------------------------------------------ */

    protected boolean mIsAutoClearForce;
    protected boolean mIsAutoHideInput;

    public boolean isIsAutoClearForce() {
        return mIsAutoClearForce;
    }

    public void setIsAutoClearForce(boolean isAutoClearForce) {
        mIsAutoClearForce = isAutoClearForce;
    }

    public boolean isIsAutoHideInput() {
        return mIsAutoHideInput;
    }

    public void setIsAutoHideInput(boolean isAutoHideInput) {
        mIsAutoHideInput = isAutoHideInput;
    }

    protected void tryHideInput(MotionEvent ev) {
        if (getActivity() != null) {
            // 获取目前得到焦点的View
            View view = getActivity().getCurrentFocus();
            // Only a focused EditText is handled; other focused views are left as they are.
            if (view != null && view instanceof EditText) {
                // The field loses focus on any touch down, even inside itself.
                if (mIsAutoClearForce) {
                    view.clearFocus();
                }

                // The keyboard hides only when the touch falls outside the focused field, so
                // tapping in the field keeps it open.
                if (mIsAutoHideInput && !ViewUtil.isTouchView(ev, view)) {
                    hideSoftInput(view);
                }
            }
        }
    }

    protected void hideSoftInput(View v) {
        hideSoftInput(v.getWindowToken());
    }

    protected void hideSoftInput(IBinder token) {
        ///强制隐藏键盘
        if (token != null) {
            InputMethodManager imManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public OnFragmentDestoryListener getOnFragmentDestoryListener() {
        return mOnFragmentDestoryListener;
    }

    public void setOnFragmentDestoryListener(OnFragmentDestoryListener onFragmentDestoryListener) {
        mOnFragmentDestoryListener = onFragmentDestoryListener;
    }

    /* : ------------------------------------------------ 跳转的 ------------------------------------------------ */

    public boolean isIsSingleJump() {
        return mIsSingleJump;
    }

    public void setIsSingleJump(boolean isSingleJump) {
        mIsSingleJump = isSingleJump;
    }

    /**
     * 设置下个Activity动画类型
     *
     * @param animationType 动画类型定义
     */
    public void setNextActivityAnimationType(final AnimationHelper.AnimationType animationType) {
        // Has no effect when the host is not a UsualActivity.
        if (getActivity() instanceof UsualActivity) {
            UsualActivity activity = (UsualActivity) getActivity();
            if (activity != null) {
                // The type is stored on the activity for the next screen it starts.
                activity.setNextActivityAnimationType(animationType);
            }
        }
    }


    /**
     * 设置动画方式
     *
     * @param animationType 具体类型
     */
    public void setEnterAnimationType(final AnimationHelper.AnimationType animationType) {
        // Has no effect when the host is not a UsualActivity.
        if (getActivity() instanceof UsualActivity) {
            UsualActivity activity = (UsualActivity) getActivity();
            if (activity != null) {
                activity.setEnterAnimationType(animationType);
            }
        }
    }

    /* : ------------------------------------------------ 触屏 ------------------------------------------------ */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isVisible()) {
            // Going from the end calls the newest listener first; the first one that returns true
            // takes the key and stops the rest, including this fragment's own Back handling.
            for (int index = mKeyListeners.size() - 1; index >= 0; index--) {
                if (mKeyListeners.get(index).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            // Back removes only this fragment when mIsBackDestory is set; otherwise false lets the
            // caller handle the key.
            if (mIsBackDestory && keyCode == KeyEvent.KEYCODE_BACK) {
                getFragmentManager().beginTransaction().remove(this).commit();
                return true;
            }
        }
        // A fragment that is not visible never handles keys or passes them to its listeners.
        return false;
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent ev) {
        // Keyboard handling runs only on ACTION_DOWN, once per gesture; listeners get every
        // action, even while this fragment is hidden.
        if (!isHidden() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            tryHideInput(ev);
        }
        // The newest listener is called first, and every listener is called because nothing here
        // can consume the event.
        for (int index = mTouchListeners.size() - 1; index >= 0; index--) {
            mTouchListeners.get(index).onDispatchTouchEvent(ev);
        }

    }

    public void registerTouchListener(FragmentListener.OnDispatchTouchEventListener listener) {
        // Adding the same listener twice makes it receive each event twice.
        if (listener != null) {
            mTouchListeners.add(listener);
        }
    }

    public void removeTouchListener(FragmentListener.OnDispatchTouchEventListener listener) {
        if (listener != null) {
            mTouchListeners.remove(listener);
        }
    }


    /* : ------------------------------------------------ Dialog ------------------------------------------------ */

    protected LoadingDialog mLoadingDialog;
    /**
     * Counts open show calls, so nested loads share one dialog that stays up until every show is
     * matched.
     */
    protected int mLoadingDialogCount;

    public void showLoadingDialog() {
        // Example: show, show, dismiss leaves count 1 and the dialog up; a second dismiss brings
        // it to 0 and dismisses it.
        mLoadingDialogCount++;

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Resetting here means a dialog closed by any route starts a fresh count, and
                    // the next show builds a new dialog.
                    mLoadingDialogCount = 0;
                    mLoadingDialog = null;
                }
            });
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.showDialog();
        }
    }

    public void dismissLoadingDialog() {
        mLoadingDialogCount--;
        // The dialog is dismissed only once the count reaches zero or below.
        if (mLoadingDialogCount <= 0 && mLoadingDialog != null) {
            mLoadingDialog.dismissDialog();
        }
    }

    /* : ------------------------------------------------ 基础方法 ------------------------------------------------ */

    public void registerKeyListener(FragmentListener.OnKeyListener listener) {
        if (listener != null) {
            // Adding the same listener twice makes it run twice for each key.
            mKeyListeners.add(listener);
        }
    }

    public void removeKeyListener(FragmentListener.OnKeyListener listener) {
        if (listener != null) {
            mKeyListeners.remove(listener);
        }
    }

    //添加子碎片,并注册其按键与触摸监听
    public void addChildFragment(int contentLayoutId, UsualFragment childFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The child records the container id it was added to.
        childFragment.setLayoutId(contentLayoutId);
        ft.add(contentLayoutId, childFragment);
        ft.commit();

        // Listeners are registered right away, even though the commit runs asynchronously.
        registerKeyListener(childFragment);
        registerTouchListener(childFragment);
    }


    public void clearAllActivities() {
        if (getActivity() != null) {
            Intent rootIntent = new Intent(getActivity(), RootActivity.class);
            rootIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The CLEAR_TOP flag and this code go to RootActivity; RootFragment reads
            // "rootRequestCode" from its launching intent.
            rootIntent.putExtra("rootRequestCode", Constants.ACTIVITY_CODE_CLEAR_ACTIVITY);

            // startActivity passes through onBeforeStartActivity, which clears mIsResume;
            // restoring the saved value keeps this launch from using up the fragment's single
            // jump.
            boolean tempIsResume = mIsResume;
            startActivity(rootIntent);  //这里会mIsResume会修改
            mIsResume = tempIsResume;
        }
    }


    public void exitSystem() {
        if (getActivity() != null) {
            Intent rootIntent = new Intent(getActivity(), RootActivity.class);
            rootIntent.putExtra("rootRequestCode", Constants.ACTIVITY_CODE_EXIT);
            rootIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Unlike clearAllActivities, this launch does use up the single-jump gate.
            startActivity(rootIntent);
        }
    }

    /**
     * Subclasses return false to leave the soft-input mode untouched in onActivityCreated.
     */
    protected boolean isHideSoftInputOnStart() {
        return true;
    }

    @Override
    public String toString() {
        return "Fragment基类";
    }

    /* : ------------------------------------------------ 登录 ------------------------------------------------ */

    private boolean mIsLoginSuccess = true;

    public void setIsLoginSuccess(boolean flag) {
        mIsLoginSuccess = flag;
    }

    public boolean getmIsLoginSuccess() {
        return mIsLoginSuccess;
    }

    /**
     * Empty by default; subclasses override it to react to login.
     */
    protected void onLoginSuccessListener() {
        //什么也不做
    };

    /**
     * EventBus handler for login events. It forwards only while mIsLoginSuccess is true, so
     * setIsLoginSuccess(false) silences it.
     */
    public void onEvent(BusEventData.OnLoginEvent event) {
        if (mIsLoginSuccess) {
            onLoginSuccessListener();
        }
    }

}
