package com.drarazo.weimi.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.util.List;

public class SelectedAdapter extends ArrayAdapter<String> {
    private int resourceId;
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Defaults to position 1, the second row.
     */
    private int selecedId=1;


    public SelectedAdapter(Context context, int resource, List<String> options) {
        super(context, resource,options);
        this.resourceId = resource;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(this.context);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Text and marker are bound every time, for new and recycled row views alike.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(resourceId, null);
        }
        String option=getItem(position);
        TextView optionItem = (TextView) convertView.findViewById(R.id.selected_text_tv);
        optionItem.setText(option);
        ImageView isSelected = (ImageView) convertView.findViewById(R.id.selected_display_image);
        // The marker is shown on the selected row and hidden on all others.
        if (position==getSelecedId()){
            isSelected.setVisibility(View.VISIBLE);
        } else {
            isSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    //记录选中的id
    public int getSelecedId() {
        return selecedId;
    }

    /**
     * Takes effect on rows bound after this call.
     */
    public void setSelecedId(int selecedId) {
        this.selecedId = selecedId;
    }
}
