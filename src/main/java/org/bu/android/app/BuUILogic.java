/*
 * Abstract UILogic subclass that only passes the model and view to its parent.
 */
package org.bu.android.app;

/**
 * 逻辑类
 */
public  abstract class BuUILogic<T, V> extends UILogic<T, V> {
	public BuUILogic(T model, V view) {
		super(model, view);
	}
}
