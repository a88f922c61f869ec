/*
 * Posts a location to the navigation marker web service and returns the shareable URL from the
 * reply, or an error code. shareNaviAddress runs the request on a new thread, and
 * shareNaviAddressNoThread runs it on the caller's thread. Results go through onSuccessMessage or
 * onFailureMessage. With the one-argument constructor these call the listener directly on the HTTP
 * callback thread. With the Looper constructor they send SUCCESS or FAILED messages to a handler,
 * so the listener runs on that looper.
 */
package com.drarazo.weimi.navi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.location.LocationInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public interface ShareNaviPactMaster {

    /**
     * Message.what codes passed between the request callbacks and the handler.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    public interface ShareNaviPactListener {

        public void onPostSuccess(LocationInfo locationInfo, String url);

        public void onPostFailure(int error, LocationInfo locationInfo);

    }

    public class ShareNaviPactLogic {

        final static String TAG = ShareNaviPactLogic.class.getName();

        /**
         * Formatted with latitude, longitude and the base URL, then prefixed with the base URL;
         * latitude 30.5 and longitude 114.3 give base + "/nv/url/30.5/114.3/end?baseHost=" + base.
         */
        final static String URL = "/nv/url/%s/%s/end?baseHost=%s";

        ShareNaviPactListener listener;

        /**
         * Stays null with the one-argument constructor, which makes both result methods call the
         * listener directly.
         */
        private Handler handler;

        public ShareNaviPactLogic(ShareNaviPactListener listener) {
            this.listener = listener;
        }

        public ShareNaviPactLogic(Looper looper, ShareNaviPactListener lser) {
            this.listener = lser;
            handler = new Handler(looper, new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    // The location and URL travel in the message bundle, so LocationInfo must be
                    // Serializable.
                    Bundle bundle = msg.getData();
                    LocationInfo locationInfo = (LocationInfo) bundle.getSerializable("locationInfo");

                    switch (msg.what) {
                    case SUCCESS:
                        listener.onPostSuccess(locationInfo, bundle.getString("url"));
                        break;
                    case FAILED:
                        listener.onPostFailure(msg.arg1, locationInfo);
                        break;
                    default:
                    }
                    return false;
                }
            });
        }

        /**
         * Sends the result to the looper thread when a handler exists, otherwise calls the
         * listener on the current thread.
         */
        void onSuccessMessage(LocationInfo locationInfo, String url) {
            if (handler == null) {
                listener.onPostSuccess(locationInfo, url);
            } else {
                Message msg = new Message();
                msg.what = SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putSerializable("locationInfo", locationInfo);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }

        /**
         * The response body is put in msg.obj, but the handler reads only arg1 and the bundle, so
         * the listener never receives it.
         */
        void onFailureMessage(int error, String content, LocationInfo locationInfo) {
            if (handler == null) {
                listener.onPostFailure(error, locationInfo);
            } else {
                Message msg = new Message();
                msg.arg1 = error;
                msg.obj = content;
                msg.what = FAILED;
                Bundle bundle = new Bundle();
                bundle.putSerializable("locationInfo", locationInfo);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }

        /**
         * Returns at once; the request and its callbacks run off the calling thread.
         */
        public void shareNaviAddress(final String SESSIONID, final LocationInfo locationInfo) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    shareNaviAddressNoThread(SESSIONID, locationInfo);

                }
            }).start();

        }

        /**
         * The session id and cuid go in the POST body, and the coordinates go in the URL path.
         */
        public void shareNaviAddressNoThread(String SESSIONID, final LocationInfo locationInfo) {
            RequestParams params = new RequestParams();
            params.put("SESSIONID", SESSIONID);
            params.put("cuid", locationInfo.getCuid());
            String url = WeiMiApplication.getNaviMarkerWebURL()
                    + String.format(URL, locationInfo.getLatitude(), locationInfo.getLongitude(),
                            WeiMiApplication.getNaviMarkerWebURL());
            // the session id is kept out of the log
            WeiMiLog.d(TAG, url);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    WeiMiLog.e(TAG, content + "....");

                    try {
                        JSONObject json = new JSONObject(content);
                        // A reply without "rst", or with rst equal to 0, is reported as failure
                        // code 2; any other rst value is treated as success and must carry "url".
                        if (json.has("rst")) {
                            int rst = json.getInt("rst");
                            if (rst == 0) {
                                onFailure(2, null, content);
                            } else {
                                onSuccessMessage(locationInfo, json.getString("url"));
                            }
                        } else {
                            onFailure(2, null, content);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is also reported as code 2, so the caller cannot tell it
                        // apart from a rejected request.
                        onFailure(2, e, content);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    // The HTTP status code is passed on as the error value.
                    onFailureMessage(statusCode, content, locationInfo);
                }
            });

        }

    }

}
