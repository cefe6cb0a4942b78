package com.brilevex.bb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens bangbanglist.db at version 2; onCreate runs only when the file does not exist yet.
 */
public class BBDBHelper extends SQLiteOpenHelper {
	public BBDBHelper(Context context) {
		super(context, "bangbanglist.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The six list tables share one column layout and the table name picks the list. The index
		// value is stored as indexh, because INDEX is an SQL keyword, and expertise holds codes
		// joined with "s".
		db.execSQL("CREATE TABLE allbblist (_id integer primary key autoincrement, nId varchar(10),realname varchar(20),avatar varchar(100),certificate_name varchar(50),indexh varchar(20),customer_number varchar(50),expertise varchar(20))");
		db.execSQL("CREATE TABLE lingbblist (_id integer primary key autoincrement, nId varchar(10),realname varchar(20),avatar varchar(100),certificate_name varchar(50),indexh varchar(20),customer_number varchar(50),expertise varchar(20))");
		db.execSQL("CREATE TABLE liubblist (_id integer primary key autoincrement, nId varchar(10),realname varchar(20),avatar varchar(100),certificate_name varchar(50),indexh varchar(20),customer_number varchar(50),expertise varchar(20))");
		db.execSQL("CREATE TABLE laobblist (_id integer primary key autoincrement, nId varchar(10),realname varchar(20),avatar varchar(100),certificate_name varchar(50),indexh varchar(20),customer_number varchar(50),expertise varchar(20))");
		db.execSQL("CREATE TABLE yubblist (_id integer primary key autoincrement, nId varchar(10),realname varchar(20),avatar varchar(100),certificate_name varchar(50),indexh varchar(20),customer_number varchar(50),expertise varchar(20))");
		db.execSQL("CREATE TABLE baibblist (_id integer primary key autoincrement, nId varchar(10),realname varchar(20),avatar varchar(100),certificate_name varchar(50),indexh varchar(20),customer_number varchar(50),expertise varchar(20))");
		db.execSQL("CREATE TABLE blacknumber (_id integer primary key autoincrement, number varchar(20))");
	}

	/**
	 * Version 2 adds the blacknumber table that BBDao.update writes; the list tables stay
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("CREATE TABLE IF NOT EXISTS blacknumber (_id integer primary key autoincrement, number varchar(20))");
	}
}
