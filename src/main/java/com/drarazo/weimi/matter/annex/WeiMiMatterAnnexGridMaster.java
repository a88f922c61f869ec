/*
 * Shows a matter's attachments in a three-column grid and lets the user add, delete, upload or
 * download them. WeiMiMatterAnnexGridLogic wires up the GridView and its menus. It also turns
 * activity results (picked photos, camera shots, drawings, chosen documents, HTML components) into
 * WeiMiFileInfo entries after a total-size check, and hands them to WeiMiMatterAnnexGridAdapter.
 * The adapter keeps the shared row list, appends a selector tile while editing, starts uploads as
 * rows are bound, and reports each change, without the selector, to OnDataSetChangedListener.
 * Upload progress arrives as broadcasts, and a timer re-notifies the adapter every two seconds;
 * initUI must run before onDestroy, which tears both down.
 */
package com.drarazo.weimi.matter.annex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.camera.WeiMiCameraHolder;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.WeiMiFileType;
import com.drarazo.weimi.file.browser.WMBrowserFileInfo;
import com.drarazo.weimi.file.browser.WMBrowserUtils;
import com.drarazo.weimi.file.upload.FileMultiPartHandler;
import com.drarazo.weimi.graffiti.FingerPaint;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.stroke.StrokeMaster;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.photo.PhotoBitmapHolder;
import com.drarazo.weimi.photo.SelectDirRootMaster;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;

/**
 * Groups the attachment limits, the listener interfaces, the adapter and the grid logic.
 * MAX_ANNEX_SIZE caps rows at 6, and MAX_ANNEX_TOTAL caps the summed size at 2 * 1024 * 1024 =
 * 2097152 bytes. MAX_ANNEX_TIP takes the count and the converted byte cap, and MAX_ANNEX_NOT_TIP
 * is appended with the excess when a selection is refused.
 */
public interface WeiMiMatterAnnexGridMaster {

	/** 后面跟上:多大 */
	public static final String MAX_ANNEX_NOT_TIP = ",已超出了 %s";

	/** 可选附件数:6个、总大小:2M */
	public static final String MAX_ANNEX_TIP = "注："+"最多可以选择%s个附件,总大小不能超过%s";

	/** 可附加的附件数 */
	public static final int MAX_ANNEX_SIZE = 6;

	/** 可附加的附件总大小(B) */
	public static final int MAX_ANNEX_TOTAL = 2 * 1024 * 1024;

	/** 查看自带图片 */
	public static final int REQ_VIEW_IMG = 2577;

	/** 工具栏点击事件监听 */
	public interface WeiMiMatterAnnexGridListener {
		/** 加载列表 */
		public void loadHtml5Cmpt(HuaXuCmptInfo huaxuCmptInfo);

		/** 加载Word组件 */
		public void loadDocsCmpt();

		/** 加载URL组件 */
		public void loadUrlCmpt();

		/** 加载"画栏"组件 */
		public void loadStrokeCmpt();

		/** 下载文件 */
		public void downloadFile(WeiMiFileInfo annexInfo);

		/** 校验结果回调 */
		public void validateResult(boolean canSubmit, List<WeiMiFileInfo> annexInfos);
	}

	/** 附件列表数据发生变化时回调，参数为已选附件（不含选择图标） */
	public static interface OnDataSetChangedListener {
		/**
		 * Receives a fresh copy of the rows with the selector tile removed on every adapter
		 * notification, including the timer-driven ones every two seconds, so it may be called
		 * repeatedly with an unchanged list.
		 */
		public void onNotifyDataSetChanged(List<WeiMiFileInfo> selecteds);
	}

	/**
	 * Holds the grid's rows in annexInfos: the chosen attachments, followed in edit mode by the
	 * selector tile while fewer than MAX_ANNEX_SIZE are chosen. Every mutator copies the list,
	 * drops the selector, changes the copy and rebuilds through refresh(List), so the selector is
	 * re-added at the end rather than kept in place.
	 */
	public class WeiMiMatterAnnexGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * A single ViewHolder reused as scratch by getView; it is reassigned on every call, so it
		 * only refers to the row currently being bound.
		 */
		private ViewHolder holder = null;
		/**
		 * Uploader built with the session id at construction; uploadDocs sends every non-original
		 * file through it.
		 */
		private FileMultiPartHandler fileUploadHandler;

