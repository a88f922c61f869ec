/*
 * Runs three separate checks on the app's SQLite helpers and holders, all keyed by the user id
 * uid-db. One checks that saved rows read back with the type they were stored with and that a
 * required table exists. One checks that the two deletes on the assembled titbit table remove only
 * the matching rows. One checks that search keys collapse to one row and that updating a
 * conversation sends a broadcast. Rows go in through holders or raw inserts and are read back
 * through holders, raw queries or the broadcasts Robolectric records.
 */
package com.drarazo.weimi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.f2f.Face2FaceInfo;
import com.drarazo.weimi.f2f.Face2FaceType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules the data layer rests on: tables that must exist, types that must read back, deletes that
 * must hit the right table, and the broadcast of a changed conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class DbRulesTest {

	@Test
	public void tablesExistAndCacheTypesReadBack() {
		Face2FaceInfo f2f = new Face2FaceInfo(Face2FaceType.MATTER);
		f2f.setHostId("host1");
		// The query must use the same host id, type and user id as the save to find the row.
		Face2FaceInfoHolder.saveOrUpdate(f2f, "uid-db");
		assertNotNull(Face2FaceInfoHolder.query("host1", Face2FaceType.MATTER, "uid-db"));

		// Opening the helper runs its create step, and queryNumEntries throws on a missing table,
		// so a count of 0 shows the comments table exists and is empty.
		SQLiteDatabase acq = new AcqActInfoDB(WeiMiApplication.getApplication()).getReadableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(acq, AcqActCmtsHolder.Table.TABLE_NAME));
		acq.close();

		CacheInfoHolder.saveOrUpdate(new CacheInfo("mat1", CacheType.MATTER_HAS_NEW_COMMENTS, "uid-db"));
		// The enum value itself must survive the round trip through the table, not only the key.
		assertEquals(CacheType.MATTER_HAS_NEW_COMMENTS, CacheInfoHolder.queryAll("uid-db", CacheType.MATTER_HAS_NEW_COMMENTS).get(0).getCacheType());
	}

	@Test
	public void assembledHuaXuDeleteRemovesTheTitbitRows() {
		SQLiteDatabase db = new HuaXuDB(WeiMiApplication.getApplication()).getWritableDatabase();
		// Three rows: a1 and a2 under matter m1, and a3 under m2, all for uid-db.
		for (String act : new String[] { "a1", "a2", "a3" }) {
			ContentValues v = new ContentValues();
			v.put("MATID", act.equals("a3") ? "m2" : "m1");
			v.put("ACTID", act);
			v.put("i_cuid", "uid-db");
			// Rows are inserted directly, so only the two holder deletes are under test.
			db.insert("sptas_assemble_matter_titbits_tb", null, v);
		}
		// The helper is closed before the holder works on the same database and opened again
		// afterwards to read the result.
		db.close();
		// delete takes matter, act and user and should drop a1; deleteAll takes user then matter
		// and should drop a3, leaving a2 as the only row.
		HuaXuAssembleHolder.getInstance().delete("m1", "a1", "uid-db");
		HuaXuAssembleHolder.getInstance().deleteAll("uid-db", "m2");
		db = new HuaXuDB(WeiMiApplication.getApplication()).getReadableDatabase();
		Cursor left = db.query("sptas_assemble_matter_titbits_tb", new String[] { "ACTID" }, null, null, null, null, null);
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("a2", left.getString(0));
		left.close();
		db.close();
	}

	@Test
	public void searchKeysAreKeptOnceAndReadingAConversationIsBroadcast() {
		// The first key is padded with spaces. The assertions below require the padded and bare
		// saves to end as one row holding picnic, so keys are trimmed before they are matched.
		SearchInfoHolder.getInstance().saveOrUpdate(new SearchInfo(" picnic ", SearchInfo.Type.MATTER), "uid-db");
		SearchInfoHolder.getInstance().saveOrUpdate(new SearchInfo("picnic", SearchInfo.Type.MATTER), "uid-db");
		List<SearchInfo> keys = SearchInfoHolder.getInstance().queryAll(SearchInfo.Type.MATTER, "uid-db");
		assertEquals(1, keys.size());
		assertEquals("picnic", keys.get(0).getKey());

		UserInfo user = new UserInfo();
		user.setId("uid-db");
		// A user row for uid-db and a launcher entry for the peer exist before the update whose
		// broadcast is checked.
		UserInfoHolder.save(user);
		HistoryHolder.createLaucherInfo("uid-peer", false);
		HistoryHolder.update("uid-peer", true, "uid-db");
		List<Intent> sent = shadowOf(WeiMiApplication.getApplication()).getBroadcastIntents();
		// Only the newest broadcast is checked, since earlier steps may have sent others; it must
		// carry the peer id under the extra named number.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.valnotor.weidh.new.message.in.process", last.getAction());
		assertEquals("uid-peer", last.getStringExtra("number"));
	}
}
