/*
 * Maps a numeric or text sex code to a constant and shows its icon in an ImageView; codes other
 * than 0 and 1 resolve to NULL and a blank image.
 */
package com.drarazo.weimi.db;

import android.widget.ImageView;

import com.calrelor.sptas.R;

public enum SexType {
	NULL(-1,""), FEMALE(0, "女"), MALE(1, "男");

	public int index = -1;
	public String name = "";

	private SexType(int index, String name) {
		this.index = index;
		this.name = name;
	}

	/**
	 * Sets the blank image first so the view is cleared before any branch runs; returns this so
	 * calls can be chained.
	 */
	public SexType setImage(ImageView user_sex) {
		user_sex.setImageResource(R.drawable.translate1x1);
		if (index == FEMALE.index) {
			user_sex.setImageResource(R.drawable.lbs_female);
		} else if (index == MALE.index) {
			user_sex.setImageResource(R.drawable.lbs_male);
		} else if (index == NULL.index) {
			user_sex.setImageResource(R.drawable.translate1x1);
		}
		return this;
	}

	/**
	 * Unparsable text, null included, keeps -1: "1" gives MALE, while "x" or null gives NULL.
	 */
	public static SexType valueBy(String indexStr) {
		int index = -1;
		try {
			index = Integer.valueOf(indexStr);
		} catch (Exception e) {
		}
		return valueBy(index);
	}

	public static SexType valueBy(int index) {
		SexType sex = SexType.NULL;
		switch (index) {
		case 0:
			sex = FEMALE;
			break;
		case 1:
			sex = MALE;
			break;
		case -1:
			sex = NULL;
			break;
		}
		return sex;
	}
}
