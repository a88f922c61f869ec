/*
 * Adapts a list of file ids to a grid of square-cropped image cells. Each cell is an ImageView
 * that the image loader fills from the id and the session.
 */
package com.drarazo.weimi.matter.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarazo.weimi.image.ImageLoaderHolder;

import java.util.List;

/**
 * 账单附图的缩略图格子，每格一张图（按文件 id 从服务器取）。
 */
public class V2AbsAdpterChildRowAdapter extends BaseAdapter {

	private Context mContext;
	private String session;
	private List<String> fids;

	/**
	 * The list is kept by reference, not copied, so getCount and getItem always read its current
	 * contents.
	 */
	public V2AbsAdpterChildRowAdapter(Context context, String session, List<String> fids) {
		this.mContext = context;
		this.session = session;
		this.fids = fids;
	}

	@Override
	public int getCount() {
		return fids.size();
	}

	@Override
	public String getItem(int position) {
		return fids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView as an ImageView; only views made by this adapter may come back here.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// 四列的方格：高度取 70dp
			int size = (int) (70 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Runs for reused cells too, so a recycled view is given the image for its new position.
		ImageLoaderHolder.displayImage4Matter(getItem(position), imageView, session);
		return imageView;
	}
}
