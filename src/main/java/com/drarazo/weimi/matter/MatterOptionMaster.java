/*
 * Groups the callback types and the logic object that run per-matter actions from a list screen:
 * watch and unwatch, favour and unfavour, quit, delete, reply to an invitation, rejoin, open
 * details and navigate. Each network action in MatterOptionLogic shows the activity's loading
 * indicator and builds a request logic on the activity's main looper with an anonymous listener.
 * It then sends the request with the session id, the matter id and the current user id. On a reply
 * the listener writes the outcome into the local holders, hides the loading indicator and reports
 * to the caller's MatterOptionListener. Most paths also notify any registered
 * UpdateInteraceListener through updateInterfaceOfMatterList. Matters for which
 * MatterInfo.isOpenFlag is true go through the pub-matter request logics, others through the
 * private ones.
 */
package com.drarazo.weimi.matter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterRecycleHolder;
import com.drarazo.weimi.db.MineOpenMatterHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.listener.OnMatterDealInviteePactListener;
import com.drarazo.weimi.matter.listener.OnMatterDeletePactListener;
import com.drarazo.weimi.matter.listener.OnMatterQuitPactListener;
import com.drarazo.weimi.matter.noti.MatterMsgInfo;
import com.drarazo.weimi.matter.noti.MatterNotiExt;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.matter.noti.MatterNotiType;
import com.drarazo.weimi.matter.open.DealPubMatterInviteePactMaster;
import com.drarazo.weimi.matter.open.DeletePubMatterPactMaster;
import com.drarazo.weimi.matter.open.DontRecordPubMatterPactMaster;
import com.drarazo.weimi.matter.open.DontWatchPubMatterPactMaster;
import com.drarazo.weimi.matter.open.MineOpenMatterInfo;
import com.drarazo.weimi.matter.open.MinePubMatterType;
import com.drarazo.weimi.matter.open.PubMatterWatchPactMaster;
import com.drarazo.weimi.navi.AMapRouteResultMaster;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;

public interface MatterOptionMaster {

	/**
	 * Callback a list screen registers so it can refresh after an option changes a matter's local
	 * records; update4Option is reached only through updateInterfaceOfMatterList.
	 */
	public interface UpdateInteraceListener {

		public void update4Option();

	}

	/**
	 * Empty holder handed to the UILogic base; this logic keeps no per-item view state.
	 */
	class MatterItemOptionHolder {

	}

	public enum MatterListBtnType {

		BTN_1, BTN_2;

	}

	/**
	 * A concrete class with empty bodies rather than an interface, so callers override only the
	 * outcomes they care about; each method receives the matter id the action was for.
	 */
	class MatterOptionListener {

		public void onDelete(String matId) {

		}

		public void onQuit(String matId) {

		}

		public void onFavour(String matId) {

		}

		public void onFavourCancel(String matId) {

		}

		public void onWatching(String matId) {

		}

		public void onWatchCancel(String matId) {

		}
	}

