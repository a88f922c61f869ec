/*
 * Shows a paged list of the entries belonging to one matter, filtered to a single component kind,
 * with pull-to-refresh, load-more and a long-press menu. AbsCmptGo launches the target activity
 * with the matter and creation type. AbsCmptLogic fetches pages from the server through the detail
 * request, writes them to the local database, and reads them back through an AsyncQueryHandler.
 * AbsCmptViewHoler wires the list gestures and the option menu back into the logic. A mode of 1
 * means a first page that replaces the list and 2 means a further page that is appended; it
 * travels from the request, through the query token, into updateUIData, and the last item shown is
 * kept as the cursor for the next page.
 */
package com.drarazo.weimi.cmpts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.HuaXuDB;
import com.drarazo.weimi.db.HuaXuDataHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.db.HuaXuInfoProvider;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterMoveListMaster;
import com.drarazo.weimi.matter.V2MatterDetailPactMaster;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.act.HuaXuDeletePactMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.listener.OnHuaXuDeletePactlListener;
import com.drarazo.weimi.matter.listener.OnMatterDetailPactListener;
import com.drarazo.weimi.widget.WeiMiDo;
import com.drarazo.weimi.widget.WeiMiDoItemPop;
import com.drarazo.weimi.widget.WeiMiDoMaster;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公用的Logic和ViewHolder层
 *
 */
public interface AbsCmptMaster extends WMListMaster {

    public static abstract class AbsCmptGo extends WMActyMaster.WMActyGo {

        public AbsCmptGo(WeiMiActivity t, Class<?> clazz) {
            super(t, clazz);
        }

