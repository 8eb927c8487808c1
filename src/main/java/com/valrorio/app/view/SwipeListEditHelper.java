/*
 * Adds click handling to a swipe-menu list. A touch on a closed row presses the row on down and
 * performs the item click on up, unless the list scrolled or a swipe started in between. One
 * helper per list holds the flag that all three listeners share.
 */
package com.valrorio.app.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;
import cn.swu.swipemenulistview.SwipeMenuLayout;

/**
 * 为 自己设置的 ListEdit 提供 help
 * <p/>
 * 使用方法如下：
 * <p/>
 * <pre class="prettyprint">
 * SwipeListEditHelper.setSiwpeListEvent(myListView);
 * </pre>
 */
public class SwipeListEditHelper {

    /**
     * Set on ACTION_DOWN over a row and cleared by scrolling or by the start of a swipe. ACTION_UP
     * counts as a click only while it is still set.
     */
    private boolean mIsClickStart;

    /**
     * 设置 onTouch  和 onItemClick 事件
     *
     * @param listView
     */
    public static void setSiwpeListEvent(final PullToRefreshSwipeMenuListView listView) {
        final SwipeListEditHelper helper = new SwipeListEditHelper();

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                //记录当前被touch的item
                int touchPosition = listView.pointToPosition((int) ev.getX(), (int) ev.getY());
                //转换 View
                View touchView = listView.getChildAt(touchPosition - listView.getFirstVisiblePosition());
                // Outside any row, pointToPosition gives -1 and getChildAt returns null, so the
                // event is ignored.
                if (touchView != null && touchView instanceof SwipeMenuLayout) {
                    SwipeMenuLayout view = (SwipeMenuLayout) touchView;
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        helper.mIsClickStart = true;
                        // An open row is showing its menu, so it is neither shown as pressed nor
                        // clicked.
                        if (!view.isOpen()) {
                            view.setPressed(true);
                        }
                    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        view.setPressed(false);
                        if (!view.isOpen() && helper.mIsClickStart) {
                            long itemId = listView.getAdapter().getItemId(touchPosition);
                            // performItemClick routes the tap to the list's item click listener.
                            listView.performItemClick(view, touchPosition, itemId);
                        }
                    }
                }
                // Returning false lets the list handle the same event for swiping and scrolling.
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Any onScroll call between down and up cancels the pending click.
                helper.mIsClickStart = false;
            }
        });
        listView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                helper.mIsClickStart = false;
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
    }
}
