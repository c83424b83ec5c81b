package com.brirarex.martyrimambouti.utils;

/**
 * Prepares Arabic text for display. The platform shapes and orders Arabic letters itself, so the
 * text is handed on as it is; search compares raw queries with converted names and relies on
 * that.
 */
public class ArabicUtil {

    public static String Convert(String text) {
        return text;
    }
}
