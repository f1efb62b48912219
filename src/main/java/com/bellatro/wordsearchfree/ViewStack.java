/*
 * Keeps a stack of at most four overlay views in parallel static arrays indexed by stack position,
 * and decides which of them and the main view are visible. Each slot records a view id, an action
 * code with its parameter, flag bits, a modal marker and a dismiss callback. push adds a slot and
 * shows views from the top down until a modal one, hiding everything below it. refreshViews and
 * dismissAction remove slots and replay their action codes through performAction, which opens the
 * matching screen. saveState and restoreState carry action codes and parameters across a Bundle.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

final class ViewStack {
	
	/**
	 * Number of live slots; array entries at index size and above hold stale data.
	 */
	private static int size;
	/**
	 * Slot i of each array describes the same stacked view, and removeAt shifts all six arrays
	 * together.
	 */
	private static final int [] actions = new int[4];
	private static final int [] params = new int[4];
	private static final int [] flags = new int[4];
	private static final boolean [] modal = new boolean[4];
	private static final int [] viewIds = new int[4];
	private static final DismissCallback [] handlers = new DismissCallback[4];
	
	/**
	 * Drops unpinned slots, then walks from the top: views down to the topmost modal one stay
	 * visible, lower ones are hidden, and index ends at the lowest modal slot whose view was
	 * found. Example: size 3 with only slot 1 modal leaves slots 2 and 1 visible, slot 0 gone, and
	 * index 1.
	 */
	static void refreshViews(Activity activity, int actionParam) {
    	removeUnpinned();
		boolean visible = true;
		int index = 0;
		for ( int i = size - 1; i >= 0; --i ) {
			View view = activity.findViewById(viewIds[i]);
			if ( view != null ) {
				if ( visible ) 
					view.setVisibility(View.VISIBLE);
				else
					view.setVisibility(View.GONE);
				if ( modal[i] ) {
					visible = false;
					index = i;
				}
			}
		}
    	// Slots at or above index are dismissed and removed, and their action is run again so the
    	// screen can be reopened.
    	for ( int i = 0; i < size; ++i ) {
    		if ( i >= index ) {
    			handlers[i].onDismiss();
    			int action = actions[i];
    			int param = params[i];
    			removeAt(i);
    			performAction(activity,action,param);
    		}
    	}
    	// The caller's action then runs with parameter 0; a code with no case in performAction
    	// does nothing.
    	performAction(activity,actionParam,0);
    	// The main view comes back only once no modal slot remains.
    	if ( noModalOpen() )
    		activity.findViewById(R.id.main_view).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Linear scan of live slots; push uses it to refuse a second slot with the same action.
	 */
	static boolean containsAction(int action) {
		for ( int i = 0; i < size; ++i )
			if ( actions[i] == action )
				return true;
		return false;
	}
    
    /**
     * Maps an action code to the screen it opens; only code 23 passes params on, and codes without
     * a case are ignored.
     */
    private static void performAction(Activity activity, int action, int params) {
    	switch ( action ) {
    	case 31:
    		InstructionsMenu.showInstructions(activity);
    		break;
    	case 41:
    		GameTypeScreen.showGameTypeView(activity);
    		break;
    	case 3:
    		SettingsView.showSettings(activity);
    		break;
    	case 38:
    		SaveGameView.showSaveGame(activity);
    		break;
    	case 15:
    		OptionsMenu.showOptions(activity);
    		break;
    	case 40:
    		WinScreen.showWinView(activity);
    		break;
    	case 45:
    		EditGridView.showEditGrid(activity);
    		break;
    	case 24:
    		LoadGameView.showLoadGame(activity);
    		break;
    	case 9:
    		RankingManager.openLeaderboard(activity);
    		break;
    	case 8:
    		LeaderboardScreen.openLeaderboard(activity);
    		break;
    	case 16:
    		StatsView.showStats(activity);
    		break;
    	case 46:
    		UgcConsentView.showUgcConsent(activity);
    		break;
    	case 23:
    		LeaderboardDetailsDialog.showLeaderboardDetails(activity,params);
    		break;
    	case 43:
    		FirstTimeView.showFirstTime(activity);
    		break;
    	case 48:
    		RateMenu.showRateMenu(activity);
    		break;
    	case 47:
    		AdjustTextSizeDialog.showAdjustTextSize(activity);
    		break;
    	case 44:
    		CreateGridView.showCreateGrid(activity);
    		break;
    	}
    }
    
    private static boolean noModalOpen() {
    	if ( size == 0 ) return true;
    	for ( int i = 0; i < size; ++i )
    		if ( modal[i] )
    			return false;
    	return true;
    }
    
    /**
     * Calls the dismiss handler before removeAt overwrites the slot.
     */
    private static void removeUnpinned() {
    	for ( int i = 0; i < size; ++i ) {
    		// entries with flag bit 4 set are kept
    		if ( (flags[i] & 4) == 0 ) {
    			handlers[i].onDismiss();
    			removeAt(i);
    		}
    	}
    }
    
    /**
     * Removes slots holding the given action, then dismisses the rest and replays their actions,
     * and finally shows the main view if no modal slot is left.
     */
    static void dismissAction(Activity activity, int action) {
    	for ( int i = 0; i < size; ++i ) {
    		if ( actions[i] == action ) {
    			handlers[i].onDismiss();
    			removeAt(i);
    		}
    	}
    	boolean visible = true;
    	for ( int i = 0; i < size; ++i ) {
    		handlers[i].onDismiss();
			int action2 = actions[i];
			int param = params[i];
			removeAt(i);
			performAction(activity,action2,param);
    	}
    	for ( int i = 0; i < size; ++i ) {
    		if ( modal[i] ) {
    			visible = false;
    			break;
    		}
    	}
    	if ( visible )
    		activity.findViewById(R.id.main_view).setVisibility(View.VISIBLE);
    }
    
    /**
     * Resets size without calling any handler, then replays the saved actions bottom to top;
     * restoreState itself adds no slots.
     */
    static void restoreState(Activity activity, Bundle savedState) {
    	size = 0;
    	// Keys VIEWS, ID<i> and PARAM<i> must match those written by saveState.
    	int noOfViews = savedState.getInt("VIEWS");
    	for ( int i = 0; i < noOfViews; ++i ) {
    		int action = savedState.getInt("ID"+i);
    		int param = savedState.getInt("PARAM"+i);
    		performAction(activity,action,param);
    	}
    }

    /**
     * Only action codes and parameters are written; flags, modal markers, view ids and handlers
     * are not saved.
     */
    static void saveState(Bundle map) {
    	map.putInt("VIEWS",size);
    	for ( int i = 0; i < size; ++i ) {
    		map.putInt("ID"+i,actions[i]);
    		map.putInt("PARAM"+i,params[i]);
    	}
    }
    
    /**
     * Shifts later slots down by one and decrements size. Example: size 3, removeAt(0) copies slot
     * 1 to 0 and slot 2 to 1, leaving size 2 with stale data in slot 2.
     */
    private static void removeAt(int index) {
    	if ( size > 0 )
    		--size;
		for ( int i = index; i < size; ++i ) {
			actions[i] = actions[i+1];
			params[i] = params[i+1];
			flags[i] = flags[i+1];
			modal[i] = modal[i+1];
			viewIds[i] = viewIds[i+1];
			handlers[i] = handlers[i+1];
		}
    }

    /**
     * True if any live slot has flag bit 8 set.
     */
    static boolean hasBlockingOverlay() {
    	for ( int i = 0; i < size; ++i )
    		if ( (flags[i] & 8) != 0 )
    			return true;
    	return false;
    }
    
    /**
     * Returns true without changes for a null activity, and false when the action is already
     * stacked or all four slots stay full after unpinned slots are dropped.
     */
    static boolean push(Activity activity, int viewId, int action, int params, int flags, boolean modal, DismissCallback handler) {
    	if ( activity == null ) return true;
		if ( containsAction(action) ) return false;
		// Runs before the capacity check so unpinned slots free room for the new one.
		removeUnpinned();
		if ( size >= 4 ) return false;
		ViewStack.actions[size] = action;
		ViewStack.params[size] = params;
		ViewStack.flags[size] = flags;
		ViewStack.modal[size] = modal;
		ViewStack.viewIds[size] = viewId;
		ViewStack.handlers[size] = handler;
		boolean visible = true;
		if ( modal ) {
	        View view = activity.findViewById(R.id.main_view);
	        if ( view != null )
	        	view.setVisibility(View.GONE);
		}
		// Increments size to publish the new slot and starts from it; here the modal check also
		// applies when a view id is not found.
		for ( int i = ++size-1; i >= 0; --i ) {
			View view = activity.findViewById(viewIds[i]);
			if ( view != null ) {
				if ( visible ) 
					view.setVisibility(View.VISIBLE);
				else
					view.setVisibility(View.GONE);
			}
			if ( ViewStack.modal[i] )
				visible = false;
		}
		return true;
	}
}
