/*
 * Builds a fragment form where the user enters an amount, picks a type, writes a description,
 * attaches photos and sets a location, then hands the result to a listener. V2AbsCreateGo puts the
 * given fragment into R.id.container with grow and shrink animations and a back-stack entry, and
 * forwards activity results to it. V2AbsCreateViewHolder binds the views and runs two expandable
 * panels, the amount keyboard and the type grid, where opening one closes the other. It also runs
 * a photo grid capped at four and a location client. V2AbsCreateLogic routes the two button clicks
 * to those panels, and in setResultData it processes the photos and builds a V2AbsInfo for the
 * listener stored by show. Activity results and destruction flow from the logic down to the view
 * holder.
 */
package com.drarazo.weimi.matter.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.camera.ImageCompressUtil;
import com.drarazo.weimi.camera.ImageUtils;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.location.AMapLocationClientMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.location.SelectLocationMaster;
import com.drarazo.weimi.matter.ExtrasInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.photo.PhotoGridMaster;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.drarazo.weimi.widget.WeiMiViewExpandMaster;
import com.drarazo.weimi.widget.key.AccountKeyboardView;
import com.calrelor.sptas.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuAdapter;
import org.bu.android.app.BuMaster;
import org.bu.android.misc.CalEditHolder;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.widget.BuLabelEditText;
import org.bu.android.widget.BuLabelExtrasArrow;

public interface V2AbsCreateMaster extends WMActyMaster {
	static interface V2AbsCreateAdapterListener {
		void onItemClick(List<DropTypeInfo> items);
	}

	/**
	 * Receives the finished entry from setResultData: the built V2AbsInfo plus the type and
	 * persons the caller passed in unchanged.
	 */
	static interface V2AbsCreateListener {
		void onSure(V2AbsInfo absInfo, DropTypeInfo type, List<PersonInfo> persons);
	}

	class V2AbsCreateGo extends WMActyGo {

		/**
		 * Kept so onActivityResult can reach the fragment; stays null until go runs.
		 */
		private V2AbsCreate fragment;

		public V2AbsCreateGo(WeiMiActivity mActivity) {
			super(mActivity, V2AbsCreate.class);
		}

