/*
 * Builds a subscription screen: a row of category tabs fetched from the network above one list
 * fragment. The list's query is set by the checked tab and by whether favourites, bookmarks or
 * history is checked in the title bar. When categories arrive, the tabs are rebuilt and the first
 * is checked, which starts the first query. Theme events recolour the title buttons and tabs,
 * while login and category events fetch categories again only if none are held.
 */
package com.valrorio.app.bbc.ui.custom;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.Category;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.Type;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅模块
 */
public class C00_CustomIndexFragment extends UsualFragment {

    private AQuery query;

    /**
     * Null or empty means categories are still needed; requestCategory fetches only in that case.
     */
    private List<Category> mCategorys;
    private RadioGroup controlGroup;//控制TabBar的group
    /**
     * Tab buttons in category order; the one at index 0 is checked once they are built.
     */
    private List<RadioButton> mTabs;

    private RadioGroup mTitleControlGroup;//控制收藏 书签 历史的group
    private C00_ListFragment listFragment;// listFragment

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.c00_fragment_custom, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // query is created in initData and used by initView, and setEvent needs the title group
        // that initView looks up, so this order must stay.
        initData();
        initView();
        setEvent();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        query = new AQuery(getView());
        requestCategory();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTab();
        addListFragmentToView();
        initTitleControlBar();
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        controlGroup = (RadioGroup) query.id(R.id.c00_custom_control_bar).getView();
        // The row stays hidden until createTabs has buttons to put in it.
        controlGroup.setVisibility(View.GONE);
    }

    /**
     * 把数据的listFragment添加到容器地方
     */
    private void addListFragmentToView() {
        // The list fragment is added once, and one restored with the screen is kept; each category
        // tab reuses it and only changes its query.
        listFragment = (C00_ListFragment) getFragmentManager().findFragmentById(R.id.c00_custom_content);
        if (listFragment != null) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        listFragment = new C00_ListFragment();
        ft.add(R.id.c00_custom_content, listFragment);
        ft.show(listFragment);
        ft.commit();
    }

    /**
     * 初始化title包含的收藏 书签 历史的控制按钮
     */
    private void initTitleControlBar() {
        mTitleControlGroup = (RadioGroup) query.id(R.id.common_title_control_group).getView();
    }

    private void setEvent() {
        //收藏 历史
        mTitleControlGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A title bar change keeps the list's current category and only swaps the request
                // type before querying again.
                Type.RequestType requestType = getRequestType();
                listFragment.setRequestType(requestType);
                listFragment.doQuery();
            }

        });
        refreshTitleControlBtnUI();
        // If the tabs are not built yet this returns at once; createTabs calls it again after
        // building them.
        refreshRadioBtnTheme();
    }

    private void refreshTitleControlBtnUI() {
        // ThemeUtils.getResource picks one of the four selectors, and the same colour list is
        // given to all three title buttons.
        ColorStateList colorStateList = getResources().getColorStateList(ThemeUtils.getResource(
                R.drawable.bbc_selector_custom_title_color_night,
                R.drawable.bbc_selector_custom_title_color_green,
                R.drawable.bbc_selector_custom_title_color_blue,
                R.drawable.bbc_selector_custom_title_color_orange));
        query.id(R.id.common_title_collect_rb).getTextView().setTextColor(colorStateList);
        query.id(R.id.common_title_bookmark_rb).getTextView().setTextColor(colorStateList);
        query.id(R.id.common_title_history_rb).getTextView().setTextColor(colorStateList);
    }

    /**
     * 刷新rb的资源
     */
    private void refreshRadioBtnTheme() {
        int count = controlGroup.getChildCount();
        // With no tabs there is nothing to recolour, so the resource lookup is skipped.
        if (count == 0){
            return;
        }
        ColorStateList colorStateList = getResources().getColorStateList(
                ThemeUtils.getResource(R.drawable.bbc_selector_tab_radio_btn_text_color_night,
                        R.drawable.bbc_selector_tab_radio_btn_text_color_green,
                        R.drawable.bbc_selector_tab_radio_btn_text_color_blue,
                        R.drawable.bbc_selector_tab_radio_btn_text_color_orange));
        for (int i = 0; i < count; i++) {
            View childView = controlGroup.getChildAt(i);
            if (childView instanceof RadioButton) {
                RadioButton rb = (RadioButton) childView;
                rb.setTextColor(colorStateList); // skin
            }
        }
    }

    /**
     * 请求category
     */
    private void requestCategory() {
        // After a non-empty list has loaded, later calls do nothing; an empty result leaves
        // mCategorys empty, so the next login or category event fetches again.
        if (mCategorys == null || mCategorys.isEmpty()) {
            showLoadingDialog();
            getCategory();
        }
    }

    /**
     * 请求网络数据
     */
    public void getCategory() {
        // The Android version code from PhoneInfo is sent as a decimal string.
        Request.getDiscoverylistcategorys(String.valueOf(PhoneInfo.getAndroidVersioncode()), new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                // An answer after the screen has gone is dropped.
                if (!isAdded()) {
                    return;
                }
                List<Category> categorys = ParseUtil.parseCategorys(result.getData());
                // A null parse result becomes an empty list, so setCategorys still closes the
                // dialog and the tab row stays as it was.
                if (categorys == null) {
                    categorys = new ArrayList<>();
                }
                setCategorys(categorys);
            }
        });
    }

    /**
     * 设置list数据
     */
    public void setCategorys(List<Category> categorys) {
        // Dismissing first closes the dialog even when the list turns out empty and createTabs
        // returns early.
        dismissLoadingDialog();
        mCategorys = categorys;
        createTabs(mCategorys);
    }

    /**
     * 根据请求到的数据创建TabBar
     * @param categorys
     */
    private void createTabs(List<Category> categorys) {
        // On null or empty input, any tabs built earlier are left unchanged and the row keeps its
        // current visibility.
        if (categorys == null || categorys.isEmpty()) {
            return;
        }
        mTabs = new ArrayList<RadioButton>();
        // Old buttons are removed so a repeat load replaces the tabs rather than appending to
        // them.
        controlGroup.removeAllViews();
        for (final Category cate:categorys){
            RadioButton radiobutton = new RadioButton(getActivity());
            radiobutton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            radiobutton.setText(cate.getName()); // 设置文本
            radiobutton.setButtonDrawable(android.R.color.transparent); // 去掉单选按钮外观

            // Green background and text are fixed defaults; refreshRadioBtnTheme after the loop
            // sets the text colour for the current theme.
            radiobutton.setBackgroundResource(R.drawable.bbc_selector_tab_radio_btn_bg_green); // default skin

            ColorStateList colorStateList = getResources().getColorStateList(R.drawable.bbc_selector_tab_radio_btn_text_color_green);
            radiobutton.setTextColor(colorStateList);
            radiobutton.setTag("skin:bbc_selector_tab_radio_btn_bg:background");

            int padding_16 = (int) getResources().getDimension(R.dimen.view_padding_16dp);
            int padding_8 = (int) getResources().getDimension(R.dimen.view_padding_8dp);
            radiobutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button queries; the button that loses its check also
                    // fires, with isChecked false, and is ignored, so one switch runs one query.
                    if (isChecked) {
                        listFragment.setRequestType(getRequestType());
                        listFragment.setCategory(cate);
                        listFragment.doQuery();
                    }
                }
            });
            controlGroup.addView(radiobutton);
            mTabs.add(radiobutton);
        }

        controlGroup.setVisibility(View.VISIBLE);
        if (!mTabs.isEmpty()) {
            // Checking the first tab fires its listener, so categories A, B, C give three tabs and
            // an immediate query for A with the current request type.
            mTabs.get(0).setChecked(true);
        }
        refreshRadioBtnTheme();
    }

    /**
     * 获取当前选中的是收藏、书签、历史
     * @return
     */
    private Type.RequestType getRequestType() {
        Type.RequestType type;
        // With no button checked the id is -1, which falls to default, so Collect is also the
        // fallback.
        switch (mTitleControlGroup.getCheckedRadioButtonId()){
            case R.id.common_title_collect_rb:
                type = Type.RequestType.Collect;
                break;
            case R.id.common_title_bookmark_rb:
                type = Type.RequestType.Bookmark;
                break;
            case R.id.common_title_history_rb:
                type = Type.RequestType.History;
                break;
            default:
                type = Type.RequestType.Collect;
        }
        return type;
    }

    //----Event----
    public void onEventMainThread(BusEventData.OnThemeChanged event){
        refreshTitleControlBtnUI();
        refreshRadioBtnTheme();
    }
    public void onEventMainThread(BusEventData.OnLoginEvent event){
        // Login triggers a fetch only while no categories are held, following the rule in
        // requestCategory.
        requestCategory();
    }

    public void onEventMainThread(BusEventData.RequestCategory event){
        requestCategory();
    }

}
