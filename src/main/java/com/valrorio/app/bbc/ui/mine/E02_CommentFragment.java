/*
 * Comments page titled "评价", with a back button that closes it; it holds no data of its own. Its
 * lifecycle follows the other mine fragments: xUtils injection in onCreateView, then data, view
 * and events in onActivityCreated. A theme-change bus event recreates the hosting activity, so the
 * page is drawn again in the new theme.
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

public class E02_CommentFragment extends UsualFragment {
    private AQuery query;
    //-----------------------------------------------------------------
    //***************************生命周期***************************/
    //-----------------------------------------------------------------
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e02_fragment_comment, container, false);
        x.view().inject(this, view);
        return view;
    }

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


    //-----------------------------------------------------------------
    //***************************初始化***************************/
    //-----------------------------------------------------------------

    /**
     * 初始化数据
     */
    private void initData() {
        // The AQuery needs getView(), so initData must run before initView uses query.
        query = new AQuery(getView());
    }
    /**
     * 设置界面
     */
    private void initView() {
        query.id(R.id.common_title_text).text("评价").visibility(View.VISIBLE);
        // clicked and visibility chain on the same AQuery selection, so the back button gets its
        // listener and is shown in one statement.
        query.id(R.id.common_title_left_btn_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).visibility(View.VISIBLE);
    }
    /**
     * 设置事件
     */
    private void setEvent() {

    }


    //-----------------------------------------------------------------
    //***************************注册订阅事件***************************/
    //-----------------------------------------------------------------

    public void onEvent(BusEventData.OnThemeChanged event) {
        // 重新绘制界面
        L.i("theme","onThemeChanged");
        // recreate rebuilds the whole activity, this fragment included, instead of repainting
        // individual views.
        getActivity().recreate();
    }

}
