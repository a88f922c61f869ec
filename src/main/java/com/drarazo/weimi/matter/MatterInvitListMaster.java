/*
 * Groups the pieces of the screen for inviting people to a matter. MatterInvitListGo launches
 * MatterInvitList with the matter and the invite type in a bundle. MatterInvitListLogic builds the
 * joined and watched page fragments up front, along with share, broadcast and invitee-modify
 * helpers. Each fragment gets a listener that returns the logic's matterInfo and writes the
 * holder's onNotInvolved flag. MatterInvitListViewHoler wires a ViewPager and a RadioGroup so each
 * one drives the other, passes resume calls and activity results to the visible fragment, and
 * builds the overflow menu from that flag and the current user's invite record.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.V4SelectAcqsMaster;
import com.drarazo.weimi.share.WeiMiShareMaster;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.SystemStatusHelper;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 *      邀请未参与的界面
 *
 */
public interface MatterInvitListMaster extends WMActyMaster {
	
	 public static class MatterInvitListGo extends WeiMiActyCreator {
	    	/**
	    	 * The request code handed to toCreator, so the launching activity sees the result
	    	 * under this code.
	    	 */
	    	public static int REQ_CODE = 337;
		 	public MatterInvitListGo ( WeiMiActivity t ) {
				super ( t , MatterInvitList.class );
			}
		 	
			/**
			 * The invite type is stored as its index int, not as the enum.
			 */
			public void go (MatterInfo matterInfo, MatterInviteType matterInviteType ) {
		    	Bundle bundle = new Bundle();
		    	bundle.putSerializable ( "matterInfo" , matterInfo );
				bundle.putInt ( "inviteType" , matterInviteType.index );
		    	super.toCreator(bundle, REQ_CODE);
		    }
	}
	
	
	class MatterInvitListViewHoler extends WMActyViewHolder {
		/**
		 * Assigned in initUI; the adapter callbacks read it, so they only work after initUI has
		 * run.
		 */
		MatterInvitListLogic matterInvitLogic;
		RadioGroup matter_main_rg;
		/**
		 *  邀请面板页面切换器
		 */
		private ViewPager main_pager;
		/**
		 * 是否允许再次通知未参与的人
		 */
		boolean onNotInvolved = true;
		/**
		 * 当前的Fragment
		 */
		private Fragment currentFragment = null;
		/**
		 * 切换Fragment的适配器
		 */
		@SuppressWarnings("deprecation")
		private FragmentStatePagerAdapter myStateAdapter;
		public MatterInvitListViewHoler ( WeiMiActivity t ) {
			super ( t );
		}

		@Override
		public void onClick ( View v ) {
		}