	/**
	 * Implementing the request masters lets their nested logic and listener types be named
	 * unqualified. Every action method is asynchronous: it returns right after sending, and
	 * outcomes reach the caller only through callbacks.
	 */
	class MatterOptionLogic extends
			UILogic<WeiMiActivity, MatterItemOptionHolder> implements
			MatterFavourPactMaster, MatterCancelFavourPactMaster,
			MatterQuitPactMaster, MatterRecordAgainPactMaster,
			MatterDealInviteePactMaster, OnMatterDealInviteePactListener,
			MatterDeletePactMaster, DeletePubMatterPactMaster,
			DontRecordPubMatterPactMaster, DealPubMatterInviteePactMaster,
			PubMatterWatchPactMaster, DontWatchPubMatterPactMaster {

		/**
		 * Cap that attentionMatterAlert checks against the number of matters the current user has
		 * favoured.
		 */
		private static final int FAVORITES_LIMIT_SIZE = 10;

		/**
		 * The activity's main looper, captured once and passed to the request logics created here.
		 */
		private Looper looper;
		private UpdateInteraceListener updateInteraceListener;

		/**
		 * Both invitee logics are built once in the constructor with this object as their
		 * listener, so notePadMatter results arrive at onDealInviteeSuccess and
		 * onDealInviteeFailure.
		 */
		private MatterDealInviteePactMaster.MatterDealInviteePactLogic matterDealInviteePactLogic;
		private DealPubMatterInviteePactMaster.DealPubMatterInviteePactLogic dealPubMatterInviteePactLogic;

		public MatterOptionLogic(WeiMiActivity t) {
			super(t, new MatterItemOptionHolder());
			looper = t.getMainLooper();
			matterDealInviteePactLogic = new MatterDealInviteePactLogic(looper,
					this);
			dealPubMatterInviteePactLogic = new DealPubMatterInviteePactLogic(
					looper, this);
		}

		public void setUpdateInteraceListener(
				UpdateInteraceListener updateInteraceListener) {
			this.updateInteraceListener = updateInteraceListener;
		}

		/**
		 * Refreshes the registered screen if there is one; with no listener set the call does
		 * nothing, so callers can invoke it without checking.
		 */
		final void updateInterfaceOfMatterList() {
			if (updateInteraceListener != null) {
				updateInteraceListener.update4Option();
			}
		}

		@Override
		public void onDealInviteeSuccess(int status, String from,
				String matterId) {
		}

		@Override
		public void onDealInviteeFailure(int error) {
		}

		/**
		 * Sends the unwatch request; on success only the caller's onWatchCancel runs and no local
		 * record is changed here, while on failure a toast is shown and the caller hears nothing.
		 */
		public void cancelWatchMatter(String matterId, MatterOptionListener listener){
			mActivity.showLoading();
			new DontWatchPubMatterPactLogic(mActivity.getMainLooper(),new  DontWatchPubMatterPactMaster.DontWatchPubMatterPactListener() {
				
				@Override
				public void onMatterPostSuccess(int status, String matterId, String cuid) {
					mActivity.dismissLoading();
					listener.onWatchCancel(matterId);
				}
				
				@Override
				public void onMatterPostFailure(int error) {
					mActivity.dismissLoading();
					WeiMiToast.show("取消围观失败，请稍后尝试！");
				}
			}).dontWatch(WeiMiApplication.getSessionId(), matterId, mActivity.cuid);
		}
		
		/**
		 * On success the matter is looked up in MatterInfoHolder and, when found, copied into a
		 * MineOpenMatterInfo saved as WATCHED under the user id the reply carries. A missing local
		 * record skips the save but still shows the confirmation dialog.
		 */
		public void watchingMatter(final String matterId,final MatterOptionListener listener) {
			mActivity.showLoading();
			new PubMatterWatchPactLogic(mActivity.getMainLooper(),
					new PubMatterWatchPactListener() {

						@Override
						public void onMatterPostSuccess(int status,
								String matterId, String cuid) {
							mActivity.dismissLoading();
							MatterInfo info = MatterInfoHolder.query(matterId);
							if (info != null) {
								MineOpenMatterInfo openMatterInfo = new MineOpenMatterInfo(
										info);
								MineOpenMatterHolder.getInstance()
										.saveOrUpdate(openMatterInfo,
												MinePubMatterType.WATCHED, cuid);
							}
							// The caller's onWatching fires only when the user confirms this
							// dialog; cancelling just closes it.
							WeiMiAlertDailog.builder(mActivity, "围观",
									"围观成功，本事如有更新，将会提醒。",
									new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

										@Override
										public void onConfirm(Context cxt,
												DialogInterface dialog) {
											dialog.dismiss();
											listener.onWatching(matterId);
										}

										@Override
										public void onCancel(
												DialogInterface dialog) {
											dialog.dismiss();
										}

										@Override
										public WeiMiAlertDailog.HIND_BTN_TYPE hindBtn() {
											return WeiMiAlertDailog.HIND_BTN_TYPE.CACEL;
										}
									}).show();
						}

						@Override
						public void onMatterPostFailure(int error) {
							mActivity.dismissLoading();
							WeiMiToast.show("围观失败，请稍后尝试！");
						}
					}).watching(WeiMiApplication.getSessionId(), matterId,
					mActivity.cuid);
		}