		/** 选择附件的Icon */
		private WeiMiFileInfo selector = null;
		/**
		 * Rows in display order; the logic class reads this field directly for size sums and
		 * validation, so it includes the selector tile whenever one is shown.
		 */
		private List<WeiMiFileInfo> annexInfos = new ArrayList<WeiMiFileInfo>();

		/**
		 * Current user id, stamped onto each file in uploadDocs before upload.
		 */
		private String cuid = "";

		/** 是否为编辑状态 */
		private boolean isEdit = true;

		/** 标记是否编辑了任务信息 */
		private boolean editMatterInfo = false;

		/**
		 * Session id used to build the remote image URL when a picture has no local file.
		 */
		private String session = "";

		/**
		 * Must be non-null, because every notifyDataSetChanged call invokes it.
		 */
		private OnDataSetChangedListener onDataSetChangedListener;

		class ViewHolder {
			ImageView image;
			TextView desc;
			ProgressBar up_progrs_bar;
		}

		public WeiMiMatterAnnexGridAdapter(Context context, OnDataSetChangedListener _Listener) {
			inflater = LayoutInflater.from(context);
			// The selector tile is a WeiMiFileInfo built with true, and is recognised later
			// through isSelector().
			selector = new WeiMiFileInfo(true);
			cuid = WeiMiApplication.getCurrentUserInfo().getId();
			fileUploadHandler = new FileMultiPartHandler(5, WeiMiApplication.getSessionId());
			this.onDataSetChangedListener = _Listener;

			session = WeiMiApplication.getSessionId();
		}

		/**
		 * Replaces the rows with selecteds and, in edit mode only, enforces the count cap.
		 * Example: 5 chosen gives 6 rows ending in the selector; exactly 6 chosen gives 6 rows and
		 * no selector, so nothing more can be picked; 8 chosen keeps the first 6. In view mode the
		 * list is shown as given.
		 */
		private void refresh(List<WeiMiFileInfo> selecteds) {
			annexInfos.clear();
			annexInfos.addAll(selecteds);

			if (isEdit) {// 只有编辑态，才显示--选择图片 图标
				if (annexInfos.size() < MAX_ANNEX_SIZE) {
					annexInfos.add(selector);
				} else if (annexInfos.size() > MAX_ANNEX_SIZE) {
					annexInfos = annexInfos.subList(0, MAX_ANNEX_SIZE);
				}
			}
			// Also pushes the selector-free list to the listener through the override below.
			notifyDataSetChanged();
		}

		protected boolean isEdit() {
			return isEdit;
		}

		protected void setEditMatterInfo(boolean isEditMatterInfo) {
			editMatterInfo = isEditMatterInfo;
		}

		protected boolean isEditMatterInfo() {
			return editMatterInfo;
		}

		/**
		 * Rebuilding after the flag changes adds or drops the selector tile to match the new mode.
		 */
		protected void setEdit(boolean isEdit) {
			this.isEdit = isEdit;

			List<WeiMiFileInfo> selecteds = new ArrayList<WeiMiFileInfo>(annexInfos);
			selecteds.remove(selector);
			refresh(selecteds);

		}

		/**
		 * Appends one attachment after the current ones; in edit mode, when MAX_ANNEX_SIZE entries
		 * already exist, refresh(List) trims the new one away (6 + 1 = 7, cut back to the first
		 * 6).
		 */
		public void refresh(WeiMiFileInfo annexInfo) {
			List<WeiMiFileInfo> selecteds = new ArrayList<WeiMiFileInfo>(annexInfos);
			selecteds.remove(selector);
			selecteds.add(annexInfo);

			refresh(selecteds);
		}

		/**
		 * Dropping an entry in edit mode brings the selector tile back once the count falls below
		 * the cap.
		 */
		public void remove(WeiMiFileInfo annexInfo) {
			List<WeiMiFileInfo> selecteds = new ArrayList<WeiMiFileInfo>(annexInfos);
			selecteds.remove(selector);
			selecteds.remove(annexInfo);

			refresh(selecteds);
		}

