/*
 * Supplies rows for a text wheel by repeating the given strings several times. Each row is keyed
 * by its overall position and remembers its offset in the original list, so a selected position
 * maps back to a list index via getIndexValue(...).getIndex(). Its row views are built the same
 * way as the day wheel's rows.
 */
package org.bu.android.widget.ztime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ZoomTextAdapter extends BaseAdapter {
	private Context context;
	private Map<Integer, ZoomTextInfo> rst = new HashMap<Integer, ZoomTextInfo>();
	private int mHeight = 40;

	public ZoomTextAdapter(Context _context, int step, List<String> datas) {
		context = _context;
		mHeight = ZoomWheelUtils.dipToPx(context, mHeight);
		initAdapter(step, datas);
	}

	private void initAdapter(int step, List<String> datas) {
		int index = 0, key = 0;
		// Step 1 becomes 2 and 0 becomes 1; larger values are kept. With 24 hours and step 2 there
		// are 48 rows, and row 30 has index 6.
		step = step > 1 ? step : step + 1;
		for (int i = 0; i < step; i++) {
			// The list offset restarts for each copy, while the key keeps counting across copies.
			index = 0;
			for (String data : datas) {
				rst.put(key, new ZoomTextInfo(index, data));
				index++;
				key++;
			}
		}
	}
	
	@Override
	public int getCount() {
		return rst.size();
	}

	@Override
	public View getItem(int position) {
		return getView(position, null, null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ZoomTextInfo getIndexValue(int index) {
		if (rst.containsKey(index)) {
			return rst.get(index);
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZoomWheelTextView textView = null;
        if (convertView == null) {
        	convertView = new ZoomWheelTextView(context);
            convertView.setLayoutParams(new ZoomWheelGallery.LayoutParams(LayoutParams.FILL_PARENT, mHeight));
            textView = (ZoomWheelTextView) convertView;
            textView.setTextSize(10);
            textView.setGravity(Gravity.CENTER);
        }
        // An unknown position makes get return null, so getDis throws.
        String showValue = rst.get(position).getDis();
        if(textView == null){
        	textView = (ZoomWheelTextView) convertView;
        }
        textView.setText(showValue);
        return convertView;
    }
}
