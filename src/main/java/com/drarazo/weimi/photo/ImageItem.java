/*
 * Serializable record for one image: thumbnail and full-size paths, an ID, a name that starts
 * empty, and a selection flag that starts false.
 */
package com.drarazo.weimi.photo;

import java.io.Serializable;

/**
 * 数据封装类，记录一张图片的路径、ID、名称及是否被选择。
 */
@SuppressWarnings("serial")
public class ImageItem implements Serializable {

	private static final long serialVersionUID = -3613750090880810573L;
	/** * 小图片路径 */
	public String thumbnailPath;
	/** * 大图片路径 */
	public String imagePath;
	/** * Adaper中图片对应的图片ID */
	public String imageId;
	/** * 选中的图片名称 */
	public String name = "";
	/** * 该图片是否被选择 */
	public boolean isSelected = false;
}
