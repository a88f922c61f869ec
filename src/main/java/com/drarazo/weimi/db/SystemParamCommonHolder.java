package com.drarazo.weimi.db;

import com.drarazo.weimi.boot.WeiMiApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * System parameters common to all users: the area list, read from the asset area/areas, one
 * "id,parentId,name" line per area.
 */
public class SystemParamCommonHolder {

	private static final String AREAS_ASSET = "area/areas";

	private static List<SystemParamProvine> areas = null;

	/**
	 * Loads the area list once; later calls keep it.
	 */
	public static synchronized void initData() {
		if (areas != null) {
			return;
		}
		List<SystemParamProvine> loaded = new ArrayList<SystemParamProvine>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(WeiMiApplication.getApplication()
					.getAssets().open(AREAS_ASSET), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split(",");
				if (fields.length == 3) {
					loaded.add(new SystemParamProvine(fields[0].trim(), fields[1].trim(), fields[2].trim()));
				}
			}
			reader.close();
			areas = loaded;
		} catch (Exception e) {
		}
	}

	/**
	 * The areas directly under parentId, in list order: "1" gives the provinces.
	 */
	public static List<SystemParamProvine> getSystemParamProvines(String parentId) {
		initData();
		List<SystemParamProvine> rst = new ArrayList<SystemParamProvine>();
		if (areas != null) {
			for (SystemParamProvine area : areas) {
				if (area.getParentId().equals(parentId)) {
					rst.add(area);
				}
			}
		}
		return rst;
	}
}
