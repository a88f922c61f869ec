/*
 * Renders each MatterInfo as a notice row: a bold type title followed by a recoloured, smaller
 * tip, then the sender's avatar and display name, a thumbnail and the emoji-converted content.
 * Rows reuse their views through an ItemViewHolder stored as the view tag. A tap is passed to the
 * logic's toNotePad and a long press to its showMenu. The session id is read once at construction
 * and used for both avatar and file URLs.
 */
package com.drarazo.weimi.matter.noti;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

public class MatterNotiListAdapter extends WMAdapter<MatterInfo> implements
		MatterNotiListMaster {

	private WeiMiActivity mActivity;
	private MatterNotiListLogic letterListLogic;
	private ContactDisplayNameHolder displayNameHolder;
	private ItemViewHolder itemViewHolder = null;
	private String session = "";

	/**
	 * Starts with an empty list; the display-name helper is bound to the activity's cuid, so the
	 * activity passed in must not be null.
	 */
	public MatterNotiListAdapter(WeiMiActivity t, MatterNotiListLogic letterListLogic) {
		super(new ArrayList<MatterInfo>());
		WeakReference<WeiMiActivity> mActivityRef = new WeakReference<WeiMiActivity>(t);
		mActivity = mActivityRef.get();
		datas = new ArrayList<MatterInfo>();
		session = WeiMiApplication.getSessionId();
		this.letterListLogic = letterListLogic;
		displayNameHolder = new ContactDisplayNameHolder(mActivity.cuid);
	}

	/**
	 * Inflates a row only when no recycled view is supplied; otherwise it reuses the holder stored
	 * as the tag, and initData rebinds the fields for the current item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatterInfo matterInfo = datas.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity)
					.inflate(R.layout.wm_matter_noti_list_item_v2, parent, false);
			itemViewHolder = new ItemViewHolder(convertView);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		itemViewHolder.initData(matterInfo, convertView);
		return convertView;
	}

	private class ItemViewHolder {
		ImageView noti_tag;
		TextView matter_dynamic;
		ImageView matter_avatar_iv;
		TextView matter_avatar_tv;
		ImageView matter_icon;
		TextView matter_content;
		TextView create_time;

		public ItemViewHolder( View convertView) {
			noti_tag = (ImageView) convertView.findViewById(R.id.noti_tag);
			matter_dynamic = (TextView) convertView.findViewById(R.id.noti_tip);
			matter_avatar_iv = (ImageView) convertView
					.findViewById(R.id.matter_avatar_iv);
			matter_avatar_tv = (TextView) convertView
					.findViewById(R.id.matter_avatar_tv);
			matter_icon = (ImageView) convertView.findViewById(R.id.matter_icon);
			matter_content = (TextView) convertView
					.findViewById(R.id.matter_content);
			create_time = (TextView) convertView.findViewById(R.id.create_time);
		}

		private void initData(final MatterInfo matterInfo, View convertView) {

			// valueBy maps the notice to a type that supplies both the tag icon and the title
			// text.
			MatterNotiInfo notiInfo = matterInfo.getNotiInfo();
			MatterNotiType notiType = MatterNotiType.valueBy(notiInfo);

			noti_tag.setImageResource(notiType.notiTag);
			SpannableStringBuilder notiTitleMsg = new SpannableStringBuilder(notiType.desc);
			notiTitleMsg.setSpan(new StyleSpan(Typeface.BOLD), 0, notiType.desc.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// TIP is rewritten on every render: modified notices get the changed-part list from
			// getModifiyCnt, letter notices get a fixed invitation phrase, and other types keep
			// the TIP they already had.
			if(MatterNotiType.isModified(notiInfo))
				matterInfo.getNotiInfo().getEXT().setTIP(notiInfo.getEXT().getModifiyCnt());
			else if(MatterNotiType.isLetter(notiInfo))
				matterInfo.getNotiInfo().getEXT().setTIP("邀请您参与");
			
			// A modified notice with no change keys yields an empty TIP, so nothing is appended
			// and only the title is shown.
			if (!StringUtils.isEmpty(matterInfo.getNotiInfo().getEXT().getTIP())) {
				String stuffix = "";
				if(MatterNotiType.isModified(notiInfo)) 
					stuffix = "修改了：";
				// Three spaces separate the title from the tip, and modified notices put "修改了：" in
				// front of the changed-part list.
				String next = "   " + stuffix + matterInfo.getNotiInfo().getEXT().getTIP();
				notiTitleMsg.append(next);
				int msgColor = mActivity.getResources().getColor(R.color.black_color_50);
				int fontSize = mActivity.getResources().getDimensionPixelSize(R.dimen.SoSmallTextSize);
				// The colour and size spans run from the title's length to the title length plus
				// the appended length, covering exactly the appended text; for example, a
				// 4-character title followed by "   修改了：地点" (9 characters) gives the range 4 to
				// 13.
				notiTitleMsg.setSpan(new ForegroundColorSpan(msgColor),  
						notiType.desc.length(), next.length() + notiType.desc.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				notiTitleMsg.setSpan(new AbsoluteSizeSpan(fontSize),  
						notiType.desc.length(), next.length() + notiType.desc.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			matter_dynamic.setText(notiTitleMsg);
			
			if (matterInfo.getNotiInfo() != null)
				create_time.setText(matterInfo.getNotiInfo().getCreateTime());

			// The avatar and the name both come from the sender id returned by getFrom.
			UserAvatarHolder.getInstance().displayImage4Mid(
					matterInfo.getFrom(), matter_avatar_iv, session);
			displayNameHolder.displayName("", matterInfo.getFrom(), matter_avatar_tv);

			ImageLoaderHolder.displayImage(getUrl(matterInfo), matter_icon);
			matter_content.setText(EmojiConversionHolder.getInstace()
					.getExpressionString(mActivity, matterInfo.getContent()));

			// Listeners are set again on each bind, so a recycled row acts on the MatterInfo it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					letterListLogic.toNotePad(matterInfo);
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					letterListLogic.showMenu( matterInfo);
					// Returning true consumes the long press, so the click listener does not
					// also fire on release.
					return true;
				}
			});

		}
	}

	/**
	 * Starts from the default background for the matter's tmplId, then switches to the web URL of
	 * the first attached file with a non-empty id. If the file list is null, empty or holds only
	 * empty ids, the template image is kept.
	 */
	private String getUrl(final MatterInfo matterInfo) {
		String url_thumbnails = WeiMiApplication.getMatterTemplateBossFormat(
				FileHolder.MatterTmplRs.getDefaultBg4Rs(matterInfo.getTmplId()));
		if (matterInfo.getFileInfos() != null) {
			for (FileInfo fileInfo : matterInfo.getFileInfos())
				if (StringUtils.isEmpty(fileInfo.getId()) == false) {
					url_thumbnails = fileInfo.getWebURL(session);
					break;
				}
		}
		return url_thumbnails;

	}

}