		public void attentionMatterAlert(final String matId,
				final MatterOptionListener listener) {

			// At or above the cap no request is sent: with 10 favoured matters the alert shows,
			// with 9 doFavourMatter runs and may bring the count to 10.
			if (MatterInfoHolder.countFavoured(this.mActivity.cuid) >= FAVORITES_LIMIT_SIZE) {
				WeiMiAlertDailog
						.builder(
								mActivity,
								"提示",
								"最多能长期关注"
										+ FAVORITES_LIMIT_SIZE
										+ "件事情，请取消关注其他事情之后再关注!",
								new WeiMiAlertDailog.WeiMiAlertDailogListenser() {
								}).show();

			} else {
				doFavourMatter(matId, listener);
			}

		}

		/**
		 * Goes straight to the request with no confirmation dialog, unlike quit and delete.
		 */
		public void cancelAttentionMatterAlert(final String matId,
				final MatterOptionListener listener) {
			cancelFavourMatter(matId, listener);
		}

		/**
		 * Asks for confirmation first; only a confirmed dialog leads to dontRecordMatter.
		 */
		public void quitMatterAlert(final String MATID,
				final MatterOptionListener matterOptionListener) {
			WeiMiAlertDailog
					.builder(mActivity, "提示", "退出事情，将无法接受与查看该事情相关花絮，是否继续退出？",
							new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

								@Override
								public void onConfirm(Context cxt,
										final DialogInterface dialog) {
									dialog.dismiss();
									dontRecordMatter(MATID, matterOptionListener);
								}

								@Override
								public void onCancel(final DialogInterface dialog) {
									dialog.dismiss();
								}
							}).show();
		}

		/**
		 * Removes the matter from the local store only; no request is sent, so nothing on the
		 * server changes.
		 */
		public void deleteMatterAlert4Help(final String matId,
				final MatterOptionListener listener) {
			WeiMiAlertDailog.builder(mActivity, "提示", "确定删除该事情?",
					new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

						@Override
						public void onConfirm(Context cxt,
								DialogInterface dialog) {
							dialog.dismiss();
							MatterInfoHolder.delete(matId, mActivity.cuid);
							listener.onDelete(matId);
						}

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					}).show();
		}

		/**
		 * Confirmation wrapper around doDeleteMatter; cancelling sends nothing.
		 */
		public void deleteMatterAlert(final String matId,
				final MatterOptionListener listener) {
			WeiMiAlertDailog
					.builder(mActivity, "提示", "删除该事情，相关参与人参与记录也将被删除，是否继续？",
							new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

								@Override
								public void onConfirm(Context cxt,
										DialogInterface dialog) {
									dialog.dismiss();
									doDeleteMatter(matId, listener);
								}

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							}).show();
		}

		final void doDeleteMatter(final String matterId,
				final MatterOptionListener listener) {

			mActivity.showLoading();
			// One listener is shared by both request logics chosen below, so public and private
			// deletes get the same handling.
			OnMatterDeletePactListener matterDeletePactListener = new OnMatterDeletePactListener() {

				@Override
				public void onMatterPostSuccess(int status, String matterId,
						String cuid) {
					// The local row is removed only after the server confirms, and before the
					// caller and the screen are told.
					MatterInfoHolder.delete(matterId, mActivity.cuid);
					listener.onDelete(matterId);
					updateInterfaceOfMatterList();
					mActivity.dismissLoading();
				}

				@Override
				public void onMatterPostFailure(int error) {
					mActivity.dismissLoading();
					// Error code 5 turns the delete into a quit: a dialog asks the user for a
					// reason. Any other code just shows a network toast and leaves local data
					// untouched.
					if (error == 5) {
						WeiMiAlertDailog.builder(mActivity, "提示",
								"", R.layout.wm_matter_quit_desc,
								new WeiMiAlertDailog.AlertLayoutInflaterListener() {
									@Override
									public void onInflater(Dialog alertDialog,
											View view) {
										TextView label = (TextView) view
												.findViewById(R.id.label);
										label.setText("   已有其他参与人发表花絮，不能删除，可在描述完退出原因后退出本事。");
										EditText edit = (EditText) view
												.findViewById(R.id.edit);
										edit.setHint("点击输入退出原因");
									}

									@Override
									public String getConfirmTxt() {
										return "退出";
									}

									@Override
									public void onConfirm(Dialog alertDialog,
											View view) {
										final EditText edit = (EditText) view
												.findViewById(R.id.edit);
										final TextView content_error = (TextView) alertDialog
												.findViewById(R.id.content_error);
										// A blank reason keeps the dialog open and shows the error
										// label for 1000 ms before hiding it again.
										if (StringUtils.isEmpty(edit.getText().toString().trim())) {

											content_error.setText("请描述退出原因!");
											content_error.setVisibility(View.VISIBLE);
											mHandlerPostDelayed(
													new BuActyListener.DelayDoListener() {
														@Override
														public void delayDo(
																long delayMillis) {
															content_error
																	.setVisibility(View.GONE);
														}
													}, 1000);
										} else {
											alertDialog.dismiss();
											
											// The wrapping listener runs only if the quit
											// succeeds. It then sends a QUITED notification
											// carrying the trimmed reason over UDP and forwards
											// onQuit to the original caller. The reason is read
											// from the captured EditText at that moment, after the
											// dialog has been dismissed.
											dontRecordMatter(matterId, new MatterOptionListener() {
												@Override
												public void onQuit(String matId) {
													MatterNotiExt ext = new MatterNotiExt(edit.getText().toString().trim());
													MatterNotiInfo sNoti = new MatterNotiInfo(MatterNotiType.QUITED.type, ext);
													MatterMsgInfo msgInfo = new MatterMsgInfo(mActivity.cuid, matterId, sNoti);
													UdpNetworkCommUtils.sendNorMsg4Matter(WeiMiApplication.getSessionId(), msgInfo, null);
													listener.onQuit(matId);
												}
											});
										}
									}

									@Override
									public void onCancel(Dialog alertDialog,
											View view) {
										alertDialog.dismiss();
									}
								}).show();
					} else {
						WeiMiToast.show("网络异常");
					}

				}

			};

			// Which endpoint is used depends only on MatterInfo.isOpenFlag for this id.
			if (MatterInfo.isOpenFlag(matterId)) {
				new DeletePubMatterPactLogic(looper,
						matterDeletePactListener).deleteMatter(
						WeiMiApplication.getSessionId(),
						matterId, mActivity.cuid);
			} else {
				new MatterDeletePactMaster.MatterDeletePactLogic(looper,
						matterDeletePactListener).deleteMatter(
						WeiMiApplication.getSessionId(),
						matterId, mActivity.cuid);
			}

		}

		/**
		 * On success the matter leaves the recycle store and its IF_FAV flag is set to 1 under the
		 * id passed in, not the id in the reply.
		 */
		public void doFavourMatter(final String MATID,
				final MatterOptionListener listener) {
			mActivity.showLoading();
			new FavourMatterPactLogic(looper, new FavourMatterPactListener() {

				@Override
				public void onMatterPostSuccess(String matterId, int status) {
					WeiMiLog.e("favourMatter", matterId + "..." + status);
					MatterRecycleHolder.delete(matterId, mActivity.cuid);

					MatterInfoHolder.updateIF_FAV(1,
							MATID, mActivity.cuid);
					mActivity.dismissLoading();
					WeiMiToast.show("已关注");
					listener.onFavour(MATID);
					updateInterfaceOfMatterList();
				}

				@Override
				public void onMatterPostFailure(int error) {
					WeiMiLog.e("favourMatter", error + "...");

					boolean flag = false;

					// Codes 3 and 4 each map to one local update (IF_FAV to 2, or state to 3).
					// When that update reports success the caller gets onFavour and the screen
					// refreshes; otherwise, and for every other code, a network toast is shown.
					if (error == 3) {
						flag = MatterInfoHolder.updateIF_FAV(
								2, MATID,
								mActivity.cuid);
					} else if (error == 4) {
						flag = MatterInfoHolder.updateState(
								3, MATID,
								mActivity.cuid);
					}
					mActivity.dismissLoading();
					if (flag) {
						listener.onFavour(MATID);
						updateInterfaceOfMatterList();
					} else {
						WeiMiToast.show(R.string.net_work_message);
					}
				}
			}).favourMatter(WeiMiApplication.getSessionId(), MATID,
					mActivity.cuid);
		}

		/**
		 * Mirror of doFavourMatter: on success IF_FAV becomes 2, the caller is told, and then the
		 * matter is stored in the recycle store as NON_ATTENTON before the screen refreshes.
		 */
		private void cancelFavourMatter(final String MATID,
				final MatterOptionListener listener) {
			mActivity.showLoading();
			new MatterCancelFavourPactLogic(looper,
					new MatterCancelFavourPactListener() {

						@Override
						public void onMatterPostSuccess(String matterId,
								int status) {
							MatterInfoHolder.updateIF_FAV(
									2, MATID,
									mActivity.cuid);
							WeiMiLog.e("cancelFavourMatter", matterId + "..."
									+ status);
							mActivity.dismissLoading();
							WeiMiToast.show("已取消关注");
							listener.onFavourCancel(MATID);

							MatterRecycleHolder
									.saveOrUpdate(MatterInfoHolder
											.query(matterId),
											MatterRecycleType.NON_ATTENTON,
											mActivity.cuid);

							updateInterfaceOfMatterList();
						}

						@Override
						public void onMatterPostFailure(int error) {
							WeiMiLog.e("cancelFavourMatter", error + "...");

							boolean flag = false;

							if (error == 3) {
								flag = MatterInfoHolder.updateIF_FAV(
										2, MATID,
										mActivity.cuid);
							} else if (error == 4) {
								flag = MatterInfoHolder.updateState(
										3, MATID,
										mActivity.cuid);
							}

							mActivity.dismissLoading();

							if (flag) {
								updateInterfaceOfMatterList();
							} else {
								WeiMiToast.show(R.string.net_work_message);
							}

							// Runs whether or not the local update took, so the caller hears
							// onFavourCancel once the request has failed.
							listener.onFavourCancel(MATID);

						}
					}).cancelFavourMatter(WeiMiApplication.getSessionId(),
					MATID, mActivity.cuid);
		}

		/**
		 * Sends the quit request with the fixed value 1, using the pub logic for public matters.
		 * Shared by quitMatterAlert and the error-5 path of doDeleteMatter.
		 */
		public void dontRecordMatter(final String MATID,
				final MatterOptionListener matterOptionListener) {

			mActivity.showLoading();

			OnMatterQuitPactListener matterQuitPactListener = new OnMatterQuitPactListener() {

				@Override
				public void onQuitSuccess(int status, String matterId) {

					// The matter is copied to the recycle store as DROP_OUT before IF_REC is set
					// to 2. The caller's onQuit and the screen refresh depend only on that flag
					// update, while loading is hidden either way.
					MatterRecycleHolder.saveOrUpdate(
							MatterInfoHolder.query(matterId),
							MatterRecycleType.DROP_OUT, mActivity.cuid);

					boolean flag = MatterInfoHolder.updateIF_REC(
							2, MATID,
							mActivity.cuid);
					WeiMiLog.e("dontRecordMatter", matterId + "..." + status);
					if (flag) {
						updateInterfaceOfMatterList();
						matterOptionListener.onQuit(MATID);
					}
					mActivity.dismissLoading();
				}

				@Override
				public void onQuitFailure(int error) {
					WeiMiLog.e("dontRecordMatter", error + "...");

					boolean flag = false;

					// Same code mapping as the favour paths. On an unmatched code or a failed
					// update, the network message goes out through sendBoradCastMsg rather than a
					// direct toast.
					if (error == 3) {
						flag = MatterInfoHolder.updateIF_REC(
								2, MATID,
								mActivity.cuid);
					} else if (error == 4) {
						flag = MatterInfoHolder
								.updateState(3, MATID,
										mActivity.cuid);
					}
					if (flag) {
						updateInterfaceOfMatterList();
						matterOptionListener.onQuit(MATID);
						mActivity.dismissLoading();
					} else {
						/**
						 * INFO : 统一处理发送广播消息
						 */
						mActivity.dismissLoading();
						WeiMiToast
								.sendBoradCastMsg(R.string.net_work_message);
					}
				}
			};
			if (MatterInfo.isOpenFlag(MATID)) {
				new DontRecordPubMatterPactLogic(looper, matterQuitPactListener)
						.dontRecordMatter(WeiMiApplication.getSessionId(),
								MATID, 1,
								mActivity.cuid);
			} else {
				new MatterQuitPactLogic(looper, matterQuitPactListener)
						.dontRecordMatter(WeiMiApplication.getSessionId(),
								MATID, 1,
								mActivity.cuid);
			}
		}

		/**
		 * 记事
		 * 
		 * @param matterInfo
		 * @param UID
		 */
		public void notePadMatter(MatterInfo matterInfo,
				String UID) {

			// Sends the invitee reply with value 1 through the long-lived logic that matches the
			// matter type. Unlike the other actions it shows no loading indicator and takes no
			// caller listener.
			if (MatterInfo.isOpenFlag(matterInfo.getId())) {
				dealPubMatterInviteePactLogic.dealMatterInvitee(
						WeiMiApplication.getSessionId(),
						matterInfo.getId(), matterInfo.getFrom(),
						1, UID);
			} else {
				matterDealInviteePactLogic.dealMatterInvitee(
						WeiMiApplication.getSessionId(),
						matterInfo.getId(), matterInfo.getFrom(),
						1, UID);
			}
		}

		/**
		 * 重新参与
		 * 
		 * @param MATID
		 * @param UID
		 */
		public void recordAgainMatter(String MATID, String UID) {
			// Without a listener, a failure that no local update absorbs ends in showError.
			recordAgainMatter(MATID, UID, null);

		}

		public void recordAgainMatter(final String MATID, final String UID,
				final MatterRecordAgainPactListener againPactListener) {

			mActivity.showLoading();

			new MatterRecordAgainPactLogic(looper,
					new MatterRecordAgainPactListener() {

						@Override
						public void onMatterRecordAgainSuccess(String matterId,
								int status) {

							WeiMiLog.e("recordAgainMatter", matterId + "..."
									+ status);

							// Success clears the recycle entry and sets IF_REC to 1 for the given
							// user id. The optional listener is told only if that flag update
							// worked, while loading is hidden either way.
							boolean flag = false;
							MatterRecycleHolder.delete(matterId, UID);
							flag = MatterInfoHolder.updateIF_REC(
									1, MATID,
									UID);
							if (flag) {

								updateInterfaceOfMatterList();

								if (againPactListener != null) {
									againPactListener
											.onMatterRecordAgainSuccess(
													matterId, status);
								}
							}
							mActivity.dismissLoading();

						}

						@Override
						public void onMatterRecordAgainFailure(int error) {
							WeiMiLog.e("recordAgainMatter", error + "...");

							boolean flag = false;

							// Failure codes 3, 4 and 5 each map to one local update. The caller's
							// listener runs when that update succeeds, and also in place of the
							// error toast when it fails.
							if (error == 3) {
								flag = MatterInfoHolder.updateIF_REC(
										2,
										MATID, UID);
							} else if (error == 4) {
								flag = MatterInfoHolder.updateState(
										3, MATID, UID);
							} else if (error == 5) {
								flag = MatterInfoHolder
										.updateIF_DEL(
												0,
												MATID, UID);
							}

							if (flag) {

								updateInterfaceOfMatterList();

								mActivity.dismissLoading();

								if (againPactListener != null) {
									againPactListener
											.onMatterRecordAgainFailure(error);
								}

							} else if (againPactListener != null) {
								mActivity.dismissLoading();
								againPactListener.onMatterRecordAgainFailure(error);
							} else {
								mActivity.showError("参与失败");
							}
						}
					}).recordAgainMatter(WeiMiApplication.getSessionId(),
					MATID, UID);

		}

		/**
		 * Delegates to MatterDetailMaster; no request or local update happens here.
		 */
		public void watchMatterDetail(MatterInfo eventInfo) {
			new MatterDetailMaster.MatterDetailGo(mActivity)
					.watchMatterDetail(eventInfo);
		}

		/**
		 * Passes the matter's latitude and longitude to the route request.
		 */
		public void navigaion(MatterInfo eventInfo) {
			new AMapRouteResultMaster.ReqAMapRouteResult(mActivity).requestMap(
					eventInfo.getLatitude(), eventInfo.getLongitude());
		}

	}
}
