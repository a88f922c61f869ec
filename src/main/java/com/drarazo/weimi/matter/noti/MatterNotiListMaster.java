/*
 * Shows the current user's matter notifications that have not yet been joined, and keeps the list
 * current. MatterNotiListLogic runs an asynchronous content-provider query on the letter table. It
 * turns the cursor into MatterInfo rows and hands them to MatterNotiListViewHolder. It then
 * mirrors the newest row into MatterDynamicHolder. Resuming, a successful invite, a deletion, an
 * incoming message and an OK result all call update4MatterOption, which queries again after 200
 * ms. The view holder owns the popup menu, and its items call back into the logic's option and
 * between-in helpers.
 */
package com.drarazo.weimi.matter.noti;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.data.NetworkDataFetchHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.MatterDynamicHolder;
import com.drarazo.weimi.db.MatterLetterHolder;
import com.drarazo.weimi.db.MatterLetterProvider;
import com.drarazo.weimi.matter.MatterBetweenInTipMaster;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterNotepadMaster;
import com.drarazo.weimi.matter.MatterOptionMaster;
import com.drarazo.weimi.matter.v2.DynamicMatterType;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;

public interface MatterNotiListMaster extends WMListMaster {

	public static class MatterNotiListGo extends WMActyMaster.WMActyGo {

		public MatterNotiListGo(WeiMiActivity t) {
			super(t, MatterNotiList.class);
		}

	}

	public static class MatterNotiListLogic extends WMActyMaster.WMActyLogic<MatterNotiListViewHolder> implements MatterOptionMaster, MatterBetweenInTipMaster {

		static final String TAG = MatterNotiListLogic.class.getName();

		/**
		 * Java runs field initialisers after super(...) returns, so this and the next field rely
		 * on the superclass constructor having already set mActivity.
		 */
		private MatterNotiAsyncQueryHandler matterNotiAsyncQueryHandler = new MatterNotiAsyncQueryHandler(mActivity.getContentResolver());
		MatterBetweenInTipLogic matterBetweenInTipLogic = new MatterBetweenInTipLogic(mActivity);
		MatterOptionLogic matterOptionLogic ;

		public MatterNotiListLogic(WeiMiActivity t) {
			super(t, new MatterNotiListViewHolder(t));
			// Only the invitee callbacks are overridden. On success the letter is marked
			// IF_JOINED=1 locally. The next query filters on if_joined=0, so the joined letter
			// drops out of the list.
			matterOptionLogic = new MatterOptionLogic(t){

				@Override
				public void onDealInviteeSuccess(int inStatus, String inFrom, String inMatterId) {
					mActivity.wmBarDisloading();
					MatterLetterHolder.updateIF_JOINED(1, inMatterId, mActivity.cuid);
					update4MatterOption();
				}

				@Override
				public void onDealInviteeFailure(int inErrorId) {
					mActivity.wmBarDisloading();
					WeiMiToast.sendBoradCastMsg(R.string.net_work_message);
				}
			};

		}

		@Override
		public void onClick(View inV) {

		}

		@Override
		public void initUI(Bundle inSavedInstanceState, Object... inOthers) {
			mViewHolder.initUI(this, inSavedInstanceState, inOthers);
			queryAllLetters(false);
		}

		public void showMenu(MatterInfo inMatterInfo) {
			mViewHolder.showMenu(inMatterInfo);
		}

		public void toNotePad(MatterInfo inMatterInfo) {

			MatterNotiInfo notiInfo = inMatterInfo.getNotiInfo();

			// Letters open the notepad. Quit, modify and invite-news notifications open the detail
			// page and delete the notification. Any other type, such as broadcast, does nothing
			// here.
			if (MatterNotiType.isLetter(notiInfo)) {
				new MatterNotepadMaster.MatterNotepadCreator().toNotepad(mActivity, inMatterInfo, 0, MatterNotepadMaster.MatterNotepadType.LETTER);
			} else if (MatterNotiType.isQuited(notiInfo) || MatterNotiType.isModified(notiInfo) || MatterNotiType.isInvitNews(notiInfo)) {
				toMatterDetailAndDeleteNoti(inMatterInfo);
			}
		}

		/**
		 * The detail page is started before the local row, keyed by id, from and cuid, is deleted.
		 * The list is then queried again to drop that row.
		 */
		final void toMatterDetailAndDeleteNoti(MatterInfo inMatterInfo) {
			new MatterDetailMaster.MatterDetailGo(mActivity).watchMatterDetail(inMatterInfo, inMatterInfo.getNotiInfo());
			MatterLetterHolder.delete(inMatterInfo.getId(), inMatterInfo.getFrom(), mActivity.cuid);
			update4MatterOption();
		}

		@Override
		protected void onResume() {
			update4MatterOption();
		}

		/**
		 * The notify flag travels as the query cookie, but onQueryComplete does not read it. The
		 * rows are ordered newest first by _id, so for cuid 42 the selection args are {"42", "0"}.
		 */
		final void queryAllLetters(boolean notify) {
			mActivity.wmBarLoading();
			matterNotiAsyncQueryHandler.startQuery(-1, notify , MatterLetterProvider.CONTENT_URI, MatterLetterHolder.Table.COLUMNS,
					"i_cuid =?  AND if_joined =? ", new String[] { mActivity.cuid + "",
							0 + "" }, "_id desc ");
		}

		/**
		 * Any incoming message type first writes 0 as this user's matter-letter value in the
		 * customer parameters, then refreshes.
		 */
		protected void onMsgFrom(MsgFromType inType) {
			CustomerParamHolder.updateMatterLetter(0, mActivity.cuid);
			update4MatterOption();
		}

