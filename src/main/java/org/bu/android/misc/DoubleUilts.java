/*
 * Declares a public class whose body is empty, holding no members.
 */
package org.bu.android.misc;

public class DoubleUilts {

}
