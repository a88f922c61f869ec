/*
 * Defines the note-creation screen's shared pieces: the creation-type enum, the view holder that
 * builds the editor layout and its attachment menu, the launcher that packs the start arguments
 * into a Bundle, and the switch that picks which content panel is shown. The holder's initUI must
 * run before initUI4PhotoGrid, isValidated or toggerView, because those read the views it looks
 * up. Content comes from one of three panels (photo grid, docs view, web component), and
 * toggerView keeps just one of them visible.
 */
package com.drarazo.weimi.matter.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.extras.XScrollView;
import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.file.browser.WeiMiFileListMainMaster;
import com.drarazo.weimi.file.browser.WeiMiFileListSelectListener;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.photo.PhotoGridMaster;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuItemPop;
import com.calrelor.sptas.R;


import org.bu.android.app.BuMaster;
import org.bu.android.widget.BuLabelExtrasArrow;

public interface HuaXuCreateSuperMaster extends WMActyMaster {

	/**
	 * NewHuaxu, Notification and Generay all share type 0, so the type-based checks and valueBy
	 * cannot tell them apart.
	 */
	static enum HuaXuCreatType {
		NewHuaxu(0, "最新花絮", "最新花絮", -2), //
		Notification(0, "事情通知", "事情通知", -1), //
		Generay(0, "", "", 0), //
		Matter_Daily(1, "记日记", "未命名日记", 0), //
		Discover_List(10, "清单", "未命名清单", 1), //
		Discover_Stroke(11, "行程规划", "未命名行程", 2), //
		Discover_Location(12, "收藏地点", "未命名地点", 3), //
		;
		public int type = 0;
		public int mat_ct_type = 0;
		public String desc = "";
		public String noName = "";

		private HuaXuCreatType(int type, String desc, String noName, int mat_ct_type) {
			this.type = type;
			this.desc = desc;
			this.noName = noName;
			this.mat_ct_type = mat_ct_type;
		}

		/**
		 * Joins the mat_ct_type codes of the three Discover kinds into a comma-separated string,
		 * giving "1,2,3" with the values above.
		 */
		public static String getRequestList() {
			String lists = "";
			lists += Discover_List.mat_ct_type + ",";
			lists += Discover_Stroke.mat_ct_type + ",";
			lists += Discover_Location.mat_ct_type;
			return lists;
		}

		/**
		 * Compares the type field, not the constant itself, so NewHuaxu and Notification also
		 * return true here.
		 */
		public boolean isGenery() {
			return type == Generay.type;
		}

		public boolean isMatter_Daily() {
			return type == Matter_Daily.type;
		};

		public boolean isDiscover_List() {
			return type == Discover_List.type;
		}

		public boolean isDiscover_Stroke() {
			return type == Discover_Stroke.type;
		}

		public boolean isDiscover_Location() {
			return type == Discover_Location.type;
		}

		/**
		 * Looks up a constant by its type field and falls back to Generay when nothing matches,
		 * for example valueBy(5). Because of the shared 0, valueBy(0) returns Generay, never
		 * NewHuaxu or Notification.
		 */
		public static HuaXuCreatType valueBy(int type) {
			HuaXuCreatType creatType = Generay;
			if (type == Generay.type) {
				creatType = Generay;
			} else if (type == Matter_Daily.type) {
				creatType = Matter_Daily;
			} else if (type == Discover_List.type) {
				creatType = Discover_List;
			} else if (type == Discover_Stroke.type) {
				creatType = Discover_Stroke;
			} else if (type == Discover_Location.type) {
				creatType = Discover_Location;
			}
			return creatType;
		}
	}

	static interface HuaXuCreateViewListener {
		public void onGridPhotoRefresh(int refreshSize);

		public void onStrokeClick();
	}

	static class HuaXuCreateViewHolder extends WMActyViewHolder {

		public HuaXuCreateViewHolder(WeiMiActivity t) {
			super(t);
		}

		protected View rootView;
		protected ImageButton copy_btn;
		protected XScrollView mScrollView;
		protected RelativeLayout _gridview;
		protected HuaXuCmptDocsView _docsview;
		protected WebView _webview;
		protected EditText _edit;
		protected BuLabelExtrasArrow schedule_btn;
		protected FrameLayout cmt_bar_master;

		@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			// The layout is inflated without a parent and then handed to the scroll view below as
			// its content, instead of being attached through the inflater.
			rootView = mT.getLayoutInflater().inflate(R.layout.wm_huaxu_create_ex, null);
			copy_btn = (ImageButton) rootView.findViewById(R.id.copy_btn);

