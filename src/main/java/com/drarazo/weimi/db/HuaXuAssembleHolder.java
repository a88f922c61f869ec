/*
 * Stores and reads assembled titbit rows and their comments in the local SQLite database, keyed by
 * matter id, activity id and user id. Writers take JSON activity arrays and turn each entry into a
 * MatterHuaXuInfo. They upsert its row and save its comments inside one transaction. Readers
 * rebuild objects from cursors newest first and attach their comments, while the getREQACTS
 * methods build a JSON request array with the latest comment time of each activity. Each public
 * database method opens its own handle and closes it before returning, and most methods
 * synchronize on the single shared instance.
 */
package com.drarazo.weimi.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HuaXuAssembleHolder {
	
	/**
	 * Lazily created by getInstance, which is synchronized so two threads cannot each build their
	 * own instance.
	 */
	private static HuaXuAssembleHolder assembleHolder = null;
	
	private HuaXuAssembleHolder() {
		
	}
	
	public static synchronized HuaXuAssembleHolder getInstance() {
		if(assembleHolder == null) {
			assembleHolder = new HuaXuAssembleHolder();
		}
		return assembleHolder;
	}
	
	/**
	 * Saves the comments of every entry in RPACTS in one transaction; a null array does nothing,
	 * and a failure in any save rolls all of them back because setTransactionSuccessful is then
	 * skipped.
	 */
	public void updateRPACTSCmts(JSONArray RPACTS,String CUID) {  
		if(RPACTS != null) {
			HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
			SQLiteDatabase db = dbHolder
					.getWritableDatabase();
			try {
				db.beginTransaction();
				for (int i = 0; i < RPACTS.length(); i++) {
					JSONObject ACT = RPACTS.optJSONObject(i);
					HuaXuCmtsHolder.saveComments(db,ACT, ""+"",""+"",CUID);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Only updates a row matching matter id, activity id and user; unlike updateLocalDB it never
	 * inserts, so a missing row stays missing.
	 */
	public synchronized void updateHuaXuInfo(MatterHuaXuInfo matterHuaXuInfo,String CUID) {
			HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
			SQLiteDatabase db = dbHolder
					.getWritableDatabase();
			
			ContentValues titbitValues = HuaXuDataHolder.getContentValues(matterHuaXuInfo, CUID);
			db.update("sptas_assemble_matter_titbits_tb", titbitValues, "MATID = ? AND  ACTID =? AND i_cuid =? ", new String[]{matterHuaXuInfo.getMatterInfo().getId(),matterHuaXuInfo.getId()+"",CUID});
			
			if (db.isOpen())
				db.close();
	}
	
	/**
	 * Same as the four-argument form with isEdited false, so flags stay as parsed from the JSON.
	 */
	public synchronized  List<MatterHuaXuInfo> updateLocalDB(int  NUMS,JSONArray ACTS, String CUID) {
	    return updateLocalDB(NUMS, ACTS, CUID, false);
	}

	/**
	 * Upserts every usable activity in ACTS within one transaction and returns only those whose
	 * state is 1, each with its saved comments attached; a null ACTS gives an empty list.
	 */
	public synchronized  List<MatterHuaXuInfo> updateLocalDB(int  NUMS,JSONArray ACTS, String CUID,boolean isEdited) {

		List<MatterHuaXuInfo> liInfos = new ArrayList<MatterHuaXuInfo>();
		
		if(ACTS != null) {
			HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
			SQLiteDatabase db = dbHolder
					.getWritableDatabase();
			try {
				db.beginTransaction();

				for (int i = 0; i < ACTS.length(); i++) {
					JSONObject ACT = ACTS.optJSONObject(i);
					MatterHuaXuInfo matterHuaXuInfo = MatterHuaXuInfo.creator(ACT);
					
					// Marks edited entries with flag 3, the same value that the filtered queryNext
					// and queryAll match against IF_UPLOADED.
					if(isEdited){
					    matterHuaXuInfo.setHuaxuFlag(3);
					}
                    
					
					// Entries without a timestamp or creator id, or with neither text content nor
					// any mine items, are skipped and neither written nor returned.
					if(StringUtils.isEmpty(matterHuaXuInfo.getTimestamp()) || StringUtils.isEmpty(matterHuaXuInfo.getCreator().getCID())  ||( StringUtils.isEmpty(matterHuaXuInfo.getHuaXuContent())&& matterHuaXuInfo.getMatterMines().size()==0 )) 
						continue;
					
					ContentValues titbitValues = HuaXuDataHolder.getContentValues(matterHuaXuInfo, CUID);

					// Update first and insert only when no row matched, so a repeated activity
					// replaces its row instead of adding a duplicate.
					int rows = db.update("sptas_assemble_matter_titbits_tb", titbitValues, "MATID = ? and  ACTID =? and i_cuid =? ", new String[]{matterHuaXuInfo.getMatterInfo().getId(),matterHuaXuInfo.getId()+"",CUID});

					if (rows <= 0) {
						db.insert("sptas_assemble_matter_titbits_tb", null, titbitValues);
					}
					
					// Rows of any state are written above, but only state 1 entries get their
					// comments saved and appear in the result.
					if(matterHuaXuInfo.getState()==1)
					{
						if(matterHuaXuInfo.getState()==1)
						{
							matterHuaXuInfo.setCommentInfos(HuaXuCmtsHolder.saveComments(db,ACT, matterHuaXuInfo.getMatterInfo().getId(),matterHuaXuInfo.getId(),CUID));
							liInfos.add(matterHuaXuInfo);
						}
					}
					
				}
				// Reached only if every entry was processed; otherwise endTransaction discards all
				// writes of this call.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return liInfos;
	}
	
	/**
	 * Saves comments only, taking MATID and ACTID from each entry itself rather than from a parsed
	 * MatterHuaXuInfo, all in one transaction.
	 */
	public synchronized  void updateLocalDB4Cmts(int  NUMS,JSONArray ACTS, String CUID) {
		  if(ACTS != null) {
				HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
				SQLiteDatabase db = dbHolder
						.getWritableDatabase();
				try {
					db.beginTransaction();
					for (int i = 0; i < ACTS.length(); i++) {
						JSONObject ACT = ACTS.optJSONObject(i);
						WeiMiJSON json = new WeiMiJSON(ACT);  
						String MATID = json.getString("MATID");
						String ACTID = json.getString("ACTID");
						//保存评论
						HuaXuCmtsHolder.saveComments(db, ACT, MATID+"",ACTID+"",CUID);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
					db.close();
				}
		}
	}
	
	public synchronized void deleteAll(String cuid,String MATID) {
			HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
			SQLiteDatabase db = dbHolder
					.getWritableDatabase();
			// Removes every assembled titbit row of the matter for this user.
			db.delete("sptas_assemble_matter_titbits_tb", "MATID =?      AND i_cuid =? " , new String[]{MATID,cuid});
			db.close();
	}
	
	/**
	 * Removes the single activity row for this matter, activity and user; rows in the comments
	 * table are not touched here.
	 */
	public synchronized void delete(String MATID,String ACTID,String cuid) {
			HuaXuDB dbHolder = new HuaXuDB(WeiMiApplication.getApplication());
			SQLiteDatabase db = dbHolder
					.getWritableDatabase();
			db.delete("sptas_assemble_matter_titbits_tb", "MATID =?   AND  ACTID =?    AND  i_cuid =? " , new String[]{MATID,ACTID,cuid});
			db.close();
	}

	/**
	 * Returns the newest matching row by ACTTM, or null when none matches or the query throws;
	 * errors are logged, not rethrown.
	 */
	public synchronized MatterHuaXuInfo query(String MATID,String ACTID,String cuid) {
		MatterHuaXuInfo huaXuInfo = null;
		SQLiteDatabase db = (new HuaXuDB(
				WeiMiApplication.getApplication())).getReadableDatabase();
		try {
			Cursor cursor = db.query("sptas_assemble_matter_titbits_tb",
					HuaXuAssembGeneralHolder.Table.COLUMNS, "MATID =?   AND  ACTID =?    AND  i_cuid =? "  , new String[]{ MATID , ACTID,cuid}, null, null,
					"ACTTM DESC ",null);
			if(cursor!=null&&cursor.moveToFirst()){
				MatterHuaXuInfo tInfo = HuaXuDataHolder.cuserObject(cursor);
				huaXuInfo = tInfo;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			WeiMiLog.e("SQL:","", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return huaXuInfo;
	}
	

	/**
	 * Refreshes comments of the given objects in place, looked up by activity id alone, and
	 * returns the same list; an exception stops the loop and leaves later items unchanged.
	 */
	public synchronized List<MatterHuaXuInfo> queryAllNew(List<MatterHuaXuInfo> huaXuInfos) {
		SQLiteDatabase db = (new HuaXuDB(
				WeiMiApplication.getApplication())).getReadableDatabase();
		try {
			for (MatterHuaXuInfo huaXuInfo : huaXuInfos) {
				huaXuInfo.setCommentInfos(HuaXuCmtsHolder.queryComments(db, huaXuInfo.getId()));
			}
		} catch (Exception e) {
			WeiMiLog.e("SQL:","", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return huaXuInfos;
	}
	
	/**
	 * Same as the four-argument form without the IF_UPLOADED filter.
	 */
	public synchronized List<MatterHuaXuInfo> queryNext(String cuid, String timestamp,String limit) {
	    return queryNext(cuid, timestamp, limit, false);
	}
	
	/**
	 * Pages through the user's state 1 rows older than timestamp, newest first; limit becomes the
	 * SQL LIMIT and an empty one means no limit. With isFilterEdit true the selection gains
	 * IF_UPLOADED=? and the arguments become {cuid, "1", timestamp, "3"}, so placeholders and
	 * array must stay in step.
	 */
	public synchronized List<MatterHuaXuInfo> queryNext(String cuid, String timestamp,String limit,boolean isFilterEdit) {
		List<MatterHuaXuInfo> matterHuaXuInfos = new ArrayList<MatterHuaXuInfo>();
		SQLiteDatabase db = (new HuaXuDB(
				WeiMiApplication.getApplication())).getReadableDatabase();
		try {
			//先加载缓存中的活动
			String state = 1+"";
			String isModifyed = 3+"";
			Cursor ACTcursor = db.query("sptas_assemble_matter_titbits_tb",
					HuaXuAssembGeneralHolder.Table.COLUMNS,
							"i_cuid =?    AND ACTSTATE =?    AND ACTTM <?  "+(isFilterEdit?"  AND IF_UPLOADED=? ":""), !isFilterEdit?new String[] { cuid,state,timestamp+"" }:new String[] { cuid,state,timestamp+"",isModifyed },
					null, null,"ACTTM DESC ",StringUtils.isEmpty(limit)?null:limit);
			if(ACTcursor!=null&&ACTcursor.moveToFirst()){
				do {
					MatterHuaXuInfo tInfo = HuaXuDataHolder.cuserObject(ACTcursor);
					//加载评论
					tInfo.setCommentInfos(HuaXuCmtsHolder.queryComments(db, tInfo.getId()));
					matterHuaXuInfos.add(tInfo);
				} while (ACTcursor.moveToNext());
			}
			if (ACTcursor != null) {
				ACTcursor.close();
			}
		} catch (Exception e) {
			WeiMiLog.e("SQL:","", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return matterHuaXuInfos;
	}
	
	public synchronized List<MatterHuaXuInfo> queryAll(String cuid, String limit) {
	    return queryAll(cuid, limit, false);
    }

	/**
	 * Like queryNext without the timestamp bound: loads every state 1 row of the user, newest
	 * first, each with its comments, and with filterEdited true only those whose IF_UPLOADED is 3.
	 */
	public synchronized List<MatterHuaXuInfo> queryAll(String cuid, String limit,boolean filterEdited) {
		List<MatterHuaXuInfo> matterHuaXuInfos = new ArrayList<MatterHuaXuInfo>();
		SQLiteDatabase db = (new HuaXuDB(
				WeiMiApplication.getApplication())).getReadableDatabase();
		String isModifyed = 3+"";
		try {
		  //先加载缓存中的活动
			String state = 1+"";
			Cursor ACTcursor = db.query("sptas_assemble_matter_titbits_tb",
							HuaXuAssembGeneralHolder.Table.COLUMNS,
							"i_cuid =?    AND ACTSTATE =?  "+(filterEdited?"  AND IF_UPLOADED=? ":""), 
							filterEdited?new String[] { cuid,state,isModifyed }:new String[] { cuid,state },
							null, null,"ACTTM DESC ",StringUtils.isEmpty(limit)?null:limit);
					if(ACTcursor!=null&&ACTcursor.moveToFirst()){
						do {
							MatterHuaXuInfo tInfo = HuaXuDataHolder.cuserObject(ACTcursor);
							//加载评论
							tInfo.setCommentInfos(HuaXuCmtsHolder.queryComments(db, tInfo.getId()));
							matterHuaXuInfos.add(tInfo);
						} while (ACTcursor.moveToNext());
					}
			if (ACTcursor != null) {
				ACTcursor.close();
			}
		} catch (Exception e) {
			WeiMiLog.e("SQL:","", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return matterHuaXuInfos;
	}

	
	/**
	 * Builds a JSON array with one object per requested activity id, holding ACTID, its latest
	 * comment time and IFHAD "1"; order follows the set's iteration. On a database error the array
	 * holds only the objects written so far.
	 */
	public synchronized String getREQACTS(Set<String> qactIds,String cuid) {
		
		List<String> actIds = new ArrayList<String>(qactIds);
		
		JSONStringer  jsonStringer = new JSONStringer();
        try {
			jsonStringer.array(); 
			
			SQLiteDatabase db = (new HuaXuDB(
					WeiMiApplication.getApplication())).getReadableDatabase();
			try {
			  if(actIds!=null)
			  {
				  for (String actID : actIds) {
					  queryCmts(db, actID,1,jsonStringer);
				  }
			  }
			} catch (Exception e) {
				WeiMiLog.e("SQL:","", e);
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
			jsonStringer.endArray();
		} catch (JSONException e) {
			WeiMiLog.e("JSONException:", "", e);
		}
		return jsonStringer.toString();
	}

	/**
	 * Appends one object for actID to the already opened array; CMTM is the latest comment time
	 * cut to 14 characters, or empty when the activity has no comments. For example a 19-character
	 * CMTM keeps its first 14 characters.
	 */
	private void queryCmts(SQLiteDatabase db, String actID,int IFHAD,JSONStringer jsonStringer) {
		String CMMT = "";
		Cursor cursor = db.query("sptas_assemble_matter_comments_tb",
				new String[] { "CMTM" }, "ACTID =? ", new String[] { actID },
				null, null, "CMTM DESC ", null);
		if (cursor != null && cursor.moveToFirst()) {
			CMMT = cursor.getString(cursor.getColumnIndex("CMTM"));
			if (!StringUtils.isEmpty(CMMT) && CMMT.length() > 14)
			{
				CMMT = CMMT.substring(0, 14);
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		try {
			jsonStringer.object()
			.key("ACTID").value(actID)
			.key("CMTM").value(CMMT)
			.key("IFHAD").value(IFHAD+"")
			.endObject();
		} catch (JSONException e) {
		}
	}  
	
	/**
	 * Covers every activity row of the user whatever its state, newest first, with IFHAD "0"; the
	 * cursor and queryCmts share one database handle that is closed only after the loop.
	 */
	public synchronized String getREQACTS(String cuid) {
		JSONStringer  jsonStringer = new JSONStringer();
        try {
			jsonStringer.array(); 
			
			SQLiteDatabase db = (new HuaXuDB(
					WeiMiApplication.getApplication())).getReadableDatabase();
			try {
				Cursor ACTcursor = db.query("sptas_assemble_matter_titbits_tb",
						new String[]{"ACTID"},
								"i_cuid =? ", new String[] { cuid },
						null, null,"ACTTM DESC ",null);
						if(ACTcursor!=null&&ACTcursor.moveToFirst()){
							do {
								String actID = ACTcursor.getString(ACTcursor.getColumnIndex("ACTID"));
								queryCmts(db, actID, 0, jsonStringer);
							} while (ACTcursor.moveToNext());
						}
				if (ACTcursor != null) {
					ACTcursor.close();
				}
			} catch (Exception e) {
				WeiMiLog.e("SQL:","", e);
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
			jsonStringer.endArray();
		} catch (JSONException e) {
			WeiMiLog.e("JSONException:", "", e);
		}
		return jsonStringer.toString();
	}

}
