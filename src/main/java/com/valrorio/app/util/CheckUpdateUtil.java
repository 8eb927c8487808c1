/*
 * Checks the server for a newer build, downloads the package in the background and shows progress
 * in a notification and a dialog. checkUpdate queries the server and, once the user confirms,
 * updateApk clears old files, builds the notification and starts a worker thread. Download
 * callbacks become Messages on mNotifyHandler, whose handlers update the notification and dialog
 * and, on success, rename the file and launch the installer. The singleton's mIsDowning flag,
 * dialog and notification are shared by these steps, and setContext must be called before a check
 * because toasts, the notification and the installer use that context.
 */
package com.valrorio.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.UpdateInfo;
import com.valrorio.app.bbc.ui.dialog.SelfAlertDialog;
import com.valrorio.app.bbc.ui.dialog.UpdateDialog;
import com.valrorio.app.request.Request;
import com.zhy.changeskin.R;

import java.io.File;

/**
 * 检测更新工具类
 *
 */
public class CheckUpdateUtil {
    /**
     * Message.what values sent from the worker thread; progress messages carry downloaded and
     * total bytes in arg1 and arg2.
     */
    private static final int MSG_TYPE_DOWN_ING = 1;
    private static final int MSG_TYPE_DOWN_SUCCESS = 2;
    private static final int MSG_TYPE_DOWN_ERROR = 3;

    /**
     * Eager singleton; its Handler field binds to the Looper of the thread that first loads this
     * class, so that thread must have one.
     */
    private static CheckUpdateUtil mCheckUpdateUtil = new CheckUpdateUtil();
    /**
     * True from the start of a download until onDownSuccess or onDownError; while set, checkUpdate
     * only reopens the progress dialog.
     */
    private boolean mIsDowning;
    private UpdateDialog mUpdateDialog;

    private Notification mNotification;
    private NotificationManager mNotificationManager = null;
    /**
     * One fixed id, so every notify and cancel targets the same notification.
     */
    private int mNotification_id = 19172439;

    private Context mContext = null;

    private CheckUpdateUtil() {

    }

