/*
 * Supports a trial mode for people who have not registered. saveOrUpdateData creates a temporary
 * user and saves it, along with a friend record for that user and one built by
 * FriendsInfo.creator4WeiMi. It links both records as contacts of the user and sets the
 * application session id from the user. isTempUsedPage tells whether an activity belongs to a
 * fixed set of screens, and showRegisterDailog shows a dialog that can send the user to
 * registration and can also finish the calling activity. One instance is shared, created on the
 * first getInstance call.
 */
package com.drarazo.weimi.tmpUser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.drarazo.weimi.DoRegister;
import com.drarazo.weimi.FeatureGuide;
import com.drarazo.weimi.Login;
import com.drarazo.weimi.RegisterPhone;
import com.drarazo.weimi.RegisterPhoneMaster;
import com.drarazo.weimi.Welcome;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.camera.WeiMiCamera;
import com.drarazo.weimi.camera.WeiMiCameraPreference;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.file.browser.WeiMiFileListMain;
import com.drarazo.weimi.file.exploer.WeiMiFileExploer;
import com.drarazo.weimi.file.upload.WeiMiFileUpload;
import com.drarazo.weimi.graffiti.FingerPaint;
import com.drarazo.weimi.image.BrowsePic;
import com.drarazo.weimi.image.BrowsePicWeb;
import com.drarazo.weimi.image.BuImageShower;
import com.drarazo.weimi.image.WeiMiImageBrowser;
import com.drarazo.weimi.image.cropper.WeiMiCropper;
import com.drarazo.weimi.location.SelectLoction;
import com.drarazo.weimi.location.TimeLineLocation;
import com.drarazo.weimi.matter.MatterDetail;
import com.drarazo.weimi.matter.MatterEdit;
import com.drarazo.weimi.matter.MatterMoveList;
import com.drarazo.weimi.matter.MatterSysCstBgList;
import com.drarazo.weimi.matter.account.AccountIndex;
import com.drarazo.weimi.matter.act.HuaXuBrowser;
import com.drarazo.weimi.matter.act.HuaXuCreate;
import com.drarazo.weimi.matter.act.MatterHuaXuNewCmts;
import com.drarazo.weimi.matter.act.stroke.Stroke;
import com.drarazo.weimi.matter.annex.MatterAnnexCreate;
import com.drarazo.weimi.navi.AMapRouteResult;
import com.drarazo.weimi.navi.rt.AMapRealTimeNavi;
import com.drarazo.weimi.photo.SelectDirGrid;
import com.drarazo.weimi.photo.SelectDirRoot;
import com.drarazo.weimi.photo.WatchPager;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.setting.AppUpdate;
import com.drarazo.weimi.setting.DataCache;
import com.drarazo.weimi.setting.FeedBack;
import com.drarazo.weimi.setting.FetchPwd;
import com.drarazo.weimi.setting.InviteUseApp;
import com.drarazo.weimi.setting.V2SettingWeiMi;
import com.drarazo.weimi.timeline.V2TimeLine4Sms;
import com.drarazo.weimi.weather.WeiMiWeather;
import com.drarazo.weimi.web.WeiMiWeb;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.alarm.AlarmAlert;

public class TempUsedHolder {

	/**
	 * Stays null until getInstance is first called; the private constructor leaves getInstance as
	 * the only way to obtain an instance.
	 */
	private static TempUsedHolder instance = null;

	private TempUsedHolder() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TempUsedHolder getInstance() {
		if (null == instance) {
			instance = new TempUsedHolder();
		}
		return instance;
	}

	/**
	 * Every later step reads from the userInfo created on the first line. The two friend records
	 * are built from it or beside it, the session id comes from its temporary session, and the
	 * contact links use its id, so the user must be created before anything else here.
	 */
	public void saveOrUpdateData() {
		UserInfo userInfo = UserInfo.createATempUser();
		FriendsInfo selfFriendsInfo = new FriendsInfo(userInfo);
		FriendsInfo weimiFriendsInfo = FriendsInfo.creator4WeiMi();
		FriendsInfoHolder.saveOrUpdate(selfFriendsInfo);
		FriendsInfoHolder.saveOrUpdate(weimiFriendsInfo);
		// The application-wide session id is replaced by the temporary user's session here, before
		// the user record is saved.
		WeiMiApplication.setSessionId(userInfo.getTmpSession());
		UserInfoHolder.save(userInfo);
		// Both friend records are linked as contacts under the temporary user's id, the user's own
		// entry first.
		ContactInfoHolder.saveOrUpdate4Friends(selfFriendsInfo,
				userInfo.getId());
		ContactInfoHolder.saveOrUpdate4Friends(weimiFriendsInfo,
				userInfo.getId());
	}

