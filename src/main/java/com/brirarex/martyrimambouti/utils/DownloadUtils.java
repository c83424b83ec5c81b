/*
 * Declares an empty utility class with no fields or methods.
 */
package com.brirarex.martyrimambouti.utils;

public class DownloadUtils {

}
