/*
 * Shows a labelled attachment field for a matter, which wraps an attachment grid and an expandable
 * area. The grid logic is built in the constructor and reports list changes back through
 * refreshDis, which writes a one-line summary onto the label. initUI must run before the expand,
 * collapse and label methods are used, because it finds the label and creates the expand helper.
 * Most grid operations are forwarded unchanged to the grid logic, and expand events go out through
 * the listener.
 */
package com.drarazo.weimi.matter.annex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.widget.WeiMiViewExpandMaster;
import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.bu.android.widget.BuLabelExtrasArrow;

public interface WeiMiMatterAnnexViewMaster {

    /**
     * Adapter with empty defaults, so callers override only the callbacks they need; getScrollView
     * returns null unless overridden, and the same object is handed to the grid logic as its
     * listener.
     */
    public abstract class WeiMiMatterAnnexViewListener implements
			WeiMiMatterAnnexGridMaster.WeiMiMatterAnnexGridListener {

    	public ScrollView getScrollView() {
			return null;
		}
    	
    	public void onClick(BuLabelExtrasArrow _label) {};
    	
    	public void onExpand() {} ;
    	
    	public void onCollapse() {} ;
    	
    	public void onItemOnclick(int position,String val) {};
    	
    	
	}

    /**
     * The label is null until initUI looks it up.
     */
    static class ViewHolder {
        BuLabelExtrasArrow _label;
    }

    class WeiMiMatterAnnexViewLogic extends UILogic<View, ViewHolder> implements IUI,WeiMiMatterAnnexGridMaster,WeiMiViewExpandMaster,WeiMiViewExpandMaster.ExpandListener, WeiMiAnnexGridWeigetLisener {
    	
    	/**
    	 * When false, a tap on the label is passed to the listener's onClick; when true, the tap
    	 * toggles the expandable area instead.
    	 */
    	private boolean canExpand = false;
        WeiMiMatterAnnexViewListener matterAnnexViewListener;
        private WeiMiViewExpandLogic weiMiViewExpandLogic;
        private WeiMiMatterAnnexGridLogic weiMiMatterAnnexGridLogic;
        
        WeiMiMatterAnnexViewLogic(View v,WeiMiMatterAnnexViewListener _matterAnnexViewListener) {
            super(v, new ViewHolder());
            matterAnnexViewListener = _matterAnnexViewListener;
            // The grid's data-change callback keeps the label summary in step with whatever list
            // the grid reports.
            weiMiMatterAnnexGridLogic = new WeiMiMatterAnnexGridLogic(mActivity, matterAnnexViewListener, new OnDataSetChangedListener() {
				@Override
				public void onNotifyDataSetChanged(List<WeiMiFileInfo> infos) {
					refreshDis(infos);
				}
			});
		}

		/**
		 * The summary is the first file's display name, plus a count when there are more files: a
		 * list of three starting with "a.pdf" gives "a.pdf 等 3 个附件", and a list of one gives
		 * "a.pdf".
		 */
		final void refreshDis(List<WeiMiFileInfo> infos) {
		    // The guard covers callbacks that arrive before initUI has found the label.
		    if (mViewHolder._label != null) {
                String dis = "";
                if(infos.size()>=1){
                    WeiMiFileInfo wmfi = infos.get(0);
                    dis = wmfi.getDisPlayName(false);
                    if(infos.size()>1){
                        dis = dis + " 等 " + infos.size() + " 个附件";
                    }
                }
                // This catches both an empty list and a single file whose display name is empty.
                if (StringUtils.isEmpty(dis)) dis = "无";
		        mViewHolder._label.setDis(dis);
		    }
        }
		
		@Override
		public void onClick(View v) {
			if (v.getId() == mViewHolder._label.getId()) {

					if (!canExpand) {
						matterAnnexViewListener.onClick(mViewHolder._label);
					} else {
						togger();
					}
			} 
		}
		
