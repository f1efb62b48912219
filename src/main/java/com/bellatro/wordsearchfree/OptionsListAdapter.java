/*
 * Supplies the options menu's expandable list: 16 top-level entries with titles from string
 * resources, each drawn as a new TextView. The order of groupTitles is the position
 * OptionsMenu.onOptionSelected switches on, so reordering or inserting an entry changes which
 * action each row triggers.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

class OptionsListAdapter extends BaseExpandableListAdapter {

	/**
	 * The titles are resolved once, when the adapter is built. resString needs an activity held by
	 * ActivityHolder, and without one a title comes back empty.
	 */
	private final String[] groupTitles = {
			StringUtils.resString(R.string.newgame),
			StringUtils.resString(R.string.savegame),
			StringUtils.resString(R.string.loadgame),
			StringUtils.resString(R.string.sharegame),
			StringUtils.resString(R.string.instructionsview),
			StringUtils.resString(R.string.rankview),
			StringUtils.resString(R.string.leaderboardview),
			StringUtils.resString(R.string.stats),
			StringUtils.resString(R.string.creategrid),
			StringUtils.resString(R.string.editgrid),
			StringUtils.resString(R.string.settingsview),
			StringUtils.resString(R.string.adjusttextsize),
			StringUtils.resString(R.string.feedback),
			StringUtils.resString(R.string.rate),
			StringUtils.resString(R.string.website),
			StringUtils.resString(R.string.ourapps)
	};

	/**
	 * All seven arrays are empty, so groups 0 to 6 report no children.
	 */
	private final String[][] childItems = {
         new String[] {},
         new String[] {},
         new String[] {},
         new String[] {},
         new String[] {},
         new String[] {},
         new String[] {}
	};

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return childItems[groupPosition][childPosition];
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {  return childPosition;  }

	private TextView createGroupTextView() {
		int paddingDp = 40;
		int textSizeSp = 20;

		// Tablets get a 60dp row height and indent with 30sp text, instead of 40dp and 20sp.
		if (Main.isTablet600) {
			paddingDp = 60;
			textSizeSp = 30;
		}

		// The row height and the left padding use the same dp value.
		final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtils.scaleDp(paddingDp));
		final Activity mActivity = ActivityHolder.getPrimaryActivity().get();

		// Without a primary activity no view is made, and getGroupView then returns null.
		if (mActivity != null) {
			final TextView textView = new TextView(mActivity);
			textView.setLayoutParams(layoutParams);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(textSizeSp);
			textView.setPadding(DisplayUtils.scaleDp(paddingDp), 0, 0, 0);
			return textView;
		} else {
			return null;
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
	                         final View convertView, final ViewGroup parent) {
		View view = inflateChildView(parent);
		TextView textView = view.findViewById(R.id.name);
		// Set Child Text
		textView.setText(getChild(groupPosition, childPosition).toString());
		return view;
	}

	View inflateChildView(final ViewGroup parent) {
		return Main.layoutInflater.inflate(R.layout.list_item, parent, true);
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		return childItems[groupPosition].length;
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return groupTitles[groupPosition];
	}

	@Override
	public int getGroupCount() { return groupTitles.length; }

	@Override
	public long getGroupId(final int groupPosition) { return groupPosition; }

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
	                         final ViewGroup parent) {

		// convertView is not reused, so every call builds a new TextView.
		final TextView textView = createGroupTextView();
		if (textView != null) {
			// Set Group Text
			textView.setText(getGroup(groupPosition).toString());
		}
		return textView;
	}

	@Override
	public boolean hasStableIds() { return true; }

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) { return true; }
}
