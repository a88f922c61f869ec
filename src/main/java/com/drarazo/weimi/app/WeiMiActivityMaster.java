package com.drarazo.weimi.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.contact.V2ContactAppMaster;
import com.drarazo.weimi.contact.V3ContactsDetail;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.GroupInfoHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.image.BuImageShower;
import com.drarazo.weimi.image.ImageBrowserHolder;
import com.drarazo.weimi.location.AMapLocationClientMaster;
import com.drarazo.weimi.matter.MatterEdit;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterNotepad;
import com.drarazo.weimi.matter.MatterOptionMaster;
import com.drarazo.weimi.me.Me;
import com.drarazo.weimi.msg.v2.Msg_Type;
import com.drarazo.weimi.msg.v2.MutilFlag;
import com.drarazo.weimi.timeline.TimeLineInfo;
import com.drarazo.weimi.timeline.V2TimeLine4Msg;
import com.drarazo.weimi.timeline.V2TimeLine4Mutil;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.UILogic;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StartHelper;

public interface WeiMiActivityMaster {

    /**
     * Holds no views; it only fills the second type parameter of UILogic.
     */
    public static class WeiMiActivityViewHolder {

    }

    public static class WeiMiActivityLogic extends UILogic<WeiMiActivity, WeiMiActivityViewHolder>
            implements WeiMiActivityListener, AMapLocationClientMaster {

        public WeiMiActivityLogic(WeiMiActivity mActivity) {
            super(mActivity, new WeiMiActivityViewHolder());
        }

        @Override
        public void addNewContact(String... number) {
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
            // The phone field is filled only for exactly one number: addNewContact("123")
            // pre-fills 123, while addNewContact() or addNewContact("1","2") leaves it empty.
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, (number != null && number.length == 1 ? number[0]
                    : ""));
            mActivity.startActivity(intent);
        }

        @Override
        public void redirectToTimeLine(FriendsInfo friendsInfo, PersonManager.IPerson.DataType type) {
            // An SMS type opens V2TimeLine4Sms and any other type opens V2TimeLine4Msg. Enums are
            // stored as ordinals, so the receiving screen must decode them with the same enum
            // order.
            Intent intent = new Intent(mActivity, type == PersonManager.IPerson.DataType.SMS ? com.drarazo.weimi.timeline.V2TimeLine4Sms.class : V2TimeLine4Msg.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("friendsInfo", friendsInfo);
            bundle.putInt("mutil_flag", MutilFlag.SIGNL.ordinal());
            bundle.putInt("type", type.ordinal());
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 514);
        }

        @Override
        public void redirectToTimeLine4Mutil(String groupId, boolean clearTop, boolean tip) {
            Intent intent = new Intent(mActivity, V2TimeLine4Mutil.class);
            if (clearTop) {
                // clearTop is also copied into the extras so the opened screen can read it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("tip", tip);
            bundle.putString("groupId", groupId);
            bundle.putBoolean("clearTop", clearTop);
            bundle.putInt("mutil_flag", MutilFlag.MUTIL.ordinal());
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 514);
        }

        @Override
        public void redirectContactDetail(ContactInfo contactInfo, V2ContactAppMaster.CdRedirect redirect,
                Bundle... bundles) {
            // When the contact is the current user, the Me screen opens instead, and the redirect
            // argument and extra bundles are ignored; contactInfo and its frid must be non-null
            // here.
            if (contactInfo.getFrid().equals(mActivity.cuid)) {
                StartHelper.startActivity(mActivity, Me.class);
            } else {
                Intent intent = new Intent(mActivity, V3ContactsDetail.class);
                Bundle extras = new Bundle();
                extras.putSerializable("contactInfo", contactInfo);
                // The relation overrides the caller's redirect: RECOMEND gives INVATION, SINGLE
                // gives SIGLE and MUTUAL gives DETAIL. Any other relation keeps the passed value.
                if (contactInfo.getRelation().ordinal() == PersonManager.IPerson.Relation.RECOMEND.ordinal()) {
                    redirect = V2ContactAppMaster.CdRedirect.INVATION;
                } else if (contactInfo.getRelation().ordinal() == PersonManager.IPerson.Relation.SINGLE.ordinal()) {
                    redirect = V2ContactAppMaster.CdRedirect.SIGLE;
                } else if (contactInfo.getRelation().ordinal() == PersonManager.IPerson.Relation.MUTUAL.ordinal()) {
                    redirect = V2ContactAppMaster.CdRedirect.DETAIL;
                }

                // This check comes after the relation checks, so a fixed-line number wins over
                // every relation.
                if (RegExpValidator.isFixedPhone(contactInfo.getNumber())) {
                    redirect = V2ContactAppMaster.CdRedirect.FIXED_PHONE;
                }

                // redirect is dereferenced here, so it must be non-null whenever the relation
                // matched none of the three cases and the number is not a fixed line.
                extras.putInt("redirect", redirect.ordinal());
                // Caller bundles are merged after contactInfo and redirect are set, in the order
                // given, so a later bundle can overwrite either key.
                if (bundles != null && bundles.length > 0) {
                    for (Bundle bd : bundles) {
                        extras.putAll(bd);
                    }
                }
                intent.putExtras(extras);
                mActivity.startActivityForResult(intent, 769);
            }
        }

