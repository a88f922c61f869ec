/*
 * Sends the create-matter form to the server and reports the outcome to a listener. createMatter
 * starts a new thread that runs createNoThread. createNoThread fills RequestParams from the
 * MatterInfo and Face2FaceInfo and posts them with AsyncHttpClient. A reply with STATUS 1 goes to
 * onSuccessMessage; any other reply, including a transport failure, goes to onFailureMessage with
 * its code. With a looper, both deliver through a Handler as Message what 0 or 1, with the matter
 * in the Bundle under "MAT". Without one, they call the listener on the calling thread.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.f2f.Face2FaceInfo;
import com.drarazo.weimi.file.FileInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public interface MatterFourYardsCreatePactMaster extends WeiMiPactMaster {
	
	public interface MatterFourYardsCreatePactListener 
	{
		 void onPostSuccess(long CTM, MatterInfo matterInfo);
		 void onPostFailure(int error,MatterInfo matterInfo);
	}
	
	public class MatterFourYardsCreatePactLogic 
	{
		static final String TAG = MatterFourYardsCreatePactLogic.class.getName();
		static final String VERSION_ID = "_1.0.2";
		/**
		 * Relative path; createNoThread prefixes it with WeiMiApplication.getBossWebURL().
		 */
		static final String URL = "/wxlh/matterManage/CreateMatter" + VERSION_ID;
		private Handler handler;
		MatterFourYardsCreatePactListener listener;
		
		public MatterFourYardsCreatePactLogic(Looper looper,MatterFourYardsCreatePactListener listener) 
		{
			this.listener = listener;
			handler = new Handler(looper,new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg)
				{
					Bundle bundle = msg.getData();
					switch (msg.what)
					{
					case 0:
						// what 0 carries the time under "CTM"; what 1 carries the error code in
						// arg1.
						MatterFourYardsCreatePactLogic.this.listener.onPostSuccess(bundle.getLong("CTM"),(MatterInfo)bundle.getSerializable("MAT"));
						break;
						
					case 1:
						MatterFourYardsCreatePactLogic.this.listener.onPostFailure(msg.arg1,(MatterInfo)bundle.getSerializable("MAT"));
						break;

					default:
						break;
					}
					
					return false;
				}
			});
		}
		
		/**
		 * Leaves handler null, so onSuccessMessage and onFailureMessage call the listener directly
		 * on whatever thread the HTTP callback runs on.
		 */
		public MatterFourYardsCreatePactLogic(MatterFourYardsCreatePactListener listener) 
		{
			this.listener = listener;
		}
		
		final void onSuccessMessage(long CTM,MatterInfo matterInfo) 
		{
			
			if(handler == null)
				listener.onPostSuccess(CTM,matterInfo);
			else
			{
				Bundle data = new Bundle();
				data.putSerializable("MAT", matterInfo);
				data.putLong("CTM", CTM);
				
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}

		final void onFailureMessage(int error,String json,MatterInfo matterInfo) 
		{
			if(handler == null)
				listener.onPostFailure(error,matterInfo);
			else
			{
				Bundle data = new Bundle();
				data.putSerializable("MAT", matterInfo);
				
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = error;
				msg.obj = json;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
		
		final void createNoThread(String SESSIONID,final MatterInfo matterInfo,Face2FaceInfo face2FaceInfo) 
		{
			RequestParams params = new RequestParams();
			params.put("SESSIONID", SESSIONID);
			params.put("MATID", matterInfo.getId());
			params.put("MATTM", Timer.getSDFyyyyMMddHHmmssS().format(matterInfo.getStartTime()));
			// An end time of 0 or less is sent as an empty MATENDTM.
			String endtime = "";
			if(matterInfo.getEndTime() > 0)
			{
				endtime = Timer.getSDFyyyyMMddHHmmssS().format(matterInfo.getEndTime());
			}
			params.put("MATENDTM", endtime);
			params.put("MATSITE", matterInfo.getAddress());
			params.put("MATBLAT", matterInfo.getLatitude());
			params.put("MATBLNG", matterInfo.getLongitude());
			params.put("MATCONT", matterInfo.getContent());
			params.put("MATMIMENAME", FileInfo.getFileIds(matterInfo.getFileInfos()));
			params.put("MATWT", matterInfo.getAlertTimeDefine().value);
			// MATRWT is always sent as "-1", independent of the matter.
			params.put("MATRWT", "-1");
			params.put("INVIT", PersonInfo.builderInvit(matterInfo.getInvitePersons(), matterInfo.getCreator().getCID()));

			params.put("MATTP", matterInfo.getMatterType().value);
			params.put("CID", matterInfo.getCreator().getCID());
			
			params.put("IFR",matterInfo.getIf_REC()) ;
			params.put("TMPLID", matterInfo.getTmplId());
			params.put("TMPLCT", matterInfo.getTmplct());
			
			// The current location and the four-digit number come from the keypad entry, not from
			// the matter.
			params.put("CURBLAT",face2FaceInfo.getLat());
			params.put("CURBLNG",face2FaceInfo.getLon());
			params.put("IMNUM",face2FaceInfo.getNumber());

			WeiMiLog.w(TAG, URL);

			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.post(WeiMiApplication.getBossWebURL() + URL, params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Throwable error, String content)
				{
					WeiMiLog.e(TAG, "onFail:" + content + "....");
					onFailureMessage(statusCode,content,matterInfo);
				}

				@Override
				public void onSuccess(String content)
				{
					WeiMiLog.w(TAG, content);

					try
					{
						JSONObject json = new JSONObject(content);

						// status starts at 2 and CTM at the local clock, and each is replaced only
						// when the key is present and not null. For example, {"STATUS":3} keeps
						// the local time and goes to onFailure(3, null, content), which reaches
						// the listener as code 3.
						int status = 2;
						long CTM = System.currentTimeMillis();
						if(json != null)
						{
							if (json.has("STATUS") && !json.isNull("STATUS"))
								status = json.getInt("STATUS");
							if (json.has("CTM") && !json.isNull("CTM")){
								CTM = Timer.getTimestampLon(json.getString("CTM"));
							}
						}

						// onFailure here is the overridden handler method, so a server status is
						// logged and forwarded as if it were an HTTP status code.
						if (status == 1)
							onSuccessMessage(CTM,matterInfo);
						else
							onFailure(status, (Throwable)null, content);
					}
					catch (JSONException e)
					{
						// A body that is not JSON prints the trace and is reported like a body
						// without STATUS.
						e.printStackTrace();
						onFailure(2, e, content);
					}
				}
			});
		}

		/**
		 * Each call starts a fresh thread and returns at once; the outcome only arrives through
		 * the listener.
		 */
		public void createMatter(final String SESSIONID,final MatterInfo matterInfo,final Face2FaceInfo face2FaceInfo) 
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					createNoThread(SESSIONID,matterInfo,face2FaceInfo);
				}
			}).start();
		}

	}
	
}
