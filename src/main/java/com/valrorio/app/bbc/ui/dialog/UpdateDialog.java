/*
 * Download progress dialog whose bar runs from 0 to 100, driven by a fraction. setProgress may be
 * called before the dialog view exists: the value is stored and applied when onCreateDialog builds
 * the bar. Dismissal is reported to an optional listener together with this dialog.
 */
package com.valrorio.app.bbc.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;

/**
 * 升级下载进度对话框
 */
public class UpdateDialog extends DialogFragment {

    public interface OnDismissListener {
        void onDismiss(UpdateDialog dialog);
    }

    private OnDismissListener mDismissListener;
    private ProgressBar mProgressBar;
    /**
     * Last fraction set, kept so a bar created later starts from it.
     */
    private float mProgress;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("正在下载");
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setPadding(32, 32, 32, 32);
        // Applies any progress set before the bar existed.
        setProgress(mProgress);
        dialog.setContentView(mProgressBar);
        return dialog;
    }

    public void setDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * @param progress 0..1
     */
    public void setProgress(float progress) {
        mProgress = progress;
        if (mProgressBar != null) {
            // Fraction to percent with truncation: 0.456 becomes 45, and 1.0 becomes 100.
            mProgressBar.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires for every dismissal, a user cancel included, after the fragment's own handling.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }
}
