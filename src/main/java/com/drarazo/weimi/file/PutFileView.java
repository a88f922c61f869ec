/*
 * Upload callbacks with empty bodies, so subclasses override only the events they need.
 */
package com.drarazo.weimi.file;

public abstract class PutFileView {

	public void onStart( String fid ){};
	
	public void onSuccess( String fid ){};
	
	public void onProgress( String fid, int newProgerss ){};
	
	public void onError( int errorCode ){};
	
}
