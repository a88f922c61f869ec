/*
 * Requests a page of activity records from the server and returns the reported count and record
 * array to a listener. requestMatterHuaXuList posts the session, user, STM, ACTS, GM and SIZE
 * values, and the response callback reads STATUS, NUMS and ACT. It then routes to onSuccessMessage
 * or onFailureMessage. GM is carried unchanged into both success and error callbacks, so a caller
 * can tell which request a result answers. Each result is either given straight to the listener or
 * posted as a Message that mHandleMessage unpacks.
 */
package com.drarazo.weimi.matter.act;

import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface HuaXuListPactMaster extends WeiMiPactMaster {

    public interface HuaXuListPactListener {
        public void onSuccess(int GM, int NUMS, JSONArray ACTS);

        public void onError(int GM, int errorCode);
    }

    public static class HuaXuListPactLogic extends WeiMiPactLogic<HuaXuListPactListener> {

        private static final String URL = "/wxlh/matterManage/GetAllActionView";

        public HuaXuListPactLogic(Looper looper, HuaXuListPactListener l) {
            super(looper, l);
        }

        public HuaXuListPactLogic(HuaXuListPactListener listener) {
            super(listener);
        }

        @Override
        protected boolean mHandleMessage(Message msg) {
            // arg1 holds GM in both cases; arg2 holds NUMS for code 0 and the error code for code
            // 1; obj holds the ACT array on success.
            switch (msg.what) {
                case 0:
                    mListener.onSuccess(msg.arg1, msg.arg2, (JSONArray) msg.obj);
                    break;
                case 1:
                    mListener.onError(msg.arg1, msg.arg2);
                    break;
            }
            return false;
        }

        final void onSuccessMessage(int GM, int NUMS, JSONArray ACTS) {
            if (mHandler == null) {
                this.mListener.onSuccess(GM, NUMS, ACTS);
            } else {
                Message msg = new Message();
                msg.arg1 = GM;
                msg.arg2 = NUMS;
                msg.what = 0;
                msg.obj = ACTS;
                mHandler.sendMessage(msg);
            }
        }

        final void onFailureMessage(int GM, int errorCode, String message) {
            if (mHandler == null) {
                this.mListener.onError(GM, errorCode);
            } else {
                Message msg = new Message();
                msg.arg1 = GM;
                msg.arg2 = errorCode;
                msg.what = 1;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * 请求全部活动花絮
         */
        public void requestMatterHuaXuList(String SESSIONID, String UID, String STM, String ACTS,
                final int GM, int SIZE) {
            // GM is declared final because the callbacks below capture it to return it with the
            // result.
            RequestParams params = new RequestParams();
            params.put("SESSIONID", SESSIONID);
            params.put("UID", UID);
            params.put("STM", STM);
            params.put("ACTS", ACTS);
            params.put("GM", GM);
            params.put("SIZE", SIZE);

            StringBuilder url = new StringBuilder();
            url.append(WeiMiApplication.getBossWebURL()).append(URL);

            postData(url.toString(), params, new WeiMiPactListener() {

                @Override
                public void onSuccess(WeiMiJSON json) {
                    // A null response or a missing STATUS fails with code 2, while a success
                    // without NUMS or ACT reports 0 and an empty array, e.g. {"STATUS":1} gives
                    // onSuccess(GM, 0, []).
                    int status = 2;
                    int NUMS = 0;
                    JSONArray ACT = new JSONArray();
                    if (json != null) {
                        if (json.has("STATUS") && !json.isNull("STATUS")) {
                            status = json.getInt("STATUS");
                        }
                        if (json.has("NUMS") && !json.isNull("NUMS")) {
                            NUMS = json.getInt("NUMS");
                        }
                        if (json.has("ACT") && !json.isNull("ACT")) {
                            // The records are read from the key ACT, not the ACTS key sent in the
                            // request.
                            ACT = json.getJSONArray("ACT");
                        }
                    }
                    if (status == 1) {
                        onSuccessMessage(GM, NUMS, ACT);
                    } else {
                        // This calls the onFailure below, so onError gets GM and the STATUS value
                        // as its code.
                        onFailure(status, String.valueOf(json));
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    onFailureMessage(GM, errorCode, message);
                }
            });

        }

    }
}