		final void update4MatterOption() {
			// Each call schedules its own delayed query with no coalescing. Three quick calls
			// therefore run three queries about 200 ms later.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					queryAllLetters(true);
				}
			}, 200);
		}

		@Override
		protected void onActivityResult(int inRequestCode, int inResultCode, Intent inData) {
			// Only the OK result of request code 3857 triggers a refresh. Other requests and
			// cancelled results leave the list as it is.
			if (inRequestCode == 3857 && inResultCode == android.app.Activity.RESULT_OK) {
				update4MatterOption();
			}
		}

		/**
		 * The list view is refreshed first. Because the query sorts by _id descending, element 0
		 * is the newest letter and becomes the stored letter dynamic. An empty or null list
		 * removes this user's FLAG_LETTER entry instead.
		 */
		private void updateUI(final List<MatterInfo> inArrayList) {
			mViewHolder.refresh(inArrayList);
			if (inArrayList!=null&&inArrayList.size()>0) {
				MatterInfo matterInfo = inArrayList.get(0);
				MatterDynamicHolder.getInstance().saveOrUpdate4Letter(matterInfo, matterInfo.getFrom(), mActivity.cuid, true);
			} else {
				MatterDynamicHolder.getInstance().delete4Type(DynamicMatterType.FLAG_LETTER, mActivity.cuid);
			}
		}

		@SuppressLint("HandlerLeak")
		class MatterNotiAsyncQueryHandler extends AsyncQueryHandler {

			MatterNotiAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int inToken, Object inCookie, Cursor inCursor) {
				final List<MatterInfo> rsts = new ArrayList<MatterInfo>();
				// A null or empty cursor leaves rsts empty. The UI is still updated, which clears
				// the dynamic entry.
				if (inCursor != null && inCursor.moveToFirst()) {
					do {
						rsts.add(MatterLetterHolder.cuserEventInfo(inCursor));
					} while (inCursor.moveToNext());
				}
				// The cursor is closed on both the empty and non-empty paths once all rows are
				// copied out.
				if (inCursor != null) {
					inCursor.close();
				}

				updateUI(rsts);
			}

		}

	}

	public static class MatterNotiListViewHolder extends WMListViewHolder<MatterInfo> {

		MatterNotiListLogic matterNotiListLogic;

		private WeiMiMenu weiMiMenu;

		public MatterNotiListViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> inBuLogic, Bundle inSavedInstanceState, Object... inOthers) {
			// The cast requires the logic passed in to be a MatterNotiListLogic, as the
			// constructor of that logic arranges.
			matterNotiListLogic = (MatterNotiListLogic) inBuLogic;
			weiMiMenu = new WeiMiMenu(mT);
			super.initUI(inBuLogic, new MatterNotiListAdapter(mT, matterNotiListLogic), new WMListListener(true, false) {

				@Override
				public void onRefresh() {
					// Pull-to-refresh only starts the network fetch and marks the refresh complete
					// at once. It does not wait for the fetch, so the rows change only on a later
					// requery.
					super.onRefresh();
					NetworkDataFetchHolder.fetchOffInfo(WeiMiApplication.getSessionId(), mT.cuid);// 刷新离线数据
					onRefreshComplete();
				}

			});
		}

		public void showMenu(final MatterInfo matterInfo) {
			weiMiMenu.show(common_listView, new WeiMiMenuMaster.WeiMiMenuListener() {

				@Override
				public void onDismiss(WeiMiMenu weiMiMenu) {
					super.onDismiss(weiMiMenu);
				}

				@Override
				public View getMenus(WeiMiMenu inWeiMiMenu) {
					MatterNotiInfo notiInfo = matterInfo.getNotiInfo();
					WeiMiMenuItemPop builder = new WeiMiMenuItemPop(mT);

					// Letters get a join item, quit and modify notices get a detail item, and
					// every type gets delete. Invite-news notices get no detail item here,
					// although toNotePad opens the detail page for them.
					if (MatterNotiType.isLetter(notiInfo)) {
						builder.builderItem("参与", new MenuItemClick(inWeiMiMenu) {
							@Override
							public void onClick() {
								matterNotiListLogic.matterBetweenInTipLogic.checkBetweenIn(matterInfo, new MatterBetweenInTipMaster.MatterBetweenInTipListener() {
									@Override
									public void onContinue(MatterInfo inMatterInfo) {
										// The loading bar shown here is hidden again in the
										// onDealInviteeSuccess and onDealInviteeFailure overrides
										// of matterOptionLogic.
										mT.wmBarLoading();
										matterNotiListLogic.matterOptionLogic.notePadMatter(inMatterInfo, mT.cuid);
									}
								});

							}
						});
					} else if (MatterNotiType.isQuited(notiInfo) || MatterNotiType.isModified(notiInfo)) {
						builder.builderItem("事情详情", new MenuItemClick(inWeiMiMenu) {
							@Override
							public void onClick() {
								matterNotiListLogic.toMatterDetailAndDeleteNoti(matterInfo);
							}
						});
					}

					builder.builderItem("删除", new MenuItemClick(inWeiMiMenu) {
						@Override
						public void onClick() {
							// Deletion uses the same id, from and cuid key as
							// toMatterDetailAndDeleteNoti, followed by the same delayed requery.
							MatterLetterHolder.delete(matterInfo.getId(), matterInfo.getFrom(), mT.cuid);
							matterNotiListLogic.update4MatterOption();
						}
					});

					return builder;

				}
			});
		}

	}

}
