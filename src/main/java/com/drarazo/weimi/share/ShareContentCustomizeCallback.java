/*
 * Callback that receives a share platform together with its share parameters, so a caller can
 * adjust them.
 */
package com.drarazo.weimi.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