        /**
         * 打开公共定制组件
         * 
         * @param matterInfo
         * @param creatType
         */
        public void go(MatterInfo matterInfo,
                HuaXuCreateSuperMaster.HuaXuCreatType creatType) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("matterInfo", matterInfo);
            bundle.putInt("creatType", creatType.type);
            // Request code 3872 is the one AbsCmptLogic.onActivityResult accepts; the creation
            // type is passed as its int type field under the key creatType, next to the serialized
            // matter under matterInfo.
            go(bundle, 3872);
        }

    }

    /**
     * Master级Logic层
     *
     */
    @SuppressLint("HandlerLeak")
    public static class AbsCmptLogic extends
            WMActyMaster.WMActyLogic<AbsCmptViewHoler> implements
            V2MatterDetailPactMaster, HuaXuDeletePactMaster {

        protected boolean isFixedupdate = false;

        /**
         * The matter whose entries are listed; its id scopes every server request and local query
         * here, and a first-page success replaces its invite persons.
         */
        private MatterInfo matterInfo = new MatterInfo();

        /**
         * Last item currently shown after filtering; its create time is the cursor for the next
         * page, and it is passed to updateLocalDB when saving server results. It stays null until
         * a non-empty page arrives, and while null, load-more sends an empty timestamp.
         */
        private MatterHuaXuInfo lasterHuaXuInfo = null;

        /**
         * Chooses which component kind updateUIData keeps and supplies the fallback menu title; it
         * is package-private so the view holder can read noName.
         */
        HuaXuCreateSuperMaster.HuaXuCreatType creatType = HuaXuCreateSuperMaster.HuaXuCreatType.Generay;

        /**
         * Creates the view holder around the given adapter, the query handler bound to the
         * activity's content resolver, and the detail request logic built on the main looper with
         * the listener below; all three must exist before initUI triggers the first refresh.
         */
        public AbsCmptLogic(WeiMiActivity t, MatterInfo matterInfo,
                WMAdapter<MatterHuaXuInfo> adapter,
                HuaXuCreateSuperMaster.HuaXuCreatType creatType) {
            super(t, new AbsCmptViewHoler(t, adapter));
            this.matterInfo = matterInfo;
            this.creatType = creatType;

            this.asyncQueryHandler = new MatterHuaXuQueryHandler(
                    mActivity.getContentResolver());

            this.matterDetailPactLogic = new V2MatterDetailPactMaster.MatterDetailPactLogic(
                    mActivity.getMainLooper(),
                    new OnMatterDetailPactListener() {

                        @Override
                        public void onSuccess(int mode, int nums,
                                String matId, JSONObject inviteExtend,
                                JSONArray acts, JSONArray invite) {
                            // Server rows are stored first in every case; a first page (mode 1) is
                            // then re-read from the database, so the list comes from local storage
                            // sorted by ACTCTM descending, while a further page (mode 2) uses the
                            // rows returned by the save directly.
                            List<MatterHuaXuInfo> result = saveOrUpdateToDataBase(
                                    mode, nums, acts, invite);

                            if (mode == 1) {
                                queryAllLocal();
                            }
                            else if (mode == 2) {
                                updateUIData(mode, result);

                            }

                        }

                        @Override
                        public void onError(int mode, int errorCode) {
                            // On failure a first page still falls back to whatever is stored
                            // locally; any other mode gets an empty list, which still ends the
                            // refresh animation and the loading bar through updateUIData.
                            if (mode == 1) {
                                queryAllLocal();
                            }
                            else {
                                updateUIData(mode,
                                        new ArrayList<MatterHuaXuInfo>());
                            }
                        }
                    });

        }

        /**
         * Mode 1 also rewrites the matter's invite persons from the invite array; for every mode
         * the acts array is merged into the local table, with lasterHuaXuInfo and nums passed
         * along, and the resulting entries are returned.
         */
        final List<MatterHuaXuInfo> saveOrUpdateToDataBase(int mode,
                int nums, JSONArray acts, JSONArray invite) {
            if (mode == 1) {
                matterInfo.setInvitePersons(MatterInvitHolder.updateData(
                        invite, matterInfo.getId(), mActivity.cuid));
            }
            return HuaXuInfoHolder.updateLocalDB(lasterHuaXuInfo,
                    nums, acts, mActivity.cuid);
        }

        /**
         * 刷新UI
         * 
         * @param queryedRst
         */
        final void updateUIData(int mode, List<MatterHuaXuInfo> queryedRst) {
            // Keeps only entries whose template id matches the component kind of creatType: list,
            // stroke or site. For any other creation type, including the default Generay, no entry
            // passes the filter.
            List<MatterHuaXuInfo> rsts = new ArrayList<MatterHuaXuInfo>();
            for (MatterHuaXuInfo info : queryedRst) {
                if (creatType.isDiscover_List()) {
                    if (HuaXuCmptInfo.isListCmpt(info.getTmplId())) {
                        rsts.add(info);
                    }
                }
                else if (creatType.isDiscover_Stroke()) {
                    if (HuaXuCmptInfo.isStrokeCmpt(info.getTmplId())) {
                        rsts.add(info);
                    }
                }
                else if (creatType.isDiscover_Location()) {
                    if (HuaXuCmptInfo.isSiteCmpt(info.getTmplId())) {
                        rsts.add(info);
                    }
                }
            }

            // Mode 1 replaces the adapter contents and mode 2 appends; any other mode leaves the
            // list untouched but still ends the refresh below.
            if (mode == 1) {
                mViewHolder.refresh(rsts);
            }
            else if (mode == 2) {
                mViewHolder.append(rsts);
            }

            // Only a non-empty page moves the paging cursor, so an empty page leaves
            // lasterHuaXuInfo on the previous last item. Example: a page of 20 filtered entries
            // sets it to the 20th, whose create time the next load-more uses.
            if (rsts.size() > 0) {
                lasterHuaXuInfo = rsts.get(rsts.size() - 1);
            }
            mViewHolder.onRefreshComplete();
            mActivity.wmBarDisloading();
        }

        @Override
        public void onClick(android.view.View v) {
        }

        public void initUI(Bundle savedInstanceState, Object... params) {
            mViewHolder.initUI(this, savedInstanceState, params);

            // The first-page request starts only after the view holder has its list listeners, so
            // any result finds the list ready.
            onPushRefreshData();
        }

        public void onItemClick(MatterHuaXuInfo huaXuInfo) {
        }

        public void onItemCopyMatter(MatterHuaXuInfo huaXuInfo) {
            new MatterMoveListMaster.MatterMoveListGo(mActivity)
                    .go(huaXuInfo, false);
        }

        public void onItemEdit(MatterHuaXuInfo huaXuInfo,
                final int position) {
            new HuaXuCreateSuperMaster.HuaXuCreateGo(mActivity).edit(
                    huaXuInfo, creatType);
        }

        /**
         * Either server outcome removes the entry locally: both callbacks delete the row from the
         * database and remove the item at position, which is the position captured when the menu
         * was opened.
         */
        public void onItemDelete(MatterHuaXuInfo huaXuInfo,
                final int position) {
            mActivity.showLoading();

            OnHuaXuDeletePactlListener onDeletePactListener = new OnHuaXuDeletePactlListener() {

                @Override
                public void onPostSuccess(int status, String matId,
                        String actId) {

                    HuaXuInfoHolder.delete(actId);

                    mViewHolder.remove(position);

                    mActivity.dismissLoading();

                }

                @Override
                public void onPostFailure(int error, String matId,
                        String actId) {
                    // 保存到待删除HTTP
                    HuaXuInfoHolder.delete(actId);

                    mViewHolder.remove(position);

                    mActivity.dismissLoading();

                    // The entry is already gone locally, so the pending server delete is kept only
                    // in this cache record of entry id, matter id and user id.
                    CacheInfo cacheInfo = new CacheInfo(actId, matId,
                            mActivity.cuid,
                            CacheType.HUAXU_DELETE_HTTP);
                    CacheInfoHolder.saveOrUpdate(cacheInfo);

                }
            };

            // A new delete request logic is built on the main looper for each call; the session
            // id, matter id, entry id and user id identify the entry to delete.
            new HuaXuDeletePactMaster.HuaXuDeletePactLogic(
                    mActivity.getMainLooper(), onDeletePactListener).delete(
                    WeiMiApplication.getSessionId(), matterInfo.getId(),
                    huaXuInfo.getId(), mActivity.cuid);

        }

        // ---------------------------------private interaction
        // ----------------------------------------

        final void onPushRefreshData() {
            // Shows the bar loading indicator, which updateUIData hides, then requests mode 1 with
            // a count of 20, matching the local page size, passing the stored create timestamp
            // that HuaXuInfoHolder.getCreateTimeStamp gives for this matter.
            mActivity.wmBarLoading();
            matterDetailPactLogic.requestDetail(
                    WeiMiApplication.getSessionId(), matterInfo.getId(),
                    mActivity.cuid, "",
                    HuaXuInfoHolder.getCreateTimeStamp(matterInfo.getId(),
                            true), 1, 20);
        }

        final void onLoadMoreData() {

            String nextTimestamp = "";
            // With no item shown yet, the timestamp stays empty.
            if (lasterHuaXuInfo != null) {
                nextTimestamp = lasterHuaXuInfo.getCreateTime();
            }

            // Online, the next 20 entries come from the server as mode 2; offline, the same page
            // is read locally with token 2, which onQueryComplete passes back as the mode so the
            // rows are appended.
            if (SystemStatusHelper.isNetworkAvailable()) {

                matterDetailPactLogic.requestDetail(
                        WeiMiApplication.getSessionId(), matterInfo.getId(),
                        mActivity.cuid, "", nextTimestamp, 2, 20);
            }
            else {

                // Selects active rows (ACTSTATE 1) of this matter and user created before the
                // cursor, newest first; the LIMIT is appended to the sort order string, which caps
                // the page at 20 when the provider hands that string to SQLite.
                asyncQueryHandler
                        .startQuery(
                                2,
                                null,
                                HuaXuInfoProvider.CONTENT_URI,
                                HuaXuInfoHolder.Table.COLUMNS,
                                "  \t\t\t\tMATID \t=? "
                                        + " AND ACTCTM \t<? "
                                        + " AND i_cuid \t\t=? "
                                        + " AND ACTSTATE \t=? ",
                                new String[] { matterInfo.getId(),
                                        nextTimestamp + "",
                                        mActivity.cuid + "",
                                        "1" }, "ACTCTM"
                                        + " desc " + " limit "
                                        + 20);
            }
        }

        /**
         * Token 1 makes the result replace the list; it uses the same matter, user and ACTSTATE 1
         * filter as load-more but with no time bound, so it returns up to pageSize of the newest
         * rows.
         */
        private void queryAllLocal(int pageSize) {

            asyncQueryHandler.startQuery(
                    1,
                    null,
                    HuaXuInfoProvider.CONTENT_URI,
                    HuaXuInfoHolder.Table.COLUMNS,
                    "  \t\t\t\t MATID \t=? "
                            + "  AND i_cuid     =? "
                            + "  AND ACTSTATE =? ",
                    new String[] { matterInfo.getId(),
                            mActivity.cuid + "", "1" },
                    "ACTCTM" + " desc " + " limit "
                            + pageSize);
        }

        final void queryAllLocal() {
            queryAllLocal(20);
        }

        // ------------------ override
        // ---------------------------------------------------------

        public void redirectToTimeLine4Mutil(String groupId,
                boolean clearTop, boolean tip) {
            mActivity.redirectToTimeLine4Mutil(groupId, clearTop, tip);
        }

        public void redirectToTimeLine(FriendsInfo friendsInfo,
                PersonManager.IPerson.DataType type) {
            mActivity.redirectToTimeLine(friendsInfo, type);
        }

        @Override
        protected void onResume() {
            // 重新加载至少一页的本地数据
            int page = mViewHolder.getCount();
            // Example: with 35 items shown the reload asks for 35 rows, so pages already scrolled
            // in are kept; with 5 shown it still asks for 20.
            if (page < 20) {
                page = 20;
            }
            queryAllLocal(page);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode,
                Intent data) {
            // 是否有更新回来
            if (requestCode == 3872
                    && resultCode == Activity.RESULT_OK) {
                // Only an edit result (isCreate false) is handled; data and its extras are read
                // without a null check, so a RESULT_OK reply must carry them. The returned entry
                // is passed to HuaXuInfoHolder.appendCmts.
                boolean isCreate = data.getExtras().getBoolean("isCreate");
                if (!isCreate) {

                    MatterHuaXuInfo huaXuInfo = (MatterHuaXuInfo) data
                            .getExtras().getSerializable("huaxuInfo");

                    HuaXuInfoHolder.appendCmts(huaXuInfo);

                }

            }
        }

        @Override
        protected void onDestroy() {
        }

        private V2MatterDetailPactMaster.MatterDetailPactLogic matterDetailPactLogic;

        private MatterHuaXuQueryHandler asyncQueryHandler;

        /**
         * Runs provider queries on a worker thread and delivers each result to onQueryComplete on
         * the thread that created the handler, with the token given to startQuery arriving as
         * mode.
         */
        class MatterHuaXuQueryHandler extends AsyncQueryHandler {

            MatterHuaXuQueryHandler(ContentResolver cr) {
                super(cr);
            }

            @Override
            protected void onQueryComplete(int mode, Object cookie,
                    Cursor cursor) {
                List<MatterHuaXuInfo> rsts = new ArrayList<MatterHuaXuInfo>();
                HuaXuDB huaxuDB = new HuaXuDB(WeiMiApplication.getApplication());
                SQLiteDatabase db = huaxuDB.getReadableDatabase();

                // Each row becomes an entry through HuaXuDataHolder.cuserObject; a null or empty
                // cursor yields an empty list, which still completes the refresh.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MatterHuaXuInfo info = HuaXuDataHolder.cuserObject(cursor);
                        rsts.add(info);
                    }
                    while (cursor.moveToNext());
                }

                if (cursor != null)
                    cursor.close();
                if (db != null && db.isOpen())
                    db.close();

                // Local results pass through the same component filter and paging cursor as server
                // results.
                updateUIData(mode, rsts);
            }
        }
    }

    /**
     * 业务逻辑ViewHolder层
     *
     */
    public static class AbsCmptViewHoler extends
            WMListMaster.WMListViewHolder<MatterHuaXuInfo> {

        /**
         * Set in initUI by casting the given logic, so initUI must receive an AbsCmptLogic; every
         * list callback and menu action goes through it, and it is null before initUI.
         */
        protected AbsCmptLogic mainFrgLogic;

        private WeiMiDo mWeiMiDo;

        public AbsCmptViewHoler(WeiMiActivity t,
                WMAdapter<MatterHuaXuInfo> adapter) {
            super(t, adapter);
        }

        @Override
        public void onClick(View v) {
        }

        public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
                Object... params) {
            mWeiMiDo = new WeiMiDo(mT);
            this.mainFrgLogic = (AbsCmptLogic) logic;

            // Both pull directions are enabled: refresh restarts from the first page, and
            // load-more continues from the paging cursor held by the logic.
            super.initUI(logic, mAdapter, new WMListListener() {

                @Override
                public boolean getPullRefreshEnable() {
                    return true;
                }

                @Override
                public boolean getPullLoadEnable() {
                    return true;
                }

                @Override
                public void onLoadMore() {
                    mainFrgLogic.onLoadMoreData();
                }

                @Override
                public void onRefresh() {
                    mainFrgLogic.onPushRefreshData();
                }

                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                        View view, int position, long id) {
                    // Passes the adapter item and the position from getCurrentPoistion, which a
                    // delete later uses to remove the row; returning true consumes the long press,
                    // so no item click follows it.
                    showOptionMenu(view, getOnItemData(position),
                            getCurrentPoistion(position));
                    return true;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    mainFrgLogic.onItemClick(getOnItemData(position));

                }
            });
        }

        /**
         * Shows a popup anchored at the pressed view, titled with the entry's content and offering
         * three actions; each action dismisses the popup before calling into the logic with the
         * entry and position captured here.
         */
        final void showOptionMenu(View view, final MatterHuaXuInfo huaXuInfo,
                final int position) {
            mWeiMiDo.show(view, new WeiMiDoMaster.WeiMiDoListener() {

                @Override
                public String getTitle() {
                    // An empty content falls back to the creation type's noName label.
                    return StringUtils.isEmpty(huaXuInfo.getHuaXuContent()) ? mainFrgLogic.creatType.noName
                            : huaXuInfo.getHuaXuContent();
                }

                @Override
                public View getMenus(final WeiMiDo menu) {
                    WeiMiDoItemPop infoItemView = new WeiMiDoItemPop(mT);

                    infoItemView.builderItem("复制到事情",
                            new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    menu.dismiss();
                                    mainFrgLogic.onItemCopyMatter(huaXuInfo);
                                }
                            });

                    infoItemView.builderItem("修改",
                            new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    menu.dismiss();
                                    mainFrgLogic
                                            .onItemEdit(huaXuInfo, position);
                                }
                            });

                    infoItemView.builderItem("删除",
                            new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    menu.dismiss();

                                    mainFrgLogic
                                            .onItemDelete(huaXuInfo, position);

                                }
                            });

                    return infoItemView;
                }
            });

        }
    }

}
