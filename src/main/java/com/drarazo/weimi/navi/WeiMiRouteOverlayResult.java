/*
 * Holds an overlay and its route result; both route methods are empty hooks for subclasses.
 */
package com.drarazo.weimi.navi;

public class WeiMiRouteOverlayResult<O,R> {
	
	protected O overlay;
	protected R result;
	
	
	public WeiMiRouteOverlayResult(O overlay,R result){
		this.overlay = overlay;
		this.result = result;
	}
	
	public void route(){}
	
	public void route(int rCode){}
	
}
