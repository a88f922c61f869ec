/*
 * Shows two list pages in a ViewPager kept in step with a radio group, and writes each page's
 * running total onto its tab. The creator packs the matter and keeper id into a bundle, and the
 * logic gives each page its own copy as arguments. The logic reuses any pages the fragment manager
 * restored and routes their total changes to the view holder. Activity results go to whichever
 * page is on screen.
 */
package com.drarazo.weimi.matter.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.matter.MatterInfo;
import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.app.BuMaster;

/**
 * 事情记账：收入（TollList）与支出（DropList）两页，记一笔的表单放在 R.id.container 中。
 */
public interface AccountIndexMaster extends WMActyMaster {

	/**
	 * 列表合计变化时回调，total 为格式化后的金额。
	 */
	interface OnPageDataChangedListener {
		void onChange(Fragment fragment, String total);
	}

	class AccountIndexCreator extends WeiMiActyCreator {

		public AccountIndexCreator(WeiMiActivity t) {
			super(t, AccountIndex.class);
		}

		/**
		 * Uses the keys "matterInfo" and "keeperId", the same ones AccountIndexLogic writes into
		 * each page's arguments.
		 */
		public void creator(MatterInfo matterInfo, String keeperId) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("matterInfo", matterInfo);
			bundle.putString("keeperId", keeperId);
			toCreator(bundle);
		}
	}

	class AccountIndexViewHolder extends WMActyViewHolder {
		private AccountIndexLogic indexLogic;
		private RadioGroup account_rg;
		private RadioButton account_toll, account_spending;
		private ViewPager viewpager;

		public AccountIndexViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			indexLogic = (AccountIndexLogic) logic;
			account_rg = (RadioGroup) mT.findViewById(R.id.matter_main_rg);
			account_toll = (RadioButton) mT.findViewById(R.id.account_toll);
			account_spending = (RadioButton) mT.findViewById(R.id.account_spending);
			viewpager = (ViewPager) mT.findViewById(R.id.viewpager);
			// Reads indexLogic's page fields on each call, so pages swapped in by the logic's
			// constructor are the ones returned; position 0 is tollList and every other position
			// dropList.
			viewpager.setAdapter(new FragmentPagerAdapter(mT.getSupportFragmentManager()) {

				@Override
				public Fragment getItem(int position) {
					return position == 0 ? indexLogic.tollList : indexLogic.dropList;
				}

				@Override
				public int getCount() {
					return 2;
				}
			});
			// This listener and the one below feed each other; the round trip stops because
			// RadioGroup.check with the id already checked returns at once.
			viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					account_rg.check(position == 0 ? R.id.account_toll : R.id.account_spending);
				}
			});
			account_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any id other than account_toll, including -1 after the group is cleared,
					// selects page 1.
					viewpager.setCurrentItem(checkedId == R.id.account_toll ? 0 : 1);
				}
			});
			// Runs after both listeners are set, so the check also moves the pager to page 0.
			account_rg.check(R.id.account_toll);
		}

		/**
		 * 在页签上显示该页的合计。
		 */
		final void showTotal(Fragment fragment, String total) {
			// Compares by identity, so anything other than tollList, null included, relabels the
			// spending tab; a total of "12.00" gives the toll tab its label string, a space, then
			// "12.00".
			if (fragment == indexLogic.tollList) {
				account_toll.setText(mT.getString(R.string.account_toll) + " " + total);
			} else {
				account_spending.setText(mT.getString(R.string.account_spending) + " " + total);
			}
		}
	}

	class AccountIndexLogic extends WMActyLogic<AccountIndexViewHolder> {

		/**
		 * Package-visible because the view holder's adapter and showTotal read them; the
		 * constructor may replace both with restored instances.
		 */
		TollList tollList = new TollList();
		DropList dropList = new DropList();

		public AccountIndexLogic(AccountIndex t, MatterInfo matterInfo, String keeperId) {
			super(t, new AccountIndexViewHolder(t));
			Bundle bundle = new Bundle();
			bundle.putSerializable("matterInfo", matterInfo);
			bundle.putString("keeperId", keeperId);
			OnPageDataChangedListener listener = new OnPageDataChangedListener() {
				@Override
				public void onChange(Fragment fragment, String total) {
					mViewHolder.showTotal(fragment, total);
				}
			};
			tollList.setArguments(bundle);
			// dropList gets a copy so the two pages never hold the same Bundle object.
			dropList.setArguments(new Bundle(bundle));
			// After a recreation the pager shows the pages that the fragment manager restored, so
			// those take the place of the new ones.
			List<Fragment> restored = t.getSupportFragmentManager().getFragments();
			// getFragments can give null when the manager holds no fragments, so the swap is
			// skipped and the new pages stay.
			if (restored != null) {
				for (Fragment page : restored) {
					if (page instanceof TollList) {
						tollList = (TollList) page;
					} else if (page instanceof DropList) {
						dropList = (DropList) page;
					}
				}
			}
			// 监听器要在列表页 onCreateView 之前设好
			tollList.setOnPageDataChangedListener(listener);
			// Set after the swap, so the pages actually shown are the ones that report totals.
			dropList.setOnPageDataChangedListener(listener);
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
		}

		/**
		 * 选图片、选地点的结果交给当前页的列表，再由它交给打开的记账表单。
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Picks the page from the pager position, matching the adapter's mapping of 0 to
			// tollList.
			Fragment current = mViewHolder.viewpager.getCurrentItem() == 0 ? tollList : dropList;
			// A page not attached to the activity gets nothing, and the result is dropped.
			if (current.isAdded()) {
				current.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