    public static CheckUpdateUtil getInstance() {
        return mCheckUpdateUtil;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void checkUpdate(final UsualFragment fragment, final boolean isShowLoading, final boolean isShowToast) {
        // A running download skips the server check and just reshows the progress dialog.
        if (mIsDowning) {
            showUpdateDialog(fragment);

        } else {

            if (isShowLoading) {
                fragment.showLoadingDialog();
            }

            String appType = "1";

            // 应用版本号
            String VersionCode = "" + PhoneInfo.getAndroidVersioncode();
            String VersionName = PhoneInfo.getAndroidVersionname();

            Request.getUpdatecheckupdate(appType, VersionCode, VersionName, new Post.Listener() {

                @Override
                public void onResult(boolean isSuccess, NetData result) {
                    if (isShowLoading) {
                        // The loading dialog is closed before the result is examined, whatever the
                        // outcome; failed requests show no toast.
                        fragment.dismissLoadingDialog();
                    }

                    if (isSuccess && result.isNormalSuccess()) {
                        // 判断是否可以升级
                        final UpdateInfo info = ParseUtil.parseUpdateInfo(result.getData());
                        if (info != null) {

                            // Only a needUpdate of exactly "1" offers an update; null or any other
                            // value counts as already up to date.
                            if (info.getNeedUpdate() == null || !info.getNeedUpdate().equals("1")) {
                                showToast(getContext(), "已经是最新版！", isShowToast);
                            } else {
                                if (info.getDownloadUrl() == null) {
                                    showToast(getContext(), "下载地址异常", isShowToast);
                                } else {
                                    // 显示升级提示对话框
                                    SelfAlertDialog selfAlertDialog = new SelfAlertDialog();
                                    selfAlertDialog.setTitleText("提示");
                                    selfAlertDialog.setText("确定要更新版本？");
                                    // The click on the confirm button opens the progress dialog
                                    // first and then starts the download.
                                    selfAlertDialog.show(fragment.getChildFragmentManager(), "确认升级");
                                    selfAlertDialog.setSureClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // 开始升级
                                            String url = info.getDownloadUrl();
                                            showUpdateDialog(fragment);
                                            updateApk(url);
                                        }
                                    });
                                }
                            }
                        } else {
                            showToast(getContext(), "检测升级信息异常", isShowToast);
                        }
                    }

                }

            });
        }

    }

    /**
     * Toasts only when isShow is true, so checks run with isShowToast false stay silent.
     */
    private void showToast(Context context, String text, boolean isShow) {
        if (isShow) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateApk(String url) {
        // The partial and finished files are deleted first so a new download never mixes with or
        // installs an old package; delete failures are ignored.
        if (!mIsDowning) {
            // 删除旧的文件
            try {
                File downFile = new File(getDowningPath());
                File apkFile = new File(getDownOverPath());
                downFile.delete();
                apkFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 显示通知
            notificationInit();

            // 进行下载
            downloadApk(url);

            // Set only after downloadApk, which itself checks mIsDowning; setting it earlier would
            // stop the worker thread from being started.
            mIsDowning = true;

        }
    }

    /**
     * 显示一个下载升级对话框
     */
    private void showUpdateDialog(UsualFragment fragment) {
        try {
            // A dialog that exists but is not resumed is dismissed and replaced by a fresh one
            // shown in this fragment.
            if (mUpdateDialog != null && !mUpdateDialog.isResumed()) {
                mUpdateDialog.dismiss();
                mUpdateDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mUpdateDialog == null) {
            mUpdateDialog = new UpdateDialog();
            mUpdateDialog.show(fragment.getChildFragmentManager(), "更新对话框");
            // The dismiss listener clears the reference, so progress stops targeting a closed
            // dialog and the next call builds a new one.
            mUpdateDialog.setDismissListener(new UpdateDialog.OnDismissListener() {
                @Override
                public void onDismiss(UpdateDialog dialog) {
                    // 清空dialog
                    mUpdateDialog = null;
                }
            });
        }

    }


    private void setUpdateDialogProgress(int curr, int max) {
        if (mUpdateDialog != null) {
            // Float division gives a 0 to 1 fraction, e.g. 250 of 1000 bytes gives 0.25.
            float progress = (float) curr / max;
            mUpdateDialog.setProgress(progress);
        }
    }

    private void notificationInit() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
        builder.setAutoCancel(true);

        mNotification = builder.build();

        // 实例化通知栏
        mNotification.icon = R.drawable.ic_launcher;// 通知图标
        mNotification.tickerText = "开始下载";
        // FLAG_NO_CLEAR keeps the user from swiping the notification away during the download;
        // onDownSuccess and onDownError remove it again.
        mNotification.flags |= Notification.FLAG_NO_CLEAR;

        // 自定义通知栏所要显示的内容
        mNotification.contentView = new RemoteViews(getContext().getPackageName(), com.valrorio.app.bbcnews.R.layout.a_a01_layout_update);
        mNotification.contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);

        mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Must run before any progress message is handled, since onDowning dereferences
        // mNotification and mNotificationManager; updateApk calls it before downloadApk for this
        // reason.
        mNotificationManager.notify(mNotification_id, mNotification);
    }

    /**
     * 下载apk文件
     */
    private void downloadApk(final String url) {
        if (!mIsDowning) {
            // The download runs off the handler's thread; callbacks only build Messages and hand
            // them to mNotifyHandler, which applies them on its own thread.
            new Thread(new Runnable() {
                // Fraction at the last progress message sent, used to throttle updates.
                private float mLastPercent;

                @Override
                public void run() {
                    String savePath = getDowningPath();
                    NetHelper.downLoadToFile(url, savePath, new NetHelper.DownLoadListener() {
                        @Override
                        public void update(int downByte, int allByte) {
                            Message msg = new Message();
                            msg.what = MSG_TYPE_DOWN_ING;
                            msg.arg1 = downByte;
                            msg.arg2 = allByte;
                            L.i("down", downByte +"");
                            L.i("all", allByte +"");

                            float percent = downByte/(float)allByte;
                            // Progress is sent only after it grows by at least one percent or at
                            // completion; e.g. with 1000 bytes total and 100 last sent, 105 is
                            // skipped while 120 is sent.
                            if ((percent - mLastPercent) >= 0.01f || downByte == allByte) {
                                mNotifyHandler.sendMessage(msg);
                                mLastPercent = percent;
                            }

                        }

                        @Override
                        public void onStart() {
                            Message msg = new Message();
                            msg.what = MSG_TYPE_DOWN_ING;
                            msg.arg1 = 0;
                            // 0 of 100 makes the notification show 0% before the first real
                            // update.
                            msg.arg2 = 100;
                            mNotifyHandler.sendMessage(msg);
                        }

                        @Override
                        public void onOver(boolean isSuccess) {
                            Message msg = new Message();
                            msg.what = isSuccess ? MSG_TYPE_DOWN_SUCCESS : MSG_TYPE_DOWN_ERROR;
                            mNotifyHandler.sendMessage(msg);
                        }
                    });
                }
            }).start();
        }
    }

    private Handler mNotifyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DOWN_SUCCESS: // 下载完成
                    onDownSuccess();
                    break;

                case MSG_TYPE_DOWN_ING: // 正在下载
                    int downLoadFileSize = msg.arg1;
                    int fileSize = msg.arg2;
                    onDowning(downLoadFileSize, fileSize);
                    break;

                case MSG_TYPE_DOWN_ERROR:
                    onDownError();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    private void onDowning(int downLoadFileSize, int fileSize) {
        // Multiplying by 100L keeps the math in long so large files cannot overflow int, e.g.
        // 30,000,000 bytes times 100 exceeds the int range; 250 of 1000 gives 25.
        int result = (int) (downLoadFileSize * 100L / fileSize);
        mNotification.tickerText = "正在下载";
        mNotification.contentView.setTextViewText(com.valrorio.app.bbcnews.R.id.textView1, getContext().getResources().getString(R.string.app_name) + " " + result + "%");
        mNotification.contentView.setProgressBar(com.valrorio.app.bbcnews.R.id.a_a01_update_down_progressbar, fileSize, downLoadFileSize, false);
        mNotificationManager.notify(mNotification_id, mNotification);

        setUpdateDialogProgress(downLoadFileSize,fileSize);
    }

    private void onDownSuccess() {
        mNotificationManager.cancel(mNotification_id);

        mNotification.tickerText = "下载完成，点击安装";
        mNotification.flags &= ~Notification.FLAG_NO_CLEAR;
        mNotification.contentView.setTextViewText(com.valrorio.app.bbcnews.R.id.textView1, getContext().getResources().getString(R.string.app_name) + " 下载完成");
        mNotification.contentView.setProgressBar(com.valrorio.app.bbcnews.R.id.a_a01_update_down_progressbar, 100, 100, false);

        // 通知方式
        mNotification.defaults |= Notification.DEFAULT_SOUND;

        // 文件重命名
        File downFile = new File(getDowningPath());
        File apkFile = new File(getDownOverPath());
        // The download is written under the .apk_ name and renamed only now, so a partial file
        // never sits at the install path.
        downFile.renameTo(apkFile);

        // 下载完成后自动安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required when starting an activity from a non-Activity context, which the
        // stored context may be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("file://" + getDownOverPath());
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        getContext().startActivity(intent);

        dismissUpdateDialog();

        // Clearing the flag lets the next checkUpdate query the server again.
        mIsDowning = false;
    }

    private void onDownError() {
        mNotificationManager.cancel(mNotification_id);

        mNotification.tickerText = "下载失败";
        mNotification.flags &= ~Notification.FLAG_NO_CLEAR;
        mNotification.contentView.setTextViewText(com.valrorio.app.bbcnews.R.id.textView1, getContext().getResources().getString(R.string.app_name) + " 下载失败");
        mNotification.contentView.setProgressBar(com.valrorio.app.bbcnews.R.id.a_a01_update_down_progressbar, 100, 100, false);

        // Posted again after the cancel with the failure text and without FLAG_NO_CLEAR, so the
        // user can dismiss it.
        mNotificationManager.notify(mNotification_id, mNotification);

        dismissUpdateDialog();

        mIsDowning = false;
    }

    private void dismissUpdateDialog() {
        // Exceptions thrown while dismissing are caught and printed, so the end of a download does
        // not crash here.
        try {
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getDowningPath() {
        // Both paths sit in an update folder under ApplicationData's directory and differ only by
        // the trailing underscore of the in-progress name.
        String savePath = ApplicationData.getInstance().getDir() + "/update/" + "update.apk_";// 下载的文件存放在这里,下载完成以后文件名再改为正确的名称
        return savePath;
    }

    private String getDownOverPath() {
        return ApplicationData.getInstance().getDir() + "/update/" + "update.apk";
    }

}
