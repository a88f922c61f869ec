/*
 * Child row of the toll list that shows a bill's extra details: a tappable location line, a note
 * line and a grid of attached images. bulider stores the bill and positions. builerExt then reads
 * childInfo.getEXTD() and appends views to extends_ll, so bulider must come first, and calling
 * builerExt again appends again. Image keys come from a semicolon-separated MIME string. Tapping
 * one opens an image browser over all keys at the tapped index, with URLs built from the session.
 */
package com.drarazo.weimi.matter.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.image.ImageBrowserHolder;
import com.drarazo.weimi.navi.AMapRouteResultMaster;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.StringUtils;

@SuppressLint("ViewConstructor")
public class V2AbsAdpterChildRow extends LinearLayout implements AMapRouteResultMaster {

	private BillInfo childInfo;
	protected LinearLayout extends_ll;
	private int childPosition, groupPosition;

	protected ContactDisplayNameHolder displayNameHolder;
	private String session;

	/**
	 * init runs before session is assigned; session is read only later, by builerGrid.
	 */
	public V2AbsAdpterChildRow(final Context context, final ContactDisplayNameHolder displayNameHolder, final String session) {
		super(context);
		this.displayNameHolder = displayNameHolder;
		init();
		this.session = session;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.wm_matter_account_toll_child_item, this);
		extends_ll = (LinearLayout) findViewById(R.id.extends_ll);
	}

	/**
	 * Shows the site in blue; a tap asks for a map route to the bill's BLAT/BLNG coordinates.
	 */
	private TollAdpterChildRowTxt getAddress(final BillExt ext) {
		TollAdpterChildRowTxt locaRowTxt = new TollAdpterChildRowTxt(getContext()).setLabel("地点：");
		locaRowTxt = locaRowTxt.setValue(ext.getSITE(), getContext().getResources().getColor(R.color.blue_color));
		locaRowTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				new ReqAMapRouteResult(getContext()).requestMap(ext.getBLAT(), ext.getBLNG());
			}
		});
		return locaRowTxt;
	}

	protected void builerExt() {
		if (childInfo.getEXTD() != null) {
			BillExt ext = childInfo.getEXTD();
			List<String> imgs = new ArrayList<String>();
			if (!StringUtils.isEmpty(ext.getSITE()))
				extends_ll.addView(getAddress(ext));
			if (!StringUtils.isEmpty(ext.getDESC()))
				extends_ll.addView(new TollAdpterChildRowTxt(getContext()).setText("备注：", ext.getDESC()));
			String mimes = ext.getMIME();
			if (!StringUtils.isEmpty(mimes)) {
				// For "a;;b;" the split gives ["a", "", "b"]; the empty entry is skipped, so imgs
				// is [a, b].
				String[] fids = mimes.split(";");
				if (fids != null) {
					for (final String key : fids) {
						if (!StringUtils.isEmpty(key))
							imgs.add(key);
					}
				}
				if (imgs.size() > 0) {
					// An empty label row goes above the grid, which is added only when at least
					// one key remains.
					extends_ll.addView(new TollAdpterChildRowTxt(getContext()).setText("", ""));
					extends_ll.addView(builerGrid(imgs));
				}
			}
		}

	}

	private View builerGrid(final List<String> imgs) {
		// The grid layout is inflated without a parent and set to four columns with 5 px spacing.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.include_no_scroll_grid, null);
		V2AbsAdpterChildRowAdapter adapter = new V2AbsAdpterChildRowAdapter(getContext(), session, imgs);
		GridView common_gridView = (GridView) root.findViewById(R.id.common_gridView);
		// Colour 0 is transparent, so pressed cells show no selector highlight.
		common_gridView.setSelector(new ColorDrawable(0));
		common_gridView.setNumColumns(4);
		common_gridView.setHorizontalSpacing(5);
		common_gridView.setVerticalSpacing(5);
		common_gridView.setAdapter(adapter);
		// Other actions return false, so taps still reach the item-click listener.
		common_gridView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// swallow move events so the grid itself does not scroll
				return MotionEvent.ACTION_MOVE == event.getAction() ? true : false;
			}
		});
		common_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
				// The URL list is rebuilt on each tap from the same imgs list the adapter shows,
				// so position maps to the same image.
				List<FileInfo> nextUrls = new ArrayList<FileInfo>();
				for (String img : imgs) {
					nextUrls.add(new FileInfo(img, UrlHolder.getUrl4MatterGet(img, session)));
				}
				// The context is cast to Activity, so this row must be created with an Activity
				// context.
				ImageBrowserHolder.browser4Urls((Activity) getContext(), position, nextUrls);
			}
		});
		return root;
	}

	/**
	 * Stores the bill and positions and returns this, so builerExt can follow in a chain.
	 */
	public V2AbsAdpterChildRow bulider(final BillInfo childInfo, final int groupPosition, final int childPosition) {
		this.childInfo = childInfo;
		this.childPosition = childPosition;
		this.groupPosition = groupPosition;
		return this;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}
}
