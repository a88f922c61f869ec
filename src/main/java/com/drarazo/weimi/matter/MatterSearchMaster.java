/*
 * Drives the matter search screen: MatterListViewHolder wires up the search box, the grid of saved
 * search keys and the result list, and MatterListLogic fetches results and shows them. A search
 * saves its key, then queries the server through searchPactLogic when the network is available, or
 * the local content provider when it is not. Both paths end in refreshMatterList, which takes the
 * highlight token from the search box, replaces or appends rows and hides the key grid. Clearing
 * the box empties the list and shows the saved keys again. Option messages such as follow, quit or
 * delete are passed to matterOptionLogic.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.MatterInfoProvider;
import com.drarazo.weimi.db.SearchInfo;
import com.drarazo.weimi.db.SearchInfoHolder;
import com.drarazo.weimi.matter.v2.ExcludeMatterHolder;
import com.drarazo.weimi.search.MatterSearchHolder;
import com.drarazo.weimi.search.MatterSearchPactMaster;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;
import org.bu.android.misc.Timer;
import org.bu.android.widget.BuSearchTipsGridView;
import org.json.JSONArray;

public interface MatterSearchMaster extends WMListMaster
{

	/**
	 * Navigation helper whose target activity is MatterSearch.
	 */
	final static class MatterSearchGo extends WMActyMaster.WMActyGo
	{

		public MatterSearchGo(WeiMiActivity t)
		{
			super(t, MatterSearch.class);
		}

	}

	final static class MatterListViewHolder extends WMListViewHolder<MatterInfo>
	{
		WeiMiSearchView searchview; 
		private BuSearchTipsGridView mGridView;
 
		LinearLayout search_keys;
		 
		MatterListLogic matterListLogic;

		WeiMiSearchView.WeiMiSearchListener mSearchListener ;
		 
		public MatterListViewHolder(WeiMiActivity t)
		{
			super(t);
		}
		   
		/**
		 * These field initializers run right after the superclass constructor returns, so they
		 * need mT to be usable by then.
		 */
		final int white = mT.getResources().getColor(R.color.white);
		final int white_50 =mT.getResources().getColor(R.color.white_50);

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params)
		{ 
			this.matterListLogic =	(MatterListLogic)logic ;

			// Typing toggles the search button, and clearing the box resets the screen to the list
			// of saved keys. A button click, or a tap on a saved key, starts a search.
			mSearchListener =  new WeiMiSearchView.WeiMiSearchListener()
			{

				
				@Override
				public void afterTextChanged(Editable s) {
					if( s!=null && s.length()>0 ){

						searchview.setSearchBtnColor(white );
						searchview.setSearchBtnEnabled(true);
						
					}else {
						searchview.setSearchBtnColor(white_50 );
						searchview.setSearchBtnEnabled(false);

						// The list is emptied before the key grid is shown, because
						// refreshMatterList hides search_keys; reversing the order would leave the
						// grid hidden.
						matterListLogic.refreshMatterList( true , new ArrayList<MatterInfo>() );

						search_keys.setVisibility(View.VISIBLE);
						keyAdatper.refresh(SearchInfoHolder.getInstance().queryAll(SearchInfo.Type.MATTER, mT.cuid));
					}
				}


				@Override
				public void onSearchBtnClick( final View v, final String text)
				{
					// Empty text does nothing, so the loading indicator is never shown without a
					// query to dismiss it.
					if (!StringUtils.isEmpty(text)) {

						mT.showLoading();
	 
						// The key is saved before the query runs, so it appears in the saved-key
						// grid the next time the box is cleared.
						SearchInfoHolder.getInstance().saveOrUpdate(new SearchInfo(text, SearchInfo.Type.MATTER), mT.cuid);

						if( SystemStatusHelper.isNetworkAvailable() ){
							// An empty stm is passed here, whereas loadMore passes a timestamp
							// taken from the last item.
							matterListLogic.search(text, "");
						}else{
							// Without a network, only local matters whose content contains the
							// text are listed, and paging stops because loadMore does nothing
							// while offline.
							matterListLogic.queryAllLocalMatter(text);
						}
					}
				}
			};

			search_keys = (LinearLayout) mT.findViewById(R.id.search_keys); 
			mGridView  = (BuSearchTipsGridView) mT.findViewById(R.id.common_gridView);
			mGridView.setAdapter(keyAdatper);

			searchview = (WeiMiSearchView) mT.findViewById(R.id.searchview);
			searchview.setHintText("搜索事情");
			searchview.setColor(white_50, white , white_50);
			searchview.setLeftDrawable(R.drawable.translate1x1);
			searchview.initData(new WeiMiSearchView.InitDataListener(){

				@Override
				public void init(Button searchBtn, EditText editText) {
					super.init(searchBtn, editText);

					searchBtn.setVisibility(View.VISIBLE);
				}

			});
			searchview.setSearchListener(mSearchListener);

			// A pull-to-refresh only ends the refresh animation, and reaching the end of the list
			// asks the logic for the next page.
			super.initUI(logic, new MatterSearchAdapter(mT), new WMListListener(true, true)
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					 matterListLogic.toDetail( MatterListViewHolder.this.getItem(position -1) );
				}

				@Override
				public void onRefresh()
				{
					MatterListViewHolder.this.onRefreshComplete();
				}

				@Override
				public void onLoadMore()
				{
					matterListLogic.loadMore();
				}
			});
		}

		/**
		 * Created during construction, before initUI, so the adapter already exists when initUI
		 * attaches it to the grid and when afterTextChanged refreshes it. Tapping a key fills the
		 * search box and then runs the same path as the search button.
		 */
		SearchKeyAdatper keyAdatper = new  SearchKeyAdatper( SearchInfoHolder.getInstance().queryAll(SearchInfo.Type.MATTER, mT.cuid) , new SearchKeyAdatperListener(){

			@Override
			public void onClick(View v,  SearchInfo info) { 
				 searchview.setText(info.getKey());
				 mSearchListener.onSearchBtnClick(v, info.getKey());
			}

			@Override
			public Context getContext()
			{
				return mT;
			}
			
		});
	}


	final static class MatterListLogic extends WMActyMaster.WMActyLogic<MatterListViewHolder> implements MatterSearchPactMaster , MatterOptionMaster  
	{
		private MatterQueryHandler   matterQueryHandler = new MatterQueryHandler(mActivity.getContentResolver());

		/**
		 * Server results arrive on the main looper. On success they are filtered for the current
		 * user and shown; on error the refresh and loading indicators stop and the list is left
		 * unchanged.
		 */
		private MatterSearchPactLogic searchPactLogic = new MatterSearchPactLogic(mActivity.getMainLooper(), new MatterSearchPactListener()
		{

			
			@Override
			public void onSuccess(boolean isFirstPage, JSONArray MATS, JSONArray INVTSTA)
			{
				 refreshMatterList(isFirstPage, MatterSearchHolder.filter(MATS, INVTSTA, mActivity.cuid)  );
			}

			@Override
			public void onError(int errorCode)
			{
				 mViewHolder.onRefreshComplete();
				 mActivity.dismissLoading();
			}
		});

		
		private final MatterOptionLogic matterOptionLogic	 ;

		 
		public MatterListLogic(WeiMiActivity t)
		{
			super(t, new MatterListViewHolder(t));
			matterOptionLogic = new MatterOptionLogic( t );
			matterOptionLogic.setUpdateInteraceListener(new UpdateInteraceListener() {
				
				@Override
				public void update4Option() {
					update4MatterOption();
				}
			});
		}

		final void toDetail(final MatterInfo matterInfo)
		{ 
			matterOptionLogic.watchMatterDetail(matterInfo);
		} 

		/**
		 * Reads MATID and UID from the message bundle and dispatches on msg.what to the matching
		 * option action; every branch returns false.
		 */
		@Override
		public boolean mHandleMessage(Message msg) 
		{

			Bundle data = msg.getData();
			String matid= data.getString("MATID");
			String muid = data.getString("UID" ) ;

			switch (msg.what)
			{
				case 61200:
					 matterOptionLogic.attentionMatterAlert(matid, new MatterOptionListener() {
						
					});
					break;

				case 61201: 
					matterOptionLogic.cancelAttentionMatterAlert(matid, new MatterOptionListener()
					{});
					  
					break;

				case 61202 : 
					 matterOptionLogic.quitMatterAlert(matid, new MatterOptionListener() {
						 
					});
					 
					break;

				case 61203: 
					 matterOptionLogic.recordAgainMatter(matid, muid);
					 
					break;

				case 61204:
					matterOptionLogic.deleteMatterAlert(matid, new MatterOptionListener() {
						
						 
					});
					break; 
				default:
					break;
			}

			return false;
		}  
		
		/**
		 * Shared end point of the server, local and cleared-box paths. It hides the loading
		 * indicator and the key grid in every case.
		 */
		final void refreshMatterList( boolean isFirstPage , List<MatterInfo> matterInfos ) 
		{ 	  
			// The token is read from the box at display time, so the highlight follows the current
			// box text rather than the text that started the query.
			mViewHolder.setToken( mViewHolder.searchview.getText().toString());
			 if(isFirstPage){
				 mViewHolder.refresh(matterInfos);
			 }else{
				 mViewHolder.append(matterInfos);
			 } 
			 mViewHolder.onRefreshComplete();
			 mActivity.dismissLoading();
			 mViewHolder.search_keys.setVisibility(View.GONE);
		}
		
		   
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params)
		{
			mViewHolder.initUI(this, savedInstanceState, params);
		}
		
		/**
		 * Requests pages of 10 for the current session and user.
		 */
		final void search(final String text , final String stm ){   
			searchPactLogic.search(WeiMiApplication.getSessionId(), mActivity.cuid, stm, text, 10);
		}

		/**
		 * Paging continues from the last loaded item. With no items, or while offline, it only
		 * ends the refresh and loading indicators.
		 */
		final void loadMore()
		{
			if (mViewHolder.getLastItem() != null)
			{
				MatterInfo info = mViewHolder.getLastItem();

				if (SystemStatusHelper.isNetworkAvailable())
				{
					search( mViewHolder.searchview.getText().toString()   , Timer.getTimeStamp(info.getStartTime()) );
				} else{
					mActivity.dismissLoading();
					mViewHolder.onRefreshComplete(); 
				}
			} else
			{
				mViewHolder.onRefreshComplete();
				mActivity.dismissLoading();
			}
		}  
		
		/**
		 * Selects this user's rows where if_del is 1 and i_state is 1 or 2, newest happen time
		 * first. The key travels as the query cookie so onQueryComplete can filter by content.
		 */
		final void queryAllLocalMatter(  final String key ){

			final Uri uri = MatterInfoProvider.CONTENT_URI;
			final String[] projection = MatterInfoHolder.Table.COLUMNS;
			final String selection = "i_cuid =?  AND if_del =?  AND (i_state =? OR i_state =? )";
			final String[] selectionArgs = { String.valueOf(mActivity.cuid), Integer.toString(1), Integer.toString(1), Integer.toString(2) };
			final String sortOrder = "i_happen_time DESC ";

			matterQueryHandler.startQuery(0, key, uri, projection, selection, selectionArgs, sortOrder);
		}

		@Override
		protected void onResume()
		{
			 if( mViewHolder.getCount() < 20 ){

			 }
		}

		final void update4MatterOption(){ 
			mViewHolder.getCount() ;
		}

		@SuppressLint("HandlerLeak")
		class MatterQueryHandler extends AsyncQueryHandler
		{

			MatterQueryHandler(ContentResolver cr)
			{
				super(cr);
			}

			/**
			 * Keeps each row that is not excluded, not quit by this user and whose content
			 * contains the key as a case-sensitive substring. That is the same match markToken
			 * highlights, so each local result shows at least one highlight. The result is shown
			 * as a first page, even when it is empty.
			 */
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor)
			{
				List<MatterInfo> rsts = new ArrayList<MatterInfo>();
 
				final ExcludeMatterHolder excludeMatterHolder = new ExcludeMatterHolder(mActivity.cuid);

				if ((cursor != null) && cursor.moveToFirst())
				{
					do {  
						final MatterInfo matterInfo = MatterInfoHolder.cuserEventInfo(cursor);
	 
						if( excludeMatterHolder.exclude(matterInfo, true) )continue;

						if( matterInfo.isQuited(mActivity.cuid) )continue;
	  
						if( matterInfo.getContent().indexOf(cookie.toString()) == -1 )continue;

						rsts.add( matterInfo );

					} while (cursor.moveToNext());
				}

				 // The cursor is closed here because this handler owns it once the query
				 // completes.
				 if (cursor != null) cursor.close();
				 
				 refreshMatterList(true, rsts);
			}
		}

		 
	}
	
 
	

	
	/*******************************************************************搜索KEY******************************************************************************/	
   

	
	public class SearchKeyAdatper extends WMAdapter<SearchInfo>
	{
		/**
		 * Holder of the row that was bound most recently.
		 */
		private  ViewHolder mViewHolder;
		private Context mContext ;
		   
		private SearchKeyAdatperListener mListener;
		

		public SearchKeyAdatper(final List<SearchInfo> searchInfos , final SearchKeyAdatperListener mListener ) {
			super( searchInfos );
			mContext = mListener.getContext();
			this.mListener =  mListener;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if( convertView == null ){
				// Inflated without a parent, so layout params from the row's root element are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bu_search_tip_item , null);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			final SearchInfo info = datas.get(position);
			mViewHolder.init(position, info);
			return convertView;
		}


		/**
		 * Keeps the SearchInfo that is bound to the row, so a click reports the key the row
		 * currently shows, even after the row is recycled.
		 */
		class ViewHolder extends WMItemViewHolder implements View.OnClickListener{
			private TextView tv ;
			private SearchInfo searchInfo;
			protected ViewHolder(View convertView) {
				super(convertView);
				tv = (TextView) convertView.findViewById(R.id.text);  
			}
			@Override
			public void onClick(View v) {
				mListener.onClick(v, searchInfo);
			}
			
			@Override
			public void init(final int position, final SearchInfo d) {
				super.init(position, d);   
				
				searchInfo  = d ;
				
				tv.setText( d.getKey() ); 
				convertView.setOnClickListener( this );
			}
			
		}
		
 
	}

	
	/**
	 * Supplies the context used to inflate key rows and receives taps on those rows.
	 */
	interface SearchKeyAdatperListener{ 
   		public void onClick(final View v , final SearchInfo info );
		public Context getContext(); 
	} 
}
