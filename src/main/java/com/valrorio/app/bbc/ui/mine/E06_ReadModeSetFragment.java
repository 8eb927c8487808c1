/*
 * Lists the choices of one reading setting and lets the user pick one. initData reads the
 * "ReadSet" intent extra and asks E06_ReadSetModeHelper for the matching presenter, which gets
 * this fragment back as its E06_View_ReadMode_I. initView then sets the title from the presenter
 * and inflates one row per ReadSetMode into rootView. Each row's button and checkbox are kept at
 * the same index in mBtnModes and mCheckBoxs. Pressing a row's button records an unselected choice
 * through the presenter, moves the check mark, and closes the screen.
 */
package com.valrorio.app.bbc.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.data.ReadSetMode;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.presenter.mine.E06_Presenter_ReadMode;
import com.valrorio.app.bbc.presenter.mine.E06_ReadSetModeHelper;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class E06_ReadModeSetFragment extends UsualFragment implements E06_View_ReadMode_I {

    @ViewInject(R.id.e06_read_set_root) private LinearLayout rootView;

    private AQuery query;

    private LayoutInflater mInflater;
    private E06_Presenter_ReadMode mReadMode;
    /**
     * These are parallel lists: index i in both holds the button and checkbox of the i-th row
     * added by initItems, which lets a default index from the presenter address both.
     */
    private List<Button> mBtnModes = new ArrayList<>();
    private List<CheckBox> mCheckBoxs = new ArrayList<>();

    /**
     * A null presenter is ignored and leaves mReadMode unchanged; setContext passes the fragment
     * and this view so the presenter can call reload.
     */
    public void setReadMode(E06_Presenter_ReadMode mode) {
        if (mode != null) {
            this.mReadMode = mode;
            this.mReadMode.setContext(getUsualFragment(), this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e06_fragment_read_set, container, false);
        x.view().inject(this, view);
        // Kept for initItems, which inflates the item rows after onCreateView returns.
        this.mInflater = LayoutInflater.from(getContext());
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

    private void initData() {
        query = new AQuery(getView());
        // The theme setting is the code used when the intent carries no "ReadSet" extra.
        int modeCode = getIntent().getIntExtra("ReadSet", Constants.READ_SET_THEME);
        // If the helper returns null, no title is set and no rows are built, since both
        // setTitleText and initItems check mReadMode.
        setReadMode(E06_ReadSetModeHelper.getReadSetMode(modeCode));
    }

    private void initView() {
        setTitleText();

        query.id(R.id.common_title_left_btn_back)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .visibility(View.VISIBLE);

        // 生成子项
        initItems();
    }

    private void setTitleText() {
        if (mReadMode != null) {
            query.id(R.id.common_title_text)
                    .text(mReadMode.getTitle())
                    .visibility(View.VISIBLE);
        }
    }

    private void initItems() {
        if (mReadMode != null) {
            List<ReadSetMode> modes = mReadMode.getMode();
            for (ReadSetMode mode : modes) {
                View view = mInflater.inflate(R.layout.e06_item_read_set, null);
                rootView.addView(view);
                initItemView(mode, view);
            }
            // 单选图标 默认值
            int index = mReadMode.getDefaultIndex();
            // A value of -1 means no default. For example, with three modes and index 1, checkbox
            // 1 is checked and 0 and 2 are cleared, while buttons 0 and 2 get text_normal_green
            // and button 1 keeps its layout color.
            if (index > -1) {
                setDefaultChecked(index);
                setBtnColor(index);
            }
        }
    }

    private void initItemView(ReadSetMode mode, View view) {
        AQuery query = new AQuery(view);
        Button btn = query.id(R.id.e06_item_btn)
                .text(mode.getTypeData().getName())
                .getButton();
        CheckBox ckb = query.id(R.id.e06_item_ckb).getCheckBox();
        // 描述问答
        String hint = mode.getHint();
        // Rows whose hint is empty keep the description view as the layout defines it.
        if (!TextUtils.isEmpty(hint)) {
            query.id(R.id.e06_item_desc)
                    .text(hint).visibility(View.VISIBLE);
        }
        mBtnModes.add(btn);
        mCheckBoxs.add(ckb);
        setModeBtnEvent(btn, mode, ckb);
    }

    private void setModeBtnEvent(Button btn, ReadSetMode mode, CheckBox ckb) {
        btn.setOnClickListener(new ModeBtnClickListener(mode, ckb));
    }

    private class ModeBtnClickListener implements View.OnClickListener{

        private ReadSetMode mode;
        private CheckBox ckb;
        public ModeBtnClickListener(ReadSetMode mode, CheckBox ckb) {
            this.mode = mode;
            this.ckb = ckb;
        }

        @Override
        public void onClick(View v) {
            // Pressing the already-checked choice skips setSelected, so the presenter is told only
            // about a real change; the screen closes either way.
            if (!this.ckb.isChecked()) {
                mReadMode.setSelected(this.mode);
                setCkbChecked(this.ckb);
            }

            finish();
        }

    }

    private void setBtnColor(int index) {
        for (int i = 0; i < mBtnModes.size(); i++) {
            if (i != index) {
                mBtnModes.get(i).setTextColor(getResources().getColor(R.color.text_normal_green));
            }
        }
    }

    private void setDefaultChecked(int index) {
        for (int i = 0; i < mCheckBoxs.size(); i++) {
            if (i == index) {
                mCheckBoxs.get(i).setChecked(true);
            } else {
                mCheckBoxs.get(i).setChecked(false);
            }
        }
    }

    /**
     * Compares by reference to find the pressed row's checkbox; only boxes whose state differs are
     * changed.
     */
    private void setCkbChecked(CheckBox ckb) {
        for (CheckBox item : mCheckBoxs) {
            if (ckb == item) {
                if (!item.isChecked()) item.setChecked(true);
            } else {
                if (item.isChecked()) item.setChecked(false);
            }
        }
    }

    private void setEvent() {

    }

    /**
     * Called by the presenter; recreating the activity rebuilds the list from the presenter's
     * current data.
     */
    @Override
    public void reload() {
        // 重加载数据
        getActivity().recreate();
    }

    /**
     * Closes this screen rather than recreating it when the theme changes.
     */
    public void onEvent(BusEventData.OnThemeChanged event) {
        L.i("theme", "onThemeChanged");
        finish();
    }

}