		/**
		 * Matches rows by FID instead of object identity; every row with that FID gets the new
		 * value, then the grid redraws.
		 */
		public void progress(WeiMiFileInfo annexInfo, int progress) {
			for (WeiMiFileInfo fileInfo : annexInfos) {
				if (fileInfo.getFID().equals(annexInfo.getFID())) {
					fileInfo.setProgress(progress);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return annexInfos.size();
		}

		@Override
		public WeiMiFileInfo getItem(int position) {

			return annexInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binding sets the type icon, clears the text and applies the stored progress, then takes
		 * one of three branches. The selector hides its bar. In edit or matter-edit mode the bar
		 * shows and uploadDocs runs on every bind. Otherwise the bar hides for the read-only,
		 * tap-to-download view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WeiMiFileInfo annexInfo = this.annexInfos.get(position);
			// Only new views are inflated and get their child views cached in the tag; recycled
			// views reuse the tagged holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wm_matter_annex_grid_item, parent, false);
				holder = new ViewHolder();
				holder.up_progrs_bar = (ProgressBar) convertView.findViewById(R.id.up_progrs_bar);
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.desc = (TextView) convertView.findViewById(R.id.item_grida_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.image.setImageResource(annexInfo.getFileType().icon);
			holder.desc.setText("");

			holder.up_progrs_bar.setProgress(annexInfo.getProgress());

			if (annexInfo.isSelector()) {// 选择附件的 Icon
				holder.up_progrs_bar.setProgress(100);
				holder.up_progrs_bar.setVisibility(View.GONE);
				holder.desc.setText("");
			} else if (isEdit || editMatterInfo) {
				holder.up_progrs_bar.setVisibility(View.VISIBLE);
				uploadDocs(annexInfo, holder.up_progrs_bar);

				if (annexInfo.getFileType().isPicture()) {
					// While editing, pictures load from getLOC(); while only the matter info is
					// being edited, they load from getSaveFilePath().
					if (isEdit) {// 编辑发生时，只有刚添加的为图片，才能是给LOC
						loadImgFile(annexInfo, annexInfo.getLOC(), holder.image);
					} else {
						loadImgFile(annexInfo, annexInfo.getSaveFilePath(), holder.image);
					}
				}

				holder.desc.setText(annexInfo.getDisPlayName(false));
			} else {
				//个人微米描述中，点击状态去进行下载
				holder.up_progrs_bar.setVisibility(View.GONE);
				if (annexInfo.getFileType().isPicture()) {
					String file_path = annexInfo.getSaveFilePath();
					loadImgFile(annexInfo, file_path, holder.image);
				}
				holder.desc.setText(annexInfo.getDisPlayName(false));
			}
			return convertView;
		}

		/**
		 * A local file at path is preferred and shown through a file URI; otherwise the image is
		 * fetched from the DOCS web path built from the row's FID and the session id.
		 */
		private void loadImgFile(WeiMiFileInfo annexInfo , String path, ImageView imageView) {
			File file = new File(path);
			if (null != file && file.exists()) { // 先去读取本地的文件
				String url = ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, path);
				ImageLoaderHolder.displayImage(url, imageView);
			} else {
				ImageLoaderHolder.displayImage(UrlHolder.getUrl4get(WebPathType.DOCS, annexInfo.getFID(), session), imageView);
			}
		}

		/**
		 * Stamps the current user id on the file and uploads only files not marked original;
		 * getView calls this on each bind of an editable row.
		 */
		private void uploadDocs(WeiMiFileInfo info, final ProgressBar convertView) {
			info.setCUID(cuid);
			if (!info.isOriginal()) {
				fileUploadHandler.upload(info, convertView);
			}
		}

		/**
		 * Runs the BaseAdapter notification first, then reports the rows minus the selector.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			List<WeiMiFileInfo> selecteds = new ArrayList<WeiMiFileInfo>(annexInfos);
			selecteds.remove(selector);
			onDataSetChangedListener.onNotifyDataSetChanged(selecteds);
		}
	}

	/**
	 * Views looked up in initUI, plus the popup menu that both the add menu and the delete menu
	 * reuse.
	 */
	class WeiMiMatterAnnexGridViewHolder {
		GridView gridView;
		TextView grid_tip;
		WeiMiMenu weiMiMenu;
	}

	/**
	 * Drives the grid: wires clicks and menus in initUI, turns activity results into attachments,
	 * relays upload broadcasts into adapter progress, and reports submit readiness through
	 * validate. initUI registers a receiver and starts a timer, and onDestroy releases both.
	 */
	static class WeiMiMatterAnnexGridLogic extends UILogic<View, WeiMiMatterAnnexGridViewHolder> implements IUI, WeiMiAnnexGridWeigetLisener {

		WeiMiActivity miActivity;

		WeiMiMatterAnnexGridAdapter adapter;

		WeiMiMatterAnnexGridListener _annexGridListener;

		/**
		 * java.util.Timer runs its tasks on its own background thread; initUI schedules the
		 * periodic redraw on it, and onDestroy cancels it.
		 */
		private Timer timer = new Timer();

		/**
		 * Receiver for upload status broadcasts, registered in initUI and unregistered in
		 * onDestroy.
		 */
		private UpLoadReceiver uploadReceiver = new UpLoadReceiver();

		/**
		 * Result of canNextSave: rst tells whether the pick fits, and total holds the combined
		 * byte count, which limitCanNotTip turns into the excess.
		 */
		class NextSaveInfo {
			boolean rst = false;
			long total = 0L;

			public NextSaveInfo(boolean rst, long total) {
				super();
				this.rst = rst;
				this.total = total;
			}

		}

		public WeiMiMatterAnnexGridLogic(View t, WeiMiMatterAnnexGridListener _annexGridListener, OnDataSetChangedListener _Listener) {
			super(t, new WeiMiMatterAnnexGridViewHolder());
			// The view's context must be a WeiMiActivity, otherwise this cast throws
			// ClassCastException.
			miActivity = (WeiMiActivity) t.getContext();
			this.adapter = new WeiMiMatterAnnexGridAdapter(miActivity, _Listener);
			this._annexGridListener = _annexGridListener;
		}

		@Override
		public void onClick(View arg0) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			this.mViewHolder.weiMiMenu = new WeiMiMenu(miActivity);

			this.mViewHolder.grid_tip = (TextView) mActivity.findViewById(R.id.grid_tip);
			this.mViewHolder.gridView = (GridView) mActivity.findViewById(R.id.common_gridView);
			// ColorDrawable(0) is fully transparent, so tapping a tile shows no selection
			// highlight.
			this.mViewHolder.gridView.setSelector(new ColorDrawable(0));// 去掉背景色
			this.mViewHolder.gridView.setNumColumns(3);
			this.mViewHolder.gridView.setVerticalSpacing(5);
			this.mViewHolder.gridView.setAdapter(adapter);
			// 屏蔽滑动事件
			this.mViewHolder.gridView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consumes only ACTION_MOVE events, so the grid does not scroll while taps
					// still reach the item click listener.
					return MotionEvent.ACTION_MOVE == event.getAction();
				}
			});

