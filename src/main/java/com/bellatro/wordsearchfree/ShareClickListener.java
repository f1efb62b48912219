package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;

//----------------------------------------------------------------- ShareClickListener
class ShareClickListener implements View.OnClickListener {
	ShareClickListener(Activity act)
	{
		this.act = act;
	}
	public void onClick(View v)
	{
		
		// pendingTarget is set before the refresh so that view 46 sees it when it is rebuilt;
		// otherwise sharing opens at once.
		if(GameState.ugcConsentShown) {
			UgcConsentView.pendingTarget = 3;
			ViewStack.refreshViews(this.act, 46);
		}
		else Main.openShareScreen(this.act);
	}
	final Activity act;
}