        @Override
        public void initUI(Bundle savedInstanceState, Object... args) {
        	// The grid is initialised before the label is looked up and wired.
        	weiMiMatterAnnexGridLogic.initUI(savedInstanceState, args);
        	
            mViewHolder._label = (BuLabelExtrasArrow) mActivity.findViewById(R.id._label);
            mViewHolder._label.setDisColor(mActivity.getResources().getColor(R.color.black_color));
            // The slide action on the label collapses the expandable area.
            mViewHolder._label.slide(R.drawable.v2_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	collapse();
                }
            });
            mViewHolder._label.setOnClickListener(this);

            // The expand helper is created only here, so isExpand, togger, expand and collapse
            // fail if called before initUI; its callbacks forward to the listener when there is
            // one and use the extends_ll view.
            weiMiViewExpandLogic = new WeiMiViewExpandLogic(mActivity.getContext(),new WeiMiViewExpandListener() {
				@Override
				public void onExpand() {
					if(matterAnnexViewListener != null){
						matterAnnexViewListener.onExpand();
					}
				}
				
				@Override
				public void onCollapse() {
					if(matterAnnexViewListener != null){
						matterAnnexViewListener.onCollapse();
					}
				}
				
				@Override
				public ScrollView getScrollView() {
					return (matterAnnexViewListener != null)?matterAnnexViewListener.getScrollView():null;
				}
				
				@Override
				public BuLabelExtrasArrow getLabel() {
					return mViewHolder._label;
				}
			},mActivity.findViewById(R.id.extends_ll));
        }
        
        @Override
        public BuLabelExtrasArrow getLabel() {
            return mViewHolder._label;
        }
		
		/**
		 * This only affects later label taps; it does not expand or collapse anything itself.
		 */
		public void setCanExpand(boolean canExpand){
			this.canExpand = canExpand;
		}

		@Override
		public boolean isExpand() {
			return weiMiViewExpandLogic.isExpand();
		}

		@Override
		public void togger() {
			weiMiViewExpandLogic.togger();
		}

		@Override
		public void expand() {
			weiMiViewExpandLogic.expand();
		}

		@Override
		public void collapse() {
			weiMiViewExpandLogic.collapse();
		}

		public void slideCanSlide(boolean canSlide){
			mViewHolder._label.slideCanSlide(canSlide);
		}

		@Override
		public void togger(boolean doScroll) {
			weiMiViewExpandLogic.togger(doScroll);
		}

		@Override
		public void collapse(boolean doScroll) {
			weiMiViewExpandLogic.collapse(doScroll);
		}

		@Override
		public void expand(boolean doScroll) {
			weiMiViewExpandLogic.expand(doScroll);
		}
		public void setDis(String dis){
			mViewHolder._label.setDis(dis);
		}
		
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The base class handles the result first, then the grid gets the same result.
            super.onActivityResult(requestCode, resultCode, data);
            weiMiMatterAnnexGridLogic.onActivityResult(requestCode, resultCode, data);
        }
        @Override
        public void refresh(WeiMiFileInfo weiMiFileInfo) {
        	weiMiMatterAnnexGridLogic.refresh(weiMiFileInfo);
        }

		@Override
		public void setEdit(boolean isEdit) {
			weiMiMatterAnnexGridLogic.setEdit(isEdit);
		}

		@Override
		public void setMatterInfo(MatterInfo currentMatter) {
			weiMiMatterAnnexGridLogic.setMatterInfo(currentMatter);
		}
        
        @Override
        public void onDestroy() {
        	super.onDestroy();
        	weiMiMatterAnnexGridLogic.onDestroy();
        }

		@Override
		public void validate() {
			weiMiMatterAnnexGridLogic.validate();
		}

		@Override
		public void validateResult(boolean isSuccess, List<WeiMiFileInfo> finalMineInfos) {
			weiMiMatterAnnexGridLogic.validateResult(isSuccess, finalMineInfos);
		}

		/**
		 * The grid is updated first, then the label summary is recomputed from the same list.
		 */
		@Override
		public void refresh(boolean needRefresh,List<WeiMiFileInfo> infos) {
			weiMiMatterAnnexGridLogic.refresh(needRefresh, infos);
			refreshDis(infos);
		}

		@Override
		public void setIsEditMatterInfo(boolean isEditMater) {
			weiMiMatterAnnexGridLogic.setIsEditMatterInfo(isEditMater);
		}

    }

}
