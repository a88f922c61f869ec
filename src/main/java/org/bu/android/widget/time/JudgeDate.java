/*
 * Checks whether a string is a valid date in a given pattern by parsing it with a non-lenient
 * SimpleDateFormat. A null string, or any exception from the parse, gives false.
 */
package org.bu.android.widget.time;

import java.text.SimpleDateFormat;

public class JudgeDate {
	

	
	public static boolean isNull(String str) {    
		return str == null;

	}    

	public static boolean isDate(String str_input, String rDateFormat) {    
		boolean r = false;
		if (!isNull(str_input)) {    
			SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);    
			formatter.setLenient(false);    
			try {    
				formatter.format(formatter.parse(str_input));    
				r = true;
			} catch (Exception e) {    
				r = false;
			}    
		}
		return r; 
	}    


	public static boolean isDate(String str_input, SimpleDateFormat formatter) {    
		boolean r = false;
		if (!isNull(str_input)) {    
			// This changes the caller's formatter itself, so it stays non-lenient after the call
			// returns.
			formatter.setLenient(false);    
			try {    
				formatter.format(formatter.parse(str_input));    
				r = true;
			} catch (Exception e) {    
				r = false;
			}    
		}
		return r; 
	}  

}
