package com.drarazo.weimi.db;

import java.io.Serializable;

/**
 * One area of the area list: a province under the country "1", or a city under its province.
 */
public class SystemParamProvine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String parentId = "";
	private String name = "";

	public SystemParamProvine(String id, String parentId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}
}
