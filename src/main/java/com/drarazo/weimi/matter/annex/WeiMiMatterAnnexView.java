/*
 * Custom LinearLayout that shows a matter's annexes. It inflates its layout and delegates most
 * behavior, such as expanding, edit mode, refreshing and validation, to a
 * WeiMiMatterAnnexViewLogic created at construction. Events from the logic come back through a
 * fixed forwarding listener, which passes them on to whatever listener the host has set, so the
 * host can attach or replace that listener at any time.
 */
package com.drarazo.weimi.matter.annex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.widget.WeiMiViewExpandMaster;
import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.widget.BuLabelExtrasArrow;

public class WeiMiMatterAnnexView extends LinearLayout implements
		WeiMiMatterAnnexViewMaster, WeiMiViewExpandMaster.ExpandListener, WeiMiAnnexGridWeigetLisener {

	/**
	 * Host listener, which is null until setAnnexViewListener is called. Every forward checks for
	 * null, so events raised before that are dropped.
	 */
	private WeiMiMatterAnnexViewMaster.WeiMiMatterAnnexViewListener alarmViewListener;

	public WeiMiMatterAnnexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WeiMiMatterAnnexView(Context context) {
		// Both constructors run init, so a view inflated from XML and one created in code get the
		// same setup.
		this(context, null);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wm_matter_annex_view,
				this);
		// The logic keeps this forwarder rather than the host listener, so forwarding still works
		// after the host listener is set or changed later.
		logic = new WeiMiMatterAnnexViewLogic(this,
				new WeiMiMatterAnnexViewListener() {

					@Override
					public void onItemOnclick(int position, String val) {
						if (alarmViewListener != null) {
							alarmViewListener.onItemOnclick(position, val);
						}
					}

					@Override
					public ScrollView getScrollView() {
						// With no host listener there is no scroll view to give, so null is
						// returned.
						return alarmViewListener != null ? alarmViewListener
								.getScrollView() : null;
					}

					@Override
					public void onExpand() {
						if (alarmViewListener != null) {
							alarmViewListener.onExpand();
						}

					}

					@Override
					public void onCollapse() {
						if (alarmViewListener != null) {
							alarmViewListener.onCollapse();
						}
					}

					@Override
					public void onClick(BuLabelExtrasArrow _label) {
						if (alarmViewListener != null) {
							alarmViewListener.onClick(_label);
						}
					}

					@Override
					public void loadStrokeCmpt() {
						if (alarmViewListener != null) {
							alarmViewListener.loadStrokeCmpt();
						}

					}

					@Override
					public void loadHtml5Cmpt(HuaXuCmptInfo huaXuCmptInfo) {
						if (alarmViewListener != null) {
							alarmViewListener.loadHtml5Cmpt(huaXuCmptInfo);
						}
					}

					@Override
					public void loadDocsCmpt() {
						if (alarmViewListener != null) {
							alarmViewListener.loadDocsCmpt();
						}

					}

					@Override
					public void loadUrlCmpt() {
						if (alarmViewListener != null) {
							alarmViewListener.loadUrlCmpt();
						}
					}

					@Override
					public void downloadFile(WeiMiFileInfo fileInfo) {
						if (alarmViewListener != null) {
							alarmViewListener.downloadFile(fileInfo);
						}
					}

					@Override
					public void validateResult(boolean canSubmit,
							List<WeiMiFileInfo> annexInfos) {
						if (alarmViewListener != null) {
							alarmViewListener
									.validateResult(canSubmit, annexInfos);
						}
					}
				});
		// The cast makes null the Bundle argument, since a view has no saved state to pass here.
		logic.initUI((Bundle) null);

	}

	/**
	 * Set by init during construction, so it is present for every delegating method below.
	 */
	private WeiMiMatterAnnexViewLogic logic;

	/**
	 * Can be called at any time after construction, and passing null stops all forwarding.
	 */
	public void setAnnexViewListener(WeiMiMatterAnnexViewListener alarmViewListener) {
		this.alarmViewListener = alarmViewListener;
	}

	public BuLabelExtrasArrow getLabel() {
		return logic.getLabel();
	}

	public void setCanExpand(boolean canExpand) {
		logic.setCanExpand(canExpand);
	}

	/**
	 * True only for VISIBLE; INVISIBLE and GONE both give false.
	 */
	public boolean isVisibile() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void setDis(final String dis) {
		logic.setDis(dis);
	}

	
	/**
	 * The no-argument toggle, expand and collapse delegate to the logic's own no-argument forms,
	 * while the doScroll versions below come from ExpandListener.
	 */
	public void togger() {
		logic.togger();
	}

	
	public void expand() {
		logic.expand();
	}

	
	public void collapse() {
		logic.collapse();
	}

	
	public boolean isExpand() {
		return logic.isExpand();
	}

	@Override
	public void togger(boolean doScroll) {
		logic.togger(doScroll);
	}

	@Override
	public void collapse(boolean doScroll) {
		logic.collapse(doScroll);
	}

	@Override
	public void expand(boolean doScroll) {
		logic.expand(doScroll);
	}

	public void slideCanSlide(boolean slide) {
		logic.slideCanSlide(slide);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logic.onActivityResult(requestCode, resultCode, data);
	}

	
	public void refresh(WeiMiFileInfo annexInfo) {
		logic.refresh(annexInfo);
	}

	
	public void setEdit(boolean isEdit) {
		logic.setEdit(isEdit);
	}

	public void onDestroy() {
		logic.onDestroy();
	}

	@Override
	public void setMatterInfo(MatterInfo matterInfo) {
		logic.setMatterInfo(matterInfo);
	}

	
	public void validate() {
		logic.validate();
	}

	
	/**
	 * Passes a validation result into the logic; the forwarder's validateResult is the path by
	 * which results reach the host.
	 */
	public void validateResult(boolean canSubmit, List<WeiMiFileInfo> annexInfos) {
		logic.validateResult(canSubmit, annexInfos);
	}

	@Override
	public void refresh(boolean isEdit, List<WeiMiFileInfo> annexInfos) {
		logic.refresh(isEdit, annexInfos);
	}

	public void setIsEditMatterInfo(boolean isEditMatterInfo) {
		logic.setIsEditMatterInfo(isEditMatterInfo);
	}

}
