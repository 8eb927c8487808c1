/*
 * Shows a full-screen comment entry dialog whose publish button hands the typed text to an
 * OnCommentDialogListener and then closes. Callers set the listener, hint and optional length
 * bounds before the dialog is shown. onCreateView inflates the layout, onCreateDialog sets the
 * style and soft-input mode, and onActivityCreated wraps the view in AQuery, applies the hint and
 * wires the listeners. The hint string doubles as the toast shown when a comment is rejected or
 * cut. A text watcher enables publishing only for non-empty text and trims input past maxLength,
 * while the publish click checks both bounds.
 */
package com.valrorio.app.bbc.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.valrorio.app.bbcnews.R;

/**
 * 评论对话框
 */
public class DialogComment extends DialogFragment{

    // 回调
    private OnCommentDialogListener mListener;
    // 输入框
    private EditText mCommentText;
    // 视图
    private View view;
    /**
     * Built in onActivityCreated over the inflated view; every later view lookup goes through it.
     */
    private AQuery query;
    // 默认提醒文字
    private String hintText = "";
    // 评论字数限制
    private int maxLength  = 0;
    /**
     * Both bounds are read only while limitLength is true, and setConmentLength always leaves
     * maxLength at 1 or more.
     */
    private int minLength = 0;
    // 是否需要限制
    private boolean limitLength = false;


    public DialogComment(){
        super();

    }

    /**
     * A listener passed here lives only in this field and is not saved in the arguments, so a
     * fragment the framework rebuilds through the no-argument constructor has none until
     * setListener is called.
     */
    public DialogComment(OnCommentDialogListener listener){
        super();
        mListener = listener;

    }

    public void setListener(OnCommentDialogListener listener){
        mListener = listener;
    }

    /**
     * 设置评论长度
     * @param minLength
     * @param maxLength
     */
    public void setConmentLength(int minLength,int maxLength){
        // A minLength below 1 turns the lower bound off by storing 0, otherwise the smaller of the pair
        // becomes the minimum. Example: setConmentLength(10, 5) gives minLength 5 and maxLength
        // 10.
        this.minLength  = minLength<1?0:Math.min(minLength,maxLength);
        // A maxLength below 1 turns the upper bound off by storing Integer.MAX_VALUE.
        this.maxLength = maxLength < 1?Integer.MAX_VALUE:Math.max(minLength,maxLength);
        // This flag is set on every call, even when neither bound applies, and checkComment and the
        // text watcher only enforce the bounds while it is true.
        limitLength = true;
    }

    /**
     * 设置评论提示文字
     * @param text
     */
    public void setConmentTip(String text){
        // Read once in initView for the input hint and again each time toastHintText runs; an
        // empty string means no hint and no toast.
        hintText = text;
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_conment,container,false);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle has to run before super.onCreateDialog, which builds the dialog from the chosen
        // theme.
        setStyle(STYLE_NORMAL, R.style.full_screen_dialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // 输入法弹出时调整布局
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already set view by this callback. initView must come before setEvent
        // because the text watcher is attached to the EditText that initView looks up.
        query = new AQuery(view);
        initView();
        setEvent();
    }

    private void initView(){
        mCommentText = query.id(R.id.dialog_conment_content).getEditText();
        mCommentText.setHint(getCommentHint());
    }

    private String getCommentHint(){
        return hintText;
    }

    private void setEvent(){
        // 点击非输入框区域，dismiss
        query.id(R.id.dialog_conment_root).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 发布
        query.id(R.id.dialog_conment_publish_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentText = getComment();
                // A failed check leaves the dialog open with the text intact. Example: with bounds
                // 5 and 10, "abc" is rejected and the hint is toasted.
                if(!checkComment(commentText)){
                    // 提醒
                    toastHintText();

                }else{
                    // With no listener the text is discarded, but dismiss still runs.
                    comment(commentText);
                    dismiss();
                }
            }
        });

        // 监听输入框
        mCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String comment = getComment();
                // Until the first edit the publish button keeps whatever enabled state the layout
                // gives it; after that it follows whether the field holds any text.
                if(TextUtils.isEmpty(comment)){
                    setPublishBtnEnable(false);

                }else {
                    setPublishBtnEnable(true);
                    if(limitLength){
                        StringBuilder sBuilder = new StringBuilder(comment);
                        if(sBuilder.length()>maxLength){
                            // Example: maxLength 10 and a 12-character paste keep the first 10
                            // characters. setText re-enters this watcher, but the new length
                            // equals maxLength and is not greater, so the trim does not repeat;
                            // setSelection puts the cursor after the kept text.
                            comment = sBuilder.substring(0,maxLength);
                            mCommentText.setText(comment);
                            mCommentText.setSelection(comment.length());
                            toastHintText();
                        }
                    }

                }

            }
        });

    }

    // 提示
    private void toastHintText(){
        if(!TextUtils.isEmpty(hintText)){
            com.valrorio.app.util.T.showStringShort(getContext(),hintText);
        }
    }

    private void setPublishBtnEnable(boolean enable){
        query.id(R.id.dialog_conment_publish_btn).enabled(enable);
    }

    private boolean checkComment(String comment){
        // With limitLength false every string passes. Both ends are inclusive: with bounds 5 and
        // 10, lengths 5 and 10 pass while 4 and 11 fail.
        return !limitLength || (comment.length()>=minLength && comment.length()<=maxLength);

    }

    private String getComment(){
        return mCommentText.getText().toString();
    }

    private void comment(String comment){
        if(mListener != null){
            mListener.comment(comment);
        }
    }


    public interface OnCommentDialogListener{

        /**
         * Receives the text exactly as typed, untrimmed, just before the dialog dismisses.
         */
        void comment(String comment);

    }
}
