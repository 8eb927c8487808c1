/*
 * Stand-in for the cn.swu pull-to-refresh swipe-menu list, which no package registry serves. Only
 * the app's unused ChildSwipeMenuListView and SwipeListEditHelper use it: a plain ListView that
 * keeps the swipe listener it is given.
 */
package cn.swu.pulltorefreshswipemenulistviewsample;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshSwipeMenuListView extends ListView {

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private OnSwipeListener mOnSwipeListener;

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }
}
