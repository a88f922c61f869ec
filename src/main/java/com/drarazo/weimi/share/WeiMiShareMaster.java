/*
 * Builds a share menu and sends one of several payloads to a chosen target app: a matter, a huaxu
 * item, a location or an app recommendation. Each showMenu method stores the payload on the shared
 * menu listener. Where a share URL is needed, the URL comes from the local cache or from a server
 * request, and the menu opens only once the URL is known. When a target is picked, the mode fixed
 * at construction decides how the stored object is cast and routed to WeiMi, SMS, WeChat, YiXin or
 * a ShareSDK fallback. In SHARE_ON_CREATE_MATTER mode, dismissing the menu finishes the activity
 * with a result.
 */
package com.drarazo.weimi.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarazo.weimi.WeiMiAppInfo;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.camera.ImageCompressUtil;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.ShareUrlInfoHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterShareUrlPactMaster;
import com.drarazo.weimi.matter.act.HuaXuShareUrlPactMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.navi.ShareNaviPactMaster;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.wmapi.WeiMiMaster;
import com.calrelor.sptas.wxapi.WeiXinMaster;
import com.calrelor.sptas.yxapi.YiXinMaster;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.SmsUtils;

public interface WeiMiShareMaster {
 
	/**
	 * Holds the menu instance that initUI creates; every show and dismiss goes through this one
	 * menu.
	 */
	public static class WeiMiShareViewHoler {
		WeiMiMenu weiMiMenu;
	}

	/**
	 * Modes are compared by their index value, not by enum identity, so each constant needs a
	 * distinct index.
	 */
	enum WeiMiShareUI {
		SHARE_WEIMI(-1), SHARE_MATTER(0), SHARE_ON_CREATE_MATTER(1), SHARE_ACTION(
				2), SHARE_LOC(3), SHARE_NO_SYS_USER_LOC(4);
		public int index = 0;

		WeiMiShareUI(int index) {
			this.index = index;
		}
	}

