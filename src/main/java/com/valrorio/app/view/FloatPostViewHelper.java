/*
 * Keeps one shared list of posted requests and shows it in a floating panel laid over an
 * activity's root RelativeLayout. Callers add requests with addPostData, fill in the code and
 * result on the returned PostData, and call reloadData to refresh the shared adapter.
 * addToActivity does not attach the panel at once; it starts a ViewTask whose onPostExecute, on
 * the main thread, inflates the panel and wires up the list, the hide toggle, dragging and the
 * clear button. The panel is added only while mIsShowFloat is true, and mIsListVisible carries the
 * list's visibility across re-attachments.
 */
package com.valrorio.app.view;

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

import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.activity.FrameActivity;
import com.valrorio.app.bbcnews.R;

import java.util.ArrayList;
import java.util.List;

public class FloatPostViewHelper {

    /**
     * Created lazily by getInstance and cleared by destoryInstance. The post history lives in this
     * instance, so destroying it drops the history.
     */
    protected static FloatPostViewHelper mInstance = null;

    protected List<PostData> mDatas = new ArrayList<FloatPostViewHelper.PostData>();
	protected PostHistoryAdapter mAdapter;
	protected ListView    mListView;
	protected ViewTask    mAddTask;
	protected FrameActivity mActivity;

	protected boolean mIsShowFloat;
	protected boolean mIsListVisible = false;


	public static FloatPostViewHelper getInstance ()
	{
        if (mInstance == null) {
            mInstance = new FloatPostViewHelper();
        }

        return mInstance;
	}

	public static void destoryInstance ()
	{
        if (mInstance != null) {
            mInstance.removeFromActivity();
        }

        mInstance = null;
	}

    /**
     * First detaches from any current activity, then cancels a pending attach so that only the
     * newest task adds the panel. A null activity simply leaves the helper detached.
     */
    public void addToActivity (FrameActivity activity)
	{
        removeFromActivity();

        if (activity == null) {
            return;
        }

        mActivity = activity;

        if (mAddTask != null) {
            // The old task still runs to completion, but once flagged it skips adding its view.
            mAddTask.setIsCancel(true);
        }
        mAddTask = new ViewTask();
        mAddTask.setActivity(activity);
        mAddTask.execute();
	}

	public void removeFromActivity ()
	{
	    removeFromActivity(mActivity);
	}

