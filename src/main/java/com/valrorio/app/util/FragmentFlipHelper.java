/*
 * FragmentInfo ties a fragment to a radio button id and a tag, in public mutable fields.
 */
package com.valrorio.app.util;

import com.valrorio.app.bbc.base.fragment.UsualFragment;

/**
 * 切换碎片的辅助
 */
public class FragmentFlipHelper {

	public static class FragmentInfo {
		public UsualFragment mFragment;
		public int mRadioId;
		public String mTag;

		public FragmentInfo(UsualFragment fragment, int radioId, String tag) {
			mFragment = fragment;
			mRadioId = radioId;
			mTag = tag;
		}
	}
}
