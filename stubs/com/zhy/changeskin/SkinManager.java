/*
 * Stand-in for the changeskin library (com.zhy.changeskin), which no package registry serves.
 * Views tagged "skin:<resName>:background" get the drawable "<resName>_<suffix>" as background
 * in every registered activity when the skin changes; an activity registered later gets the
 * current skin.
 */
package com.zhy.changeskin;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one process-wide list of activities and the last suffix. Only background tags take effect;
 * tags naming another attribute, or a name with no matching drawable, leave the view unchanged.
 */
public class SkinManager {

    private static final SkinManager sInstance = new SkinManager();

    private final List<Activity> mActivities = new ArrayList<Activity>();
    private String mSuffix;

    public static SkinManager getInstance() {
        return sInstance;
    }

    public void register(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
            if (mSuffix != null) {
                apply(activity.getWindow().getDecorView());
            }
        }
    }

    public void unregister(Activity activity) {
        mActivities.remove(activity);
    }

    public void changeSkin(String suffix) {
        mSuffix = suffix;
        for (Activity activity : mActivities) {
            apply(activity.getWindow().getDecorView());
        }
    }

    private void apply(View view) {
        if (view.getTag() instanceof String && ((String) view.getTag()).startsWith("skin:")) {
            String[] parts = ((String) view.getTag()).split(":");
            Resources res = view.getResources();
            String name = parts[1] + "_" + mSuffix;
            String pkg = view.getContext().getPackageName();
            int drawableId = res.getIdentifier(name, "drawable", pkg);
            if ("background".equals(parts[2]) && drawableId != 0) {
                view.setBackgroundResource(drawableId);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }
}
