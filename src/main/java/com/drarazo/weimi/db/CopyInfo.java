package com.drarazo.weimi.db;

import java.io.Serializable;

/**
 * One clipboard entry: the data (JSON text) kept under an id, e.g. the copied huaxu under
 * "weimi.huaxu.data".
 */
public class CopyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String data = "";

	public CopyInfo() {
		super();
	}

	public CopyInfo(String id, String data) {
		super();
		this.id = id;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
