/*
 * Stand-in for the cn.swu swipe-menu row, which no package registry serves. Only the app's unused
 * SwipeListEditHelper reads it; a row with no menu is never open.
 */
package cn.swu.swipemenulistview;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public boolean isOpen() {
        return false;
    }
}
