/*
 * Binds search results as rows, heading each run of items that share a category name with that
 * name, and reports heading clicks to a listener by position.
 */
package com.valrorio.app.bbc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbcnews.R;

import java.util.List;

/**
 * 搜索适配器
 *
 */
public class SearchAdapter extends AbsListAdapter2{

	private boolean isAllType = false;
	
	public SearchAdapter(Context context, List<ContentItem> datas) {
		super(context, datas);
	}

	@Override
	protected void setPreDesc(AQuery query, final int position) {
		ContentItem content = getItem(position);
		// Row 0 always gets a heading; later rows get one only when their name differs from the
		// row above, so names A, A, B give headings at rows 0 and 2.
		if(position ==0){
			query.id(R.id.common_item_pre_type).text(content.getCateName()).visibility(View.VISIBLE);
		}else{
			ContentItem last = getItem(position - 1);
			// This row's name must not be null; GONE is set because a recycled view may still show
			// an old heading.
			if (content.getCateName().equals(last.getCateName())) {
				query.id(R.id.common_item_pre_type).visibility(View.GONE);
			}else{
				query.id(R.id.common_item_pre_type).text(content.getCateName()).visibility(View.VISIBLE);
			}
		}
		// Set on every bind so a recycled view reports its current position; with no listener set,
		// the click is ignored.
		query.id(R.id.common_item_pre_type).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(descClickedListener != null){
					descClickedListener.onClick(position);
				}
			}
		});
	}

	@Override
	public void refresh(List<ContentItem> items) {
		super.refresh(items);
	}

	@Override
	public void loadMore(List<ContentItem> items) {
		super.loadMore(items);
	}

	/**
	 * 检查当前的搜索结果是否是同一种类型的
	 */
	private boolean getAllType() {
		boolean flag = false;
		List<ContentItem> mDatas = getDatas();
		if(mDatas != null && !mDatas.isEmpty()){
			String cateId = "";
			for(ContentItem item : mDatas){
				if(TextUtils.isEmpty(cateId)){
					cateId = item.getCateId();
				}else{
					if(cateId.equals(item.getCateId())){

					}else{

					}
				}
			}
		}
		return flag;
	}

}
