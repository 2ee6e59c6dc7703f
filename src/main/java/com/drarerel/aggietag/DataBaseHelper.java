package com.drarerel.aggietag;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * The app's local database: one userdata row (registration status, user number, keys, watch
 * terms) and a table for the saved rows of each list.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/** The database folder relative to Environment.getDataDirectory(), as backupDb reads it. */
	public static String DB_PATH = "/data/com.drarerel.aggietag/databases/";
	public static String DB_NAME = "aggietag.db";

	private static File dbFile;
	private final Context myContext;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		myContext = context;
		dbFile = context.getDatabasePath(DB_NAME);
	}

	/** Creates the database with its tables and userdata row when it does not exist yet. */
	public void createDataBase() throws IOException {
		try {
			getWritableDatabase();
			close();
		} catch (SQLException e) {
			throw new IOException(e.toString());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE userdata (_id INTEGER PRIMARY KEY, status INTEGER, userNumber INTEGER,"
				+ " pubkeyenc TEXT, privkeyenc TEXT, statuschanged TEXT, watchterms TEXT)");
		db.execSQL("INSERT INTO userdata (status, userNumber, pubkeyenc, privkeyenc, statuschanged, watchterms)"
				+ " VALUES (0, 0, '', '', '', '')");
		db.execSQL("CREATE TABLE watchlist (name TEXT, id INTEGER)");
		db.execSQL("CREATE TABLE proxlist (name TEXT, id INTEGER, distance REAL)");
		db.execSQL("CREATE TABLE recentlist (name TEXT, id INTEGER, created TEXT)");
		db.execSQL("CREATE TABLE myplaces (name TEXT, id INTEGER)");
		db.execSQL("CREATE TABLE mytags (name TEXT, id INTEGER, placename TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** A read-write connection of its own; the caller closes it. */
	public static SQLiteDatabase openDataBase() throws SQLException {
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * The user number with the Base64 SHA1withRSA signature of its decimal string, or an empty
	 * card while the device is not registered.
	 */
	public CallingCard getCallingCard() {
		UserKeyData udata = new UserKeyData(myContext);
		PrivateKey key = udata.getPrivKey();
		if (udata.getUserNumber() == 0 || key == null) {
			return new CallingCard();
		}
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(key);
			sig.update(Integer.toString(udata.getUserNumber()).getBytes(FindIt.DEFCHAR));
			return new CallingCard(udata.getUserNumber(), Base64.encodeBytes(sig.sign()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new CallingCard();
	}
}
