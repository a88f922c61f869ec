/*
 * Drives the shared option handling for lists of matters: item taps, the long-press popup menu and
 * the follow, unfollow, delete and quit actions. MatterFrgOptLogic builds the popup entries from a
 * MatterInfo's type, favorite state and creator, and each menu click posts a Message through
 * mHandler. mHandleMessage then reads "MATID" from that message and calls matterOptionLogic. When
 * an option finishes, matterOptionLogic calls back into onDataChanged. Subclasses supply
 * getOnItemData and onDataChanged, and shared WeiMiApplication list flags are updated in onPause
 * and onActivityResult.
 */
package com.drarazo.weimi.matter.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ScheduleInfoHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.MatterOptionMaster;
import com.drarazo.weimi.matter.MatterPactCode;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.schedule.ScheduleMaster;
import com.drarazo.weimi.matter.schedule.ScheduleType;
import com.drarazo.weimi.widget.WeiMiDo;
import com.drarazo.weimi.widget.WeiMiDoItemPop;
import com.drarazo.weimi.widget.WeiMiDoMaster;

import org.bu.android.misc.StringUtils;

public interface MatterFrgOptMaster extends WMFrgMaster {

	public static abstract class MatterFrgOptLogic extends WMFrgLogic<NONViewHolder> implements MatterPactCode,
			AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MatterOptionMaster, ScheduleMaster {

		private MatterOptionLogic matterOptionLogic;
		ScheduleLogic scheduleLogic;
		WeiMiDo weiMiDo;

		public MatterFrgOptLogic(WeiMiFragment mActivity, View view_root) {
			super(mActivity, new NONViewHolder(), view_root);
			// An empty cuid is refilled by resetUserInfo before anything else runs, because menu
			// building and message handling both read mActivity.cuid later.
			if (StringUtils.isEmpty(mActivity.cuid))
				mActivity.resetUserInfo();
			weiMiDo = new WeiMiDo(mActivity.getActivity());
			matterOptionLogic = new MatterOptionLogic(wmActivity);
			// The option logic's update callback is routed to the abstract onDataChanged, so the
			// subclass reloads its list after an option completes.
			matterOptionLogic.setUpdateInteraceListener(new UpdateInteraceListener() {
				@Override
				public void update4Option() {
					onDataChanged();
				}
			});
			scheduleLogic = new ScheduleLogic(getContext(), false, new ScheduleListener());
		}

		@Override
		public boolean mHandleMessage(Message msg) {
			// Messages with no data bundle are ignored. Only MATID travels in the message, and the
			// user id is read from mActivity.cuid when the message is handled.
			Bundle bunde = msg.getData();
			if (bunde != null) {
				String MATID = bunde.getString("MATID");
				String UID = mActivity.cuid;
				// Codes map to actions: 61200 follows, 61201 unfollows, 61204 deletes, 61202 quits
				// and 61203 calls recordAgainMatter with the current user id; other codes do
				// nothing.
				switch (msg.what) {
				case 61200:
					matterOptionLogic.attentionMatterAlert(MATID, new MatterOptionListener() {
					});
					break;
				case 61201:
					matterOptionLogic.cancelAttentionMatterAlert(MATID, new MatterOptionListener() {
					});
					break;
				case 61204:
					matterOptionLogic.deleteMatterAlert(MATID, new MatterOptionListener() {
					});
					break;
				case 61202:
					matterOptionLogic.quitMatterAlert(MATID, new MatterOptionListener() {
					});
					break;
				case 61203:
					matterOptionLogic.recordAgainMatter(MATID, UID);
					break;
				}
			}
			// Returns false on every path, matched code or not.
			return false;
		}

		/**
		 * Posting through mHandler defers the action to mHandleMessage, and the popup is dismissed
		 * right after posting. For example, sendOptionMessage(61204, info) stores info.getId()
		 * under "MATID" and later leads to deleteMatterAlert.
		 */
		final void sendOptionMessage(int what, MatterInfo matterInfo) {
			Message message = new Message();
			message.what = what;
			Bundle bundle = new Bundle();
			bundle.putString("MATID", matterInfo.getId());
			message.setData(bundle);
			mHandler.sendMessage(message);
			weiMiDo.dismiss();
		}

		public void showLongClickDo(final View rootView, final MatterInfo matterInfo) {
			// OPTION_DAILY_BTN entries open the create screen instead of a menu, just as a short
			// tap does.
			if (matterInfo.getMatterType().value == MatterInfoMaster.MatterType.OPTION_DAILY_BTN.value) {
				new HuaXuCreateSuperMaster.HuaXuCreateGo(wmActivity).go();
			} else {
				weiMiDo.show(rootView, new WeiMiDoMaster.WeiMiDoListener() {
					@Override
					public String getTitle() {
						return matterInfo.getContent();
					}

					@Override
					public View getMenus(WeiMiDo weiMiDo) {
						WeiMiDoItemPop doItemPop = new WeiMiDoItemPop(getContext());
						getOnItemLongClickMenu(rootView, matterInfo, doItemPop);
						return doItemPop;
					}

				});
			}

		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			MatterInfo matterInfo = getOnItemData(position);
			showLongClickDo(view, matterInfo);
			// Returning true consumes the long press.
			return true;
		}

		final WeiMiDoItemPop getOnItemLongClickMenu(final View rootView, final MatterInfo matterInfo,
				WeiMiDoItemPop doItemPop) {
			// DIARY entries get a single item. It uses the shared delete listener, which still
			// chooses delete or quit by the creator check at click time.
			if (matterInfo.getMatterType().value == MatterInfoMaster.MatterType.DIARY.value) {
				doItemPop.builderItem("删除").setOnClickListener(getItemDelClickListener(matterInfo));
			} else {
				/** 0、 判断是否是自己的，是否关注 **/

				/** 1、 添加日程 **/
				if (ScheduleInfoHolder.getInstance().queryByRefrcont(matterInfo.getId(),
						ScheduleType.MATTER, mActivity.cuid) == null) {
					// This item is only added when ScheduleInfoHolder has no row for this matter
					// id, type MATTER and the current user.
					doItemPop.builderItem("加入日程").setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							weiMiDo.dismiss();
							scheduleLogic.scheduleMatter(rootView, matterInfo);
						}
					});
				}
				/** 2、 关注 **/
				if (matterInfo.isFavorites()) {
					// A matter for which both isFavorites and isNotFavorites are false gets no
					// follow item.
					doItemPop.builderItem("取消关注").setOnClickListener(getItemFavClickListener(matterInfo));
				} else if (matterInfo.isNotFavorites()) {
					doItemPop.builderItem("关注").setOnClickListener(getItemFavClickListener(matterInfo));
				}
				/** 3、 自己创建，删除。非自己创建，则退出 **/
				if (matterInfo.isCreator(mActivity.cuid)) {
					doItemPop.builderItem("删除").setOnClickListener(getItemDelClickListener(matterInfo));
				} else {
					doItemPop.builderItem("退出").setOnClickListener(getItemDelClickListener(matterInfo));
				}

			}
			return doItemPop;
		}

		private View.OnClickListener getItemDelClickListener(final MatterInfo matterInfo) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The creator check is repeated at click time: the creator sends 61204 and
					// anyone else sends 61202.
					if (matterInfo.isCreator(mActivity.cuid)) {
						sendOptionMessage(61204, matterInfo);
					} else {
						sendOptionMessage(61202, matterInfo);
					}
				}
			};
		}

		private View.OnClickListener getItemFavClickListener(final MatterInfo matterInfo) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Favorite state is read again on click, so 61201 unfollows and 61200 follows;
					// if neither check is true, nothing is sent.
					if (matterInfo.isFavorites()) {
						sendOptionMessage(61201, matterInfo);
					} else if (matterInfo.isNotFavorites()) {
						sendOptionMessage(61200, matterInfo);
					}
				}
			};
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MatterInfo matterInfo = getOnItemData(position);
			if (matterInfo.getMatterType().value == MatterInfoMaster.MatterType.OPTION_DAILY_BTN.value) {
				new HuaXuCreateSuperMaster.HuaXuCreateGo(wmActivity).go();
			} else {
				toMatterDetail(matterInfo);
			}
		}

		public void toMatterDetail(MatterInfo matterInfo) {
			matterOptionLogic.watchMatterDetail(matterInfo);
		}

		/**
		 * The result is used without a null check by both click handlers.
		 */
		public abstract MatterInfo getOnItemData(int position);

		public abstract void onDataChanged();

		@Override
		protected void onPause() {
			// Leaving the screen clears both shared list flags.
			WeiMiApplication.setMatterListIsFromList(false);
			WeiMiApplication.setMatterListMustRefresh(false);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Any result, whatever its codes or data, marks the matter list for refresh.
			WeiMiApplication.setMatterListMustRefresh(true);
		}

	}

	/**
	 * Empty placeholder that satisfies the view-holder type parameter of WMFrgLogic.
	 */
	public class NONViewHolder {
	}

}
