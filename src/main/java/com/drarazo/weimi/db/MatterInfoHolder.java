/*
 * Stores and reads matter records in a local SQLite table, keyed by matter id together with the
 * current user id (CUID). Single writes and reads go through the MatterInfoProvider content URI.
 * The bulk sync in updateLocalDB instead opens the database directly and upserts a whole server
 * batch in one transaction. Each upsert first tries an update on (ID, CUID) and inserts only when
 * no row changed, then passes the matter to the account and dynamic holders. Reads turn each
 * cursor row into a MatterInfo through cuserEventInfo, and the time-window queries build their
 * bounds with Calendar before filtering rows in SQL.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.matter.MatterBetweenInTipMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInfoMaster;
import com.drarazo.weimi.matter.MatterInviteState;
import com.drarazo.weimi.matter.account.AccountInfo;
import com.drarazo.weimi.matter.v2.ExcludeMatterHolder;
import com.drarazo.weimi.misc.GisHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and there are no fields; each call fetches the content resolver from the
 * application object, so nothing is kept between calls.
 */
public class MatterInfoHolder {

    /**
     * Builds the CREATE TABLE statement from the Table column names and runs it. IF NOT EXISTS
     * leaves an existing table untouched, so a column added here does not reach an already created
     * table through this call. The table has no unique constraint on ID and CUID, so keeping one
     * row per pair depends on the update-then-insert pattern used by the writers below.
     */
    public static void creater(final SQLiteDatabase db) {
	// 建表的SQL语句
	StringBuffer createSQL = new StringBuffer( " CREATE TABLE IF NOT EXISTS ");
	createSQL.append( Table.TABLE_NAME );
	// _ID is the autoincrement row key; the matter id lives in ID as text, and every lookup here
	// matches on ID, never on _ID.
	createSQL.append( " ( " + Table._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
	createSQL.append( Table.ID + " varchar(30) , ");
	createSQL.append( Table.TYPE + " INTEGER , ");
	createSQL.append( Table.IF_UPLOADED + " INTEGER , ");
	createSQL.append( Table.IF_REC + " INTEGER , ");
	createSQL.append( Table.IF_FAV + " INTEGER , ");
	createSQL.append( Table.IF_DEL + " INTEGER , ");
	createSQL.append( Table.STATE + " INTEGER , ");
	// END_TIME is declared INTEGER while START_TIME, ALARM_TIME and IF_ACT are varchar;
	// cuserEventInfo reads them back with getLong or getString and lets SQLite convert the stored
	// value.
	createSQL.append( Table.END_TIME + " INTEGER , ");
	createSQL.append( Table.START_TIME + " varchar(20) , ");
	createSQL.append( Table.ALERT_TIME_DEFINE + " varchar(20) , ");
	createSQL.append( Table.IF_ACT + " varchar(20) , ");
	createSQL.append( Table.ALARM_TIME + " varchar(20) , ");
	createSQL.append( Table.TIME_STAMP + " varchar(20) , ");
	createSQL.append( Table.MIME_NAME + " text , ");
	createSQL.append( Table.TMPLID + " varchar(30) , ");
	createSQL.append( Table.TMPLCT + " text , ");
	createSQL.append( Table.CUID + " varchar(20) , ");
	createSQL.append( Table.LATITURE + " varchar(20) , ");
	createSQL.append( Table.LONGITURE + " varchar(20) , ");
	createSQL.append( Table.ADDRESS + " text ,");
	createSQL.append( Table.CREATOR + " text ,");
	createSQL.append( Table.CONTENT + " text ");
	createSQL.append( " )");
	db.execSQL( createSQL.toString() );
    }

    /**
     * Removes the row matching both the matter id and CUID, then asks the dynamic and open-matter
     * holders to drop their entries for the same pair; those two calls run even when no row
     * matched.
     */
    public static void delete( String MATID , String cuid ) {
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	contentResolver.delete( MatterInfoProvider.CONTENT_URI,
	                        Table.ID + " =? and " + Table.CUID + " =? ",
	                        new String[] { MATID, cuid } );
	MatterDynamicHolder.getInstance().delete4Matter( MATID , cuid );
	MineOpenMatterHolder.getInstance().delete( MATID , cuid );
    }

    /**
     * Maps every persisted field of the matter to its column, with CUID taken from the caller
     * rather than from the matter. It changes its argument: an empty timestamp is replaced by
     * Timer.getTimeStamp() before being written, so the caller sees the new value afterwards. Enum
     * fields are stored by their value, and the file list is flattened to one string.
     */
    private static ContentValues getMatterInfoValues( final MatterInfo matterInfo , String CUID ) {
	if ( StringUtils.isEmpty( matterInfo.getTimestamp() ) ) {
	    matterInfo.setTimestamp( Timer.getTimeStamp() );
	}
	ContentValues values = new ContentValues();
	values.put( Table.ID , matterInfo.getId() );
	values.put( Table.IF_ACT , matterInfo.getIFACT() );
	values.put( Table.START_TIME , matterInfo.getStartTime() );
	values.put( Table.END_TIME , matterInfo.getEndTime() );
	values.put( Table.ALERT_TIME_DEFINE , matterInfo.getAlertTimeDefine().value );
	values.put( Table.ALARM_TIME , matterInfo.getAlarmTime() );
	values.put( Table.TIME_STAMP , matterInfo.getTimestamp() );
	// cuserEventInfo reverses this with FileInfo.getFileList under WebPathType.MATTER.
	values.put( Table.MIME_NAME , FileInfo.getFileIds( matterInfo.getFileInfos() ) );
	values.put( Table.TYPE , matterInfo.getMatterType().value );
	values.put( Table.CONTENT , matterInfo.getContent() );
	values.put( Table.ADDRESS , matterInfo.getAddress() );
  // The creator is stored as JSON text and rebuilt on read by CreatorInfo.creator4Creator.
  values.put( Table.CREATOR, matterInfo.getCreator().getJson4Creator().toString() );
	values.put( Table.LATITURE , matterInfo.getLatitude() );
	values.put( Table.IF_UPLOADED , matterInfo.getIf_UPLOADED() );
	values.put( Table.IF_REC , matterInfo.getIf_REC() );
	values.put( Table.IF_FAV , matterInfo.getIf_FAV() );
	values.put( Table.IF_DEL , matterInfo.getIf_DEL() );
	values.put( Table.STATE , matterInfo.getState() );
	values.put( Table.LONGITURE , matterInfo.getLongitude() );
	// CUID is the caller's argument; saveOrUpdate4Tmp passes an empty string here.
	values.put( Table.CUID , CUID );
	values.put( Table.TMPLID , matterInfo.getTmplId() );
	values.put( Table.TMPLCT , matterInfo.getTmplct() );
	return values;
    }

    /**
     * Saves with an empty CUID, so these rows stay apart from any user's rows and match only
     * queries that pass the same empty value.
     */
    public static void saveOrUpdate4Tmp( MatterInfo matterInfo ) {
	saveOrUpdate( matterInfo , "" );
    }

    /**
     * Upserts one matter for the given user. The update matches on ID and CUID, and only when it
     * changes no row is the same value set inserted. After the row is written, the matter's
     * account info is saved for the same CUID, and its dynamic entry is saved unless the matter
     * carries the open flag.
     */
    public static void saveOrUpdate( MatterInfo matterInfo , String CUID ) {
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	ContentValues values = getMatterInfoValues( matterInfo , CUID );
	int updateCount =
	        contentResolver.update( MatterInfoProvider.CONTENT_URI,
	                                values,
	                                Table.ID + " =? and " + Table.CUID + " =? ",
	                                new String[] { matterInfo.getId() + "", CUID } );

	if ( updateCount <= 0 ) {
	    contentResolver.insert( MatterInfoProvider.CONTENT_URI, values );
	}
	// The account and dynamic writes follow the row write and are separate calls, so a failure
	// there leaves the matter row already stored.
	AccountInfo accountInfo = AccountInfo.builder( matterInfo );
	MatterAccountHolder.getInstance().saveOrUpdate( accountInfo , CUID );
	if ( !matterInfo.isOpenFlag() ) {
	    MatterDynamicHolder.getInstance().saveOrUpdate4Matter( matterInfo , true , CUID );
	}
    }

    /**
     * Sets only IF_FAV on the row for this matter and user. ID is written back with the same value
     * it is matched on, so it does not change. Returns false when no row matched and never
     * inserts.
     */
    public static boolean updateIF_FAV( int IF_FAV , String MATID , String UID ) {
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	ContentValues values = new ContentValues();
	values.put( Table.ID , MATID );
	values.put( Table.IF_FAV , IF_FAV );
	int count =
	        contentResolver.update( MatterInfoProvider.CONTENT_URI,
	                                values,
	                                Table.ID + " =? and " + Table.CUID + " =? ",
	                                new String[] { MATID + "", UID } );
	return count > 0;
    }

    /**
     * Writes IF_REC for the matter and user. Any value other than 1 also resets the favourite mark
     * to 2. Before the update runs, it removes the matter's HuaXu assembly, dynamic and open
     * entries, and these removals happen even if the update then matches no row. Returns true when
     * at least one row changed.
     */
    public static boolean updateIF_REC( int IF_REC , String MATID , String UID ) {
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	ContentValues values = new ContentValues();
	values.put( Table.ID , MATID );
	values.put( Table.IF_REC , IF_REC );
	if ( IF_REC != 1 ) {
	    values.put( Table.IF_FAV , 2 );// 取消收藏
	    HuaXuAssembleHolder.getInstance().deleteAll( UID , MATID );// 删除画虚
	    MatterDynamicHolder.getInstance().delete4Matter( MATID , UID );// 删除此mid对应的动态
	    MineOpenMatterHolder.getInstance().delete( MATID , UID );// 删除我的开放
	}
	int count =
	        contentResolver.update( MatterInfoProvider.CONTENT_URI,
	                                values,
	                                Table.ID + " =? and " + Table.CUID + " =? ",
	                                new String[] { MATID + "", UID } );
	return count > 0;
    }

    /**
     * Writes IF_DEL. Any value other than 1 also resets IF_FAV to 2 and IF_REC to 0 in the same
     * update, after first removing the dynamic and open entries. Unlike updateIF_REC, it leaves
     * the HuaXu assembly data alone.
     */
    public static boolean updateIF_DEL( int IF_DEL , String MATID , String UID ) {
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	ContentValues values = new ContentValues();
	values.put( Table.ID , MATID );
	values.put( Table.IF_DEL , IF_DEL );
	if ( IF_DEL != 1 ) {
	    values.put( Table.IF_FAV , 2 );// 取消收藏
	    values.put( Table.IF_REC , 0 );// 取消回收站标记
	    MatterDynamicHolder.getInstance().delete4Matter( MATID , UID );// 删除此mid对应的动态
	    MineOpenMatterHolder.getInstance().delete( MATID , UID );// 删除我的开放
	}
	int count =
	        contentResolver.update( MatterInfoProvider.CONTENT_URI,
	                                values,
	                                Table.ID + " =? and " + Table.CUID + " =? ",
	                                new String[] { MATID + "", UID } );
	return count > 0;
    }

    /**
     * Sets the upload flag for one matter and user; queryAllUnUploaded selects rows where it is 0,
     * and countUpdated counts rows where it is 1.
     */
    public static boolean updateIF_UPLOAD( int IF_UPLOAD , String MATID , String UID ) {
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	ContentValues values = new ContentValues();
	values.put( Table.ID , MATID );
	values.put( Table.IF_UPLOADED , IF_UPLOAD );
	int count =
	        contentResolver.update( MatterInfoProvider.CONTENT_URI,
	                                values,
	                                Table.ID + " =? and " + Table.CUID + " =? ",
	                                new String[] { MATID + "", UID } );
	return count > 0;
    }

    /** 状态修改 */
    public static boolean updateState( int STATE , String MATID , String UID ) {
	// Only STATE 3 removes the matter's dynamic and open entries; any other value just rewrites
	// the column. hasTodayDaily counts only rows in states 1 and 2.
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	ContentValues values = new ContentValues();
	values.put( Table.ID , MATID );
	values.put( Table.STATE , STATE );
	if ( STATE == 3 ) {
	    // 状态为3时删除动态和我的开放
	    MatterDynamicHolder.getInstance().delete4Matter( MATID , UID );// 删除此mid对应的动态
	    MineOpenMatterHolder.getInstance().delete( MATID , UID );// 删除我的开放
	}
	int count =
	        contentResolver.update( MatterInfoProvider.CONTENT_URI,
	                                values,
	                                Table.ID + " =? and " + Table.CUID + " =? ",
	                                new String[] { MATID + "", UID } );
	return count > 0;
    }

    /**
     * Reads the cursor's current row, passing ifOfflineSend as false.
     */
    public static MatterInfo cuserEventInfo( final Cursor cursor ) {
	return cuserEventInfo( cursor , false );
    }

    /**
     * Builds a MatterInfo from the cursor's current row, so the caller must already have moved
     * onto a row. Each column is looked up by name, so the order of Table.COLUMNS does not matter,
     * but every column read here must be in the projection.
     */
    public static MatterInfo cuserEventInfo( final Cursor cursor , boolean ifOfflineSend ) {
	MatterInfo matterInfo = new MatterInfo();
	matterInfo.setId( cursor.getString( cursor.getColumnIndex( Table.ID ) ) );
	matterInfo.setAlarmTime( cursor.getLong( cursor.getColumnIndex( Table.ALARM_TIME ) ) );
	matterInfo.setAlertTimeDefine( MatterInfoMaster.AlertTimeDefine.valueBy( cursor.getString( cursor.getColumnIndex( Table.ALERT_TIME_DEFINE ) ) ) );
	matterInfo.setTimestamp( cursor.getString( cursor.getColumnIndex( Table.TIME_STAMP ) ) );
	matterInfo.setFileInfos( FileInfo.getFileList( WebPathType.MATTER,
	                                               cursor.getString( cursor.getColumnIndex( Table.MIME_NAME ) ) ) );
	// Invite persons are fetched by matter id alone, which adds one extra lookup for each row
	// read.
	matterInfo.setInvitePersons( MatterInvitHolder.getInvits( matterInfo.getId() ) );

	matterInfo.setIf_UPLOADED( cursor.getInt( cursor.getColumnIndex( Table.IF_UPLOADED ) ) );
	matterInfo.setIf_REC( cursor.getInt( cursor.getColumnIndex( Table.IF_REC ) ) );
	matterInfo.setIf_FAV( cursor.getInt( cursor.getColumnIndex( Table.IF_FAV ) ) );
	matterInfo.setIf_DEL( cursor.getInt( cursor.getColumnIndex( Table.IF_DEL ) ) );
	matterInfo.setState( cursor.getInt( cursor.getColumnIndex( Table.STATE ) ) );

	// IF_ACT is a text column: only the exact string "1" gives 1, and anything else, including
	// null, gives 0.
	if ( Integer.toString( 1 ).equals( cursor.getString( cursor.getColumnIndex( Table.IF_ACT ) ) ) ) {
	    matterInfo.setIFACT( 1 );
	} else {
	    matterInfo.setIFACT( 0 );
	}

	// START_TIME is stored as varchar, and getLong leaves the conversion of the text to a number
	// to SQLite.
	matterInfo.setStartTime( cursor.getLong( cursor.getColumnIndex( Table.START_TIME ) ) );
	matterInfo.setEndTime( cursor.getLong( cursor.getColumnIndex( Table.END_TIME ) ) );

	matterInfo.setLatitude( cursor.getDouble( cursor.getColumnIndex( Table.LATITURE ) ) );
	matterInfo.setLongitude( cursor.getDouble( cursor.getColumnIndex( Table.LONGITURE ) ) );

	matterInfo.setContent( cursor.getString( cursor.getColumnIndex( Table.CONTENT ) ) );
	matterInfo.setAddress( cursor.getString( cursor.getColumnIndex( Table.ADDRESS ) ) );
	matterInfo.setTmplId( cursor.getString( cursor.getColumnIndex( Table.TMPLID ) ) );
	matterInfo.setTmplct( cursor.getString( cursor.getColumnIndex( Table.TMPLCT ) ) );
	matterInfo.setCreator(CreatorInfo.creator4Creator( cursor.getString( cursor.getColumnIndex( Table.CREATOR ) ) ));

	// An empty or null TYPE falls back to NORMARL. A non-numeric value leaves value at -1, which
	// is passed to MatterType.valueBy as is; for example, "abc" becomes valueBy(-1).
	String key = cursor.getString( cursor.getColumnIndex( Table.TYPE ) );
	if ( StringUtils.isEmpty( key ) ) {
	    matterInfo.setMatterType( MatterInfoMaster.MatterType.NORMARL );
	} else {
	    int value = -1;
	    try {
		value = Integer.valueOf( key );
	    } catch ( NumberFormatException e ) {
	    }
	    matterInfo.setMatterType( MatterInfoMaster.MatterType.valueBy( value ) );
	}

	return matterInfo;

    }

    /**
     * Sync entry point that passes updateAlarm as false.
     */
    public static List<MatterInfo> updateLocalDB( JSONArray MATS , JSONArray INVTSTA ,
                                                  JSONArray FAVSTA , String CUID ,
                                                  MatterDataType dataType ) {
	return updateLocalDB( MATS, INVTSTA, FAVSTA, CUID, dataType, false );
    }

    /**
     * Merges a server batch into the local table for one user and returns the matters that remain
     * visible. Invite states (IF_DEL, IF_REC) and favourite states (IF_FAV) are first indexed by
     * matter id, then applied over each parsed matter before its row is upserted. All row writes
     * share one transaction, committed only if the loop finishes without an exception.
     */
    public static List<MatterInfo> updateLocalDB( JSONArray MATS , JSONArray INVTSTA ,
                                                  JSONArray FAVSTA , String CUID ,
                                                  MatterDataType dataType ,
                                                  boolean updateAlarm ) {
	// If a MATID appears twice, the later entry replaces the earlier one in both maps.
	Map<String, MatterInviteState> matterInviteStates =
	        new HashMap<String, MatterInviteState>();
	Map<String, Integer> matterFavStates = new HashMap<String, Integer>();
	List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();
	// A null INVTSTA or FAVSTA leaves its map empty, so the server values in MATS are kept as they
	// are.
	if ( null != INVTSTA ) {
	    for ( int i = 0 ; i < INVTSTA.length() ; i++ ) {
		MatterInviteState inviteState = MatterInviteState.creator( INVTSTA.optJSONObject( i ) );
		matterInviteStates.put( inviteState.getMATID() , inviteState );
	    }
	}
	if ( null != FAVSTA ) {
	    // A JSONException on any entry ends the favourite loop silently; entries read before it
	    // stay in the map and the rest are not read.
	    try {
		for ( int i = 0 ; i < FAVSTA.length() ; i++ ) {
		    JSONObject json = FAVSTA.optJSONObject( i );
		    matterFavStates.put( json.getString( "MATID" ) , json.getInt( "IF_FAV" ) );
		}
	    } catch ( JSONException e1 ) {

	    }
	}
	if ( null != MATS ) {
	    // This path writes with db.update and db.insert on Table.TABLE_NAME directly, not through
	    // the MatterInfoProvider URI used by the other writers.
	    MatterDB dbHolder = new MatterDB( WeiMiApplication.getApplication() );
	    SQLiteDatabase db = dbHolder.getWritableDatabase();
	    try {
		// Beginning the transaction before the loop puts every row write of the batch into one
		// commit; the finally block ends it, which rolls the writes back if
		// setTransactionSuccessful was not reached.
		db.beginTransaction();
		// Created once per batch for this user and checked for each matter after its row is
		// stored.
		ExcludeMatterHolder excludeMatterHolder = new ExcludeMatterHolder( CUID );
		MatterInfo matterInfo = null;
		for ( int i = 0 ; i < MATS.length() ; i++ ) {
		    matterInfo = MatterInfo.paser4Synchronous( MATS.optJSONObject( i ) );
		    // The invite state overrides the server's IF_DEL and IF_REC, and the favourite state
		    // overrides IF_FAV, only when an entry exists for this id.
		    if ( matterInviteStates.containsKey( matterInfo.getId() ) ) {
			MatterInviteState inviteState = matterInviteStates.get( matterInfo.getId() );
			matterInfo.setIf_DEL( inviteState.getIf_DEL() );
			matterInfo.setIf_REC( inviteState.getIf_REC() );
		    }
		    if ( matterFavStates.containsKey( matterInfo.getId() ) ) {
			matterInfo.setIf_FAV( matterFavStates.get( matterInfo.getId() ) );
		    }
		    // The row is upserted and the account saved for every matter, including those later
		    // excluded, quit or deleted, so the local table still holds them.
		    ContentValues values = getMatterInfoValues( matterInfo , CUID );
		    int updateCount =
		            db.update( Table.TABLE_NAME,
		                       values,
		                       Table.ID + " =? and " + Table.CUID + " =? ",
		                       new String[] { matterInfo.getId() + "", CUID } );
		    // Same update-then-insert as saveOrUpdate, but run on the open database inside the
		    // transaction.
		    if ( updateCount <= 0 ) {
			db.insert( Table.TABLE_NAME, null, values );
		    }
		    AccountInfo accountInfo = AccountInfo.builder( matterInfo );
		    MatterAccountHolder.getInstance().saveOrUpdate( accountInfo , CUID );
		    // Excluded matters skip both the returned list and the dynamic save.
		    if ( !excludeMatterHolder.exclude( matterInfo , true ) ) {
			// Quit or deleted matters are dropped from the result, and only for the Dyamic data
			// type are their dynamic entries also removed. The continue runs for every data type.
			// For example, a deleted matter synced as Schedule is stored but is neither returned
			// nor given a dynamic.
			if ( matterInfo.isQuited( CUID ) || matterInfo.isDeleted() ) {
			    // 删除或者退出的事发
			    {
				// 动态数据时删除此事发对应的动态
				if ( dataType.isDyamic() ) {
				    MatterDynamicHolder.getInstance().delete4Matter( matterInfo.getId() ,
				                                                     CUID );
				}
				continue;
			    }
			}
			matterInfos.add( matterInfo );
			// As in saveOrUpdate, matters with the open flag get no dynamic entry.
			if ( !matterInfo.isOpenFlag() ) {
			    MatterDynamicHolder.getInstance().saveOrUpdate4Matter( matterInfo , true , CUID );
			}
		    }
		}
		db.setTransactionSuccessful();
	    } finally {
		db.endTransaction();
		// The database is closed right after the transaction ends, so each batch opens a new
		// MatterDB helper.
		db.close();
	    }
	}
	// Runs after the transaction. Every invite state with IF_DEL 2 drops the matter's HuaXu info
	// and assembly data, whether or not that matter appeared in MATS, and even when MATS is null.
	for ( String MATID : matterInviteStates.keySet() ) {
	    MatterInviteState inviteState = matterInviteStates.get( MATID );
	    if ( inviteState.getIf_DEL() == 2 ) {
		HuaXuInfoHolder.delete4Matter( MATID );// 删除画虚
		HuaXuAssembleHolder.getInstance().deleteAll( CUID , MATID );// 删除画虚装配
	    }
	}

	// The order follows MATS; an empty list comes back when MATS is null.
	return matterInfos;
    }

    /**
     * Tags what kind of list a sync batch feeds; updateLocalDB only asks isDyamic. Each is* method
     * compares the stored index with one constant's index, and since the six indexes are distinct,
     * each matches only its own constant.
     */
    public static enum MatterDataType {
	Dyamic( 1 ), Schedule( 2 ), Attention( 3 ), Open_Near( 4 ), Open_Join( 5 ), Open_Watch( 6 );
	private int index = 0;

	private MatterDataType( int index ) {
	    this.index = index;
	}

	public boolean isDyamic() {
	    return index == Dyamic.index;
	}

	public boolean isSchedule() {
	    return index == Schedule.index;
	}

	public boolean isAttention() {
	    return index == Attention.index;
	}

	public boolean isOpenNear() {
	    return index == Open_Near.index;
	}

	public boolean isOpenJoin() {
	    return index == Open_Join.index;
	}

	public boolean isOpenWatch() {
	    return index == Open_Watch.index;
	}
    }

    /**
     * Looks up a matter by id alone, without CUID, and returns the first matching row, or null
     * when none matches or the cursor is null. If the same id is stored for several users, the
     * order of the rows decides which one is returned.
     */
    public static MatterInfo query( String matter_id ) {
	MatterInfo matterInfo = null;
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();

	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               Table.ID + " =? ",
	                               new String[] { matter_id + ""
	                               },
	                               null );
	if ( cursor != null && cursor.moveToFirst() ) {
	    matterInfo = cuserEventInfo( cursor );
	}
	// The cursor is closed whether or not a row was read.
	if ( cursor != null ) cursor.close();
	return matterInfo;
    }

