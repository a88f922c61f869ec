package com.drarazo.weimi.matter.v2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.matter.MatterSearchMaster;
import com.drarazo.weimi.matter.schedule.ScheduleFrg;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;

public interface V2MatterMainFrgMaster extends WMFrgMaster {

	public static class MatterMainFrgLogic extends WMFrgLogic<MatterMainFrgViewHoler> {

		public MatterMainFrgLogic(WeiMiFragment t, View convertView) {
			super(t, new MatterMainFrgViewHoler(convertView), convertView);
		}

		private MatterDynamicFrg newsFrg = null;
		private MatterAttentFrg attentionFrg = null;
		private ScheduleFrg scheduleFrg = null;

		/**
		 * Shows tab 0, 1 or 2 in R.id.matter_fl and creates its fragment on first use. Any other
		 * index commits with every tab hidden and returns null.
		 */
		private Fragment setTabSelection(int index) {

			Fragment currentfrg = null;
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// Hiding every existing fragment first leaves only the one shown below visible after
			// the commit.
			hideFragments(transaction);
			// Set only when an existing fragment is shown again. A newly added fragment runs its
			// own lifecycle instead.
			boolean mustResume = false;
			switch (index) {
			case 0:
				if (newsFrg == null) {
					newsFrg = MatterDynamicFrg.newInstance();
					transaction.add(R.id.matter_fl, newsFrg);
				} else {
					transaction.show(newsFrg);
					mustResume = true;
				}
				currentfrg = newsFrg;
				break;
			case 1:
				if (attentionFrg == null) {
					attentionFrg = MatterAttentFrg.newInstance();
					transaction.add(R.id.matter_fl, attentionFrg);
				} else {
					transaction.show(attentionFrg);
					mustResume = true;
				}
				currentfrg = attentionFrg;
				break;

			case 2:
				if (scheduleFrg == null) {
					scheduleFrg = ScheduleFrg.newInstance();
					transaction.add(R.id.matter_fl, scheduleFrg);
				} else {
					transaction.show(scheduleFrg);
					mustResume = true;
				}
				currentfrg = scheduleFrg;
				break;

			default:
				break;
			}
			transaction.commit();
			// an already added fragment that is only shown again gets no lifecycle resume
			if (mustResume)
				currentfrg.onResume();
			return currentfrg;
		}

		@Override
		public void hasNew(boolean hasNew) {
			super.hasNew(hasNew);
			mViewHolder.hasNew(hasNew);
		}

		private void hideFragments(FragmentTransaction transaction) {
			if (newsFrg != null)
				transaction.hide(newsFrg);
			if (attentionFrg != null)
				transaction.hide(attentionFrg);
			if (scheduleFrg != null)
				transaction.hide(scheduleFrg);
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
		}

		protected void triggerSearch() {
			new MatterSearchMaster.MatterSearchGo(getContext()).go();
		}

		@Override
		protected void onResume() {
			mViewHolder.onResume();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			mViewHolder.onActivityResult(requestCode, resultCode, data);
		}

	}

	public static class MatterMainFrgViewHoler extends WMFrgViewHolder {

		private MatterMainFrgLogic matterMainlogic;
		private RadioGroup matter_main_rg;
		private RadioButton main_news, main_schedule;
		private Fragment currentFragment = null;

		public MatterMainFrgViewHoler(View t) {
			super(t);
		}

		/**
		 * Acts only on a click of the schedule button while it is the checked button in the group.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == main_schedule.getId() && matter_main_rg.getCheckedRadioButtonId() == main_schedule.getId())
				matterMainlogic.scheduleFrg.toToday();
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			matterMainlogic = (MatterMainFrgLogic) logic;
			matter_main_rg = (RadioGroup) mT.findViewById(R.id.matter_main_rg);
			main_news = (RadioButton) mT.findViewById(R.id.main_news);
			main_schedule = (RadioButton) mT.findViewById(R.id.main_schedule);
			matter_main_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// each radio button's tag holds its page index
					View item = group.findViewById(checkedId);
					// A tag that is not an integer string throws NumberFormatException here.
					int pager = Integer.valueOf(item.getTag().toString());
					setCurrentItem(pager);
				}
			});

			// The news page and its button are the start state. getRadioGroupIndex maps page 0 to
			// main_news.
			setCurrentItem(0);
			matter_main_rg.check(getRadioGroupIndex(0));
			hasNew(false);

			main_schedule.setOnClickListener(this);
		}

		/**
		 * Page 0 is the news tab, so opening it clears its unread marker first.
		 */
		final void setCurrentItem(int page) {
			if (page == 0)
				hasNew(false);
			currentFragment = matterMainlogic.setTabSelection(page);
		}

		/**
		 * The unread marker shows only while the news tab is not checked. When it is checked, the
		 * news fragment is told instead.
		 */
		private void hasNew(boolean hasNew) {
			if (hasNew && matter_main_rg.getCheckedRadioButtonId() != main_news.getId()) {
				main_news.setVisibility(View.VISIBLE);
				handleTogger(main_news, true);
			} else
				handleTogger(main_news, false);

			if (hasNew && matter_main_rg.getCheckedRadioButtonId() == main_news.getId()) {
				matterMainlogic.newsFrg.hasNew(hasNew);
			}

		}

		/**
		 * The drawable is set below the text. setBounds is needed because setCompoundDrawables
		 * draws with the bounds already set, unlike the WithIntrinsicBounds variant.
		 */
		private void handleTogger(Button button, boolean open) {
			int res = (open) ? R.drawable.ic_un_read : R.drawable.ic_readed;
			Drawable left = mT.getResources().getDrawable(res);
			left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
			button.setCompoundDrawables(null, null, null, left);
		}

		/**
		 * Maps pages 0, 1 and 2 to their radio button ids. Any other page falls back to main_news.
		 */
		private int getRadioGroupIndex(int pageIndex) {
			int id = R.id.main_news;
			switch (pageIndex) {
			case 0:
				id = R.id.main_news;
				break;
			case 1:
				id = R.id.main_attend;
				break;
			case 2:
				id = R.id.main_schedule;
				break;
			default:
				break;
			}
			return id;
		}

		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (currentFragment != null)
				currentFragment.onActivityResult(requestCode, resultCode, data);
		}

		protected void onResume() {
			if (currentFragment != null)
				currentFragment.onResume();
		}

	}

}
