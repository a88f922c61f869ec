/*
 * Wires the fee screen to a multi-select list of payers. The list is filled with the invitees of
 * the matter being shown. V2TollCreateLogic validates the amount and requires at least one payer.
 * It reports the payers together with DropTypeInfo.NULL as the cost type. The adapter keeps a
 * position-to-flag map that refresh resets to false. Each tap flips one flag, then the selection
 * is sent back to the view holder so the payer label stays current.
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
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.db.MatterInvitHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.BuAdapter;
import org.bu.android.app.BuMaster;
import org.bu.android.misc.RegExpValidator;

public interface V2TollCreateMaster extends V2AbsCreateMaster {

	class V2TollCreateGo extends V2AbsCreateMaster.V2AbsCreateGo {
		public V2TollCreateGo(WeiMiActivity t) {
			super(t);
		}
		
		public void go(MatterInfo matterInfo, V2AbsCreateListener tollCreateListener) {
			// The matter is handed to the base navigation, which lets the screen read it back from
			// its arguments.
			super.go(new V2TollCreate(), matterInfo, tollCreateListener);
		}
	}

	public static class V2TollCreateViewHolder extends V2AbsCreateViewHolder{
		public V2TollCreateViewHolder(View t) {
			super(t);
		}
		@Override
		protected void initUI(BuMaster.BuLogic<?,?> logic, BuAdapter<?,?> adapter, Bundle savedInstanceState, Object... params) {
			super.initUI(logic, adapter, savedInstanceState, params);
			((V2TollCreateAdapter)adapter).setTollCreateAdapterListener(new V2TollCreateAdapterListener() {
				@Override
				public void onItemClick(List<PersonInfo> personInfos ) {
					if(personInfos==null || personInfos.size()<=0) {
						persons_and_type.setDis("");
						return ;
					}
					// Shows the first selected name plus "等". An empty selection clears the
					// label, and the list stays open for more picks.
					persons_and_type.setDis(personInfos.get(0).getDisplayName()+"等");
				}  
			});
		}
	}
	
	public static class V2TollCreateLogic extends V2AbsCreateLogic {
		private V2TollCreateAdapter tollAddAdapter;
		public V2TollCreateLogic(View t) {
			super(t, new V2TollCreateViewHolder(t));
		}
		
		/**
		 * Checks run in order: first the amount must pass IsDecimal, then at least one payer must
		 * be checked. Each failure shows a message, calls expand with the section's flag and
		 * returns. On success, setResultData gets DropTypeInfo.NULL because a fee has no cost
		 * type.
		 */
		@Override
		protected void onsure(){
			String money = mViewHolder.rmb_edit.getText().toString();

			if(!RegExpValidator.IsDecimal(money)){// 金额输入错误
				errorMsg("请输入金额");
				mViewHolder.expand(true); 
				return ;
			}
			
			List<PersonInfo> personInfos = tollAddAdapter.getSelecteds(); 
		 	
			if(personInfos.size()<1){// 至少选一个
				errorMsg("请选择缴费人");
				mViewHolder.expand(false); 
				return ;
			}
			setResultData(DropTypeInfo.NULL,personInfos);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// 缴费人列表
			tollAddAdapter = new V2TollCreateAdapter(mActivity.getContext(),new ArrayList<PersonInfo>());
			mViewHolder.initUI(this,tollAddAdapter, savedInstanceState, params);
		}
		
		public void show(MatterInfo matterInfo,V2AbsCreateListener absCreateListener) {
			super.show(absCreateListener);
			mViewHolder.account_tip.setText("收费");
			mViewHolder.persons_and_type.setLabel("缴费人：");
			mViewHolder.persons_and_type.getDisTextView().setHint("请选择缴费人");
			mViewHolder.extra_edit.setDisHint("备注本次收费内容");
			 
			// Loads the invitees of this matter by its id. refresh seeds a false flag for each
			// one, so nobody is preselected.
			tollAddAdapter.refresh(MatterInvitHolder.getInvits(matterInfo.getId()));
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
	
	public interface V2TollCreateAdapterListener{
		public void onItemClick(List<PersonInfo> personInfos);
	}
	
	public static class V2TollCreateAdapter extends BuAdapter<Context, PersonInfo>{
		private V2TollCreateAdapterListener tollCreateAdapterListener;
		/**
		 * Maps each row position to its checked flag. Only refresh adds entries, so it must run
		 * before rows are drawn or tapped.
		 */
		private HashMap<Integer, Boolean> checkeds = new HashMap<Integer, Boolean>();
		private String session = ""; 
		private ContactDisplayNameHolder displayNameHolder;
		public V2TollCreateAdapter(Context t, List<PersonInfo> datas) {
			super(t, datas);
			// The session id and the current user's id are captured once, when the adapter is
			// created. The session is reused for every avatar request.
			session = WeiMiApplication.getSessionId();
			String cuid = WeiMiApplication.getCurrentUserInfo().getId();
			displayNameHolder = new ContactDisplayNameHolder(3,cuid);
		}
		
		@Override 
		public void refresh(List<PersonInfo> datas) {
			checkeds.clear();
			for(int i=0;i<datas.size();i++){
				checkeds.put(i, false); 
			}
			super.refresh(datas);
		}
		  
		/**
		 * Returns every row flagged true, so it may hold several payers.
		 */
		public List<PersonInfo> getSelecteds(){
			List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
			
			for(Integer index : checkeds.keySet()){
				if(checkeds.get(index)){
					personInfos.add(datas.get(index));
				}
			}

			return personInfos;
		}
		
		public void setTollCreateAdapterListener(
				V2TollCreateAdapterListener tollCreateAdapterListener) {
			this.tollCreateAdapterListener = tollCreateAdapterListener;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PersonInfo personInfo = datas.get(position); 
			
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_matter_account_toll_add_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.check_box = (ImageView) convertView.findViewById(R.id.check_box);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(checkeds.get(position)){
				viewHolder.check_box.setImageResource(R.drawable.v2_checked_img); 
			}else{
				viewHolder.check_box.setImageResource(R.drawable.translate1x1); 
			} 
			
			// Names and avatars are loaded per row through the display-name holder and
			// UserAvatarHolder, keyed by the person's id.
			displayNameHolder.displayName(personInfo.getDisplayName(), personInfo.getId(), viewHolder.name_tv);
			UserAvatarHolder.getInstance().displayImage4Max(personInfo.getId(), viewHolder.avatar_iv,session);
			
			// Rebinding on each call keeps a recycled view tied to its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checked(position);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Multi-select: only the tapped position is flipped. Tapping row 1 and then row 3 checks
		 * both, and tapping row 1 again unchecks it. The listener sees the new selection before
		 * the list redraws.
		 */
		final void checked(int postion){
			checkeds.put(postion, !checkeds.get(postion));
			
			if(tollCreateAdapterListener != null){
				tollCreateAdapterListener.onItemClick(getSelecteds());
			}
					
			notifyDataSetChanged();
		}

		static class ViewHolder {
			ImageView avatar_iv;
			TextView name_tv;
			ImageView check_box;
		}
	}
	
}