		@Override
		public void initUI ( final BuMaster.BuLogic<?, ?> logic,Bundle savedInstanceState, Object... params ) {
			matterInvitLogic = ( MatterInvitListLogic ) logic;
			matter_main_rg = (RadioGroup) mT.findViewById(R.id.matter_main_rg);
			main_pager = (ViewPager) mT.findViewById(R.id.viewpager);
			// Pages up to two positions away stay alive, so with at most two pages both fragments
			// stay attached.
			main_pager.setOffscreenPageLimit(2);
			// getItem returns the logic's prebuilt fragments instead of new ones, so
			// setCurrentItem's direct getItem call gets the same instance the pager shows.
			myStateAdapter = new FragmentStatePagerAdapter(
					mT.getSupportFragmentManager()) {

				@SuppressLint("ValidFragment")
				@Override
				public Fragment getItem(int position) {
					Fragment fragment = new Fragment();
					// Position 0 is the joined page and 1 is the watched page; any other position
					// yields a plain empty Fragment.
					switch (position) {
					case 0:
						fragment = matterInvitLogic.joinedFrg;
						break;
					case 1:
						fragment = matterInvitLogic.watchedFrg;
						break;
					default:
						break;
					}
					return fragment;
				}

				@Override
				public int getCount() {
					// Two pages for an open matter, otherwise one, so the watched page exists only
					// for open matters.
					return matterInvitLogic.getPageSize();
				}

			};
			main_pager.setOnPageChangeListener ( new ViewPager.OnPageChangeListener ( ) {
				
				@Override
				public void onPageSelected ( int position ) {
					// A swipe checks the matching button first; that fires onCheckedChanged, which
					// sets currentFragment, so the onResume call that follows reaches the newly
					// shown page.
					matter_main_rg.check( getRadioGroupIndex ( position ) );
					onResume ();
				}
				
				@Override
				public void onPageScrolled ( int position , float positionOffset , int positionOffsetPixels ) {
				}
				
				@Override
				public void onPageScrollStateChanged ( int state ) {
				}
				
			} );
			main_pager.setAdapter(myStateAdapter);
			matter_main_rg.setOnCheckedChangeListener ( new RadioGroup.OnCheckedChangeListener ( ) {
				
				@Override
				public void onCheckedChanged ( RadioGroup group , int checkedId ) {
					 View item = group.findViewById ( checkedId );
					 // Each radio button's tag must hold its page index as text; a missing or
					 // non-numeric tag makes this parse throw.
					 int pager = Integer.valueOf ( item.getTag ().toString () );
					 setCurrentItem ( pager );
				}
			} );
			// Records the joined page as current before any button is checked.
			setCurrentItem ( 0 );			
			// With one page the watched button is hidden and nothing is checked; with two,
			// checking the joined button fires the listener and selects page 0 again.
			if ( matterInvitLogic.getPageSize () == 1 )  {
				mT.findViewById ( R.id.open_watched ).setVisibility ( View.GONE );
			} else {
				matter_main_rg.check( getRadioGroupIndex ( 0 ) );
			}
			
		}
		
		final void setCurrentItem ( int page ) {
			currentFragment = myStateAdapter.getItem ( page );
			main_pager.setCurrentItem ( page );
		}
		
		/**
		 * Maps page 0 to the joined button and 1 to the watched button; any other index falls back
		 * to the joined button.
		 */
		final int getRadioGroupIndex ( int pageIndex ) {
			int id = R.id.open_joined;
			switch ( pageIndex ) {
				case 0 :
					id = R.id.open_joined;
					break;
				case 1 :
					id = R.id.open_watched;
					break;
			}
			return id;
		}
		
		
		protected void onActivityResult ( int requestCode , int resultCode , Intent data ) {
			// Only the visible page receives the result; the other page does not.
			if ( currentFragment != null ) {
				currentFragment.onActivityResult ( requestCode , resultCode , data );
			}
		}
		
		protected void onResume() {
			if ( currentFragment != null ) {
				currentFragment.onResume();
			}
		}
		
