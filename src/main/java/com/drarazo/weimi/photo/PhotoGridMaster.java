/*
 * Drives a four-column photo grid that shows the pictures chosen so far plus a trailing add tile,
 * and sends taps either to a camera/gallery menu or to a full-screen viewer. PhotoGridLogic owns
 * the grid and a GridAdapter, and both read and write the static PhotoBitmapHolder lists:
 * inJustdrr holds image paths, and selectedBitmaps holds the decoded pictures. After any change to
 * the path list, GridAdapter.update() decodes the new paths on a background thread and posts a
 * message so the grid redraws on the handler's thread. Results from the picker, the viewer,
 * request code 258 and the drawing screen arrive in onActivityResult, which adds any returned path
 * and calls update(). initUI must run before the grid or menu is used, and onDestory clears the
 * shared holder.
 */
package com.drarazo.weimi.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.camera.WeiMiCameraHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.graffiti.FingerPaint;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;

public interface PhotoGridMaster {

	/**
	 * Request code for opening WatchPager from a grid tap; onActivityResult matches it to redraw
	 * the grid on return.
	 */
	static final int REQ_VIEW_IMG = 2577;// 查看图片

	class PhotoGridViewHolder {

		GridView gridView;

		WeiMiMenu weiMiMenu;
	}

	/**
	 * Callbacks a host passes to PhotoGridLogic; each method has a default that does nothing or
	 * returns null or false, so a host overrides only what it needs.
	 */
	abstract class PhotoGridListener {

		/**
		 * Supplies a replacement menu view; it is used only when isReplaceMenu() returns true and
		 * this returns non-null.
		 */
		public View getMenus(final WeiMiMenu wiMiMenu,
				final PhotoGridLogic photoGridLogic) {
			return null;
		}

		/**
		 * Receives the number of decoded bitmaps after each adapter refresh, not counting the add
		 * tile.
		 */
		public void onAdapterRefresh(int refreshsize) {

		}

		/**
		 * When this is non-null, initUI looks up the grid inside this view instead of in the
		 * activity.
		 */
		public View getRootView() {
			return null;
		}

		public boolean isReplaceMenu() {
			return false;
		}
	}