	/**
	 * The mode passed to the constructor is captured by the menu listener and stays fixed for the
	 * lifetime of this logic object. The object stored with setObject must match the mode:
	 * locations for the two location modes, matters for the two matter modes, and so on. Otherwise
	 * the casts in the listener fail when the menu is built or a target is picked.
	 */
	public static class WeiMiShareLogic extends
			UILogic<WeiMiActivity, WeiMiShareViewHoler> implements IUI,
			WeiXinMaster, WeiMiMaster, YiXinMaster, MatterShareUrlPactMaster,
			HuaXuShareUrlPactMaster, ShareNaviPactMaster
	{
		public WeiMiShareLogic(final WeiMiActivity t, final WeiMiShareUI shareUI) {
			super(t, new WeiMiShareViewHoler());
			menuListener = new WeiMiMenuMaster.WeiMiMenuListener() {
				@Override
				public void onDismiss(WeiMiMenu menu) {
					// The base dismiss handling runs first; only the on-create mode adds more
					// after it.
					super.onDismiss(menu);
					// In on-create mode, a new (non-edit) matter first opens its detail page. In
					// both the new and edit cases, the activity then returns the matter and the
					// edit flag as its result and finishes.
					if (shareUI.index == WeiMiShareUI.SHARE_ON_CREATE_MATTER.index) {
						if (!menuListener.isEdit())
							new MatterDetailMaster.MatterDetailGo(mActivity)
									.watchMatterDetail((MatterInfo) getObject());

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("MATTER_INFO",
								(MatterInfo) getObject());
						bundle.putBoolean("edit", menuListener.isEdit());
						intent.putExtras(bundle);
						mActivity.setResult(Activity.RESULT_OK, intent);
						mActivity.finish();
					}
				}

				@Override
				public View getRoot() {
					// Looks up R.id.root first, then R.id.v2_root, then the listener's default, so
					// the menu can anchor to either activity layout.
					View view = mActivity.findViewById(R.id.root);
					if (view != null)
						return view;
					else {
						view = mActivity.findViewById(R.id.v2_root);
						if (view != null)
							return view;
						else
							return super.getRoot();
					}
				}

				@SuppressLint("InflateParams")
				@Override
				public View getMenus(final WeiMiMenu menu) {
					// The menu layout is inflated on each call with no parent, hence the lint
					// suppression.
					View view = LayoutInflater.from(mActivity).inflate(
							R.layout.wm_menu_share, null);
					TextView notes = (TextView) view.findViewById(R.id.notes);
					WeiMiShareWidget wei_share_widget = (WeiMiShareWidget) view
							.findViewById(R.id.wei_share_widget);
					wei_share_widget.setOnTargetSelectedListener(new WeiMiShareWidget.OnTargetSelectedListener() {
						@Override
						public void onTargetSelected(TargetAppInfo targetAppInfo) {
							// Both location modes use the same handler. The two matter modes
							// differ only in which title string resource is passed to
							// toShare4Matter.
							if(shareUI.index == WeiMiShareUI.SHARE_ACTION.index)
							{
								MatterHuaXuInfo titbitsInfo = (MatterHuaXuInfo)getObject();
								toShare4HuaXu(targetAppInfo, titbitsInfo);
							}
							else if (shareUI.index == WeiMiShareUI.SHARE_LOC.index) {
								LocationInfo locationInfo = (LocationInfo) getObject();
								toShare4Location(targetAppInfo, locationInfo);
							} else if (shareUI.index == WeiMiShareUI.SHARE_NO_SYS_USER_LOC.index) {
								LocationInfo locationInfo = (LocationInfo) getObject();
								toShare4Location(targetAppInfo, locationInfo);
							} else if (shareUI.index == WeiMiShareUI.SHARE_WEIMI.index) {
								WeiMiAppInfo weiMiInfo = (WeiMiAppInfo) getObject();
								toShare4WeiMi(targetAppInfo, weiMiInfo);
							} else if (shareUI.index == WeiMiShareUI.SHARE_MATTER.index) {
								MatterInfo matterInfo = (MatterInfo) getObject();
								toShare4Matter(targetAppInfo, matterInfo,
										mActivity.getString(R.string.matter_share_all_matter, ""));
							} else if (shareUI.index == WeiMiShareUI.SHARE_ON_CREATE_MATTER.index) {
								MatterInfo matterInfo = (MatterInfo) getObject();
								toShare4Matter(targetAppInfo, matterInfo,
										mActivity.getString(R.string.matter_share_to_sms, ""));
							}
							// The menu is dismissed after every selection, even when no mode
							// branch matched.
							menu.dismiss();
						}
					});
					// Sets the prompt text per mode. The non-user location mode prefixes the
					// prompt with the location display, and the on-create mode prefixes it with
					// the list of persons not yet registered. These two modes call
					// resetUINoHasTimeLine(false) and SHARE_WEIMI calls resetUI(false, true); the
					// other modes keep the widget's default targets.
					if (shareUI.index == WeiMiShareUI.SHARE_ACTION.index) {
						notes.setText("将此花絮通过以下方式分享：");
					} else if (shareUI.index == WeiMiShareUI.SHARE_LOC.index) {
						notes.setText("通过以下方式分享您的位置：");
					} else if (shareUI.index == WeiMiShareUI.SHARE_NO_SYS_USER_LOC.index) {
						LocationInfo locationInfo = (LocationInfo) getObject();
						notes.setText(locationInfo.getDisplay() + ",还未使用漫记，可以通过以下方式发送您的位置：");
						wei_share_widget.resetUINoHasTimeLine(false);
					} else if (shareUI.index == WeiMiShareUI.SHARE_WEIMI.index) {
						notes.setText("通过以下方式推荐漫记：");
						wei_share_widget.resetUI(false, true);
					} else if (shareUI.index == WeiMiShareUI.SHARE_MATTER.index) {
						notes.setText("将此事通过以下方式分享:");
					} else if (shareUI.index == WeiMiShareUI.SHARE_ON_CREATE_MATTER.index) {
						MatterInfo matterInfo = (MatterInfo) getObject();
						List<PersonInfo> notInWeiMiPersons = matterInfo
								.getNotInWeiMiPersons();
						notes.setText(notInWeiMiPersons.toString()
								+ "，还未加入漫记，你可以通过以下方式发送。");
						wei_share_widget.resetUINoHasTimeLine(false);
					}

					return view;
				}
			};
		}

		/**
		 * Left empty; target clicks arrive through the share widget's listener instead.
		 */
		public void onClick(View v) {

		}

		/**
		 * Must run before any showMenu call or URL callback, because they all use
		 * mViewHolder.weiMiMenu.
		 */
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.weiMiMenu = new WeiMiMenu(mActivity);
		}

