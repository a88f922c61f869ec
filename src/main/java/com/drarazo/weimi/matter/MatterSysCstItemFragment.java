/*
 * Shows one system background image in a fragment, with an animated progress image while it loads.
 * newInstance stores the background in the fragment arguments, and onCreate reads it back.
 * onCreateView binds the views. onActivityCreated runs after the views exist and starts the image
 * load; its callbacks turn the progress animation on and off and show a toast on failure.
 */
package com.drarazo.weimi.matter;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

public class MatterSysCstItemFragment extends Fragment {

	private MatterSysCstBg sysCstBg = new MatterSysCstBg();
	private ViewHolder viewHolder;

	/**
	 * The item travels in the arguments bundle, so it is still there when the system recreates the
	 * fragment.
	 */
	public static MatterSysCstItemFragment newInstance(
			MatterSysCstBg _sysCstBg) {
		MatterSysCstItemFragment f = new MatterSysCstItemFragment();
		Bundle args = new Bundle();
		args.putSerializable("matterSysCstBg",
				_sysCstBg);
		f.setArguments(args);
		return f;
	}
	
	public MatterSysCstBg getSysCstBg() {
		return sysCstBg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, it falls back to an empty background instead of leaving the field
		// unset.
		sysCstBg = getArguments() != null ? (MatterSysCstBg) getArguments()
				.getSerializable("matterSysCstBg")
				: new MatterSysCstBg();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.wm_matter_sys_cst_bg_list_item,
				container, false);
		viewHolder = new ViewHolder();
		viewHolder.progress_iv = (ImageView)convertView.findViewById(R.id.progress_iv);
		viewHolder.matter_bg_icon = (ImageView) convertView
				.findViewById(R.id.matter_bg_icon);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		viewHolder.matter_bg_icon.setOnClickListener(clickListener);
		convertView.setOnClickListener(clickListener);			
		return convertView;
	}

	/**
	 * Assumes the progress image's background is an AnimationDrawable, or the cast fails;
	 * onCreateView must have run so that viewHolder is set.
	 */
	private void showProgressBar(boolean show) {
		if (show) {
			viewHolder.progress_iv.setVisibility(View.VISIBLE);
			AnimationDrawable animator = (AnimationDrawable) viewHolder.progress_iv
					.getBackground();
			animator.start();
		} else {
			AnimationDrawable animator = (AnimationDrawable) viewHolder.progress_iv
					.getBackground();
			animator.stop();
			viewHolder.progress_iv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// The image URL is built from the item's file id and the current session id.
		ImageLoaderHolder.displayImage(UrlHolder.getUrl4MatterGet(
				sysCstBg.getFid(), WeiMiApplication.getSessionId()),
				viewHolder.matter_bg_icon, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showProgressBar(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// Each of the five listed failure types has its own toast text; the
						// progress animation is stopped whatever the cause.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						WeiMiToast.show(message);
						showProgressBar(false);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						showProgressBar(false);
					}
				});
	}

	class ViewHolder {
		ImageView progress_iv;
		ImageView matter_bg_icon;
	}
}
