/*
 * Wires the spending screen to a single-choice list of cost types. V2DropCreateGo opens the
 * screen. V2DropCreateLogic owns the adapter and validates input on confirm. The view holder
 * listens to the adapter, so a tap on a type writes that type's desc into the persons_and_type
 * row. The adapter tracks the checked rows in a position-to-flag map. refresh seeds that map with
 * false for every row, and checked rewrites it so only one row is true.
 */
package com.drarazo.weimi.matter.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.BuAdapter;
import org.bu.android.app.BuMaster;
import org.bu.android.misc.RegExpValidator;

public interface V2DropCreateMaster extends V2AbsCreateMaster {

	class V2DropCreateGo extends V2AbsCreateMaster.V2AbsCreateGo {
		public V2DropCreateGo(WeiMiActivity t) {
			super(t);
		}
		/**
		 * No matter is passed, so the base navigation receives null as its argument.
		 */
		public void go(V2AbsCreateListener dropCreateListener) {
			super.go(new V2DropCreate(), null, dropCreateListener);
		}
	}

	public static class V2DropCreateViewHolder extends V2AbsCreateViewHolder{
		public V2DropCreateViewHolder(View t) {
			super(t);
		}
		@Override
		protected void initUI(BuMaster.BuLogic<?,?> logic, BuAdapter<?,?> adapter, Bundle savedInstanceState, Object... params) {
			super.initUI(logic, adapter, savedInstanceState, params);
			((V2DropCreateAdapter)adapter).setDropCreateAdapterListener(new V2DropCreateAdapterListener() {
				@Override
				public void onItemClick(List<DropTypeInfo> dropTypeInfos) {
					// An empty selection leaves the label unchanged. A list from checked always
					// holds exactly one entry.
					if(dropTypeInfos==null || dropTypeInfos.size()<=0) return ;
					persons_and_type.setDis(dropTypeInfos.get(0).desc);
					// Calls toggerExpand(false), the same call the logic makes when the type row
					// is clicked.
					toggerExpand(false);
				} 
			});
		}
	}
	
	public static class V2DropCreateLogic extends V2AbsCreateLogic {
		private V2DropCreateAdapter dropAddAdapter;
		
		public V2DropCreateLogic(View t) {
			super(t, new V2DropCreateViewHolder(t));
		}

		@Override
		public void onClick(View v) {
			// Rows are matched by view id. The amount button calls toggerExpand(true), the type
			// row calls toggerExpand(false), and any other view is ignored.
			if(v.getId() == mViewHolder.rmb_btn.getId()){
				mViewHolder.toggerExpand(true);
			}else if(v.getId() == mViewHolder.persons_and_type.getId()){
				mViewHolder.toggerExpand(false);
			}
		} 
		
		/**
		 * Checks run in order: first the amount text must pass IsDecimal, then a type must be
		 * checked. Each failure shows a message, calls expand with the matching section's flag and
		 * returns without a result. On success the first selected type and an empty person list go
		 * to setResultData.
		 */
		@Override
		protected void onsure(){
			String money = mViewHolder.rmb_edit.getText().toString();

			if(!RegExpValidator.IsDecimal(money)){// 金额输入错误
				errorMsg("请输入金额");
				mViewHolder.expand(true); 
				return ;
			}
			
			// dropAddAdapter is created in initUI, so onsure must not run before it.
			List<DropTypeInfo> infos  = dropAddAdapter.getSelecteds();
			if(infos.size()<1){// 花销类型缺没有选
				errorMsg("请选择花销类型");
				mViewHolder.expand(false); 
				return ;
			}
			
			setResultData(infos.get(0),new ArrayList<>());
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// The adapter gets the type list here. show refreshes it again, which is what fills
			// the checked-flag map.
			dropAddAdapter = new V2DropCreateAdapter(mActivity.getContext(),DropTypeInfo.getList());
			 
			mViewHolder.initUI(this,dropAddAdapter, savedInstanceState, params);
		}
		
