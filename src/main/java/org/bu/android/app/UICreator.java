/*
 * Holds a UI object, a log tag taken from that object's runtime class name, and a target activity
 * class for subclasses to use.
 */
package org.bu.android.app;

import java.lang.ref.WeakReference;

public class UICreator<T> {

	protected  String TAG = "";

	protected   T  mActivity; 
	protected Class<?> actyClass = null;

	public UICreator(T ui, Class<?> actyClass) {
		super();
		WeakReference<T>  weakRefer=new WeakReference<T>(ui);
		mActivity=weakRefer.get();
		// A null ui throws a NullPointerException here, because getClass is called on it.
		TAG = mActivity.getClass().getSimpleName();
		this.actyClass = actyClass;
	}
}
