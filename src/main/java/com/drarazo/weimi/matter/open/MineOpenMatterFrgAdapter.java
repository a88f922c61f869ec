/*
 * Binds MineOpenMatterInfo rows to list item views, reusing views through a holder stored in each
 * view's tag. Each row shows the matter's content and a count of its flower-side posts (ACTNUMS).
 * When a latest post with a known author exists, the row shows that post, its author and its time.
 * Otherwise it shows the matter's creator and start time. A relative timestamp, an avatar and a
 * read marker finish the row.
 */
package com.drarazo.weimi.matter.open;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.v2.MatterAttentFrgMaster;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class MineOpenMatterFrgAdapter extends WMAdapter<MineOpenMatterInfo> implements MatterAttentFrgMaster {

	private Context mContext;
	public MineOpenMatterFrgAdapter(Context pContext) { 
		super(new ArrayList<MineOpenMatterInfo>());
		mContext = new WeakReference<Context>(pContext).get();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// datas and mViewHolder come from WMAdapter; mViewHolder is reassigned on every call, so
		// it only ever refers to the row now being bound.
		final MineOpenMatterInfo mineOpenMatterInfo = datas.get(position);
		// A null convertView means the list has no view to recycle, so one is inflated and its
		// holder kept in the tag; recycled views get their holder back from the tag without new
		// findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wm_matter_mine_open_list_item, parent, false);
			mViewHolder = new ThisItemViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ThisItemViewHolder) convertView.getTag();
		}
		mViewHolder.init(position, mineOpenMatterInfo);
		return convertView;
	}
	
	private class ThisItemViewHolder extends WMItemViewHolder {
		private TextView matter_content;
		private TextView matter_dynamic;
		private TextView nickname_tv;
		private TextView huaxu_number;
		private TextView update_time;
		private ImageView avatar_iv;
		private ImageView read_flg;
		
		protected ThisItemViewHolder(View convertView) {
			super(convertView);
			matter_content = (TextView)convertView.findViewById(R.id.matter_content);
			matter_dynamic = (TextView)convertView.findViewById(R.id.matter_dynamic);
			nickname_tv = (TextView)convertView.findViewById(R.id.nickname_tv);
			huaxu_number = (TextView)convertView.findViewById(R.id.huaxu_number);
			update_time = (TextView)convertView.findViewById(R.id.update_time);
			avatar_iv = (ImageView)convertView.findViewById(R.id.avatar_iv);
			read_flg = (ImageView)convertView.findViewById(R.id.read_flg);
		}
		
		@Override
		public void init(int position, MineOpenMatterInfo mineOpenMatterInfo) {
			MatterInfo matterInfo = mineOpenMatterInfo.getMatterInfo();
			matter_content.setText(matterInfo.getContent());
			// Cleared first so a recycled view never keeps the previous row's post text when this
			// row has no latest post.
			matter_dynamic.setText("");
			
			final int ACTNUMS = mineOpenMatterInfo.getACTNUMS();
			// The count is turned into a String because setText with an int would treat it as a
			// resource ID.
			huaxu_number.setText(new StringBuilder().append(ACTNUMS).toString());
			
			long time = matterInfo.getStartTime();
			CreatorInfo creatorInfo = matterInfo.getCreator();
			// The latest post's text is always shown when the post exists, but it only takes over
			// the time and author if its creator has a non-empty CID; otherwise the matter's start
			// time and creator stay.
			if(mineOpenMatterInfo.getLasterHuaXuInfo() != null ){
				MatterHuaXuInfo huaXuInfo = mineOpenMatterInfo.getLasterHuaXuInfo();
				if( !StringUtils.isEmpty( huaXuInfo.getCreator().getCID() ) ){
					time = Timer.getTimestampLon(huaXuInfo.getTimestamp());
					creatorInfo = huaXuInfo.getCreator();
					// This sets a flag on the post's creator object itself, and that flag picks
					// the wording below: "发表…花絮" for a post, "创建…事情" for the matter.
					creatorInfo.setCreateHuaxu(true);
				}
				matter_dynamic.setText(huaXuInfo.getHuaXuContent());
			}
			String option = "";
			String cntType = "";
			if( creatorInfo.isCreateHuaxu() ){
				option = "发表";
			}else{
				option = "创建";
			}
			
			if( creatorInfo.isCreateHuaxu() ){
				cntType = "花絮";
			}else{
				cntType = "事情";
			}
			// The display name is HTML-escaped before Html.fromHtml parses the string, so a name
			// containing < or & shows literally and can't inject markup; String.valueOf turns a
			// null name into the text "null".
			nickname_tv.setText( Html.fromHtml(new StringBuilder().append(TextUtils.htmlEncode(String.valueOf(creatorInfo.getDisplayName()))).append(option)
					.append("<font color='#4f4f4f'>").append(cntType).append("</font>").toString()) ) ;

			
			// Times are measured against now at a resolution of one hour, so spans under a day
			// count whole hours, e.g. 3.5 hours shows as 3 hours; FORMAT_NO_YEAR leaves the year
			// out of dates.
			CharSequence date = DateUtils.getRelativeTimeSpanString(time,System.currentTimeMillis(), DateUtils.HOUR_IN_MILLIS, DateUtils.FORMAT_NO_YEAR);
			update_time.setText(date);
			
			UserAvatarHolder.getInstance().displayImage4Mid(creatorInfo.getCID(),avatar_iv) ;
			
			// Watched rows get the translate1x1 image in place of the unread icon, so only
			// unwatched rows show a marker.
			read_flg.setImageResource(mineOpenMatterInfo.isWatched()?R.drawable.translate1x1:R.drawable.ic_un_read) ;
		}
	}
	
}
