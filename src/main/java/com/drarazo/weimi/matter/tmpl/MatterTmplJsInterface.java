/*
 * Bridges a WebView page and its owning screen in both directions. Methods marked
 * @JavascriptInterface are called from page script and either forward to the MatterTmplJsLogic
 * owner (pickers, navigation, downloads) or turn values into a JavaScript call string. Outbound
 * calls go through responseToFront4WeiMi or responseToFront4HuaXu, which post to the owner's
 * Handler and load a "javascript:" URL that calls a function on the page's WeiMi or HuaXu object.
 * Several select methods keep the page's request JSON in a field so that a later set method can
 * answer with data from it; for example selectImage stores "type" for setImage and selectAddress
 * stores "id" for setAddress. Most string arguments pass through escapeJs before being put in
 * single quotes, while JSON arguments are inserted as they are, and parse failures are logged and
 * answered with responseErrMsg.
 */
package com.drarazo.weimi.matter.tmpl;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.drarazo.weimi.boot.CrashHolder;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.bu.android.widget.time.DateUIType;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The owner and the WebView reach this class as mActivity and mViewHolder, which are declared
 * outside this file and typed by the two UILogic parameters.
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class MatterTmplJsInterface extends
		UILogic<MatterTmplJsMaster.MatterTmplJsLogic, WebView> implements MatterTmplJsDelimit,
		MatterTmplJsMaster {
	
	static final String TAG=MatterTmplJsInterface.class.getName();

	public MatterTmplJsInterface(MatterTmplJsLogic activity, WebView viewHolder) {
		super(activity, viewHolder);
		// The handler is read once, here; every outbound call posts to it, so loadUrl runs on that
		// handler's thread rather than on the thread that invoked the bridge method.
		handler = activity.getHandler();
	}

	@JavascriptInterface
	public void downloadTmpl(final String id) {
		mActivity.downloadTmpl(id);
	}

	@JavascriptInterface
	public void validateBis() { 
		String js = "validateBis()";
		// Takes no input and only asks the page to run its own validateBis function on the WeiMi
		// object.
		responseToFront4WeiMi(js);
	}

	@JavascriptInterface
	public void responseErrMsg(String... msg) { 
		String js = "responseErrMsg('%s')";
		// The catch blocks call this with no arguments, which gives an empty array, so they all
		// send this fixed text instead of a detailed message.
		if(msg==null || msg.length==0){
			responseToFront4WeiMi(String.format(js, "数据格式错误"));
			return;
		}
		
		StringBuilder builder = new StringBuilder();
		for (String m : msg) { 
			builder.append(m+";");
		}
		responseToFront4WeiMi(String.format(js,escapeJs(builder.toString())));
	}

	@JavascriptInterface
	public void initMatterIds(String tmplid, String matid) {
		String js = "initMatterIds('%s','%s')";
		responseToFront4WeiMi(String.format(js, escapeJs(tmplid), escapeJs(matid)));
	}

	@JavascriptInterface
	public void onPageFinished(MatterInfo matterInfo) {
		String js = "onPageFinished(%s)";
		// The result of toShareJson is inserted unquoted as a JavaScript expression, and a null
		// matterInfo throws here because nothing catches it.
		responseToFront4WeiMi(String.format(js, matterInfo.toShareJson()));
	}
	
	
	@JavascriptInterface
	public void initConfig(boolean isEdit, String currentUserJson) { 
		// The two-argument form defaults isWeiMi to true.
		initConfig(isEdit,true,currentUserJson);
	}

	@JavascriptInterface
	public void initConfig(boolean isEdit,boolean isWeiMi, String currentUserJson) {
		// currentUserJson is not escaped and must already be a valid JavaScript expression such as
		// an object literal.
		String js = "initConfig(%s,%s,%s)";
		responseToFront4WeiMi(String.format(js, Boolean.toString(isEdit),
				Boolean.toString(isWeiMi), currentUserJson));
	}

	JSONObject browerImageJson = new JSONObject();

	@JavascriptInterface
	public void browseImage(String jsonStr) {
		try {
			// The field is replaced only after a successful parse, so bad JSON leaves the previous
			// request in place.
			browerImageJson = new JSONObject(jsonStr);
			mActivity.browerImage(browerImageJson.getString("path"));
		} catch (Exception e) {
			WeiMiLog.e("browerImage", jsonStr, e);
			responseErrMsg();
		}
	}

	JSONObject selectImageJson = new JSONObject();

	@JavascriptInterface
	public void selectImage(String jsonStr) {
		try {
			// The request is kept so that setImage can read its "type" after the picker returns,
			// which means selectImage must come before setImage.
			selectImageJson = new JSONObject(jsonStr);
			mActivity.doPickPhotoAction();
		} catch (Exception e) {
			WeiMiLog.e("selectImage", jsonStr, e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void setImage(String path) {
		try {
			// An empty path sends nothing to the page.
			if (!StringUtils.isEmpty(path)) {
				String js = String.format("setImage('%s','file://%s')",
						escapeJs(selectImageJson.getString("type")), escapeJs(path));
				if (path.indexOf("file://") != -1) {
					js = String.format("setImage('%s','%s')",
							escapeJs(selectImageJson.getString("type")), escapeJs(path));
				}

				responseToFront4WeiMi(js);
			}
		} catch (Exception e) {
			WeiMiLog.e("setImage", path, e);
			responseErrMsg();
		}
	}

	JSONObject sendErrorMsgJson = new JSONObject();

	@JavascriptInterface
	public void sendErrorMsg(String jsonStr) {
		try {
			// The request must hold a string "msg"; if it is missing, getString throws and the
			// page gets the generic error.
			sendErrorMsgJson = new JSONObject(jsonStr);
			mActivity.sendErrorMsg(sendErrorMsgJson.getString("msg"));
		} catch (Exception e) {
			WeiMiLog.e("sendErrorMsg", jsonStr, e);
			responseErrMsg();
		}
	}

	JSONObject sendResponseJson = new JSONObject();

	@JavascriptInterface
	public void sendResponse(String jsonStr) {
		try {
			sendResponseJson = new JSONObject(jsonStr);
			// "obj" must be a JSON object, and that object is handed to the owner as it is.
			JSONObject matterJson = sendResponseJson.getJSONObject("obj");
			mActivity.sendResponse(matterJson);
		} catch (Exception e) {
			WeiMiLog.e("sendResponse", jsonStr, e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void selectParticipants(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// "obj" must be an array; if it is missing or of another type, getJSONArray throws and
			// the catch reports the error.
			JSONArray selectParticipantsJson = jsonObject.getJSONArray("obj");
			if (selectParticipantsJson == null) {
				selectParticipantsJson = new JSONArray();
			}
			mActivity.selectParticipants(selectParticipantsJson);
		} catch (Exception e) {
			WeiMiLog.e("selectParticipants", jsonStr, e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void setParticipants(String jsonArray) {
		String js = "setParticipants(%s)";
		// The string is inserted raw, so it must already be JSON array text.
		responseToFront4WeiMi(String.format(js, jsonArray.toString()));
	}

	@JavascriptInterface
	public void browseParticipants(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// The same contract as selectParticipants: "obj" must be an array or the request fails
			// with the generic error.
			JSONArray browseParticipantsJson = jsonObject.getJSONArray("obj");
			if (browseParticipantsJson == null) {
				browseParticipantsJson = new JSONArray();
			}
			mActivity.browseParticipants(browseParticipantsJson);
		} catch (Exception e) {
			WeiMiLog.e("selectParticipants", jsonStr, e);
			responseErrMsg();
		}
	}

	JSONObject browseAddressJson = new JSONObject();

	@Override
	@JavascriptInterface
	public void browseAddress(String jsonStr) {
		try {
			browseAddressJson = new JSONObject(jsonStr);
			double lat = 0;
			double lon = 0;
			if (browseAddressJson != null) {
				// Both "lat" and "lon" are required, and a missing key throws before
				// goBrowseAddress is called.
				lat = browseAddressJson.getDouble("lat");
				lon = browseAddressJson.getDouble("lon");
			}
			mActivity.goBrowseAddress(lat, lon);
		} catch (Exception e) {
			WeiMiLog.e("browseAddress", jsonStr, e);
			responseErrMsg();
		}
	}

	private JSONObject selectAddressJson = new JSONObject();

	@JavascriptInterface
	public void selectAddress(String jsonStr) {
		try {
			// The request is kept because setAddress later reads its "id" to tell the page which
			// field the chosen place belongs to.
			selectAddressJson = new JSONObject(jsonStr);
			LocationInfo info = new LocationInfo();
			if (selectAddressJson != null) {
				// "address", "lat" and "lon" must all be present; any missing key aborts the call
				// with the generic error.
				info.setAddr(selectAddressJson.getString("address"));
				info.setLatitude(selectAddressJson.getDouble("lat"));
				info.setLongitude(selectAddressJson.getDouble("lon"));
			}
			mActivity.goSelectAddress(info);
		} catch (Exception e) {
			WeiMiLog.e("selectAddress", jsonStr, e);
			responseErrMsg();
		}
	}

	// Lets the owner replace the stored request so that the next setAddress takes its "id" from
	// the supplied object.
	public void resetSelectAddressJson(JSONObject json) {
		selectAddressJson = json;
	}

	@JavascriptInterface
	public void setAddress(LocationInfo info) {
		try {
			// Locale.US keeps '.' as the decimal separator, and %f prints six decimals, so
			// latitude 39.9 is written as 39.900000. A missing "id" or null info lands in the
			// catch, which does not log.
			String js = String.format(Locale.US, "setAddress('%s',%f,%f,'%s')",
					escapeJs(selectAddressJson.getString("id")), info.getLatitude(),
					info.getLongitude(), escapeJs(info.getAddr()));
			responseToFront4WeiMi(js);
		} catch (Exception e) {
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void selectDate(String jsonStr) {
		try {
			JSONObject selectDateJson = new JSONObject(jsonStr);
			// Needs "id", "ui", "format" and "time". The format text becomes a SimpleDateFormat in
			// the default locale, so an invalid pattern throws and is reported as a format error.
			mActivity.selectDate(
					selectDateJson.getString("id"),
					DateUIType.valueByUI(selectDateJson.getString("ui")),
					new SimpleDateFormat(selectDateJson.getString("format")),
					selectDateJson.getString("time"));
		} catch (Exception e) {
			WeiMiLog.e("selectDate", jsonStr, e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void setDate(String id, String time) {
		try {
			String js = "setDate('%s','%s')";
			// Both values are escaped and quoted, so the page receives them as plain strings.
			responseToFront4WeiMi(String.format(js, escapeJs(id), escapeJs(time)));
		} catch (Exception e) {
			WeiMiLog.e("TAG", "", e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void selectRemindTime(String val) {
		try {
			mActivity.selectRemindTime(val);
		} catch (Exception e) {
			// Logs only the value, without the exception.
			WeiMiLog.e("selectRemindTime", val);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void setRemindTime(String val) {
		String js = "setRemindTime('%s')";
		responseToFront4WeiMi(String.format(js, escapeJs(val)));
	}

	JSONObject browseConstellationJson = new JSONObject();

	@JavascriptInterface
	public void browseConstellation(String jsonStr) {
		try {
			// Only stores the parsed request; nothing in this class reads the field back.
			browseConstellationJson = new JSONObject(jsonStr);
		} catch (Exception e) {
			WeiMiLog.e("browseConstellation", jsonStr, e);
			responseErrMsg();
		}
	}

	JSONObject selectConstellationJson = new JSONObject();

	@JavascriptInterface
	public void selectConstellation(String jsonStr) {
		try {
			// Like browseConstellation, this only keeps the parsed request in its field.
			selectConstellationJson = new JSONObject(jsonStr);
		} catch (Exception e) {
			WeiMiLog.e("selectConstellation", jsonStr, e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void setConstellation(String jsonStr) {
		try {
			String js = "setConstellation(%s)";
			// jsonStr goes in unquoted and unescaped, so it must be a valid JavaScript expression.
			responseToFront4WeiMi(String.format(js, jsonStr));
		} catch (Exception e) {
			WeiMiLog.e("setConstellation", jsonStr, e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void initActions(boolean create) {
		// The one-argument form defaults isWeiMi to true; unlike initConfig, this call goes to the
		// HuaXu object.
		initActions(true,create);
	}
	
	@JavascriptInterface
	public void initActions(boolean isWeiMi,boolean create) {
		String js = "initActions(%s,%s)";
		responseToFront4HuaXu(String.format(js,Boolean.toString(isWeiMi), Boolean.toString(create)));
	}
	
	// Not annotated, so page script cannot call it; only Java code can.
	public void setTick(boolean isTick) {  
		String js = "setTick(%s)";
		responseToFront4HuaXu(String.format(js,Boolean.toString(isTick)));
	}  
	
	@JavascriptInterface
	public void setActs(String dir,String jsonStr) {
		try {
			String js = "setActs('%s',%s)";
			// dir is escaped and quoted, while jsonStr is inserted raw as the second argument.
			responseToFront4HuaXu(String.format(js, escapeJs(dir),jsonStr));
		} catch (Exception e) {
			WeiMiLog.e("setActs", dir+"--"+jsonStr, e);
			responseErrMsg();
		}
	}
	
	// Also callable only from Java; jsonStr must be a valid JavaScript expression.
	public void replaceAct(String jsonStr) {
		try {
			String js = "replaceAct(%s)";
			responseToFront4HuaXu(String.format(js,jsonStr));
		} catch (Exception e) {
			WeiMiLog.e("replaceAct", jsonStr, e);
			responseErrMsg();
		}
	}
	
	@JavascriptInterface
	public void setActCmtReply(String MATID, String ACTID, String RPLID) {
		try {
			String js = "setActCmtReply('%s','%s','%s')";
			responseToFront4HuaXu(String.format(js, escapeJs(MATID), escapeJs(ACTID), escapeJs(RPLID)));
		} catch (Exception e) {
			WeiMiLog.e("setActCmtReply", MATID+","+ACTID+","+RPLID, e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void setActCmt(String MATID, String ACTID, String jsonStr) {
		try {
			String js = "setActCmt('%s','%s',%s)";
			responseToFront4HuaXu(String.format(js, escapeJs(MATID), escapeJs(ACTID), jsonStr));
		} catch (Exception e) {
			WeiMiLog.e("setActCmt", MATID+"--"+ACTID+"--"+jsonStr, e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void browseImages(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Needs an int "index" and an array "imgs"; the index is forwarded without being
			// checked against the array length.
			int index = jsonObject.getInt("index");
			JSONArray imgs = jsonObject.getJSONArray("imgs");
      		String session = WeiMiApplication.getSessionId();
			// An empty array is treated as bad input, so the call is logged and the generic error
			// is sent instead of opening a viewer.
			if(imgs==null||imgs.length()<=0){
				WeiMiLog.e("browseImages", jsonStr);
				responseErrMsg();
				return;
			}
			
			// Builds one URL per entry in the same order, from each entry's "pid" plus the session
			// id. A non-object entry makes optJSONObject return null, and the resulting exception
			// is caught below.
			String [] urls = new String [imgs.length()];
			for (int id = 0; id < urls.length; id++) {
				urls[id] = UrlHolder.getUrl4MatterGet(imgs.optJSONObject(id).getString("pid"), session);
			}
			mActivity.browseImages(index, urls);
		} catch (Exception e) {
			WeiMiLog.e("browseImages", jsonStr, e);
			responseErrMsg();
		}
	}

	@JavascriptInterface
	public void selectImages(String type, String number) {
		// Both values are forwarded unparsed, so number stays a string here.
		mActivity.toSelectImages(type, number);
	}

	@JavascriptInterface
	public void setImages(String type,String json) {
		try {
			String js = "setImages('%s',%s)";
			// type is escaped and quoted, while json is inserted raw.
			responseToFront4HuaXu(String.format(js, escapeJs(type),json));
		} catch (Exception e) {
			WeiMiLog.e("setImages", type+","+json, e);
			responseErrMsg();
		}
	}
	
	@JavascriptInterface
	public void loadImages() {
		try {
			String js = "loadImages()";
			responseToFront4HuaXu(js);
		} catch (Exception e) {
			WeiMiLog.e("loadImages", "", e);
			responseErrMsg();
		}
	}
	
	@JavascriptInterface
	public void imageLoadErr(String fid) {
		// Forwards the failed file id to the owner and sends nothing back to the page.
		mActivity.imageLoadErr(fid);
	}
	
	@JavascriptInterface
	public void setImage(String fid,String path) {
		try {
			String js = "setImage('%s','%s')";
			responseToFront4HuaXu(String.format(js, escapeJs(fid),escapeJs(path)));
		} catch (Exception e) {
			WeiMiLog.e("setImage", fid+","+path, e);
			responseErrMsg();
		}
	}
	 
	
	@JavascriptInterface
	public void matterComeFrom( String matId, String actId) { 
		mActivity.goMatterComeFrom(matId, actId);
	}
	
	@JavascriptInterface
	public void createAction( String matId) { 
		mActivity.goCreateAction( matId);
	}
	
	@JavascriptInterface
	public void deleteAction( String matId, String actId) { 
		mActivity.goDeleteAction( matId, actId);
	}
	
	@JavascriptInterface
	public void createActCmt( String MATID, String ACTID, String CMTTP, String RPLID,String CMCONT) { 
		mActivity.goCreateActCmt( MATID, ACTID, CMTTP, RPLID, CMCONT);
	}
	
	@JavascriptInterface
	public void actCmtOption( String MATID, String ACTID, String CMTID,String CUID) { 
		mActivity.goActCmtOption( MATID, ACTID, CMTID, CUID);
	}
	
	
	// HuaXu page callbacks
	
	@JavascriptInterface
	public void initHuaXuUI(String ui) { 
		try {
			// The Java name differs from the page function: it calls HuaXu.initUI.
			String js = "initUI('%s')";
			responseToFront4HuaXu(String.format(js, escapeJs(ui)));
		} catch (Exception e) {
			WeiMiLog.e("setPicPath", ui, e);
			responseErrMsg();
		} 
	}
	
	@JavascriptInterface
	public void setPicPath(String headPath ,String matPath) { 
		try {
			String js = "setPicPath('%s','%s')";
			responseToFront4HuaXu(String.format(js, escapeJs(headPath),escapeJs(matPath)));
		} catch (Exception e) {
			WeiMiLog.e("setPicPath", headPath+","+matPath, e);
			responseErrMsg();
		} 
	}
	
	@JavascriptInterface
	public void deleteActionItem(String MATID,String ACTID) { 
		try {
			String js = "deleteActionItem('%s','%s')";
			// Tells the page to drop the item for this matter and action pair.
			responseToFront4HuaXu(String.format(js, escapeJs(MATID),escapeJs(ACTID)));
		} catch (Exception e) {
			WeiMiLog.e("deleteActionItem", MATID+","+ACTID, e);
			responseErrMsg();
		} 
	}
	
	@JavascriptInterface
	public void showCmtActBox(final String MATID, final String ACTID, String CMTTP, String RPLID, String RPDIS) { 
		mActivity.showCmtActBox( MATID,  ACTID,  CMTTP,  RPLID,  RPDIS);
	}
	
	@JavascriptInterface
	public void deleteActCmtItem(String MATID,String ACTID ,String CMTID) { 
		try {
			String js = "deleteActCmtItem('%s','%s','%s')";
			// Tells the page to drop one comment, identified by matter, action and comment ids.
			responseToFront4HuaXu(String.format(js, escapeJs(MATID),escapeJs(ACTID),escapeJs(CMTID)));
		} catch (Exception e) {
			WeiMiLog.e("deleteActCmtItem", MATID+","+ACTID+","+CMTID, e);
			responseErrMsg();
		} 
	}
	
	@JavascriptInterface
	public void browseActObj(final  String MATID, final String ACTID, final String ACTTMPLID) { 
		mActivity.goBrowseActObj(MATID, ACTID, ACTTMPLID);
	}
	
	@JavascriptInterface
	public void scheduleCreate(final  String MATID, final String ACTID, final String ACTTMPLID) { 
		mActivity.scheduleCreate(MATID, ACTID, ACTTMPLID);
	}
	
	

	@JavascriptInterface
	public void refreshDetailActsList(final String MATID,final String dir, final String time) { 
		mActivity.goRefreshDetailActsList(MATID, dir, time);
	}
	
	@JavascriptInterface
	public void refreshActsList(final String dir, final String time) { 
		mActivity.goRefreshActsList(dir, time);
	}
	 
	@JavascriptInterface
	public void shareActionItem(final  String MATID, final String ACTID,final  String ACTTMPLID) { 
		mActivity.goShareActionItem(MATID, ACTID,ACTTMPLID);
	}
	
	@JavascriptInterface
	public void copyActionItem(final  String MATID, final String ACTID, final String ACTTMPLID) { 
		mActivity.goCopyActionItem(MATID, ACTID, ACTTMPLID);
	}
	
	@JavascriptInterface
	public void moreOptActionItem(final  String MATID, final String ACTID,final String ACTTMPLID) { 
		mActivity.goMoreOptActionItem(MATID, ACTID,ACTTMPLID);
	}
	
	@JavascriptInterface	
	public void downloadDocFile(final String actid,String size,final String ftp,final String fid,
			final String fname) {
		// A null or non-numeric size leaves fSize at 0 instead of failing the download.
		long fSize = 0L;
		try {
			fSize = Long.valueOf(size);
		} catch (Exception e) { 
		}
		// Packs the page's loose arguments into one file record for the owner; actid is stored as
		// the target id.
		WeiMiFileInfo wmFileInfo = new WeiMiFileInfo();
		wmFileInfo.setFID(fid);
		wmFileInfo.setTARGET_ID(actid);
		wmFileInfo.setSIZE(fSize);
		wmFileInfo.setFTP(ftp);
		wmFileInfo.setFNAME(fname);
		mActivity.goDownloadDocFile(wmFileInfo);
	}

	// Set once by the constructor and used by both response methods.
	private Handler handler;

	private static String escapeJs(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				builder.append(c);
			} else {
				String hex = Integer.toHexString(c);
				builder.append("\\u");
				for (int p = hex.length(); p < 4; p++) {
					builder.append('0');
				}
				builder.append(hex);
			}
		}
		return builder.toString();
	}

	// Prefixes "javascript:WeiMi.", so "validateBis()" is loaded as
	// javascript:WeiMi.validateBis(). Exceptions thrown by loadUrl go to CrashHolder instead of
	// reaching the handler's thread.
	private void responseToFront4WeiMi(final String function) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String jsUrl = String.format("javascript:WeiMi.%s", function);
					mViewHolder.loadUrl(jsUrl);// callJS
					WeiMiLog.i("WeiMi_jsUrl", jsUrl);
				} catch (Exception e) {
					CrashHolder.getInstance().handleException(e);
				}
			}
		});
	}

	// Same as responseToFront4WeiMi except that the call is addressed to the page's HuaXu object
	// and logged under its own tag.
	private void responseToFront4HuaXu(final String function) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String jsUrl = String.format("javascript:HuaXu.%s",function);
					mViewHolder.loadUrl(jsUrl);// callJS
					WeiMiLog.i("HuaXu_jsUrl", jsUrl);
				} catch (Exception e) {
					CrashHolder.getInstance().handleException(e);
				}
			}
		});
	}
}
