/*
 * Turns the links already marked in a TextView into clickable spans that dial a number, start an
 * email, or open an in-app browser, then report the link to a listener.
 * BuUrlSpanLogic.interceptUrls swaps each URLSpan for a WeiMiURLSpan built from all of the text's
 * links, which are parsed into BuURLInfo entries. A tap acts at once when the text holds one link.
 * With more links, it opens a dialog whose list, filled by BuUrlSpanAdapter, lets the user pick
 * one.
 */
package org.bu.android.misc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.web.WeiMiWebHolder;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.bu.android.app.UILogic;

public interface BuUrlSpanMaster {

	/**
	 * One link entry: the url with any "tel:" or "mailto:" scheme removed, plus a label for its
	 * kind.
	 */
	public static class BuURLInfo {

		public BuURLInfo(String prefixes, String url) {
			this.prefixes = prefixes;
			this.url = url;
		}

		/**
		 * Label shown before the url in list rows: call, email or web page, or empty when no check
		 * matched.
		 */
		String prefixes = "";

		String url = "";
	}

	/**
	 * Shows each entry as one single-line text row with the row's image hidden.
	 */
	public static class BuUrlSpanAdapter extends ArrayAdapter<BuURLInfo> {

		private int resourceId;

		private Context context;

		private LayoutInflater mLayoutInflater;

		public BuUrlSpanAdapter(Context context, int resource, List<BuURLInfo> options) {
			super(context, resource, options);
			resourceId = resource;
			this.context = context;
			mLayoutInflater = LayoutInflater.from(this.context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (null == convertView) {
				// Rows are reused through convertView, so inflation only happens for new rows.
				convertView = mLayoutInflater.inflate(resourceId, null);
			}
			final BuURLInfo option = getItem(position);
			TextView optionItem = (TextView) convertView.findViewById(R.id.selected_text_tv);
			// Joins label and url with a full-width colon, e.g. "网页：example.com".
			optionItem.setText(option.prefixes + "：" + option.url);
			ImageView optionItemImage = (ImageView) convertView.findViewById(R.id.selected_display_image);
			optionItemImage.setVisibility(View.GONE);
			optionItem.setSingleLine(true);

			return convertView;
		}

	}

	/**
	 * Receives the link after it has been acted on, without its tel or mailto scheme.
	 */
	public static interface BuUrlSpanListener {
		void callback(String url);
	}

	public static class BuUrlSpanLogic extends UILogic<Activity, BuUrlSpanListener> {

		public BuUrlSpanLogic(Activity t, BuUrlSpanListener v) {
			super(t, v);
		}

		/**
		 * Only Spannable text is rewritten; other text just gets the movement method.
		 */
		public void interceptUrls(TextView tv) {
			// Without LinkMovementMethod, ClickableSpans in the TextView do not receive taps.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = tv.getText();
			if (text instanceof Spannable) {
				int end = text.length();

				Spannable sp = (Spannable) tv.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

				// No links means nothing to replace, so the original text is kept.
				if (urls.length == 0) {
					return;
				}

				SpannableStringBuilder spannable = new SpannableStringBuilder(text);
				for (URLSpan uri : urls) {
					// Every new span gets the whole link array, so tapping any of two or more
					// links offers all of them in the chooser.
					WeiMiURLSpan myURLSpan = new WeiMiURLSpan(mActivity, urls, mViewHolder);

					// The builder copies the text's spans, so the same URLSpan object can be
					// removed from it. Start and end are then read from the original sp, which
					// still holds the span.
					spannable.removeSpan(uri);
					spannable.setSpan(myURLSpan, sp.getSpanStart(uri), sp.getSpanEnd(uri), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				tv.setText(spannable);

			}
		}
	}

	class WeiMiURLSpan extends ClickableSpan {

		/**
		 * Entries in the order the spans were returned; the dialog adapter and its click handler
		 * index into this same list.
		 */
		LinkedList<BuURLInfo> mUrls = new LinkedList<BuURLInfo>();

		Context mContext;
		
		private BuUrlSpanListener buUrlSpanListener;

		WeiMiURLSpan(Context context, URLSpan[] urls , BuUrlSpanListener _listener) {
			mContext = new WeakReference<Context>(context).get();
			buUrlSpanListener = _listener;
			mUrls.clear();
			for (URLSpan uri : urls) {
				String url = uri.getURL();
				// replace removes every occurrence, not only the leading one; "tel:10086" becomes
				// "10086".
				if (url.startsWith("tel:")) {
					url = url.replace("tel:", "");
				} else if (url.startsWith("mailto:")) {
					url = url.replace("mailto:", "");
				}

				String prefixes = "";

				// Checks run in order number, email, url; an entry matching none is still added
				// with an empty label.
				if (RegExpValidator.IsNumber(url)) {
					prefixes = "呼叫";
				} else if (RegExpValidator.isEmail(url)) {
					prefixes = "邮件";
				} else if (RegExpValidator.IsUrl(url)) {
					prefixes = "网页";
				}

				mUrls.add(new BuURLInfo(prefixes, url));
			}

		}

		/**
		 * Acts by the same check order as the label, then calls the listener even when no check
		 * matched; the listener must be non-null.
		 */
		final void webBrowser(String url) {
			if (RegExpValidator.IsNumber(url)) {
				StartHelper.startActivity(mContext, StartHelper.startDailerCall(url));
			} else if (RegExpValidator.isEmail(url)) {
				StartHelper.startActivity(mContext, StartHelper.startSendEmail(url));
			} else if (RegExpValidator.IsUrl(url)) {
				WeiMiWebHolder.getInstance().toBrowser(mContext, "", url);
			}

			buUrlSpanListener.callback(url);
		}

		@Override
		public void onClick(View widget) {
			// A span built from an empty array does nothing on click.
			if (mUrls.size() < 1) {
				return;
			}
			if (mUrls.size() == 1) {
				webBrowser(mUrls.get(0).url);
			} else {
				WeiMiAlertDailog.builder(mContext, "请选择网址", "", R.layout.common_list, new WeiMiAlertDailog.AlertLayoutInflaterListener() {
					@Override
					public void onInflater(final Dialog dialog, View view) {

						ViewGroup extend = (ViewGroup) dialog.findViewById(R.id.dialog_extends);
						ViewGroup.LayoutParams params = extend.getLayoutParams();
						// Wrap-content heights let the dialog size itself to the list.
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						extend.setLayoutParams(params);

						params = view.getLayoutParams();
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						view.setLayoutParams(params);

						// The confirm row and message are hidden, so the only choice is tapping a
						// row.
						dialog.findViewById(R.id.ok_rl).setVisibility(View.GONE);
						dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);

						final ListView _listView = (ListView) view.findViewById(R.id.common_listView);
						BuUrlSpanAdapter adapter = new BuUrlSpanAdapter(mContext, R.layout.bu_list_selected_item, mUrls);
						_listView.setAdapter(adapter);
						_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The dialog is closed before the chosen link is acted on.
								dialog.cancel();
								webBrowser(mUrls.get(position).url);
							}
						});
					}

					@Override
					public void onConfirm(Dialog dialog, View view) {
						dialog.cancel();
					}

					@Override
					public void onCancel(Dialog dialog, View view) {
						dialog.cancel();
					}
				}).show();
			}
		}
	}

}
