/*
 * Forwards SDK debug messages to android.util.Log.d under the caller's tag.
 */
package com.quatanex.nbbsclientsdk;

import android.util.Log;

public class SmufsLog {
	public static void d(String tag, String msg) 
	{
		Log.d(tag, msg);
	}	
}
