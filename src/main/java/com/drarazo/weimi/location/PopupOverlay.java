/*
 * Declares an empty public class with no members of its own.
 */
package com.drarazo.weimi.location;

public class PopupOverlay {

}
