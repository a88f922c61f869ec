/*
 * Stores bill rows per matter account in weimi_matter_bill_tb and derives account totals from
 * them. Single saves, deletes and totals go through the content resolver at
 * MatterBillInfoProvider.CONTENT_URI. saveOrUpdates instead writes a whole list straight into a
 * MatterAccountDB database in one transaction. Both write paths build rows with getBillInfoValues
 * and upsert on the ACCOUNTID plus BILLID pair: update first, then insert when no row matched.
 * Instance methods synchronize on the one shared instance.
 */
package com.drarazo.weimi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.matter.account.AccoutTotalInfo;
import com.drarazo.weimi.matter.account.BillExt;
import com.drarazo.weimi.matter.account.BillInfo;

import java.util.List;

import org.bu.android.misc.BuGsonHolder;

/**
 * 交易资金操作类
 */
public class MatterBillInfoHolder {

	/**
	 * Created lazily by getInstance. It holds no other state, so it serves only as the lock for
	 * the synchronized methods.
	 */
	private static MatterBillInfoHolder instance = null;

	/**
	 * Column names of the bill table. COLUMNS is the full projection and covers every column that
	 * cuserEventInfo reads.
	 */
	public interface Table {

		public static final String _ID = BaseColumns._ID;

		static final String TABLE_NAME = "weimi_matter_bill_tb";

		//交易账户号
		static final String ACCOUNTID = "ACCOUNTID";
		
		//交易号
		static final String BILLID = "BILLID";
		
		//收款人UID
		static final String INUID = "INUID";
		
		//收款金额（分）
		static final String INFEE = "INFEE";
		
		//出款单号(只有出账使用)
		static final String OUTID = "OUTID";
		
		//出款说明(只有出账使用)
		static final String OUTDESP = "OUTDESP";
		
		//出款金额（分）
		static final String OUTFEE = "OUTFEE";
		
		//出款类型1=个人2=事项
		static final String OUTTYP = "OUTTYP";

		//交易人UID
		static final String UID = "UID";
		
		//交易发生时间
		static final String TIME = "TIME";
		
		//交易账户的类型1=传入2=传出
		static final String ACTTYPE = "ACTTYPE";

		//交易账单的类型 进or出
		static final String BILL_TYPE = "BILL_TYPE";

		static final String EXTD = "EXTD";
		//table
		static final String COLUMNS[] = new String[] {
				_ID, 
				EXTD,
				ACCOUNTID,
				BILLID,
				INUID, 
				INFEE,
				OUTID,
				OUTDESP,
				OUTFEE,
				OUTTYP,
				UID,
				TIME,
				ACTTYPE,
				BILL_TYPE
		};
	}
	
	// 进账
	public static final int BILL_TYPE_TOLL = 0;

	// 出账
	public static final int BILL_TYPE_DROP = 1;
	
