/*
 * Collects shared constants: database name and version, storage paths, request and activity result
 * codes, Intent extra keys, setting keys and reader-setting codes. The string and int values are
 * compile-time constants copied into the code that uses them. The path fields are computed when
 * the class is first initialised, so they reflect the storage locations at that moment.
 */
package com.valrorio.app.bbc.data;

import android.os.Environment;

import com.valrorio.app.util.PhoneInfo;

public class Constants {
	public static final String DB_DENTISTRY_CONFIG_NAME 			= "dentistry_config.db";
	public static final int DB_DENTISTRY_CONFIG_VERSON				= 2;

	public static final String PACKAGE_NAME                         = "com.huntica.app.dentistry";
	/**
	 * Built from the external storage root plus the package reported by PhoneInfo, ending in
	 * /tmp/. The paths below use PACKAGE_NAME instead.
	 */
	public static final String APP_SD_TMP_DIR 						= Environment.getExternalStorageDirectory() + "/" + PhoneInfo.getAndroidPackage() + "/tmp/";
	public static final String SDCARD_ROOT 							= Environment.getExternalStorageDirectory().getPath();
	/**
	 * Joins the external storage root with PACKAGE_NAME; for example, a root of /sdcard gives
	 * /sdcard/ followed by PACKAGE_NAME.
	 */
	public static final String SDCARD_APP_DB 						= SDCARD_ROOT + "/" + PACKAGE_NAME;
	public static final String SYS_ROOT 							= Environment.getDataDirectory().getPath();
	/**
	 * For example, a data directory of /data gives /data/data/ followed by PACKAGE_NAME.
	 */
	public static final String APP_DATA_PATH 						= SYS_ROOT + "/data/" + PACKAGE_NAME;	// 程序在手机中预定的目录
	/**
	 * This code, ACTIVITY_CODE_EXIT and the block further down form one run from 0x2712 to 0x2720
	 * in which each value is used once.
	 */
	public static final int ACTIVITY_CODE_CLEAR_ACTIVITY   = 0x2712;
	/**
	 * Request codes are offsets from this base, which gives take photo 2, gallery 3, crop 4 and
	 * question comment 6.
	 */
	public static final int REQUEST_CODE_BASE              = 0x0001;
	public static final int PHOTO_REQUEST_TAKEPHOTO       = REQUEST_CODE_BASE + 1;   // 拍照
	public static final int PHOTO_REQUEST_GALLERY         = REQUEST_CODE_BASE + 2;   // 从相册中选择
	public static final int PHOTO_REQUEST_CUT             = REQUEST_CODE_BASE + 3;   // 裁剪
	public static final int QUESTION_COMMENT_REQUEST      = REQUEST_CODE_BASE + 5;   // 评论

	public static final String APP_TAKE_PHOTO_NAME         = "IMG_head_take_photo.jpg"; // 拍照图片文件
	
	public static final String CONFIG_DB_TABLE_REGION = "den_region";	// 地域信息表
	public static final int CONFIG_DB_COUNTRY_ID_CHINA = 0;	// 中国id
	
	public static final int API_ErrCode_NeedLogin = 100; 	// 需要重新登录
	
	/**
	 * Keys for Intent extras. The sender and the receiver must use the same constant for a value
	 * to come through.
	 */
	public static final String INTENT_EXTRA_PRODUCT = "product";
	public static final String INTENT_EXTRA_KEY_isChooseMode = "isChooseMode";
	public static final String INTENT_EXTRA_KEY_AddrInfo = "AddrInfo";	// 地址信息
	public static final String INTENT_EXTRA_KEY_CONTENTITEMS_LIST = "contentlist";
	public static final String INTENT_EXTRA_KEY_START_POSITION = "position";
	public static final String INTENT_EXTRA_KEY_USE_LOOP_MODE = "loop_mode";
	
	public static final String INTENT_EXTRA_KEY_SearchKey = "SearchKey";
	public static final String INTENT_EXTRA_KEY_SearchType = "SearchType";
	public static final int ACTIVITY_CODE_SEARCH_REQUEST						= 0x20000001;
	
	public static final String INTENT_EXTRA_KEY_WebUrl = "WebUrl";
	
	public static final String STRING_SETTING_WIFI_MODE = "set_wifimode";
	public static final String STRING_SETTING_NIGHT_MODE = "set_nightmode";
	
	public static final String INTENT_EXTRA_KEY_READ_SET = "ReadSet";
	public static final String STRING_SETTING_THEME_MODE = "theme_mode";
	public static final String STRING_SETTING_THEME_TYPE = "theme_type";
	public static final String STRING_SETTING_LOOP_TYPE = "loop_type";
	public static final String STRING_SETTING_FONT_TYPE = "font_type";
	/**
	 * Reader-setting codes are grouped by their top hex digit: 3 for theme, 1 for loop and 2 for
	 * font. Each group's READ_SET code ends in 1 and its choices end in 2, 3 and 4, in the same
	 * order as the matching enums in Type.
	 */
	public static final int READ_SET_THEME = 0x30000001;
	public static final int READ_SET_LOOP = 0x10000001;
	public static final int READ_SET_FONT = 0x20000001;
	
	public static final int CODE_THEME_TYPE_GREEN = 0x30000002;
	public static final int CODE_THEME_TYPE_BLUE = 0x30000003;
	public static final int CODE_THEME_TYPE_ORANGE = 0x30000004;
	
	public static final int CODE_LOOP_TYPE_NO = 0x10000002;
	public static final int CODE_LOOP_TYPE_SINGLE = 0x10000003;
	public static final int CODE_LOOP_TYPE_ALL = 0x10000004;
	
	public static final int CODE_FONT_TYPE_SMALL = 0x20000002;
	public static final int CODE_FONT_TYPE_MIDDLE = 0x20000003;
	public static final int CODE_FONT_TYPE_BIG = 0x20000004;
	
	// activity跳转指令
	public static final int ACTIVITY_CODE_PAY_SUCCESS				= 0x2714;	// 密码支付成功指令
	public static final int ACTIVITY_CODE_PAY_FAILED				= 0x2715;	// 密码支付失败指令
	public static final int ACTIVITY_CODE_SEARCH_INPUT_OVER         = 0x2716; // 查询
	public static final int ACTIVITY_CODE_REQUEST_REGIST         	= 0x2717;
	public static final int ACTIVITY_CODE_REGIST_SUCCESS         	= 0x2718;
	public static final int ACTIVITY_CODE_LOGIN_SUCCESS         	= 0x2719; // 登陆成功
	public static final int ACTIVITY_CODE_VALUE_BACK         		= 0x271a; // 从详细查看页面返回
	public static final int ACTIVITY_CODE_QUESTION_COMMENT_SUCCESS  = 0x271b; // 评论成功
	public static final int ACTIVITY_CODE_SELECT_COMPLETE         	= 0x271c;
	public static final int ACTIVITY_CODE_NEED_LOGIN_REQUEST         = 0x271e;
	public static final int ACTIVITY_CODE_NEED_LOGIN_RESULT_SUCCESS         = 0x271f; 
	public static final int ACTIVITY_CODE_DESTORY_LAST  = 0x271d;
	public static final int ACTIVITY_CODE_RESULT_REGIST_LOGIN_SUCCESS = 0x2720;
	
	/**
	 * The uninitialised marker is negative, so it can never equal the initial value of 4.
	 */
	public static final int SET_GIFTNUMBER_UNINITIALIZE = -1;
	public static final int SET_GIFTNUMBER_INITIALIZE = 4;

	public static final int ACTIVITY_CODE_EXIT = 0x2713;
}
