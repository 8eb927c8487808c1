/*
 * A pager screen that shows one content item per page and drives a bottom control bar for
 * commenting, sharing, switching language, collecting, downloading and playing the current item's
 * audio. The items come from the launching intent, and mContents and mFragments share the same
 * indices, so the pager's current item picks the page every button acts on. onActivityCreated must
 * run initData, initView and setEvent in that order, because each step reads fields the step
 * before it set. Downloads run on a worker thread and write a record to the local download table,
 * and EventBus events handled on the main thread then refresh the UI, start playback and, in loop
 * mode, pick the next track. Login, VIP checks and the monthly purchase dialog gate commenting,
 * bookmarking and continued loop playback.
 */
package com.valrorio.app.bbc.ui.find;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.CommentResponse;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.Type.LoopType;
import com.valrorio.app.bbc.data.UserProfile;
import com.valrorio.app.bbc.data.VipProduct;
import com.valrorio.app.bbc.entity.DownloadBroadcastInfo;
import com.valrorio.app.bbc.event.BusEventData.AddBookMarkEvent;
import com.valrorio.app.bbc.event.BusEventData.CollectedEvent;
import com.valrorio.app.bbc.event.BusEventData.DownloadCompletedEvent;
import com.valrorio.app.bbc.event.BusEventData.LoadDetailCompletEvent;
import com.valrorio.app.bbc.event.BusEventData.NeedVipEvent;
import com.valrorio.app.bbc.event.BusEventData.OnThemeChanged;
import com.valrorio.app.bbc.event.BusEventData.PayCompleteEvent;
import com.valrorio.app.bbc.event.BusEventData.PlayCompleteEvent;
import com.valrorio.app.bbc.event.BusEventData.PlayPauseEvent;
import com.valrorio.app.bbc.event.BusEventData.PlayStartEvent;
import com.valrorio.app.bbc.event.BusEventData.PlayingEvent;
import com.valrorio.app.bbc.listener.CallBack;
import com.valrorio.app.bbc.listener.CheckListener;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB_Helper;
import com.valrorio.app.bbc.music.impl2.Presenter_MusicService;
import com.valrorio.app.bbc.music.impl2.Presenter_MusicService_Helper;
import com.valrorio.app.bbc.presenter.pause.Presenter_PauseInfo;
import com.valrorio.app.bbc.presenter.pause.Presenter_PauseInfo_Impl;
import com.valrorio.app.bbc.presenter.record.Presenter_ReadRecord2;
import com.valrorio.app.bbc.presenter.record.Presenter_ReadRecord2_Impl;
import com.valrorio.app.bbc.ui.ShareUtils;
import com.valrorio.app.bbc.ui.adapter.listener.ProductAdapterListener;
import com.valrorio.app.bbc.ui.dialog.DialogComment;
import com.valrorio.app.bbc.ui.dialog.DialogComment.OnCommentDialogListener;
import com.valrorio.app.bbc.ui.dialog.DialogMonthly;
import com.valrorio.app.bbc.ui.dialog.DialogMonthly.DismissListener;
import com.valrorio.app.bbc.ui.dialog.DialogMoreMenu;
import com.valrorio.app.bbc.ui.dialog.I_AddBookMark;
import com.valrorio.app.bbc.ui.dialog.SelfAlertDialog;
import com.valrorio.app.bbc.utils.BuyDateUtils;
import com.valrorio.app.bbc.utils.DialogHelper;
import com.valrorio.app.bbc.utils.LoginUtils;
import com.valrorio.app.bbc.utils.LoginUtils.CheckLoginSuccessCallBack;
import com.valrorio.app.bbc.utils.NetUtils;
import com.valrorio.app.bbc.utils.SystemSettingUtils;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbc.utils.UserUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.AppLoginUtil.OnHandleListener;
import com.valrorio.app.util.AppLoginUtil.ResultType;
import com.valrorio.app.util.ColorUtils;
import com.valrorio.app.util.FileHelper;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.L;
import com.valrorio.app.util.NetHelper;
import com.valrorio.app.util.NetHelper.DownLoadListener;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.StringUtil;
import com.valrorio.app.util.T;
import com.valrorio.app.view.DownloadProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Implements I_AddBookMark so the more-menu dialog can call back into addBookMark for the page
 * that is current when the menu option is chosen.
 */
public class B01_ContentFragment extends UsualFragment implements I_AddBookMark
{
	/** 多页面支持 */
	private ViewPager mPager;
	/** 多页面适配器 */
	private ContentPagerAdapter mAdapter;
	/** 页面数据对象列表 */
	private List<ContentItem> mContents;
	/** Item对象列表 */
	private List<B01_ContentPagerFragment> mFragments;
	/** AQuery工具 */
	private AQuery query;
	/** 播放器窗口时间条 */
	private SeekBar mSeekBar;
	/** 下载进度条 */
	private DownloadProgress mDownloadProgress;
	/** 是否正在拖动 */
	private boolean isSeekBarDrag = false;

	/** 初始页面位置 */
	private int position;

	/** 产品列表 */
	private List<VipProduct> mProducts;
	Button btn;
	
	/** 是否支持循环模式 */
	private boolean isLoopMode = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated without attaching to the container; every lookup afterwards goes
		// through AQuery wrapped around this root once getView() returns it.
		return inflater.inflate(R.layout.b01_fragment_content, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The presenter is fetched before initData because initData may call setLoop on it and
		// every playback method later relies on it.
		mPresenter = Presenter_MusicService_Helper.getMusicServicePresenter(getActivity());
		// initData fills mContents, the fragment list and the adapter; initView then attaches the
		// adapter to the pager, and setEvent needs mPager and mSeekBar to exist.
		initData();
		initView();
		setEvent();
	}

	/** DownloadBroadcastInfo对象的数据库操作对象 */
	private Model_DownloadInfoDB db = Model_DownloadInfoDB_Helper.getInstance();
	/** 读取播放进度的presenter */
	private Presenter_PauseInfo mPresenterPauseInfo = Presenter_PauseInfo_Impl.getInstance();
	/** 读取阅览权限的presenter */
	private Presenter_ReadRecord2 mPresenter_ReadRecord = Presenter_ReadRecord2_Impl.getInstance();

