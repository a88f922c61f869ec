/*
 * Builds the chat footer's grid menu of actions. Each BuAppInfo pairs an ID constant with an icon.
 * WeimiAppMenuAdapter draws these into a GridView, and a tap sends the ID's number as a Handler
 * message. WeimiAppMenuLogic's Handler receives that number and passes it to itemClick, which maps
 * it back to an ID, calls the matching ItemMenuListener method with the owning WeimiAppMenu, and
 * closes the menu. initUI must run before setAdapter because it looks up the GridView, and
 * setItemMenuListener must be called before any tap reaches itemClick.
 */
package com.calrelor.sptas.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface WeimiAppMenuMaster {
    class WeimiAppMenuViewHolder{
        ChatFooter chatFooter;
        GridView weimi_apps;
    }

    interface IAdapter{
        /**
         * Cached as each grid cell's tag so a recycled cell can skip the findViewById lookups.
         */
        class ImageViewHolder {
            ImageView icon;
            TextView desc;
        }
    }

    /**
     * Each constant carries the int sent as the message's what value and the short label shown
     * under its icon; the nine ids are distinct, so itemClick can tell them apart.
     */
    enum ID{
        INVIT_USE_APP(1, "邀请"), ADD_CONTACT(2, "添加"), GRAFFITI(3, "涂鸦"), GET_IMG(4, "相册"),TAKE_PHOTO(5, "拍照"),SEND_MATTER(6, "说事"), TEL_CALL(7, "呼叫"), DOCS(8, "文件"), SEND_LOCATION(9, "位置");
        public int id;
        public String desc = "";

        public int getId() {
            return id;
        }

        private ID(int id, String desc) {
            this.id = id;
            this.desc = desc;
        }
    }

    /**
     * Pairs a menu ID with the drawable resource used as its icon; the label text comes from the
     * ID, not from this object.
     */
    class BuAppInfo {
        ID id;
        String name;
        int rstId;

        public BuAppInfo(ID id, int rstId) {
            super();
            this.id = id;
            this.rstId = rstId;
        }

        public ID getId() {
            return id;
        }
    }

    class WeimiAppMenuAdapter extends BaseAdapter implements IAdapter{

        private Context mActivity;

        private List<BuAppInfo> appInfos = new ArrayList<>();

        private LayoutInflater layoutInflater;
        /**
         * The list is copied, so later changes to the caller's list do not change what the grid
         * shows; handler receives the click messages.
         */
        public WeimiAppMenuAdapter(Context activity, List<BuAppInfo> appInfos,Handler handler){
            this.mActivity = new WeakReference<>(activity).get();
            layoutInflater = LayoutInflater.from(this.mActivity);
            this.appInfos = new ArrayList<>(appInfos);
            this.handler=handler;
        }

        /**
         * Unlike the constructor, keeps the given list itself instead of a copy, then makes the
         * GridView redraw its cells.
         */
        public void refresh(List<BuAppInfo> appInfos){
            this.appInfos = appInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return appInfos.size();
        }

        @Override
        public BuAppInfo getItem(int position) {
            return appInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id because BuAppInfo has no numeric id of its own.
            return position;
        }

        private ImageViewHolder imgViewHolder = null;
        Handler handler;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BuAppInfo buAppInfo= appInfos.get(position);
            // Views are inflated and looked up only for a new cell; a recycled convertView already
            // holds its holder in the tag.
            if(convertView == null){
                imgViewHolder = new ImageViewHolder();
                convertView = layoutInflater.inflate(R.layout.bu_time_line_app_btn, parent, false);
                imgViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                imgViewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(imgViewHolder);
            }else {
                imgViewHolder = (ImageViewHolder) convertView.getTag();
            }
            // Icon and label are set again on every call because a recycled cell may have shown a
            // different item before.
            imgViewHolder.icon.setImageResource(buAppInfo.rstId);
            imgViewHolder.desc.setText(buAppInfo.getId().desc);
            // A new listener is set on each bind, so a click sends this item's ID rather than the
            // one the recycled cell showed before; for example, tapping the TAKE_PHOTO cell sends
            // what = 5.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(buAppInfo.getId().id);
                }
            });
            return convertView;
        }
    }

    interface ItemMenuListener{
        void menu_item_graffiti(WeimiAppMenu weimiAppMenu);

        /********************************************发送图片**********************************************/
        void menu_item_pic(WeimiAppMenu weimiAppMenu);

        /********************************************拍照上传**********************************************/
        void menu_item_photo(WeimiAppMenu weimiAppMenu);

        /****************************************说事*********************************************/
        void menu_item_event(WeimiAppMenu weimiAppMenu);

        /*************************************************呼叫************************************************/
        void menu_item_call(WeimiAppMenu weimiAppMenu);

        /**************************************************位置*************************************************/
        void menu_item_location(WeimiAppMenu weimiAppMenu);

        /*****************************************************文件********************************************/
        void menu_item_docs(WeimiAppMenu weimiAppMenu);
        void menu_item_invation(WeimiAppMenu weimiAppMenu);
        void menu_item_add_contact(WeimiAppMenu weimiAppMenu);
    }
    class WeimiAppMenuLogic extends UILogic<WeimiAppMenu, WeimiAppMenuViewHolder> implements IUI{

        private ItemMenuListener itemMenuListener;
        public WeimiAppMenuLogic(WeimiAppMenu mActivity) {
            super(mActivity, new WeimiAppMenuViewHolder());
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Compares the number with each constant's id in turn. A number that matches no constant
         * calls no listener. Every path ends in dissmis, so the menu closes after any tap.
         */
        final void itemClick(int id){
            if(id == ID.INVIT_USE_APP.getId()){
                itemMenuListener.menu_item_invation(mActivity);
            }else if(id == ID.ADD_CONTACT.getId()){
                itemMenuListener.menu_item_add_contact(mActivity);
            }else if(id == ID.GRAFFITI.getId()){
                itemMenuListener.menu_item_graffiti(mActivity);
                mActivity.dissmis();
            }else if(id == ID.GET_IMG.getId()){
                itemMenuListener.menu_item_pic(mActivity);
                mActivity.dissmis();
            }else if(id == ID.TAKE_PHOTO.getId()){
                itemMenuListener.menu_item_photo(mActivity);
                mActivity.dissmis();
            }
            else if(id == ID.SEND_MATTER.getId()){
                itemMenuListener.menu_item_event(mActivity);
                mActivity.dissmis();
            }else if(id == ID.TEL_CALL.getId()){
                itemMenuListener.menu_item_call(mActivity);
                mActivity.dissmis();
            }else if(id == ID.SEND_LOCATION.getId()){
                itemMenuListener.menu_item_location(mActivity);
            }else if(id == ID.DOCS.getId()){
                itemMenuListener.menu_item_docs(mActivity);
            }
            mActivity.dissmis();
        }

        /**
         * Handler.Callback routes every message's what value into itemClick, so the adapter's
         * clicks reach the listener through this handler.
         */
        private Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                itemClick(msg.what);
                return false;
            }
        });

        @Override
        public void initUI(Bundle savedInstanceState, Object... params) {
            // setAdapter uses weimi_apps, so this lookup has to happen first.
            mViewHolder.weimi_apps = (GridView)mActivity.findViewById(R.id.weimi_apps);
        }

        static final int GRID_VIEW_CLOMS = 4;
        public void setItemMenuListener(ItemMenuListener itemMenuListener) {
            this.itemMenuListener = itemMenuListener;
        }

        /**
         * Uses 4 columns by default, but with fewer buttons the grid narrows to the button count
         * so they fill one row; for example, 3 buttons give 3 columns, and 6 buttons keep 4
         * columns over two rows.
         */
        public void setAdapter(BuAppInfo...btns) {

            mViewHolder.weimi_apps.setNumColumns(GRID_VIEW_CLOMS);
            if(btns != null && btns.length < GRID_VIEW_CLOMS){
                mViewHolder.weimi_apps.setNumColumns(btns.length);
            }
            // Each call builds a new adapter wired to this logic's handler, which is how clicks in
            // the grid reach itemClick.
            mViewHolder.weimi_apps.setAdapter(new WeimiAppMenuAdapter(mActivity.getContext(),Arrays.asList(btns),handler));
        }
    }
}