	class PhotoGridLogic extends
			UILogic<WeiMiActivity, PhotoGridViewHolder> implements IUI {

		/**
		 * Upper bound on pictures; once this many are shown, refresh no longer appends the add
		 * tile.
		 */
		private int maxSelectedSize = 9;
		private GridAdapter adapter = null;

		/**
		 * Lets the anonymous menu listener pass this logic object on, because inside the listener
		 * this refers to the listener.
		 */
		PhotoGridLogic _self = this;
		
		/**
		 * Must not be null for initUI and showSelectMenu, which call it without a check; only
		 * onAdapterRefresh tolerates null.
		 */
		PhotoGridListener photoGridListener;

		public PhotoGridLogic(WeiMiActivity t, PhotoGridListener photoGridListener) {
			super(t, new PhotoGridViewHolder());
			// The adapter starts empty and is filled only when update() runs from initUI or
			// onActivityResult.
			adapter = new GridAdapter(mActivity, this);
			this.photoGridListener = photoGridListener;
		}

		public int getMaxSelectedSize() {
			return maxSelectedSize;
		}
		
		public void onAdapterRefresh(int refreshsize){
			if(photoGridListener!=null){
				photoGridListener.onAdapterRefresh(refreshsize);
			}
		}

		public void setMaxSelectedSize(int maxSelectedSize) {
			this.maxSelectedSize = maxSelectedSize;
			// Copies the limit into the static holder as well, so code that only reaches
			// PhotoBitmapHolder sees the same value.
			PhotoBitmapHolder.maxSelectedSize = maxSelectedSize;
		}

		@Override
		public void onClick(View paramView) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.weiMiMenu = new WeiMiMenu(mActivity);
			mViewHolder.gridView = (GridView) mActivity
					.findViewById(R.id.common_gridView);
			// A non-null root view replaces the grid found in the activity.
			if(photoGridListener.getRootView()!=null){
				mViewHolder.gridView = (GridView) photoGridListener.getRootView()
						.findViewById(R.id.common_gridView);
			}
			mViewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mViewHolder.gridView.setNumColumns(4);
			mViewHolder.gridView.setHorizontalSpacing(5);
			mViewHolder.gridView.setVerticalSpacing(5);
			mViewHolder.gridView.setAdapter(adapter);
			// Returning true for action code 2 consumes those events before the grid handles them;
			// every other action falls through to normal handling.
			mViewHolder.gridView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent fMotionEvent) {
					int i = fMotionEvent.getAction();
					if (2 == i) {
						return true;
					}
					return false;
				}
			});
			mViewHolder.gridView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> paramAdapterView,
								View paramView, int pos, long paramLong) {
							// The add tile is appended after all selected bitmaps, so its position
							// equals their count. For example, with 3 pictures, positions 0 to 2
							// open the viewer with that index as "ID", and position 3 opens the
							// add menu.
							if (pos == PhotoBitmapHolder.selectedBitmaps.size()) {
								showSelectMenu();
							} else {
								Intent intent = new Intent(mActivity,
										WatchPager.class);
								intent.putExtra("ID", pos);
								mActivity.startActivityForResult(intent, REQ_VIEW_IMG);
							}
						}
					});
			// Decodes any paths already in the shared list and draws the grid; with an empty list
			// and a positive limit, only the add tile shows.
			adapter.update();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The picker and the viewer change the shared list themselves, so here the grid only
			// needs to reload.
			if ((requestCode == SelectDirRootMaster.REQ_SELECT_PHOTO || requestCode == REQ_VIEW_IMG)
					&& resultCode == Activity.RESULT_OK) {
				adapter.update();
			} else if (requestCode == 258
					&& resultCode == Activity.RESULT_OK) {
				// Results for request codes 258 and 259 both carry the new image path under
				// "output", which is appended to the shared list before decoding.
				Bundle rstBundle = data.getExtras();
				String url = rstBundle.getString("output");
				PhotoBitmapHolder.inJustdrr.add(url);
				adapter.update();
			}

			else if (requestCode == 259
					&& resultCode == Activity.RESULT_OK) {// 涂鸦后返回图片
				Bundle rstBundle = data.getExtras();
				String url = rstBundle.getString("output");
				PhotoBitmapHolder.inJustdrr.add(url);
				adapter.update();
			}

		}

		public boolean hasPhoto() {
			// Subtracts one for the add tile; for example, 2 pictures plus the tile give 3, and 3
			// - 1 = 2 > 0 returns true.
			return adapter.getCount() - 1 > 0;
		}
		
		/** 拍照片 */
		public void takePhoto() {
			WeiMiCameraHolder.startActivityForResult(mActivity);
		}
		
		public List<String> getPhotos(){
			return PhotoBitmapHolder.inJustdrr;
		}
		
		public Map<String,String> getMimes(WebPathType webURLType){
			Map<String,String> rsts = new HashMap<String,String>();
			// Each shared path becomes the value, and the key is a fresh random picture file name.
			for(String mine:PhotoBitmapHolder.inJustdrr){
				rsts.put(FileHolder.RandomFileName.getPicFileName(),mine);
			}
			return rsts;
		}
		
		/**
		 * Names each path for upload: a path whose file name equals the ID of a file in
		 * copyHuaXuInfo keeps that ID, and any other path gets a new serial number plus ".jpg". In
		 * both cases the name goes through getPicFileName to form the key.
		 */
		public Map<String,String> getMimes(WebPathType webURLType,MatterHuaXuInfo copyHuaXuInfo){
			Map<String,String> rsts = new HashMap<String,String>();
			Set<String> fids = new HashSet<String>();
			// A null info object or a null file list leaves the ID set empty, so every path gets a
			// new serial name.
			if(copyHuaXuInfo!=null&&copyHuaXuInfo.getMatterMines()!=null){
				for(FileInfo info:copyHuaXuInfo.getMatterMines()){
					fids.add(info.getId());
				}
			}
			for(String url:PhotoBitmapHolder.inJustdrr){
				String justId = UrlHolder.getFileName(url);
				String fid = GenerallyHolder.nextSerialNumber()+".jpg";
				if(fids.contains(justId)){
					fid = justId;
				}
				rsts.put(FileHolder.RandomFileName.getPicFileName(fid),url);
			}
			return rsts;
		}

		/** 选照片 */
		public void selectPhoto() {
			new SelectDirRootMaster.SelectDirRootCreator(mActivity).toSelectDirRoot();
		}

		/** 图涂鸦 */
		public void selectTuya() {
			 // Opens the drawing screen with request code 259; onActivityResult adds the path it
			 // returns to the shared list.
			 Intent intent = new Intent(mActivity,
			 FingerPaint.class);
			 mActivity.startActivityForResult(intent,
			 259);
		}

		final void showSelectMenu() {
			mViewHolder.weiMiMenu.show(mViewHolder.gridView, new WeiMiMenuMaster.WeiMiMenuListener() {

				@Override
				public void onDismiss(WeiMiMenu weiMiMenu) {
					super.onDismiss(weiMiMenu);
				}

				@Override
				public View getMenus(final WeiMiMenu wiMiMenu) {
					final View view;
					// A custom view is used only when replacement is enabled and getMenus returns
					// non-null; otherwise the default camera/gallery layout is inflated.
					if(photoGridListener.isReplaceMenu()&&photoGridListener.getMenus(wiMiMenu,_self)!=null){
						view=photoGridListener.getMenus(wiMiMenu,_self);
					}else{
						view = LayoutInflater.from(mActivity).inflate(
								R.layout.wm_menu_photo_grid, null);
						Button camera = (Button) view
								.findViewById(R.id.item_popupwindows_camera);
						Button photo = (Button) view
								.findViewById(R.id.item_popupwindows_Photo);

						camera.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Each button dismisses the menu before it starts the next screen.
								wiMiMenu.dismiss();
								takePhoto();
							}
						});
						photo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								wiMiMenu.dismiss();
								selectPhoto();
							}
						});
					}

					return view;
				}
			});
		}

		/**
		 * Call this when the host is torn down: the holder's state is static and outlives this
		 * object, so it is reset here.
		 */
		public void onDestory() {
			FileUtils.deleteDir();
			PhotoBitmapHolder.reset();
		}

	}

	/** 显示选择图片的图片Adapter */
	class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Add-tile bitmap decoded once in the constructor; refresh appends it while the count is
		 * below the limit.
		 */
		private Bitmap selector = null;
		/**
		 * The adapter's own copy of what is shown; refresh rebuilds it, so getView never reads the
		 * shared list directly.
		 */
		private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		private PhotoGridLogic photoGridLogic;

		class ViewHolder {
			public ImageView image;
		}

		public GridAdapter(Context context,
				PhotoGridLogic photoGridLogic) {
			inflater = LayoutInflater.from(context);
			this.photoGridLogic = photoGridLogic;
			selector = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.icon_addpic_unfocused);

			// Handler(Callback) binds to the looper of the thread that builds the adapter, and
			// message 1 copies the shared bitmaps into the adapter on that thread.
			handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						refresh(PhotoBitmapHolder.selectedBitmaps);
						break;
					}
					return false;
				}
			});
		}

		Handler handler;

		/**
		 * On a new thread, decodes every path from index selectedPhotoSize to the end of
		 * inJustdrr, adding each bitmap and advancing the index, so repeated calls handle only new
		 * paths. For example, with 2 decoded and 4 paths, indices 2 and 3 are decoded. Holding the
		 * PhotoBitmapHolder.class lock keeps two update threads from decoding the same index.
		 */
		public void update() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (PhotoBitmapHolder.class) {
					while (PhotoBitmapHolder.selectedPhotoSize != PhotoBitmapHolder
							.inJustdrr.size()) {
						try {
							String path = PhotoBitmapHolder
									.inJustdrr.get(
											PhotoBitmapHolder.selectedPhotoSize);
							Bitmap bm = PhotoBitmapHolder
									.revitionImageSize(path);
							PhotoBitmapHolder.selectedBitmaps
									.add(bm);
							PhotoBitmapHolder.selectedPhotoSize++;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (IOException e) {
							// A path that fails to decode is removed instead of advancing the
							// index, so the next path shifts into the same index and the loop
							// still ends when the counts match.
							PhotoBitmapHolder.inJustdrr.remove(
									PhotoBitmapHolder.selectedPhotoSize);
						}
					}
					}
					// A final refresh is sent even when nothing was decoded, so an empty list
					// still shows the add tile.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}

		final void refresh(List<Bitmap> selecteds) {
			bitmaps.clear();
			bitmaps.addAll(selecteds);
			// Example with a limit of 9: 3 bitmaps give 4 tiles, and 9 bitmaps give 9 tiles with
			// no add tile.
			if (bitmaps.size() < photoGridLogic.getMaxSelectedSize()) {
				bitmaps.add(selector);
			}
			photoGridLogic.onAdapterRefresh(selecteds.size());
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled tiles through the tag holder, so the layout is inflated only for new
			// views.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setImageBitmap(bitmaps.get(position));

			return convertView;
		}
	}
}
