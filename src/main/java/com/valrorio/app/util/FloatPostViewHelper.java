/*
 * Keeps a running list of POST requests and their results. When mIsShowFloat is set, it shows that
 * list as a floating layer on top of the current FrameActivity. addToActivity detaches the layer
 * from the old activity and starts a ViewTask, which waits briefly off the UI thread and then, on
 * the UI thread, inflates the layer into the activity's root RelativeLayout and wires up its list
 * and buttons. The entries in mDatas outlive activity changes, while mListView and mActivity point
 * at the currently attached views and are cleared on removal. One shared instance is created on
 * demand and discarded by destoryInstance.
 */
package com.valrorio.app.util;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.app.bbc.base.activity.FrameActivity;
import com.valrorio.app.bbcnews.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class FloatPostViewHelper {
    protected static FloatPostViewHelper mInstance;

    /**
     * Shared by the adapter and the click handlers; each row is identified by its index in this
     * list.
     */
    protected List<PostData> mDatas = new ArrayList<FloatPostViewHelper.PostData>();

    protected ViewTask mAddTask;

    protected PostHistoryAdapter mAdapter;

    protected FrameActivity mActivity;

    protected ListView mListView;

    /**
     * Held on the helper instead of the view, so the shown or hidden state of the list carries
     * over when the layer is rebuilt for another activity.
     */
    protected boolean mIsListVisible = false;

    protected boolean mIsShowFloat;

    public static FloatPostViewHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FloatPostViewHelper();
        }
        return mInstance;
    }

    public static void destoryInstance() {
        if (mInstance != null) {
            mInstance.removeFromActivity();
        }

        // The next getInstance call builds a fresh helper with an empty post list.
        mInstance = null;
    }

    public void addToActivity(FrameActivity activity) {
        // 移除老活动
        removeFromActivity();

        if (activity != null) {
            mActivity = activity;

            if (mAddTask != null) {
                // Flags an earlier, still pending task so that it will not attach its layer to the
                // activity it captured; only the newest request takes effect.
                mAddTask.setIsCancel(true);
            }

            mAddTask = new ViewTask();
            mAddTask.setActivity(activity);
            // Attaching is deferred through the task, and the activity's root layout is looked up
            // only when onPostExecute runs.
            mAddTask.execute();
        }
    }

    public void removeFromActivity() {
        removeFromActivity(mActivity);
    }

    public void removeFromActivity(FrameActivity activity) {
        if (activity != null) {
            RelativeLayout rootLayout = findRootRelativeLayout(activity);
            if (rootLayout != null) {
                View layer = rootLayout.findViewById(R.id.post_history_layer);
                try {
                    rootLayout.removeView(layer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both references are cleared whichever activity was passed, even one that is not the
            // activity currently held.
            mListView = null;
            mActivity = null;
        }
    }

    public PostData addPostData(String url, List<NameValuePair> params) {
        String paramStr = "";
        // Joins the pairs as name=value with & between them and no URL encoding: [(a, 1), (b, 2)]
        // gives a=1&b=2, and an empty list gives an empty string.
        for (int i = 0; i < params.size(); i ++) {
            NameValuePair nameValuePair = params.get(i);
            paramStr += nameValuePair.getName() + "=" + nameValuePair.getValue();
            if (i < params.size() - 1) {
                paramStr += "&";
            }
        }

        return addPostData(url, paramStr);
    }

    public PostData addPostData(String url, String param) {
        PostData data = new PostData();
        data.setUrl(url);
        data.setParam(param);
        // The returned PostData is also held in the list, so a caller can later set its HTTP code
        // and result and then call reloadData to refresh the row.
        mDatas.add(data);

        reloadData();
        return data;
    }

    public void reloadData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void scrollToBottom() {
        if (mListView != null) {
            mListView.setSelection(mListView.getCount());
        }
    }

    public boolean isIsShowFloat() {
        return mIsShowFloat;
    }

    public void setIsShowFloat(boolean isShowFloat) {
        this.mIsShowFloat = isShowFloat;
    }

    protected View addToActivityNow(FrameActivity activity) {
        View postLayer = null;

        // Removing from the given activity first keeps repeated calls from stacking a second layer
        // in the same root layout.
        removeFromActivity(activity);
        mActivity = activity;

        // With the float turned off, nothing is inflated and null is returned, which
        // findViewAndSetEvent treats as nothing to do; mActivity is still recorded.
        if (mIsShowFloat && activity != null) {
            RelativeLayout rootLayout = findRootRelativeLayout(activity);

            // 显示数据
            postLayer = View.inflate(activity, R.layout.view_post_history_list, null);
            if (rootLayout != null && postLayer != null) {
                // Adding at index getChildCount places the layer last, so it draws above the
                // activity's other children.
                rootLayout.addView(postLayer, rootLayout.getChildCount());
            }
        }

        return postLayer;
    }

    protected void findViewAndSetEvent(View postLayer) {
        if (postLayer != null) {
            // Detaches the adapter from the previous list view before the same adapter instance is
            // attached to the new one.
            if (mListView != null) {
                // 清空adapter
                mListView.setAdapter(null);
            }

            if (mAdapter == null) {
                mAdapter = new PostHistoryAdapter();
            }

            // 寻找到view
            final ListView listView = (ListView) postLayer.findViewById(R.id.post_history_list);
            final View listLayout = postLayer.findViewById(R.id.relativeLayout1);

            // 设置数据
            listView.setAdapter(mAdapter);
            // 滚动到底部
            listView.setSelection(mAdapter.getCount());
            mListView = listView;

            // 按状态显示或隐藏列表
            listLayout.setVisibility(mIsListVisible ? View.VISIBLE : View.GONE);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Subtracting the header views maps the clicked position to the right entry in
                    // mDatas; that entry then flips between truncated and full text.
                    PostData postData = mDatas.get(position - listView.getHeaderViewsCount());
                    postData.setIsShowAll(!postData.isIsShowAll());
                    reloadData();
                }
            });

            Button toggleButton = (Button) postLayer.findViewById(R.id.post_history_hide_btn);
            toggleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mIsListVisible = !mIsListVisible;

                    listLayout.setVisibility(mIsListVisible ? View.VISIBLE : View.GONE);
                }
            });

            toggleButton.setOnTouchListener(new View.OnTouchListener() {
                // Offset of the finger inside the button, kept between events so that the same
                // point of the button stays under the finger while it is dragged.
                int[] touchOffset = new int[2];

                public boolean onTouch(View v, MotionEvent event) {
                    int eventaction = event.getAction();
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    switch (eventaction) {
                        case MotionEvent.ACTION_DOWN:
                            touchOffset[0] = (int) event.getX();
                            // The vertical offset is the raw Y minus the button's top, while the
                            // horizontal offset uses the view-local X.
                            touchOffset[1] = y - v.getTop();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves the button by laying it out again directly at the finger
                            // position, keeping its current width and height.
                            v.layout(x - touchOffset[0], y - touchOffset[1], x - touchOffset[0] + v.getWidth(),
                                    y - touchOffset[1] + v.getHeight());
                            v.postInvalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    // Returning false lets the button's own touch handling go on, so a tap still
                    // reaches the click listener that toggles the list.
                    return false;
                }
            });

            Button clearButton = (Button) postLayer.findViewById(R.id.post_history_clear_btn);
            clearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDatas.clear();
                    reloadData();
                }
            });
        }
    }

    protected RelativeLayout findRootRelativeLayout(FrameActivity activity) {
        // Returns null when the activity has no view with this id; the cast assumes that view is a
        // RelativeLayout.
        return activity != null ? (RelativeLayout) activity.findViewById(R.id.activity_null_layout) : null;
    }

    protected class ViewTask extends AsyncTask<Void, Void, Void> {
        protected boolean mIsCancel;

        protected FrameActivity mActivity;

        public boolean isIsCancel() {
            return mIsCancel;
        }

        public void setIsCancel(boolean isCancel) {
            this.mIsCancel = isCancel;
        }

        public FrameActivity getActivity() {
            return mActivity;
        }

        public void setActivity(FrameActivity activity) {
            this.mActivity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The 10 ms sleep only defers the view work until onPostExecute, which runs on the
                // UI thread.
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A cancelled task never touches the views.
            if (!mIsCancel) {
                View postLayer = addToActivityNow(mActivity);
                findViewAndSetEvent(postLayer);
            }

            // Only this task's own reference is cleared, so a newer task can still be cancelled.
            if (mAddTask == this) {
                mAddTask = null;
            }
        }
    }

    protected class PostHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public String getItem(int position) {
            PostData data = mDatas.get(position);
            String url = data.getUrl();
            String param = data.getParam();
            int httpCode = data.getHttpCode();
            String result = data.getResult();
            boolean isShowAll = data.isIsShowAll();

            final int showLength = 100;

            // 处理长度
            if (!isShowAll) {
                // Unless the entry is expanded, param and result are cut to 100 characters, so a
                // 150-character param becomes its first 100 characters followed by " ...".
                if (param != null && param.length() > showLength) {
                    param = param.substring(0, showLength) + " ...";
                }

                if (result != null && result.length() > showLength) {
                    result = result.substring(0, showLength) + "...";
                }
            }

            String append = "";
            append = isShowAll ? "全部" : "部分";
            // A null result shows a pending marker, because addPostData adds an entry before any
            // result is set.
            result = result != null ? result : "...请求中";
            String info = "id : " + position + " (" + append + ")\nPost:\n" + url + "\nparam:\n" + param + 
                    "\nhttpCode:\n" + httpCode + "\nresult:\n" + result;

            return info;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given and inflates a new one only when none
            // is available.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.view_post_history_list_item, null);
            }

            String str = this.getItem(position);
            TextView textView = (TextView) convertView.findViewById(R.id.post_history_content_text);
            textView.setText(str);

            return convertView;
        }

    }

    public static class PostData {
        protected String mUrl;
        protected String mParam;
        /**
         * Stays 0 until setHttpCode is called, and that 0 is what the row shows meanwhile.
         */
        protected int mHttpCode;
        protected String mResult;
        protected boolean mIsShowAll;

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getParam() {
            return mParam;
        }

        public void setParam(String param) {
            mParam = param;
        }

        public int getHttpCode() {
            return mHttpCode;
        }

        public void setHttpCode(int httpCode) {
            this.mHttpCode = httpCode;
        }

        public String getResult() {
            return mResult;
        }

        public void setResult(String result) {
            this.mResult = result;
        }

        public boolean isIsShowAll() {
            return mIsShowAll;
        }

        public void setIsShowAll(boolean isShowAll) {
            this.mIsShowAll = isShowAll;
        }

    }
}
