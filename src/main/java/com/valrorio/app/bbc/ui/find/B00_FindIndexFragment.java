/*
 * Runs the find screen: it loads channel categories from the network, turns them into a row of
 * radio tabs, and hosts a B00_ListFragment that does the searching and listing. onActivityCreated
 * reads an optional search key and starts the category request, then builds the title bar, hides
 * the tab bar and attaches the list fragment. The search key sets the mode: without one the title
 * offers search and filter buttons, and with one it shows an editable search box and a leading
 * "全部" tab. Tab, filter and keyword choices are passed into the list fragment, followed by
 * doSearch or setCategory. The onEventMainThread handlers reload categories, switch tabs or
 * restyle the tabs.
 */
package com.valrorio.app.bbc.ui.find;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.Category;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.data.FilterData;
import com.valrorio.app.bbc.data.Forbe;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.presenter.search.Presenter_Search;
import com.valrorio.app.bbc.presenter.search.Presenter_Search_Helper;
import com.valrorio.app.bbc.ui.dialog.DialogFilter;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.PhoneInfo;
import com.valrorio.app.util.T;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发现-找书Fragment
 */
public class B00_FindIndexFragment extends UsualFragment {

    /**
     * Bound to this fragment's root view in initData, so it is only usable after onCreateView has
     * returned a view.
     */
    private AQuery query;
    private RadioGroup controlGroup;
    /**
     * Attached or reused in addListFragmentToView; setCategorys, the filter callbacks and the tab
     * listeners all dereference it.
     */
    private B00_ListFragment listFragment;
    /**
     * Null until the first category response arrives; in search mode it also holds the inserted
     * "全部" entry, so its indexes match mTabs.
     */
    private List<Category> mCategorys;
    private List<RadioButton> mTabs;
    /**
     * A null or empty value means browse mode, and a non-empty value means search mode; the title
     * search button never updates this field.
     */
    private String searchKey = "";
    private Presenter_Search mPresenter = Presenter_Search_Helper.getPresenter();

    //筛选标识集合
    private int stateposition = 0;
    /**
     * Current filter choices, handed to DialogFilter as its default checks so that reopening the
     * dialog shows the last selection.
     */
    private int publishposition = 0;


