/*
 * Shows the options menu as an expandable list and turns a tap on a top-level entry into an
 * action. showOptions registers the menu with ViewStack as view 15 and routes group clicks to
 * onOptionSelected. That method first dismisses the menu, then either asks ViewStack for another
 * view by its number or starts an outside action such as feedback, rating or opening a browser.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

final class OptionsMenu {

    // navigate to our website
    private static void openWebsite(Activity mActivity) {
        // The address comes from a string resource. CATEGORY_BROWSABLE limits the match to
        // activities that can be opened from a web link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtils.resString(R.string.en_bellatro_url)));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        if (null != mActivity) {
            // If the activity cannot start, for example because no browser is installed, the
            // failure is logged and otherwise ignored.
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                Log.i("PT", "Unable to start activity for browser");
            }
        }
    }

    // on option clicked
    private static boolean onOptionSelected(Activity mActivity, ExpandableListView parent, View v, int position, long id) {
        boolean result = false;
        // The menu is closed before any choice is handled, including an unknown position.
        ViewStack.dismissAction(mActivity, 15);
        // Positions follow OptionsListAdapter.groupTitles. Returning true consumes the group
        // click, so the list does not try to expand the entry. Positions outside 0 to 15 return
        // false.
        switch (position) {
            default:
                break;
            case 0:
                ViewStack.refreshViews(mActivity, 41);
                result = true;
                break;
            case 1:
                // 38 is the number SaveGameView registers its popup under.
                ViewStack.refreshViews(mActivity, 38);
                result = true;
                break;
            case 2:
                ViewStack.refreshViews(mActivity, 24);
                result = true;
                break;
            case 3:
                // While the consent flag is set, the consent view comes first; pendingTarget 3 makes
                // Accept continue to the share screen.
                if (GameState.ugcConsentShown) {
                    UgcConsentView.pendingTarget = 3;
                    ViewStack.refreshViews(mActivity, 46);
                } else {
                    Main.openShareScreen(mActivity);
                }
                result = true;
                break;
            case 4:
                ViewStack.refreshViews(mActivity, 31);
                result = true;
                break;
            case 5:
                ViewStack.refreshViews(mActivity, 9);
                result = true;
                break;
            case 6:
                ViewStack.refreshViews(mActivity, 8);
                result = true;
                break;
            case 7:
                // 16 is the number StatsView registers its screen under.
                ViewStack.refreshViews(mActivity, 16);
                result = true;
                break;
            case 8:
                // show create grid options
                // clear previous data
                CreateGridView.savedGridName = "";
                // Clearing both fields makes showCreateGrid open with an empty form, since it
                // copies these values into its text boxes.
                CreateGridView.savedWords = "";

                // 44 is the number CreateGridView registers its form under.
                ViewStack.refreshViews(mActivity, 44);
                result = true;
                break;
            case 9:
                ViewStack.refreshViews(mActivity, 45);
                result = true;
                break;
            case 10:
                ViewStack.refreshViews(mActivity, 3);
                result = true;
                break;
            case 11:
                ViewStack.refreshViews(mActivity, 47);
                result = true;
                break;
            case 12:
                Main.sendFeedback();
                result = true;
                break;
            case 13:
                StoreLinks.rateApp(mActivity);
                result = true;
                break;
            case 14:
                // navigate to our website
                openWebsite(mActivity);
                result = true;
                break;
            case 15:
                // navigate to the store website
                StoreLinks.openPublisherStore(mActivity);
                result = true;
                break;
        }
        return result;
    }

    // options menu
    static void showOptions(Activity mActivity) {
        // The menu is built only when ViewStack.push accepts view 15. The callback passed here
        // removes it again.
        if (ViewStack.push(mActivity, R.id.options_view, 15, 0, 10, true,
                () -> dismissOptions(mActivity))) {
            FrameLayout frameRoot = mActivity.findViewById(R.id.frameroot);
            // Inflating with a root attaches the layout to frameRoot and returns frameRoot, so the
            // findViewById below searches the whole frame.
            ViewGroup v = (ViewGroup) (Main.layoutInflater.inflate(R.layout.optionsview, frameRoot));

            ExpandableListView elv = v.findViewById(R.id.ExpandableListView01);
            elv.setAdapter(new OptionsListAdapter());
            elv.setOnGroupClickListener((parent, clicked, groupPos, id) ->
                onOptionSelected(mActivity, parent, clicked, groupPos, id));
        }
    }

    // delete options view
    private static void removeOptionsView(Activity mActivity) {
        if (null != mActivity) {
            View v = mActivity.findViewById(R.id.options_view);

            // Clears every child of the menu's parent, not only the menu.
            if (null != v) {
                ((ViewGroup) v.getParent()).removeAllViews();
            }
        }
    }

    private static void dismissOptions(Activity mActivity) {
        removeOptionsView(mActivity);
    }
}
