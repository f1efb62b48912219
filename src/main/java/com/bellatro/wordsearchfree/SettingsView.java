package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings panel, pushed on ViewStack as id 3. Whatever dismisses it runs onSettingsDismissed,
 * which writes the fields back into GameState.
 */
final class SettingsView {
    /**
     * Background index last applied to R.id.Root. applyBackground does nothing while
     * GameState.backgroundIndex still equals it.
     */
    static int lastBackgroundIndex;
    /**
     * Language index captured when the panel opens. saveSettings compares it with the current one
     * to decide whether the language must be re-applied.
     */
    private static int lastLanguageIndex;

    /**
     * Saving before refreshLocationAdapters means the refresh runs after the typed values have
     * been handed to LeaderboardDetailsDialog.
     */
    private static void onCountryFocusLost(AutoCompleteTextView countryTextView, EditText regionEditText, AutoCompleteTextView townTextView, Activity activity, ViewGroup root, View v, boolean hasFocus) {
        if (!hasFocus) {
            LeaderboardDetailsDialog.saveLocationFields(countryTextView, regionEditText, townTextView);
            LeaderboardDetailsDialog.refreshLocationAdapters(activity, root);
        }
    }

    /**
     * The town passed on is read from GameState after the save, not from the text field.
     */
    private static void onTownFocusLost(AutoCompleteTextView countryTextView, EditText regionEditText, AutoCompleteTextView townTextView, Activity activity, ViewGroup root, View v, boolean hasFocus) {
        if (!hasFocus) {
            LeaderboardDetailsDialog.saveLocationFields(countryTextView, regionEditText, townTextView);
            LeaderboardDetailsDialog.fillLocationFromTown(activity, root, GameState.town);
        }
    }

    /**
     * Picking a suggestion takes the same save-then-fill path as leaving the town field.
     */
    private static void onTownItemClicked(AutoCompleteTextView countryTextView, EditText regionEditText, AutoCompleteTextView townTextView, Activity activity, ViewGroup root, AdapterView parent, View view, int position, long id) {
        LeaderboardDetailsDialog.saveLocationFields(countryTextView, regionEditText, townTextView);
        LeaderboardDetailsDialog.fillLocationFromTown(activity, root, GameState.town);
    }

    private static void onBackClicked(Activity activity, View v) {
        DisplayUtils.hideKeyboard();
        // 3 must match the id used in ViewStack.push in showSettings.
        ViewStack.dismissAction(activity, 3);
    }

    /**
     * The four fields are cleared as well as the settings. saveSettings reads these fields back
     * into GameState, so if it runs later the old text would otherwise overwrite the reset
     * values.
     */
    private static void onYesClicked(Activity activity, EditText yourName, AutoCompleteTextView country, EditText region, AutoCompleteTextView town, View v) {
        GameState.reset(activity);
        yourName.setText("");
        country.setText("");
        region.setText("");
        town.setText("");
        Main.refreshCompletion();
        Main.updateAllLabels(activity);
        Main.refreshBoard();
        ViewStack.dismissAction(activity, 3);
    }

    /**
     * Does nothing if the activity is null or the panel is no longer present, so a second call
     * after removal is a no-op. Each stored text is cut to 18 characters by StringUtils.truncate.
     */
    private static void saveSettings(Activity mainActivity) {
        if (mainActivity != null) {
            View settingsView = mainActivity.findViewById(R.id.settings_view);
            if (settingsView != null) {
                // All fields are looked up under this parent. It is cleared below only after their
                // text has been read.
                ViewGroup root = (ViewGroup) settingsView.getParent();
                DisplayUtils.hideKeyboard();

                EditText yourName = root.findViewById(R.id.yourname);
                EditText country = root.findViewById(R.id.country);
                EditText region = root.findViewById(R.id.region);
                EditText town = root.findViewById(R.id.town);

                String s = yourName.getText().toString();
                // The name is truncated before replaceCharWithUnderscore, while the location
                // fields below are truncated after it.
                saveName(StringUtils.truncate(18, s));
                GameState.country = StringUtils.truncate(18, StringUtils.replaceCharWithUnderscore(country.getText().toString(), '#'));
                GameState.region = StringUtils.truncate(18, StringUtils.replaceCharWithUnderscore(region.getText().toString(), '#'));
                GameState.town = StringUtils.truncate(18, StringUtils.replaceCharWithUnderscore(town.getText().toString(), '#'));

                GameState.save(mainActivity);
                root.removeAllViews();

                applyBackground(mainActivity);

                // applyLanguage runs only when the spinner changed the index since the panel
                // opened.
                if (SettingsView.lastLanguageIndex != GameState.languageIndex) {
                    ((Main) mainActivity).applyLanguage(true);
                }

                lastLanguageIndex = GameState.languageIndex; //Remember the language index now in use.
            }
        }
    }

