/*
 * Renders a shared-file row: the row's JSON object is parsed into a WeiMiFileInfo that fills the
 * icon, name, size and status label, and a sent row still in the sending state starts its upload
 * with the progress bar attached. The parsed info is kept in a field, so a later click hands that
 * same object, tagged with the row's target ids, to the file explorer.
 */
package com.drarazo.weimi.timeline;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.WeiMiFileType;
import com.drarazo.weimi.file.browser.WMBrowserUtils;
import com.drarazo.weimi.file.exploer.WeiMiFileExploerMaster;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.calrelor.sptas.R;

import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.StringUtils;

/**
 * 网盘
 *
 */
@SuppressLint("ViewConstructor")
public class V2TimeLineItemSubDocs extends V2TimeLineItemSub {

	private ImageView content_iv;
	private TextView cnt_title_tv;
	private TextView cnt_desc_tv;
	private TextView cnt_state_tv;
	private ProgressBar up_progrs_bar;
	/**
	 * Starts as an empty instance so browser() has an object to tag even when the row carries no
	 * JSON.
	 */
	private WeiMiFileInfo weiMiFileInfo = new WeiMiFileInfo();

	public V2TimeLineItemSubDocs(WeiMiActivity weiMiActivity, V2TimeLineItemRowInfo rowInfo) {
		super(weiMiActivity, rowInfo);
	}

	@Override
	protected void initUI() {
		inflater.inflate(R.layout.wm_timeline_item_sub_docs, this);
		content_iv = (ImageView) findViewById(R.id.content_iv);
		cnt_title_tv = (TextView) findViewById(R.id.cnt_title_tv);
		cnt_desc_tv = (TextView) findViewById(R.id.cnt_desc_tv);
		cnt_state_tv = (TextView) findViewById(R.id.cnt_state_tv);
		up_progrs_bar = (ProgressBar) findViewById(R.id.up_progrs_bar);

	}

	protected V2TimeLineItemSub bindData(TextView chatting_extends_tv) {
		webDocsItem();
		setOnClickListener(this);
		setOnLongClick(this);
		return this;
	}

	private void webDocsItem() {

		content_iv.setImageResource(R.drawable.v2_doc_unkown);

		if (!StringUtils.isEmpty(timeLineInfo.getObj())) {
			// A null parse result falls back to an empty instance so the getters below still run.
			weiMiFileInfo = BuGsonHolder.getObj(timeLineInfo.getObj(), WeiMiFileInfo.class);
			if (weiMiFileInfo == null) {
				weiMiFileInfo = new WeiMiFileInfo();
			}

			// A downloaded file shows downloaded and a sent one sent. Any other value clears the label.
			if (weiMiFileInfo.getSTATE() == WeiMiFileInfo.STATE_DOWNLOAD) {
				cnt_state_tv.setText("已下载");
			} else if (weiMiFileInfo.getSTATE() == WeiMiFileInfo.STATE_SUCCESS) {
				cnt_state_tv.setText("已发送");
			} else {
				cnt_state_tv.setText("");
			}
			weiMiFileInfo.setCUID(timeLineInfo.getCuid());

			WeiMiFileType fileType = WeiMiFileType.valueBy(weiMiFileInfo.getFTP());

			content_iv.setImageResource(fileType.icon);
			if (fileType.isPicture()) {
				// A sent picture loads from its local path (LOC) as a file URI; a received one
				// uses the server URL built from its FID and the session.
				String url = ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, weiMiFileInfo.getLOC());
				if (!timeLineInfo.isSend()) {
					url = UrlHolder.getUrl4get(WebPathType.DOCS, weiMiFileInfo.getFID(), session);
				}
				ImageLoaderHolder.displayImage(url, content_iv);
			}

			cnt_title_tv.setText(weiMiFileInfo.getDisPlayName(true));
			cnt_desc_tv.setText(WMBrowserUtils.convertStorage(weiMiFileInfo.getSIZE()));
			if (timeLineInfo.isSend()) {
				// Only a sent row whose state index equals SENDING shows the bar and starts the
				// upload; received rows and sent rows in other states hide it.
				if (timeLineInfo.getState().getIndex() == State.SENDING.getIndex()) {
					up_progrs_bar.setVisibility(View.VISIBLE);
					fileUploadHandler.upload(weiMiFileInfo, up_progrs_bar);
				} else {
					up_progrs_bar.setVisibility(View.GONE);
				}
			} else {
				up_progrs_bar.setVisibility(View.GONE);
			}

			setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		browser();
	}

	private void browser() {
		// Sent rows open the explorer in SEND mode and received rows in DOWNLOAD mode; the frid
		// and the row id are set on the info first.
		WeiMiFileExploerMaster.ExploerType type = timeLineInfo.isSend() ? WeiMiFileExploerMaster.ExploerType.SEND
				: WeiMiFileExploerMaster.ExploerType.DOWNLOAD;
		weiMiFileInfo.setTARGET_ID(timeLineInfo.getFrid());
		weiMiFileInfo.setTARGET_SUB_ID(timeLineInfo.getId());
		new WeiMiFileExploerMaster.WeiMiFileExploerCreator(mActivity).toExploer(type, weiMiFileInfo);
	}

}
