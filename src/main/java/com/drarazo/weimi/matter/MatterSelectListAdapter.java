/*
 * Binds a list of MatterInfo items to rows of the selected-matter layout. Rows are grouped under a
 * catalog header taken from each item's tag, and each row shows a time, emoji-converted content, a
 * status icon and an optional check mark. getView inflates or reuses a row and hands binding to an
 * ItemViewHolder, which reads the shared data list and the adapter's checkedMatters set. Row
 * clicks, long presses and check-mark taps go to the MatterSelectListAdapterListener passed to the
 * constructor.
 */
package com.drarazo.weimi.matter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.drarazo.weimi.misc.FontManager;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.misc.Timer;

/**
 * 事情选择列表数据适配器类 <br />
 */
public class MatterSelectListAdapter extends WMAdapter<MatterInfo> {

     private WeiMiActivity mActivity;   
     /**
      * Holder of the row being bound; getView sets it just before calling initValue, which reads
      * the row's views through it.
      */
     private ItemViewHolder itemViewHolder = null;
     private MatterSelectListAdapterListener _listener;
     private SimpleDateFormat sdf = Timer.getSDFHHmm();
     /**
      * Items whose check mark was tapped; lookups depend on MatterInfo's equals and hashCode, and
      * check marks are drawn from this set rather than from the row view.
      */
     private Set<MatterInfo> checkedMatters = new HashSet<MatterInfo>();
     
    public MatterSelectListAdapter(WeiMiActivity Activity, MatterSelectListAdapterListener lis) {
        super(new ArrayList<MatterInfo>());
        this.mActivity = new WeakReference<WeiMiActivity>(Activity).get();
        _listener = lis;
    }

    /**
     * Callback set with empty defaults, so callers override only the events they need;
     * isShowChecked returning false hides every check mark.
     */
    public static class MatterSelectListAdapterListener{
        public void onItemClick(MatterInfo mat){}  
        public void onItemLongClick(MatterInfo mat){} 
        public boolean isShowChecked(){
            return false;
        } 
        public void OnItemChcked(MatterInfo mat){} 
    } 
    
    public List<MatterInfo> getMatterInfos() {
        return datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row stores its holder as the view tag, so later reuse of the same view skips
        // looking up its child views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_matter_selected_list_item, parent, false);
            itemViewHolder = new ItemViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        itemViewHolder.initValue(position);

        return convertView;
    }

    private class ItemViewHolder {

        private View convertView;
        private TextView tv_catalog;
        private TextView tv_happend_time;
        private TextView content_tv;
        private ImageView icon_iv; //退出或者非关注图标
        private ImageView check_iv;//选择按钮标志
        private Drawable uncheckedDrawable;
         
        
        public ItemViewHolder(View convertView) {
            super();
            this.convertView = convertView;

            tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            tv_happend_time = (TextView) convertView.findViewById(R.id.tv_happend_time);
            content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
            // Keeps the layout's own check image, so a recycled row that showed the checked image
            // can be put back to unchecked.
            uncheckedDrawable = check_iv.getDrawable();
         
        }

        /**
         * The header shows only where the tag changes from the row above: tags A, A, B give
         * headers on rows 0 and 2. The data must therefore be ordered by tag, and each tag must be
         * non-null for equals.
         */
        private void initCatalog(int position,MatterInfo matterInfo){
            String catalog = matterInfo.getTag();
            if (position == 0) {
                tv_catalog.setVisibility(View.VISIBLE);
                tv_catalog.setText(catalog);
            } else {
                String lastCatalog = datas.get(position-1).getTag();
                if (catalog.equals(lastCatalog)) {
                    tv_catalog.setVisibility(View.GONE);
                } else {
                    tv_catalog.setVisibility(View.VISIBLE);
                    tv_catalog.setText(catalog);
                }
            }
        }
        
        void initValue(final int position) {

            final MatterInfo matterInfo = datas.get(position);
            initCatalog(position,matterInfo); /*事情标记分类*/
            
            itemViewHolder.tv_happend_time.setText(sdf.format(matterInfo.getStartTime()));
            itemViewHolder.content_tv.setText(EmojiConversionHolder.getInstace().getExpressionString(mActivity,
                    matterInfo.getContent()));
             
            // Resets to the blank image first, so a recycled row does not keep the quit or
            // non-attention icon of the item it showed before.
            itemViewHolder.icon_iv.setImageResource(R.drawable.translate1x1);
            if (matterInfo.getRecycleType().isDropOut()) {/*已退出*/
                itemViewHolder.icon_iv.setImageResource(R.drawable.v2_matter_quited);
            }else if(matterInfo.getRecycleType().isNonAttention()){/*非关注*/
                itemViewHolder.icon_iv.setImageResource(R.drawable.v2_matter_non_attention);
            }
         
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout is the
            // same whether or not marks are shown.
            itemViewHolder.check_iv.setVisibility(_listener.isShowChecked()?View.VISIBLE:View.INVISIBLE);
            if (checkedMatters.contains(matterInfo)) {
                itemViewHolder.check_iv.setImageResource(R.drawable.ic_item_ok);
            } else {
                itemViewHolder.check_iv.setImageDrawable(uncheckedDrawable);
            }
            // A new listener is set on each bind, so the tap acts on the item now shown and not on
            // the one the recycled row held before.
            itemViewHolder.check_iv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Marks this matter; the mark stays with it when rows are recycled.
                    checkedMatters.add(matterInfo);
                    check_iv.setImageResource(R.drawable.ic_item_ok);
                    _listener.OnItemChcked(matterInfo);
                }
            });
            
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _listener.onItemClick(matterInfo);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    _listener.onItemLongClick(matterInfo);
                    // Returning true consumes the long press, so the click listener does not
                    // fire as well on release.
                    return true;
                }
            });
            FontManager.changeFonts((ViewGroup) convertView);
        }
    }
}