	/**
	 * No unique constraint covers ACCOUNTID and BILLID, so only the update-then-insert code keeps
	 * that pair unique. The fee columns are text-typed, and total() converts their contents to
	 * numbers when summing.
	 */
	public static void creater(SQLiteDatabase db) {
		StringBuffer createSQL = new StringBuffer(" CREATE TABLE IF NOT EXISTS ");
		createSQL.append(MatterBillInfoHolder.Table.TABLE_NAME);
		createSQL.append(" ( " + MatterBillInfoHolder.Table._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
		createSQL.append( MatterBillInfoHolder.Table.ACCOUNTID+ " varchar(30) , ");
		createSQL.append( MatterBillInfoHolder.Table.BILLID + " INTEGER , ");
		createSQL.append( MatterBillInfoHolder.Table.INUID + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.INFEE + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.OUTID + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.OUTDESP + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.OUTFEE + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.OUTTYP + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.EXTD + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.UID + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.TIME + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.ACTTYPE + " varchar(20), ");
		createSQL.append( MatterBillInfoHolder.Table.BILL_TYPE + " varchar(20) ");
		createSQL.append(" )");
		db.execSQL(createSQL.toString());
	}
	
	/**
	 * ACCOUNTID comes from MATTID and BILL_TYPE from the parameter, not from billInfo, so one bill
	 * saved under two accounts gives two rows. getEXTD() must not be null, because its toString()
	 * text is what EXTD stores.
	 */
	private static ContentValues getBillInfoValues(BillInfo billInfo , String MATTID, int BILL_TYPE){
		ContentValues values = new ContentValues();
		values.put(MatterBillInfoHolder.Table.ACCOUNTID, MATTID);
		values.put(MatterBillInfoHolder.Table.BILLID, billInfo.getBILLID());
		values.put(MatterBillInfoHolder.Table.INUID, billInfo.getINUID());
		values.put(MatterBillInfoHolder.Table.INFEE, billInfo.getINFEE());
		values.put(MatterBillInfoHolder.Table.OUTID, billInfo.getOUTID());
		values.put(MatterBillInfoHolder.Table.OUTDESP, billInfo.getOUTDESP());
		values.put(MatterBillInfoHolder.Table.OUTFEE, billInfo.getOUTFEE());
		values.put(MatterBillInfoHolder.Table.OUTTYP, billInfo.getOUTTYP());
		values.put(MatterBillInfoHolder.Table.UID, billInfo.getUID());
		values.put(MatterBillInfoHolder.Table.TIME, billInfo.getTIME());
		values.put(MatterBillInfoHolder.Table.ACTTYPE, billInfo.getACTTYPE());
		values.put(MatterBillInfoHolder.Table.BILL_TYPE, BILL_TYPE);
		values.put(MatterBillInfoHolder.Table.EXTD, billInfo.getEXTD().toString());
		return values;
	}
	
	public static synchronized MatterBillInfoHolder getInstance() {
		if (instance == null) {
			instance = new MatterBillInfoHolder();
		}
		return instance;
	}

	private MatterBillInfoHolder() {
	}

	/**
	 * 插入或更新交易账单表数据
	 * 
	 * @param billInfo
	 * @param MATTID
	 * @param BILL_TYPE {进账:MatterBillInfoHolder.BILL_TYPE_TOLL;出账:MatterBillInfoHolder.BILL_TYPE_DROP}
	 */
	public synchronized void saveOrUpdate(BillInfo billInfo , String MATTID, int BILL_TYPE){
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		ContentValues values = getBillInfoValues(billInfo, MATTID, BILL_TYPE);
		// Updates the rows matching this account and bill id. Fees are stored as given, with no
		// unit conversion.
		int row = contentResolver.update(MatterBillInfoProvider.CONTENT_URI, values, 
				MatterBillInfoHolder.Table.ACCOUNTID + " =?  AND " + MatterBillInfoHolder.Table.BILLID + " =? " , 
				new String[]{MATTID , billInfo.getBILLID()});
		// When no row was updated, the pair is new, so the same values are inserted.
		if(row <=0){
			contentResolver.insert(MatterBillInfoProvider.CONTENT_URI, values);
		}
	}
	
	/**
	 * 获取总金额
	 * @param MATTID 事项代码
	 * @return
	 */
	public synchronized AccoutTotalInfo total(String MATTID){
		// Runs two aggregate queries restricted to MATTID. The first sums income and outgoing over
		// all rows, and the second sums outgoing only where ACTTYPE is 2. The remaining figures
		// are derived from these three sums.
		AccoutTotalInfo totalInfo = new AccoutTotalInfo();
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		// 总收入  总支出
		Cursor cursor = contentResolver.query(
				MatterBillInfoProvider.CONTENT_URI,
				new String[] { "total(" + MatterBillInfoHolder.Table.INFEE
						+ ")," + "total(" + MatterBillInfoHolder.Table.OUTFEE
						+ ")" },
				MatterBillInfoHolder.Table.ACCOUNTID + " =? ", new String[]{ MATTID},
				null);
		if (cursor != null) {
			// An aggregate without GROUP BY returns one row even when the account has no bills.
			// SQLite's total() then yields 0.0 rather than null.
			if (cursor.moveToFirst()) {
				// 总交易金额  总支出
				totalInfo.setTolls(cursor.getDouble(0));
				totalInfo.setDrops(cursor.getDouble(1));
			
			}
			cursor.close();
		}
		
		// 事项支出金额
		cursor = contentResolver.query(
				MatterBillInfoProvider.CONTENT_URI,
				new String[] { "total(" + MatterBillInfoHolder.Table.OUTFEE
						+ ")" },
				MatterBillInfoHolder.Table.ACCOUNTID + " =? AND " + MatterBillInfoHolder.Table.ACTTYPE + " =? ", new String[]{ MATTID , "2"},
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The bound "2" matches because ACTTYPE is a text column, so a stored 2 is kept as
				// the text '2'.
				totalInfo.setMatterDrops(cursor.getDouble(0));
			}
			cursor.close();
		}
		
		// 垫付
		totalInfo.setAvanceDrops(totalInfo.getDrops() - totalInfo.getMatterDrops());
		//余额
		totalInfo.setMatterBalance(totalInfo.getTolls() - totalInfo.getMatterDrops());
		// Example: tolls 500, drops 300 and ACTTYPE-2 drops 200 give advance 300 - 200 = 100 and
		// balance 500 - 200 = 300.
		return totalInfo;
	}
	
