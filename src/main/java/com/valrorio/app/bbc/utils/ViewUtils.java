/*
 * Declares an empty class with no fields, methods or constructors of its own.
 */
package com.valrorio.app.bbc.utils;

public class ViewUtils {
}
