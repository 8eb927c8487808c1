/*
 * A themed two-button alert dialog fragment. Callers set the title, content and button texts and
 * the click and dismiss listeners through the setters before showing it. Once the view is
 * inflated, onViewCreated applies the theme's backgrounds and colours, copies the stored texts
 * into the views, then wires the buttons. Each button dismisses the dialog and then calls its
 * listener if one is set. Every dismissal is passed on to the OnDismissListener.
 */
package com.valrorio.app.bbc.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;

public class SelfAlertDialog extends DialogFragment{

    /**
     * Stored text fields are read only in initView, so setters called after the view is created do
     * not update the screen.
     */
    protected String mContentText;

    protected String mCancelText;

    protected String mSureText;

    protected String mTitleText;

    protected OnDismissListener mDismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_alert, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super builds the Dialog so that the alert_dialog theme applies
        // to it.
        setStyle(STYLE_NORMAL, R.style.alert_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Theming and texts come before the click wiring. Both steps depend on getView(), which
        // exists only from this point.
        initView();
        setEvent();
    }

    /**
     * Content and title are always assigned. The button texts replace the layout's defaults only
     * when a non-null value was given.
     */
    protected void initView() {
        AQuery aq = new AQuery(getView());

        //set back ground and text color by theme.
        initDialogBackground(aq);

        aq.id(R.id.dialog_alert_content_text).text(mContentText);
        aq.id(R.id.dialog_alert_title_text).text(mTitleText);
        //set sure button text if given.
        if (mSureText != null) {
            aq.id(R.id.dialog_alert_sure_btn).text(mSureText);
        }

        //set cancel button text if given.
        if (mCancelText != null) {
            aq.id(R.id.dialog_alert_cancel_btn).text(mCancelText);
        }
    }

    /**
     * set background by theme.
     *
     * @param aq aq object
     */
    private void initDialogBackground(AQuery aq) {
        //set dialog background drawable.
        int drawableDialogBackground = ThemeUtils.getResource(R.drawable.bbc_public_dialog_box_night
                , R.drawable.bbc_public_dialog_box_green
                , R.drawable.bbc_public_dialog_box_blue
                , R.drawable.bbc_public_dialog_box_orange);

        // Each ThemeUtils.getResource call takes one resource per theme, in night, green, blue,
        // orange order.
        int drawableSureBtnBackground = ThemeUtils.getResource(R.drawable.bbc_selector_alert_dialog_sure_night
                , R.drawable.bbc_selector_alert_dialog_sure_green
                , R.drawable.bbc_selector_alert_dialog_sure_blue
                , R.drawable.bbc_selector_alert_dialog_sure_orange);

        int drawableCancelBtnBackground = ThemeUtils.getResource(R.drawable.bbc_selector_alert_dialog_cancel_night
                , R.drawable.bbc_selector_alert_dialog_cancel_green
                , R.drawable.bbc_selector_alert_dialog_cancel_blue
                , R.drawable.bbc_selector_alert_dialog_cancel_orange);

        //set cancel button text color.
        int colorCancelBtnText = ThemeUtils.getResource(R.color.color_alert_text_night
                , R.color.color_alert_text_green
                , R.color.color_alert_text_blue
                , R.color.color_alert_text_orange);

        //set title text color.
        int colorTitleText = ThemeUtils.getResource(R.color.text_normal_night
                , R.color.color_alert_text_green
                , R.color.color_alert_text_blue
                , R.color.color_alert_text_orange);

        //set content text color.
        int colorContentText = ThemeUtils.getResource(R.color.text_normal_night
                , R.color.text_normal_green
                , R.color.text_normal_green
                , R.color.text_normal_green);

        aq.id(R.id.dialog_alert_bg).background(drawableDialogBackground);
        aq.id(R.id.dialog_alert_content_text).textColorId(R.color.text_normal_green);
        aq.id(R.id.dialog_alert_sure_btn).background(drawableSureBtnBackground);
        aq.id(R.id.dialog_alert_cancel_btn).background(drawableCancelBtnBackground).textColorId(colorCancelBtnText);
        aq.id(R.id.dialog_alert_title_text).textColorId(colorTitleText);
        // This is the last colour assigned to the content text, so it is the one the
        // theme-dependent content colour shown.
        aq.id(R.id.dialog_alert_content_text).textColorId(colorContentText);
    }

    protected void setEvent() {
        AQuery aq = new AQuery(getView());
        // A tap outside dismisses without calling either button listener. Only the dismiss
        // listener hears about it.
        getDialog().setCanceledOnTouchOutside(true);//点击空白区域消掉dialog
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        //click sure button listener.
        aq.id(R.id.dialog_alert_sure_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes whether or not a sure listener was supplied. The listener
                // receives the clicked button view.
                SelfAlertDialog.this.dismiss();
                if (mSureClickListener != null) {
                    mSureClickListener.onClick(v);
                }
            }
        });

        //click cancel button listener.
        aq.id(R.id.dialog_alert_cancel_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the dialog in the same way, then calls
                // mCancelClickListener if it is set.
                SelfAlertDialog.this.dismiss();
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs first. The listener then fires for every
        // dismissal, including the buttons, an outside tap or a back press.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    public void setText(String text) {
        mContentText = text;
    }


    public void setSureText(String text) {
        mSureText = text;
    }

    public void setCancelText(String text) {
        mCancelText = text;
    }

    /**
     * A listener may be null, in which case the button only dismisses the dialog.
     */
    protected View.OnClickListener mSureClickListener;

    protected View.OnClickListener mCancelClickListener;

    public void setSureClickListener(View.OnClickListener l) {
        mSureClickListener = l;
    }

    public void setCancelClickListener(View.OnClickListener l) {
        mCancelClickListener = l;
    }

    public void setOnDismissListener(OnDismissListener dismissListener){
        mDismissListener = dismissListener;
    }

    /**
     * The callback receives the dialog instance, so one listener can tell which dialog closed.
     */
    public static interface OnDismissListener {

        void onDismiss(SelfAlertDialog self);

    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
    }

    /**
     * This method acts on getView(), which is null until onCreateView returns. It therefore only
     * changes the buttons once the dialog is showing. A true flag hides the cancel button entirely
     * (GONE), while false shows both buttons.
     */
    public void setOnlySureBtn(boolean flag) {
        AQuery aq = new AQuery(getView());

        if (flag) {
            aq.id(R.id.dialog_alert_sure_btn).visibility(View.VISIBLE);
            aq.id(R.id.dialog_alert_cancel_btn).visibility(View.GONE);
        } else {
            aq.id(R.id.dialog_alert_sure_btn).visibility(View.VISIBLE);
            aq.id(R.id.dialog_alert_cancel_btn).visibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
