/*
 * Unchecked exception whose getMessage always reports that no UserID is present.
 */
package com.drarazo.weimi.exception;

public class UserNullException extends RuntimeException {

	private static final long serialVersionUID = -8083765509845740168L;

	@Override
	public String getMessage() {

		return "没有UserID。。。";
	}

}