			this.mViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					WeiMiFileInfo annexInfo = adapter.getItem(position);
					// In pure view mode (neither editing flag set) a tap downloads: the file is
					// tagged with the current matter id and target type 1 before being handed to
					// the listener. While editing, the selector opens the add menu and any other
					// row opens the delete menu.
					if (!adapter.isEdit() && !adapter.isEditMatterInfo()) {
						annexInfo.setTARGET_ID(matterInfo.getId());
						annexInfo.setTARGET_TP(1);
						_annexGridListener.downloadFile(annexInfo);
					} else if (annexInfo.isSelector()) {
						showSelectMenu();
					} else {
						deleteMenu(annexInfo);// 删除附件菜单
					}
				}
			});

			// Starts with an empty list, which in edit mode shows just the selector tile.
			this.adapter.refresh(new ArrayList<WeiMiFileInfo>());

			// Formatted once with 6 and the converted 2097152-byte cap.
			this.mViewHolder.grid_tip.setText(String.format(Locale.CHINA, MAX_ANNEX_TIP, MAX_ANNEX_SIZE, WMBrowserUtils.convertStorage(MAX_ANNEX_TOTAL)));

			// 定时刷新附件列表
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run off the UI thread, so the redraw is passed to mHandlerPost
					// instead of touching the adapter here. The first run comes after 1000 ms and
					// then one every 2000 ms, and each also fires the data-set listener.
					mHandlerPost(new BuActyListener.PostDoListener() {
						@Override
						public void post() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}, 1000, 2000);

			// Upload broadcasts with this action reach UpLoadReceiver until onDestroy unregisters
			// it.
			miActivity.registerReceiver(uploadReceiver, new IntentFilter("com.drarazo.com.file.upload_ACTION"));
		}

		final void selectPhoto() {
			// Request code 2049 is matched in onActivityResult, which reads the picked paths.
			new SelectDirRootMaster.SelectDirRootCreator(miActivity).toSelectDirRoot(2049);// 选择图片
		}

		final void selectTuya() {
			Intent intent = new Intent(miActivity, FingerPaint.class);
			// Request code 2051 is matched in onActivityResult as a drawing result.
			miActivity.startActivityForResult(intent, 2051);
		}

		final void takePhoto() {
			// Request code 2050 is matched in onActivityResult as a camera result.
			WeiMiCameraHolder.startActivityForResult(miActivity, 2050);// 选择相机
		}

		/**
		 * Reuses the photo-grid menu layout: the second button is hidden and the first is
		 * relabelled as delete. Its click closes the menu and removes the row, which also restores
		 * the selector if the count drops below the cap.
		 */
		final void deleteMenu(final WeiMiFileInfo annexInfo) {
			this.mViewHolder.weiMiMenu.show(this.mViewHolder.gridView, new WeiMiMenuMaster.WeiMiMenuListener() {
				@Override
				public View getMenus(final WeiMiMenu menu) {
					View contentView = LayoutInflater.from(WeiMiMatterAnnexGridLogic.this.miActivity).inflate(R.layout.wm_menu_photo_grid, null);
					Button camera = (Button) contentView.findViewById(R.id.item_popupwindows_camera);
					Button tuya = (Button) contentView.findViewById(R.id.item_popupwindows_Photo);
					tuya.setVisibility(View.GONE);
					camera.setText("删除");
					camera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							menu.dismiss();
							adapter.remove(annexInfo);
						}
					});
					return contentView;
				}

				@Override
				public void onDismiss(WeiMiMenu menu) {
					super.onDismiss(menu);
				}

			});
		}

		/**
		 * One listener serves every button, dispatches by view id, and closes the menu after any
		 * choice.
		 */
		final void showSelectMenu() {
			this.mViewHolder.weiMiMenu.show(this.mViewHolder.gridView, new WeiMiMenuMaster.WeiMiMenuListener() {
				@Override
				public View getMenus(final WeiMiMenu menu) {
					View contentView = LayoutInflater.from(mActivity.getContext()).inflate(R.layout.wm_menu_create_matter_annex, null);
					final Button camera = (Button) contentView.findViewById(R.id.item_camera);
					final Button photo = (Button) contentView.findViewById(R.id.item_picker);
					final Button tuya = (Button) contentView.findViewById(R.id.item_tuya);
					final Button url = (Button) contentView.findViewById(R.id.item_url);
					final Button list = (Button) contentView.findViewById(R.id.item_list);
					final Button docs = (Button) contentView.findViewById(R.id.item_docs);
					final Button stroke = (Button) contentView.findViewById(R.id.item_stroke);

					View.OnClickListener _listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == camera.getId()) {
								takePhoto();
							} else if (v.getId() == photo.getId()) {
								selectPhoto();
							} else if (v.getId() == tuya.getId()) {
								selectTuya();
							} else if (v.getId() == list.getId()) {
								_annexGridListener.loadHtml5Cmpt(HuaXuCmptInfo.getListCmpt());
							} else if (v.getId() == url.getId()) {
								// URL goes through the local dialog in loadUrlCmpt rather than the
								// listener's loadUrlCmpt.
								loadUrlCmpt();
							} else if (v.getId() == docs.getId()) {
								_annexGridListener.loadDocsCmpt();
							} else if (v.getId() == stroke.getId()) {
								_annexGridListener.loadStrokeCmpt();
							}
							menu.dismiss();
						}
					};

					// Camera and drawing are hidden, so only picker, URL, list, documents and
					// stroke are reachable, although listeners are attached to all seven buttons.
					camera.setVisibility(View.GONE);
					tuya.setVisibility(View.GONE);

					camera.setOnClickListener(_listener);
					photo.setOnClickListener(_listener);
					tuya.setOnClickListener(_listener);
					url.setOnClickListener(_listener);
					list.setOnClickListener(_listener);
					docs.setOnClickListener(_listener);
					stroke.setOnClickListener(_listener);
					return contentView;
				}

				@Override
				public void onDismiss(WeiMiMenu menu) {
					super.onDismiss(menu);
				}
			});
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Results are ignored outside edit mode.
			if (this.adapter.isEdit()) {
				if (requestCode == 2049 && resultCode == Activity.RESULT_OK) {// 选择图片
					List<WMBrowserFileInfo> docs = new ArrayList<WMBrowserFileInfo>();
					// Picked photo paths are read from the shared PhotoBitmapHolder.inJustdrr
					// list, not from the intent; paths that do not resolve are skipped, and reset
					// runs only after onActyRst has read the list.
					for (String path : PhotoBitmapHolder.inJustdrr) {
						WMBrowserFileInfo fileInfo = WMBrowserUtils.GetFileInfo(path);
						if (null != fileInfo)
							docs.add(fileInfo);
					}
					onActyRst(docs);

					PhotoBitmapHolder.reset();
				} else if (requestCode == 2050 && resultCode == Activity.RESULT_OK) {// 拍照
					// Camera and drawing results carry the saved file path in the "output" extra.
					String url = data.getExtras().getString("output");
					onActyRst(url);
				} else if (requestCode == 2051 && resultCode == Activity.RESULT_OK) {// 涂鸦
					String url = data.getExtras().getString("output");
					onActyRst(url);
				} else if (requestCode == 265 && resultCode == Activity.RESULT_OK) {

					// Request 265 returns a serialized list of chosen documents under "docs".
					List<WMBrowserFileInfo> docs = (List<WMBrowserFileInfo>) data.getExtras().getSerializable("docs");
					onActyRst(docs);
				} else if (requestCode == 3872 && resultCode == Activity.RESULT_OK) {// 加载H5组件--目前列表
					MatterHuaXuInfo huaxuInfo = new MatterHuaXuInfo();
					// The HTML component result carries a template id and content, which
					// saveHtmlCmpt stores as a file attachment.
					huaxuInfo = (MatterHuaXuInfo) data.getExtras().getSerializable("huaxuInfo");
					saveHtmlCmpt(huaxuInfo.getTmplId(), huaxuInfo.getTmplct());
				} else if (requestCode == StrokeMaster.StrokeCreator.TO_STROKE && resultCode == Activity.RESULT_OK) {
					// Stroke content comes from the application-wide bundle under "cmptCnt", not
					// from the result intent.
					HuaXuCmptInfo cmptInfo = HuaXuCmptInfo.getStrokeCmpt();
					Bundle bundle = WeiMiApplication.getCmptCnt();
					saveHtmlCmpt(cmptInfo.getId(), bundle.getString("cmptCnt"));
				}
			}
		}

		private void limitCanNotTip(NextSaveInfo nextSaveInfo) {
			// Example: with 2621440 bytes chosen, diff is 2621440 - 2097152 = 524288, so the
			// message is the limit tip followed by the converted 524288 bytes.
			long diff = nextSaveInfo.total - MAX_ANNEX_TOTAL;

			String msg = String.format(Locale.CHINA, WeiMiMatterAnnexGridMaster.MAX_ANNEX_TIP, MAX_ANNEX_SIZE, WMBrowserUtils.convertStorage(MAX_ANNEX_TOTAL));
			msg += String.format(Locale.CHINA, WeiMiMatterAnnexGridMaster.MAX_ANNEX_NOT_TIP, (WMBrowserUtils.convertStorage(diff)));

			WeiMiAlertDailog.builder(miActivity, "提示", msg, new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {
				@Override
				public void onConfirm(Context cxt, DialogInterface dialog) {
					dialog.dismiss();
				}

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}

				@Override
				public WeiMiAlertDailog.HIND_BTN_TYPE hindBtn() {
					return WeiMiAlertDailog.HIND_BTN_TYPE.CACEL;
				}
			}).show();
		}

		/** 判断下一次，是否还能选择 */
		private NextSaveInfo canNextSave(long seletedSize) {
			// Sums getSIZE over every adapter row, including the selector if shown, plus the new
			// pick; the pick fits only if the sum stays strictly below MAX_ANNEX_TOTAL. Example:
			// 1500000 already chosen plus 600000 gives 2100000, which is not below 2097152, so it
			// is refused. The row count is not checked here.
			boolean rst = true;
			long size = 0L;// 已选总大小
			for (WeiMiFileInfo fileInfo : adapter.annexInfos) {
				size += fileInfo.getSIZE();
			}
			size += seletedSize;

			rst = size < MAX_ANNEX_TOTAL;

			return new NextSaveInfo(rst, size);
		}

		/** 处理返回的回调结果[单个文件路径] */
		private void onActyRst(String url) {
			// A path that does not resolve counts as 0 bytes but still goes on to
			// createWeiMiFileInfo.
			WMBrowserFileInfo fileInfo = WMBrowserUtils.GetFileInfo(url);

			long seletedSize = 0L;
			if (null != fileInfo) {
				seletedSize += fileInfo.fileSize;
			}

			NextSaveInfo nextSaveInfo = canNextSave(seletedSize);
			if (nextSaveInfo.rst) {
				createWeiMiFileInfo(url);
			} else {
				limitCanNotTip(nextSaveInfo);
			}
		}

		/** 处理返回的回调结果[文件列表] */
		private void onActyRst(List<WMBrowserFileInfo> docs) {
			// The whole batch is checked at once: if the combined size is too large, none of the
			// files is added; otherwise each is added in order.
			long seletedSize = 0L;
			if (null != docs && docs.size() > 0) {
				for (WMBrowserFileInfo doc : docs) {
					if (null != doc)
						seletedSize += doc.fileSize;
				}
			}

			NextSaveInfo nextSaveInfo = canNextSave(seletedSize);
			if (nextSaveInfo.rst) {
				if (null != docs && docs.size() > 0) {
					for (WMBrowserFileInfo doc : docs) {
						createWeiMiFileInfo(doc);
					}
				}
			} else {
				limitCanNotTip(nextSaveInfo);
			}
		}

		/** 将组件内容保存为文件并添加为附件 */
		final void saveHtmlCmpt(String tmplId, String tmplct) {
			// Writes the content to a new file in FileHolder.DIR_DOCS, named by the next serial
			// number and the suffix of the type looked up from tmplId. It then wraps the file as
			// an attachment on the current matter and stamps tmplId as its FTP, so the row keeps
			// the component type.
			WeiMiFileType fileType = WeiMiFileType.valueBy(tmplId);
			File file = new File(FileHolder.DIR_DOCS, GenerallyHolder.nextSerialNumber() + "." + fileType.getWeiMiSuffix());
			FileHolder.saveFile(file, tmplct);

			WMBrowserFileInfo browserFileInfo = WMBrowserUtils.GetFileInfo(file.getAbsolutePath());
			WeiMiFileInfo fileInfo = new WeiMiFileInfo();
			fileInfo = WeiMiFileInfo.creator(browserFileInfo, matterInfo.getId(), 1);
			fileInfo.setFTP(tmplId);
			createWeiMiFileInfo(fileInfo);
		}

		final void loadUrlCmpt() {
			WeiMiAlertDailog.builderAnnexUrl(mActivity.getContext(), new WeiMiAlertDailog.AlertAnnexUrlListener() {
				@Override
				public void onConfirm(String url) {
					// The dialog's URL is wrapped in MatterAnnexURLInfo, serialized to JSON and
					// saved as a URL-type component file.
					String cmptId = WeiMiFileType.URL.type;
					MatterAnnexURLInfo wMAnnexURLInfo = new MatterAnnexURLInfo(url);
					String cmptCnt = wMAnnexURLInfo.getJson(true).toString();
					saveHtmlCmpt(cmptId, cmptCnt);
				}
			}).show();
		}

		private void createWeiMiFileInfo(String path) {
			createWeiMiFileInfo(WMBrowserUtils.GetFileInfo(path));
		}

		private void createWeiMiFileInfo(final WMBrowserFileInfo browserFileInfo) {
			WeiMiFileInfo fileInfo = new WeiMiFileInfo();
			// A null browser info still adds a row, as a bare WeiMiFileInfo.
			if (null != browserFileInfo) {
				fileInfo = WeiMiFileInfo.creator(browserFileInfo, matterInfo.getId(), 1);
			}
			refresh(fileInfo);
		}

		private void createWeiMiFileInfo(final WeiMiFileInfo fileInfo) {
			refresh(fileInfo);
		}

		@Override
		public void refresh(final WeiMiFileInfo annexInfo) {
			// Defers the append by 100 ms through mHandlerPostDelayed; several picks each schedule
			// their own append, and each append copies the list as it stands at that moment, so
			// they accumulate.
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					adapter.refresh(annexInfo);
				}
			}, 100);

		}

		@Override
		public void setEdit(boolean isEdit) {
			// Rebuilds the rows for the new mode and shows the limit tip only while editing.
			this.adapter.setEdit(isEdit);
			if (isEdit) {
				this.mViewHolder.grid_tip.setVisibility(View.VISIBLE);
			} else {
				this.mViewHolder.grid_tip.setVisibility(View.GONE);
			}
		}

		/**
		 * Defaults to an empty MatterInfo, so id lookups before setMatterInfo run against it
		 * instead of null.
		 */
		MatterInfo matterInfo = new MatterInfo();
		@Override
		public void setMatterInfo(MatterInfo matterInfo) {
			this.matterInfo = matterInfo;
		}

		@Override
		public void onDestroy() {
			// Must follow initUI; unregistering a receiver that was never registered throws
			// IllegalArgumentException.
			timer.cancel();
			this.miActivity.unregisterReceiver(uploadReceiver);
		}

		private class UpLoadReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle data = intent.getExtras();
				WeiMiFileInfo annexInfo = (WeiMiFileInfo) data.getSerializable("fileInfo");
				int status = data.getInt("status");
				int progress = data.getInt("progress");
				// Success forces 100 and error forces 0; any other status uses the progress extra
				// as sent.
				if (status == FileMultiPartHandler.UP_SUCS) {// 上传成功
					progress = 100;
				} else if (status == FileMultiPartHandler.UP_ERROR) {// 上传失败
					progress = 0;
				}

				adapter.progress(annexInfo, progress);
			}
		}

		@Override
		public void validate() {
			// Collects every non-selector row and allows submission only if each reports
			// isSendSuccess; an empty list therefore yields canSubmit true.
			boolean canSubmit = true;
			List<WeiMiFileInfo> annexInfos = new ArrayList<WeiMiFileInfo>();
			for (WeiMiFileInfo file : adapter.annexInfos) {
				if(file.isSelector()) {
					continue;
				}
				
				annexInfos.add(file);
				if (!file.isSendSuccess() && canSubmit) {
					canSubmit = false;
				}
			}
			validateResult(canSubmit, annexInfos);
		}
		
		@Override
		public void validateResult(boolean canSubmit, List<WeiMiFileInfo> annexInfos) {			
			_annexGridListener.validateResult(canSubmit, annexInfos);
		}

		@Override
		public void refresh(boolean isEdit, List<WeiMiFileInfo> annexInfos) {
			// setEdit runs first and rebuilds from the old rows; adapter.refresh then replaces
			// them with annexInfos under the new mode.
			this.setEdit(isEdit);
			adapter.refresh(annexInfos);
		}

		@Override
		public void setIsEditMatterInfo(boolean isEditMatterInfo) {
			// Matter-edit mode makes rows upload and open the delete menu as in edit mode, but
			// adds no selector tile and leaves the grid tip as it is.
			adapter.setEditMatterInfo(isEditMatterInfo);
		}
	}
}
