/*
 * Request methods; Task.execute picks the ReadURL GET or POST call from this.
 */
package com.brirarex.martyrimambouti.others.enums;

public enum HttpMethodType {
	Get, Post
}
