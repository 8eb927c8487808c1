/*
 * Shows the feedback screen: onCreateView inflates the layout and lets xUtils inject annotated
 * views, then onActivityCreated wraps the root view in an AQuery. It uses that AQuery to set the
 * title text and a visible back button that closes the screen. A theme-changed event recreates the
 * host activity.
 */
package com.valrorio.app.bbc.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.L;

import org.xutils.x;

public class E03_FeedbackFragment extends UsualFragment {

    private AQuery query;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e03_fragment_feedback, container, false);
        x.view().inject(this, view);
        return view;
    }

    /**
     * initData must run first, since initView reads query, which stays null until initData creates
     * it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        setEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        // getView() returns the view built in onCreateView, which already exists when
        // onActivityCreated runs.
        query = new AQuery(getView());
    }

    private void initView() {
        query.id(R.id.common_title_text)
                .text("反馈")
                .visibility(View.VISIBLE);

        query.id(R.id.common_title_left_btn_back)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .visibility(View.VISIBLE);
    }

    private void setEvent() {

    }

    /**
     * Recreating the activity rebuilds every view, so the layouts pick up the newly selected
     * theme.
     */
    public void onEvent(BusEventData.OnThemeChanged event) {
        L.i("theme", "onThemeChanged");
        getActivity().recreate();
    }

}
