/*
 * Stand-in for android-query's AQuery: the served 0.25.9 jar has the same four constructors over
 * AbstractAQuery, but not textColorId and backgroundColorId (colour resource ids), which the app
 * calls. This class takes the jar's place and adds those two.
 */
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Activity act) {
        super(act);
    }

    public AQuery(View root) {
        super(root);
    }

    public AQuery(Context context) {
        super(context);
    }

    public AQuery(Activity act, View root) {
        super(act, root);
    }

    public AQuery textColorId(int id) {
        return textColor(getContext().getResources().getColor(id));
    }

    public AQuery backgroundColorId(int id) {
        return backgroundColor(getContext().getResources().getColor(id));
    }
}