			mScrollView = (XScrollView) mT.findViewById(R.id.scroll_view);
			// Pull-to-refresh and load-more are both turned off, so the scroll view only acts as a
			// plain scrolling container for the editor.
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			mScrollView.setIXScrollViewListener(null);
			mScrollView.setView(rootView);

			_gridview = (RelativeLayout) rootView.findViewById(R.id._gridview);
			_docsview = (HuaXuCmptDocsView) rootView.findViewById(R.id._docsview);
			_webview = (WebView) rootView.findViewById(R.id._webview);
			_edit = (EditText) rootView.findViewById(R.id.comment_edit);
			schedule_btn = (BuLabelExtrasArrow) rootView.findViewById(R.id.schedule_btn);
			schedule_btn.slideOnClear(logic);
			schedule_btn.setOnClickListener(logic);
			_docsview.setOnClickListener(logic);
			// Touching the web component takes focus away from the comment field. Returning false
			// lets the WebView still handle the touch itself.
			_webview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					_webview.requestFocus();
					_edit.clearFocus();
					return false;
				}
			});

			cmt_bar_master = (FrameLayout) mT.findViewById(R.id.cmt_bar_master);
			cmt_bar_master.setOnTouchListener(logic);
		}

		/**
		 * Builds the photo grid logic with a listener that supplies this holder's root view and a
		 * custom attachment menu, and reports grid size changes to hxListener. The grid logic's
		 * initUI runs before it is returned, so callers get a ready-to-use instance.
		 */
		protected PhotoGridMaster.PhotoGridLogic initUI4PhotoGrid(final HuaXuCreateMaster.HuaXuCreateLogic huaXuCreateLogic, Bundle savedInstanceState, final HuaXuCreateViewListener hxListener) {
			final PhotoGridMaster.PhotoGridLogic photoGridLogic = new PhotoGridMaster.PhotoGridLogic(mT, new PhotoGridMaster.PhotoGridListener() {
				@Override
				public View getRootView() {
					return rootView;
				}

				@Override
				public View getMenus(final WeiMiMenu menu, final PhotoGridMaster.PhotoGridLogic photoGridLogic) {
					WeiMiMenuItemPop contentView = new WeiMiMenuItemPop(mT);
					
					final Button camera = contentView.builderItem(R.string.tip_take_photo);
					final Button photo = contentView.builderItem(R.string.tip_pick_photo);
					final Button tuya = contentView.builderItem(R.string.tip_pick_tuya);

					final Button list = contentView.builderItem(R.string.tip_pick_list);
					final Button site = contentView.builderItem(R.string.tip_pick_site);
					final Button stroke = contentView.builderItem(R.string.tip_pick_stroke);
					
					final Button docs = contentView.builderItem(R.string.tip_pick_docs_file);

					// Each menu button is identified by comparing its tag with the tag of the
					// button created for that option. Whichever branch runs, the menu is dismissed
					// afterwards.
					View.OnClickListener _listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getTag().equals(camera.getTag())) {
								photoGridLogic.takePhoto();
							} else if (v.getTag().equals(photo.getTag())) {
								photoGridLogic.selectPhoto();
							} else if (v.getTag().equals(tuya.getTag())) {
								photoGridLogic.selectTuya();
							} else if (v.getTag().equals(list.getTag())) {
								// List and site attachments load a component template into the web
								// view instead of adding photos.
								huaXuCreateLogic.webLoadHuaXuCmpt(HuaXuCmptInfo.getListCmpt(), false);
							} else if (v.getTag().equals(site.getTag())) {
								huaXuCreateLogic.webLoadHuaXuCmpt(HuaXuCmptInfo.getSiteCmpt(), false);
							} else if (v.getTag().equals(stroke.getTag())) {
								hxListener.onStrokeClick();
							} else if (v.getTag().equals(docs.getTag())) {
								new WeiMiFileListMainMaster.WeiMiFileListMainCreator(mT).toSelecte(WeiMiFileListSelectListener.WeiMiFileMode.HuaXu_cnt, 1);
							}

							menu.dismiss();
						}
					};

					list.setEnabled(true);
					site.setEnabled(true);
					docs.setEnabled(true);
					stroke.setEnabled(true);

					// After a photo has been added, only the camera, gallery and doodle items stay
					// enabled, so a note cannot mix photos with a list, site, itinerary or
					// document. All four are re-enabled first because the menu can be rebuilt
					// after photos are removed.
					if (photoGridLogic.hasPhoto()) {
						list.setEnabled(false);
						site.setEnabled(false);
						docs.setEnabled(false);
						stroke.setEnabled(false);
					}

					contentView.setOnClickListener(_listener);

					return contentView;
				}

				@Override
				public boolean isReplaceMenu() {
					return true;
				}

				@Override
				public void onAdapterRefresh(int refreshSize) {
					hxListener.onGridPhotoRefresh(refreshSize);
				}

			});

			photoGridLogic.initUI(savedInstanceState);
			return photoGridLogic;
		}

		/**
		 * Returns true if at least one kind of content is present: comment text that is not blank
		 * after trimming, a visible grid that holds a photo, a visible web component, or a visible
		 * docs panel whose upload has finished. A comment of "   " alone counts as empty. Returns
		 * false when initUI has not run.
		 */
		protected boolean isValidated(PhotoGridMaster.PhotoGridLogic photoGridLogic, HuaXuCmptDocsMaster.HuaXuCmptDocsLogic cmptDocsLogic) {
			if (null == _edit)
				return false;

			boolean hasText = (_edit.getText().toString().trim().length() > 0);
			boolean haPhoto = (_gridview.getVisibility() == View.VISIBLE && photoGridLogic.hasPhoto());
			boolean hasCmpt = (_webview.getVisibility() == View.VISIBLE);
			boolean hasDocs = (_docsview.getVisibility() == View.VISIBLE && cmptDocsLogic.isUploaded());
			if (!hasText && !hasCmpt && !haPhoto && !hasDocs) {
				return false;
			}

			return true;
		}

		/**
		 * Shows only the panel chosen by togger and hides the other two. A null value changes
		 * nothing.
		 */
		protected void toggerView(UITogger togger) {
			if (togger == UITogger.GRID_VIEW) {
				this._gridview.setVisibility(View.VISIBLE);
				this._docsview.setVisibility(View.GONE);
				this._webview.setVisibility(View.GONE);
			} else if (togger == UITogger.WEB_VIEW) {
				this._gridview.setVisibility(View.GONE);
				this._docsview.setVisibility(View.GONE);
				this._webview.setVisibility(View.VISIBLE);
			} else if (togger == UITogger.DOCS_VIEW) {
				this._gridview.setVisibility(View.GONE);
				this._docsview.setVisibility(View.VISIBLE);
				this._webview.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends the launcher's arguments to the HuaXuCreate screen. Every public overload passes
	 * through the private go, which fills the Bundle.
	 */
	static class HuaXuCreateGo extends WMActyGo {

		public HuaXuCreateGo(WeiMiActivity t) {
			super(t, HuaXuCreate.class);
		}

		public void go(MatterInfo matterInfo) {
			go(matterInfo, new MatterHuaXuInfo(matterInfo), false, HuaXuCreatType.Generay);
		}

		public void go(MatterInfo matterInfo, HuaXuCreatType creatType) {
			go(matterInfo, new MatterHuaXuInfo(matterInfo), false, creatType);
		}

		@Override
		public void go() {
			MatterInfo matterInfo = new MatterInfo();
			go(matterInfo, new MatterHuaXuInfo(matterInfo), false, HuaXuCreatType.Matter_Daily);
		}

		private void go(MatterInfo matterInfo, MatterHuaXuInfo huaXuInfo, boolean isEdit, HuaXuCreatType creatType) {
			Bundle bundle = new Bundle();

			// A diary entry always starts without a matter id, even if the MatterInfo passed in
			// already had one.
			if (creatType.isMatter_Daily()) {
				matterInfo.setId("");
			}

			bundle.putSerializable("matterInfo", matterInfo);
			bundle.putSerializable("huaXuInfo", huaXuInfo);
			bundle.putBoolean("isEdit", isEdit);
			// Only the int type is stored, so the receiving side can only recover the enum through
			// valueBy, and NewHuaxu or Notification come back as Generay.
			bundle.putInt("creatType", creatType.type);
			go(bundle, 3872);
		}

		/**
		 * Opens an existing entry for editing, using the MatterInfo that huaXuInfo holds and
		 * setting isEdit to true.
		 */
		public void edit(MatterHuaXuInfo huaXuInfo, HuaXuCreatType creatType) {
			go(huaXuInfo.getMatterInfo(), huaXuInfo, true, creatType);
		}

		public void edit(MatterHuaXuInfo huaXuInfo) {
			edit(huaXuInfo, HuaXuCreatType.Generay);
		}
	}

	static enum UITogger {
		GRID_VIEW, DOCS_VIEW, WEB_VIEW
	}

}