	/**
	 * Removes the panel layer by id from the activity's root layout and forgets the list and the
	 * activity. mDatas and mAdapter are kept for the next attach.
	 */
	public void removeFromActivity (FrameActivity activity)
	{
        if (activity == null) {
            return;
        }

        RelativeLayout root = findRootRelativeLayout(activity);
        if (root != null) {
            View postLayer = root.findViewById(R.id.post_history_layer);
            try {
                root.removeView(postLayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		mListView = null;
        mActivity = null;
	}

	/**
	 * Joins the pairs as name=value with & between them; for example, [(a,1),(b,2)] gives
	 * "a=1&b=2", and an empty list gives an empty string. Values are not encoded.
	 */
	public PostData addPostData (String url, List<Post.ParamNameValuePair> params)
	{
    	String param = "";
        for (int i = 0; i < params.size(); i ++) {
            Post.ParamNameValuePair nvPair = params.get(i);
            param += nvPair.getName();
            param += "=";
            param += nvPair.getValue();

            if (i < params.size() - 1) {
            	param += "&";
            }
        }

        return addPostData(url, param);
	}

	public PostData addPostData (String url, String param)
	{
	    PostData postData = new PostData();

	    postData.setUrl(url);
	    postData.setParam(param);

	    // The entry is appended and the same object is returned, so the caller can set its code
	    // and result later and call reloadData to show them.
	    mDatas.add(postData);

	    reloadData();

        return postData;
	}

	public void reloadData ()
	{
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
    	}
	}

	public void scrollToBottom ()
	{
		if (mListView != null) {
			mListView.setSelection(mListView.getBottom());
		}
	}

    public boolean isIsShowFloat() {
        return mIsShowFloat;
    }

    public void setIsShowFloat(boolean isShowFloat) {
        this.mIsShowFloat = isShowFloat;
    }

    /**
     * Sets mActivity even when it then returns null, so a later removeFromActivity still targets
     * this activity.
     */
    protected View addToActivityNow (FrameActivity activity)
	{
    	View ret = null;
        removeFromActivity(activity);
        mActivity = activity;

        if (mIsShowFloat == false || activity == null) {
            return null;
        }

        RelativeLayout root = findRootRelativeLayout(activity);
        ret = View.inflate(activity, R.layout.view_post_history_list, null);
        if (root != null && ret != null) {
            // Adding at the child count makes the panel the last child, drawn above the activity's
            // other views.
            root.addView(ret, root.getChildCount());
        }

        return ret;
	}

	/**
	 * Must run on the main thread after the panel is inflated. A null v means the float is off,
	 * and nothing is wired.
	 */
	protected void findViewAndSetEvent (View v)
	{
        if (v == null) {
            return;
        }

        // Detaches the shared adapter from the previous list before binding it to the new one.
        if (mListView != null) {
        	mListView.setAdapter(null);
        }

        if (mAdapter == null) {
        	mAdapter = new PostHistoryAdapter();
        }

        final ListView listView = (ListView) v.findViewById(R.id.post_history_list);
        final View listLayout   = v.findViewById(R.id.relativeLayout1);

        listView.setAdapter(mAdapter);
        // Selecting the count jumps the list to its last entry.
        listView.setSelection(mAdapter.getCount());

        mListView = listView;

        listLayout.setVisibility(mIsListVisible ? View.VISIBLE : View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include header views, so they are shifted back to an index into
                // mDatas before switching that entry between full and shortened text.
                PostData postData = mDatas.get(position - listView.getHeaderViewsCount());
                postData.setIsShowAll( !postData.isIsShowAll() );
                reloadData();
            }
        });

        final Button toggleButton = (Button) v.findViewById(R.id.post_history_hide_btn);
        toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	mIsListVisible = !mIsListVisible;
                listLayout.setVisibility(mIsListVisible ? View.VISIBLE : View.GONE);
            }
        });

        toggleButton.setOnTouchListener(new View.OnTouchListener() {

            // Holds where inside the button the finger went down, so the button keeps that offset
            // while it is dragged.
            int[] touchOffset = new int[2];
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    int eventaction = event.getAction();
                    int X = (int) event.getRawX();
                    int Y = (int) event.getRawY();

                    switch (eventaction) {
                        case MotionEvent.ACTION_DOWN:
                                touchOffset[0] = (int) event.getX();
                                touchOffset[1] = Y - v.getTop();
                                break;
                        case MotionEvent.ACTION_UP:
                             break;
                        case MotionEvent.ACTION_MOVE:
                                // The new position follows the raw screen coordinates minus the
                                // stored offset, keeping the finger over the same point of the
                                // button.
                                int l = X - touchOffset[0];
                                int t = Y - touchOffset[1];
                                v.layout(l, t, v.getWidth() + l, t + v.getHeight());
                                v.postInvalidate();
                             break;
                    }
                    // Returning false passes the event on, so the click listener still receives
                    // taps.
                    return false;
            }
        });

        Button clearButton = (Button) v.findViewById(R.id.post_history_clear_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing empties the shared history for every activity that later shows the
                // panel.
                mDatas.clear();
                reloadData();
            }
        });
	}

	/**
	 * Returns null when the activity is null or has no view with this id.
	 */
	protected RelativeLayout findRootRelativeLayout (FrameActivity activity)
	{
        if (activity != null) {
            return (RelativeLayout) activity.findViewById(R.id.activity_null_layout);
        }

        return null;
	}


    protected class PostHistoryAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public String getItem(int position) {
           // Builds the row text from the entry. Unless the entry is expanded, a param or result
           // longer than 100 characters is cut to its first 100 plus an ellipsis.
           PostData postData = mDatas.get(position);
           String url      = postData.getUrl();
           String param    = postData.getParam();
           int    httpCode = postData.getHttpCode();
           String result   = postData.getResult();

           boolean isShowAll = postData.isIsShowAll();
           if (!isShowAll) {
                if (param != null && param.length() > 100) {
                    param = param.substring(0, 100) + " ...";
                }
                if (result != null && result.length() > 100) {
                    result = result.substring(0, 100) + "...";
                }
           }

           String showType = isShowAll ? "全部" : "部分";
           // A null result means no response has been stored yet, so it is shown with a pending
           // label.
           result = result == null ? "...请求中" : result;
           String ret = "id : " + position + " (" + showType + ")"
                   + "\nPost:\n" + url + "\nparam:\n" + param + "\nhttpCode:\n" + httpCode
                   + "\nresult:\n" + result;

            return ret;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and only the text is reset for each position.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.view_post_history_list_item, null);
            }

            String text = getItem(position);
            TextView textView = (TextView) convertView.findViewById(R.id.post_history_content_text);
            textView.setText(text);
            return convertView;
        }
    }

    /**
     * One request in the history. mIsShowAll chooses full or shortened text in the list.
     */
    public static class PostData
    {
        protected String mUrl;
        protected String mParam;
        protected int    mHttpCode;
        protected String mResult;

        protected boolean mIsShowAll;

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public String getParam() {
            return mParam;
        }

        public void setParam(String param) {
            this.mParam = param;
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

    /**
     * Delays attaching with a short background sleep; the view work happens in onPostExecute on
     * the main thread. addToActivity sets mIsCancel when a newer task replaces this one.
     */
    protected class ViewTask extends AsyncTask<Void, Void, Void>
    {
        protected FrameActivity mActivity;

        protected boolean mIsCancel;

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
                // A 10 ms pause before the main-thread callback; this thread only sleeps.
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Uses this task's own activity, not the helper's, so a cancelled task never touches
            // its activity.
            if (!mIsCancel) {
                View v = addToActivityNow(mActivity);
                findViewAndSetEvent(v);
            }

            // Clears the field even after a cancel, but only while it still holds this task.
            if (mAddTask == this) {
                mAddTask = null;
            }
        }
    }
}
