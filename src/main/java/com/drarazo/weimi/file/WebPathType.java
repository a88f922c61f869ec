/*
 * Maps each file category to the path segment UrlHolder places after the base URL.
 */
package com.drarazo.weimi.file;

public enum WebPathType {
	HEAD("head"), DOCS("docs"), CHAT("chat"), MATTER("event"), ACT("act");
	public String path = null;

	WebPathType(String path) {
		this.path = path;
	}
}