        @Override
        public void toContact4FixedPhone(ContactInfo contactInfo) {
            // FIXED_PHONE is only a starting value: if the number does not match isFixedPhone, a
            // RECOMEND, SINGLE or MUTUAL relation replaces it inside redirectContactDetail.
            redirectContactDetail(contactInfo, V2ContactAppMaster.CdRedirect.FIXED_PHONE);
        }

        @Override
        public void toContact4Recommend(ContactInfo contactInfo) {
            // INVATION can still be replaced by SIGLE or DETAIL for those relations, or by
            // FIXED_PHONE for a fixed-line number.
            redirectContactDetail(contactInfo, V2ContactAppMaster.CdRedirect.INVATION);
        }

        @Override
        public void redirectToDail(String address) {
            mActivity.startActivity(StartHelper.startDailerCall(address));
        }

        @Override
        public void redirectToPicView(FileInfo nextFileInfo) {
            ImageBrowserHolder.browser4Url(mActivity, nextFileInfo);
        }

        @Override
        public void redirectToPicView4Head(String httpUrl, String localPath) {
            Intent intent = new Intent(mActivity, BuImageShower.class);
            // Started with FLAG_ACTIVITY_NEW_TASK and without a request code, so no result comes
            // back from the image viewer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putString("httpUrl", httpUrl);
            extras.putString("localPath", localPath);
            intent.putExtras(extras);
            mActivity.startActivity(intent);
        }

        @Override
        public void sendMsgData(String targetNumber, Object data, Msg_Type msgType) {
            // The session id is read from WeiMiApplication at each send and is not cached here.
            UdpNetworkCommUtils.sendMsgTo(WeiMiApplication.getSessionId(), targetNumber, msgType, data);
        }

        @Override
        public void sendMsgData4Text(String frid, Object data, TimeLineInfo timeLineInfo) {
            UdpNetworkCommUtils.sendMsgTo4Text(WeiMiApplication.getSessionId(), frid, data, timeLineInfo);
        }

        @Override
        public void sendMsgData4Text4Mutil(String frid, Object data, TimeLineInfo timeLineInfo) {
            // The group variant uses sendMsgToMuilts and always sends as Msg_Type.TEXT.
            UdpNetworkCommUtils.sendMsgToMuilts(WeiMiApplication.getSessionId(), frid, Msg_Type.TEXT, data,
                    timeLineInfo);
        }

        @Override
        public void toWatchMatter(int postion, String timelineId, String objId, String json, String uid, String name,
                boolean isSend) {
            Intent intent = new Intent();
            intent.setClass(mActivity, MatterNotepad.class);
            Bundle bundle = new Bundle();
            bundle.putInt("timeLine_postion", postion);
            bundle.putString("timeLine_id", timelineId);
            bundle.putString("timeLine_json", json);
            bundle.putString("timeLine_uid", uid);
            bundle.putString("timeLine_name", name);
            bundle.putBoolean("timeLine_send", isSend);
            intent.putExtras(bundle);
            // For a sent matter, the matter is looked up locally by objId and shown through
            // MatterOptionLogic, so the prepared intent goes unused. If the lookup returns null, a
            // toast reports the matter as deleted. Otherwise MatterNotepad opens with the timeline
            // extras for request 3857.
            if (isSend) {
                MatterInfo eventInfo = MatterInfoHolder.query(objId);
                if (eventInfo != null) {
                    new MatterOptionMaster.MatterOptionLogic(mActivity).watchMatterDetail(eventInfo);
                } else {
                    WeiMiToast.show("抱歉，您已经将该事删除了！");
                }
            } else
                mActivity.startActivityForResult(intent, 3857);
        }

