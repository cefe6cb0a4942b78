/*
 * Stores lists of BangBangNutritioner in the six list tables that BBDBHelper creates, one table
 * per list name, and reads them back. add writes a table at most once per BBDao instance, as
 * tracked in flage, and replaces any stored row that has the same nId. getAllBBList rebuilds the
 * objects and splits the "s"-joined expertise back into an array. Each method opens the database
 * and closes it before returning.
 */
package com.brilevex.bb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilevex.bb.model.BangBangNutritioner;

import java.util.ArrayList;
import java.util.HashMap;

public class BBDao {
	private BBDBHelper dbHelper;
	private Context context;
	/**
	 * One flag per list table, set on the first add for that table. A name outside these six makes
	 * flage.get return null, and unboxing that throws NullPointerException.
	 */
	private HashMap<String, Boolean> flage = new HashMap<String, Boolean>();

	public BBDao(Context context) {
		this.context = context;
		dbHelper = new BBDBHelper(context);
		flage.put("allbblist", false);
		flage.put("lingbblist", false);
		flage.put("liubblist", false);
		flage.put("laobblist", false);
		flage.put("yubblist", false);
		flage.put("baibblist", false);
	}

	public void add(String tableName, ArrayList<BangBangNutritioner> bangBangNuts) {
		if (!flage.get(tableName)) {
			// The flag is set before any write, so later add calls for this table do nothing for
			// this instance's lifetime, even if the database was not open.
			flage.put(tableName, true);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				for (int i = 0; i < bangBangNuts.size(); i++) {
					BangBangNutritioner bbn = bangBangNuts.get(i);
					String[] arrStr = bbn.expertise;
					StringBuilder sb = new StringBuilder("");
					// Example: ["1","4"] becomes "1s4s" and then "1s4" once the trailing separator
					// is cut; an empty array stores "".
					if (arrStr.length >0){
						for (int k=0;k < arrStr.length;k++){
							sb.append(arrStr[k]);
							sb.append("s");
						}
						if (sb.toString().length() >= 1) {
							sb.deleteCharAt(sb.toString().length() - 1);
						}
					}
					// The table name is concatenated into the SQL and must be one of the six; the
					// values are bound as parameters. A stored row with the same nId is replaced.
					db.execSQL("delete from " + tableName + " where nId=?", new Object[] { bbn.nId });
					// Each delete and insert runs as its own statement with no surrounding
					// transaction.
					db.execSQL("insert into "
							+ tableName
							+ " (nId,realname,avatar,certificate_name,indexh,customer_number,expertise) values (?,?,?,?,?,?,?)",
							new Object[] { bbn.nId, bbn.realname, bbn.avatar,
									bbn.certificate_name, bbn.index,
									bbn.customer_number, sb.toString() });
				}
				db.close();
			}
		}
	}

	/**
	 * tableName is concatenated into the SQL; every row with the given nId is removed.
	 */
	public void delete(String tableName,String nId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from "+tableName+" where nId=?", new Object[] {nId });
			db.close();
		}
	}

	/**
	 * Rewrites every blacknumber row whose number equals oldnumber.
	 */
	public void update(String oldnumber, String newNumber) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("update blacknumber set number=? where number=?  ",
					new Object[] { newNumber, oldnumber });
			db.close();
		}
	}

	/**
	 * There is no ORDER BY, so rows come back in SQLite's scan order; if the database is not open,
	 * the list is empty.
	 */
	public ArrayList<BangBangNutritioner> getAllBBList(String tableName) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<BangBangNutritioner> bbns = new ArrayList<BangBangNutritioner>();
		if (db.isOpen()) {
			Cursor cursor = db
					.rawQuery(
							"select nId,realname,avatar,certificate_name,indexh,customer_number,expertise from "
									+ tableName, null);
			while (cursor.moveToNext()) {
				BangBangNutritioner bbn = new BangBangNutritioner();
				String nId = cursor.getString(cursor.getColumnIndex("nId"));
				String realname = cursor.getString(cursor
						.getColumnIndex("realname"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				String certificate_name = cursor.getString(cursor
						.getColumnIndex("certificate_name"));
				String indexh = cursor.getString(cursor.getColumnIndex("indexh"));
				String customer_number = cursor.getString(cursor
						.getColumnIndex("customer_number"));
				String expertise = cursor.getString(cursor
						.getColumnIndex("expertise"));
				bbn.nId = nId;
				bbn.realname = realname;
				bbn.avatar = avatar;
				bbn.certificate_name = certificate_name;
				bbn.index = indexh;
				bbn.customer_number = customer_number;
				if (expertise != null && expertise.length() > 0) {
					// Reverses the join in add: "1s4" gives ["1","4"]; a stored "" gives [].
					String[] split = expertise.split("s");
					bbn.expertise = split;
				}else {
					bbn.expertise = new String[]{};
				}
				// expertise_self is not stored, so it is set to an empty array;
				// XListAdapter.getView reads its length without a null check.
				bbn.expertise_self = new String[]{};
				bbns.add(bbn);
			}
			cursor.close();
			db.close();
			return bbns;
		}
		return bbns;
	}
}
