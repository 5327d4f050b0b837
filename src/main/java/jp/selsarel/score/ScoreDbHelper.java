/*
 * SQLite helper for the local score database: it creates the score table the first time the
 * database is opened. When DATABASE_VERSION is raised, it drops the table and recreates it, which
 * loses every stored score. ScoreStore opens the writable database through it.
 */
package jp.selsarel.score;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class ScoreDbHelper extends SQLiteOpenHelper {

	ScoreDbHelper(final Context context) {
		super(context, ScoreDbHelper.DATABASE_NAME, null,
				ScoreDbHelper.DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Columns: an autoincrement id, a count, a nullable player name, and time and date_time,
		// which are both required, so an insert missing either of them fails.
		db.execSQL("create table " + ScoreDbHelper.DATABASE_TABLE + " ("
				+ ScoreDbHelper._ID + " integer primary key autoincrement, "
				+ ScoreDbHelper._COUNT + " integer,"
				+ ScoreDbHelper.PLAYER_NAME + " text," + ScoreDbHelper.TIME
				+ " integer not null," + ScoreDbHelper.DATE_TIME
				+ " text not null" + ");");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		Log.w("Content provider database", "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");

		// Every upgrade drops the table, whatever the old version was, so raising the version
		// always empties it.
		db.execSQL("DROP TABLE IF EXISTS " + ScoreDbHelper.DATABASE_TABLE);
		this.onCreate(db);
	}

	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "ScoreDB";
	static final String DATABASE_TABLE = "score";

	// カラム定義
	public static final String _ID = "_id";
	public static final String _COUNT = "_count";
	public static final String PLAYER_NAME = "player_name";
	public static final String TIME = "time";
	public static final String DATE_TIME = "date_time";

}
