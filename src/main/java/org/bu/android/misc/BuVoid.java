/*
 * Stateless final type whose instances are created only through newBuVoid.
 */
package org.bu.android.misc;

public final class BuVoid {
	
	private BuVoid(){}
	
	public static BuVoid newBuVoid() {
		return new BuVoid();
	}

} // end class
