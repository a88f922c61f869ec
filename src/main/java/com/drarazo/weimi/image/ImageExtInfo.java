/*
 * Exposes an image's file id and its description.
 */
package com.drarazo.weimi.image;

public interface ImageExtInfo {
	public String getFid();
	public String getDes();
}