	/** 音乐播放服务状态 */
	private Presenter_MusicService mPresenter;
	/** DownloadBroadcastInfo对象列表 */
	private List<DownloadBroadcastInfo> mDownInfos;

	/** 初始化数据 */
	private void initData()
	{
		// Must come first: getContentFragment builds pages from mContents, and the loop check
		// below reads isLoopMode, both of which are set here.
		getIntentExtraInfo();
		query = new AQuery(getView());
		// One fragment per content item in the same order, so pager index i, mFragments.get(i) and
		// mContents.get(i) all describe the same item.
		mFragments = getContentFragment();
		mAdapter = new ContentPagerAdapter(getFragmentManager(), mFragments);

		try {
			// Caches every downloaded record of the current user; getDownInfoByUrl searches this
			// list during loop playback. If the query throws, the field keeps its previous value,
			// which is null on first entry.
			mDownInfos = db.queryAll(UserUtils.getUserId());
		}
		catch (DbException e) {
			e.printStackTrace();
		}
		
		// Single-track looping is switched on in the presenter only when the intent asked for loop
		// mode and the global loop type is SingleLoop; in every other case setLoop is not called
		// here.
		if(isLoopMode){
			if(ApplicationData.mLoopType == LoopType.SingleLoop){
				mPresenter.setLoop(true);
			}
		}
	}

	private void getIntentExtraInfo()
	{
		Intent intent = getIntent();
		String contents = intent.getStringExtra("contentlist");
		// The parsed list may be null, which is why getContentFragment, setEvent and the share
		// button all check for null before indexing it.
		mContents = ParseUtil.parseContentItems(contents);
		if(mContents != null){
			for(ContentItem ci:mContents){
				L.e("contents", ci.getId());
			}
		}
		// The start page defaults to 0 and is checked against the list size in setEvent before it
		// is used.
		position = intent.getIntExtra("position", 0);
		isLoopMode = intent.getBooleanExtra("loop_mode", false);
	}

	/** 获取Fragment列表 */
	public List<B01_ContentPagerFragment> getContentFragment()
	{
		List<B01_ContentPagerFragment> result = new ArrayList<B01_ContentPagerFragment>();
		// Returning an empty list keeps the adapter count at 0 instead of passing null to it.
		if(mContents == null || mContents.isEmpty()){
			return result;
		}
		for (int i = 0; i < mContents.size(); i++)
		{
			B01_ContentPagerFragment fra = new B01_ContentPagerFragment();
			// Each page gets its item before it is handed to the adapter, so it can load its
			// detail for that item.
			fra.setContentItem(mContents.get(i));
			result.add(fra);
		}

		return result;
	}

	/** 初始化View */
	private void initView()
	{
		initTitle();
		mPager = (ViewPager) query.id(R.id.b01_content_pager).getView();
		// The adapter shares the same fragment list built in initData, so getCurrentPageFragment
		// can resolve pages through it.
		mPager.setAdapter(mAdapter);

		mSeekBar = query.id(R.id.b01_control_progress).getSeekBar();
		mDownloadProgress = (DownloadProgress) query.id(R.id.b01_content_download_progress).getView();

	}

	/** 初始化标题 */
	private void initTitle()
	{
		query.id(R.id.common_title_left_btn_back).image(R.drawable.bbc_public_icon_back).visibility(View.VISIBLE);
		query.id(R.id.common_title_right_btn_img).visibility(View.VISIBLE);
		query.id(R.id.common_title_text).visibility(View.VISIBLE);
	}

