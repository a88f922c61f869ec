package org.bu.android.app;

/**
 * UI 接口
 * 
 */
public interface IBuUI extends IUI   {

}
