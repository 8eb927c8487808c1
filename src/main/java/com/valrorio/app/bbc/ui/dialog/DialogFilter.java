/*
 * Shows a full-screen filter sheet with two single-choice grids, one for read state and one for
 * publish-time options taken from a ConfigInfo, and reports the choices to a FilterListener.
 * Callers set the config, default positions and listener before display. onActivityCreated then
 * builds the option lists and adapters, binds them and applies theme colours, and wires the
 * clicks, in that order. Each grid is backed by a FilterAdapter that keeps one checked position
 * and redraws its checkboxes whenever a box changes. Reset returns both grids to their first entry
 * and keeps the sheet open, complete reports the choices and closes, and tapping outside closes
 * with no callback.
 */
package com.valrorio.app.bbc.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.data.FilterData;
import com.valrorio.app.bbc.ui.DivViewUtils;
import com.valrorio.app.bbc.utils.CheckBoxHelper;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.ConfigInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选
 */
public class DialogFilter extends DialogFragment{

    private FilterListener mListener;
    private AQuery query;
    private List<FilterData> mStateList;
    /**
     * Starts empty so the time adapter still works when no ConfigInfo is set; getFilterTimeDatas
     * replaces it when one is.
     */
    private List<FilterData> mPublishList = new ArrayList<FilterData>();
    private FilterAdapter mStateApdater;
    private FilterAdapter mPublishAdapter;
    private View mView;
    // 默认选中的状态位置
    private int defaultStatePosition = 0;
    // 默认选中的时间位置
    private int defaultPublishPosition = 0;

    // 需要的配置
    private ConfigInfo configInfo;

    public DialogFilter(){
    }


    /**
     * Takes effect only if called before onActivityCreated, when the adapters are built; positions
     * past the end of their list fall back to 0 there.
     */
    public void setDefaultChecked(int stateposition,int publishposition){
        this.defaultStatePosition = stateposition;
        this.defaultPublishPosition = publishposition;
    }

    public void setListener(FilterListener listener){
        this.mListener = listener;
    }

