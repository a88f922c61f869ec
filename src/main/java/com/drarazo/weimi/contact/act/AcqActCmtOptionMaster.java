/*
 * Handles comment and delete actions on one activity entry (AcqActInfo) in a feed. A Handler on
 * the main looper receives messages that carry the target entry, comment and list position.
 * Depending on the message code it opens the reply editor, posts a praise, shows a reply/delete
 * menu for a comment, or asks to confirm deleting the whole entry. Requests go through the
 * create/delete pact logics, whose callbacks update the stored entry through acqCmtsDoUpdate,
 * write or clear retry cache records, dismiss the loading indicator and notify the
 * AcqActCmtOptionListener. The fields acqActInfo, acqCmtInfo and position are overwritten by every
 * message, so later actions read whatever the latest message set.
 */
package com.drarazo.weimi.contact.act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.AcqActInfoHolder;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.misc.WeiMiReplyEditorMaster;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;

public interface AcqActCmtOptionMaster {

	/**
	 * Callbacks to the owning screen after a comment or entry changes; position is the list
	 * position from the message that started the action.
	 */
	static interface AcqActCmtOptionListener {

		public void onCmtCreateAfter(AcqCmtInfo acqCmtInfo, final int position);

		public void onCmtDeletedAfter(AcqCmtInfo cmtInfo, final int position);

		public void onActDeletedAfter(AcqActInfo actInfo, final int position);

		public void onShowReplyBar(int position);

	}

