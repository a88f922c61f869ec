/*
 * Backs a sectioned list of matter items, where a row shows a catalog header whenever its tag
 * differs from the row before it. Each data change reaches the registered observer, which counts
 * runs of equal consecutive tags. It then fills parallel arrays of section names and run lengths
 * and wraps them in a BuSectionIndexer, which the SectionIndexer methods delegate to. Rows are
 * inflated once and then recycled through a ViewHolder kept in each view's tag.
 */
package com.drarazo.weimi.matter.v2;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.MatterTmplCntInfo;
import com.drarazo.weimi.misc.FontManager;
import com.drarazo.weimi.widget.WeiMiMatterListTimeView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuSectionIndexer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class MatterFrgListAdapter extends WMAdapter<MatterInfo> implements ListAdapter, SectionIndexer {

	private Context mContext;
	/**
	 * Number of runs of consecutive equal tags; it sizes mSections and mCounts exactly.
	 */
	private int mSectionCounts = 0;
	private SectionIndexer mIndexer;
	/**
	 * Parallel to mCounts: mSections[i] is the tag of the i-th run and mCounts[i] is its row
	 * count.
	 */
	private String[] mSections;
	private int[] mCounts;
	/**
	 * Hour-and-minute formatter used for each row's start time.
	 */
	private SimpleDateFormat sdf = Timer.getSDFHHmm();

	public MatterFrgListAdapter(Context t) {
		super(new ArrayList<MatterInfo>());
		mContext = new WeakReference<Context>(t).get();
		// Registering here means sections are rebuilt on every data change or invalidation, not
		// only at construction.
		this.registerDataSetObserver(dataSetObserver);
		// Builds an indexer for the still-empty list so one exists before data arrives.
		updateTotalCount();
	}

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			updateTotalCount();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			updateTotalCount();
		}
	};

	/**
	 * Counts runs by comparing tags, not distinct tags: tags A,A,B,A give 3 sections. Synchronized
	 * so a recount and array refill cannot interleave.
	 */
	private synchronized void updateTotalCount() {
		String previousSection = null;
		mSectionCounts = 0;
		int xcount = getCount();
		for (int postion = 0; postion < xcount; postion++) {
			MatterInfo item = getItem(postion);
			if (!isTheSame(previousSection, item.getTag())) {
				mSectionCounts++;
				previousSection = item.getTag();
			}
		}

		fillSections();
		mIndexer = new BuSectionIndexer(mSections, mCounts);
	}

	/**
	 * Null-tolerant equality, so two null tags count as the same section.
	 */
	private boolean isTheSame(String previousSection, String newSection) {
		return previousSection == null ? newSection == null : previousSection.equals(newSection);
	}

	/**
	 * newSectionCounts counts rows since the last reset. When a new tag opens, the length of the
	 * run before it is written. Trace A,A,B,C,C: at B the counter is 3, so A gets 3-1=2. At C the
	 * counter is 1 after the reset at B, so B gets 1. The last row then closes C with 2.
	 */
	private void fillSections() {
		mSections = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];
		String section = null;
		String previousSection = null;
		int position = 0;
		int newSectionCounts = 0;
		int newSectionIndex = 0;
		int xcount = getCount();
		while (position < xcount) {
			newSectionCounts++;
			section = datas.get(position).getTag();
			if (!isTheSame(previousSection, section)) {
				mSections[newSectionIndex] = section;
				previousSection = section;
				// The first run's counter was never reset at position 0, so it also includes the
				// row that opened the second run, which is subtracted here.
				if (newSectionIndex == 1) {
					mCounts[0] = newSectionCounts - 1;
				} else if (newSectionIndex != 0) {
					mCounts[newSectionIndex - 1] = newSectionCounts;
				}
				if (position != 0) {
					newSectionCounts = 0;
				}
				newSectionIndex++;
				// A last row that opens its own section has exactly one row.
				if (position == xcount - 1) {
					mCounts[newSectionIndex - 1] = 1;
				}
			} else {

				// last item closes the final section
				if (position == xcount - 1) {
					// Adds back the opening row that the reset dropped; the first section's counter
					// was never reset. For C,C at positions 5 and 6 this gives 1 + 1 = 2.
					mCounts[newSectionIndex - 1] = newSectionIndex == 1 ? newSectionCounts : 1 + newSectionCounts;
				}
			}
			position++;
		}
	}

	private class ViewHolder extends WMAdapter<MatterInfo>.WMItemViewHolder {

		private View front_cnt;
		private View front_opt;

		private TextView tv_event_content;
		private TextView tv_daily_btn;
		private WeiMiMatterListTimeView tv_happend_time;
		private TextView tv_catalog;
		private ImageView call_iv;
		private ImageView clock_iv;
		private TextView location_tv;

		ViewHolder(View convertView) {
			super(convertView);

			front_cnt = convertView.findViewById(R.id.front_cnt);
			front_opt = convertView.findViewById(R.id.front_opt);

			tv_event_content = (TextView) convertView.findViewById(R.id.tv_title);
			tv_daily_btn = (TextView) convertView.findViewById(R.id.tv_daily_btn);
			tv_happend_time = (WeiMiMatterListTimeView) convertView.findViewById(R.id.tv_happend_time);
			tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			call_iv = (ImageView) convertView.findViewById(R.id.call_iv);
			clock_iv = (ImageView) convertView.findViewById(R.id.clock_iv);
			location_tv = (TextView) convertView.findViewById(R.id.location_tv);
		}

		@Override
		public void init(int position,final ViewGroup parent) {
			MatterInfo matterInfo = datas.get(position);

			// 判断是否时 每日收藏按钮
			if (matterInfo.getMatterType().value == MatterInfoMaster.MatterType.OPTION_DAILY_BTN.value) {
				// INVISIBLE rather than GONE keeps the content block's layout space under the
				// option row.
				front_opt.setVisibility(View.VISIBLE);
				front_cnt.setVisibility(View.INVISIBLE);
			} else {
				front_opt.setVisibility(View.GONE);
				front_cnt.setVisibility(View.VISIBLE);
			}

			String catalog = matterInfo.getTag();
			// The header rule matches the run logic of updateTotalCount, so visible headers line
			// up with the indexer's sections.
			if (position == 0) {
				tv_catalog.setVisibility(View.VISIBLE);
				tv_catalog.setText(catalog);
			} else {
				String lastCatalog = datas.get(position - 1).getTag();
				if (isTheSame(catalog, lastCatalog)) {
					tv_catalog.setVisibility(View.GONE);
				} else {
					tv_catalog.setVisibility(View.VISIBLE);
					tv_catalog.setText(catalog);
				}
			}

			tv_happend_time.setText(sdf.format(matterInfo.getStartTime()));
			tv_event_content.setText(EmojiConversionHolder.getInstace().getExpressionString(mContext, matterInfo.getContent()));// 内容
			tv_daily_btn.setText(matterInfo.getContent());// 收藏按钮

			// Any alert definition past the first enum constant shows the clock. Otherwise a
			// transparent 1x1 drawable clears an icon left over from a recycled row.
			if (matterInfo.getAlertTimeDefine().ordinal() > 0) {

				clock_iv.setImageResource(R.drawable.ic_matter_list_clock);
			} else {
				clock_iv.setImageResource(R.drawable.translate1x1);
			}

			if (matterInfo.getMatterType().value == MatterInfoMaster.MatterType.CONTACT_REMINDER.value) {
				call_iv.setImageResource(R.drawable.ic_matter_list_call);
			} else {
				call_iv.setImageResource(R.drawable.translate1x1);
			}

			// 天气事件
			if (matterInfo.getMatterType().value == MatterInfoMaster.MatterType.DIARY.value) {
				// Hidden first so a recycled row never keeps stale text. For diaries it is shown
				// only when the template parses with a weather city, and clock_iv is then reused
				// for the weather picture, replacing the alarm icon set above.
				location_tv.setVisibility(View.GONE);
				if (!StringUtils.isEmpty(matterInfo.getTmplct())) {
					MatterTmplCntInfo cntInfo = MatterTmplCntInfo.create(matterInfo.getTmplct());
					if (cntInfo != null && cntInfo.getWEATHER() != null && !StringUtils.isEmpty(cntInfo.getWEATHER().getCity())) {
						location_tv.setText(cntInfo.getWEATHER().getFormat());
						location_tv.setVisibility(View.VISIBLE);
						ImageLoaderHolder.displayImage(cntInfo.getWEATHER().getPictureUrl(),clock_iv);
					}
				}
			} else {
				location_tv.setVisibility(View.GONE);
				// Non-diary rows show the address in the same slot when one is present.
				if (!StringUtils.isEmpty(matterInfo.getAddress())) {
					location_tv.setText(matterInfo.getAddress());
					location_tv.setVisibility(View.VISIBLE);
				}
			}
			FontManager.changeFonts(tv_happend_time);
		}

	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Recycled views reuse their holder, so init must reset every view it touches on each
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_matter_list_item, parent, false);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.init(position, parent);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object[] getSections() {
		// Without an indexer these fall back to a single empty section and -1 positions.
		return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

}
