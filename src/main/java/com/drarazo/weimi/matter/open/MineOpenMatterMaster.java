/*
 * Groups the navigation, logic and view holder for a two-tab screen that shows the user's open
 * matters as "joined" and "watched" lists. The logic creates both list fragments once, and the
 * view holder serves them through a ViewPager whose page is kept in step with a RadioGroup of two
 * tabs. Resume and activity results are forwarded to whichever fragment is current. An
 * application-wide "matter list must refresh" flag is raised after a successful create result and
 * cleared when the screen pauses.
 */
package com.drarazo.weimi.matter.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MineOpenMatterHolder;
import com.drarazo.weimi.matter.MatterEditMaster;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;

public interface MineOpenMatterMaster extends WMActyMaster {

	public static class MineOpenMatterGo extends WMActyGo {

		public MineOpenMatterGo(WeiMiActivity t) {
			super(t, MineOpenMatter.class);
		}

	}

	public static class MineOpenMatterLogic extends
			WMActyLogic<MineOpenMatterViewHoler> {

		/**
		 * Both fragments are created once per logic object. The adapter returns these same
		 * instances, so the pager and currentFragment always point at the same two objects.
		 */
		Fragment joinedFrg = MineOpenMatterFrg
				.newInstance(MinePubMatterType.JOINED);
		Fragment watchedFrg = MineOpenMatterFrg
				.newInstance(MinePubMatterType.WATCHED);

		public MineOpenMatterLogic(WeiMiActivity t) {
			super(t, new MineOpenMatterViewHoler(t));
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this,
					savedInstanceState, params);
		}

		@Override
		protected void onResume() {
			mViewHolder.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
			// Clearing the application-wide flag on pause limits a reload requested in
			// onActivityResult to the time until the screen leaves the foreground.
			WeiMiApplication.setMatterListMustRefresh(false);
		}
		
		protected void triggerAdd(){
			new MatterEditMaster.MatterEditGo(mActivity).go(true);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The current fragment sees the result first, before the refresh flag below is raised
			// and the fragment is resumed again.
			mViewHolder.onActivityResult(requestCode, resultCode, data);
			// A reload is forced only for request code 3856 (the create screen triggerAdd opens) with RESULT_OK and a MATTER_INFO
			// extra. data and its extras must be non-null here. The flag is set before onResume so
			// the current fragment can see it.
			if (requestCode == 3856 && resultCode == Activity.RESULT_OK) {
                if (data.getExtras().containsKey("MATTER_INFO")) {
                	
                	 WeiMiApplication.setMatterListMustRefresh(true);
                	 
                	 mViewHolder.onResume();
                }
            }
		}

	}

	public static class MineOpenMatterViewHoler extends WMActyViewHolder {

		RadioGroup matter_main_rg;
		private RadioButton open_joined, open_watched;

		private ViewPager main_pager;
		MineOpenMatterLogic matterMainlogic;

		public MineOpenMatterViewHoler(WeiMiActivity t) {
			super(t);
		}

		/**
		 * A tab click only resets that tab's indicator to the read drawable. The page switch
		 * itself comes from the RadioGroup's checked-change listener.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == open_joined.getId()) {
				handleTogger(open_joined, false);
			} else if (v.getId() == open_watched.getId()) {
				handleTogger(open_watched, false);
			}
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			this.matterMainlogic = (MineOpenMatterLogic) logic;
			matter_main_rg = (RadioGroup) mT.findViewById(R.id.matter_main_rg);
			open_joined = (RadioButton) mT.findViewById(R.id.open_joined);
			open_watched = (RadioButton) mT.findViewById(R.id.open_watched);

			open_joined.setOnClickListener(this);
			open_watched.setOnClickListener(this);

			main_pager = (ViewPager) mT.findViewById(R.id.viewpager);
			// With two pages, an offscreen limit of 2 keeps both fragments attached whichever page
			// is shown.
			main_pager.setOffscreenPageLimit(2);
			myStateAdapter = new FragmentStatePagerAdapter(
					mT.getSupportFragmentManager()) {

				@Override
				@SuppressLint("ValidFragment")
				public Fragment getItem(int position) {
					Fragment fragment = new Fragment();
					switch (position) {
					case 0:
						fragment = matterMainlogic.joinedFrg;
						break;
					case 1:
						fragment = matterMainlogic.watchedFrg;
						break;
					default:
						break;
					}
					return fragment;
				}

				@Override
				public int getCount() {
					return 2;
				}

			};
			main_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// When the checked id changes, this check fires the checked-change listener,
					// which calls setCurrentItem for the same page and resets the tab's indicator.
					// The now-current fragment is then resumed.
					matter_main_rg.check(getRadioGroupIndex(position));
					onResume();
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			main_pager.setAdapter(myStateAdapter);

			matter_main_rg
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							RadioButton item = (RadioButton) group
									.findViewById(checkedId);
							// Each radio button's tag must hold its page index as text, "0" or
							// "1". A missing tag or a non-numeric tag throws here.
							int pager = Integer.valueOf(item.getTag()
									.toString());
							setCurrentItem(pager);
							handleTogger(item, false);
						}
					});
			// The adapter is assigned above because setCurrentItem calls myStateAdapter.getItem.
			// Page 0 is set before the check so that currentFragment is non-null from the start.
			setCurrentItem(0);
			matter_main_rg.check(getRadioGroupIndex(0));

			String cuid = mT.cuid;
			// Only the watched tab can show the unread marker, based on MineOpenMatterHolder's
			// unread state for the current user id. The joined tab always starts as read.
			boolean watchNew = MineOpenMatterHolder.getInstance().hasUnread(
					MinePubMatterType.WATCHED, cuid);
			handleTogger(open_joined, false);
			handleTogger(open_watched, watchNew);
		}

		/**
		 * When open is true the unread drawable is shown, otherwise the read one. Bounds are set
		 * to the drawable's intrinsic size because setCompoundDrawables draws nothing without
		 * bounds, and the drawable is placed below the text.
		 */
		final void handleTogger(Button button, boolean open) {
			int res;
			if (open) {
				res = R.drawable.ic_un_read;
			} else {
				res = R.drawable.ic_readed;
			}
			Drawable bottom = mT.getResources().getDrawable(res);
			bottom.setBounds(0, 0, bottom.getIntrinsicWidth(),
					bottom.getIntrinsicHeight());
			button.setCompoundDrawables(null, null, null, bottom);
		}

		private Fragment currentFragment = null;

		private FragmentStatePagerAdapter myStateAdapter;

		/**
		 * currentFragment comes from the adapter, so for page 0 or 1 it is the logic's shared
		 * instance that the pager displays. Later forwarding of resume and results therefore
		 * reaches the visible list.
		 */
		final void setCurrentItem(int page) {
			currentFragment = myStateAdapter.getItem(page);
			main_pager.setCurrentItem(page);
		}

		/**
		 * Maps a page index to its radio button id. Any index other than 1 falls back to the
		 * joined tab, so index 0 gives open_joined.
		 */
		final int getRadioGroupIndex(int pageIndex) {
			int id = R.id.open_joined;
			switch (pageIndex) {
			case 0:
				id = R.id.open_joined;
				break;
			case 1:
				id = R.id.open_watched;
				break;
			default:
				break;
			}
			return id;
		}

		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Nothing is forwarded while currentFragment is null, which is the case until initUI
			// calls setCurrentItem.
			if (currentFragment != null) {
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}

		protected void onResume() {
			if (currentFragment != null) {
				currentFragment.onResume();
			}
		}

	}

}
