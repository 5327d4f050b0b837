/*
 * Thin wrapper over the score table that opens a writable database in its constructor and keeps it
 * until close; the delete, insert and query methods run directly against that database, so none of
 * them can be used after close.
 */
package jp.selsarel.score;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

public class ScoreStore {
	private SQLiteDatabase database;

	public ScoreStore(final Context context) {
		final ScoreDbHelper dbHelper = new ScoreDbHelper(context);
		this.database = dbHelper.getWritableDatabase();
	}

	public int deleteAll() {
		// An empty where clause deletes every row; the return value is the number of rows removed.
		return this.database.delete(ScoreDbHelper.DATABASE_TABLE, "", null);
	}

	public int deleteRow(final long rowId, final String selection,
			final String[] selectionArgs) {
		// The caller's selection is ANDed in parentheses onto the id match: rowId 5 with "time >
		// ?" becomes "_id = 5 AND (time > ?)", and selectionArgs bind only the caller's
		// placeholders.
		final String sel = (!TextUtils.isEmpty(selection)) ? (" AND (" + selection + ")")
				: "";
		return this.database.delete(ScoreDbHelper.DATABASE_TABLE, ScoreDbHelper._ID + " = " + rowId + sel,
				selectionArgs);
	}

	public long insertRow(final ContentValues initialValues) {
		final long rowId = this.database.insert(ScoreDbHelper.DATABASE_TABLE, "", initialValues);
		// insert returns -1 on failure; any id that is not positive is turned into an
		// SQLException.
		if (rowId <= 0) {
			throw new SQLException("Failed to insert row");
		}
		return rowId;
	}

	public Cursor queryRows(final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {

		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(ScoreDbHelper.DATABASE_TABLE);
		String orderBy;
		// With no sort order given, rows come back in ascending time order; the caller has to
		// close the returned Cursor.
		if (sortOrder == null || sortOrder.isEmpty()) {
			orderBy = ScoreDbHelper.TIME;
		} else {
			orderBy = sortOrder;
		}

		return queryBuilder.query(this.database, projection,
				selection, selectionArgs, null, null, orderBy);
	}

	/** Closes the database. */
	public void close() {
		this.database.close();
	}
}