		/**
		 * The listener and the MatterInfo argument are set before commit, so both are in place
		 * when the fragment starts; replace swaps out whatever R.id.container holds, and the
		 * back-stack entry lets back return to it.
		 */
		public void go(V2AbsCreate v2AbsCreate, MatterInfo matterInfo,
				V2AbsCreateListener dropCreateListener) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("matterInfo", matterInfo);
			this.fragment = v2AbsCreate;
			fragment.setDropCreateListener(dropCreateListener);
			fragment.setArguments(bundle);
			FragmentManager mFragmentManager = mActivity
					.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = mFragmentManager
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.grow_from_bottom, R.anim.shrink_to_bottom,R.anim.grow_from_bottom, R.anim.shrink_to_bottom);
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}

		/**
		 * Passes results the host activity receives on to the fragment last shown by go; before go
		 * it does nothing.
		 */
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	class V2AbsCreateViewHolder extends BuMaster.BuViewHolder<View> implements View.OnClickListener,WeiMiViewExpandMaster,PhotoGridMaster,AMapLocationClientMaster{
		protected Button rmb_btn;
		protected BuLabelExtrasArrow persons_and_type, _location;
		protected TextView content_error;
		protected EditText rmb_edit;
		protected BuLabelEditText extra_edit;
		protected AccountKeyboardView keyboardView;
		protected FrameLayout keyboardView_fl, type_gridView_fl;
		protected GridView type_gridView;
		protected PhotoGridLogic photoGridLogic;
		/**
		 * Starts as an empty LocationInfo so setResultData and the picker can read it before any
		 * fix arrives; later replaced by the client callback or the picker result.
		 */
		protected LocationInfo locationInfo = new LocationInfo();
		protected TextView account_tip;
		protected ScrollView scroll_view;
		/**
		 * Built in expandCollegeAnima and used by toggerExpand, expand and collapse.
		 */
		WeiMiViewExpandMaster.WeiMiViewExpandLogic rmbExpandLogic,typeExpandLogic;
		
		/**
		 * This initializer runs after the superclass constructor, and getWMiActivity depends on mT
		 * already being set there. Each fix is stored, the client is stopped and the address is
		 * shown, which needs _location from the four-argument initUI.
		 */
		protected AMapLocationClientLogic locationClientLogic= new AMapLocationClientLogic(getWMiActivity(),new AMapLocationClientListener(){
			@Override
			public void onReceiveLocation(LocationInfo locationData) {
				locationInfo =locationData;
				locationClientLogic.stop();
				changeLocationData();
			}});
		

		public V2AbsCreateViewHolder(View t) {
			super(t);
		}
		
		@Override
		public void onClick(View v) {
			// Opens the picker seeded with the current location; onActivityResult reads its reply.
			if (v.getId() == _location.getId()) {
				(new SelectLocationMaster.SelectLocationCreator(getWMiActivity())).toSelectLocation(locationInfo);
			}
		}

		/**
		 * Calls the three-argument initUI first because it creates the views and both expand
		 * logics used below. It then shows the type grid with the adapter and opens that panel
		 * while the keyboard stays hidden. _location is only looked up here, so onClick and
		 * changeLocationData depend on this overload. The client starts last, once _location
		 * exists for its callback.
		 */
		protected void initUI(BuMaster.BuLogic<?, ?> logic,
				BuAdapter<?, ?> adapter,Bundle savedInstanceState, Object... params) {
			initUI(logic, savedInstanceState,params);
			locationClientLogic.initUI(new Bundle());
			keyboardView.setVisibility(View.GONE);
			type_gridView.setVisibility(View.VISIBLE);
			type_gridView.setAdapter(adapter);
			
			rmbExpandLogic.sedExpand(false);
			typeExpandLogic.sedExpand(true);
			
			_location = (BuLabelExtrasArrow) mT.findViewById(R.id.comment_location);

			_location.setOnClickListener(this);
			
			locationClientLogic.start();
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic,Bundle savedInstanceState, Object... params) {
			scroll_view=(ScrollView) mT.findViewById(R.id.scroll_view);
			type_gridView_fl=(FrameLayout) mT.findViewById(R.id.type_gridView_fl);
			content_error = (TextView) mT.findViewById(R.id.content_error);
			rmb_btn = (Button) mT.findViewById(R.id.drop_rmb);
			persons_and_type = (BuLabelExtrasArrow) mT.findViewById(R.id.drop_type);
			account_tip=(TextView) mT.findViewById(R.id.account_tip);
			rmb_edit = (EditText) mT.findViewById(R.id.rmb_edit);
			extra_edit = (BuLabelEditText) mT.findViewById(R.id.extra_edit);
			// Touching the description closes both panels; returning false lets the field still
			// handle the touch.
			extra_edit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					collapse(true);
					collapse(false);
					return false;
				}    
			});  
			keyboardView_fl = (FrameLayout) mT.findViewById(R.id.keyboardView_fl);
			keyboardView_fl.setBackgroundResource(R.drawable.translate1x1);
			keyboardView = (AccountKeyboardView) mT.findViewById(R.id.keyboardView);
			keyboardView.setOnKeyboardActionListener(new AccountKeyboardView.OnKeyboardActionListener() {

				@Override
				public void onKey(int primaryCode, String number) {
					Editable editable = rmb_edit.getText();
					int start = rmb_edit.getSelectionStart();
					// the clear key empties the whole amount
					if (primaryCode == AccountKeyboardView.KEYCODE_CLEAR) {
						editable.delete(0, editable.length());
					} else {
						CalEditHolder.calEditor(rmb_edit, start, number);
					}
				}

			});
			type_gridView = (GridView) mT.findViewById(R.id.type_gridView);
			type_gridView.setPadding(10, 10, 10, 10);
			type_gridView.setNumColumns(4);
			type_gridView.setVerticalSpacing(5);
			type_gridView.setHorizontalSpacing(5);
			// Both buttons report to the logic's onClick, which toggles the matching panel.
			rmb_btn.setOnClickListener(logic);
			persons_and_type.setOnClickListener(logic);
			// Must follow the findViewById calls, since the expand logics are given keyboardView
			// and type_gridView.
			expandCollegeAnima();
			initUI4PhotoGrid();
		}
		
		/**
		 * isRmb true selects the amount keyboard panel and false selects the type grid, here and
		 * in expand and collapse.
		 */
		protected void toggerExpand(boolean isRmb){
			if(isRmb){
				rmbExpandLogic.togger(false);
			}else{
				typeExpandLogic.togger(false);
			}
		}
		
		protected void expand(boolean isRmb){
			if(isRmb){
				rmbExpandLogic.expand(false);
			}else{
				typeExpandLogic.expand(false);
			}
		}
		
		protected void collapse(boolean isRmb){
			if(isRmb){
				rmbExpandLogic.collapse(false);
			}else{
				typeExpandLogic.collapse(false);
			}
		}
		
		/**
		 * Each panel's onExpand collapses the other, so opening one closes the other. The
		 * container background is v2_input while a panel is open and translate1x1 when it is
		 * closed.
		 */
		private void expandCollegeAnima() {
			rmbExpandLogic= new  WeiMiViewExpandMaster.WeiMiViewExpandLogic(mT.getContext(),
					new WeiMiViewExpandListener() {
						@Override
						public void onExpand() {
							keyboardView_fl.setBackgroundResource(R.drawable.v2_input);
							typeExpandLogic.collapse(false);
						}
						@Override
						public void onCollapse() {
							keyboardView_fl.setBackgroundResource(R.drawable.translate1x1);
						}
						@Override
						public BuLabelExtrasArrow getLabel() {
							return rmbExpandLogic.getLabel();
						}
						@Override
						public ScrollView getScrollView() {
							return scroll_view;
						}
					}, keyboardView);
			typeExpandLogic= new  WeiMiViewExpandMaster.WeiMiViewExpandLogic(mT.getContext(),
					new WeiMiViewExpandListener() {
						@Override
						public void onExpand() {
							type_gridView_fl.setBackgroundResource(R.drawable.v2_input);
							rmbExpandLogic.collapse(false);
						}
						@Override
						public void onCollapse() {
							type_gridView_fl.setBackgroundResource(R.drawable.translate1x1);
						}
						@Override
						public BuLabelExtrasArrow getLabel() {
							return typeExpandLogic.getLabel();
						}
						@Override
						public ScrollView getScrollView() {
							return scroll_view;
						}
					}, type_gridView);
		}
		
		/**
		 * Assumes the root view's context is a WeiMiActivity; any other context throws
		 * ClassCastException.
		 */
		final WeiMiActivity getWMiActivity(){
			return (WeiMiActivity) mT.getContext();
		}
		
		/**
		 * The menu offers take-photo and pick-photo buttons. A click is matched to a button by its
		 * tag, and the menu closes after any click.
		 */
		protected PhotoGridLogic initUI4PhotoGrid() {
			photoGridLogic = new PhotoGridLogic(getWMiActivity(),
					new PhotoGridListener() {
						@Override
						public View getMenus(final WeiMiMenu menu,final PhotoGridLogic photoGridLogic) {
							WeiMiMenuItemPop contentView = new WeiMiMenuItemPop(getWMiActivity());
							final Button camera = contentView.builderItem(R.string.tip_take_photo);
							final Button photo = contentView.builderItem(R.string.tip_pick_photo);
							
							View.OnClickListener _listener= new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (v.getTag().equals(camera.getTag())) {
										photoGridLogic.takePhoto();
									} else if (v.getTag().equals(photo.getTag())) {
										photoGridLogic.selectPhoto();
									}
									menu.dismiss();
								}
							};
							contentView.setOnClickListener(_listener);
							return contentView;
						}
						@Override
						public View getRootView() {
							return mT;
						}

						@Override
						public boolean isReplaceMenu() {
							return true;
						}
					});
			photoGridLogic.initUI(new Bundle());
			photoGridLogic.setMaxSelectedSize(4);
			return photoGridLogic;
		}
		
		/**
		 * Every result goes to the photo grid first. Request code 260 with RESULT_OK and extras
		 * then replaces locationInfo with the picked one.
		 */
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data){
			photoGridLogic.onActivityResult(requestCode, resultCode, data);
			// result of the location selection
			if(requestCode==260){
				if (resultCode == Activity.RESULT_OK && data!=null && data.getExtras()!=null) {
					locationInfo= (LocationInfo) data.getExtras().getSerializable("locationInfo");
					changeLocationData();
				}
			}				
		}
		
		/**
		 * Marks the location with setLimit(true) and replaces an address StringUtils reports empty
		 * with "" before putting it on the label.
		 */
		final void changeLocationData(){	
			locationInfo.setLimit(true);
			if(StringUtils.isEmpty(locationInfo.getAddr())){
				locationInfo.setAddr("");
 			}
			_location.setDis(locationInfo.getAddr());
		}
		
		/**
		 * Called from the logic's onDestroy; stops location updates along with photo cleanup.
		 */
		protected void onDestory(){
			photoGridLogic.onDestory();
			locationClientLogic.stop();
		}
	}

	class V2AbsCreateLogic extends BuMaster.BuLogic<View, V2AbsCreateViewHolder> {
		private V2AbsCreateListener absCreateListener;
		/**
		 * Reused across calls; each setResultData overwrites its latitude, longitude and site.
		 */
		private ExtrasInfo extInfo = new ExtrasInfo();

		public V2AbsCreateLogic(View t, V2AbsCreateViewHolder viewHolder) {
			super(t, viewHolder);
		}
		
		/**
		 * Clicks come from rmb_btn and persons_and_type, wired in the view holder's initUI.
		 */
		@Override
		public void onClick(View v) {
			if(v.getId()==mViewHolder.rmb_btn.getId()){
				mViewHolder.toggerExpand(true);
			}else if(v.getId()==mViewHolder.persons_and_type.getId()){
				mViewHolder.toggerExpand(false);
			}
		}
			
		protected void onsure(){
		}

		/**
		 * Requires show to have run first, or absCreateListener is null. The amount text must
		 * parse as a double: "12.5" gives 12.5, while "" makes Double.valueOf throw
		 * NumberFormatException.
		 */
		protected void setResultData(DropTypeInfo info,List<PersonInfo> personInfos) {
			String money = mViewHolder.rmb_edit.getText().toString();
			
			Map<String, String> photoMap= mViewHolder.photoGridLogic.getMimes(WebPathType.MATTER);
			
			LocationInfo locationInfo = mViewHolder.locationInfo;

			extInfo.setBLAT(locationInfo.getLatitude() + "");
			extInfo.setBLNG(locationInfo.getLongitude() + "");
			extInfo.setSITE(locationInfo.getAddr() + "");

			// Runs before V2AbsInfo is built; the mime string is made from the same map's keys.
			copyImgFiles(photoMap);

			V2AbsInfo absInfo = new V2AbsInfo(mViewHolder.extra_edit.getText()
					.toString(), getMimes(photoMap.keySet()), Double.valueOf(
					money).doubleValue(), extInfo);

			absCreateListener.onSure(absInfo, info, personInfos);
		}

		/**
		 * Keys are source paths and values are destination paths. The first pass copies each
		 * source to its destination. The second pass compresses the copy to 480x800, decodes a
		 * sampled bitmap, rotates it by readPictureDegree, and writes the result at quality 80
		 * back over the key path, which is the source, not the copy.
		 */
		private void copyImgFiles(Map<String, String> photoMap) {
			for (Iterator<String> it = photoMap.keySet().iterator(); it
					.hasNext();) {
				String src = it.next();
				String des = photoMap.get(src);
				FileHolder.copyFile(new File(src), new File(des));
			}

			for (Iterator<String> it = photoMap.keySet().iterator(); it
					.hasNext();) {
				String key = it.next();
				String desPath  = photoMap.get(key);
				ImageCompressUtil.compressBySize(desPath, 480, 800);
				Bitmap resizeBimap = ImageUtils.decodeSampledBitmapFromFile(
						desPath, 480, 800);
				int degree = ImageUtils.readPictureDegree(desPath);
				Bitmap bitmap1 = ImageUtils.rotaingImageView(degree,
						resizeBimap);
				// A null bitmap skips the write, so that source file stays as it was.
				if (bitmap1 != null) {
					byte[] bytes = ImageCompressUtil.Bitmap2Bytes(bitmap1, 80);
					ImageUtils.saveFileFromBytes(bytes, key);
					bitmap1.recycle();
				}
			}
		}

		/**
		 * Appends ';' after each file name: {/a/x.jpg, /b/y.png} gives "x.jpg;y.png;", and an
		 * empty set gives "". Order follows the set's iteration.
		 */
		private String getMimes(Set<String> keySet) {
			StringBuilder builder = new StringBuilder();
			for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
				String app = it.next();
				builder.append(new File(app).getName() + ";");
			}
			return builder.toString();
		}

		/**
		 * Only stores the listener; setResultData later calls it.
		 */
		protected void show(V2AbsCreateListener absCreateListener) {
			this.absCreateListener = absCreateListener;
		}

		/**
		 * Shows the message, then schedules hiding it again after 2000 ms.
		 */
		protected void errorMsg(String msg) {
			mViewHolder.content_error.setVisibility(View.VISIBLE);
			mViewHolder.content_error.setText(msg);
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					mViewHolder.content_error.setVisibility(View.GONE);
				}

			}, 2000);
		}

		/**
		 * The superclass handles the result first; the view holder then routes it to photos and
		 * location.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			mViewHolder.onActivityResult(requestCode, resultCode, data);
		}
		
		/**
		 * View-holder cleanup runs after the superclass's onDestroy.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			mViewHolder.onDestory();
		}
	}

}
