/*
 * Reads and writes rows of the ServerResponse table through the one connection that
 * AlshahidDrBotiSqliteOpenHelper shares. Each row holds an API name, a JSON text value and a date
 * stored as a long. Lookups turn each cursor row into a ServerResponse through buildResult, and
 * writes report whether any row was affected.
 */
package com.brirarex.martyrimambouti.controllers.data_adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.models.server.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public class ServerResponseDataAdapter {

	private SQLiteDatabase mDatabaseConnection;

	private static final String TAG = ServerResponseDataAdapter.class.getSimpleName();

	/**
	 * The shared connection is fetched once here. If the bundled database cannot be copied,
	 * getInstance throws SQLiteException and construction fails.
	 */
	public ServerResponseDataAdapter() {
		// get a reference to database connection
		mDatabaseConnection = AlshahidDrBotiSqliteOpenHelper.getInstance(MyApp.getContext()).getSharedDBConnection();
	}


	public boolean insert(ServerResponse bean) {
		if (bean != null) {
			ContentValues item = new ContentValues();

			// Construct the item to be added
			item.put("response_api_name", bean.getResponseApiName());
			item.put("response_json_value", bean.getResponseJsonValue());
			// A null response date throws here. The stored value is the getTime() long, which
			// buildResult reads back with getLong.
			item.put("response_date", bean.getResponseDate().getTime());

			// SQLiteDatabase.insert returns the new row id, or -1 on failure, so a positive id
			// means success.
			return mDatabaseConnection.insert("ServerResponse", null, item) > 0;
		}
		return false;
	}

	public boolean update(ServerResponse bean) {
		if (bean != null) {
			ContentValues item = new ContentValues();

			// Construct the item to be updated
			item.put("response_api_name", bean.getResponseApiName());
			item.put("response_json_value", bean.getResponseJsonValue());
			item.put("response_date", bean.getResponseDate().getTime());

			// Rows are matched by response_id, so the bean must carry the id of an existing row.
			// The API name is rewritten along with the other columns.
			return mDatabaseConnection.update("ServerResponse", item, "response_id=?", new String[] { bean.getResponseId() + "" }) > 0;
		}
		return false;
	}

	public ServerResponse getServerResponseByName(String apiName) {
		ServerResponse result = null;
		try {
			Cursor c = mDatabaseConnection.query("ServerResponse", null, "response_api_name=?", new String[] { apiName }, null, null, null);
			int numRows = c.getCount();
			c.moveToFirst();
			// The i < 1 bound stops after the first row, so when several rows share an API name
			// only one is returned. With no match, result stays null.
			for (int i = 0; i < numRows && i < 1; i++) {
				result = buildResult(c);
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
		}

		return result;
	}

	public List<ServerResponse> fetchAll() {
		ArrayList<ServerResponse> resultLst = new ArrayList<ServerResponse>();
		try {
			Cursor c = mDatabaseConnection.query("ServerResponse", null, null, null, null, null, null);
			int numRows = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < numRows; i++) {
				resultLst.add(buildResult(c));
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			Log.e(TAG, e.toString());
			// A query error is logged, and the list built so far is returned instead of an
			// exception.
			return resultLst;
		}
		return resultLst;
	}

	private ServerResponse buildResult(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		if (cursor.isAfterLast()) {
			return null;
		}
		// Callers that have not moved the cursor still get the first row.
		if (cursor.isBeforeFirst()) {
			cursor.moveToFirst();
		}

		ServerResponse result = new ServerResponse();
		result.setResponseId(cursor.getInt(cursor.getColumnIndex("response_id")));
		result.setResponseApiName(cursor.getString(cursor.getColumnIndex("response_api_name")));
		result.setResponseJsonValue(cursor.getString(cursor.getColumnIndex("response_json_value")));
		result.setResponseDate(cursor.getLong(cursor.getColumnIndex("response_date")));
		return result;
	}

	public boolean delete(int responseId) {
		// The id is passed as text for the placeholder. True means at least one row was removed.
		return mDatabaseConnection.delete("ServerResponse", "response_id=?", new String[] { responseId + "" }) > 0;
	}
}
