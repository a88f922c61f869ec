/*
 * Forwards callbacks for action items and their comments to two logic objects. Comment, delete,
 * share, copy and more-options requests go through the inner InterfaceLogic. That class either
 * posts a numeric message code with the ids to the comments-option logic, or builds a
 * MatterHuaXuInfo record and hands it over. Browse requests go straight to matterHuaXuOptLogic.
 * Several callbacks have empty bodies. Both logic fields are set only by the three-argument
 * constructor, so that constructor must be used before any delegating method runs.
 */
package com.drarazo.weimi.matter.tmpl;

import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuCmtInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuCmtsOptMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.matter.act.MatterHuaXuOptMaster;

public class HuaXuJsInterface implements HuaXuJsListener, MatterHuaXuOptMaster {

	private MatterHuaXuOptLogic matterHuaXuOptLogic ;
	
	private InterfaceLogic interfaceLogic = null;
	
	/**
	 * Id of the current user, compared in actCmtOption to pick which message code to send.
	 */
	private String cuid = "" ;
	
	public HuaXuJsInterface(){}
	
	public HuaXuJsInterface(MatterHuaXuCmtsOptMaster.MatterHuaXuCmtsOptLogic cmtsOptionLogic,MatterHuaXuOptLogic matterHuaXuOptLogic,String cuid){
		this.matterHuaXuOptLogic = matterHuaXuOptLogic;
		interfaceLogic = new InterfaceLogic(cmtsOptionLogic);
		this.cuid = cuid ;
	}
	
	@Override
	public void matterComeFrom(String cuid, String PublisherCuid) {
		
	}

	@Override
	public void createAction(String matterId) {
		
	}
	
	@Override
	public void createActCmt(String MATID, String ACTID, String CMTTP,
			String RPLID, String CMCONT) {
		// Falls back to the general type when CMTTP is not an integer, including null, since
		// catching Exception also covers NumberFormatException; for example "abc" becomes the
		// Genera index.
		int type = MatterHuaXuCmtInfo.CommentType.Genera.index;
		try{
			type = Integer.valueOf(CMTTP);
		}catch(Exception e){
			type = MatterHuaXuCmtInfo.CommentType.Genera.index;
		}
		
		// Only the general and praise types post a message; any other parsed integer sends
		// nothing.
		if(type ==  MatterHuaXuCmtInfo.CommentType.Genera.index){
			interfaceLogic.actCmtOptionMsg(61185,MATID,ACTID,RPLID,CMCONT);
		}else if(type ==  MatterHuaXuCmtInfo.CommentType.Praise.index){
			interfaceLogic.actCmtOptionMsg(61186,MATID,ACTID,RPLID,CMCONT);
		}
	}

	@Override
	public void actCmtOption(String MATID, String ACTID, String CMTID, String CUID) {
		//长按动作评论 CMTID - 被操作评论内容ID
		if(CUID.equals(cuid)){
			interfaceLogic.actCmtOptionMsg(61189,MATID,ACTID,CMTID,"");
		}else{
			interfaceLogic.actCmtOptionMsg(61184,MATID,ACTID,CMTID,"");
		}
	}

	@Override
	public void deleteAction(String MATID, String ACTID) {
			// Empty strings fill the comment id and content slots, so the receiver sees only the
			// matter and action ids.
			interfaceLogic.actCmtOptionMsg(61188,MATID,ACTID,"","");
	}

	@Override
	public void browseActObj(String MATID, String ACTID, String ACTTMPLID) {
		// Bypasses InterfaceLogic, so there is no null guard here.
		matterHuaXuOptLogic.browseActObj(MATID, ACTID, ACTTMPLID);
	}

	@Override
	public void scheduleCreate(String MATID, String ACTID, String ACTTMPLID) {
		
	}

	@Override
	public void refreshDetailActsList(String MATID, String OP, String TIME) {
		
	}

	@Override
	public void refreshActsList(String OP, String TIME) {
		
	}

	@Override
	public void initHuaXuUI(String ui) {
		
	}
	
	@Override
	public void shareActionItem(String MATID, String ACTID, String ACTTMPLID) {
		interfaceLogic.shareAction(MATID, ACTID, ACTTMPLID);
	}

	@Override
	public void copyActionItem(String MATID, String ACTID, String ACTTMPLID) {
		interfaceLogic.optActionItem(MATID, ACTID, ACTTMPLID, true);
	}

	@Override
	public void moreOptActionItem(String MATID, String ACTID, String ACTTMPLID) {
		interfaceLogic.optActionItem(MATID, ACTID, ACTTMPLID, false);
	}
	
	/**
	 * Shares one comments-option logic between message posting and the share, copy and
	 * more-options record hand-offs.
	 */
	class InterfaceLogic implements MatterHuaXuCmtsOptMaster {
		
		private MatterHuaXuCmtsOptLogic cmtsOptionLogic;

		public InterfaceLogic(MatterHuaXuCmtsOptLogic cmtsOptionLogic) {
			this.cmtsOptionLogic = cmtsOptionLogic ;
		}
		
		protected void actCmtOptionMsg(int what, String MATID, String ACTID,
				String CMTID, String CMCONT) {
			// A null logic silently drops the message.
			if(cmtsOptionLogic != null){
				cmtsOptionLogic.actCmtOptionMsg(what,MATID,ACTID,CMTID,CMCONT);
			}
		}
		
		public void shareAction(String MATID, String ACTID, String ACTTMPLID) {
			MatterHuaXuInfo titbitsInfo = new MatterHuaXuInfo();
			titbitsInfo.setId(ACTID);
			titbitsInfo.setTmplId(ACTTMPLID);
			titbitsInfo.setMatterInfo(new MatterInfo(MATID));
			
			// A cached record for this action id replaces the placeholder entirely, so MATID and
			// ACTTMPLID are then ignored.
			MatterHuaXuInfo quHuaXuInfo = HuaXuInfoHolder.query(ACTID);
			
			if(quHuaXuInfo!=null){
				titbitsInfo = quHuaXuInfo ;
			}
			// Unlike actCmtOptionMsg, there is no null check, so cmtsOptionLogic must be non-null
			// here.
			cmtsOptionLogic.shareAction(titbitsInfo);
		}
		
		/**
		 * Private, yet the outer class can still call it through Java's nested-class access.
		 * isCopy selects copyAction when true and moreOptAction when false.
		 */
		private void optActionItem(String MATID, String ACTID, String ACTTMPLID,boolean isCopy) {
			MatterHuaXuInfo titbitsInfo = new MatterHuaXuInfo();
			titbitsInfo.setId(ACTID);
			titbitsInfo.setTmplId(ACTTMPLID);
			titbitsInfo.setMatterInfo(new MatterInfo(MATID));
			
			MatterHuaXuInfo quHuaXuInfo = HuaXuInfoHolder.query(ACTID);
			
			if(quHuaXuInfo!=null){
				titbitsInfo = quHuaXuInfo ;
			}
			
			if(isCopy){
				cmtsOptionLogic.copyAction(titbitsInfo);
			}else{
				cmtsOptionLogic.moreOptAction(titbitsInfo);
			}
		}
		
	}
	
}
