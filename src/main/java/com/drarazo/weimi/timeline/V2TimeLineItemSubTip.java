/*
 * Shows a tip line the same way as a text message, with emoji conversion and URL spans covered by
 * its own clickable spans, but it registers no long-click handler. A tap opens the full text in
 * the text browser.
 */
package com.drarazo.weimi.timeline;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.drarazo.weimi.misc.TextBrowser;
import com.calrelor.sptas.R;

/**
 * 文本
 * 
 */
@SuppressLint("ViewConstructor")
public class V2TimeLineItemSubTip extends V2TimeLineItemSub {

	private TextView content_tv;

	protected V2TimeLineItemSubTip(WeiMiActivity weiMiActivity, V2TimeLineItemRowInfo rowInfo) {
		super(weiMiActivity, rowInfo);
	}

	@Override
	protected void initUI() {
		inflater.inflate(R.layout.wm_timeline_item_sub_tip, this);
		content_tv = (TextView) findViewById(R.id.content_tv);
	}

	protected V2TimeLineItemSub bindData(TextView chatting_extends_tv) {
		content_tv.setText(EmojiConversionHolder.getInstace().getExpressionString(mActivity, timeLineInfo.getBody()));
		// Runs after setText because it reads the text back from the view.
		setLinkClickIntercept(content_tv);
		content_tv.setOnClickListener(this);
		return this;
	}

	@Override
	public void onClick(View v) {
		// The text is passed as a plain string, without spans.
		TextBrowser.toTextBrowser((WeiMiActivity) getContext(), content_tv.getText().toString());
	}

	private void setLinkClickIntercept(TextView tv) {
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tv.getText();
		// Text that is not spannable, or that has no URL span, keeps only the link movement
		// method.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			if (urls.length == 0) {
				return;
			}
			SpannableStringBuilder spannable = new SpannableStringBuilder(text);

			for (URLSpan uri : urls) {
				WeiMiURLSpan myURLSpan = new WeiMiURLSpan();
				// SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, while
				// text inserted at its end stays outside.
				spannable.setSpan(myURLSpan, sp.getSpanStart(uri), sp.getSpanEnd(uri), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			tv.setText(spannable);

		}

	}

	private class WeiMiURLSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
		}
	}

}
