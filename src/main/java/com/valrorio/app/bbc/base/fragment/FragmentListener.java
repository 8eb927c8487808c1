/*
 * Declares the two callbacks through which a fragment receives forwarded key presses and touch
 * events; UsualFragment implements both.
 */
package com.valrorio.app.bbc.base.fragment;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 碎片监听器
 */

public class FragmentListener {

    /**
     * 按键事件监听器
     */
    public interface OnKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * 触摸事件监听器
     */
    public interface OnDispatchTouchEventListener {
        void onDispatchTouchEvent(MotionEvent ev);
    }
}
