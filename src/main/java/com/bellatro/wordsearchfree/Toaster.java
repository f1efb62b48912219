/*
 * Shows a toast only when a context is given and Main.started is set; otherwise it does nothing.
 */
package com.bellatro.wordsearchfree;

import android.content.Context;
import android.widget.Toast;

final class Toaster {
	
	static void showToast(final Context context, final String text, final int duration) {
        if ( context == null )
        	return;
    	if ( Main.started )
    		Toast.makeText(context,text,duration).show();
	}

}
