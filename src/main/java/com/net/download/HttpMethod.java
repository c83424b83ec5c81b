/*
 * Request method a task is set to use; GET by default.
 */
package com.net.download;

public enum HttpMethod {
	POST, GET
}
