/*
 * Runs the option actions for items and their comments on a page driven by MatterTmplJsLogic:
 * reply, create a general or praise comment, an options menu, and delete with confirmation.
 * Callers pass a code and ids to actCmtOptionMsg, and a main-looper handler copies those ids into
 * shared fields before acting on them. Creates and deletes go to one of two pact logics, chosen by
 * the open flag of the id, and each pair shares one listener. The listeners save or remove local
 * rows, queue failed sends in CacheInfoHolder, and update the page through matterTmplJsLogic.
 * initUI must run before the menu, share or editor paths are used, because it creates the menu and
 * the reply editor.
 */
package com.drarazo.weimi.matter.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuCmtsHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.listener.OnHuaXuCmtsCreatePactListener;
import com.drarazo.weimi.matter.listener.OnHuaXuCmtsDeletePactListener;
import com.drarazo.weimi.matter.listener.OnHuaXuDeletePactlListener;
import com.drarazo.weimi.matter.open.CreatePubCommentPactMaster;
import com.drarazo.weimi.matter.open.DeletePubActionPactMaster;
import com.drarazo.weimi.matter.open.DeletePubCommentPactMaster;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsMaster;
import com.drarazo.weimi.misc.WeiMiReplyEditorMaster;
import com.drarazo.weimi.share.WeiMiShareMaster;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;

public interface MatterHuaXuCmtsOptMaster {

    /**
     * Holds the options menu and the empty-state text view; both stay null until initUI fills
     * them.
     */
    static class MatterTitsCmtsOptionViewHolder {
        WeiMiMenu weiMiMenu;
        TextView no_has_huaxu;
    }

    /**
     * The constructor calls this only once and keeps the page bridge it returns for every later
     * page update.
     */
    public static interface MatterHuaXuCmtsOptListener {
        public MatterTmplJsMaster.MatterTmplJsLogic getMatterTmplJsLogic();
    }

