package com.drarazo.weimi.share;

import com.calrelor.sptas.R;

/**
 * The places a share can go. id is what the share logic compares; des and icon are what the share
 * widget shows.
 */
public enum TargetAppDefine {
	NULL(0, "", 0),
	WEIMI(1, "唯米", R.drawable.ic_share_weimi),
	SMS(2, "短信", R.drawable.ic_share_sms),
	WECHAT(3, "微信", R.drawable.ic_share_wechat),
	WECHAT_CMTS(4, "朋友圈", R.drawable.ic_share_wechat_cmts),
	QQ(5, "QQ", R.drawable.ic_share_qq),
	QZONE(6, "QQ空间", R.drawable.ic_share_qzone),
	YIXIN(7, "易信", R.drawable.ic_share_yixin),
	YIXIN_CMTS(8, "易信朋友圈", R.drawable.ic_share_yixin_cmts);

	public int id = 0;

	public String des = "";

	public int icon = 0;

	private TargetAppDefine(int id, String des, int icon) {
		this.id = id;
		this.des = des;
		this.icon = icon;
	}
}