		public void show(boolean isKeeper,V2AbsCreateListener absCreateListener) {
			super.show(absCreateListener);
			// isKeeper only chooses the tip string. The list and the validation are the same
			// either way.
			if(isKeeper){
				mViewHolder.account_tip.setText(R.string.account_spending);
			}else{
				mViewHolder.account_tip.setText(R.string.account_avance);
			}
			mViewHolder.persons_and_type.getDisTextView().setHint("请选花销类型");
			mViewHolder.extra_edit.setDisHint("备注本次花销内容");
			// This refresh resets every row to unchecked, so each show starts with no type
			// selected.
			dropAddAdapter.refresh(DropTypeInfo.getList());
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
	    protected void onDestroy(){
			super.onDestroy();
		}
	}

	public interface V2DropCreateAdapterListener{
		public void onItemClick(List<DropTypeInfo> dropTypeInfos);
	}
	
	public static class V2DropCreateAdapter extends BuAdapter<Context, DropTypeInfo>{
		private V2DropCreateAdapterListener dropCreateAdapterListener;
		/**
		 * Maps each row position to its checked flag. getView unboxes checkeds.get(position), so
		 * refresh must have added an entry for every position before any rows are drawn.
		 */
		private HashMap<Integer, Boolean> checkeds = new HashMap<Integer, Boolean>();
		
		public V2DropCreateAdapter(Context t, List<DropTypeInfo> datas) {
			super(t, datas);
		}
		
		@Override 
		public void refresh(List<DropTypeInfo> datas) {
			checkeds.clear();
			for(int i=0;i<datas.size();i++){
				checkeds.put(i, false); 
			}
			super.refresh(datas);
		}
		 
		public void setDropCreateAdapterListener(
				V2DropCreateAdapterListener dropCreateAdapterListener) {
			this.dropCreateAdapterListener = dropCreateAdapterListener;
		}

		/**
		 * Collects rows whose flag is true. Under single choice the list has zero or one element.
		 */
		public List<DropTypeInfo> getSelecteds(){
			List<DropTypeInfo> dropTypeInfos = new ArrayList<DropTypeInfo>();
			
			for(Integer index : checkeds.keySet()){
				if(checkeds.get(index)){
					dropTypeInfos.add(datas.get(index));
				}
			}

			return dropTypeInfos;
		}
		 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DropTypeInfo type = datas.get(position); 
			
			ViewHolder viewHolder = null;
			if(convertView == null){
				// The row layout is inflated without a parent. Views are recycled through the
				// ViewHolder stored in the view's tag.
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_matter_account_drop_add_item, null);
				viewHolder = new ViewHolder();
				viewHolder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.check_box = (ImageView) convertView.findViewById(R.id.check_box);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Unchecked rows get the translate1x1 drawable instead of the check image.
			if(checkeds.get(position)){
				viewHolder.check_box.setImageResource(R.drawable.v2_checked_img); 
			}else{
				viewHolder.check_box.setImageResource(R.drawable.translate1x1); 
			} 
			viewHolder.avatar_iv.setImageResource(type.icon);
			viewHolder.name_tv.setText(type.desc);
			 
			// A new click listener is set on every bind, so a recycled view always checks its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checked(position);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Single choice: every position is set to false, then only the clicked one is set to true.
		 * For example, tapping row 2 after row 0 leaves only row 2 checked. The list is redrawn
		 * before the listener gets the selection.
		 */
		final void checked(int postion){
			for(int i=0;i<datas.size();i++){
				checkeds.put(i, false);
				if(i == postion){
					checkeds.put(i, true);
				}
			}
					
			notifyDataSetChanged();
			
			if(dropCreateAdapterListener != null){
				dropCreateAdapterListener.onItemClick(getSelecteds());
			}
		}

		static class ViewHolder {
			ImageView avatar_iv;
			TextView name_tv;
			ImageView check_box;
		}
	}
	
}
