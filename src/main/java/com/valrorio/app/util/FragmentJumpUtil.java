/*
 * Navigation table: each method opens one screen through the caller's startFrameActivity, passing
 * a fragment class and, when needed, an intent with extras. Lists and products travel as Gson JSON
 * strings, so the receiving screen must parse them back. Only toLoginFragmentNeeded starts a
 * screen for a result.
 */
package com.valrorio.app.util;

import android.content.Intent;

import com.google.gson.Gson;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.VipProduct;
import com.valrorio.app.bbc.ui.A00_MainFragment;
import com.valrorio.app.bbc.ui.A01_SearchFragment;
import com.valrorio.app.bbc.ui.A_A00_Common_WebFragment;
import com.valrorio.app.bbc.ui.find.B00_FindIndexFragment;
import com.valrorio.app.bbc.ui.find.B01_ContentFragment;
import com.valrorio.app.bbc.ui.mine.E04_AboutFragment;
import com.valrorio.app.bbc.ui.mine.E06_ReadModeSetFragment;
import com.valrorio.app.bbc.ui.mine.E07_PaymentFragment;
import com.valrorio.app.bbc.ui.mine.I00_LoginFragment;
import com.valrorio.app.bbc.ui.mine.I01_1_RegisterFragment;
import com.valrorio.app.bbc.ui.mine.I02_1_FindPasswordFragment;
import com.valrorio.app.bbc.ui.mine.I03_ChangePhoneFragment;
import com.valrorio.app.bbc.ui.navigate.A00_NavigationFragment;

import java.util.List;

/**
 * 界面跳转
 */
public class FragmentJumpUtil {

	/**
	 * No extras; the fragment class alone picks the screen.
	 */
	public static void toNavigationFragment(UsualFragment fragment) {
		fragment.startFrameActivity(A00_NavigationFragment.class);
	}

	public static void toMainFragment(UsualFragment fragment) {
		fragment.startFrameActivity(A00_MainFragment.class);
	}

	public static void toSearchFragment(UsualFragment fragment) {
		fragment.startFrameActivity(A01_SearchFragment.class);
	}

	/**
	 * Search results reuse B00_FindIndexFragment, told apart by the search key extra.
	 */
	public static void toSearchResultFragment(UsualFragment fragment, String searchKey) {
		Intent intent = new Intent();
		intent.putExtra(Constants.INTENT_EXTRA_KEY_SearchKey, searchKey);
		fragment.startFrameActivity(B00_FindIndexFragment.class, intent);
	}

	public static void toContentFragment(UsualFragment fragment, List<ContentItem> items, int position) {
		fragment.startFrameActivity(B01_ContentFragment.class, getContentIntent(items, position));
	}

	/**
	 * Same payload as toContentFragment, plus the loop-mode flag set true.
	 */
	public static void toContentFragmentLoop(UsualFragment fragment, List<ContentItem> items, int position) {
		Intent intent = getContentIntent(items, position);
		intent.putExtra(Constants.INTENT_EXTRA_KEY_USE_LOOP_MODE, true);
		fragment.startFrameActivity(B01_ContentFragment.class, intent);
	}

	/**
	 * The whole list is sent with the start index; position is not checked against the list size
	 * here.
	 */
	private static Intent getContentIntent(List<ContentItem> items, int position) {
		Intent intent = new Intent();
		intent.putExtra(Constants.INTENT_EXTRA_KEY_CONTENTITEMS_LIST, new Gson().toJson(items));
		intent.putExtra(Constants.INTENT_EXTRA_KEY_START_POSITION, position);
		return intent;
	}

	/**
	 * The product goes as JSON under INTENT_EXTRA_PRODUCT for the payment screen to read back.
	 */
	public static void requestPruchase(UsualFragment fragment, VipProduct product) {
		Intent intent = new Intent();
		intent.putExtra(Constants.INTENT_EXTRA_PRODUCT, new Gson().toJson(product));
		fragment.startFrameActivity(E07_PaymentFragment.class, intent);
	}

	public static void toLoginFragment(UsualFragment fragment) {
		fragment.startFrameActivity(I00_LoginFragment.class);
	}

	/**
	 * 需要登录：等待登录结果 (10014, 10015)
	 */
	public static void toLoginFragmentNeeded(UsualFragment fragment) {
		// The login result returns to the calling fragment with ACTIVITY_CODE_NEED_LOGIN_REQUEST
		// as its request code.
		fragment.startFrameActivityForResult(I00_LoginFragment.class, Constants.ACTIVITY_CODE_NEED_LOGIN_REQUEST);
	}

	/**
	 * Opens the register screen with isBind set true.
	 */
	public static void toBindAccount(UsualFragment fragment) {
		Intent intent = new Intent();
		intent.putExtra("isBind", true);
		fragment.startFrameActivity(I01_1_RegisterFragment.class, intent);
	}

	public static void toServiceAgreementFragment(UsualFragment fragment) {
		toWebFragment(fragment, A_A00_Common_WebFragment.DISCLAIMER);
	}

	public static void toProblemFragment(UsualFragment fragment) {
		toWebFragment(fragment, A_A00_Common_WebFragment.NORMALPROBLEM);
	}

	/**
	 * webUrl is an int id such as DISCLAIMER or NORMALPROBLEM, not an address; the web screen
	 * resolves it.
	 */
	private static void toWebFragment(UsualFragment fragment, int webUrl) {
		Intent intent = new Intent();
		intent.putExtra(Constants.INTENT_EXTRA_KEY_WebUrl, webUrl);
		fragment.startFrameActivity(A_A00_Common_WebFragment.class, intent);
	}

	public static void toAboutFragment(UsualFragment fragment) {
		fragment.startFrameActivity(E04_AboutFragment.class);
	}

	/**
	 * Password change reuses the find-password screen with isFindPassword set false.
	 */
	public static void toChangePwdFragment(UsualFragment fragment) {
		Intent intent = new Intent();
		intent.putExtra("isFindPassword", false);
		fragment.startFrameActivity(I02_1_FindPasswordFragment.class, intent);
	}

	public static void toChangePhoneFragment(UsualFragment fragment) {
		fragment.startFrameActivity(I03_ChangePhoneFragment.class);
	}

	public static void toThemeSetFragment(UsualFragment fragment) {
		toReadSetFragment(fragment, Constants.READ_SET_THEME);
	}

	public static void toFontSetFragment(UsualFragment fragment) {
		toReadSetFragment(fragment, Constants.READ_SET_FONT);
	}

	public static void toLoopSetFragment(UsualFragment fragment) {
		toReadSetFragment(fragment, Constants.READ_SET_LOOP);
	}

	/**
	 * Theme, font and loop settings share one screen, chosen by READ_SET_THEME, READ_SET_FONT or
	 * READ_SET_LOOP.
	 */
	private static void toReadSetFragment(UsualFragment fragment, int readSet) {
		Intent intent = new Intent();
		intent.putExtra(Constants.INTENT_EXTRA_KEY_READ_SET, readSet);
		fragment.startFrameActivity(E06_ReadModeSetFragment.class, intent);
	}
}
