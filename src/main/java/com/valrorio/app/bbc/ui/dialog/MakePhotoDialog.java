/*
 * Dialog offering camera capture or a gallery pick; either way the image ends in one cache file
 * whose path goes to the listener. It starts the chosen activity itself and hides while waiting.
 * In onActivityResult it copies a gallery pick into that file, reports a list of zero or one path
 * and dismisses itself.
 */
package com.valrorio.app.bbc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrorio.app.bbc.data.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照或从相册选择图片，返回本地图片文件路径
 */
public class MakePhotoDialog extends DialogFragment {

    public interface OnMakePhotoListener {
        void onComplete(List<String> imgFilePaths);
    }

    /**
     * Optional; if unset the result is still consumed and the dialog still closes.
     */
    private OnMakePhotoListener mOnMakePhotoListener;
    /**
     * Created on first use and then reused, both as the camera target and as the gallery copy
     * target.
     */
    private File mPhotoFile;

    public void setOnMakePhotoListener(OnMakePhotoListener listener) {
        mOnMakePhotoListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both buttons are plain views built in code, stacked vertically.
        dialog.setTitle("设置头像");
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(createButton("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app is asked to write into the cache file, so the result path is that
                // file rather than anything in the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile()));
                startForPhoto(intent, Constants.PHOTO_REQUEST_TAKEPHOTO);
            }
        }));
        layout.addView(createButton("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery returns a content Uri in the result data, which onActivityResult
                // copies into the cache file.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startForPhoto(intent, Constants.PHOTO_REQUEST_GALLERY);
            }
        }));
        dialog.setContentView(layout);
        return dialog;
    }

    private Button createButton(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * 对话框隐藏而不关闭，等待结果
     */
    private void startForPhoto(Intent intent, int requestCode) {
        // Dismissing here would remove the fragment that must receive the result, so the dialog is
        // only hidden.
        getDialog().hide();
        // Using the fragment's own startActivityForResult routes the result back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 每次选图一个新文件名：图片按路径缓存，同一路径会显示旧图
     */
    private File getPhotoFile() {
        // The name carries currentTimeMillis, so each dialog instance gets a fresh file such as
        // "<millis>_" + APP_TAKE_PHOTO_NAME; repeat calls on one instance return that same file.
        if (mPhotoFile == null) {
            mPhotoFile = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + "_" + Constants.APP_TAKE_PHOTO_NAME);
        }
        return mPhotoFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = new ArrayList<String>();
        // A cancel or error still reaches the listener, with an empty list.
        if (resultCode == Activity.RESULT_OK) {
            File file = getPhotoFile();
            // A camera result needs no copy, since the camera already wrote the file; a gallery
            // result without a Uri leaves nothing to copy.
            if (requestCode == Constants.PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
                copy(data.getData(), file);
            }
            // Only a file that exists is reported; if the camera saved nothing the list stays
            // empty.
            if (file.exists()) {
                paths.add(file.getPath());
            }
        }
        if (mOnMakePhotoListener != null) {
            mOnMakePhotoListener.onComplete(paths);
        }
        // Closes the hidden dialog after every result, successful or not.
        dismiss();
    }

    /**
     * Streams the picked content into the target file in 8 KB chunks, overwriting it; errors are
     * printed and leave whatever was already written.
     */
    private void copy(Uri uri, File file) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
