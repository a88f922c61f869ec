/*
 * Base activity for the app's screens. It registers itself with the application on create and
 * removes itself on destroy, loads the current user and applies login rules, and wires up the
 * custom action bar, a loading overlay and an optional network-status poll. Subclasses call an
 * initWeiMiBar overload during creation: it fills the user fields, binds the action bar with a
 * back action, and creates the two logic objects that the loading and navigation methods delegate
 * to. A Timer thread posts ticks to a Handler that refreshes the bar's network indicator, and a
 * second Handler clears the double-back exit flag. The most recently constructed activity is also
 * reachable through a static instance.
 */
package com.drarazo.weimi.app;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;

import com.drarazo.weimi.DoRegister;
import com.drarazo.weimi.FeatureGuide;
import com.drarazo.weimi.Login;
import com.drarazo.weimi.RegisterPhone;
import com.drarazo.weimi.Welcome;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.contact.V2ContactAppMaster;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.misc.LogoutHolder;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.drarazo.weimi.setting.AppUpdate;
import com.drarazo.weimi.setting.FetchPwd;
import com.drarazo.weimi.setting.InviteUseApp;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.tmpUser.TempUsedHolder;
import com.drarazo.weimi.web.WeiMiWeb;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.Timer;
import java.util.TimerTask;

import org.bu.android.acty.BuActivity;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;

