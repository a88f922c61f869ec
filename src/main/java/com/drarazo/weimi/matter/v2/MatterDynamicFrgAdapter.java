/*
 * Renders dynamic matter entries as list rows, reusing each row's holder through its view tag. A
 * row shows a group header for runs of the same tag, plus the title, icon and colour of the type
 * and an unread marker. It also fills a type-specific description line and a relative time.
 */
package com.drarazo.weimi.matter.v2;

import android.annotation.SuppressLint;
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
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.noti.MatterNotiInfo;
import com.drarazo.weimi.matter.noti.MatterNotiType;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public class MatterDynamicFrgAdapter extends WMAdapter<DynamicMatterInfo> {
	private Context mContext;

	/**
	 * @param mContext
	 *            Context 上下文环境,inflate 适配器的context不能是Application
	 */
	public MatterDynamicFrgAdapter(Context mContext) {
		super(new ArrayList<DynamicMatterInfo>());
		this.mContext = new WeakReference<Context>(mContext).get();
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is none to recycle. Otherwise the holder stored in
		// the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.v2_matter_dynamic_list_item, null);
			mViewHolder = new ThisItemViewHoler(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ThisItemViewHoler) convertView.getTag();
		}
		DynamicMatterInfo d = datas.get(position);
		mViewHolder.init(position, d);
		return convertView;
	}

	class ThisItemViewHoler extends WMAdapter<DynamicMatterInfo>.WMItemViewHolder {

		private TextView item_title;
		private TextView matter_dynamic;

		private TextView item_catalog_tv;
		private ImageView item_catalog_iv;
		private ImageView item_icon;
		private TextView  relative_tm;
		private ImageView read_flg;
		 

		protected ThisItemViewHoler(View convertView) {
			super(convertView);
			item_title = (TextView) convertView.findViewById(R.id.item_title);
			matter_dynamic = (TextView) convertView.findViewById(R.id.item_desc);
			
			item_catalog_tv = (TextView) convertView
					.findViewById(R.id.item_catalog_tv);
			item_catalog_iv = (ImageView) convertView
					.findViewById(R.id.item_catalog_iv);
			item_icon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			
			relative_tm = (TextView) convertView.findViewById(R.id.relative_tm);   
			
			read_flg = (ImageView) convertView.findViewById(R.id.read_flg); 
			
		}

		@Override
		public void init(int position, DynamicMatterInfo dynamic) {
			// The type sets default title, colour and icon first. The branches below may then
			// override the title, as the matter branch does with the content, and fill the
			// description.
			initCatalog(position,dynamic);
			
			DynamicMatterType dynamicFlag = dynamic.getDtype();
			item_title.setTextColor(mContext.getResources().getColor(dynamicFlag.titleColor));
			item_title.setText(dynamicFlag.desc);
			item_icon.setImageResource(dynamicFlag.icon);
			
			read_flg.setImageResource(dynamic.isWatched() ? R.drawable.translate1x1 : R.drawable.ic_un_read);
			
			if(dynamicFlag.isChngHuaXu()){
				initLasterHuaxu(dynamic);
			}else if(dynamicFlag.isMatter()){
				item_title.setText(dynamic.getMatterInfo().getContent()); 
				// For a matter entry the latest huaxu text wins. Only without one is the matter's
				// address shown.
				if(!initLasterHuaxu(dynamic)){
					matter_dynamic.setText(dynamic.getMatterInfo().getAddress());
				}
			}else if(dynamicFlag.isLetter()){
				initMatterNoti(dynamic);
			}else if(dynamicFlag.isOpenMatter()){
				 initLasterHuaxu(dynamic);
			}else if(dynamicFlag.isNewCmts()){
				 initLasterHuaxu(dynamic);
			}
			
			// Times are resolved to the minute at finest. Spans beyond the relative range fall
			// back to an abbreviated date without the year.
			int flags = DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
			long time = (Timer.getTimestampLon(dynamic.getTimestamp()));
			relative_tm.setText(DateUtils.getRelativeTimeSpanString(
			time, System.currentTimeMillis(), 60 * 1000,
							flags));
			 
		}
  
		/**
		 * Returns false and leaves the description unchanged when there is no latest huaxu.
		 * Otherwise the text is prefixed with the component name in brackets when that name is
		 * non-empty, for example name N and content C give "[N]C".
		 */
		private boolean initLasterHuaxu(DynamicMatterInfo dynamicMatterInfo){
			boolean result;
			if(dynamicMatterInfo.getLasterHuaXuInfo() != null){
				MatterHuaXuInfo  huaXuInfo =  dynamicMatterInfo.getLasterHuaXuInfo(); 
				StringUtils.isEmpty(huaXuInfo.getCreator().getCID());
				HuaXuCmptInfo.HuaXuCmptType cmptType = HuaXuCmptInfo.valueBy(huaXuInfo.getTmplId());
				String stuffix = "";
				if(!StringUtils.isEmpty(cmptType.name)){
					stuffix =  "["+cmptType.name+"]"; 
				} 
				matter_dynamic.setText(stuffix + huaXuInfo.getHuaXuContent());
				result = true;
			}else{
				result = false;
			}
			return result;
		} 

		/**
		 * Only consecutive rows are grouped. Tags A, A, B give a dot with A, then a plain line
		 * with no text, then a dot with B, so the data must already be ordered by tag.
		 */
		private void initCatalog(int position,DynamicMatterInfo d) {
			String catalog = d.getTag(false);
			if (position == 0) {
				item_catalog_iv
						.setImageResource(R.drawable.v2_matter_list_split_dot);
				item_catalog_tv.setText(catalog);
			} else {
				String lastCatalog = getItem(position - 1).getTag(false);
				if (catalog.equals(lastCatalog)) {
					item_catalog_tv.setText("");
					item_catalog_iv
							.setImageResource(R.drawable.v2_matter_list_split_v);
				} else {
					item_catalog_iv
							.setImageResource(R.drawable.v2_matter_list_split_dot);
					item_catalog_tv.setText(catalog);
				}
			}
		}
		
		/**
		 * Builds HTML from three parts: the sender's display name when a friend record exists, the
		 * type's list text in blue, and the matter content. The name and content are HTML-escaped
		 * so they cannot add markup.
		 */
		private void initMatterNoti(DynamicMatterInfo dynamicInfo){
			MatterNotiInfo notiInfo = dynamicInfo.getNotiInfo();
			MatterNotiType notiType = MatterNotiType.valueBy(notiInfo);
			StringBuffer notiTitleMsg = new StringBuffer();
			if(!StringUtils.isEmpty(dynamicInfo.getFrom())){
				FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(dynamicInfo.getFrom());
				if(friendsInfo != null){
					notiTitleMsg.append(TextUtils.htmlEncode(String.valueOf(friendsInfo.getDisplayName())));
				}
			}
			notiTitleMsg.append("<font color='#009aff'>"+notiType.getListDesc()+"</font>");
			 
			if(MatterNotiType.isModified(notiInfo)){
				// This writes the modify count into the notification's own TIP, so the data item
				// keeps the change after this row is drawn.
				dynamicInfo.getNotiInfo().getEXT().setTIP(notiInfo.getEXT().getModifiyCnt());
			}
			 
			notiTitleMsg.append(TextUtils.htmlEncode(String.valueOf(dynamicInfo.getMatterInfo().getContent())));
			// With empty content, the TIP text stands in for it at the end of the line.
			if(StringUtils.isEmpty(dynamicInfo.getMatterInfo().getContent())){
				notiTitleMsg.append(dynamicInfo.getNotiInfo().getEXT().getTIP());
			}
			matter_dynamic.setText(Html.fromHtml(notiTitleMsg.toString()));
		}

	}
}