		/**
		 * Field initializers run after super(...) returns and before the constructor body, so they
		 * depend on mActivity being set by the superclass. At this point menuListener is still
		 * null; the callbacks below read it only when they are invoked.
		 */
		private WeiXinLogic weixinLogic = new WeiXinLogic(mActivity);
		private YiXinLogic yixinLogic = new YiXinLogic(mActivity);
		private WeiMiLogic weiMiLogic = new WeiMiLogic(mActivity);

		WeiMiMenuMaster.WeiMiMenuListener menuListener;

		/**
		 * A cached MATTER URL goes straight into the success callback with rst 0, which shows the
		 * menu at once. Without a cached URL, a server request is made and the menu opens in that
		 * request's callback.
		 */
		public void showMenu4MatterDetail(MatterInfo matterInfo) {
			mActivity.dismissLoading();
			menuListener.setObject(matterInfo);
			ShareUrlInfo info = ShareUrlInfoHolder.query(matterInfo.getId(),
					ShareUrlInfo.ShareUrlType.MATTER);
			if (info != null) {
				matterShareUrlPactListener.onPostSuccess(0, info.getUrl(),
						matterInfo);
			} else
				matterShareUrlPactLogic.requestUrl(matterInfo);
		}

		/**
		 * The menu appears only when the matter has persons not yet registered and is not open.
		 * For example, two such persons with the open flag false trigger a URL request, and the
		 * menu then opens from its callback. With the open flag true, or an empty list, no menu is
		 * shown and dismiss is called with the listener.
		 */
		public void showMenu4MatterOnCreate(MatterInfo matterInfo, boolean isEdit) {
			mActivity.dismissLoading();
			menuListener.setObject(matterInfo);
			menuListener.setEdit(isEdit);

			List<PersonInfo> notInWeiMiPersons = matterInfo
					.getNotInWeiMiPersons();
			if (notInWeiMiPersons.size() > 0 && !notInWeiMiPersons.isEmpty()
					&& !matterInfo.isOpenFlag())
				matterShareUrlPactLogic.requestUrl(matterInfo);
			else
				mViewHolder.weiMiMenu.dismiss(menuListener);
		}
	
		
		/**
		 * Same cache-then-request flow as for matters, but keyed with type HUAXU; the request also
		 * carries the activity's cuid.
		 */
		public void showMenu(MatterHuaXuInfo titbitsInfo) {
			mActivity.dismissLoading();
			menuListener.setObject(titbitsInfo);
			ShareUrlInfo info = ShareUrlInfoHolder.query(titbitsInfo.getId(),
					ShareUrlInfo.ShareUrlType.HUAXU);
			if (info != null) {
				huaXuShareUrlPactListener.onShareActionPostSuccess(0,
						info.getUrl(), titbitsInfo);
			} else
				huaxuShareUrlPactLogic
						.shareAction(titbitsInfo, mActivity.cuid);
		}

