/*
 * Declares shared types for a matter content screen. They are a three-value status enum, a
 * listener for start time, end time and location picks, and a view holder that groups the screen's
 * widget references. Nothing here assigns the widgets, so every holder field except
 * expandListeners stays null until it is set.
 */
package com.drarazo.weimi.matter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarazo.weimi.matter.annex.WeiMiMatterAnnexView;
import com.drarazo.weimi.widget.WeiMiMatterAccountView;
import com.drarazo.weimi.widget.WeiMiMatterAlarmView;
import com.drarazo.weimi.widget.WeiMiMatterTimeView;
import com.drarazo.weimi.widget.WeiMiViewExpandMaster;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.widget.BuLabelExtrasArrow;

public interface MatterGeneralContent_ContentMaster {
	 
	/**
	 * Names three states for the content; no behaviour is attached to them here.
	 */
	static enum ContentStatus {
		  EDIT,NO_ED_DETAIL,CAN_ED_DETAIL
	}

	/**
	 * Each time callback passes a display string plus two long values, dateMillis and calendar.
	 * The location callback passes the address name with latitude and longitude.
	 */
	static interface  MatterContentSelectedListener {

		void onEndTimeSelected(String str, long dateMillis,long calendar);

		void onStartTimeSelected(String str, long dateMillis, long calendar);

		void onLocationSelected(String address_name,double lat, double lon);
		 
	}
	
	static class MatterGeneralContentViewHolder {
		ScrollView create_scroll ; 
		
		RelativeLayout matter_et_rl ; 
		EditText matter_et ; 
		ImageButton matter_camera_btn ;
		TextView matter_detail_title ;

		LinearLayout matter_cmpts_lst ; 
		LinearLayout more_ll ; 
		Button more_btn ; 
		WeiMiMatterTimeView  wm_matter_start_time ,wm_matter_end_time;
		WeiMiMatterAlarmView wm_matter_alarm ; 
		
		View	weather_info ; 
		ImageView weather_icon ; 
		TextView  weather_desc ; 
		
		BuLabelExtrasArrow wm_matter_location,wm_matter_persons ; 
		
		WeiMiMatterAnnexView wm_matter_annex ; 
		
		WeiMiMatterAccountView wm_matter_accout ; 
		
		ImageView matter_bg ; 
		
		FrameLayout matter_detail_title_fl ; 

		/**
		 * Each holder gets its own mutable list, which starts empty, so listeners added to one
		 * holder are not shared with another.
		 */
		List<WeiMiViewExpandMaster.ExpandListener> expandListeners = new ArrayList<WeiMiViewExpandMaster.ExpandListener>(); 
	}

	
}
