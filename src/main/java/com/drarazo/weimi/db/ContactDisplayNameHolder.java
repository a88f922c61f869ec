/*
 * Fills TextViews with a person's display name in the background. displayName shows the default
 * name at once, records which uid each view now wants, and queues a worker on a fixed-size pool.
 * The worker looks in FriendsInfoHolder first and falls back to ContactInfoHolder, then posts the
 * result to the UI thread through the view's Activity. The uid map is checked before the lookup,
 * after it, and again on the UI thread, so a view reassigned to another uid is not overwritten
 * with a stale name.
 */
package com.drarazo.weimi.db;

import android.app.Activity;
import android.widget.TextView;

import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.FriendsInfo;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bu.android.misc.StringUtils;

public class ContactDisplayNameHolder {
	
	/**
	 * Weak keys let views be garbage collected, and each view keeps only its latest uid, so the
	 * last request for a view wins.
	 */
	private Map<TextView, String> textViews = Collections.synchronizedMap(new WeakHashMap<TextView, String>());
	private ExecutorService executorService;
	private String cuid = "";

	public ContactDisplayNameHolder(int threadSize, String cuid) {
		// Core and maximum size are equal and the queue is unbounded, so extra requests wait in
		// line; idle threads, core ones included, end after 60 seconds.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threadSize, threadSize,
				60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		executorService = pool;
		this.cuid = cuid;
	}

	public ContactDisplayNameHolder(String cuid) {
		this(1, cuid);
	}

	public void displayName(String defaultName, String uid, TextView textView) {
		textView.setText(defaultName);
		if (!StringUtils.isEmpty(uid)) {
			textView.setTag(uid);
			textViews.put(textView, uid);
			addQueueGetDisplayName(defaultName, uid, textView);
		}
	}

	private void addQueueGetDisplayName(String defaultName, String uid,
			TextView textView) {
		DisnameMapInfo disInfo = new DisnameMapInfo(defaultName, uid, textView);
		executorService.submit(new DisplayNameLoadWorker(disInfo));
	}

	/**
	 * Returns true when the view now maps to a different uid or to none. If a view asked for uid
	 * "a" and then "b", the worker for "a" sees "b" and stops.
	 */
	private boolean textViewReused(DisnameMapInfo imageMapInfo) {
		String tag = textViews.get(imageMapInfo.textView);
		if (tag == null || !tag.equals(imageMapInfo.uid))
			return true;
		return false;
	}

	private class DisnameMapInfo {

		public String defaultName = "";
		public String uid;
		public TextView textView;

		public DisnameMapInfo(String defaultName, String uid, TextView textView) {
			this.defaultName = defaultName;
			this.uid = uid;
			this.textView = textView;
		}
	}

	private class DisplayNameLoadWorker implements Runnable {

		DisnameMapInfo imageMapInfo;

		DisplayNameLoadWorker(DisnameMapInfo imageMapInfo) {
			this.imageMapInfo = imageMapInfo;
		}

		@Override
		public void run() {
			if (textViewReused(imageMapInfo))
				return;
			String name = "";
			FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(
					imageMapInfo.uid, cuid);
			if (friendsInfo != null) {
				name = friendsInfo.getDisplayName();
			}
			if (StringUtils.isEmpty(name)) {
				ContactInfo contactInfo = ContactInfoHolder
						.queryByFrid(imageMapInfo.uid, cuid);
				if (contactInfo != null) {
					name = contactInfo.getDisplayName();
				}
			}
			if (StringUtils.isEmpty(name) || textViewReused(imageMapInfo)) {
				return;
			}
			// The view's context must be an Activity; any other context makes this cast throw
			// ClassCastException.
			Activity a = (Activity) imageMapInfo.textView
					.getContext();
			a.runOnUiThread(new DisNameRunable(name, imageMapInfo));

		}
	}

	private class DisNameRunable implements Runnable {
		private DisnameMapInfo imageMapInfo;
		private String name;
		public DisNameRunable(String name, DisnameMapInfo imageMapInfo) {
			this.name = name;
			this.imageMapInfo = imageMapInfo;
		}

		@Override
		public void run() {
			if (textViewReused(imageMapInfo))
				return;
			// A name equal to the default is skipped, with no save and no redraw. Otherwise the
			// sort key is saved and then the text is set, both on the UI thread.
			if ( !StringUtils.isEmpty(name) && ! name.equals(imageMapInfo.defaultName)){
				ContactInfoHolder.saveOrUpdate4SortKey(name, imageMapInfo.uid, cuid);
				setToTextView(name, imageMapInfo.textView);
			}
		}

	}

	private void setToTextView(String name, TextView textView) {
		if (textView != null) {
			textView.setText(name);
		}
	}
}