    /**
     * 设置配置
     * @param configInfo
     */
    public void setConfigInfo(ConfigInfo configInfo){
        // Must be set before onActivityCreated, because the time options are read from it only
        // once, while the adapters are built.
        this.configInfo = configInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_filter,container,false);
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle has to run before super.onCreateDialog, which builds the dialog from the chosen
        // theme.
        setStyle(STYLE_NORMAL, R.style.full_screen_dialog_filter);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come first: it creates query and both adapters, which initView binds and
        // the click handlers in setEvent use.
        initData();
        initView();
        setEvent();
    }

    private void initData(){
        query = new AQuery(mView);
        initFilterAdapter();
    }

    private void initFilterAdapter(){
        // 状态
        createStateList();

        // 时间
        getFilterTimeDatas();

        // Example: a default of 5 with three entries becomes 0. For an empty list size()-1 is -1,
        // so any non-negative default becomes 0.
        if(defaultStatePosition> mStateList.size() -1){
            defaultStatePosition = 0;
        }

        // mPublishList stays empty if configInfo was never set.
        if(defaultPublishPosition>mPublishList.size()-1){
            defaultPublishPosition = 0;
        }


        // 状态adapter
        mStateApdater = new FilterAdapter(mStateList,defaultStatePosition);

        // 时间适配器
        mPublishAdapter = new FilterAdapter(mPublishList,defaultPublishPosition);
    }

    /**
     * 从配置获取时间
     */
    private void getFilterTimeDatas(){
        if(configInfo!=null){
            // Only config entries of type TYPE_ID_FILTER become time options, in the order
            // ConfigInfoUtils returns them.
            List<ConfigInfo.ConfigData> datas = ConfigInfoUtils.getConfigDatas(configInfo.getConfigData(), ConfigInfoUtils.TYPE_ID_FILTER);
            mPublishList = new ArrayList<FilterData>();
            for(int i = 0;i<datas.size();i++){
                ConfigInfo.ConfigData data = datas.get(i);
                // The FilterData number is the index within the filtered list, so it matches the
                // adapter position, while the config id and description become its id and text.
                mPublishList.add(new FilterData(i,data.getId(),data.getDescription()));
            }
        }
    }

    private void createStateList(){
        // Position 0 is the all entry, which is what reset and an out-of-range default select; its
        // number 2 and id "2" differ from readed (1) and unread (0).
        mStateList = new ArrayList<>();
        FilterData all = createFilterData(2, "2",R.string.string_find_filter_text_all);
        FilterData readed = createFilterData(1, "1",R.string.string_find_filter_read_status_readed);
        FilterData unread = createFilterData(0, "0",R.string.string_find_filter_read_status_unread);
        mStateList.add(all);
        mStateList.add(readed);
        mStateList.add(unread);
    }

    private FilterData createFilterData(int num,String id,int resId){
        // Needs the fragment attached, since getResources reads from the host; here it runs during
        // onActivityCreated.
        return new FilterData(num,id,getResources().getString(resId));
    }

    private void initView(){
        initTitle();
        query.id(R.id.filter_gridview_read_state).adapter(mStateApdater);
        query.id(R.id.filter_gridview_album).adapter(mPublishAdapter);

        // 主题
        query.id(R.id.dialog_filter_bg).backgroundColorId(ThemeUtils.getResource(R.color.bg_night,R.color.bg_white));
        // 重置/完成
        int textColorId = ThemeUtils.getResource(R.color.text_checked_night,R.color.text_checked_green,R.color.text_checked_blue,R.color.text_checked_orange);
        query.id(R.id.filter_reset_btn).textColorId(textColorId);
        query.id(R.id.filter_complete_btn).textColorId(textColorId);
        // The labels use the same four colour resources as the buttons, and the matching drawable
        // is placed on their left side.
        int labelColorId  = ThemeUtils.getResource(R.color.text_checked_night,R.color.text_checked_green,R.color.text_checked_blue,R.color.text_checked_orange);
        int labelDrawableId = ThemeUtils.getResource(R.drawable.bbc_public_boot_input_night,R.drawable.bbc_public_boot_input_green,R.drawable.bbc_public_boot_input_blue,R.drawable.bbc_public_boot_input_orange);
        TextView label1 = query.id(R.id.dialog_filter_label_1).textColorId(labelColorId).getTextView();
        label1.setCompoundDrawablesWithIntrinsicBounds( labelDrawableId , 0, 0, 0);
        TextView label2 = query.id(R.id.dialog_filter_label_2).textColorId(labelColorId).getTextView();
        label2.setCompoundDrawablesWithIntrinsicBounds( labelDrawableId , 0, 0, 0);


        // 分割线
        DivViewUtils.getChildView(getContext(),mView);

    }

    private void initTitle(){
        query.id(R.id.common_title_search_btn).visible();

        // The shared title bar shows its search button and a right button labelled 筛选.
        query.id(R.id.common_title_right_btn).text("筛选").visible();
    }

    private void setEvent(){
        // 点击其他区域关闭
        query.id(R.id.filter_root).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here calls no listener method, so choices made in the grids are not
                // reported.
                dismiss();
            }
        });

        // 点击header
        query.id(R.id.dialog_filter_header).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickedHeader fires before dismiss, and the sheet closes even without a
                // listener.
                if(mListener!=null)
                    mListener.clickedHeader();
                dismiss();
            }
        });

        setResetBtnEvent();
        setCompleteBtnEvent();

    }


    private void setResetBtnEvent(){
        query.id(R.id.filter_reset_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both grids return to position 0 and redraw; the listener receives those zeros,
                // and the sheet stays open for further changes.
                mStateApdater.reset();
                mPublishAdapter.reset();
                if(mListener!=null)
                    mListener.reset(mStateApdater.getCheckedposition(),mPublishAdapter.getCheckedposition());
            }
        });
    }

    private void setCompleteBtnEvent(){
        query.id(R.id.filter_complete_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // publishData is null when the time grid is empty, because getSelectedData returns
                // null then.
                if(mListener!=null)
                    mListener.complete(mStateApdater.getCheckedposition(),mPublishAdapter.getCheckedposition(),mStateApdater.getSelectedData(),mPublishAdapter.getSelectedData());
                dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Backs one grid as a single-choice list: checkedposition names the only checked box, and
     * every change redraws all boxes from it.
     */
    private class FilterAdapter extends BaseAdapter{

        private List<FilterData> mDatas = new ArrayList<>();
        private int checkedposition = 0;

        public FilterAdapter(List<FilterData> datas){
            // The entries are copied into mDatas, so later changes to the caller's list do not
            // reach the grid; null or empty input gives an empty grid.
            if (datas != null && !datas.isEmpty()) {
                mDatas.addAll(datas);
            }
        }


        public FilterAdapter(List<FilterData> datas,int checkedposition){
            this(datas);
            // The position is stored as given; initFilterAdapter clamps it before calling this.
            this.checkedposition = checkedposition;
        }


        public int getCheckedposition(){
            return this.checkedposition;
        }


        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public FilterData getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 创建checkbox
         * @param position
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new checkbox is built on every call, and convertView is not reused.
            CheckBox chk = CheckBoxHelper.createFilterCheckBox(getActivity(),getItem(position).getText());
            // The checked state is set before the listener is attached, so this initial setChecked
            // fires no callback.
            if(position == checkedposition){
                chk.setChecked(true);
            }else{
                chk.setChecked(false);
            }

            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a box moves checkedposition to it, and the redraw unchecks the old
                    // one. Unchecking the current box leaves checkedposition unchanged, so the
                    // redraw checks it again and one entry always stays selected.
                    if(isChecked){
                        checkedposition = position;

                    }
                    notifyDataSetChanged();
                }
            });
            return chk;
        }


        public void reset(){
            // Position 0 is the all entry for read state and the first config entry for time.
            this.checkedposition = 0;
            notifyDataSetChanged();
        }


        public FilterData getSelectedData(){
            // An empty grid has nothing selected.
            return mDatas.isEmpty() ? null : getItem(checkedposition);
        }

    }



    /**
     * Positions are grid indexes, and the FilterData arguments carry the id and text of the chosen
     * entries.
     */
    public interface FilterListener{
        void reset(int statePosition,int publishPosition);
        void complete(int statePosition,int publishPosition,FilterData stateData,FilterData publishData);
        void clickedHeader();
    }


}
