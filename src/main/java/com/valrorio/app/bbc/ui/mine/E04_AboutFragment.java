/*
 * Shows the about screen on the shared web-view layout. After injection, onActivityCreated builds
 * an AQuery over the root view, sets the title and back button, and fills the hint with the
 * version name from PhoneInfo. It also wires the check button, which toasts the version name and
 * starts an update check through CheckUpdateUtil. A theme-changed event recreates the host
 * activity.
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
import com.valrorio.app.util.CheckUpdateUtil;
import com.valrorio.app.util.L;
import com.valrorio.app.util.PhoneInfo;
import com.valrorio.app.util.T;

import org.xutils.x;

public class E04_AboutFragment extends UsualFragment {

    private AQuery query;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_web_view, container, false);
        x.view().inject(this, view);
        return view;
    }

    /**
     * The calls run in this order because initView and setEvent both use the query created in
     * initData.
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
        query = new AQuery(getView());
    }

    private void initView() {
        query.id(R.id.common_title_text)
                .text("关于")
                .visibility(View.VISIBLE);

        query.id(R.id.common_title_left_btn_back)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .visibility(View.VISIBLE);

        query.id(R.id.about_hint)
                .text(PhoneInfo.getAndroidVersionname());
    }

    private void setEvent() {
        query.id(R.id.common_check_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows the version before the check starts; the check runs against this
                // fragment with both flags set to true.
                T.showStringLong(getContext(), PhoneInfo.getAndroidVersionname());
                // 检测新版本
                CheckUpdateUtil.getInstance().checkUpdate(getUsualFragment(), true, true);
            }
        });
    }

    /**
     * Recreating the activity applies the new theme to every view on this screen.
     */
    public void onEvent(BusEventData.OnThemeChanged event) {
        L.i("theme", "onThemeChanged");
        getActivity().recreate();
    }

}