@SuppressLint("HandlerLeak")
public abstract class WeiMiActivity extends BuActivity implements 
IWeiMiActivity,LoadingMaster, LoadingMaster.LoadingListener,WeiMiActivityMaster,WeiMiActivityListener {
	/**
	 * Set in the constructor, so it refers to the most recently constructed WeiMiActivity, not
	 * necessarily the visible one; nothing here clears it.
	 */
	private static WeiMiActivity instance = null;
	public UserInfo currentUserInfo;
	                            
	private LoadingMaster.LoadingLogic loadingLogic;
	private WeiMiActivityMaster.WeiMiActivityLogic weiMiActivityLogic;
	protected String TAG = WeiMiActivity.class.getSimpleName();
	protected WeiMiActionBar wmActionBar = null;

	/**
	 * Polls only after initNetWorkView schedules it; onDestroy cancels it, after which it cannot
	 * be scheduled again.
	 */
	private Timer netWorkTimer = new Timer();
	public String cuid = "";
	public PersonInfo creator = new PersonInfo();
	private TempUsedHolder tempUserHolder = TempUsedHolder.getInstance(); 
	
	/**
	 * Runs before onCreate, and emoji setup uses the application context rather than this
	 * activity.
	 */
	public WeiMiActivity() {
		instance = this;
		initEmoji();
	}

	/**
	 * Reads the user from WeiMiApplication on each call, so a call after login or logout picks up
	 * the new user; getCurrentUserInfo must return non-null here because getId is called on it
	 * directly.
	 */
	public void resetUserInfo() { 
		currentUserInfo = WeiMiApplication.getCurrentUserInfo();
		cuid = currentUserInfo.getId(); 
		creator = currentUserInfo.creator();
		
		// A temporary user gets the register dialog on every page except those the holder reports
		// as temp-used pages.
		if (currentUserInfo.isTmpUser()) { //未激活用户 activy-在线使用界面
			if (!tempUserHolder.isTempUsedPage(this)) {
				tempUserHolder.showRegisterDailog(this, true); 
			}  
		} else {//基本用户
			// A regular user with an empty id is forced out only on business pages; on the screens
			// listed in isBussiness an empty id is tolerated.
			if(isBussiness() && StringUtils.isEmpty(cuid)){
				LogoutHolder.logout4Force(); 
			}
		}
	}
	
	/**
	 * True for every activity outside the listed welcome, guide, registration, login, password,
	 * invite, web and update screens; a new screen of that kind must be added here, or an empty id
	 * on it triggers a forced logout.
	 */
	private boolean isBussiness(){
		boolean returnFlag = (this instanceof Welcome || this instanceof FeatureGuide 
				|| this instanceof RegisterPhone || this instanceof DoRegister 
				|| this instanceof DoRegister || this instanceof Login 
				|| this instanceof FetchPwd|| this instanceof InviteUseApp
				|| this instanceof WeiMiWeb || this instanceof AppUpdate);
		return !returnFlag;
	} 

	@Override
	protected void inOnCreate() {
		WeiMiApplication.getApplication().addActivity(this);
	}

	@Override
	protected void inOnDestroy() {
		WeiMiApplication.getApplication().removeActivity(this);
	}

	public static WeiMiActivity getInstance() {
		return instance;
	}

	public WeiMiActionBar getWmActionBar() {
		return wmActionBar;
	}

	public void initWeiMiBar(Bundle savedInstanceState, int layout_id,boolean listener) {
		// Android rejects window features requested after content is added, so this must come
		// before setContentView; this overload also performs super.onCreate itself.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(layout_id);
		initWeiMiBar(savedInstanceState,listener);
	}
	
	/**
	 * The user fields are set before any UI wiring, and the two logic objects are created last;
	 * showLoading, dismissLoading and every delegating method fail on a null reference if called
	 * before this.
	 */
	public void initWeiMiBar(Bundle savedInstanceState,boolean listener){
		resetUserInfo();
		wmActionBar = (WeiMiActionBar) findViewById(R.id.actionbar);
		// With listener true the network poll starts, and each tick also calls onHandlerPeriod.
		if (listener) {
			initNetWorkView();
		}
		// A layout without a view of id actionbar leaves wmActionBar null, which every bar helper
		// below checks.
		if (wmActionBar != null) {
			initWeiMiBar(wmActionBar);
		}
		weiMiActivityLogic = new WeiMiActivityMaster.WeiMiActivityLogic(this);
		loadingLogic = new LoadingMaster.LoadingLogic(this);
		loadingLogic.initUI(savedInstanceState);
	}
	
	private void initEmoji(){
		EmojiConversionHolder.getInstace().initEmojiEntry(WeiMiApplication.getApplication());
	} 

	public void initWeiMiBar(Bundle savedInstanceState, int layout_id) {
		initWeiMiBar(savedInstanceState, layout_id, false);
	}
 
	/**
	 * The first tick comes after 2000 ms and then every 7000 ms on the Timer's background thread;
	 * the task only posts a message, so the view changes run on the handler's thread.
	 */
	private void initNetWorkView() {
		netWorkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(NET_WORK_ERROR);
			}
		}, 2 * 1000, 7 * 1000);
	}

	/**
	 * What-code that the timer posts; the handler ignores every other code.
	 */
	private final int NET_WORK_ERROR = 2449;

	/**
	 * Created during construction, so it runs messages on the thread that built the activity; it
	 * sets the bar's network indicator from the current connectivity state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_WORK_ERROR:
				switch (msg.what) {
				case NET_WORK_ERROR:
					if (wmActionBar != null) {
						if (SystemStatusHelper.isNetworkAvailable()) {
							wmActionBar.hasNetwork();
						} else {
							wmActionBar.noNetwork();
						}
					}
					// Runs on every tick, even when the layout has no action bar.
					onHandlerPeriod();
					break;
				}
				break;
			}
		}
	};

	/**
	 * Subclass hook for periodic work, called every 7 seconds on the handler thread once
	 * initWeiMiBar ran with listener true; empty by default.
	 */
	protected void onHandlerPeriod() {

	}

	protected void hindErrorBar() {
		if (wmActionBar != null) {
			wmActionBar.hindErrorBar();
		}
	}

	protected void showErrorBar() {
		if (wmActionBar != null) {
			wmActionBar.showErrorBar();
		}
	}

	/**
	 * The loading helpers forward to loadingLogic, which exists only after initWeiMiBar.
	 */
	public void showLoading(String msg) {
		loadingLogic.showLoading(msg);
	}

	public void showLoading(int msgId) {
		loadingLogic.showLoading(msgId);
	}

	public void showError(String msg) {
		loadingLogic.showError(msg);
	}

	public void showError(int msgId) {
		loadingLogic.showError(msgId);
	}

	public void showLoading() {
		loadingLogic.showLoading();
	}

	public void dismissLoading() {
		loadingLogic.dismissLoading();
	}

	public boolean isLoading() {
		return loadingLogic.isLoading();
	}

	public void initWeiMiBar(WeiMiActionBar actionBar) {
		setActionBarHomeAction(actionBar);
	}

	/**
	 * Installs the default back action, whose listener finishes this activity when pressed.
	 */
	public void setActionBarHomeAction(WeiMiActionBar actionBar) {
		setActionBarHomeAction(actionBar, new WeiMiActivityHolder.OnOptionListener());
	}

	public void setActionBarHomeAction(WeiMiActionBar actionBar,
			WeiMiActivityHolder.OnOptionListener backListener) {
		actionBar.setHomeAction(WeiMiActivityHolder.getBackAction(this,
				backListener));
	}

	/**
	 * Adds an action whose icon comes from the listener's getResId, which is the send drawable
	 * unless overridden.
	 */
	public void setOptionAction(WeiMiActionBar actionBar,
			WeiMiActivityHolder.OnOptionListener optionListener) {
		actionBar.addAction(WeiMiActivityHolder.getSendAction(this,
				optionListener));
	}

	@Override
	public String generatePttDir() {
		return FileHolder.DIR_PTT;
	}

	@Override
	public String generatePttName() {
		return FileHolder.RandomFileName.getPttFileName();
	}

	/**
	 * This and the following overrides forward their arguments unchanged to weiMiActivityLogic,
	 * which initWeiMiBar constructs with this activity.
	 */
	@Override
	public void addNewContact(String... number) {
		weiMiActivityLogic.addNewContact(number);
	}

	@Override
	public void redirectToTimeLine4Mutil(String groupId, boolean clearTop,boolean tip) {
		weiMiActivityLogic.redirectToTimeLine4Mutil(groupId, clearTop, tip);
	}
	
	@Override
	public void redirectToDail(String address) {
		weiMiActivityLogic.redirectToDail(address);
	}

	@Override
	public void redirectToPicView(FileInfo nextFileInfo) {
		weiMiActivityLogic.redirectToPicView(nextFileInfo);
	}

	@Override
	public void redirectToPicView4Head(String httpUrl, String localPath) {
		weiMiActivityLogic.redirectToPicView4Head(httpUrl, localPath);
	}

	@Override
	public void sendMsgData(String targetNumber, Object data, Msg_Type msgType) {
		weiMiActivityLogic.sendMsgData(targetNumber, data, msgType);
	}

	@Override
	public void sendMsgData4Text(String frid, Object data,TimeLineInfo timeLineInfo) {
		weiMiActivityLogic.sendMsgData4Text(frid, data, timeLineInfo);
	}

	@Override
	public void sendMsgData4Text4Mutil(String frid, Object data,TimeLineInfo timeLineInfo) {
		weiMiActivityLogic.sendMsgData4Text4Mutil(frid, data, timeLineInfo);

	}

	@Override
	public void toWatchMatter(int postion, String timelineId, String objId,String json, String uid, String name, boolean isSend) {
		weiMiActivityLogic.toWatchMatter(postion, timelineId, objId, json, uid,name, isSend);
	}
	@Override
	public void redirectSendMatter4Mutil(String groupid, String matterContent,boolean openFlag) {
		weiMiActivityLogic.redirectSendMatter4Mutil(groupid, matterContent, openFlag);
	}
			
	@Override
	public void redirectSendMatter(String uid, String matterContent,boolean openFlag) {
		weiMiActivityLogic.redirectSendMatter(uid, matterContent, openFlag);
	}
	@Override
	public  void redirectSendMatter(final PersonInfo personInfo, String matterContent) {
		weiMiActivityLogic.redirectSendMatter(personInfo, matterContent);
	}
	
	@Override
	public void erroMsg(String... messages) {
		weiMiActivityLogic.erroMsg(messages);
	}
	
	@Override
	public boolean netWorkError(Message msg) {
		return weiMiActivityLogic.netWorkError(msg);
	}
	
	@Override
	public void netWorkError(boolean finish,Handler handler) {
		weiMiActivityLogic.netWorkError(finish,handler);
	}

	@Override
	public void redirectToTimeLine(FriendsInfo friendsInfo, PersonManager.IPerson.DataType type) {
		weiMiActivityLogic.redirectToTimeLine(friendsInfo, type);
	}

	@Override
	public void redirectContactDetail(ContactInfo contactInfo, V2ContactAppMaster.CdRedirect redirect,
			Bundle ...bundles) {
		weiMiActivityLogic.redirectContactDetail(contactInfo, redirect,bundles);
	}

	@Override
	public void toContact4FixedPhone(ContactInfo contactInfo) {
		weiMiActivityLogic.toContact4FixedPhone(contactInfo);
	}

	@Override
	public void toContact4Recommend(ContactInfo contactInfo) {
		weiMiActivityLogic.toContact4Recommend(contactInfo);
	}

	/**
	 * The wmBar methods act on the action bar only when the layout has one, and otherwise do
	 * nothing.
	 */
	@Override
	public void wmBarLoading() {
		if(wmActionBar!=null){
			wmActionBar.showLoading();
		}
	}
 

	@Override
	public void wmBarDisloading() {
		if(wmActionBar!=null){
			wmActionBar.dismissLoading();
		}
	}

	@Override
	public void wmBarTitle(CharSequence title) {
		if(wmActionBar!=null){
			wmActionBar.setTitle(title);
		}
	}
	
	/**
	 * Both overloads build a fresh Message and send it to the given handler, which must not be
	 * null; the second also attaches data as the message bundle.
	 */
	public void sendMessage(int what,Handler handler){
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
	public void sendMessage(int what,Handler handler,Bundle data){
		Message msg = new Message();
		msg.what = what;
		msg.setData(data);
		handler.sendMessage(msg);
	}
	/**
	 * Subclasses override this to supply the option menu view; openOption calls it only when it
	 * first builds the popup.
	 */
	public View initRightMenuView(){
		return null;
	}
	private PopupWindow optionPop;

	/** Shows the option menu below the action bar. */
	public void openOption(){
		if (optionPop == null) {
			// Focusable popup sized to its content; it is built once and reused, so later output
			// from initRightMenuView is not picked up.
			optionPop = new PopupWindow(initRightMenuView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			optionPop.setBackgroundDrawable(new ColorDrawable(0));
		}
		// Anchored below wmActionBar, so the layout needs an action bar.
		optionPop.showAsDropDown(wmActionBar);
	}

	public void closeOption(){
		if (optionPop != null) {
			optionPop.dismiss();
		}
	}

	/**
	 * Walks the view tree depth first, clearing each background drawable's callback so it no
	 * longer refers back to its view, then empties each group after its children are processed.
	 */
	protected void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
    
	 
	
	 public static interface OnKeyDownListener{  
		public abstract void  onback();  
	 } 
  
	 /**
	  * Subclasses can route onKeyDown here; with the default listener, back goes through the
	  * double-press check in exit.
	  */
	 public boolean onKeyDownListener(int keyCode, KeyEvent event){
		 return onKeyDownListener(keyCode, event, new OnKeyDownListener(){ 
			
			@Override
			public void onback() { 
				exit();
			}
		 });
	 }
	 
	 
	 
	 /**
	  * Back runs the listener and returns false without reaching super.onKeyDown, so the
	  * activity's own back handling is skipped; every other key keeps its normal behaviour.
	  */
	 public boolean onKeyDownListener(int keyCode, KeyEvent event,OnKeyDownListener keyDownListener){
		 boolean flag = true;
	     if (keyCode == KeyEvent.KEYCODE_BACK){ //点击返回键
	    	 flag = false;
	    	 keyDownListener.onback();
	     }else{
	    	 flag = super.onKeyDown(keyCode, event);
	      }
		 return flag;
	 }
  
	 
	 protected boolean isExit = false;
	 /**
	  * Example: a press at 0 s sets isExit and schedules the reset for 2 s; a second press at 1.5
	  * s finds isExit true and logs out, while a press at 2.5 s finds it reset and starts the
	  * cycle again.
	  */
	 protected void exit(){
		 if(!isExit) {
		       isExit = true;
		       WeiMiToast.show("再按一次退出程序", new Integer[]{});
		       mHandler.sendEmptyMessageDelayed(0, 2000);
		  }else{
		        LogoutHolder.logout4BackPresss();	        
		   }
	 }
	
	 
	  // Resets the double-press exit flag after the delay
	  private Handler mHandler = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	            super.handleMessage(msg);
	           isExit = false;
	        };
	 }; 
	 
	
	@Override
	protected void onResume() { 
		super.onResume();
	}

	@Override
	protected void onPause() { 
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the network poll so that no further ticks post to the handler of a destroyed
		// activity.
		if (netWorkTimer != null) {
			netWorkTimer.cancel();
		}
		System.gc();
	}

}