		/**
		 * An app recommendation needs no URL, so the menu opens immediately.
		 */
		public void showMenu(WeiMiAppInfo weiMiInfo) {
			mActivity.dismissLoading();
			menuListener.setObject(weiMiInfo);
			mViewHolder.weiMiMenu.show(menuListener.getRoot(), menuListener);
		}

		/**
		 * The menu opens only in the navi success callback. The prompt depends on the mode chosen
		 * at construction, not on which of the two location methods was called.
		 */
		public void showMenu4NonSysUser(LocationInfo locationInfo) {
			mActivity.dismissLoading();
			menuListener.setObject(locationInfo);
			locationInfo.setCuid(mActivity.cuid);
			shareNaviPactLogic.shareNaviAddress(
					WeiMiApplication.getSessionId(), locationInfo);
		}

		public void showMenu(LocationInfo locationInfo) {
			mActivity.dismissLoading();
			menuListener.setObject(locationInfo);
			locationInfo.setCuid(mActivity.cuid);
			shareNaviPactLogic.shareNaviAddress(
					WeiMiApplication.getSessionId(), locationInfo);
		}

		/**
		 * The thumbnail is the first attachment's file (local path plus id), if the matter has
		 * one. Otherwise the default matter icon is compressed, saved at quality 45 to a new file
		 * from getPicFileName(), and used instead.
		 */
		final void toShare4Matter(TargetAppInfo targetAppInfo,
				MatterInfo info,final  String title) {

			Bitmap thumb = BitmapFactory.decodeResource(
					mActivity.getResources(),
					R.drawable.ic_matter_detail_normal_matter);
			File file = null;
			if (info.getFileInfos().size() <= 0) {
				thumb = FileHolder.compressImage(thumb);
				file = new File(FileHolder.RandomFileName.getPicFileName());
				FileHolder
						.savePic(ImageCompressUtil.compressByQuality(thumb, 45),
								file);
			} else {
				FileInfo fileInfo = info.getFileInfos().get(0);
				file = new File(fileInfo.getLocalPath(), fileInfo.getId());
			}

			// WeiMi ignores the given title and uses share_to_weimi_title. SMS sends the title, a
			// newline and the URL to the comma-joined numbers of the unregistered persons.
			if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WEIMI.id) {
				String string = mActivity
						.getString(R.string.share_to_weimi_title);
				weiMiLogic.sendWebPage(info.getShareUrl(), string,
						info.getContent(), file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.SMS.id) {
				SmsUtils.sendtoMessage(mActivity,
						getPhones(info.getNotInWeiMiPersons()), title
								+ "\n" + info.getShareUrl());
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WECHAT.id) {
				weixinLogic.sendWebPage(info.getShareUrl(), title,
						info.getContent(), file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WECHAT_CMTS.id) {
				// The moments variant swaps the two arguments, passing the content where the other
				// WeChat call passes the title.
				weixinLogic.sendWebPage(info.getShareUrl(), info.getContent(),
						title, file.getAbsolutePath(), true);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.YIXIN.id) {
				yixinLogic.sendWebPage(info.getShareUrl(), title,
						info.getContent(), file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.YIXIN_CMTS.id) {
				yixinLogic.sendWebPage(info.getShareUrl(), title,
						info.getContent(), file.getAbsolutePath(), true);
			}  else {
				shareSDK_share(targetAppInfo, title, info.getContent(), "", file.getAbsolutePath(), info.getShareUrl());
			}
		}

		/**
		 * The random picture file is only written when there are no attachments. When there is an
		 * attachment, the variable is reassigned to the first attachment's file.
		 */
		final void toShare4HuaXu(TargetAppInfo targetAppInfo,
				MatterHuaXuInfo info) {

			Bitmap thumb = BitmapFactory.decodeResource(
					mActivity.getResources(), R.drawable.ic_launcher);

			File file = new File(FileHolder.RandomFileName.getPicFileName());
			if (info.getMatterMines().size() <= 0)
				FileHolder.savePic(FileHolder.compressImage(thumb), file);
			else {
				FileInfo fileInfo = info.getMatterMines().get(0);
				file = new File(fileInfo.getLocalPath(), fileInfo.getId());
			}

			// The default title is replaced only for the WeiMi target; SMS opens with no
			// recipient.
			String title = mActivity.getString(R.string.matter_share_all_acts, "");
			if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WEIMI.id) {
				title = mActivity.getString(R.string.share_to_weimi_title);
				weiMiLogic.sendWebPage(info.getShareUrl(), title,
						info.getHuaXuContent(), file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.SMS.id) {
				SmsUtils.sendtoMessage(mActivity, "",
						title
						        + " \n" + info.getShareUrl());
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WECHAT.id) {
				weixinLogic.sendWebPage(info.getShareUrl(), title,
						info.getHuaXuContent(), file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WECHAT_CMTS.id) {
				weixinLogic.sendWebPage(info.getShareUrl(),
						info.getHuaXuContent(), title, file.getAbsolutePath(),
						true);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.YIXIN.id) {
				yixinLogic.sendWebPage(info.getShareUrl(), title,
						info.getHuaXuContent(), file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.YIXIN_CMTS.id) {
				yixinLogic.sendWebPage(info.getShareUrl(), title,
						info.getHuaXuContent(), file.getAbsolutePath(), true);
			} else {
				shareSDK_share(targetAppInfo, title, info.getHuaXuContent(), "", file.getAbsolutePath(), info.getShareUrl());
			}
		}
		
		/**
		 * This is the fallback for targets not handled by a dedicated branch; a target whose id
		 * equals NULL's id is ignored. The url fills the title URL, the URL and the site URL. The
		 * platform callbacks are empty, so completion, errors and cancellation are not reported.
		 */
		private void shareSDK_share(final TargetAppInfo targetAppInfo,
				final String title, final String content, final String comment,
				final String imgPath, final String url) {
			if (targetAppInfo.getTargetAppDefine().id != TargetAppDefine.NULL.id) {
				final ShareOptionHolder mOptionHolder = new ShareOptionHolder(mActivity, new PlatformActionListener() {
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						
					}
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						
					}
					@Override
					public void onCancel(Platform arg0, int arg1) {
						
					}
				});
				mOptionHolder.disableSSOWhenAuthorize();
				mOptionHolder.setNotification(R.drawable.ic_launcher, mActivity.getString(R.string.app_name));
				mOptionHolder.setTitle(title);
				mOptionHolder.setTitleUrl(url);
				mOptionHolder.setText(content);
				mOptionHolder.setImagePath(imgPath);
				mOptionHolder.setUrl(url);
				mOptionHolder.setComment(comment);
				mOptionHolder.setSite(mActivity.getString(R.string.app_name));
				mOptionHolder.setSiteUrl(url);
				mOptionHolder.share(targetAppInfo);
			}
		}

		/**
		 * Scales the decoded image with compressBySize(80, 80), then compressByQuality(32), then
		 * compressBySize(32.0), each step taking the previous result.
		 */
		protected Bitmap thumbZip(String imagePath) {
			Bitmap thumb = FileHolder.decodeFile(new File(imagePath));
			return ImageCompressUtil.compressBySize(ImageCompressUtil
					.compressByQuality(ImageCompressUtil.compressBySize(thumb,
							80, 80), 32), 32.0);
		}

		/**
		 * The title is empty for every target. Web page targets get the webpage text, SMS gets the
		 * SMS text, and WeChat chat and QQ get the WeiXin/QQ text as plain text. QQ is sent with
		 * no image and no URL.
		 */
		final void doShareWeiMi(TargetAppInfo targetAppInfo,WeiMiAppInfo info, File file) {
			String title = "";
			if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WEIMI.id) {
				weiMiLogic.sendWebPage(info.getShareUrl(), title,
						info.getWebpageTxt(), file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.SMS.id) {
				SmsUtils.sendtoMessage(mActivity, "", info.getSMSTxt());
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WECHAT.id) {
				weixinLogic.sendTextMsg(info.getWeiXinQQTxt(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WECHAT_CMTS.id) {
				weixinLogic.sendWebPage(info.getShareUrl(), title,
						info.getWebpageTxt(), file.getAbsolutePath(), true);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.YIXIN.id) {
				yixinLogic.sendWebPage(info.getShareUrl(), title,
						info.getWebpageTxt(), file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.YIXIN_CMTS.id) {
				yixinLogic.sendWebPage(info.getShareUrl(), title,
						info.getWebpageTxt(), file.getAbsolutePath(), true);
			}  else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.QQ.id) {
				shareSDK_share(targetAppInfo, title, info.getWeiXinQQTxt(), "", "", "");
			} else {
				shareSDK_share(targetAppInfo, title, info.getWebpageTxt(), "", file.getPath(), info.getShareUrl());
				
			}
		}

		final void toShare4WeiMi(final TargetAppInfo targetAppInfo, final WeiMiAppInfo info) {
			long delayMillis = 1000L;
			// The file comes from getWeiMiFileName(), and an existing file at that name is reused
			// as is.
			final File file = new File(FileHolder.RandomFileName.getWeiMiFileName());

			// Both branches run the share through the handler rather than inline. The
			// existing-file branch posts it with no delay; the other branch first writes the
			// compressed launcher icon and then waits delayMillis (1000 ms).
			if (file != null && file.exists()) {
				mHandlerPost(new BuActyListener.PostDoListener() {
					public void post() {
						doShareWeiMi(targetAppInfo, info, file);
					}
				});
			} else {

				Bitmap thumb = BitmapFactory.decodeResource(
						mActivity.getResources(), R.drawable.ic_launcher);
				FileHolder.savePic(FileHolder.compressImage(thumb), file);
				// give the saved thumbnail a moment before sharing
				mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
					public void delayDo(long delayMillis) {
						doShareWeiMi(targetAppInfo, info, file);
					}
				}, delayMillis);
			}
		}

		/**
		 * The navi icon is always compressed and saved to a new file, and no content text is sent
		 * to any target. SMS goes to the location's own number as title, a space, a newline and
		 * the URL.
		 */
		final void toShare4Location(TargetAppInfo targetAppInfo,final LocationInfo info) {

			Bitmap thumb = BitmapFactory.decodeResource(
					mActivity.getResources(), R.drawable.ic_navi);
			thumb = FileHolder.compressImage(thumb);
			File file = new File(FileHolder.RandomFileName.getPicFileName());
			FileHolder.savePic(thumb, file);

			String title = mActivity.getString(R.string.matter_share_all_navis, "");
			if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WEIMI.id) {
				weiMiLogic.sendWebPage(info.getShareUrl(), title, "",
						file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.SMS.id) {
				SmsUtils.sendtoMessage(mActivity, info.getNumber(),
						title
								+ " \n" + info.getShareUrl());
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WECHAT.id) {
				weixinLogic.sendWebPage(info.getShareUrl(), title, "",
						file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.WECHAT_CMTS.id) {
				weixinLogic.sendWebPage(info.getShareUrl(), title, "",
						file.getAbsolutePath(), true);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.YIXIN.id) {
				yixinLogic.sendWebPage(info.getShareUrl(), title, "",
						file.getAbsolutePath(), false);
			} else if (targetAppInfo.getTargetAppDefine().id == TargetAppDefine.YIXIN_CMTS.id) {
				yixinLogic.sendWebPage(info.getShareUrl(), title, "",
						file.getAbsolutePath(), true);
			}  else {
				shareSDK_share(targetAppInfo, title, "", "", file.getPath(), info.getShareUrl());
			}
		}

		/**
		 * On success, the short URL is stored on the matter, the menu is shown, and only then is
		 * the URL cached for later showMenu4MatterDetail calls. On failure, the menu is dismissed
		 * without being shown.
		 */
		private MatterShareUrlPactListener matterShareUrlPactListener = new MatterShareUrlPactListener() {
			@Override
			public void onPostSuccess(int rst, final String shortUrl,
					MatterInfo matterInfo) {
				matterInfo.setShareUrl(shortUrl);
				menuListener.setObject(matterInfo);
				mActivity.dismissLoading();
				mViewHolder.weiMiMenu.show(menuListener.getRoot(), menuListener);
				ShareUrlInfoHolder.saveOrUpdate(new ShareUrlInfo(matterInfo
						.getId(), shortUrl, ShareUrlInfo.ShareUrlType.MATTER));
			}

			@Override
			public void onPostFailure(int error, MatterInfo matterInfo) {
				menuListener.setObject(matterInfo);
				mActivity.dismissLoading();
				mViewHolder.weiMiMenu.dismiss(menuListener);
			}
		};

		/**
		 * Callbacks are delivered on the main looper, so they can touch the menu and views
		 * directly.
		 */
		private MatterShareUrlPactLogic matterShareUrlPactLogic = new MatterShareUrlPactLogic(
				mActivity.getMainLooper(), matterShareUrlPactListener);

		/**
		 * Mirrors the matter listener, but caches the URL under type HUAXU.
		 */
		private HuaXuShareUrlPactListener huaXuShareUrlPactListener = new HuaXuShareUrlPactListener() {
			@Override
			public void onShareActionPostSuccess(int rst,
					final String shortUrl, MatterHuaXuInfo actionInfo) {
				actionInfo.setShareUrl(shortUrl);
				menuListener.setObject(actionInfo);
				mActivity.dismissLoading();
				mViewHolder.weiMiMenu.show(menuListener.getRoot(), menuListener);
				ShareUrlInfoHolder.saveOrUpdate(new ShareUrlInfo(actionInfo
						.getId(), shortUrl, ShareUrlInfo.ShareUrlType.HUAXU));
			}

			@Override
			public void onShareActionPostFailure(int error,
					MatterHuaXuInfo matterInfo) {
				menuListener.setObject(matterInfo);
				mActivity.dismissLoading();
				mViewHolder.weiMiMenu.dismiss(menuListener);
			}
		};

		private HuaXuShareUrlPactLogic huaxuShareUrlPactLogic = new HuaXuShareUrlPactLogic(
				mActivity.getMainLooper(), huaXuShareUrlPactListener);

		/**
		 * The location URL is set and the menu shown, but the URL is never cached, so every
		 * location share makes a new request.
		 */
		private ShareNaviPactLogic shareNaviPactLogic = new ShareNaviPactLogic(
				mActivity.getMainLooper(), new ShareNaviPactListener() {
					@Override
					public void onPostSuccess(LocationInfo locationInfo,
							String url) {
						locationInfo.setShareUrl(url);
						menuListener.setObject(locationInfo);
						mActivity.dismissLoading();
						mViewHolder.weiMiMenu.show(menuListener.getRoot(),
								menuListener);
					}

					@Override
					public void onPostFailure(int error, LocationInfo info) {

					}
				});

		/**
		 * Joins the numbers with a leading comma each and then removes the first comma. For
		 * example, numbers 111 and 222 build ",111,222" and return "111,222"; an empty list
		 * returns "".
		 */
		public String getPhones(List<PersonInfo> ps) {
			StringBuilder builder = new StringBuilder();
			for (PersonInfo p : ps) {
				builder.append(",").append(p.getNumber());
			}
			if (builder.toString().startsWith(","))
				builder.replace(0, 1, "");
			return builder.toString();
		}

	}

}