	public class AcqActCmtOptionLogic extends UILogic<WeiMiActivity, AcqCmtOptionViewHolder> implements IUI, AcqCreateCommentPactMaster, AcqCmtBroadcastMaster,
			AcqDeleteActionPactMaster, AcqDeleteCmtPactMaster, WeiMiReplyEditorMaster {

		AcqActCmtOptionListener actCmtOptionListener;

		WeiMiReplyEditorMaster.WeiMiReplyEditorLogic replyEditorLogic;

		private AcqCreateCommentPactMaster.AcqCreateCommentPactLogic acqCreateCommentPactLogic;
		AcqCmtBroadcastMaster.AcqCmtBroadcastLogic acqCmtBroadcastLogic;

		AcqDeleteCmtPactMaster.AcqDeleteCmtPactLogic acqDeleteCmtPactLogic;

		AcqDeleteActionPactMaster.AcqDeleteActionPactLogic dcqDeleteActionPactLogic;

		AcqActInfo acqActInfo = new AcqActInfo();

		AcqCmtInfo acqCmtInfo = new AcqCmtInfo();
		/**
		 * Shared with every callback; each incoming message replaces it, together with acqActInfo
		 * and acqCmtInfo.
		 */
		int position = 0;

		/**
		 * Keyed by CMTID and filled when a delete is clicked, so the delete result reports the
		 * comment and position captured at click time even if a later message has replaced
		 * acqCmtInfo and position.
		 */
		private final Map<String, AcqCmtInfo> pendingDelCmts = new HashMap<String, AcqCmtInfo>();
		private final Map<String, Integer> pendingDelPositions = new HashMap<String, Integer>();

		public AcqActCmtOptionLogic(final WeiMiActivity t, AcqActCmtOptionListener acListener) {
			super(t, new AcqCmtOptionViewHolder());

			actCmtOptionListener = acListener;

			handler = new android.os.Handler(t.getMainLooper(), new android.os.Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					// A message with no extras still overwrites all three fields: getData()
					// supplies an empty Bundle, so both infos become null and position becomes 0.
					if (msg != null && msg.getData() != null) {
						Bundle data = msg.getData();
						acqActInfo = (AcqActInfo) data.getSerializable("acqActInfo");
						acqCmtInfo = (AcqCmtInfo) data.getSerializable("acqCmtInfo");
						position = data.getInt("position");
					}

					// Only these four message codes start an action; any other code just updates
					// the shared fields.
					if (msg.what == 61217) {
						replyEditorLogic.showEidtor();

					} else if (msg.what == 61218) {
						createActCmts(AcqCmtInfoMaster.CMTTP_df.PRAISE, "");

					} else if (msg.what == 61221) {
						mViewHolder.weiMiMenu.show(mActivity.findViewById(R.id.root), new WeiMiMenuMaster.WeiMiMenuListener() {

							@Override
							public void onDismiss(WeiMiMenu menu) {
								super.onDismiss(menu);
							}

							@Override
							public View getMenus(final WeiMiMenu menu) {

								View view = LayoutInflater.from(mActivity).inflate(R.layout.wm_menu_tibits_comments, null);
								view.findViewById(R.id.reply).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										menu.dismiss();
										replyEditorLogic.showEidtor();
									}
								});
								view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										menu.dismiss();

										// The comment leaves the in-memory list before the server
										// answers; the pending maps are filled first so the delete
										// callback can find it.
										acqActInfo.getAcqCmtInfos().remove(acqCmtInfo);
										pendingDelCmts.put(acqCmtInfo.getCMTID(), acqCmtInfo);
										pendingDelPositions.put(acqCmtInfo.getCMTID(), position);

										// The activity id comes from the comment's own AcqActInfo,
										// not from the shared acqActInfo field.
										acqDeleteCmtPactLogic.deleteAcqCmt(WeiMiApplication.getSessionId(), acqCmtInfo.getAcqActInfo().getACTID(), acqCmtInfo.getCMTID(),
												mActivity.cuid);
									}
								});

								return view;
							}
						});

					} else if (msg.what == 61220) {

						WeiMiAlertDailog.builder(mActivity, mActivity.getString(R.string.prompt_tip), "确定删除此动态？", new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

							@Override
							public void onConfirm(Context context, DialogInterface dialog) {
								dialog.dismiss();
								// The local record is deleted before the request; both delete
								// callbacks then report the entry as deleted.
								AcqActInfoHolder.delete(acqActInfo.getACTID(), mActivity.cuid);

								dcqDeleteActionPactLogic.deleteMatter(WeiMiApplication.getSessionId(), acqActInfo.getACTID(), mActivity.cuid);

							}

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();

							}
						}).show();
					}

					// Returning false lets the Handler's own handleMessage run after this
					// callback.
					return false;
				}
			});

			replyEditorLogic = new WeiMiReplyEditorLogic(t, new WeiMiReplyListener() {

				@Override
				public void onSend(CharSequence text, Bundle bundle) {
					// Null or empty text is ignored, so no request and no loading indicator start.
					if (text != null && !StringUtils.isEmpty(text.toString())) {

						createActCmts(AcqCmtInfoMaster.CMTTP_df.DEFAULT, text.toString());

					}
				}

				@Override
				public void onShow() {
					actCmtOptionListener.onShowReplyBar(position);
				}
			});

			acqCreateCommentPactLogic = new AcqCreateCommentPactLogic(mActivity.getMainLooper(), new AcqCreateCommentPactListener() {

				@Override
				public void onPostSuccess(String CMCTM, AcqCmtInfo acqCmtInfo) {
					WeiMiLog.e(TAG, "创建成功" + acqCmtInfo);
					acqCmtInfo.setIF_UPLOAD(AcqActInfoMaster.IF_UPLOAD_df.UPLOADED);

					replyEditorLogic.clearText();

					acqCmtBroadcastLogic.broadcastAcqCmts(acqCmtInfo.getAcqActInfo().getACTID(), acqCmtInfo.getCMTID(), acqCmtInfo.getCreator().getCID());

					acqCmtsDoUpdate(CMTS_UPDATE_TYPE.ADD, acqCmtInfo.getAcqActInfo().getACTID(), acqCmtInfo);

					mActivity.dismissLoading();

				}

				@Override
				public void onPostFailure(int error, AcqCmtInfo cmtInfo) {
					WeiMiLog.e(TAG, "创建失败" + cmtInfo);
					cmtInfo.setIF_UPLOAD(AcqActInfoMaster.IF_UPLOAD_df.NOT_UPLOADED);
					// On failure the comment is kept as JSON in a create-retry cache record under
					// its CMTID and is still added locally, so the screen shows it in both cases.
					CacheInfo cacheInfo = new CacheInfo(cmtInfo.getCMTID(), cmtInfo.toJson().toString(), mActivity.cuid, CacheType.ACQ_ACT_CMTS_HTTP_CREATE);
					CacheInfoHolder.saveOrUpdate(cacheInfo);

					acqCmtsDoUpdate(CMTS_UPDATE_TYPE.ADD, cmtInfo.getAcqActInfo().getACTID(), cmtInfo);

					mActivity.dismissLoading();
				}
			});

			acqCmtBroadcastLogic = new AcqCmtBroadcastMaster.AcqCmtBroadcastLogic();

			acqDeleteCmtPactLogic = new AcqDeleteCmtPactLogic(mActivity.getMainLooper(), new com.drarazo.weimi.contact.act.AcqDeleteCmtPactMaster.AcqDeleteCmtPactListener() {

				@Override
				public void onPostSuccess(int status, String ACTID, String CMTID, String CUID) {

					// Rebuilds the same key (CMTID, type, CUID, with ACTID as body) that
					// onPostFailure saves, so a success clears any retry record left from an
					// earlier failed attempt.
					CacheInfo cacheInfo = new CacheInfo(CMTID, CacheType.ACQ_DELETE_CMT_HTTP, CUID);
					cacheInfo.setBody(ACTID);
					CacheInfoHolder.delete(cacheInfo);

					AcqCmtInfo delCmt = pendingDelCmts.remove(CMTID);
					Integer delPos = pendingDelPositions.remove(CMTID);
					// Falls back to the current shared fields when no pending entry exists for
					// this CMTID, for example when the delete did not start from this menu.
					actCmtOptionListener.onCmtDeletedAfter(delCmt != null ? delCmt : acqCmtInfo, delPos != null ? delPos : position);

					acqCmtsDoUpdate(CMTS_UPDATE_TYPE.REMOVE, ACTID, new AcqCmtInfo(CMTID));

					mActivity.dismissLoading();

				}

				@Override
				public void onPostFailure(int error, String ACTID, String CMTID, String CUID) {

					CacheInfo cacheInfo = new CacheInfo(CMTID, CacheType.ACQ_DELETE_CMT_HTTP, CUID);
					cacheInfo.setBody(ACTID);
					// Failure stores a retry record but still removes the comment locally and
					// notifies the listener, exactly as on success.
					CacheInfoHolder.saveOrUpdate(cacheInfo);

					AcqCmtInfo delCmt = pendingDelCmts.remove(CMTID);
					Integer delPos = pendingDelPositions.remove(CMTID);
					actCmtOptionListener.onCmtDeletedAfter(delCmt != null ? delCmt : acqCmtInfo, delPos != null ? delPos : position);

					acqCmtsDoUpdate(CMTS_UPDATE_TYPE.REMOVE, ACTID, new AcqCmtInfo(CMTID));

					mActivity.dismissLoading();

				}
			});

			dcqDeleteActionPactLogic = new AcqDeleteActionPactLogic(mActivity.getMainLooper(), new AcqDeleteActionPactListener() {

				@Override
				public void onPostSuccess(String ACTID, String CUID) {

					CacheInfo cacheInfo = new CacheInfo(ACTID, CacheType.ACQ_DELETE_ACT_HTTP, CUID);
					CacheInfoHolder.delete(cacheInfo);

					mActivity.dismissLoading();

					// Reports the shared acqActInfo and position, not an entry looked up by ACTID.
					actCmtOptionListener.onActDeletedAfter(acqActInfo, position);

				}

				@Override
				public void onPostFailure(int error, String ACTID, String CUID) {
					CacheInfo cacheInfo = new CacheInfo(ACTID, CacheType.ACQ_DELETE_ACT_HTTP, CUID);
					CacheInfoHolder.saveOrUpdate(cacheInfo);

					mActivity.dismissLoading();
					actCmtOptionListener.onActDeletedAfter(acqActInfo, position);
				}
			});

		}

		/**
		 * Reloads the stored entry by actId, then ADD appends the comment while REMOVE rebuilds
		 * the list without every comment whose CMTID matches, and saves it. If no stored entry
		 * exists, nothing is saved. ADD still notifies the listener, but REMOVE never does,
		 * because the delete callbacks notify it themselves.
		 */
		final void acqCmtsDoUpdate(CMTS_UPDATE_TYPE type, String actId, AcqCmtInfo acqCmtInfo) {
			AcqActInfo acqActInfo = AcqActInfoHolder.query(actId, mActivity.cuid);

			if (acqActInfo != null) {
				if (type.ordinal() == CMTS_UPDATE_TYPE.ADD.ordinal()) {
					acqActInfo.getAcqCmtInfos().add(acqCmtInfo);
				} else if (type.ordinal() == CMTS_UPDATE_TYPE.REMOVE.ordinal()) {
					List<AcqCmtInfo> cmts = new ArrayList<AcqCmtInfo>();
					for (AcqCmtInfo cmtInfo : acqActInfo.getAcqCmtInfos()) {
						if (!cmtInfo.getCMTID().equals(acqCmtInfo.getCMTID())) {
							cmts.add(cmtInfo);
						}
					}
					acqActInfo.setAcqCmtInfos(cmts);
				}
				AcqActInfoHolder.saveOrUpdate(acqActInfo, mActivity.cuid);
			}

			if (type.ordinal() == CMTS_UPDATE_TYPE.ADD.ordinal())
				actCmtOptionListener.onCmtCreateAfter(acqCmtInfo, position);

		}

		/**
		 * Created in the constructor; callers trigger actions by sending messages with the codes
		 * and extras that handleMessage reads.
		 */
		private Handler handler;

		public Handler getHandler() {
			return handler;
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Shows the loading indicator and builds a new comment on the current acqActInfo with a
		 * fresh serial id; the create callbacks dismiss the indicator and store the result.
		 */
		public void createActCmts(AcqCmtInfoMaster.CMTTP_df _df, final String text) {
			mActivity.showLoading();

			AcqCmtInfo acqCmtInfo = new AcqCmtInfo();
			acqCmtInfo.setAcqActInfo(acqActInfo);
			acqCmtInfo.setCMTTP(_df);
			acqCmtInfo.setCMTID(GenerallyHolder.nextSerialNumber());

			// A praise always gets the fixed content and ignores text.
			if (_df.index == AcqCmtInfoMaster.CMTTP_df.PRAISE.index) {// 发送赞
				acqCmtInfo.setCMTCONT("赞");
			} else {

				acqCmtInfo.setCMTCONT(text.toString());
			}
			// Only a non-praise comment gets RPLID; a praise never records a reply target.
			acqCmtInfo.setCreator(mActivity.currentUserInfo.creatorCreatInfo());
			// A reply keeps the id of the comment it answers (the one the message carried).
			if (this.acqCmtInfo != null && _df.index != AcqCmtInfoMaster.CMTTP_df.PRAISE.index) {
				acqCmtInfo.setRPLID(this.acqCmtInfo.getCMTID());
			}

			// 发送评论，结果通过回调返回
			acqCreateCommentPactLogic.createAcqCmt(WeiMiApplication.getSessionId(), acqCmtInfo);

		}

		/**
		 * Only holds until the next message with extras, which overwrites this field.
		 */
		public void setAcqActInfo(AcqActInfo acqActInfo) {
			this.acqActInfo = acqActInfo;
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// Must run before a menu message arrives, because the menu branch uses weiMiMenu,
			// which is only created here.
			mViewHolder.weiMiMenu = new WeiMiMenu(mActivity);
			replyEditorLogic.initUI(savedInstanceState, params);
		}

		public boolean isShowing() {
			return replyEditorLogic.isShowing();
		}

		public void forceHideReply() {
			replyEditorLogic.forceHide();
		}

		public void hideEidtor() {
			replyEditorLogic.hideEidtor();
		}

		@Override
		public void onDestroy() {
			// Clears both flags for the current user when the screen is destroyed.
			CustomerParamHolder.updateHasAcqActs(0, mActivity.cuid);
			CustomerParamHolder.updateHasNewAcqCmts(0, mActivity.cuid);
		}
	}

	class AcqCmtOptionViewHolder {
		WeiMiMenu weiMiMenu;
	}

	/**
	 * Chooses the list edit in acqCmtsDoUpdate, which compares values by ordinal.
	 */
	static enum CMTS_UPDATE_TYPE {
		ADD, REMOVE
	}
}
