/*
 * Abstract UICreator subclass that adds nothing beyond passing its arguments through.
 */
package org.bu.android.app;

abstract public class UIGo<T> extends UICreator<T> {

	public UIGo(T ui, Class<?> actyClass) {
		super(ui, actyClass);
	}
	
	
}