    /**
     * Passed to the list fragment when a tab gets checked; cleared for exactly one tab switch by
     * the bookmark jump, and the tab listener sets it back to true.
     */
    private boolean queryRightNow = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b00_fragment_find, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        setEvent();
    }

    private void initData() {
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // like empty, so that case also selects browse mode.
        searchKey = getIntent().getStringExtra("SearchKey");
        query = new AQuery(getView());
        // Starts the category load before initView runs; setCategorys later relies on controlGroup
        // and listFragment being set by initView.
        requestCategory();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initTitle();
        initTab();
        addListFragmentToView();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        if (TextUtils.isEmpty(searchKey)) {
            query.id(R.id.common_title_search_btn).visibility(View.VISIBLE)
                    .clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentJumpUtil.toSearchFragment(getUsualFragment());
                        }
                    });

            query.id(R.id.common_title_right_btn).text("筛选").visibility(View.VISIBLE)
                    .clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The filter dialog is built from ConfigInfo, so when it is missing
                            // the config is fetched first; the dialog opens only on SUCCESS, and
                            // any other result just closes the loading dialog.
                            if (ApplicationData.getInstance().getConfigInfo() == null) {
                                showLoadingDialog();
                                AppLoginUtil.getConfig(new AppLoginUtil.OnHandleListener() {
                                    @Override
                                    public void onResult(AppLoginUtil.ResultType type) {
                                        dismissLoadingDialog();
                                        if (type == AppLoginUtil.ResultType.SUCCESS) {
                                            showFilterDialog();
                                        }
                                    }

                                    @Override
                                    public void onEnd() {

                                    }
                                });
                            } else {
                                showFilterDialog();
                            }
                        }
                    });
        } else {
            query.id(R.id.common_title_search_edit).text(searchKey).visibility(View.VISIBLE);
            query.id(R.id.common_title_right_btn).text("搜索").visibility(View.VISIBLE).textColorId(R.color.text_gray_green)
                    .clicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // This local value shadows the field, so the field keeps the key the
                            // screen was opened with.
                            String searchKey = query.id(R.id.common_title_search_edit).getText()
                                    .toString();
                            if (TextUtils.isEmpty(searchKey)) {
                                // An empty box shows a toast and does not search or save a word.
                                T.showStringShort(getActivity(),"未输入搜索词");
                            } else {
                                completeEnter(searchKey);
                                mPresenter.saveSearchWord(searchKey);
                            }
                        }

                    });

            query.id(R.id.common_title_left_btn_back).visibility(View.VISIBLE)
                    .clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

        }
    }

    /**
     * 显示筛选对话框
     */
    private void showFilterDialog() {
        ConfigInfo info = ApplicationData.getInstance().getConfigInfo();
        DialogFilter dialog = new DialogFilter();
        dialog.setConfigInfo(info);
        // The dialog starts with the stored positions checked; they are 0 and 0 on first open.
        dialog.setDefaultChecked(stateposition, publishposition);
        dialog.setListener(new DialogFilter.FilterListener() {
            @Override
            public void reset(int stateposition, int albumposition) {
                //重置层级筛选
                B00_FindIndexFragment.this.stateposition = stateposition;
                B00_FindIndexFragment.this.publishposition = albumposition;
            }

            @Override
            public void complete(int stateposition, int publishosition, FilterData stateData, FilterData publishData) {
                //筛选逻辑执行
                B00_FindIndexFragment.this.stateposition = stateposition;
                B00_FindIndexFragment.this.publishposition = publishosition;
                // The state filter ids go first and the publish filter ids second, matching the
                // parameter order of setForbesIdsToFragment.
                // With no publish periods in the config, none is filtered on.
                setForbesIdsToFragment(stateData.getIdStr(), publishData == null ? "" : publishData.getIdStr());
            }

            @Override
            public void clickedHeader() {
                //搜索书籍
                FragmentJumpUtil.toSearchFragment(getUsualFragment());
            }
        });
        dialog.show(getFragmentManager(), "filterdialog");
    }


    /**
     * 设置筛选后的层级
     *
     * @param forbesIds
     */
    private void setForbesIdsToFragment(String readstateId, String forbesIds) {
        // Both filter values are set before doSearch, so a single query runs with the state and
        // publish filters together.
        listFragment.setForbesId(forbesIds);
        listFragment.setReadStatus(readstateId);
        listFragment.doSearch();
    }


    /**
     * 按输入的搜索词执行搜索
     */
    protected void completeEnter(String seatchkey) {
        // Only the keyword changes here; doSearch runs with whatever category and filters the list
        // fragment already holds.
        listFragment.setSearchKey(seatchkey);
        listFragment.doSearch();
    }

    /**
     * 初始化指示器tab
     */
    private void initTab() {
        controlGroup = (RadioGroup) query.id(R.id.b00_find_control_bar).getView();
        //默认tab隐藏
        controlGroup.setVisibility(View.GONE);
    }

    /**
     * 添加列表fragment到界面
     */
    private void addListFragmentToView() {
        final FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // One restored with the screen is kept rather than adding a second.
        listFragment = (B00_ListFragment) fm.findFragmentById(R.id.b00_find_content);
        if (listFragment == null) {
            listFragment = new B00_ListFragment();
            ft.add(R.id.b00_find_content, listFragment);
        }
        // Applied to both a reused fragment and a new one, so a restored list still gets this
        // screen's key and parent.
        listFragment.setSearchKey(searchKey);
        listFragment.setParentFragment(this);

        ft.show(listFragment);
        ft.commit();
    }

    private void setEvent() {
    }

    /**
     * 获取频道分类
     */
    private void requestCategory() {
        // Requests only when nothing is loaded, so login or RequestCategory events are ignored
        // once tabs exist; an empty response leaves the list empty, and the next event retries.
        if (mCategorys == null || mCategorys.isEmpty()) {
            showLoadingDialog();
            getCategory();
        }
    }

    public void getCategory() {
        // The app's Android version code is the request parameter; a response that parses to null
        // becomes an empty list, so setCategorys still runs and the loading dialog is dismissed.
        Request.getDiscoverylistcategorys(String.valueOf(PhoneInfo.getAndroidVersioncode()), new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData data) {
                List<Category> categorys = ParseUtil.parseCategorys(data.getData());
                if (categorys == null) {
                    categorys = new ArrayList<Category>();
                }
                setCategorys(categorys);
            }
        });
    }

    public void setCategorys(List<Category> categorys) {
        dismissLoadingDialog();
        // mCategorys and the list passed to createTabs are the same object. Any "全部" entry
        // inserted there shows up in mCategorys too, which keeps mCategorys indexes aligned with
        // mTabs. The list fragment gets a copy without it: it requests each real category.
        mCategorys = categorys;
        listFragment.setCategorys(new ArrayList<Category>(mCategorys));

        //创建TAB指示器
        createTabs(categorys);

        refreshRadioBtnTheme();
    }

    /**
     * 创建TAB指示器
     *
     * @param categorys
     */
    private void createTabs(List<Category> categorys) {
        // An empty list returns early, leaving mTabs as it was and the tab bar hidden.
        if (categorys == null || categorys.isEmpty()) {
            return;
        }
        mTabs = new ArrayList<RadioButton>();

        controlGroup.removeAllViews();
        // In search mode a nameless-id "全部" tab is put first; with categories A and B the list
        // becomes [全部, A, B], so A's tab sits at index 1.
        if (!TextUtils.isEmpty(searchKey)) {
            Category cate = new Category();
            cate.setName("全部");
            categorys.add(0, cate);
        }

        for (final Category cate : categorys) {
            RadioButton radiobutton = new RadioButton(getActivity());

            radiobutton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            radiobutton.setText(cate.getName());
            radiobutton.setButtonDrawable(android.R.color.transparent);
            radiobutton.setBackgroundResource(R.drawable.bbc_selector_tab_radio_btn_bg_green);
            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.bbc_selector_tab_radio_btn_text_color_green);
            radiobutton.setTextColor(colorStateList);
            radiobutton.setTag("skin:bbc_selector_tab_radio_btn_bg:background");
            int rightpadding = (int) getResources().getDimension(R.dimen.view_padding_16dp);
            int vipadding = (int) getResources().getDimension(R.dimen.view_padding_8dp);

            // Only the newly checked button acts; RadioGroup unchecks the previous one, and that
            // call passes isChecked false.
            radiobutton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The flag is read and then forced back to true, so a suppressed query
                        // affects only this one switch.
                        listFragment.setCategory(cate, queryRightNow);
                        queryRightNow = true;
                    }
                }
            });

            controlGroup.addView(radiobutton);
            mTabs.add(radiobutton);
        }

        refreshRadioBtnTheme();
        controlGroup.setVisibility(View.VISIBLE);

        if (!mTabs.isEmpty()) {
            // Checking the first tab fires its listener, which hands that category to the list
            // fragment and, with queryRightNow true, loads it.
            mTabs.get(0).setChecked(true);
        }
    }

    /**
     * 层级以","相连，结尾处带","
     * @param forbes
     * @return
     */
    private String getForbesIds(List<Forbe> forbes) {
        // With forbes ids 3 and 7 the loop builds "3,7,", keeping the trailing comma; null or
        // empty input gives "".
        String result = "";
        if (forbes == null || forbes.isEmpty()) {
            return result;
        }
        StringBuilder sBuilder = new StringBuilder();
        for(Forbe forbe : forbes) {
            sBuilder.append(forbe.getId()).append(",");
        }
        return sBuilder.toString();
    }

    public void onEventMainThread(BusEventData.OnLoginEvent event) {
        requestCategory();
    }

    public void onEventMainThread(BusEventData.RequestCategory event) {
        requestCategory();
    }

    public void onEventMainThread(BusEventData.FindIndexChangePageEvent event) {
        // A null category is ignored; otherwise the matching tab is checked and its listener loads
        // that category.
        if (event.getCate() != null) {
            doChange(event.getCate().getId());
        }
    }

    /**
     * 来自书签通播滚动操作
     *
     * @param event
     */
    public void onEventMainThread(BusEventData.JumpFromBookMarkEvent event) {
        if (TextUtils.isEmpty(event.getBroadcastId())) {
            return;
        }
        if (event.getCate() != null) {
            // The tab switch is told not to query because reloadListById below loads the list
            // positioned on the broadcast; setChecked on an already checked tab fires no listener,
            // which is why the flag is also reset by hand.
            queryRightNow = false;
            doChange(event.getCate().getId());
            // Back to true when no tab changed, so the next tab switch still queries.
            queryRightNow = true;
            listFragment.reloadListById(event.getBroadcastId());
        }
    }

    public void doChange(String cateId) {
        // Nothing happens before categories load; an id with no match leaves the current tab
        // checked.
        if (mCategorys == null || mCategorys.isEmpty()) {
            return;
        }
        for(Category cate : mCategorys) {
            if (cateId.equals(cate.getId())) {
                // indexOf works because mCategorys and mTabs were filled in the same order,
                // including any "全部" entry at index 0.
                int index = mCategorys.indexOf(cate);
                mTabs.get(index).setChecked(true);
                break;
            }
        }

    }

    public void onEventMainThread(BusEventData.OnThemeChanged event) {
        refreshRadioBtnTheme();
    }

    private void refreshRadioBtnTheme() {
        // No tabs yet means there is nothing to restyle; this also guards the theme event arriving
        // before categories load.
        int count = controlGroup.getChildCount();
        if (count == 0) {
            return;
        }
        // The night, green, blue and orange variants are passed to ThemeUtils.getResource, and the
        // returned background and text colors are applied to every RadioButton child.
        int bgResId = ThemeUtils.getResource(R.drawable.bbc_selector_tab_radio_btn_bg_night,
                R.drawable.bbc_selector_tab_radio_btn_bg_green,
                R.drawable.bbc_selector_tab_radio_btn_bg_blue, R.drawable.bbc_selector_tab_radio_btn_bg_orange);
        ColorStateList colorStateList = getResources().getColorStateList(ThemeUtils.getResource(
                R.drawable.bbc_selector_tab_radio_btn_text_color_night,
                R.drawable.bbc_selector_tab_radio_btn_text_color_green,
                R.drawable.bbc_selector_tab_radio_btn_text_color_blue,
                R.drawable.bbc_selector_tab_radio_btn_text_color_orange));
        for (int i = 0; i < count; i++) {
            View childView = controlGroup.getChildAt(i);
            if (childView instanceof RadioButton) {
                ((RadioButton) childView).setTextColor(colorStateList);
                childView.setBackgroundResource(bgResId);
            }
        }
    }

}