		/**
		 * 菜单弹出 显示
		 * @param matterInfo
		 */
		private void showMenu(final MatterInfo matterInfo) {
			// The menu is anchored on the pager.
			WeiMiMenu weiMiMenu = new WeiMiMenu(mT);
			weiMiMenu.show(main_pager, new WeiMiMenuMaster.WeiMiMenuListener() {
				@Override
				public void onDismiss(WeiMiMenu menu) {
					super.onDismiss(menu);
				}

				@Override
				public View getMenus(final WeiMiMenu menu) {
					WeiMiMenuItemPop contentView = new WeiMiMenuItemPop(mT);
					final Button nextSendInvit = contentView.builderItem();
					nextSendInvit.setText("再次通知未参与的人");
					nextSendInvit.setEnabled(true);
					if (!onNotInvolved) {
						nextSendInvit.setEnabled(false);
					}
					final Button addInvit = contentView.builderItem();
					addInvit.setText("新增参与人");

					final Button newCreateMatter = contentView.builderItem();
					newCreateMatter.setText("创建新事情");

					contentView.addViews(nextSendInvit,addInvit,newCreateMatter);
					// The create-new-matter item is hidden for open matters.
					if(matterInfo.isOpenFlag()){
						newCreateMatter.setVisibility(View.GONE);
						}
					// Finds the current user's entry in the invite list and stops at the first
					// match. Example: an entry with IF_REC 1 enables the items, an entry with
					// IF_REC 0 does not, and no entry at all leaves both disabled.
					boolean isEnabled = false;
					for (PersonInfo personInfo : matterInfo.getInvitePersons()) {
						if(personInfo.getId().equals(mT.cuid)){
							if(personInfo.getIF_REC() == 1)
								isEnabled = true;
							break;
						}
					}
					// Notify-again needs the user's permission and also the flag last reported by
					// a page.
					nextSendInvit.setEnabled(isEnabled && onNotInvolved);
					addInvit.setEnabled(isEnabled);

					// One listener serves all three buttons and tells them apart by tag, so the
					// tags builderItem gives them must differ.
					View.OnClickListener clickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							menu.dismiss();
							if (v.getTag().equals(addInvit.getTag())) {
								final V4SelectAcqsMaster.V4SelectAcqsCreator aCreator = new V4SelectAcqsMaster.V4SelectAcqsCreator(
										mT);
								// The selection is expected back through onActivityResult, which
								// the logic forwards to matterModifyInviteLogic.
								aCreator.toSelect(matterInfo.getInvitePersons(), true, true);
							} else if (v.getTag().equals(nextSendInvit.getTag())) {
								if (SystemStatusHelper.isNetworkAvailable()) {
									matterInvitLogic.matterTransmitBroadcastLogic.broadcastMatter4NotInvolved(matterInfo);
									// The "sent" toast shows one second after the broadcast is
									// triggered.
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											WeiMiToast.show("已发送");
										}
									},1000);
								} else {
									WeiMiToast.show(R.string.net_work_message);
								}
							} else if (v.getTag().equals(newCreateMatter.getTag())) {
								String gid = GenerallyHolder.getGroupId();
								// RESULT_OK is set before redirecting and finishing, so the caller
								// gets an OK result.
								mT.setResult(Activity.RESULT_OK);
								mT.redirectSendMatter4Mutil(gid, "",false);
								mT.finish();
							}

						}
					};

					nextSendInvit.setOnClickListener(clickListener);
					addInvit.setOnClickListener(clickListener);

