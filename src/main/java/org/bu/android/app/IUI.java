package org.bu.android.app;

import android.os.Bundle;
import android.view.View;

/**
 * 
 * UI 接口。
 * 
 * 
 */
public interface IUI extends View.OnClickListener {
     /**
     * 初始化UI
     * 
     * @param savedInstanceState
     * @param objs
     */
    public void initUI(Bundle savedInstanceState, Object... objs);

     
    
}
