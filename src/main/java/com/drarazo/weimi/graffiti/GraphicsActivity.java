package com.drarazo.weimi.graffiti;

import com.drarazo.weimi.app.WeiMiActivity;

/**
 * Base of the drawing screens: a WeiMiActivity with its action bar and option action.
 */
public abstract class GraphicsActivity extends WeiMiActivity {

}
