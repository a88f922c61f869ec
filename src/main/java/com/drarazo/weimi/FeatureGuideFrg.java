/*
 * Shows one page of the feature guide from a drawable id and a last-page flag kept in the fragment
 * arguments. Only the last page reveals the row of action buttons, and it wires them to the host
 * activity.
 */
package com.drarazo.weimi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrelor.sptas.R;

/**
 * One page of the feature guide: a picture, and on the last page the register, try and login
 * buttons, whose taps go to the activity (FeatureGuide hands them to its logic).
 */
public class FeatureGuideFrg extends Fragment {

	private static final String KEY_RES = "drawableRes";
	private static final String KEY_LAST = "isLast";

	/**
	 * The values go through setArguments rather than fields, so the platform can restore them when
	 * it recreates the fragment.
	 */
	public static FeatureGuideFrg newInstance(int drawableRes, boolean isLast) {
		FeatureGuideFrg frg = new FeatureGuideFrg();
		Bundle args = new Bundle();
		args.putInt(KEY_RES, drawableRes);
		args.putBoolean(KEY_LAST, isLast);
		frg.setArguments(args);
		return frg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wm_pager_image_itm, container, false);
		Bundle args = getArguments();
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(args.getInt(KEY_RES));
		View guid_ll = view.findViewById(R.id.guid_ll);
		if (args.getBoolean(KEY_LAST)) {
			guid_ll.setVisibility(View.VISIBLE);
			// The buttons get a listener only when the host activity implements
			// View.OnClickListener; otherwise they show, but nothing answers their taps.
			if (getActivity() instanceof View.OnClickListener) {
				View.OnClickListener listener = (View.OnClickListener) getActivity();
				view.findViewById(R.id.register_btn).setOnClickListener(listener);
				view.findViewById(R.id.tmp_btn).setOnClickListener(listener);
				view.findViewById(R.id.login_btn).setOnClickListener(listener);
			}
		} else {
			guid_ll.setVisibility(View.GONE);
		}
		return view;
	}
}