	/** 设置事件 */
	private void setEvent()
	{
		// Listeners on the title bar, the control buttons and the seek bar are wired before the
		// start page is chosen below.
		setTitleBackBtnEvent();
		setTitleMoreBtnEvent();
		setConmentBtnEvent();
		setShareBtnEvent();
		setTransformBtnEvent();
		setCollectionBtnEvent();
		setDownloadBtnEvent();
		setPlayBtnEvent();
		setSeekBarEvent();

		// A newly selected page that has not loaded its detail yet keeps the control buttons
		// disabled until LoadDetailCompletEvent re-enables them.
		mPager.addOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position)
			{
				// The title comes from mContents at the same index as the selected page, and
				// refreshUI then reads state from the fragment at that index.
				ContentItem item = mContents.get(position);
				setTitle(item.getTitle());
				refreshUI();
				// 详情加载完成前禁用控制按钮
				enableControlBtn(mAdapter.getItem(position).isLoaded());
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			public void onPageScrollStateChanged(int state)
			{

			}
		});
		// Example: with 5 items and a start position of 7, the pager falls back to page 0 and this
		// branch sets no title; a position inside the range also sets that item's title.
		if(mContents != null && !mContents.isEmpty()){
			if (position < mContents.size()) {
				mPager.setCurrentItem(position);
				setTitle(mContents.get(position).getTitle());
			}
			else {
				mPager.setCurrentItem(0);
			}
		}
	}

	/** 设置标题返回键事件 */
	private void setTitleBackBtnEvent()
	{
		query.id(R.id.common_title_left_btn_back).clicked(new OnClickListener() {

			public void onClick(View v)
			{
				// The back button closes the host screen.
				finish();
			}
		});
	}

	/** 设置标题更多按钮事件 */
	private void setTitleMoreBtnEvent()
	{
		query.id(R.id.common_title_right_btn_img).clicked(new OnClickListener() {

			public void onClick(View v)
			{
				DialogMoreMenu dialog = new DialogMoreMenu();
				dialog.setUsualFragment(getUsualFragment());
				// Passing this fragment as the bookmark handler routes the menu's bookmark action
				// to addBookMark.
				dialog.setAddBookMark(B01_ContentFragment.this);
				dialog.show(getFragmentManager(), "more_menu");
			}
		});
	}

	/** 设置评论按钮事件 */
	private void setConmentBtnEvent()
	{
		query.id(R.id.b01_content_control_comment).clicked(new OnClickListener() {

			public void onClick(View v)
			{
				// Commenting requires a logged-in user; the comment dialog is opened only from the
				// callback that CheckLogin invokes.
				LoginUtils.CheckLogin(getUsualFragment(), new CheckLoginSuccessCallBack() {

					@Override
					public void callBack()
					{
						createCommnetDialog();
					}
				});
			}
		});
	}

	/** 创建评论对话框 */
	private void createCommnetDialog()
	{
		DialogComment dialog = new DialogComment();
		// The length limits of 1 to 500 characters match the tip text shown in the dialog.
		dialog.setConmentLength(1, 500);
		dialog.setConmentTip("字数为1-500个字！");
		dialog.setListener(new OnCommentDialogListener() {

			public void comment(String conment)
			{
				// The broadcast id is read when the comment is submitted, so the comment goes to
				// the page that is current at that moment.
				doConment(conment);
			}
		});
		dialog.show(getFragmentManager(), "conment dialog");
	}

	/** 设置分享按钮事件 */
	private void setShareBtnEvent()
	{
		query.id(R.id.b01_content_control_share).clicked(new OnClickListener() {

			public void onClick(View v)
			{
				int index = mPager.getCurrentItem();
				// The index check keeps a null or shorter content list from causing an
				// out-of-range get.
				if(mContents != null && mContents.size() > index){
					ContentItem item = mContents.get(index);
					doShare(item);
				}
			}
		});
	}

	/** 实际的分享操作，如果没有配置信息则会重新获取 */
	private void doShare(final ContentItem item)
	{
		if(item == null){
			return;
		}
		// Sharing needs the config because the share link is the app download URL it holds.
		ConfigInfo info = ApplicationData.getInstance().getConfigInfo();
		if(info == null){
			showLoadingDialog();
			// When the config is missing it is fetched behind a loading dialog, and on SUCCESS
			// doShare runs again for the same item so the config can be read the second time; on
			// any other result the loading dialog is dismissed and nothing is shared.
			AppLoginUtil.getConfig(new OnHandleListener() {

				public void onResult(ResultType type)
				{
					dismissLoadingDialog();
					if(type == ResultType.SUCCESS){
						doShare(item);
					}
				}

				public void onEnd()
				{
				}
			});
		}
		else {

			// The share panel shows the item's description, title and thumbnail image and links to
			// the configured download URL; the callback listener does nothing on result, error or
			// cancel.
			new ShareAction(getActivity()).setDisplayList(ShareUtils.getShareMedia()).withText(item.getDescription()).withTitle(item.getTitle())
					.withMedia(new UMImage(getActivity(), item.getLitpic())).withTargetUrl(info.getAppDownloadUrl()).setCallback(listener).open();
		}
	}

	/** 设置转换按钮事件 */
	private void setTransformBtnEvent()
	{
		query.id(R.id.b01_content_control_transform).clicked(new OnClickListener() {

			public void onClick(View v)
			{
				// The page toggles its own language first, and the label is rebuilt afterwards so
				// it reads the new isShowEnglish value.
				getCurrentPageFragment().doTransform();
				refreshTransformBtn();
			}
		});
	}

	/** 设置收藏按钮事件 */
	private void setCollectionBtnEvent()
	{
		query.id(R.id.b01_content_control_collect).clicked(new OnClickListener() {

			public void onClick(View v)
			{
				// The collected state and the id are captured before the login check, so the
				// callback acts on the page that was current at click time even if the user swipes
				// while logging in.
				final boolean isCollected = getCurrentPageFragment().isCollected();
				final String id = getCurrentPageFragment().getBroadcastId();
				LoginUtils.CheckLogin(getUsualFragment(), new CheckLoginSuccessCallBack() {

					@Override
					public void callBack()
					{
						// A collected item is removed from the collection and an uncollected one
						// is added, each through its own request.
						if(isCollected){
							delectCollect(id);
						}
						else {
							doCollect(id);
						}
					}
				});
			}
		});
	}

	/** 设置拖动事件 */
	private void setSeekBarEvent()
	{
		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// Dragging sets isSeekBarDrag so setProgress from PlayingEvent leaves the thumb alone;
			// on release the presenter seeks to the chosen progress, which uses the same units as
			// the max set in setMusicDuration.
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				isSeekBarDrag = false;
				mPresenter.seekTo(seekBar.getProgress());
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{
				isSeekBarDrag = true;
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

			}
		});
	}

	/** 设置下载按钮事件 */
	private void setDownloadBtnEvent()
	{
		query.id(R.id.b01_content_control_down).clicked(new OnClickListener() {

			public void onClick(View v)
			{
				// In Wi-Fi-only mode a Wi-Fi connection downloads at once, another network asks
				// for confirmation first, and no network shows a toast; outside that mode any
				// connection downloads.
				if(SystemSettingUtils.isWifiMode()){
					if(NetUtils.isWifiConnected(getActivity())){
						down();
					}
					else if(NetUtils.isNetConnected(getActivity())){
						showPromptDialog();
					}
					else {
						T.showStringShort(getActivity(), "当前没有可用网络");
					}
				}
				else {
					if(NetUtils.isNetConnected(getActivity())){
						down();
					}
					else {
						T.showStringShort(getActivity(), "当前没有可用网络");
					}
				}
				// Runs on every path, so a download that started shows its progress bar right
				// after the click.
				refreshDownloadBtn();
			}
		});
	}

	/** 下载操作 */
	private void down()
	{
		// The page, its id and its URL are captured before the thread starts, so swiping away does
		// not change which item gets downloaded.
		final B01_ContentPagerFragment fra = getCurrentPageFragment();
		final String broadcastId = fra.getBroadcastId();
		final String url = fra.getBroadcastUrl();
		// The check short-circuits: with no URL the SD card is not checked, so at most one failure
		// toast is shown.
		if(checkMp3(url) && checkSD()){
			final String savepath = FileHelper.getSavePath(url);
			// The downloading flag is set before the thread starts so refreshDownloadBtn hides the
			// download button and shows the progress bar straight away.
			fra.setDownLoading(true);
			new Thread(new Runnable() {

				public void run()
				{
					downFile(fra, broadcastId, url, savepath);
				}
			}).start();
		}
		refreshDownloadBtn();
	}

	/** 判断有无MP3链接 */
	private boolean checkMp3(String url)
	{
		// TextUtils.isEmpty treats both null and an empty string as no audio link.
		if(TextUtils.isEmpty(url)){
			T.showStringLong(this.getContext(), getResources().getString(R.string.string_toast_down_fail_no_mp3));
			return false;
		}
		return true;
	}

	/** 检查SD卡是否存在 */
	private boolean checkSD()
	{
		// Only the MEDIA_MOUNTED state counts; a read-only or missing card fails the check.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		else {
			T.showStringShort(this.getContext(), getResources().getString(R.string.string_toast_down_fail_no_sd));
			return false;
		}
	}

	private void showPromptDialog()
	{
		String content = getResources().getString(R.string.string_alert_dialog_content_down_not_wifi);
		SelfAlertDialog dialog = DialogHelper.createNormalAlertDialog(getContext(), content);
		// Confirming the prompt runs the same download path as a Wi-Fi click.
		dialog.setSureClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				down();
			}
		});
		// The prompt uses the child fragment manager, unlike the other dialogs, which use
		// getFragmentManager.
		dialog.show(getChildFragmentManager(), "prompt dialog");
	}

	/** 设置播放按钮事件 */
	private void setPlayBtnEvent()
	{
		query.id(R.id.b01_content_control_play).clicked(new OnClickListener() {

			public void onClick(View v)
			{
				// The CheckBox has already toggled when onClick runs, so checked means the user
				// asked to play and unchecked means pause.
				CheckBox ckb = (CheckBox) v;
				if(ckb.isChecked()){
					// Plays the current page's downloaded file; play ignores a null record, and
					// the button is only visible for downloaded items in refreshDownloadBtn.
					play(getDownloadBroadcastInfo());
					refreshUI();
					
				}
				else {
					pause();
					refreshUI();
				}
			}
		});
	}

	/** 播放 */
	private void play(DownloadBroadcastInfo info)
	{
		if(info != null){
			L.e("PlayId", info.getBroadCastId());
			// Playback always uses the local saved file path, not the remote URL.
			mPresenter.playMusic(info.getSaveFilePath());
			sePlayBtnChecked(true);
			// Starting playback stores a resume point of 0 for this broadcast.
			setPlayProgress(info.getBroadCastId(), 0);
		}
	}

	private void setPlayProgress(String id, int progress)
	{
		// Pause info is saved per broadcast and per user.
		mPresenterPauseInfo.savePauseInfo(id, progress, UserUtils.getUserId());
	}

	/** 暂停播放 */
	private void pause()
	{
		mPresenter.pauseMusic();
		sePlayBtnChecked(false);
		// The seek bar position becomes the saved resume point for the current page's broadcast.
		setPlayProgress(getCurrentPageFragment().getBroadcastId(), mSeekBar.getProgress());
	}

	private void sePlayBtnChecked(boolean checked)
	{
		String text;
		// A checked button shows the pause label because tapping it again will pause; unchecked
		// shows play.
		if(checked){
			text = getResources().getString(R.string.string_find_content_bottom_control_foot_bar_pause);
		}
		else {
			text = getResources().getString(R.string.string_find_content_bottom_control_foot_bar_play);
		}
		query.id(R.id.b01_content_control_play).text(text).checked(checked);
	}

	public void onResume()
	{
		super.onResume();
		// Refreshing on resume picks up downloads, theme changes or playback changes made while
		// the screen was hidden.
		refreshUI();
	}

	/** 设置控制按钮是否可操作 */
	private void enableControlBtn(boolean enable)
	{
		// Only the download, share, transform, comment and collect controls are toggled; the play
		// button and seek bar are left as they are.
		query.id(R.id.b01_content_download_progress).enabled(enable);
		query.id(R.id.b01_content_control_down).enabled(enable);
		query.id(R.id.b01_content_control_share).enabled(enable);
		query.id(R.id.b01_content_control_transform).enabled(enable);
		query.id(R.id.b01_content_control_comment).enabled(enable);
		query.id(R.id.b01_content_control_collect).enabled(enable);
	}

	/** 刷新UI */
	private void refreshUI()
	{
		// Each refresh step reads the current page through getCurrentPageFragment or the download
		// record, so this must run only after the adapter is attached.
		refreshTheme();
		refreshDownloadBtn();
		refreshPlayBtn();
		refreshCollectionBtn();
		refreshTransformBtn();
		refreshProgressBarTheme();
		refreshProgressBarVisibility();
	}

	/** 根据主题设置按钮图标 */
	@SuppressLint("NewApi")
	private void refreshTheme()
	{
		// ThemeUtils picks one of the four themed drawables for the current theme; both icons are
		// placed above the button text.
		int downDrawableId = ThemeUtils.getResource(R.drawable.bbc_public_content_icon_download_night, R.drawable.bbc_public_content_icon_download_green, R.drawable.bbc_public_content_icon_download_blue, R.drawable.bbc_public_content_icon_download_orange);
		int playCkbDrawableId = ThemeUtils.getResource(R.drawable.bbc_selector_find_play_night, R.drawable.bbc_selector_find_play_green, R.drawable.bbc_selector_find_play_blue, R.drawable.bbc_selector_find_play_orange);
		query.id(R.id.b01_content_control_down).getButton().setCompoundDrawablesRelativeWithIntrinsicBounds(0, downDrawableId, 0, 0);
		query.id(R.id.b01_content_control_play).getCheckBox().setCompoundDrawablesRelativeWithIntrinsicBounds(0, playCkbDrawableId, 0, 0);
	}

	/** 根据下载逻辑设置下载按钮可视性 */
	private void refreshDownloadBtn()
	{
		// A downloaded item shows only the play button; an item being downloaded makes the
		// download button INVISIBLE, so it keeps its space, and shows the progress bar; any other
		// item shows only the download button.
		DownloadBroadcastInfo info = getDownloadBroadcastInfo();
		if(info != null){
			query.id(R.id.b01_content_control_down).visibility(View.GONE);
			query.id(R.id.b01_content_download_progress).visibility(View.GONE);
			query.id(R.id.b01_content_control_play).visibility(View.VISIBLE);
		}
		else {
			boolean isDownloading = getCurrentPageFragment().isDownLoading();
			query.id(R.id.b01_content_control_down).visibility(isDownloading ? View.INVISIBLE : View.VISIBLE);
			query.id(R.id.b01_content_download_progress).visibility(isDownloading ? View.VISIBLE : View.GONE);
			query.id(R.id.b01_content_control_play).visibility(View.GONE);
		}
	}

	/**
	 * 查找一个本地信息对象
	 */
	private DownloadBroadcastInfo getDownloadBroadcastInfo()
	{
		// Returns null both when the current item has no download record and when the query
		// throws.
		DownloadBroadcastInfo info = null;
		String id = getCurrentPageFragment().getBroadcastId();
		try {
			info = db.queryById(id, UserUtils.getUserId());
		}
		catch (DbException e) {
			e.printStackTrace();
		}
		return info;
	}

	/** 根据播放RUL 设置Checkbox的状态 */
	private void refreshPlayBtn()
	{
		DownloadBroadcastInfo info = getDownloadBroadcastInfo();
		if(info != null){
			boolean checked = false;
			// The button is checked only if the presenter is playing and its URL equals this
			// item's saved file path; for items with no download record the button is left
			// unchanged.
			if(mPresenter.isPlaying()){
				String playingUrl = mPresenter.getMusicUrl();
				if(info.getSaveFilePath().equals(playingUrl)){
					checked = true;
				}
			}
			sePlayBtnChecked(checked);
		}
	}

	/** 设置转换按钮文本 */
	private void refreshTransformBtn()
	{
		boolean isShowEnglish = getCurrentPageFragment().isShowEnglish();
		int textCheckedId = ThemeUtils.getResource(R.color.text_checked_night, R.color.text_checked_green, R.color.text_checked_blue, R.color.text_checked_orange);
		int textGrayId = ThemeUtils.getResource(R.color.text_gray_night, R.color.text_gray_green, R.color.text_gray_blue, R.color.text_gray_orange);
		// The colour helper returns hex digits without a leading '#', which the HTML below adds.
		String textChecked = ColorUtils.parseToHtmlColor(getContext(), textCheckedId);
		String textGray = ColorUtils.parseToHtmlColor(getContext(), textGrayId);
		String text = null;
		// The active language is drawn in the checked colour; for example, with English shown "中/"
		// is gray and "英" uses the checked colour.
		if(isShowEnglish){
			text = "<font color='#" + textGray + "'>中/</font><font color='#" + textChecked + "'>英</font>";
		}
		else {
			text = "<font color='#" + textChecked + "'>中</font><font color='#" + textGray + "'>/英</font>";
		}
		query.id(R.id.b01_content_control_transform).text(Html.fromHtml(text));
	}

	/** 设置进度条主题 */
	@SuppressWarnings("deprecation")
	private void refreshProgressBarTheme()
	{
		int progressDrawableId = ThemeUtils.getResource(R.drawable.bbc_layer_list_progress_bar_night, R.drawable.bbc_layer_list_progress_bar_green, R.drawable.bbc_layer_list_progress_bar_blue, R.drawable.bbc_layer_list_progress_bar_orange);
		int thumbDrawableId = ThemeUtils.getResource(R.drawable.bbc_public_play_circle_night, R.drawable.bbc_public_play_circle_green, R.drawable.bbc_public_play_circle_blue, R.drawable.bbc_public_play_circle_orange);
		SeekBar bar = query.id(R.id.b01_control_progress).getSeekBar();
		// The progress and thumb drawables are set again on each refresh so a theme change takes
		// effect; a thumb offset of 0 keeps the thumb inside the bar's bounds.
		bar.setProgressDrawable(getResources().getDrawable(progressDrawableId));
		bar.setThumb(getResources().getDrawable(thumbDrawableId));
		bar.setThumbOffset(0);
	}

	/** 设置进度条和控制条可视性 */
	private void refreshProgressBarVisibility()
	{
		DownloadBroadcastInfo info = getDownloadBroadcastInfo();
		if(info == null){
			setProgressBarVisibility(false);
		}
		else {
			// The control bar shows only when this item's downloaded file is the presenter's
			// current URL, whether it is playing or paused; any other item hides it.
			if(info.getSaveFilePath().equals(mPresenter.getMusicUrl())){
				setProgressBarVisibility(true);
			}
			else {
				setProgressBarVisibility(false);
			}
		}
	}

	/** 设置进度条和控制条可视性 */
	private void setProgressBarVisibility(boolean isShow)
	{
		if(isShow){
			// AQuery's visible() sets VISIBLE, while hiding uses GONE so the bar takes no layout
			// space.
			query.id(R.id.b01_control_bar_progress).visible();
		}
		else {
			query.id(R.id.b01_control_bar_progress).visibility(View.GONE);
		}
	}

	/** 根据收藏设置按钮状态 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void refreshCollectionBtn()
	{
		boolean isCollected = getCurrentPageFragment().isCollected();
		String text = null;
		int draw = 0;
		// The label and the top drawable both follow the page's collected flag.
		if(isCollected){
			text = "已收藏";
			draw = R.drawable.bbc_public_content_icon_collection_success;
		}
		else {
			text = "收藏";
			draw = R.drawable.bbc_public_content_icon_collection;
		}
		Button btn = query.id(R.id.b01_content_control_collect).text(text).getButton();

		btn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, draw, 0, 0);
	}

	/** 设置标题 */
	private void setTitle(String title)
	{
		query.id(R.id.common_title_text).text(title);
	}

	private void doConment(String conment)
	{
		// The comment is published under the current page's broadcast id.
		String id = getCurrentPageFragment().getBroadcastId();
		requestPublishComment(id, conment);
	}

	// API

	/**
	 * 发表评论
	 * 
	 * @param id
	 * @param comment
	 */
	public void requestPublishComment(final String id, final String comment)
	{
		showLoadingDialog();
		Request.getCommentpublish(id, comment, new Post.Listener() {

			public void onResult(boolean isSuccess, NetData result)
			{
				dismissLoadingDialog();
				// On a normal success the page reloads its comments and shows the new count parsed
				// from the response data.
				if(isSuccess && result.isNormalSuccess()){
					// 刷新页面
					getCurrentPageFragment().reloadComment();
					Gson gson = new Gson();
					CommentResponse commentResponse = gson.fromJson(result.getData(), CommentResponse.class);
					getCurrentPageFragment().updateCommnetNumber(commentResponse.getCommentCount());
				}
				else if(isSuccess){
					LoginUtils.CheckLogin(getUsualFragment(), new CheckLoginSuccessCallBack() {

						@Override
						public void callBack()
						{
							requestPublishComment(id, comment);
						}
					});
				}
			}
		});
	}

	/**
	 * 收藏广播
	 */
	public void doCollect(final String id)
	{
		showLoadingDialog();
		Request.getCollectionadd(id, new Post.Listener() {

			public void onResult(boolean isSuccess, NetData result)
			{
				// On success the page is marked collected and CollectedEvent is posted to other
				// subscribers; the button is refreshed whether or not the request succeeded.
				if(isSuccess && result.isNormalSuccess()){
					getCurrentPageFragment().collectSuccess();
					EventBus.getDefault().post(new CollectedEvent());
				}
				refreshCollectionBtn();
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 取消收藏广播
	 * 
	 * @param id
	 *            广播ID
	 */
	public void delectCollect(final String id)
	{
		showLoadingDialog();
		Request.getCollectiondelete(id, new Post.Listener() {

			public void onResult(boolean isSuccess, NetData result)
			{
				// On success the page drops its collected flag; unlike doCollect, no event is
				// posted.
				if(isSuccess && result.isNormalSuccess()){
					getCurrentPageFragment().deleteCollect();
				}
				refreshCollectionBtn();
				dismissLoadingDialog();
			}
		});
	}

	// events

	/** 收藏广播事件 */
	public void onEvent(CollectedEvent event)
	{
		// Keeps the button in step when a collection is added from elsewhere in the app.
		refreshCollectionBtn();
	}


	/**
	 * Serves the fixed fragment list built in initData; the list is shared, not copied.
	 */
	private class ContentPagerAdapter extends FragmentStatePagerAdapter
	{
		private List<B01_ContentPagerFragment> mFragment;

		public ContentPagerAdapter(FragmentManager fm, List<B01_ContentPagerFragment> fragments)
		{
			super(fm);
			this.mFragment = fragments;
		}

		public B01_ContentPagerFragment getItem(int index)
		{
			return mFragment.get(index);
		}

		public int getCount()
		{
			// A null list counts as zero pages.
			return mFragment == null ? 0 : mFragment.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// 不调用super，保留已创建的页面Fragment
		}
	}

	public void onEventMainThread(DownloadCompletedEvent event)
	{
		// Clears the downloading flag and resets the bar on the page that is current when the
		// event arrives.
		getCurrentPageFragment().setDownLoading(false);
		mDownloadProgress.setProgress(0);
		try {
			// Reloads the cached download list so loop playback can find the newly saved file by
			// its path.
			mDownInfos = db.queryAll(UserUtils.getUserId());
		}
		catch (DbException e) {
			e.printStackTrace();
		}
		// Playback starts automatically if the current page now has a download record.
		play(getDownloadBroadcastInfo());
		refreshUI();
	}

	public void onEventMainThread(OnThemeChanged event)
	{
		refreshUI();
	}

	public void onEventMainThread(NeedVipEvent event)
	{
		// The VIP offer needs a logged-in user; the monthly dialog is shown only from the login
		// callback.
		LoginUtils.CheckLogin(getUsualFragment(), new CheckLoginSuccessCallBack() {

			@Override
			public void callBack()
			{
				showMonthlyDialog(true);
			}
		});
	}

	public void onEventMainThread(PlayStartEvent event)
	{
		refreshUI();
	}

	public void onEventMainThread(PlayPauseEvent event)
	{
		refreshUI();
	}

	private void showMonthlyDialog(boolean isRequestProduct)
	{
		// Products and profile are fetched separately when missing; both callbacks call the
		// no-argument showMonthlyDialog, which opens the dialog only once both are present, so the
		// later of the two replies opens it.
		if(mProducts == null || mProducts.isEmpty()){
			requestVipProducts(new CallBack<List<VipProduct>>() {

				public void callback(List<VipProduct> products)
				{
					mProducts = products;
					showMonthlyDialog();
				}
			});
		}
		if(ApplicationData.getInstance().getUserProfile() == null){
			AppLoginUtil.getUserProfile(new OnHandleListener() {

				public void onResult(ResultType type)
				{
					if(type == ResultType.SUCCESS){
						showMonthlyDialog();
					}
				}

				public void onEnd()
				{
				}
			});
		}
		else {
			showMonthlyDialog();
		}
	}

	private void requestVipProducts(final CallBack<List<VipProduct>> callBack)
	{
		showLoadingDialog();
		Request.getPaymentlistproducts(new Post.Listener() {

			public void onResult(boolean isSuccess, NetData result)
			{
				// On a failed request the callback is not called, so no dialog appears.
				dismissLoadingDialog();
				if(isSuccess && result.isNormalSuccess()){
					List<VipProduct> list = ParseUtil.parseVipProducts(result.getData());
					if(callBack != null){
						callBack.callback(list);
					}
				}
			}
		});
	}

	private void showMonthlyDialog()
	{
		// The dialog is shown only when the products and the user profile are both available.
		if(mProducts != null && !mProducts.isEmpty()){
			if(ApplicationData.getInstance().getUserProfile() != null){
				createMonthlyDialog(mProducts, ApplicationData.getInstance().getUserProfile()).show(getFragmentManager(), "monthly dialog");
			}
		}
	}

	private DialogMonthly createMonthlyDialog(List<VipProduct> products, UserProfile userProfile)
	{
		DialogMonthly dialog = new DialogMonthly();
		dialog.setProducts(products);
		dialog.setUserProfile(userProfile);
		// The category id comes from the item on the current page, so the offered products relate
		// to it.
		dialog.setProductCateId(mContents.get(mPager.getCurrentItem()).getCateId());
		dialog.setDismissListener(new DismissListener() {

			public void dismiss()
			{
				// Dismissing the purchase dialog closes the whole host screen.
				getActivity().finish();
			}
		});
		dialog.setPurchaseListener(new ProductAdapterListener() {

			public void onItemSelected(VipProduct item)
			{
				// Choosing a product starts the purchase flow.
				FragmentJumpUtil.requestPruchase(getUsualFragment(), item);
			}
		});
		return dialog;
	}

	/**
	 * 播放完成事件
	 * 
	 * PS：由于存在loopType，PlayCompleteEvent不为真正的播放完成
	 */
	public void onEventMainThread(PlayCompleteEvent event)
	{
		// Outside loop mode every completion just resets the progress and the play button.
		if(isLoopMode){
			// 判断LoopType
			switch (ApplicationData.mLoopType) {
			case NoLoop:
				// 播完不继续
				stopPlay();
				break;
			case AllLoop:
				// 去查询下一个
				DownloadBroadcastInfo info = getDownInfoByUrl(mPresenter.getMusicUrl());
				final DownloadBroadcastInfo next = getNextDownInfo(info);
				if(next == null){
					// 播放完成
					stopPlay();
				}
				else {
					// The next track plays only if checkCanPlay lets it through; otherwise
					// NeedVipEvent leads to the purchase dialog.
					checkCanPlay(new CheckListener() {

						public void through()
						{
							play(next);
						}

						public void notthrough()
						{// 需要提示购买
							EventBus.getDefault().post(new NeedVipEvent());
						}
					}, next.getBroadCastId());
				}
				break;
			case SingleLoop:
				//当初始播放为单曲的时候，可以循环
				info = getDownInfoByUrl(mPresenter.getMusicUrl());
				if(info == null){
					//不支持单曲循环 设置为停止播放
					stopPlay();
				}
				else {
					play(info);
				}
				break;
			default:
				// Any other loop type stops like NoLoop.
				stopPlay();
				break;
			}
		}
		else {
			stopPlay();
		}
	}

	/**
	 * 根据播放地址，搜索下载的播放对象
	 */
	private DownloadBroadcastInfo getDownInfoByUrl(String filePath)
	{
		// Matching uses exact path equality, and the first matching record wins.
		if(filePath == null){
			return null;
		}
		if(mDownInfos != null){
			for(DownloadBroadcastInfo info : mDownInfos){
				if(info.getSaveFilePath().equals(filePath)){
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * 检查能否播放
	 */
	private void checkCanPlay(final CheckListener listener, String boradcastId)
	{
		// 先查询是否登录
		if(ApplicationData.getInstance().getLoginInfo() == null){
			// 未登录
			if(mPresenter_ReadRecord.canRead(boradcastId, UserUtils.getUserId())){
				// 曾收听过
				if(listener != null){
					// A user who is not logged in may play only broadcasts the read record allows.
					listener.through();
				}
			}
			else {
				// Otherwise NeedVipEvent is posted to offer the monthly purchase.
				EventBus.getDefault().post(new NeedVipEvent());
				if(listener != null){
					listener.notthrough();
				}
			}
		}
		else {
			// 已登录
			UserProfile profile = ApplicationData.getInstance().getUserProfile();
			// A logged-in user without a loaded profile gets it fetched; SUCCESS lets playback
			// through without checking the purchase date, and any other result stops playback.
			if(profile == null){
				// 获取一次
				AppLoginUtil.getUserProfile(new OnHandleListener() {

					public void onResult(ResultType type)
					{
						if(type == ResultType.SUCCESS){
							if(listener != null){
								listener.through();
							}
						}
						else {
							//播放失败，将界面状态停止播出
							stopPlay();
						}
					}

					public void onEnd()
					{
					}
				});
			}
			else {
				// 判断时间是否过期
				if(BuyDateUtils.isValid()){
					//如果时间没有过期
					if(listener != null){
						// With a profile, BuyDateUtils.isValid decides whether playback goes on or
						// is refused.
						listener.through();
					}
				}
				else {
					if(listener != null){
						listener.notthrough();
					}
				}
			}
		}
	}

	/**
	 * 获取当前索引的下一个
	 */
	private DownloadBroadcastInfo getNextDownInfo(DownloadBroadcastInfo info)
	{
		if(info == null){
			return null;
		}
		else {
			// A finished track whose id is not among the page items yields null, so loop playback
			// stops.
			int next_index = getIndex(info.getBroadCastId(), mContents);
			if(next_index == -1){
				return null;
			}
			else {
				// 边界循环
				next_index = (++next_index) % mContents.size();
				// The index wraps around: with 3 items and the finished track at index 2, (2 + 1)
				// % 3 gives 0, so playback returns to the first item.
				String id = mContents.get(next_index).getId();
				DownloadBroadcastInfo result = null;
				try {
					// The next item counts only if it has a download record for the current user;
					// otherwise the result stays null.
					result = db.queryById(id, UserUtils.getUserId());
				}
				catch (DbException e) {
					e.printStackTrace();
				}
				return result;
			}
		}
	}

	private int getIndex(String id, List<ContentItem> contents)
	{
		if(id == null || contents == null || contents.isEmpty()){
			return -1;
		}
		for(ContentItem item : contents){
			if(id.equals(item.getId())){
				// indexOf returns the first element equal to the matched item.
				return contents.indexOf(item);
			}
		}
		return -1;
	}

	/** 播放停止，进度归零 */
	private void stopPlay()
	{
		// The label resets to zero and the seek bar resets too unless it is being dragged.
		setProgress(0);
		// Only the UI is reset here; the presenter is not told to stop.
		sePlayBtnChecked(false);
	}

	/** 播放进度回调 设置播放条进度与时间 */
	public void onEventMainThread(PlayingEvent event)
	{
		// The duration sets the seek bar max before the progress is applied, so the position falls
		// inside the new range.
		setMusicDuration(event.duration);
		setProgress(event.progress);
		// Re-checking the play button on each tick keeps it in step when playback is changed from
		// outside this screen.
		refreshPlayBtn();
	}

	/** 设置最大时间 */
	private void setMusicDuration(int musicDuration)
	{
		query.id(R.id.b01_control_duration).text(StringUtil.formatTime(musicDuration));
		// The max and the labels use the presenter's time units; StringUtil formats them for
		// display.
		mSeekBar.setMax(musicDuration);
	}

	/** 设置当前播放进度 */
	private void setProgress(int currentPosition)
	{
		query.id(R.id.b01_control_currentposition).text(StringUtil.formatTime(currentPosition));
		// While the user drags, only the time label moves, so the thumb does not jump back under
		// their finger.
		if(!isSeekBarDrag){
			mSeekBar.setProgress(currentPosition);
		}
	}
	
	/** umeng分享回调 */
	private UMShareListener listener = new UMShareListener() {

		// Every share outcome is ignored; the callback is set only to satisfy ShareAction.
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A successful login for a purchase shows the page's content; any other request or result
		// code closes the screen.
		if(requestCode == Constants.ACTIVITY_CODE_NEED_LOGIN_REQUEST && resultCode == Constants.ACTIVITY_CODE_NEED_LOGIN_RESULT_SUCCESS){
			// 如果回调是属于购买操作的回调
			getCurrentPageFragment().showContent();
		}
		else {
			finish();
		}
	}

	public void onEventMainThread(PayCompleteEvent event)
	{
		// A finished payment closes the screen.
		getActivity().finish();
	}

	/**
	 * 详情加载完毕
	 */
	public void onEventMainThread(LoadDetailCompletEvent event)
	{
		// Once the page's detail has loaded, the UI reflects it and the controls disabled on page
		// change are turned back on.
		refreshUI();
		enableControlBtn(true);
	}


	@Override
	public void addBookMark()
	{
		showLoadingDialog();
		// Bookmarks the current page's broadcast; on a normal success AddBookMarkEvent is posted
		// and a toast shown.
		Request.getBookmarksaddbookmark(getCurrentPageFragment().getBroadcastId(), new Post.Listener() {

			public void onResult(boolean isSuccess, NetData result)
			{
				dismissLoadingDialog();
				if(isSuccess && result.isNormalSuccess()){
					EventBus.getDefault().post(new AddBookMarkEvent());
					com.valrorio.app.util.T.showStringShort(B01_ContentFragment.this.getActivity(), StringUtil.getResString(R.string.string_toast_addbookmark_success));
				}
				else if(isSuccess){
					LoginUtils.CheckLogin(getUsualFragment(), new CheckLoginSuccessCallBack() {

						@Override
						public void callBack()
						{
							addBookMark();
						}
					});
				}
			}
		});
	}
	
	/** 在子线程中 */
	private void downFile(final B01_ContentPagerFragment fra, final String broadcastId, String url, final String savepath)
	{

		// downFile is called on the worker thread started in down(), so UI-facing work in onOver
		// is posted through handler.
		NetHelper.downLoadToFile(url, savepath, new DownLoadListener() {

			public void update(int loaded, int allCount)
			{
				// Multiplying by 100.0f avoids integer truncation; for example, 512 of 2048 bytes
				// gives 25. If allCount is 0, the float result is NaN (cast to 0) or Infinity
				// (cast to Integer.MAX_VALUE).
				final int progress = (int) ((loaded * 100.0f) / allCount);
				if(null != mDownloadProgress){
					mDownloadProgress.setProgress(progress);
				}
			}

			public void onStart()
			{
				L.i("start", "下载开始");
			}

			public void onOver(boolean isSuccess)
			{
				// On success the record is saved before DownloadCompletedEvent is posted, so the
				// event handler's queries find the new file.
				if(isSuccess){
					L.i("over", "下载成功");
					fra.setDownLoading(false);
					saveDownloadInfo(broadcastId, savepath);
					EventBus.getDefault().post(new DownloadCompletedEvent());
				}
				else {
					L.i("over", "下载失败");
					fra.setDownLoading(false);
				}
				// Both outcomes clear the downloading flag and then refresh the download button
				// through handler.
				handler.post(new Runnable() {

					public void run()
					{
						refreshDownloadBtn();
					}
				});
			}
		});
	}


	/**
	 * Created during field initialisation with the default constructor, so it is bound to the
	 * looper of the thread that constructs the fragment.
	 */
	private Handler handler = new Handler();

	/**
	 * 下载完成保存下载文件信息
	 */
	private void saveDownloadInfo(String broadcastId, String saveFilePath)
	{
		// The record ties the broadcast id to the saved path, the download time and the current
		// user, which is how getDownloadBroadcastInfo and the loop lookup find it later.
		DownloadBroadcastInfo info = new DownloadBroadcastInfo();
		info.setBroadCastId(broadcastId);
		info.setSaveFilePath(saveFilePath);
		info.setDownloadTime(System.currentTimeMillis());
		info.setUserAccount(UserUtils.getUserId());

		try {
			db.saveDownloadBroadcastInfo(info);
		}
		catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 获取当前页面的Fragment */
	private B01_ContentPagerFragment getCurrentPageFragment()
	{
		// Every page-specific action resolves through here; the pager index is also the index into
		// mFragments and mContents.
		int index = mPager.getCurrentItem();
		return mAdapter.getItem(index);
	}
}
