/*
 * Builds the edit-grids panel, pushed on ViewStack as view 45, from the files in the app's private
 * "grid" directory. Each file becomes a row with a load button that reads "name - date" and a
 * delete button beside it. Load hands the name to CreateGridView.cacheGrid and on success
 * refreshes view 44; delete removes the file and empties its row. Dismissal runs hideEditGrid,
 * which clears the inflated views, and Back asks ViewStack to dismiss 45. The static nextButtonId
 * counter gives each row's button pair its own ids, which the delete handler uses to find the
 * matching load button.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

//----------------------------------------------------------------- EditGridView
final class EditGridView {

	private static void addGridRow(Activity primaryActivity, ViewGroup maindialog, String gameName, String date) {
		LinearLayout gamelist = maindialog.findViewById(R.id.filelist);
		// Inflating with gamelist as root attaches the row and returns gamelist itself, so the
		// findViewById calls below search every row; they still reach the new row's buttons
		// because the buttons of every earlier row have already been renumbered away from
		// R.id.file and R.id.delete.
		LinearLayout rowitem = (LinearLayout) Main.layoutInflater.inflate(R.layout.file_item, gamelist);

		// Edit the grid.
		Button load = rowitem.findViewById(R.id.file);
		// Load buttons take ids from 100000 and delete buttons from 200000, so one row's pair
		// differs by exactly 100000.
		load.setId(nextButtonId + 100000);
		// Example: a file named Pets gives the label "Pets - " followed by the formatted date, and
		// the click handlers cut it back to "Pets".
		String desc = gameName + " - " + date;
		load.setText(desc);
		load.setOnClickListener((view)->onEditGridClicked(primaryActivity, maindialog, view));

		// Delete the grid.
		Button delete = rowitem.findViewById(R.id.delete);
		delete.setId(nextButtonId + 200000);
		delete.setOnClickListener((view)->onDeleteGridClicked(primaryActivity, view));

		// Never reset, so ids keep growing across openings and stay distinct within the process.
		++nextButtonId;
	}

	/**
	 * A grid name that itself contains " - " still survives, because only the last separator, the
	 * one added before the date, is cut.
	 */
	private static void onEditGridClicked(Activity primaryActivity, ViewGroup parent, View view) {
		Button source = (Button) view;
		String text = source.getText().toString();
		// The row text is "name - date"; the name is everything before the last " - ".
		String gridname = text.substring(0, text.lastIndexOf(" - "));
		// savedGridName is assigned before caching, so it names the grid even when the load fails.
		if(CreateGridView.cacheGrid(primaryActivity, CreateGridView.savedGridName = gridname))
			ViewStack.refreshViews(primaryActivity, 44);
		else {
			// The failure toast uses the panel's context, and the panel stays open so another row
			// can be tried.
			Context context = parent.getContext();
			Toast toast = Toast.makeText(context,
					StringUtils.resString(R.string.loadfailed),
					Toast.LENGTH_LONG
			);
			toast.show();
		}
	}

	private static void onDeleteGridClicked(Activity primaryActivity, View view) {
		// The button's parent is taken to be the row layout; its children are removed but the
		// empty layout stays in the list, which NewGameTest checks as a child count of zero.
		RelativeLayout rowitem = (RelativeLayout) view.getParent();
		// The load button of the same row has the matching id in the 100000 range.
		String gridname = ((Button) rowitem.findViewById(view.getId() - 200000 + 100000)).getText().toString();
		gridname = gridname.substring(0, gridname.lastIndexOf(" - "));

		// The path is rebuilt from the label's name part, in the same directory showEditGrid
		// listed, so the name must equal the file name for the delete to find the file.
		File f = new File(primaryActivity.getDir("grid", Context.MODE_PRIVATE), gridname);
		// The row is cleared only if the file was actually deleted.
		if(f.delete()) rowitem.removeAllViews();
	}

	/**
	 * Clears every child of the panel's parent, that is the whole container the panel was inflated
	 * into, not just the panel; a null activity or an already removed panel makes it a no-op.
	 */
	private static void removeEditGridView(Activity primaryActivity) {
		if(primaryActivity != null) {
			View parent = primaryActivity.findViewById(R.id.edit_grid_view);
			if(parent != null)
				((ViewGroup) parent.getParent()).removeAllViews();
		}
	}

	/**
	 * The lambda captures primaryActivity so that a later dismissal of view 45 can remove these
	 * views through hideEditGrid.
	 */
	static void showEditGrid(Activity primaryActivity) {
		// The body runs only when ViewStack.push accepts view 45.
		if(ViewStack.push(primaryActivity, R.id.edit_grid_view, 45, 0, 10,
						  true, () -> hideEditGrid(primaryActivity))) {
			FrameLayout frameroot = primaryActivity.findViewById(R.id.frameroot);
			// With frameroot as root the panel is attached and frameroot itself is returned, so
			// childview is the whole frame and its lookups for R.id.filelist and R.id.Back search
			// all of it.
			ViewGroup childview = (ViewGroup) Main.layoutInflater.inflate(R.layout.edit_grid_view, frameroot);
			boolean some = false;

			// getDir creates the directory when absent, so a first visit lists an empty directory
			// instead of failing; the order of listFiles is not defined, so rows follow whatever
			// order it returns.
			File directory = primaryActivity.getDir("grid", Context.MODE_PRIVATE);
			File[] fileList = directory.listFiles();
			// A null or empty listing leaves some false and shows the "no stored games" toast.
			if (fileList != null) {
				for (File file : fileList) {
					some = true;
					String name = file.getName();
					long time = file.lastModified();

					// The row date is the file's last-modified time in the default locale's date
					// style, so saving a grid again updates its date.
					Date date = new Date();
					date.setTime(time);
					DateFormat dateformat = DateFormat.getDateInstance();

					addGridRow(primaryActivity, childview, name, dateformat.format(date));
				}
			}

			if(!some) {
				/*
				 * Warn the user that there aren't any saved grids.
				 */
				Context context = childview.getContext();
				Toast toast = Toast.makeText(context,
											 StringUtils.resString(R.string.nostoredgamesfound),
											 Toast.LENGTH_LONG
										 );
				toast.show();
			}

			// Back is wired only when the inflated layout contains that button.
			Button back = childview.findViewById(R.id.Back);
			if(back != null) {
				back.setOnClickListener((view)->onBackClicked(primaryActivity, view));
			}
		}
	}

	private static void hideEditGrid(Activity primaryActivity) {
		removeEditGridView(primaryActivity);
	}

	private static void onBackClicked(Activity primaryActivity, View view) {
		// Uses id 45, the same id showEditGrid pushes.
		ViewStack.dismissAction(primaryActivity, 45);
	}

	// Offset that gives each row's load and delete buttons their own ids.
	private static int nextButtonId = 0;
}
