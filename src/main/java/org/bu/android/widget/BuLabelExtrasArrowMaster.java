/*
 * Backs a row widget with an icon, a label, a description, an arrow, a loading spinner and a
 * horizontal list of PersonInfo entries. The interface lists the operations, and
 * BuLabelExtrasArrowLogic carries them out against the child views it stores in a view holder.
 * initUI must run first: it looks up every child under mActivity, applies the Bu_Label_Dis_Arrow
 * attributes, sets the theme background and creates the list adapter. Every later method reads
 * holder fields or the adapter without checking them. Clicks on the label_extends_scl view are
 * passed on to a listener set through onClick(View.OnClickListener).
 */
package org.bu.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.widget.HorizontalListView;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface BuLabelExtrasArrowMaster {
	
	/**
	 * Operations the widget exposes, covering the person list, icon, arrow, loading spinner, label
	 * and description text.
	 */
	interface BuLabelExtrasArrowCommentMaster{
		 
		  public abstract void refresh(List<PersonInfo> datas);
		  
		  public abstract void clear();
		  
		  public abstract void setIcon(Drawable drawable);
		  
		  public abstract  void setIcon(int res);
		  
		  /**
		   * Hides the arrow with GONE, so it no longer takes up room in the layout; visibleArrow
		   * brings it back.
		   */
		  public abstract void hindArrow();
		  
		  public abstract void loading();
		  
		  public abstract void loadingOff();
		  
		  /**
		   * Reports true only while the spinner is VISIBLE. After loadingOff the spinner is GONE,
		   * so this returns false.
		   */
		  public abstract boolean isLoading();
		  
		  public abstract void visibleArrow();
		  
		  public abstract void setArrow(int res);
		
		  public abstract void setArrowListener(View.OnClickListener arrowListener);
		  
		  public abstract String getLabel();
		  
		  public abstract void setLabel(String label);
		  
		  public abstract String getDis();
		  
		  public abstract void setDisColor(int color);
		  
		  public abstract void setDis(String dis);
		  
		  public abstract void setDis(CharSequence dis);
		  
		  public abstract void setDis(int left_drawable,String dis);
		  
		  public abstract Object getDisTag();
		  
		  public abstract void setDisTag(Object object);
		  
		  public abstract void setDisSingleLine(boolean singleLine);

	}
	 	
	/**
	 * Drives the widget's child views through the holder that is passed to UILogic. The
	 * constructor keeps the context and attributes so that initUI can read the styled attributes
	 * later.
	 */
	static class BuLabelExtrasArrowLogic extends UILogic<View, BuLabelExtrasArrowViewHolder> implements IUI, 
	BuLabelExtrasArrowCommentMaster{
		
		private Context context;
		private AttributeSet attrs;
		private LayoutInflater mInflater;
		
		private BuLabelExtrasArrowAdapter extrasArrowAdapter;
		
		/**
		 * Receives clicks on label_extends_scl. It stays null until onClick(View.OnClickListener)
		 * is called.
		 */
		private View.OnClickListener listener;
		
		public BuLabelExtrasArrowLogic(View t, AttributeSet attrs) {
			super(t, new BuLabelExtrasArrowViewHolder());
			this.context=t.getContext();
			this.attrs =attrs;
			mInflater =LayoutInflater.from(this.context);
		}

		/**
		 * Hands out the description's paint, for example so a caller can measure text before it
		 * calls setDis.
		 */
		public TextPaint getDisPaint(){
			return mViewHolder.dis.getPaint();
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.bu_ex_label_ll =(RelativeLayout) mActivity.findViewById(R.id.bu_ex_label_ll);
			mViewHolder.hr_listView =(HorizontalListView) mActivity.findViewById(R.id.hr_listView);
			
			mViewHolder.label_arrow =(ImageView) mActivity.findViewById(R.id.label_arrow);
			mViewHolder.icon =(ImageView) mActivity.findViewById(R.id.label_icon);
			mViewHolder.label =(TextView) mActivity.findViewById(R.id.label_label);
			mViewHolder.dis =(TextView) mActivity.findViewById(R.id.label_dis);
			mViewHolder.loading =(ProgressBar) mActivity.findViewById(R.id.label_loading);
			
			 // Each attribute is applied only when hasValue reports it. Unset attributes leave
			 // whatever the inflated layout already set.
			 TypedArray typedArray = this.context.obtainStyledAttributes(this.attrs, R.styleable.Bu_Label_Dis_Arrow);
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_label)){
				 mViewHolder.label.setText(typedArray.getString(R.styleable.Bu_Label_Dis_Arrow_bu_label));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis)){
				 mViewHolder.dis.setText(typedArray.getString(R.styleable.Bu_Label_Dis_Arrow_bu_dis));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_img)){
				 mViewHolder.icon.setImageDrawable(typedArray.getDrawable(R.styleable.Bu_Label_Dis_Arrow_bu_img));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_arrow)){
				 mViewHolder.label_arrow.setImageDrawable(typedArray.getDrawable(R.styleable.Bu_Label_Dis_Arrow_bu_arrow));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis_gravity)){
				 // Gravity.LEFT is only the fallback for getInt. It matters only if the attribute
				 // exists but has no integer value.
				 mViewHolder.dis.setGravity(typedArray.getInt(R.styleable.Bu_Label_Dis_Arrow_bu_dis_gravity, Gravity.LEFT));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_min_height)){
				 // The 45 is a raw pixel fallback, not dp. hasValue guards the call, so the
				 // fallback is rarely used.
				 mViewHolder.bu_ex_label_ll.setMinimumHeight(typedArray.getDimensionPixelSize(R.styleable.Bu_Label_Dis_Arrow_bu_min_height, 45));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_font_size)){
				 // bu_font_size sets the same text size on both the label and the description.
				 mViewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.Bu_Label_Dis_Arrow_bu_font_size, 12));
				 mViewHolder.dis.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.Bu_Label_Dis_Arrow_bu_font_size, 12));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_lable_text_color)){
				ColorStateList tmp =typedArray.getColorStateList(R.styleable.Bu_Label_Dis_Arrow_bu_lable_text_color);
				// If the color cannot be resolved to a ColorStateList, the label falls back to
				// black_color instead of being passed null.
				mViewHolder.label.setTextColor(tmp==null?ColorStateList.valueOf(this.context.getResources().getColor(R.color.black_color)):tmp);
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis_text_color)){
				 ColorStateList tmp =typedArray.getColorStateList(R.styleable.Bu_Label_Dis_Arrow_bu_dis_text_color);
				 mViewHolder.dis.setTextColor(tmp==null?ColorStateList.valueOf(this.context.getResources().getColor(R.color.black_color)):tmp);
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_padding)){
				 // One dimension pads all four sides of the icon. For example, 5px gives 5px top,
				 // bottom, left and right.
				 int pl =typedArray.getDimensionPixelOffset(R.styleable.Bu_Label_Dis_Arrow_bu_padding, 5);
				 mViewHolder.icon.setPadding(pl, pl, pl, pl);
			 }
			 if(typedArray!=null)
			    typedArray.recycle();
			 
			 // apply the background taken from the theme
			 int[] attrs =new int[]{android.R.attr.background};
			 // No AttributeSet is passed here, so the value is resolved from the context's theme.
			 // If the theme gives no resource, getResourceId returns 0, and
			 // setBackgroundResource(0) clears the background.
			 TypedArray tt =this.context.obtainStyledAttributes(attrs);
			 if(tt!=null){
				 mActivity.setBackgroundResource(tt.getResourceId(0, 0));
				 tt.recycle();
			 }
				
			 // The adapter must exist before refresh or clear is called, because both methods use
			 // it without a null check.
			 extrasArrowAdapter =new BuLabelExtrasArrowAdapter(mInflater);
			 mViewHolder.hr_listView.setAdapter(extrasArrowAdapter);
			 
			 // The logic object registers itself as the click handler, which routes the tap to
			 // onClick(View).
			 mActivity.findViewById(R.id.label_extends_scl).setOnClickListener(this);
		}
		
		@Override
		public void refresh(List<PersonInfo> datas) {
			extrasArrowAdapter.refresh(datas);
		}

		@Override
		public void clear() {
			// Clearing is done by refreshing with a new empty list, so the adapter is left with no
			// entries rather than a null list.
			extrasArrowAdapter.refresh(new ArrayList<PersonInfo>());
		}

		@Override
		public void setIcon(Drawable drawable) {
			mViewHolder.icon.setImageDrawable(drawable);
		}

		@Override
		public void setIcon(int res) {
			mViewHolder.icon.setImageResource(res);
		}

		@Override
		public void hindArrow() {
		    mViewHolder.label_arrow.setVisibility(View.GONE);	
		}

		@Override
		public void loading() {
			mViewHolder.loading.setVisibility(View.VISIBLE);
		}

		@Override
		public void loadingOff() {
			mViewHolder.loading.setVisibility(View.GONE);
		}

		@Override
		public boolean isLoading() {
			return mViewHolder.loading.getVisibility() == View.VISIBLE;
		}

		@Override
		public void visibleArrow() {
			mViewHolder.label_arrow.setVisibility(View.VISIBLE);  
		}

		@Override
		public void setArrow(int res) {
			mViewHolder.label_arrow.setImageResource(res);
		}
		
		public ImageView getArrow(){
			return mViewHolder.label_arrow;
		}

		@Override
		public void setArrowListener(View.OnClickListener arrowListener) {
			mViewHolder.label_arrow.setOnClickListener(arrowListener);
		}

		@Override
		public String getLabel() {
			return mViewHolder.label.getText().toString();
		}

		@Override
		public void setLabel(String label) {
			mViewHolder.label.setText(label);
		}

		@Override
		public String getDis() {
			return mViewHolder.dis.getText().toString();
		}
		
		public TextView getDisTextView(){
			return mViewHolder.dis;
		}

		@Override
		public void setDisColor(int color) {
			mViewHolder.dis.setTextColor(color);
		}
		
		@Override
		public void setDis(String dis) {
			mViewHolder.dis.setText(dis);
		}
		
		@Override
		public void setDis(CharSequence dis) {
			mViewHolder.dis.setText(dis);
		}

		@Override
		public void setDis(int left_drawable,String dis) {
			mViewHolder.dis.setText(dis);
			// left_drawable must be a valid drawable resource id. Bounds are set by hand because
			// setCompoundDrawables uses each drawable's bounds as they are. Without them the icon
			// would have empty bounds and draw at zero size.
			Drawable drawable = mActivity.getResources().getDrawable(left_drawable);  
		    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()); 
			mViewHolder.dis.setCompoundDrawables(drawable, null, null, null);	
		}

		@Override
		public Object getDisTag() {
			return mViewHolder.dis.getTag();
		}

		@Override
		public void setDisSingleLine(boolean singleLine) {
			mViewHolder.dis.setSingleLine(singleLine);
		}

		@Override
		public void setDisTag(Object object) {
			mViewHolder.dis.setTag(object);
		}
		
		/**
		 * Registers the listener for clicks on label_extends_scl. Passing null turns the
		 * forwarding off.
		 */
		public void onClick(View.OnClickListener l){
			this.listener =l;
		}

		@Override
		public void onClick(View v) {
			// The listener receives mActivity instead of the view that was tapped.
			if(listener!=null)
				listener.onClick(mActivity);
		}
		
	}
	
	/**
	 * Child views found in initUI. Each field is null until initUI has run.
	 */
	static class BuLabelExtrasArrowViewHolder{
		    HorizontalListView hr_listView;
			ImageView label_arrow;
			ImageView icon;
			TextView label;
			TextView dis;
			RelativeLayout bu_ex_label_ll;
			ProgressBar loading;
	}

}