    /**
     * Only index 0 sets a drawable. Any other index is recorded without touching the background.
     * Because lastBackgroundIndex starts at 0, index 0 is applied only after some other value has
     * been recorded, unless the field was set elsewhere first.
     */
    static void applyBackground(Activity mainActivity) {
        if (SettingsView.lastBackgroundIndex != GameState.backgroundIndex) {
            FrameLayout root = mainActivity.findViewById(R.id.Root);
            if (GameState.backgroundIndex == 0) {
                root.setBackgroundResource(R.drawable.backgroundgreen);
            }
            SettingsView.lastBackgroundIndex = GameState.backgroundIndex;
        }
    }

    /**
     * Spinner positions equal LanguageTable indices. GameState.languageIndex must therefore be
     * below languageCount for setSelection to pick it.
     */
    private static void setupLanguageSpinner(Activity activity, ViewGroup root) {
        Spinner spinner = root.findViewById(R.id.languagespin);
        // subList requires languageCount to be at most 20, the length of names.
        ArrayList<String> languageList = new ArrayList<>(Arrays.asList(LanguageTable.names).subList(0, LanguageTable.languageCount));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item, languageList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);  // Set the layout for the dropdown items

        spinner.setAdapter(adapter);
        spinner.setSelection(GameState.languageIndex);
        spinner.setOnItemSelectedListener(new AppLanguageSpinnerListener());
    }

    /**
     * Empty input is stored as "" directly, without going through replaceCharWithUnderscore.
     */
    static void saveName(String s) {
        if (s.length() != 0) {
            GameState.playerName = StringUtils.replaceCharWithUnderscore(s, '#');
        } else {
            GameState.playerName = "";
        }
    }

    static void showSettings(Activity activity) {
        // The UI is built only when push returns true.
        if (ViewStack.push(activity, R.id.settings_view, 3, 0, 10, true, () -> onSettingsDismissed(activity))) {
            FrameLayout frameLayout = activity.findViewById(R.id.frameroot);
            // Inflating with a parent attaches the layout and returns that parent, so root is
            // frameroot, not the inflated panel.
            ViewGroup root = (ViewGroup) Main.layoutInflater.inflate(R.layout.settingsview, frameLayout);

            final EditText yourName = root.findViewById(R.id.yourname);
            yourName.setText(GameState.playerName);

            // Captured at open time for the comparison in saveSettings.
            lastLanguageIndex = GameState.languageIndex;

            ArrayAdapter<String> countriesAdapter = new ArrayAdapter<>(activity, R.layout.list_item, CountryNames.countryNames);
            final AutoCompleteTextView country = root.findViewById(R.id.country);
            final EditText region = root.findViewById(R.id.region);
            final AutoCompleteTextView town = root.findViewById(R.id.town);

            country.setAdapter(countriesAdapter);

            // The default comes from the UI language and may itself be "" for languages without a
            // single country.
            if (StringChecks.isEmpty(GameState.country)) {
                GameState.country = NumberFormatter.getCountryName();
            }

            country.setText(GameState.country);
            country.setOnFocusChangeListener((view, hasFocus) -> onCountryFocusLost(country, region, town, activity, root, view, hasFocus));

            region.setText(GameState.region);

            town.setText(GameState.town);
            town.setOnFocusChangeListener((view, hasFocus) -> onTownFocusLost(country, region, town, activity, root, view, hasFocus));

            LeaderboardDetailsDialog.refreshLocationAdapters(activity, root);

            town.setOnItemClickListener((parent, view, position, id) -> onTownItemClicked(country, region, town, activity, root, parent, view, position, id));

            Button back = root.findViewById(R.id.Back);
            if (back != null) {
                back.setOnClickListener(v -> onBackClicked(activity, v));
            }

            // The confirmation row starts hidden. RESET shows it, no hides it again, and yes
            // performs the reset.
            LinearLayout sure = root.findViewById(R.id.sure);
            Button reset = root.findViewById(R.id.RESET);
            if (sure != null) {
                sure.setVisibility(View.GONE);
            }
            if (reset != null) {
                reset.setOnClickListener(v -> showConfirm(sure, v));
            }

            Button yes = root.findViewById(R.id.yes);
            if (yes != null) {
                yes.setOnClickListener(v -> onYesClicked(activity, yourName, country, region, town, v));
            }

            Button no = root.findViewById(R.id.no);
            if (no != null) {
                no.setOnClickListener(v -> hideConfirm(sure, v));
            }

            setupLanguageSpinner(activity, root);
        }
    }

    private static void onSettingsDismissed(Activity activity) {
        saveSettings(activity);
    }

    private static void showConfirm(LinearLayout sure, View v) {
        if (sure != null) {
            sure.setVisibility(View.VISIBLE);
        }
    }

    private static void hideConfirm(LinearLayout sure, View v) {
        if (sure != null) {
            sure.setVisibility(View.GONE);
        }
    }
}
