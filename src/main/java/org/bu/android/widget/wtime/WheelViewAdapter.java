package org.bu.android.widget.wtime;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for wheel
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML layout
	 * file.
	 * 
	 * @param index
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param cachedView
	 *            The old view to reuse, if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the correct
	 *            data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Get a View that displays an empty wheel view
	 * 
	 * @param cachedView
	 *            The old view to reuse, if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the correct
	 *            data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View that can be used an empty item.
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by
	 * this adapter.
	 * 
	 * @param observer
	 *            the object that gets notifications
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