    /**
     * The constructor wires the handler and the create and delete logics; initUI then builds the
     * menu, share and reply-editor parts.
     */
    public static class MatterHuaXuCmtsOptLogic extends
            UILogic<WeiMiActivity, MatterTitsCmtsOptionViewHolder> implements
            IUI, HuaXuCmtsCreatePactMaster,
            HuaXuListPactMaster,
            MatterHuaXuCmtsBroadcastMaster,
            HuaXuNewCmtsPactMaster,
            HuaXuDeletePactMaster,
            HuaXuCmtsDeletePactMaster,
            WeiMiShareMaster,
            WeiMiReplyEditorMaster,
            CreatePubCommentPactMaster,
            DeletePubActionPactMaster,
            DeletePubCommentPactMaster
            {

        /**
         * matterTmplJsLogic is read from the listener first, because every callback built below
         * calls it. The handler uses the activity's main looper, so handleMessage runs on the UI
         * thread from whichever thread the message was sent.
         */
        public MatterHuaXuCmtsOptLogic(WeiMiActivity t,MatterHuaXuCmtsOptListener _optListener) {
            super(t, new MatterTitsCmtsOptionViewHolder());
            this.matterTmplJsLogic = _optListener.getMatterTmplJsLogic();
            matterTitbitsCommentsBroadcastLogic = new MatterTitbitsCommentsBroadcastLogic();
            handler = new Handler(mActivity.getMainLooper(),new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Each message overwrites the four shared id fields before any branch runs. A
                    // key missing from the bundle sets its field to null, and later menu clicks
                    // and delayed runnables read whatever the latest message left.
                    if(msg != null && msg.getData() != null){
                        Bundle data = msg.getData();
                        MATID = data.getString("MATID");
                        ACTID = data.getString("ACTID");
                        CMTID = data.getString("CMTID");
                        CMCONT = data.getString("CMCONT");
                    }
                    // The what code picks the branch: 61184 opens the reply box, 61185 and 61186
                    // create a Genera or Praise comment from CMCONT, 61189 shows the menu, and
                    // 61188 asks to confirm an item delete. Any other code only updates the
                    // fields.
                    if (msg.what == 61184) {
                        matterTmplJsLogic.setActCmtReplyToFont(MATID, ACTID, CMTID);
                    }else if(msg.what == 61185){
                        createMatterComments(MatterHuaXuCmtInfo.CommentType.Genera);
                    }else if(msg.what == 61186){
                        createMatterComments(MatterHuaXuCmtInfo.CommentType.Praise);
                    }else if(msg.what == 61189){
                        // The menu is anchored on the R.id.root view, and weiMiMenu exists only
                        // after initUI.
                        mViewHolder.weiMiMenu.show(mActivity.findViewById(R.id.root),new WeiMiMenuMaster.WeiMiMenuListener(){
                            @Override
                            public void onDismiss(com.drarazo.weimi.widget.WeiMiMenu _menu) {
                                super.onDismiss(_menu);
                            }
                            @SuppressLint("InflateParams")
                            @Override
                            public View getMenus(final WeiMiMenu menu) {
                                View menuView = LayoutInflater.from(mActivity).inflate(R.layout.wm_menu_tibits_comments, null);
                                menuView.findViewById(R.id.reply).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        menu.dismiss();
                                        // The reply box opens 300 ms after the menu closes, on
                                        // this same handler. The ids are read when the runnable
                                        // runs, so a message that arrives in that gap changes
                                        // which comment gets the reply.
                                        handler.postDelayed(new Runnable() {
                                            
                                            @Override
                                            public void run() {
                                                matterTmplJsLogic.setActCmtReplyToFont(MATID, ACTID, CMTID);
                                            }
                                        }, 300);
                                    }
                                });
                                menuView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        menu.dismiss();
                                        // The local row is removed once the server confirms the
                                        // delete. The open flag of CMTID decides which delete
                                        // endpoint is used.
                                        if(MatterHuaXuCmtInfo.isOpenFlag(CMTID)){
                                            deletePubCommentPactLogic.deleteHuaXuCmts(WeiMiApplication.getSessionId(), MATID, ACTID, CMTID, mActivity.cuid);
                                        }else{
                                            huaXuCmtsDeletePactLogic.deleteHuaXuCmts(WeiMiApplication.getSessionId(), MATID, ACTID, CMTID, mActivity.cuid);
                                        }
                                    }
                                });
                                return menuView;
                            }
                        });
                    }else if(msg.what == 61188){
                        // The item is deleted only after the user confirms; cancelling just closes
                        // the dialog.
                        WeiMiAlertDailog.builder(mActivity,mActivity.getString(R.string.prompt_tip),"确定删除此花絮？",new WeiMiAlertDailog.WeiMiAlertSureCancelListener(){
                            @Override
                            public void onConfirm(Context context,DialogInterface dialog) {
                                dialog.dismiss();
                                // The local copies are removed first. Both delete callbacks remove
                                // the item from the page; a failed server delete is queued and
                                // sent again later.
                                HuaXuInfoHolder.delete( ACTID);
                                HuaXuAssembleHolder.getInstance().delete(MATID, ACTID, mActivity.cuid);
                                if(MatterHuaXuInfo.isOpenFlag(ACTID)){
                                    deletePubActionPactLogic.delete(WeiMiApplication.getSessionId(), MATID, ACTID, mActivity.cuid);
                                }else{
                                    huaXuDeletePactLogic.delete(WeiMiApplication.getSessionId(), MATID, ACTID, mActivity.cuid);
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                    // Returning false lets the Handler go on to its own handleMessage.
                    return false;
                }
            });
            //create
            OnHuaXuCmtsCreatePactListener onHuaXuCmtsCreatePactListener = new OnHuaXuCmtsCreatePactListener(){
                @Override
                public void huaXuCmtsCreateSuccess(String CMTCT,final MatterHuaXuCmtInfo cmtInfo) {
                    // The server time is written into CMCTM before the save, so the stored row and
                    // the page both carry it. Only the success path broadcasts, keyed by ACTID and
                    // the replied-to id RPCMID.
                    cmtInfo.setCMCTM(CMTCT);
                    HuaXuCmtsHolder.saveOrUpdate(cmtInfo,mActivity.cuid);
                    matterTmplJsLogic.setActCmtToFont(cmtInfo.getMATID(), cmtInfo.getACTID(), MatterHuaXuCmtInfo.creator(cmtInfo).toString());
                    mActivity.dismissLoading();
                    matterTitbitsCommentsBroadcastLogic.broadcastMatterHuaXuComments(cmtInfo.getACTID(), cmtInfo.getRPCMID(), mActivity.cuid);
                };
                @Override
                public void huaXuCmtsCreateFailure(int error,MatterHuaXuCmtInfo commentInfo) {
                    // A failed create is still saved and shown. Its JSON form is queued under the
                    // comment's CMID as MATTER_COMMENTS_HTTP_CREATE, so it can be sent again.
                    HuaXuCmtsHolder.saveOrUpdate(commentInfo, mActivity.cuid);
                    CacheInfo cacheInfo = new CacheInfo(commentInfo.getCMID(), MatterHuaXuCmtInfo.creator(commentInfo).toString(), mActivity.cuid,CacheType.MATTER_COMMENTS_HTTP_CREATE);
                    CacheInfoHolder.saveOrUpdate(cacheInfo);
                    matterTmplJsLogic.setActCmtToFont(commentInfo.getMATID(), commentInfo.getACTID(), MatterHuaXuCmtInfo.creator(commentInfo).toString());
                    mActivity.dismissLoading();
                };
            };
            createMatterHuaXuCmtsPactLogic = new HuaXuCmtsCreatePactLogic(mActivity.getMainLooper(), onHuaXuCmtsCreatePactListener);
            createPubCommentPactLogic = new CreatePubCommentPactLogic(mActivity.getMainLooper(), onHuaXuCmtsCreatePactListener);
            //删除 create
            OnHuaXuDeletePactlListener huaXuDeletePactlListener = new OnHuaXuDeletePactlListener(){
                // Success and failure behave the same: the loading indicator closes and the item
                // leaves the page in both cases. A failed delete is kept for the next send.
                @Override
                public void onPostSuccess(int status, String MATID, String ACTID) {
                    mActivity.dismissLoading(); 
                    matterTmplJsLogic.doDeleteActionItem(MATID, ACTID);
                }
                @Override
                public void onPostFailure(int error, String MATID, String ACTID) {
                    mActivity.dismissLoading();
                    // The CacheInfo takes ACTID first and MATID second, which is the reverse of
                    // the callback's parameter order.
                    CacheInfoHolder.saveOrUpdate(new CacheInfo(ACTID, MATID, mActivity.cuid, CacheType.HUAXU_DELETE_HTTP));
                    matterTmplJsLogic.doDeleteActionItem(MATID, ACTID);
                }
            };
            huaXuDeletePactLogic = new HuaXuDeletePactLogic(mActivity.getMainLooper(), huaXuDeletePactlListener);
            deletePubActionPactLogic = new DeletePubActionPactLogic(mActivity.getMainLooper(), huaXuDeletePactlListener);
            
            //删除评论
            OnHuaXuCmtsDeletePactListener cmtsDeletePactListener = new OnHuaXuCmtsDeletePactListener(){
                @Override
                public void onPostSuccess(int status, String MATID, String ACTID,String CMTID) {
                    mActivity.dismissLoading();
                    // The local comment row is removed only here. On failure the row and the page
                    // stay as they were, a toast is shown and nothing is queued, unlike a failed
                    // item delete.
                    HuaXuCmtsHolder.delete(CMTID, ACTID);
                    matterTmplJsLogic.doDeleteActCmtItem(MATID, ACTID, CMTID);
                }
                @Override
                public void onPostFailure(int error, String MATID, String ACTID,String CMTID) {
                    mActivity.dismissLoading();
                    WeiMiToast.show("删除失败");
                }
            };
            huaXuCmtsDeletePactLogic = new HuaXuCmtsDeletePactLogic(mActivity.getMainLooper(), cmtsDeletePactListener);
            deletePubCommentPactLogic = new DeletePubCommentPactLogic(mActivity.getMainLooper(), cmtsDeletePactListener);
            // The share logic is made in SHARE_ACTION mode, and its initUI call comes from this
            // class's initUI.
            matterShareLogic = new WeiMiShareLogic(mActivity,WeiMiShareUI.SHARE_ACTION);
        }

        MatterTmplJsMaster.MatterTmplJsLogic matterTmplJsLogic;
        MatterTitbitsCommentsBroadcastLogic matterTitbitsCommentsBroadcastLogic;

        /**
         * Packs the code and ids into a Bundle and queues them on the handler. The work runs later
         * on the main thread, even when called from it. For example, (61185, "m1", "a1", "c2",
         * "hi") creates a general comment "hi" on item a1 that replies to c2.
         */
        public void actCmtOptionMsg(int what,String MATID,String ACTID,
                String CMTID,String CMCONT){
            Message msg = new Message();
            msg.what = what;
            Bundle data = new Bundle();
            data.putString("MATID", MATID);
            data.putString("ACTID", ACTID);
            data.putString("CMTID", CMTID);
            data.putString("CMCONT", CMCONT);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        /**
         * Hands the item to the share logic's menu.
         */
        public void shareAction(MatterHuaXuInfo titbitsInfo) {
             matterShareLogic.showMenu(titbitsInfo);
        } 
        public void copyAction(MatterHuaXuInfo titbitsInfo) {
            WeiMiAlertDailog.builder(mActivity, "标题----11", "我要复制。。。11", new WeiMiAlertDailog.WeiMiAlertDailogListenser() {
            }).show();
        }
        public void moreOptAction(MatterHuaXuInfo titbitsInfo) {
            WeiMiAlertDailog.builder(mActivity, "标题----11", "我要复制。。。11", new WeiMiAlertDailog.WeiMiAlertDailogListenser() {
            }).show();
        }
        Handler handler;
        /**
         * Other code can post to the same queue, so its runnables run in order with the option
         * messages.
         */
        public Handler getHandler() {
            return handler;
        }
        @Override
        public void onClick(View v) {
        }
        /**
         * Creates the reply editor first, because both listeners set below use it. forceHideReply
         * at the end makes the editor start hidden.
         */
        private void initOptUI(Bundle savedInstanceState, Object... objects) {
            replyEditorLogic = new WeiMiReplyEditorLogic(mActivity,new WeiMiReplyListener() {
                @Override
                public void onShow() {}
                
                @Override
                public void onSend(CharSequence text, Bundle extras) {
                    // Blank or null text sends nothing, but the editor is still cleared and
                    // hidden.
                    if (null != text && !StringUtils.isEmpty(text.toString())) {
                        String MATID = extras.getString("MATID");
                        String ACTID = extras.getString("ACTID");
                        String CMTTP = extras.getString("CMTTP");
                        String RPLID = extras.getString("RPLID");
                        // The reply goes to the page bridge with the ids saved in the extras when
                        // the box opened, not through createMatterComments.
                        matterTmplJsLogic.huaXuCreateActCmt(MATID, ACTID, CMTTP, RPLID, text.toString());
                    }
                    replyEditorLogic.clearText();
                    hideEidtor();
                }
            });
            matterTmplJsLogic.setShowCmtActBoxListener(new MatterTmplJsMaster.ShowCmtActBoxListener() {
                @Override
                public void callBack(String MATID, String ACTID, String CMTTP,String RPLID, String RPDIS) {
                    // With a reply target the hint becomes "回复" + RPDIS + ":", so RPLID "c7" and
                    // RPDIS "abc" give "回复abc:". Without one, RPDIS itself is the hint.
                    if(!StringUtils.isEmpty(RPLID)){
                        replyEditorLogic.setHint(("回复"+RPDIS+":"));
                    }else{
                        replyEditorLogic.setHint(RPDIS);
                    }
                    Bundle extras = new Bundle();
                    extras.putString("MATID", MATID);
                    extras.putString("ACTID", ACTID);
                    extras.putString("CMTTP", CMTTP);
                    extras.putString("RPLID", RPLID);
                    // Records the display name for RPLID in the application before the editor
                    // opens.
                    WeiMiApplication.putRepleyNames(RPLID, RPDIS); 
                    replyEditorLogic.showEidtor(extras);
                }
            });
            replyEditorLogic.initUI(savedInstanceState , objects);
            forceHideReply();
        }

        @Override
        public void initUI(Bundle savedInstanceState, Object... objects) {
            // The menu and the empty-state view are set up before the share and editor parts,
            // which later actions depend on.
            mViewHolder.weiMiMenu = new WeiMiMenu(mActivity);
            mViewHolder.no_has_huaxu = (TextView) mActivity.findViewById(R.id.no_has_huaxu);
            matterShareLogic.initUI(savedInstanceState, objects);
            initOptUI(savedInstanceState, objects);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
        /**
         * These start as empty strings, and handleMessage overwrites them with each message.
         * createMatterComments and the menu callbacks read them.
         */
        String MATID = "";
        String ACTID = "";
        String CMTID = "";
        String CMCONT = "";
        /**
         * Builds the comment from the shared fields, with a local serial number as CMID and CMTID
         * as the replied-to id. It then shows loading, which the create listener later closes. For
         * an open matter the CMID is replaced by an open id and the public create logic sends it;
         * otherwise the private logic does.
         */
        public void createMatterComments(MatterHuaXuCmtInfo.CommentType commentType) {
            MatterHuaXuCmtInfo commentInfo = new MatterHuaXuCmtInfo();
            commentInfo.setCMID(GenerallyHolder.nextSerialNumber());
            commentInfo.setMATID(MATID);
            commentInfo.setACTID(ACTID);
            commentInfo.setCommentType(commentType);
            commentInfo.setCMCONT(CMCONT);
            commentInfo.setCreator(mActivity.currentUserInfo.creatorCreatInfo());
            commentInfo.setRPCMID(CMTID);
            mActivity.showLoading();
            if(MatterInfo.isOpenFlag(MATID)){// 公开的事务
                commentInfo.setCMID(MatterHuaXuCmtInfo.getOpenId());
                createPubCommentPactLogic.createMatterComments(WeiMiApplication.getSessionId(), commentInfo);
            }else{
                createMatterHuaXuCmtsPactLogic.createMatterComments(WeiMiApplication.getSessionId(), commentInfo);
            }
        }
        // ----------------------editor---------------------------------------
        WeiMiReplyEditorLogic replyEditorLogic = null;

        @Override
        public void onDestroy() {
            // Resets the new-comment and new-item counters to 0 for the current user when the page
            // is destroyed.
            CustomerParamHolder.updateHasNewMatterComments(0, mActivity.cuid);
            CustomerParamHolder.updateHasNewTitbits(0, mActivity.cuid);
        }
        @SuppressWarnings("unused")
        public void showError(String errorMsg){
            // Shows the empty-state text view with the given message.
            mViewHolder.no_has_huaxu.setVisibility(View.VISIBLE);
            mViewHolder.no_has_huaxu.setText(errorMsg);
        }
        /**
         * This and the two editor methods below use replyEditorLogic, which is null until initUI
         * has run.
         */
        public boolean isShowing() {
            return replyEditorLogic.isShowing();
        }
        public void forceHideReply(){
            replyEditorLogic.forceHide(); 
        }
        public void hideEidtor(){
            replyEditorLogic.hideEidtor();
        }
        /**
         * Each operation has a private and a public logic. The open flag of the relevant id picks
         * which one is used, and both in a pair report to the same listener.
         */
        private HuaXuCmtsCreatePactLogic createMatterHuaXuCmtsPactLogic;
        private CreatePubCommentPactLogic createPubCommentPactLogic;
        HuaXuDeletePactLogic huaXuDeletePactLogic;
        DeletePubActionPactLogic deletePubActionPactLogic;
        HuaXuCmtsDeletePactLogic huaXuCmtsDeletePactLogic;
        DeletePubCommentPactLogic deletePubCommentPactLogic;


        private WeiMiShareLogic matterShareLogic;

    }
}
