/*
 * Names of the table and columns for stored server responses: an id, the api name used as key, the
 * JSON text and its date.
 */
package com.brirarex.martyrimambouti.others.interfaces;

public interface DatabaseConstants {
	// Task table
	public static final String TABLE_SERVER_RESPONSE = "ServerResponse";
	public static final String COLUMN_RESPONSE_ID = "response_id";
	public static final String COLUMN_RESPONSE_API_NAME = "response_api_name";
	public static final String COLUMN_RESPONSE_JSON_VALUE = "response_json_value";
	public static final String COLUMN_RESPONSE_DATE = "response_date";
}