        @Override
        public void redirectSendMatter4Mutil(String groupid, String matterContent, boolean openFlag) {
            // Group and single-user routes share one helper; only the isMutil flag differs.
            toDoRedirectSendMatter(groupid, matterContent, true, openFlag);
        }

        @Override
        public void redirectSendMatter(String uid, String matterContent, boolean openFlag) {
            toDoRedirectSendMatter(uid, matterContent, false, openFlag);
        }

        @Override
        public void redirectSendMatter(PersonInfo personInfo, String matterContent) {
            // This route always passes openFlag as false.
            toDoRedirectSendMatter(personInfo, matterContent, false);
        }

        /**
         * The invite list is the creator followed by pinfo, and pinfo's id becomes the timeline
         * uid.
         */
        private void toDoRedirectSendMatter(PersonInfo pinfo, String matterContent, boolean openFlag) {
            List<PersonInfo> invitePersons = new ArrayList<PersonInfo>();
            invitePersons.add(mActivity.creator);
            invitePersons.add(pinfo);
            toDoRedirectSendMatter(invitePersons, matterContent, pinfo.getId(), false, openFlag);
        }

        /**
         * Every path builds a fresh MatterInfo. MatterInvitHolder.updateData stores its invite
         * list under the new id before MatterEdit starts. timeLine_send is always true and ID_EDIT
         * is always false here.
         */
        private void toDoRedirectSendMatter(List<PersonInfo> invitePersons, String matterContent, String timeLineUid,
                boolean isMutil, boolean openFlag) {
            Intent intent = new Intent();
            intent.setClass(mActivity, MatterEdit.class);
            Bundle bundle = new Bundle();
            bundle.putString("timeLine_uid", timeLineUid);
            bundle.putBoolean("timeLine_is_mutil", isMutil);
            bundle.putBoolean("timeLine_send", true);
            bundle.putBoolean("ID_EDIT", false);
            MatterInfo info = new MatterInfo();
            info.setOpenFlag(openFlag);
            info.setContent(matterContent);
            info.setInvitePersons(invitePersons);
            MatterInvitHolder.updateData(invitePersons, info.getId());
            bundle.putSerializable("MATTER_INFO", info);
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 3856);
        }

        private void toDoRedirectSendMatter(String uid, String matterContent, boolean isMutil, boolean openFlag) {
            List<PersonInfo> invitePersons = new ArrayList<PersonInfo>();
            // Group members come from GroupInfoHolder by group id and cuid; the creator is not
            // added explicitly on this path.
            if (isMutil) {
                invitePersons = GroupInfoHolder.queryMember(uid, mActivity.cuid);
            } else {
                FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(uid, mActivity.cuid);
                invitePersons.add(mActivity.creator);
                // If no friend matches the uid, the list holds only the creator. The nickname is
                // the local contact display name looked up by mobile number.
                if (friendsInfo != null) {
                    PersonInfo pinfo = new PersonInfo();
                    pinfo.setId(friendsInfo.getUserId());
                    pinfo.setLh_id(friendsInfo.getNavigationNumber());
                    pinfo.setNickName(ContactInfoHolder.getDisplayName(friendsInfo.getMobilePhoneNumber(),
                            mActivity.cuid));
                    pinfo.setNumber(friendsInfo.getMobilePhoneNumber());
                    invitePersons.add(pinfo);
                }
            }
            toDoRedirectSendMatter(invitePersons, matterContent, uid, isMutil, openFlag);
        };

        @Override
        public void netWorkError(boolean finish, Handler handler) {
            // Builds a message with what set to 257, carrying the default network text and the
            // finish flag; the handler is expected to pass it to netWorkError(Message).
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("message", mActivity.getString(R.string.net_work_message));
            data.putBoolean("finish", finish);
            msg.setData(data);
            msg.what = 257;
            handler.sendMessage(msg);
        }

        @Override
        public boolean netWorkError(Message msg) {
            Bundle data = msg.getData();
            WeiMiToast.sendBoradCastMsg(
                    data.containsKey("message") ? data.getString("message") : mActivity
                            .getString(R.string.net_work_message), data.containsKey("number") ? data
                            .getString("number") : "", false);

            return data.getBoolean("finish", false);
        }

        @Override
        public void erroMsg(String... messages) {
            // A null or empty argument shows the default network text; otherwise only messages[0]
            // is broadcast and later entries are ignored.
            if (messages == null || messages.length == 0) {
                WeiMiToast.sendBoradCastMsg(mActivity.getString(R.string.net_work_message), "", false);
            } else {
                WeiMiToast.sendBoradCastMsg(messages[0], "", false);
            }
        }

    }

}
