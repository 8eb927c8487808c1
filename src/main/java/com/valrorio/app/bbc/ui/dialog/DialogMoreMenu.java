/*
 * Shows a full-screen menu dialog with actions to toggle night mode, add a bookmark and open the
 * font or theme settings. Callers supply the fragment used for navigation and the bookmark
 * listener. Each action does its work and then dismisses the dialog, and a tap on the root or the
 * cancel button just closes it. The night-mode label is taken from the current theme on each
 * resume.
 */
package com.valrorio.app.bbc.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.utils.SystemSettingUtils;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.StringUtil;
import com.valrorio.app.util.T;

public class DialogMoreMenu extends DialogFragment {
	private View mView;
	private UsualFragment mFragment;
	private I_AddBookMark mAddBookmark;
	private AQuery query;

	
	public void setUsualFragment(UsualFragment fragment) {
		mFragment = fragment;
	}
	
	public void setAddBookMark(I_AddBookMark listener) {
		mAddBookmark = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.dialog_more_menu, container, false);
		return mView;
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL,
        		 R.style.full_screen_dialog);
        return super.onCreateDialog(savedInstanceState);
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initView();
		setEvent();
	}

	private void initData() {
		// The AQuery wraps the inflated view and must exist before setEvent and refreshUI use it.
		query = new AQuery(mView);
	}

	private void initView() {
		
	}
	private void setEvent() {
		setCancelEvent();
		setChangeModeEvent();
		setAddBookMarkEvent();
		setFontSettingEvent();
		setBackgroundEvent();
	}
	private void setCancelEvent() {
		query.id(R.id.dialog_more_menu_root).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		query.id(R.id.dialog_more_menu_cancel).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private void setChangeModeEvent() {
		query.id(R.id.dialog_more_menu_mode).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the current night-mode setting, shows a toast, then closes.
				SystemSettingUtils.switchNightMode(!SystemSettingUtils.isNightMode());
				T.showStringShort(getContext(), 
						StringUtil.getResString(R.string.string_toast_switch_day_night));
				dismiss();
			}
		});
	}

	private void setAddBookMarkEvent() {
		query.id(R.id.dialog_more_menu_bookmark).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, the tap only closes the menu.
				if (mAddBookmark != null) {
					mAddBookmark.addBookMark();
				}
				dismiss();
			}
		});
	}

	private void setFontSettingEvent() {
		query.id(R.id.dialog_more_menu_fonts).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Navigation needs the hosting fragment; with no fragment set, the tap only closes
				// the menu.
				if (mFragment != null) {
					FragmentJumpUtil.toFontSetFragment(mFragment);
				} 
				dismiss();
			}
		});
	}
	
	private void setBackgroundEvent() {
		query.id(R.id.dialog_more_menu_background).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as the font item: with no fragment set, the tap only closes the menu.
				if (mFragment != null) {
					FragmentJumpUtil.toThemeSetFragment(mFragment);
				} 
				dismiss();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshUI();
	}
	
	private void refreshUI() {
		// The first theme variant gets the light-mode label and the other three get the night-mode
		// label.
		int resource = ThemeUtils.getResource(
				R.string.string_find_more_menu_mode_light, 
				R.string.string_find_more_menu_mode_night,
				R.string.string_find_more_menu_mode_night,
				R.string.string_find_more_menu_mode_night);
		query.id(R.id.dialog_more_menu_mode).text(getResources().getString(resource));
	}
	
}