    /**
     * Collects this user's rows whose IF_UPLOADED is 0, passed as the string "0"; an empty list
     * means nothing is pending.
     */
    public static List<MatterInfo> queryAllUnUploaded( String cuid ) {
	List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();

	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               Table.CUID + " =? and " + Table.IF_UPLOADED + " =? ",
	                               new String[] { cuid +"", "0"
	                               },
	                               null );
	// moveToFirst returns false on an empty cursor, so the do-while body runs only when at least
	// one row exists.
	if ( cursor != null && cursor.moveToFirst() ) {
	    do {
		matterInfos.add( cuserEventInfo( cursor ) );
	    } while ( cursor.moveToNext() );
	}

	if ( cursor != null ) cursor.close();

	return matterInfos;
    }

    /**
     * Returns every row for the user with no other filter, so rows flagged as deleted or recycled,
     * in any state, are included.
     */
    public static List<MatterInfo> queryAll( String cuid ) {
	List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();

	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               Table.CUID + " =? ",
	                               new String[] { cuid + ""},
	                               null );
	if ( cursor != null && cursor.moveToFirst() ) {
	    do {
		matterInfos.add( cuserEventInfo( cursor ) );
	    } while ( cursor.moveToNext() );
	}

	if ( cursor != null ) cursor.close();

	return matterInfos;
    }

    /**
     * 查询开始时间左右 minius 分钟时间内的事发
     * 
     * @param happenTime
     *            时间戳
     * @param minius
     *            分钟
     */
    public static MatterBetweenInTipMaster.MatterBetweenInData queryBetweenIn( long happenTime , int minius , String MATID , String cuid ) {
	Calendar moreCalendar = Calendar.getInstance();
	moreCalendar.setTimeInMillis( happenTime );
	// Calendar is lenient by default, so a MINUTE outside 0 to 59 carries into hours and days.
	// Example: happenTime at 10:50 with minius 30 gives more 11:20 and less 10:20; at 00:10 with
	// minius 30, less rolls back to 23:40 of the previous day.
	moreCalendar.set( Calendar.MINUTE , moreCalendar.get( Calendar.MINUTE ) + minius ); // 当前分钟数加上传递过来是的min

	Calendar lessCalendar = Calendar.getInstance();
	lessCalendar.setTimeInMillis( happenTime );
	lessCalendar.set( Calendar.MINUTE , lessCalendar.get( Calendar.MINUTE ) - minius ); // 同上

	// The result is keyed on happenTime itself, not on the widened edges.
	MatterBetweenInTipMaster.MatterBetweenInData daBetweenInData = new MatterBetweenInTipMaster.MatterBetweenInData( happenTime );
	daBetweenInData.lessCalendar = lessCalendar;
	daBetweenInData.moreCalendar = moreCalendar;
	// The bounds are always filled in, but the list is queried only while happenTime is still in
	// the future; otherwise matterInfos is left as the data object sets it.
	if ( happenTime > System.currentTimeMillis() ) {
	    // 只查当前时间以后的日志
	    daBetweenInData.matterInfos = queryBetweenIn4StartTime( lessCalendar.getTimeInMillis(),
	                                                            moreCalendar.getTimeInMillis() ,
	                                                            MATID , cuid );
	}
	return daBetweenInData;
    }

    /**
     * 查询一定时间范围内、距离超出可到达范围的事发
     * 
     * @param lat
     *            维度
     * @param lnt
     *            经度
     * @param day
     *            时间相差多少天
     * @param speed
     *            :km/h 千米每小时
     * @param MATID
     *            要排除的事发
     */
    public static MatterBetweenInTipMaster.MatterBetweenInData queryBetweenIn( double lat , double lnt ,
                                                      int day ,
                                                      double speed ,
                                                      String MATID , String cuid ) {
	Calendar moreCalendar = Calendar.getInstance();
	moreCalendar.set( Calendar.DAY_OF_YEAR, moreCalendar.get( Calendar.DAY_OF_YEAR ) + day );
	Timer.resetCalendar( moreCalendar );
	Calendar lessCalendar = Calendar.getInstance();
      // The window is built around today, not around a given time: more is today plus day days,
      // and less takes more's day of year minus day. For example, on day 100 with day 3, more is
      // day 103 and less is day 100. Timer.resetCalendar is applied to both before their millis
      // are read.
      lessCalendar.set(Calendar.DAY_OF_YEAR, moreCalendar.get(Calendar.DAY_OF_YEAR) - day);
	Timer.resetCalendar( lessCalendar );
	MatterBetweenInTipMaster.MatterBetweenInData daBetweenInData =
	        new MatterBetweenInTipMaster.MatterBetweenInData( lessCalendar.getTimeInMillis() );
	daBetweenInData.lessCalendar = lessCalendar;
	daBetweenInData.moreCalendar = moreCalendar;
	// Without a positive latitude and longitude, the bounds are returned with no query; this
	// matches the >0 filter applied to stored rows in queryBetweenIn4Location.
	if ( ! ( lat > 0 && lnt > 0 ) ) {
	    return daBetweenInData;
	}
	daBetweenInData.matterInfos =
	        queryBetweenIn4Location( day, lessCalendar.getTimeInMillis(),
	                                 moreCalendar.getTimeInMillis(), lat, lnt, speed, MATID, cuid );
	return daBetweenInData;
    }

    /**
     * 查询开始时间左右 minius 分钟内是否有事发 end 和 start在 左右 minius 分钟范围内包括超过范围
     * 
     * @param startTime
     *            开始时间戳
     * @param endTime
     *            和 startTime 一起组成查询时间区间
     * @param minius
     *            分钟
     */
    public static MatterBetweenInTipMaster.MatterBetweenInData queryBetweenIn( long startTime , long endTime , int minius , String MATID , String cuid ) {

	Calendar moreCalendar = Calendar.getInstance();
	moreCalendar.setTimeInMillis( endTime );
	// more is endTime plus minius minutes and less is startTime minus minius minutes, with the
	// same carry as the single-time version. Example: 09:00 to 10:00 with minius 15 gives 08:45
	// and 10:15.
	moreCalendar.set( Calendar.MINUTE , moreCalendar.get( Calendar.MINUTE ) + minius ); // 当前分钟数加上传递过来是的min

	Calendar lessCalendar = Calendar.getInstance();
	lessCalendar.setTimeInMillis( startTime );
	lessCalendar.set( Calendar.MINUTE , lessCalendar.get( Calendar.MINUTE ) - minius ); // 同上

	MatterBetweenInTipMaster.MatterBetweenInData daBetweenInData = new MatterBetweenInTipMaster.MatterBetweenInData( startTime );
	daBetweenInData.lessCalendar = lessCalendar;
	daBetweenInData.moreCalendar = moreCalendar;

	long currTime = System.currentTimeMillis();
	// With a real span, the query asks for matters lying wholly inside the widened span. When
	// endTime is not after startTime, the single-time overload runs and its result replaces the
	// object built above. In both branches nothing is queried once startTime has passed.
	if ( endTime > startTime ) {
	    if ( startTime > currTime ) {
		// 只查当前时间以后的日志
		daBetweenInData.matterInfos = queryBetweenIn4StartAndEndTime( lessCalendar.getTimeInMillis(),
		                                                              moreCalendar.getTimeInMillis(), MATID , cuid );
	    }
	} else {
	    if ( startTime > currTime ) {
		daBetweenInData = queryBetweenIn( startTime , minius , MATID , cuid );
	    }
	}
	return daBetweenInData;
    }

    /**
     * 查询开始时间左右 day 天之内的事发
     * 
     * @param startTime
     * @param day
     *            右边 和 左边
     * @param MATID
     *            要排除在外的事发ID
     */
    public static List<MatterInfo> queryBetweenIn4NotHasEndTime( long startTime , int day , String MATID , String cuid ) {

	// Unlike the queryBetweenIn overloads, this returns the list directly and steps whole days
	// through DAY_OF_YEAR, which a lenient Calendar carries into the next or previous year.
	Calendar moreCalendar = Calendar.getInstance();
	moreCalendar.setTimeInMillis( startTime );
      moreCalendar.set(Calendar.DAY_OF_YEAR, moreCalendar.get(Calendar.DAY_OF_YEAR) + day);

	Calendar lessCalendar = Calendar.getInstance();
	lessCalendar.setTimeInMillis( startTime );
      // The window covers day days on both sides of startTime. Example: start on day 100 with
      // day 2 gives less = day 98 and more = day 102.
      lessCalendar.set(Calendar.DAY_OF_YEAR, lessCalendar.get(Calendar.DAY_OF_YEAR) - day);



	long lessTime/* 左边要算到的时间 */= lessCalendar.getTimeInMillis();
	long moreTime/* 右边要算到的时间 */= moreCalendar.getTimeInMillis();


	// The left edge is clamped to now, so only the future part of the window is searched. If the
	// whole window has already passed, lessTime ends up above moreTime and no row can match.
	if(lessTime < System.currentTimeMillis()){//只查询当前时间之后的时间
	    lessTime = System.currentTimeMillis();
	}

	List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();

	// A row matches when its start or its end lies strictly inside the window. A matter that
	// starts before the window and ends after it therefore matches neither test. Results come
	// newest start first.
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	// 查开始时间或结束时间在区间内的事发 排除 MATID
	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               ""
	                                       + Table.ID + "  <>?  AND "
	                                       + Table.CUID + " =?  AND ((" +
	                                       " " + Table.START_TIME + " >? " +
	                                       " AND  " + Table.START_TIME + " <? )" +
	                                       " OR ( " +
	                                       Table.END_TIME + " >? " +
	                                       " AND  " + Table.END_TIME + " <? " +
	                                       " ))" +
	                                       "",
	                               new String[] {
	                                       MATID,
	                                       cuid + "",
	                                       lessTime + "",
	                                       moreTime + "",
	                                       lessTime + "",
	                                       moreTime + ""
	                               },
	                                Table.START_TIME + " DESC" );
	if ( cursor != null && cursor.moveToFirst() ) {
	    do {
		matterInfos.add( cuserEventInfo( cursor ) );
	    } while ( cursor.moveToNext() );
	}
	if ( cursor != null ) cursor.close();
	return matterInfos;
    }

    /**
     * 查询在 开始时间和结束时间 左右 day 天之内的事发
     * 
     * @param startTime
     * @param endTime
     * @param day
     *            右边 和 左边
     * @param MATID
     *            要排除在外的事发ID
     */
    public static List<MatterInfo> queryBetweenIn4HasEndTime( long startTime , long endTime , int day , String MATID , String cuid ) {

	// Widens the given span by day days on each side and clamps the left edge to now, as in
	// queryBetweenIn4NotHasEndTime. It keeps only rows whose start is before their end and that
	// lie wholly between the edges, bounds excluded.
	Calendar moreCalendar = Calendar.getInstance();
	moreCalendar.setTimeInMillis( endTime );
      moreCalendar.set(Calendar.DAY_OF_YEAR, moreCalendar.get(Calendar.DAY_OF_YEAR) + day);

	Calendar lessCalendar = Calendar.getInstance();
	lessCalendar.setTimeInMillis( startTime );
      // The left edge lies day days before startTime. Example: start on day 100 at 10:00, end on
      // day 102 at 18:00, day 1 gives more = day 103 18:00 and less = day 99 10:00.
      lessCalendar.set(Calendar.DAY_OF_YEAR, lessCalendar.get(Calendar.DAY_OF_YEAR) - day);



	long lessTime/* 左边要算到的时间 */= lessCalendar.getTimeInMillis();
	long moreTime/* 右边要算到的时间 */= moreCalendar.getTimeInMillis();


	if(lessTime < System.currentTimeMillis()){//只查询当前时间之后的时间
	    lessTime = System.currentTimeMillis();
	}

	List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();

	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	// 查开始和结束时间都在区间内的事发 排除 MATID
	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               ""
	                                       + Table.ID + "  <>?  AND "
	                                       + Table.CUID + " =? " +
	                                       " AND " + Table.START_TIME + " <" + Table.END_TIME +
	                                       " AND " + Table.START_TIME + " >?" +
	                                        " AND " + Table.END_TIME + " <? " +
	                                        "  ",
	                               new String[] {
	                                       MATID,
	                                       cuid + "",
	                                       lessTime + "",
	                                       moreTime + ""
	                               },
	                                Table.START_TIME + " DESC" );
	if ( cursor != null && cursor.moveToFirst() ) {
	    do {
		matterInfos.add( cuserEventInfo( cursor ) );
	    } while ( cursor.moveToNext() );
	}
	if ( cursor != null ) cursor.close();
	return matterInfos;
    }

    /**
     * 查询开始时间左右 minius 分钟内是否有事发
     * 
     * @param lessTime
     *            时间戳
     * @param moreTime
     *            和 lessTime 一起组成查询时间区间
     */
    public static List<MatterInfo> queryBetweenIn4StartTime( long lessTime , long moreTime , String MATID , String cuid ) {

	// Finds this user's matters other than MATID whose START_TIME lies strictly between lessTime
	// and moreTime. The arguments are bound moreTime first, then lessTime, to match the order of
	// the < and > placeholders.
	List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();

	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	// 查开始时间在区间内的事发 排除 MATID
	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               ""
	                                       + Table.ID + "  <>?  AND "
	                                       + Table.CUID + " =? " +
	                                       " AND " + Table.START_TIME + " <? " +
	                                       " AND  " + Table.START_TIME + " >? " +
	                                       "",
	                               new String[] {
	                                       MATID,
	                                       cuid + "",
	                                       moreTime + "",
	                                       lessTime + ""
	                               },
	                                Table.START_TIME + " DESC" );
	if ( cursor != null && cursor.moveToFirst() ) {
	    do {
		matterInfos.add( cuserEventInfo( cursor ) );
	    } while ( cursor.moveToNext() );
	}
	if ( cursor != null ) cursor.close();
	return matterInfos;
    }
    /**
     * 查询开始时间和结束时间都在区间内的事发
     * 
     * @param startTime
     *            时间戳
     * @param endTime
     *            和 startTime 一起组成查询时间区间
     */
    public static List<MatterInfo> queryBetweenIn4StartAndEndTime( long startTime , long endTime , String MATID , String cuid ) {

	// Here startTime and endTime are the already widened window edges passed in by queryBetweenIn,
	// and no clamp to the current time is applied, unlike the HasEndTime variant.
	List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();

	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
	// 查开始和结束时间都在区间内的事发 排除 MATID
	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               ""
	                                       + Table.ID + "  <>?  AND "
	                                       + Table.CUID + " =? " +
	                                       " AND " + Table.START_TIME + " <" + Table.END_TIME +
	                                       " AND " + Table.START_TIME + " >?" +
	                                       " AND " + Table.END_TIME + " <? " +
	                                       "  ",
	                               new String[] {
	                                       MATID,
	                                       cuid + "",
	                                       startTime + "",
	                                       endTime + ""
	                               },
	                                Table.START_TIME + " DESC" );
	if ( cursor != null && cursor.moveToFirst() ) {
	    do {
		MatterInfo info =  cuserEventInfo( cursor );
		matterInfos.add(info);
	    } while ( cursor.moveToNext() );
	}
	if ( cursor != null ) cursor.close();
	return matterInfos;
    }

    /**
     * 
     * @param lessTime
     * @param moreTime
     * @param speed
     *            :km/h 千米每小时
     */
    public static List<MatterInfo> queryBetweenIn4Location(int day,  long lessTime , long moreTime ,
                                                            double lat , double lnt , double speed ,
                                                            String MATID , String cuid ) {
	List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();
	/**
	 * 先筛选出固定时间范围内有经纬度的数据,然后再筛选出距离超过 day * speed * 24 公里的数据
	 */
	Log.d( "START", Timer.getSDFMMddHHmmss().format( lessTime ) );
	Log.d( "END", Timer.getSDFMMddHHmmss().format( moreTime ) );

	// The SQL keeps only rows with positive coordinates and a start strictly inside the window;
	// the distance check then runs in memory on those rows.
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();

	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               Table.ID + "  <>?  AND " +
	                                       "(" + Table.LATITURE + " >0 AND  " + Table.LONGITURE + " >0 ) " +
	                                       " AND "
	                                       + Table.CUID + " =? " +
	                                       " AND " + Table.START_TIME + " <? " +
	                                       " AND  " + Table.START_TIME + " >? " +
	                                       "",
	                               new String[] { MATID + "",cuid + "", moreTime + "", lessTime + "" }, Table.START_TIME + " DESC" );

	if ( cursor != null && cursor.moveToFirst() ) {
	    do {
		matterInfos.add( cuserEventInfo( cursor ) );
	    } while ( cursor.moveToNext() );
	}

	if ( cursor != null ) cursor.close();

	List<MatterInfo> infos = new ArrayList<MatterInfo>();
	for ( MatterInfo matterInfo :matterInfos) {
	    double km = GisHolder.gps2KM( matterInfo.getLatitude(), matterInfo.getLongitude(), lat, lnt );

	    // The threshold is day * speed * 24 km. Example: day 1 and speed 60 km/h give 1440 km, so
	    // only matters farther than that from lat and lnt are kept; day 0 keeps every matter at
	    // any positive distance.
	    if ( km > ((day) * speed * 24) ) {
		// 大于事发事件和提示事件差的距离,以公里数计算
		infos.add( matterInfo);
	    }
	}
	return infos;
    }

    /**
     * Column names for the matter table. Several constants map to stored names that differ from
     * the constant, such as END_TIME to i_interrupted_count, START_TIME to i_happen_time and
     * IF_ACT to i_modified_date, so raw SQL must go through these constants.
     */
    public interface Table {

	public final static String TABLE_NAME = "sptas_matter_tb";
	public final static String _ID = "_id";
	public final static String ID = "i_id";
	public final static String TYPE = "i_type";
	public final static String END_TIME = "i_interrupted_count";
	/** 内容 */
	public final static String CONTENT = "i_content";
	/** 提示时间 */
	public final static String ALARM_TIME = "i_alarm_time";
	public final static String START_TIME = "i_happen_time";
	public final static String ALERT_TIME_DEFINE = "i_format_happen_time";
	public final static String IF_ACT = "i_modified_date";

	public final static String LATITURE = "i_latitude";
	public final static String LONGITURE = "i_longitude";
	public final static String CREATOR = "i_creator";

	public final static String ADDRESS = "i_location";
	public final static String TIME_STAMP = "i_timestamp";
	public final static String MIME_NAME = "i_mime_names";

	public final static String IF_UPLOADED = "if_uploaded";

	public final static String IF_REC = "if_rec";
	public final static String IF_FAV = "if_fav";
	public final static String IF_DEL = "if_del";

	public final static String STATE = "i_state";

	public final static String CUID = "i_cuid";

	public final static String TMPLID = "i_tmpl_id";
	public final static String TMPLCT = "i_tmpl_ct";

	/**
	 * Projection used by every query in this class. It lists all 23 columns created in creater,
	 * and because cuserEventInfo looks columns up by name, their order here is free.
	 */
	public final static String[] COLUMNS = new String[] {
	        _ID,
	        ID,
	        CONTENT,
	        TYPE,
	        IF_ACT,
	        ALARM_TIME,
	        START_TIME,
	        ALERT_TIME_DEFINE,
	        LATITURE,
	        LONGITURE,
	        ADDRESS,
	        CREATOR,
	        TIME_STAMP,
	        MIME_NAME,
	        IF_UPLOADED,
	        IF_REC,
	        IF_FAV,
	        IF_DEL,
	        STATE,
	        CUID,
	        END_TIME,
	        TMPLID,
	        TMPLCT
	};
    }

    /**
     * Counts the user's rows, leaving out the built-in help matter by its id and any row whose
     * TYPE equals OPTION_DAILY_BTN's value. The number is the cursor's row count with the full
     * projection loaded; 0 comes back when nothing matches or the cursor is null.
     */
    public static int count( String cuid ) {
	int count = 0;
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();

	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               ""
	                                       + Table.CUID + "  =?  " +
	                                       " AND " + Table.ID + "   <>?  " +
	                                       " AND " + Table.TYPE + " <>?  " +
	                                       "",
	                               new String[] { cuid + "", MatterInfoMaster.MatterHelpLogic.getHelpMatterInfo().getId(), Integer.toString( MatterInfoMaster.MatterType.OPTION_DAILY_BTN.value ) },
	                               null );

	if ( cursor != null && cursor.moveToFirst() ) {
	    count = cursor.getCount();
	}
	if ( cursor != null ) cursor.close();
	return count;
    }

    /**
     * Counts the user's rows with IF_UPLOADED equal to 1, the flag set through updateIF_UPLOAD.
     */
    public static int countUpdated( String cuid ) {
	int count = 0;
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();

	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               Table.CUID + " =? and " + Table.IF_UPLOADED + " =? ",
	                               new String[] { cuid + "", Integer.toString( 1 ) },
	                               null );

	if ( cursor != null && cursor.moveToFirst() ) {
	    count = cursor.getCount();
	}
	if ( cursor != null ) cursor.close();
	return count;
    }

    /**
     * Counts rows with IF_FAV 1; the cancel paths in updateIF_REC and updateIF_DEL write 2, so
     * those rows drop out of this count.
     */
    public static int countFavoured( String cuid ) {
	int count = 0;
	ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();

	Cursor cursor =
	        contentResolver.query( MatterInfoProvider.CONTENT_URI,
	                               Table.COLUMNS,
	                               Table.CUID + " =? and " + Table.IF_FAV + " =? ",
	                               new String[] { cuid + "", Integer.toString( 1 ) },
	                               null );

	if ( cursor != null && cursor.moveToFirst() ) {
	    count = cursor.getCount();
	}
	if ( cursor != null ) cursor.close();
	return count;
    }

    /**
     * Reports whether the user has a DIARY matter starting strictly inside today's bounds with
     * IF_DEL 1, IF_REC 1 and STATE 1 or 2. The bounds are today's date string from
     * Timer.getSDFyyyyMMdd with fixed suffixes appended, turned into timestamps by
     * Timer.getTimestampLon.
     */
    public static boolean hasTodayDaily(String cuid) {
	int count = 0;
	String todaystr = Timer.getSDFyyyyMMdd().format(System.currentTimeMillis());
	String todaystrStart = todaystr + "000000000";
	String todaystrEnd = todaystr + "235959000";
	ContentResolver contentResolver = WeiMiApplication.getApplication()
		.getContentResolver();

	Cursor cursor = contentResolver.query(MatterInfoProvider.CONTENT_URI,
		Table.COLUMNS,
		""
			+ Table.CUID + " =?  " +
			" AND " + Table.TYPE + " =?   "  +
			" AND " + Table.START_TIME + " >?  "+
			" AND " + Table.START_TIME + " <? "  +
			" AND " + Table.IF_DEL + " =? "+
			" AND " + Table.IF_REC + " =? " +
			" AND (" + Table.STATE + " =? OR " + Table.STATE + " =? )"  ,
		new String[] { cuid + "",
			      Integer.toString(MatterInfoMaster.MatterType.DIARY.value),
			      Timer.getTimestampLon(todaystrStart) +"",
			      Timer.getTimestampLon(todaystrEnd) + "",
			      1 + "",
			      1 + "",
			      1 + "",
			      2 + "" }, null);

	// A null or empty cursor leaves count at 0, so the answer is false.
	if (cursor != null && cursor.moveToFirst()) {
	    count = cursor.getCount();
	}
	if (cursor != null)
	    cursor.close();
	return count > 0;
    }
}
