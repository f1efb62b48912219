/*
 * Builds and runs the leaderboard details form, where the player enters a name, country, region
 * and town, and keeps those values in static GameState fields. showLeaderboardDetails pushes the
 * form on ViewStack, inflates it, fills each field from GameState and attaches the listeners.
 * Whenever a location field loses focus or a town is picked, saveLocationFields copies all three
 * boxes into GameState first. After that, refreshLocationAdapters narrows the region and town
 * suggestions to the chosen country, or fillLocationFromTown fills an empty country or region from
 * the town tables. Done saves the name, closes the form as action 23 and then continues according
 * to RankingManager.mode.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class LeaderboardDetailsDialog
{
    // Populate every city name in the database
    private static void populateAllTowns(Activity activity, View view)
    {
        // A null activity leaves the field untouched, because the adapter needs it as its context.
        if (activity != null)
        {
            List<String> list = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < LocationData.majorCities.length; i++)
            {
                // Every major-city name (column 1) is added without a duplicate check. Only the
                // names from cityLocations that follow are deduplicated.
                list.add((String) LocationData.majorCities[i][1]);
                count++;
            }
            for (int i = 0; i < LocationData.cityLocations.length; i++)
            {
                String town = (String) LocationData.cityLocations[i][2];
                // list.contains is a linear scan, so this loop costs time proportional to the
                // product of the list size and the table size.
                if (!list.contains(town))
                {
                    list.add(town);
                    count++;
                }
            }
            // count always equals list.size(). When both tables are empty, no adapter is set and
            // the field keeps whatever adapter it already had.
            if (count > 0)
            {
                ArrayAdapter adapter = new ArrayAdapter(activity,
                        R.layout.list_item, list);
                AutoCompleteTextView text = view.findViewById(R.id.town);
                // findViewById returns null when the given view has no town field, and in that
                // case nothing is attached.
                if (text != null)
                    text.setAdapter(adapter);
            }
        }
    }

    // Populate all city names for a specific country
    private static void populateTownsFor(Activity activity, View view, int countryId)
    {
        if (activity != null)
        {
            List<String> list = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < LocationData.majorCities.length; i++)
            {
                // Column 0 is unboxed and compared with countryId. Only majorCities is searched,
                // so towns listed only in cityLocations are not suggested once a country is known.
                if ((int) LocationData.majorCities[i][0] == countryId)
                {
                    list.add((String) LocationData.majorCities[i][1]);
                    count++;
                }
            }
            // When no major city belongs to the country, the previous adapter stays on the field,
            // which may be the list of all towns.
            if (count > 0)
            {
                ArrayAdapter adapter = new ArrayAdapter(activity,
                        R.layout.list_item, list);
                AutoCompleteTextView text = view.findViewById(R.id.town);
                if (text != null)
                    text.setAdapter(adapter);
            }
        }
    }

    static void fillLocationFromTown(Activity activity, View view, String town)
    {
        if (activity != null)
        {
            // The method only fills blanks. A country or region that is already set is never
            // overwritten.
            if (StringChecks.isEmpty(GameState.country) || StringChecks.isEmpty(GameState.region))
            {
                // Copy the country and region names
                for (int i = 0; i < LocationData.cityLocations.length; i++)
                {
                    // The match is exact and case-sensitive. The first matching row fills each
                    // blank field, and later matches skip it because it is no longer empty. For
                    // example, a row of A, B, town with region already C sets the country to A and
                    // leaves C.
                    if (((String) LocationData.cityLocations[i][2]).contentEquals(town))
                    {
                        if (StringChecks.isEmpty(GameState.country))
                        {
                            GameState.country = (String) LocationData.cityLocations[i][0];
                            AutoCompleteTextView text = view.findViewById(R.id.country);
                            if (text != null)
                                text.setText(GameState.country);
                        }
                        if (StringChecks.isEmpty(GameState.region))
                        {
                            GameState.region = (String) LocationData.cityLocations[i][1];
                            AutoCompleteTextView text = view.findViewById(R.id.region);
                            if (text != null)
                                text.setText(GameState.region);
                        }
                    }
                }
                // This is a fallback for when cityLocations gave no country. majorCities stores a
                // numeric id that indexes CountryNames.countryNames, and this table never supplies
                // a region.
                if (StringChecks.isEmpty(GameState.country))
                    for (int i = 0; i < LocationData.majorCities.length; i++)
                    {
                        if (((String) LocationData.majorCities[i][1]).contentEquals(town))
                        {
                            if (StringChecks.isEmpty(GameState.country))
                            {
                                GameState.country = CountryNames.countryNames[((Integer) LocationData.majorCities[i][0]).intValue()];
                                AutoCompleteTextView text = view.findViewById(R.id.country);
                                if (text != null)
                                    text.setText(GameState.country);
                            }
                        }
                    }
            }
        }
    }

    /**
     * Passed to ViewStack.push as the dismiss action for view 23.
     */
    private static void dismissDetailsView(Activity activity) {
        removeDetailsView(activity);
    }

    private static void onCountryFocusChange(AutoCompleteTextView countryText,
            EditText regionText, AutoCompleteTextView townText, Activity activity,
            ViewGroup detailsView, View view, boolean hasFocus)
    {
        if (!hasFocus)
        {
            // The fields are saved before the adapters are refreshed, so the filter uses the
            // country just typed rather than the old one.
            saveLocationFields(countryText, regionText, townText);
            refreshLocationAdapters(activity, detailsView);
        }
    }

    private static void onTownFocusChange(AutoCompleteTextView countryText,
            EditText regionText, AutoCompleteTextView townText, Activity activity,
            ViewGroup detailsView, View view, boolean hasFocus)
    {
        if (!hasFocus)
        {
            saveLocationFields(countryText, regionText, townText);
            // The save runs first so that GameState.town holds the typed text when it is used for
            // the lookup.
            fillLocationFromTown(activity, detailsView, GameState.town);
        }
    }

    private static void onTownItemSelected(AutoCompleteTextView countryText,
            EditText regionText, AutoCompleteTextView townText, Activity activity,
            ViewGroup detailsView, AdapterView<?> parent, View view,
            int position, long id)
    {
        // The widget has already written the chosen item into townText by the time it calls this
        // listener, so the save picks up the selected name.
        saveLocationFields(countryText, regionText, townText);
        fillLocationFromTown(activity, detailsView, GameState.town);
    }

    private static void onDoneClicked(EditText nameView, AutoCompleteTextView countryText,
            EditText regionText, AutoCompleteTextView townText, Activity activity,
            View view)
    {
        DisplayUtils.hideKeyboard();
        // The name is stored through SettingsView.saveName after StringUtils.truncate with a limit
        // of 18.
        SettingsView.saveName(StringUtils.truncate(
            18,
            nameView.getText().toString()));
        saveLocationFields(countryText, regionText, townText);
        // The form is dismissed before the next screen opens. Any mode other than 1, 2 or 452 just
        // closes the form.
        ViewStack.dismissAction(activity, 23);
        switch (RankingManager.mode)
        {
            case 1:
                RankingManager.showRankView(activity);
                break;
            case 2:
                // The leaderboard is opened with the numeric id of the country that was just
                // saved, together with the saved region and town.
                LeaderboardScreen.showLeaderboardView(activity,
                        CountryNames.getCountryId(GameState.country),
                        GameState.region, GameState.town);
                break;
            case 452:
                try
                {
                    // A failure to start ShareActivity is only logged, and the form is already
                    // closed by this point.
                    activity.startActivity(new Intent(activity, ShareActivity.class));
                }
                catch (Exception ex)
                {
                    Log.i("WS",
                        "Unable to start activity for share");
                }
                break;
        }
    }

    static void showLeaderboardDetails(Activity activity, int params)
    {
        // When push returns false, nothing is inflated and no listeners are attached.
        if (ViewStack.push(activity, R.id.enter_leaderboard_details_view,
            23, params,
            10, false,
            () -> dismissDetailsView(activity)))
        {
            FrameLayout frameRoot = activity.findViewById(R.id.frameroot);
            // Given a non-null root, inflate attaches the layout to frameRoot and returns
            // frameRoot. All later lookups on inflated therefore search the whole frame.
            ViewGroup inflated = (ViewGroup) Main.layoutInflater
                    .inflate(R.layout.leaderboard_detailsview, frameRoot);
            TextView title = inflated.findViewById(R.id.title);
            title.setText(StringUtils.resString(R.string.leaderboard));
            EditText nameEdit = inflated.findViewById(R.id.yourname);
            nameEdit.setText(GameState.playerName);
            // The country suggestions are the complete CountryNames.countryNames array, with no
            // filtering.
            ArrayAdapter adapter = new ArrayAdapter(activity,
                    R.layout.list_item, CountryNames.countryNames);
            AutoCompleteTextView countryText = inflated.findViewById(R.id.country);
            final EditText regionText = inflated.findViewById(R.id.region);
            final AutoCompleteTextView townText = inflated.findViewById(R.id.town);
            countryText.setAdapter(adapter);
            // The country field
            if (StringChecks.isEmpty(GameState.country))
                GameState.country = NumberFormatter.getCountryName();
            countryText.setText(GameState.country);
            countryText.setOnFocusChangeListener( (view, hasFocus) ->
                    onCountryFocusChange(countryText, regionText,
                        townText, activity, inflated, view, hasFocus));
            // The region field
            regionText.setText(GameState.region);
            // The town field
            townText.setText(GameState.town);
            townText.setOnFocusChangeListener((view, hasFocus) ->
                    onTownFocusChange(countryText, regionText,
                        townText, activity, inflated, view, hasFocus));
            // This runs after the country is seeded, so the first suggestions are already narrowed
            // to that country.
            refreshLocationAdapters(activity, inflated);
            townText.setOnItemClickListener((parent, view, position, id) ->
                    onTownItemSelected(countryText, regionText,
                        townText, activity, inflated, parent, view, position, id));
            // The done button
            Button done = inflated.findViewById(R.id.done);
            // The view argument is passed along but onDoneClicked does not read it.
            done.setOnClickListener(view ->
                    onDoneClicked(nameEdit, countryText, regionText, townText,
                        activity, view));
        }
    }

    // Populate all region names in the database
    private static void populateAllRegions(Activity activity, View view)
    {
        // Unlike populateAllTowns, region names are added with no duplicate check.
        if (activity != null)
        {
            List<String> list = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < LocationData.regionNames.length; i++)
            {
                list.add((String) LocationData.regionNames[i][1]);
                count++;
            }
            if (count > 0)
            {
                ArrayAdapter adapter = new ArrayAdapter(activity,
                        R.layout.list_item, list);
                AutoCompleteTextView text = view.findViewById(R.id.region);
                if (text != null)
                    text.setAdapter(adapter);
            }
        }
    }

    // Populate all region names for a specific country
    private static void populateRegionsFor(Activity activity, View view, int countryId)
    {
        if (activity != null)
        {
            List<String> list = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < LocationData.regionNames.length; i++)
            {
                // Column 0 of regionNames holds the country id that is matched here.
                if ((int) LocationData.regionNames[i][0] == countryId)
                {
                    list.add((String) LocationData.regionNames[i][1]);
                    count++;
                }
            }
            // When the country has no regions, the region field keeps its earlier adapter.
            if (count > 0)
            {
                ArrayAdapter adapter = new ArrayAdapter(activity,
                        R.layout.list_item, list);
                AutoCompleteTextView text = view.findViewById(R.id.region);
                if (text != null)
                    text.setAdapter(adapter);
            }
        }
    }

    private static void removeDetailsView(Activity activity)
    {
        if (activity != null)
        {
            View view = activity.findViewById(R.id.enter_leaderboard_details_view);
            if (view != null)
            {
                ViewGroup parent = (ViewGroup) view.getParent();
                // This clears every child of the form's parent, not only the form itself.
                parent.removeAllViews();
            }
        }
    }

    static void refreshLocationAdapters(Activity activity, View inflated)
    {
        // With a country set, both filters use its id from CountryNames.getCountryId. Otherwise
        // every town and region is offered.
        if (StringChecks.isNotEmpty(GameState.country))
        {
            populateRegionsFor(activity, inflated,
                CountryNames.getCountryId(GameState.country));
            populateTownsFor(activity, inflated,
                CountryNames.getCountryId(GameState.country));
        }
        else
        {
            populateAllTowns(activity, inflated);
            populateAllRegions(activity, inflated);
        }
    }

    static void saveLocationFields(EditText countryText,
                                          EditText regionText,
                                          EditText townText)
    {
        // Each location value goes through StringUtils.replaceCharWithUnderscore with '#' and is
        // then truncated to 18. An empty box stores an empty string and clears the previous value.
        GameState.country = StringUtils.truncate(
            18,
            StringUtils.replaceCharWithUnderscore(
                countryText.getText().toString(),
            '#'));
        GameState.region = StringUtils.truncate(
            18,
            StringUtils.replaceCharWithUnderscore(
                regionText.getText().toString(),
            '#'));
        GameState.town = StringUtils.truncate(
            18,
            StringUtils.replaceCharWithUnderscore(
                townText.getText().toString(),
            '#'));
    }
}
