/*
 * Creates SelfAlertDialog instances with the title, message and both button labels already filled
 * in.
 */
package com.valrorio.app.bbc.utils;

import android.content.Context;

import com.valrorio.app.bbc.ui.dialog.SelfAlertDialog;
import com.valrorio.app.bbcnews.R;

public class DialogHelper {

    /**
     * Every text is used as given, and none comes from resources.
     */
    public static SelfAlertDialog createNormalAlertDialog(String title, String content, String sureBtnText, String cancelBtnText) {
        SelfAlertDialog dialog = new SelfAlertDialog();
        dialog.setTitleText(title);
        dialog.setText(content);
        dialog.setSureText(sureBtnText);
        dialog.setCancelText(cancelBtnText);
        return dialog;
    }

    /**
     * Takes the default alert title and sure and cancel labels from string resources; only the
     * message comes from the caller.
     */
    public static SelfAlertDialog createNormalAlertDialog(Context context, String content) {
        SelfAlertDialog dialog = new SelfAlertDialog();
        dialog.setTitleText(context.getResources().getString(R.string.string_alert_dialog_title));
        dialog.setText(content);
        dialog.setSureText(context.getResources().getString(R.string.string_alert_dialog_btn_sure));
        dialog.setCancelText(context.getResources().getString(R.string.string_alert_dialog_btn_cancel));
        return dialog;
    }
}
