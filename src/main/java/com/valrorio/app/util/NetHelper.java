/*
 * Downloads HTTP content into a file or a string, and checks a URL's status code. Both download
 * methods open an HttpURLConnection and pass its stream to downLoadToStream. That method copies in
 * 5 KB chunks, reports progress through an optional DownLoadListener and closes both streams.
 * Downloads run on the calling thread. checkWebStatusCode instead sends a HEAD request on a new
 * thread and posts the result back through a Handler to the thread that called it.
 */
package com.valrorio.app.util;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetHelper {

    /**
     * Blocks the calling thread until the body is written to savePath. The listener gets onStart,
     * one update per chunk and then one onOver. If setup fails before copying starts, it gets only
     * onOver(false).
     */
    public static void downLoadToFile(String urlStr, String savePath, final DownLoadListener listener){
        int timeOut = 3 * 1000;//超时响应时间
        try {
            File saveFile = new File(savePath);
            // Resolves the canonical path first so a relative savePath still has a real parent
            // directory to create. A bare file name would otherwise give a null parent.
            File dirFile = (new File(saveFile.getCanonicalPath())).getParentFile();
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is bounded by the 3000 ms timeout. No read timeout is set
            // here, so reading uses the connection's default.
            urlConn.setConnectTimeout(timeOut);
            // This is -1 when the server sends no Content-Length, and it is passed unchanged to
            // update() as the total.
            final int byteLen = urlConn.getContentLength();


            InputStream iStream = urlConn.getInputStream();
            OutputStream oStream = new FileOutputStream(savePath);

            // From here downLoadToStream owns both streams: it closes them and calls onOver
            // itself. The catch below therefore only covers failures before this call.
            downLoadToStream(iStream, oStream, byteLen, listener);
        } catch (final Exception e) {
            e.printStackTrace();
            if(listener!=null){
                listener.onOver(false);
            }
        }
    }

    /**
     * Fetches urlStr synchronously and returns the body, or null on any failure. No listener is
     * involved.
     */
    public static String downLoadToString(String urlStr){
        String result = null;

        int timeOut = 3 * 1000;//超时响应时间
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(timeOut);
            final int byteLen = urlConn.getContentLength();


            InputStream iStream = urlConn.getInputStream();
            ByteArrayOutputStream oStream = new ByteArrayOutputStream();

            boolean isSuccess = downLoadToStream(iStream, oStream, byteLen, null);

            if(isSuccess){
                // Decodes the bytes with the platform default charset.
                result = oStream.toString();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies the whole input to oStream and returns true only if every read, every write and the
     * final flush succeed. Once past the null check, both streams are closed on every path. For
     * example, with a 12288-byte body and reads that fill the 5120-byte buffer, update receives
     * 5120, 10240 and 12288, each with allByte as the total. A null stream skips onStart and
     * produces only onOver(false).
     */
    protected static boolean downLoadToStream(InputStream httpInputStream, OutputStream oStream, int allByte, DownLoadListener listener){
        boolean isDownSuccess = false;
        if( oStream==null || httpInputStream==null ){
            if(listener!=null){
                listener.onOver(false);
            }
            return false;
        }

        if(listener!=null){
            listener.onStart();
        }

        try {
            int downLen = 0;
            byte[] buffer = new byte[5 * 1024]; //5K
            int readLen;

            while ((readLen = httpInputStream.read(buffer)) != -1) {
                oStream.write(buffer, 0, readLen);
                downLen += readLen;

                if(listener!=null){
                    listener.update(downLen, allByte);
                }

            }
            // Flushing before setting success makes a buffered write failure count as a failed
            // download.
            oStream.flush();

            isDownSuccess = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try { httpInputStream.close(); } catch (Exception e) {e.printStackTrace();}
            try { oStream.close(); } catch (Exception e) {e.printStackTrace();}
        }

        // onOver comes after both streams are closed, so a listener can open the saved file at
        // once.
        if(listener!=null){
            listener.onOver(isDownSuccess);
        }
        return isDownSuccess;
    }

    /**
     * Callbacks run on whichever thread performs the download. allLen can be -1 when the length is
     * unknown.
     */
    public interface DownLoadListener{
        public void onStart();
        public void update(int downLen, int allLen);
        public void onOver(boolean isSuccess);
    }






    /**
     * Returns at once, with no callback, when the URL is null or empty or no listener is given.
     * The Handler binds to the calling thread's Looper, so the caller needs one, and both listener
     * methods run on that thread.
     */
    public static void checkWebStatusCode(final String web_url, final CheckUrlStatusListener listener) {
        if(web_url==null||web_url.isEmpty()||listener==null){
            return;
        }

        final Handler handler = new Handler() {
            //因为子线程不能更改UI线程的状态,这里利用handler进行线程间的通信
            @Override
            public void handleMessage(Message msg) {
                // what 0 carries the status code boxed in obj; what 1 means the request threw.
                switch (msg.what) {
                    case 0:
                        Integer statusCode = (Integer) msg.obj;//这里就是我们要的状态码
                        listener.onSuccess(statusCode);
                        break;
                    case 1:
                        listener.onFailure();
                        break;
                }
            }
        };

        Runnable networkTask = new Runnable() {
            int status = -1;

            @Override
            public void run() {
                try {
                    HttpHead head = new HttpHead(web_url);
                    HttpClient client = new DefaultHttpClient();
                    // An HTTP error status such as 404 does not throw here, so it still reaches
                    // onSuccess. Only a connection or protocol exception leads to onFailure.
                    HttpResponse resp = client.execute(head);
                    status = resp.getStatusLine().getStatusCode();
                } catch (Exception e) {
                    // Returning here keeps the success message from also being sent, so each check
                    // fires exactly one callback.
                    handler.obtainMessage(1).sendToTarget();
                    return;
                }
                //如果没有任何异常,则把得到的状态码发送给handler
                handler.obtainMessage(0, status).sendToTarget();
            }
        };

        //开线程,跑一下
        new Thread(networkTask).start();
    }


    public interface CheckUrlStatusListener {
        void onSuccess(int statusCode);
        void onFailure();
    }
}
