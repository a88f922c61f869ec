/*
 * Runs the recycle bin screen, which lists the current user's recycled matters and lets them be
 * cleared, rejoined or re-followed. MatterRecycleBinLogic loads rows for mActivity.cuid through an
 * AsyncQueryHandler, newest first, turns each cursor row into a MatterInfo and hands the list to
 * MatterRecycleBinViewHolder to show. Every menu action writes through MatterRecycleHolder or
 * MatterOptionLogic and then calls update4MatterOption, which runs the query again after a 200 ms
 * delay. The same refresh also runs on resume and after a successful result for request 3857.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.MatterRecycleHolder;
import com.drarazo.weimi.db.MatterRecycleProvider;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;

public interface MatterRecycleBinMaster extends WMListMaster {
	/**
	 * weiMiMenu and dropListLogic stay null until initUI runs, so both menu methods depend on
	 * initUI having been called first.
	 */
	public static class MatterRecycleBinViewHolder extends WMListViewHolder<MatterInfo> {
		private WeiMiMenu weiMiMenu;
		MatterRecycleBinLogic dropListLogic;

		public MatterRecycleBinViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			this.dropListLogic = (MatterRecycleBinLogic) logic;
			this.weiMiMenu = new WeiMiMenu(mT);
			// The adapter sends item taps and long presses back to dropListLogic, so list clicks
			// need no handling in this empty WMListListener.
			super.initUI(logic, new MatterRecycleListAdapter(mT, dropListLogic), new WMListListener() {

			});

		}

		/**
		 * Opens a menu of bulk-clear actions anchored on the list. Each action deletes rows for
		 * mT.cuid only and then schedules a refresh.
		 */
		protected void moreOptionMenu() {
			weiMiMenu.show(common_listView, new WeiMiMenuMaster.WeiMiMenuListener() {

				@Override
				public void onDismiss(WeiMiMenu menu) {
					super.onDismiss(menu);
				}

				@Override
				public View getMenus(final WeiMiMenu menu) {
					WeiMiMenuItemPop contentView = new WeiMiMenuItemPop(mT);
					final Button clearAllBtn = contentView.builderItem("清空回收站");
					final Button clearQuitsBtn = contentView.builderItem("清除已退出的事情");
					final Button clearAttensBtn = contentView.builderItem("清除已取消关注的事情");

					View.OnClickListener clickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							menu.dismiss();
							// The pressed button is found by comparing its tag with each button's
							// tag, so the branches depend on the three tags being different. The
							// clearAttensBtn branch deletes at once, while the clearQuitsBtn and
							// clearAllBtn branches ask for confirmation first.
							if (v.getTag().equals(clearAttensBtn.getTag())) {
								MatterRecycleHolder.deleteAll(MatterRecycleType.NON_ATTENTON, mT.cuid);
								dropListLogic.update4MatterOption();
							} else if (v.getTag().equals(clearQuitsBtn.getTag())) {
								WeiMiAlertDailog.builder(mT, clearQuitsBtn.getText().toString(),
										"清除已退出的事情，以后将再无法参与，是否清除？", new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
											@Override
											public void onConfirm(Context context, DialogInterface dialog) {
												super.onConfirm(context, dialog);
												MatterRecycleHolder.deleteAll(MatterRecycleType.DROP_OUT, mT.cuid);
												dropListLogic.update4MatterOption();
											}
										}).show();
							} else if (v.getTag().equals(clearAllBtn.getTag())) {
								WeiMiAlertDailog.builder(mT, clearAllBtn.getText().toString(),
										"清除已退出的事情，以后将再无法参与，是否全部清除？", new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
											@Override
											public void onConfirm(Context context, DialogInterface dialog) {
												super.onConfirm(context, dialog);
												MatterRecycleHolder.deleteAll(MatterRecycleType.ALL, mT.cuid);
												dropListLogic.update4MatterOption();
											}
										}).show();
							}

						}
					};
					contentView.setOnClickListener(clickListener);
					return contentView;
				}

			});
		}

		/**
		 * Opens the per-item menu for matterInfo with a join button, an attention button and a
		 * delete button.
		 */
		public void itemOptionMenu(final MatterInfo matterInfo) {
			weiMiMenu.show(common_listView, new WeiMiMenuMaster.WeiMiMenuListener() {

				@Override
				public void onDismiss(WeiMiMenu menu) {
					super.onDismiss(menu);
				}

				@Override
				public View getMenus(final WeiMiMenu menu) {
					WeiMiMenuItemPop contentView = new WeiMiMenuItemPop(mT);
					final Button joinBtn = contentView.builderItem();
					joinBtn.setText("再次参与");

					final Button attonBtn = contentView.builderItem();
					attonBtn.setText("再次关注");

					final Button deleteBtn = contentView.builderItem();
					deleteBtn.setText(R.string.prompt_clear);

					contentView.addViews(joinBtn);
					contentView.addViews(attonBtn);
					contentView.addViews(deleteBtn);

					View.OnClickListener clickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							menu.dismiss();

							// Deleting a drop-out item asks for confirmation first, and any other
							// item is deleted straight away. Both paths refresh through
							// update4MatterOption.
							if (v.getTag().equals(deleteBtn.getTag())) {
								if (matterInfo.getRecycleType().isDropOut()) {
									WeiMiAlertDailog.builder(mT, "提示", "已退出的事情，以后将再无法参与，是否全部清除？",
											new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
												@Override
												public void onConfirm(Context context, DialogInterface dialog) {
													super.onConfirm(context, dialog);
													MatterRecycleHolder.delete(matterInfo.getId(), mT.cuid);
													dropListLogic.update4MatterOption();
												}
											}).show();
								} else {
									MatterRecycleHolder.delete(matterInfo.getId(), mT.cuid);
									dropListLogic.update4MatterOption();
								}
							} else if (v.getTag().equals(attonBtn.getTag())) {
								dropListLogic.matterOptionLogic.attentionMatterAlert(matterInfo.getId(),
										new MatterOptionMaster.MatterOptionListener());
							} else if (v.getTag().equals(joinBtn.getTag())) {
								// Shows the loading bar before notePadMatter works on the item.
								mT.wmBarLoading();
								dropListLogic.matterOptionLogic.notePadMatter(matterInfo, mT.cuid);
							}
						}
					};

					// Hides the action that does not fit the item: a DROP_OUT item loses attonBtn
					// and a NON_ATTENTON item loses joinBtn. An item of any other type shows all
					// three buttons.
					if (matterInfo.getRecycleType().index == MatterRecycleType.DROP_OUT.index) {
						attonBtn.setVisibility(View.GONE);
					} else if (matterInfo.getRecycleType().index == MatterRecycleType.NON_ATTENTON.index) {
						joinBtn.setVisibility(View.GONE);
					}

					joinBtn.setOnClickListener(clickListener);
					attonBtn.setOnClickListener(clickListener);
					deleteBtn.setOnClickListener(clickListener);
					return contentView;
				}

			});
		}
	}

	/**
	 * Owns the screen's data flow: it builds the view holder, runs the recycle query and acts on
	 * menu choices. Through matterOptionLogic it also schedules a refresh when a rejoin or
	 * re-follow finishes.
	 */
	public static class MatterRecycleBinLogic extends WMActyMaster.WMActyLogic<MatterRecycleBinViewHolder> implements MatterOptionMaster {
		private LocalAsyncQueryHandler mQueryHandler;

		public MatterRecycleBinLogic(WeiMiActivity t) {
			super(t,new MatterRecycleBinViewHolder(t));
			// Query results come back to onQueryComplete in LocalAsyncQueryHandler, which passes
			// them to updateUI.
			mQueryHandler = new LocalAsyncQueryHandler(mActivity.getContentResolver());
			matterOptionLogic = new MatterOptionLogic(mActivity);
			// When matterOptionLogic reports that an option has finished, the list is re-queried
			// so the item's new state shows.
			matterOptionLogic.setUpdateInteraceListener(new UpdateInteraceListener() {

				@Override
				public void update4Option() {
					MatterRecycleBinLogic.this.update4MatterOption();
				}
			});
		}

		MatterOptionLogic matterOptionLogic;

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
			// The first load passes option false. Refreshes from update4MatterOption pass true.
			queryAllRecycled(false);
		}

		/**
		 * Runs on a long press. It opens the notepad as THEN_JOIN for DROP_OUT items and as
		 * THNE_ATTENTION for NON_ATTENTON items, and does nothing for any other type.
		 */
		public void toNotePad(final MatterInfo matterInfo) {
			if (matterInfo.getRecycleType().index == MatterRecycleType.DROP_OUT.index) {
				new MatterNotepadMaster.MatterNotepadCreator().toNotepad(mActivity, matterInfo, 0, MatterNotepadMaster.MatterNotepadType.THEN_JOIN);
			} else if (matterInfo.getRecycleType().index == MatterRecycleType.NON_ATTENTON.index) {
				new MatterNotepadMaster.MatterNotepadCreator().toNotepad(mActivity, matterInfo, 0, MatterNotepadMaster.MatterNotepadType.THNE_ATTENTION);
			}
		}

		protected void moreOptionMenu() {
			mViewHolder.moreOptionMenu();
		}

		public void itemOptionMenu(final MatterInfo matterInfo) {
			mViewHolder.itemOptionMenu(matterInfo);
		}

		@Override
		protected void onResume() {
			update4MatterOption();
		}

		/**
		 * Shows the loading bar and starts an async query with token -1 and option as the cookie.
		 * The selection matches i_cuid against the cuid as a string (cuid 42 gives "42") and sorts
		 * by i_timestamp descending, so the newest entries come first.
		 */
		final void queryAllRecycled(boolean option) {

			mActivity.wmBarLoading();

			mQueryHandler.startQuery(-1, option, MatterRecycleProvider.CONTENT_URI, MatterRecycleHolder.Table.COLUMNS, "i_cuid =? ",
					new String[] { mActivity.cuid + "" }, "i_timestamp desc ");
		}

		final void update4MatterOption() {
			// The re-query runs 200 ms later on mHandler. Each call schedules its own query, so
			// two calls inside that window lead to two queries.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					queryAllRecycled(true);
				}
			}, 200);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only request code 3857 returning RESULT_OK triggers a refresh. Any other result
			// leaves the list as it is.
			if (requestCode == 3857 && resultCode == android.app.Activity.RESULT_OK) {
				update4MatterOption();
			}
		}

		/**
		 * Replaces the list with the latest query result. It runs on every query completion, even
		 * an empty one.
		 */
		private void updateUI(int token, boolean option, List<MatterInfo> eventMainListInfos) {
			mViewHolder.refresh(eventMainListInfos);
			// Hides the loading bar shown in queryAllRecycled.
			mActivity.wmBarDisloading();
		}

		@SuppressLint("HandlerLeak")
		class LocalAsyncQueryHandler extends AsyncQueryHandler {
			LocalAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				// A null or empty cursor produces an empty list. updateUI still runs in that case,
				// which clears the list and hides the loading bar.
				List<MatterInfo> rsts = new ArrayList<MatterInfo>();
				if (cursor != null && cursor.moveToFirst()) {
					do {
						rsts.add(MatterRecycleHolder.cuserEventInfo(cursor));
					} while (cursor.moveToNext());
				}

				// The cursor is closed here once every row has been copied into MatterInfo
				// objects.
				if (cursor != null) {
					cursor.close();
				}

				// A cookie that is not a Boolean, or is null, throws on the cast or unboxing. The
				// exception is swallowed and option stays false.
				boolean option = false;

				try {
					option = (Boolean) cookie;
				} catch (Exception e) {

				}

				updateUI(token, option, rsts);
			};
		}

		/**
		 * Holds the class name for use as a tag.
		 */
		static final String TAG = MatterRecycleBinLogic.class.getName();

	}

}