	/**
	 * Returns true when the activity is an instance of any listed class; instanceof also matches
	 * subclasses of those classes. Every call logs the activity's simple class name at error level
	 * before the check.
	 */
	public boolean isTempUsedPage(Activity _this) {
		Log.e("TAG`", _this.getClass().getSimpleName());
		// The checks short-circuit, so the result is true as soon as one class matches; adding a
		// screen to the set means adding one more instanceof term before the closing semicolon.
		boolean notBus = _this instanceof Welcome
				|| _this instanceof FeatureGuide
				|| _this instanceof RegisterPhone
				|| _this instanceof DoRegister
				|| _this instanceof Login
				|| _this instanceof FetchPwd
				|| _this instanceof InviteUseApp
				|| _this instanceof WeiMiWeb
				|| _this instanceof AppUpdate
				|| _this instanceof V2SettingWeiMi
				|| _this instanceof DataCache
				|| _this instanceof FeedBack
				|| _this instanceof MatterEdit
				|| _this instanceof MatterDetail
				|| _this instanceof HuaXuCreate
				|| _this instanceof HuaXuBrowser
				|| _this instanceof MatterHuaXuNewCmts
				|| _this instanceof MatterAnnexCreate
				|| _this instanceof Stroke
				|| _this instanceof MatterSysCstBgList
				|| _this instanceof MatterMoveList
				|| _this instanceof AccountIndex
				|| _this instanceof AlarmAlert
				|| _this instanceof SelectLoction
				|| _this instanceof AMapRouteResult
				|| _this instanceof AMapRealTimeNavi
				|| _this instanceof TimeLineLocation
				|| _this instanceof SelectDirRoot
				|| _this instanceof SelectDirGrid
				|| _this instanceof WatchPager
				|| _this instanceof WeiMiImageBrowser
				|| _this instanceof BrowsePic
				|| _this instanceof BrowsePicWeb
				|| _this instanceof BuImageShower
				|| _this instanceof WeiMiCropper
				|| _this instanceof FingerPaint
				|| _this instanceof WeiMiCamera
				|| _this instanceof WeiMiCameraPreference
				|| _this instanceof WeiMiFileListMain
				|| _this instanceof WeiMiFileExploer
				|| _this instanceof WeiMiFileUpload
				|| _this instanceof V2TimeLine4Sms
				|| _this instanceof WeiMiWeather
				|| _this instanceof WeiMiPlat


		;
		return notBus;
	}

	/**
	 * The dialog tells the user, in Chinese, that the feature needs a registered account and that
	 * registering uploads everything recorded so far to the cloud; the confirm button reads as a
	 * prompt to register. With finish true the calling activity closes after either button; with
	 * false it stays open.
	 */
	public void showRegisterDailog(final WeiMiActivity wmActivity, final boolean finish) {
		Dialog dialog = WeiMiAlertDailog.builder(
				wmActivity,
				"体验漫记",
				"<p>抱歉，本功能只有注册成为正式用户才能使用！<br/><font color='red'>注册后，将同步您目前所记得所有事情至云端。</font></p>",
				new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

					@Override
					public String getConfirmTxt() {
						return "去注册";
					}

					@Override
					public void onCancel(DialogInterface dialog) {
						super.onCancel(dialog);
						if (finish) {
							wmActivity.finish();
						}
					}

					@Override
					public void onConfirm(Context context,
										  DialogInterface dialog) {
						super.onConfirm(context, dialog);
						// Registration is launched from wmActivity first; the activity is finished
						// afterwards, and only when finish is true.
						new RegisterPhoneMaster.RegisterPhoneGo(wmActivity).go();
						if (finish) {
							wmActivity.finish();
						}
					}

				});
		// With cancelable false the back key does not dismiss the dialog, so the user has to use
		// one of its buttons and the finish rule above applies.
		dialog.setCancelable(false);
		dialog.show();
	}

}