					newCreateMatter.setOnClickListener(clickListener);
					return contentView;
				}
			});
		}


	}
	
	public class MatterInvitListLogic extends WMActyLogic<MatterInvitListViewHoler> implements MatterTransmitBroadcastMaster ,V2MatterModifyInviteMaster, WeiMiShareMaster {

        Fragment joinedFrg = null;
        Fragment watchedFrg = null;
        /**
         * Replaced in the constructor by the matter the activity passes in.
         */
        MatterInfo matterInfo = new MatterInfo();
        WeiMiShareLogic matterShareLogic ;
        MatterTransmitBroadcastLogic matterTransmitBroadcastLogic;
        V2MatterModifyInviteLogic matterModifyInviteLogic;


		public MatterInvitListLogic ( WeiMiActivity t, MatterInfo _matterInfo ) {
			super ( t, new MatterInvitListViewHoler ( t ) );
            matterInfo =  _matterInfo;
            // The listeners read the matterInfo field each time they are called, so the pages see
            // the updated invite list after onSureInvites.
            joinedFrg = MatterInvitListFrg.newInstance(new MatterInvitListener() {
                @Override
                public void onCallback(boolean _onNotInvolved) {
                    // Both pages write the same flag, so whichever page reports last decides
                    // whether notify-again is enabled.
                    mViewHolder.onNotInvolved = _onNotInvolved;

                }

                @Override
                public MatterInviteType getType() {
                    return MatterInviteType.JOINED;

                }
                @Override
                public MatterInfo getMatterInfo() {
                    return matterInfo;
                }
            });
			watchedFrg = MatterInvitListFrg.newInstance(new MatterInvitListener() {
                @Override
                public void onCallback(boolean _onNotInvolved) {
                    mViewHolder.onNotInvolved = _onNotInvolved;
                }

                @Override
                public MatterInviteType getType() {
                        return MatterInviteType.WATCHED;
                }

                @Override
                public MatterInfo getMatterInfo() {
                    return matterInfo;
                }
            });

            matterShareLogic = new WeiMiShareLogic( mActivity, WeiMiShareUI.SHARE_ON_CREATE_MATTER );
            matterTransmitBroadcastLogic = new MatterTransmitBroadcastLogic();
            matterModifyInviteLogic = new V2MatterModifyInviteLogic(mActivity,new V2OnSelectedInvitListener() {
				@Override
				public void onSureInvites(List<PersonInfo> selectedSendPersons) {
					// Copies the list before appending, so the list held by matterInfo is
					// replaced, not changed in place. Example: 3 existing and 2 selected people
					// give a stored list of 5.
					List<PersonInfo> invitePersons = new ArrayList<PersonInfo>(matterInfo.getInvitePersons());
					invitePersons.addAll(selectedSendPersons);
					matterInfo.setInvitePersons(invitePersons);
					// Only the newly selected persons are sent; the loading bar shows only when a
					// request is made.
					if(selectedSendPersons.size() > 0) {
						matterModifyInviteLogic.modifyInvitee (WeiMiApplication.getSessionId(),
								matterInfo.getId(),
								mActivity.cuid,
								MatterInfoMaster.MatterMakeLogic.getAddedPersonInfos(selectedSendPersons));
						mActivity.wmBarLoading();
					}
					matterModifyInviteLogic.refresh(new ArrayList<PersonInfo>());
				}
				@Override
				public boolean isInvitOther() {
					return true;
				}
				@Override
				public void onModifyInviteeSuccess(String matterId, int status) {
					// After a successful change, the updated matter is broadcast and the share
					// menu opens for it.
					new MatterTransmitBroadcastLogic().broadcastMatter4ModifyInvits(matterInfo);
					matterShareLogic.showMenu4MatterOnCreate(matterInfo, false);
				}
				@Override
				public void onModifyInviteeFailure(int error) {
					// On failure the loading bar started in onSureInvites is hidden.
					mActivity.wmBarDisloading();
					WeiMiToast.show(R.string.net_work_message);
				}
			});
        }
		
		final int getPageSize ( ) {
			return matterInfo.isOpenFlag() ? 2 : 1;
		}
		
		@Override
		public void onClick ( View v ) {
			
		}

		@Override
		public void initUI ( Bundle savedInstanceState,Object... params ) {
			// The helpers are set up first; the view holder comes last because its setup reads
			// getPageSize and the prebuilt fragments.
			matterShareLogic.initUI( savedInstanceState,params );
            matterModifyInviteLogic.initUI( savedInstanceState,params );
			mViewHolder.initUI ( this, savedInstanceState,params );
		}

		@Override
		protected void onResume() {
			mViewHolder.onResume();
		}


		@Override
		protected void onPause() {
			super.onPause();
			// Clears the app-wide refresh flag that a result with request code 3858 sets.
			WeiMiApplication.setMatterListMustRefresh(false);
		}

		protected void showMenu(){
			mViewHolder.showMenu(matterInfo);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
			mViewHolder.onActivityResult(requestCode,resultCode,data);
            // The holder passes the result to the visible page, and the modify helper gets it as
            // well.
            matterModifyInviteLogic.onActivityResult(requestCode, resultCode,data);
			// Reads the extras of data directly, so a RESULT_OK reply under this code is expected
			// to carry extras.
			if ( requestCode == 3858
					&& resultCode == Activity.RESULT_OK) {
				if(data.getExtras().containsKey("MATTER_INFO")){
					WeiMiApplication.setMatterListMustRefresh(true);
					mViewHolder.onResume();
				}

			}
		}
		
	}
}
