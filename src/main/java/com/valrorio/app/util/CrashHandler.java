/*
 * Captures uncaught exceptions, and caught ones passed in, and writes each as a timestamped text
 * entry to a log file. It also posts the same text to a server as a form field. init must run
 * first: it picks the log file, rotates it aside once it reaches 1 MiB, and installs the shared
 * instance as the default handler while keeping the previous one for chaining. Every report goes
 * through saveAndUploadException, which builds the text in getLogString, writes it under a lock
 * and then starts an upload thread that retries the post.
 */
package com.valrorio.app.util;

import android.widget.Toast;

import com.valrorio.app.AppApplication;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler sHandler = new CrashHandler();

    private static Thread.UncaughtExceptionHandler sDefaultHandler;

    /**
     * SimpleDateFormat holds mutable state and is not thread-safe, so every use locks on this one
     * shared instance.
     */
    private static final SimpleDateFormat mTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Null until init runs; saveAndUploadException locks on it, so reporting before init throws a
     * NullPointerException.
     */
    private File mLogFile;

    private String mUrl = "http://203.0.113.83/bbc/uploadException.php";

    public static CrashHandler getInstance() {
        return sHandler;
    }

    /**
     * 设置日志上传地址
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * 初始化
     *
     * @param logFileDir
     */
    public void init(String logFileDir) {
        //循环日志名
        mLogFile = initLogFile(logFileDir, "crash.log", "crash%02d.log");

        // The previous default handler is read before this one replaces it, so uncaughtException
        // can still pass the crash on. Swapping these two lines would store this handler and chain
        // it to itself.
        sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Passing true waits for the upload thread, which calls System.exit(0) once the post
        // finishes, so the chained default handler may not get to run.
        saveAndUploadException("CrashHanlder", ex, true);
        if (sDefaultHandler != null)
            sDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * 处理异常，记录日志
     *
     * @param tag
     * @param ex
     */
    public void handleException(String tag, Throwable ex) {
        // Unlike uncaughtException, this does not wait for the upload, so the toast can appear
        // while the post is still in flight.
        saveAndUploadException(tag, ex, false);
        if (ex != null)
            Toast.makeText(AppApplication.getInstance(), "异常:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 创建日志文件
     *
     * @param logDir
     * @param fileName
     * @param renamePattern
     * @return
     */
    private File initLogFile(String logDir, String fileName, String renamePattern) {
        File logFile = new File(logDir + "/" + fileName);
        //检查日志大小
        long fileSize = FileHelper.getFileSizes(logFile);
        // At 1,048,576 bytes (1024 * 1024) or more, the current log is renamed to a numbered file.
        // The returned File still names crash.log, so later writes start a new file at that path.
        if (fileSize >= 1024 * 1024) {
            renameFile(logFile, logDir + "/" + renamePattern);
        }
        return logFile;
    }

    /**
     * 为日志文件重命名
     *
     * @param file
     * @param pattern
     */
    private void renameFile(File file, String pattern) {
        // Tries numbers from 0 upward and takes the first free name. With crash%02d.log, if
        // crash00.log and crash01.log exist, the file becomes crash02.log; past 99 the name grows
        // to three digits, such as crash100.log.
        int i = 0;
        while (true) {
            File newFile = new File(String.format(pattern, i++));
            if (!newFile.exists()) {
                file.renameTo(newFile);
                break;
            }
        }
    }

    /**
     * 保存异常信息，并上传到服务器
     *
     * @param tag
     * @param ex
     * @param isExit
     */
    private void saveAndUploadException(String tag, Throwable ex, boolean isExit) {
        String info = getLogString(tag, ex);
        // Locking on the shared log File keeps entries written from different threads from
        // interleaving.
        synchronized (mLogFile) {
            FileHelper.writeString(mLogFile.toString(), info);
        }
        // The upload runs on its own thread; this returns before the send completes unless isExit
        // is true, when it waits for it.
        uploadLog(mUrl, info, isExit);
    }

    /**
     * 上传异常信息
     *
     * @param url
     * @param log
     * @param isExit
     */
    private void uploadLog(final String url, final String log, final boolean isExit) {
        Thread upload = new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty URL, for example one set through setUrl, skips the post, but the
                // process still exits when isExit is true.
                if (url != null && log != null && !url.isEmpty() && !log.isEmpty()) {
                    BasicNameValuePair nameValuePair = new BasicNameValuePair("exception", log);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(nameValuePair);
                    sendPost(url, params);
                }

                if (isExit) {
                    System.exit(0);
                }
            }
        });
        upload.start();
        if (isExit) {
            try {
                // Joining keeps the crashing thread from going on to the default handler until the
                // upload thread has finished or has exited the process.
                upload.join();
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static String getLogString(String tag, Throwable tr) {
        final String crlf = "\n";
        final String tab = " ";
        String time;
        synchronized (mTimeFormat) {
            time = mTimeFormat.format(Calendar.getInstance().getTime());
        }
        PrintWriter pw = null;
        String msg = "";
        Writer strWriter = null;

        if (tr != null) {
            msg = tr.getMessage();
        }
        try {
            strWriter = new StringWriter();
            pw = new PrintWriter(strWriter);
            String version = PhoneInfo.getAndroidVersionname();
            String mac = PhoneInfo.getAndroidMac();
            // Each entry is a blank line, then the time, E/tag and message, then a version and mac
            // line, then the stack trace. A null message from getMessage is appended as the text
            // null.
            strWriter.append(crlf).append(time).append(tab).append("E").append('/').append(tag).append(tab).append(msg).append(crlf);
            strWriter.append("version:").append(version).append(' ');
            strWriter.append("mac:").append(mac).append(crlf);
            strWriter.flush();
            if (tr != null) {
                tr.printStackTrace(pw);
            }
            pw.flush();
        } catch (IOException ex) {
        } finally {
            // Closing a StringWriter leaves its contents in place, so toString below still returns
            // the whole entry.
            closeQuietly(strWriter);
            closeQuietly(pw);
        }

        return strWriter != null ? strWriter.toString() : "";
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void sendPost(String postUrl, List<NameValuePair> params) {
        // Makes up to three attempts, each with a 3,000 ms connection timeout. A 200 response ends
        // the loop; any other status or an exception moves on to the next attempt, and after the
        // third attempt the report is dropped.
        for (int i = 0; i < 3; ++i) {
            try {
                int timeOut = 3 * 1000;
                HttpPost httpRequest = new HttpPost(postUrl);
                httpRequest.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
                // The log is sent as one URL-encoded form field named exception, in UTF-8.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
