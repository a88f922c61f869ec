/*
 * Declares the check-box row operations and the logic that carries them out on the child views of
 * an inflated layout. BuLabelExtrasCheckBoxLogic finds its views under mActivity in initUI and
 * applies a subset of the Bu_Label_Dis_Arrow attributes. It then forwards label, description, icon
 * and checked-state calls to those views. initUI must run before the other methods, which use the
 * view holder fields without null checks.
 */
package org.bu.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface BuLabelExtrasCheckBoxMaster {   
	
	/**
	 * Contract shared by the widget and its logic, covering icon, label, checked state, check box
	 * id and description.
	 */
	interface MatterExtrasCheckBoxListener{
		public abstract void setIcon(Drawable drawable);
		public abstract void setIcon(int res);
		
		public abstract String getLabel();
		public abstract void setLabel(String label);
		
		public abstract boolean isChecked();
		public abstract void setChecked(boolean check);
		public abstract int getCheckBoxId();
		public abstract void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener changeListener);
		
		public abstract String getDis();
		public abstract void setDis(String text);
		public abstract void setDis(CharSequence text);
		public abstract void setDis(int leftId,String text);
		
		public abstract Object getDisTag();
		public abstract void setDisTag(Object tag);
	}
	
	/**
	 * Keeps the context and attributes from the constructor so that initUI can read the styled
	 * attributes later.
	 */
	static class BuLabelExtrasCheckBoxLogic extends UILogic<View, BuLabelExtrasCheckBoxViewHolder> implements IUI, 
	MatterExtrasCheckBoxListener{
		
		private Context context;
		private AttributeSet attrs;
		
		public BuLabelExtrasCheckBoxLogic(View t, Context context, AttributeSet attrs) {
			super(t, new BuLabelExtrasCheckBoxViewHolder());
			this.context=context;
			this.attrs =attrs;
		}

		/**
		 * No click handling is done here. Checked-state changes reach callers only through
		 * setOnCheckedChangeListener.
		 */
		@Override
		public void onClick(View v) {}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.label_icon =(ImageView) mActivity.findViewById(R.id.label_icon);
			mViewHolder.label_label =(TextView) mActivity.findViewById(R.id.label_label);
			mViewHolder.label_check_box =(CheckBox) mActivity.findViewById(R.id.label_check_box);
			mViewHolder.label_dis =(TextView) mActivity.findViewById(R.id.label_dis);
			
			 // Shares the Bu_Label_Dis_Arrow styleable with the arrow widget but reads only the
			 // label text, description, icon and description gravity. Other attributes are
			 // ignored here.
			 TypedArray typedArray = this.context.obtainStyledAttributes(this.attrs, R.styleable.Bu_Label_Dis_Arrow);
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_label)){
				 mViewHolder.label_label.setText(typedArray.getString(R.styleable.Bu_Label_Dis_Arrow_bu_label));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis)){
				 mViewHolder.label_dis.setText(typedArray.getString(R.styleable.Bu_Label_Dis_Arrow_bu_dis));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_img)){
				 mViewHolder.label_icon.setImageDrawable(typedArray.getDrawable(R.styleable.Bu_Label_Dis_Arrow_bu_img));
			 }
			 if(typedArray.hasValue(R.styleable.Bu_Label_Dis_Arrow_bu_dis_gravity)){
				 // The LEFT fallback is used only if the attribute is present but yields no
				 // integer.
				 mViewHolder.label_dis.setGravity(typedArray.getInt(R.styleable.Bu_Label_Dis_Arrow_bu_dis_gravity, Gravity.LEFT));
			 }
			 if(typedArray!=null)
			    typedArray.recycle();
		}

		@Override
		public void setIcon(Drawable drawable) {
			mViewHolder.label_icon.setImageDrawable(drawable);
		}

		@Override
		public void setIcon(int res) {
			mViewHolder.label_icon.setImageResource(res);
		}

		@Override
		public String getLabel() {
			return mViewHolder.label_label.getText().toString();
		}

		@Override
		public void setLabel(String label) {
			mViewHolder.label_label.setText(label);
		}

		@Override
		public boolean isChecked() {
			return mViewHolder.label_check_box.isChecked();
		}

		@Override
		public void setChecked(boolean check) {
			mViewHolder.label_check_box.setChecked(check);
		}

		@Override
		public int getCheckBoxId() {
			return mViewHolder.label_check_box.getId();
		}

		@Override
		public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
			// Replaces any listener set earlier. Passing null removes the listener.
			mViewHolder.label_check_box.setOnCheckedChangeListener(changeListener);
		}

		@Override
		public String getDis() {
			return mViewHolder.label_dis.getText().toString();
		}

		@Override
		public void setDis(String text) {
			mViewHolder.label_dis.setText(text);
		}
		
		@Override
		public void setDis(CharSequence text) {
			mViewHolder.label_dis.setText(text);
		}

		@Override
		public void setDis(int leftId, String text) {
			mViewHolder.label_dis.setText(text);	
			 Drawable drawable = mActivity.getResources().getDrawable(leftId);  
			 // leftId must name a drawable resource. Its intrinsic size becomes its bounds,
			 // because setCompoundDrawables does not size drawables on its own.
			 drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
			 mViewHolder.label_dis.setCompoundDrawables(drawable, null, null, null);	
		}

		@Override
		public Object getDisTag() {
			return mViewHolder.label_dis.getTag();
		}

		@Override
		public void setDisTag(Object tag) {
			mViewHolder.label_dis.setTag(tag);
		}

		public void setDisSingleLine(boolean singleLine) {			
		}
	}
	
	 /**
	  * Views filled by initUI. They stay null until it runs.
	  */
	 static class BuLabelExtrasCheckBoxViewHolder{
		ImageView label_icon;
		TextView label_label;
		TextView label_dis;
		CheckBox label_check_box;
	  }
}
