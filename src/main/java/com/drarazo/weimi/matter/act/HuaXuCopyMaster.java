/*
 * Keeps one copied act per user in local storage through CopyInfoHolder. The act is stored as JSON
 * text under the fixed key HUAXU_OBJ and the activity's cuid. copy writes or replaces that entry,
 * getData reads it back and rebuilds a MatterHuaXuInfo, and clear removes it.
 */
package com.drarazo.weimi.matter.act;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.CopyInfo;
import com.drarazo.weimi.db.CopyInfoHolder;

import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:    HuaXuCopyMaster
 * 1、将MatterHuaXuInfo通过CopyInfoHolder实体,放到本地数据库中
 * 
 * 
 * @Description: 花絮保存
 *
 */
public interface  HuaXuCopyMaster   {
	
	static final class HuaXuCopyViewHolder {
        
    }
	
	 static class HuaXuCopyLogic extends
		UILogic<WeiMiActivity, HuaXuCopyViewHolder>{
		
		public static final String HUAXU_CLIP_ACTION = "com.drarazo.weimi.huaxu_CLIP_ACTION";
		public static final String HUAXU_OBJ="weimi.huaxu.data";
		public static final String HUAXU_CLIP_KEY="weimi.huaxu.clip.key";
		
		private CopyInfoHolder clipboardManager;
   
    	public HuaXuCopyLogic(WeiMiActivity t) {
			super(t, new HuaXuCopyViewHolder());
			clipboardManager=CopyInfoHolder.getInstance();
		}
    	
    	/**
    	 * 
    	 * 保存花絮(MatterHuaXuInfo)实体信息到本地数据库中
		 * 将Json串作为CopyInfo里面data元素进行存储
		 * @param huaXuInfo
    	 */
    	public void copy(MatterHuaXuInfo huaXuInfo) {
    		CopyInfo info=new CopyInfo(HUAXU_OBJ, huaXuInfo.getJson().toString());
    		// saveOrUpdate uses the same key and cuid every time, so a second copy replaces the
    		// first rather than adding another.
    		clipboardManager.saveOrUpdate(info, mActivity.cuid);
    	}
    	/**
    	 * 
    	 * 删除保存的花絮(MatterHuaXuInfo)实体信息
    	 */
    	public void clear() {
    		clipboardManager.delete(HUAXU_OBJ, mActivity.cuid);
    	}

    
    	/**
    	 * 
    	 * 获取保存的花絮
    	 * @return MatterHuaXuInfo
    	 */
    	public MatterHuaXuInfo getData() {
    		// Stays null when nothing is stored for this user or the stored data is empty.
    		MatterHuaXuInfo huaXuInfo=null;
    		CopyInfo info=clipboardManager.query(HUAXU_OBJ, mActivity.cuid);
    		if (info!=null &&!StringUtils.isEmpty(info.getData())) {    			
    			JSONObject json=new JSONObject();
    			try {
    				json=new JSONObject(info.getData());
				} catch (JSONException e) {
					// unparsable data: fall back to the empty object
				}
    			// If the stored text could not be parsed, creator receives the empty JSONObject
    			// made above instead of failing.
    			huaXuInfo=MatterHuaXuInfo.creator(json);
    		}
    		return huaXuInfo;	
    	}
	   	
    }

}
