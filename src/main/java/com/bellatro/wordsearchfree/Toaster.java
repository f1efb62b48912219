package com.bellatro.wordsearchfree;

import android.content.Context;
import android.widget.Toast;

final class Toaster {
	
	/**
	 * Shows nothing when context is null or Main.started is false.
	 */
	static void showToast(final Context context, final String text, final int length) {
        if ( context == null )
        	return;
    	if ( Main.started )
    		Toast.makeText(context,text,length).show();
	}

}