	/**
	 * 删除账单
	 * @param billInfo
	 */
	public synchronized void delete( BillInfo billInfo) {
		// Matches BILLID alone, so rows with this bill id are removed under every account.
		ContentResolver contentResolver = WeiMiApplication.getApplication().getContentResolver();
		contentResolver.delete(MatterBillInfoProvider.CONTENT_URI, MatterBillInfoHolder.Table.BILLID + 
				" =? ", new String[]{ billInfo.getBILLID() });
	}
	
	/**
	 * 批量保存账单
	 * @param bills
	 * @param MATTID 事项卡号 
	 */
	public synchronized void saveOrUpdates(List<BillInfo> bills ,String MATTID, int BILL_TYPE) {
		// Writes to the table directly rather than through the provider, and closes the database
		// afterwards.
		MatterAccountDB dbHolder = new MatterAccountDB( WeiMiApplication.getApplication());
		SQLiteDatabase db = dbHolder.getWritableDatabase();
		try {

			db.beginTransaction();
			String table = MatterBillInfoHolder.Table.TABLE_NAME;

			// Each BillInfo is changed in place: both fees are divided by 100 before its row is
			// built, so 2500 becomes 25. Passing the same objects again divides them again, and
			// saveOrUpdate does no such conversion.
			for (BillInfo billInfo : bills) {
				
				//将 分 转换位 元 
				billInfo.OUTFEE = (billInfo.OUTFEE/100);
				billInfo.INFEE = (billInfo.INFEE/100);
				
				ContentValues values = getBillInfoValues(billInfo, MATTID, BILL_TYPE);
				int row = db.update(table, values, MatterBillInfoHolder.Table.ACCOUNTID + " =?  AND " + MatterBillInfoHolder.Table.BILLID + " =? " , 
						new String[]{MATTID , billInfo.getBILLID()});
				if(row <=0){
					db.insert(table, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			// If any bill throws, setTransactionSuccessful is never reached, and endTransaction
			// rolls back the whole batch.
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The cursor must sit on a row whose projection has every column read here. BILL_TYPE is not
	 * read back.
	 */
	public synchronized BillInfo cuserEventInfo(Cursor cursor) {
		BillInfo billInfo = new BillInfo();
		billInfo.ACCOUNTID = cursor.getString(cursor.getColumnIndex(MatterBillInfoHolder.Table.ACCOUNTID));
		billInfo.BILLID      = cursor.getString(cursor.getColumnIndex(MatterBillInfoHolder.Table.BILLID));
		billInfo.INUID      = cursor.getString(cursor.getColumnIndex(MatterBillInfoHolder.Table.INUID));
		billInfo.INFEE = cursor.getDouble(cursor.getColumnIndex(MatterBillInfoHolder.Table.INFEE));
		billInfo.OUTID = cursor.getString(cursor.getColumnIndex(MatterBillInfoHolder.Table.OUTID));
		billInfo.OUTDESP   = cursor.getString( cursor.getColumnIndex(MatterBillInfoHolder.Table.OUTDESP));
		billInfo.OUTFEE  = cursor.getDouble(cursor.getColumnIndex(MatterBillInfoHolder.Table.OUTFEE));
		billInfo.OUTTYP    = cursor.getInt( cursor.getColumnIndex(MatterBillInfoHolder.Table.OUTTYP));
		billInfo.UID   = cursor.getString(cursor.getColumnIndex(MatterBillInfoHolder.Table.UID));
		billInfo.TIME      = cursor.getString(cursor.getColumnIndex(MatterBillInfoHolder.Table.TIME));
		billInfo.ACTTYPE      = cursor.getInt(cursor.getColumnIndex(MatterBillInfoHolder.Table.ACTTYPE));
		billInfo.EXTD = BuGsonHolder.getObj(cursor.getString(cursor.getColumnIndex(MatterBillInfoHolder.Table.EXTD)), BillExt.class);
		// When parsing yields null, an empty BillExt is used so the returned EXTD is never null.
		if(billInfo.EXTD == null){
			billInfo.EXTD = new BillExt();
		}
		return billInfo;
	}
	
}
