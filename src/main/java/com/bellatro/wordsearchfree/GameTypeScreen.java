package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//----------------------------------------------------------------- GameTypeScreen
final class GameTypeScreen {	

	/**
	 * Saving happens first because the steps below overwrite the board's difficulty and then start
	 * a new puzzle on it.
	 */
	private static void startNewGame(CheckBox saveCheckbox, Activity activity, View view) {
		// Before starting a new game, check if the current game should be saved.
		if (!Main.puzzleComplete && saveCheckbox != null && saveCheckbox.isChecked()) {
			WordGrid currentGrid = GameState.board;
			String gameName = currentGrid.getGridName() + " " + Main.getDifficultyName();
			// Save the new game in the user grid directory.
			if(!GameCodec.saveGame(activity, currentGrid, gameName)) {
				// Failed to save.
				Context context = view.getContext();
				Toast toast = Toast.makeText(context,
						StringUtils.resString(R.string.saveunsuccessful),
						Toast.LENGTH_LONG
				);
				toast.show();
			}
		}

		// Positions 1..gridCount pick built-in grid pos-1; later positions are the saved files
		// that setupTypeSpinner appends after the built-in grids.
		WordGrid board = GameState.board;
		board.difficulty = difficultySelection;
		int boardIndex;
		// The remainder's magnitude is below gridCount, so abs gives 0..gridCount-1.
		if (typeSelection == 0) {
			// A new random board.
			boardIndex = Math.abs(Main.random.nextInt() % GridRepository.gridCount());
		} else {
			boardIndex = typeSelection - 1;
		}
		// One-shot: the flag is cleared so later games keep whatever dimensions they set.
		if(resetPending) {
			// Purge grid dimensions.
			resetPending = false;
			board.rows = 9;
			board.cols = 9;
			board.targetWordCount = 9;
		}
		// Start the puzzle.
		Main.startPuzzle(activity, boardIndex, board.difficulty);

		// Closes the view that showGameTypeView pushed with the same id 41.
		ViewStack.dismissAction(activity, 41);
	}

	/**
	 * Clears every child of the view's parent, not only the game type view.
	 */
	private static void removeGameTypeView(Activity activity) {
		if(activity != null) {
			View parent = activity.findViewById(R.id.select_game_type_view);
			if(parent != null)
				((ViewGroup) parent.getParent()).removeAllViews();
		}
	}

	/**
	 * The body runs only when ViewStack.push accepts view 41; otherwise nothing is inflated.
	 */
	static void showGameTypeView(Activity primaryActivity) {
		if(ViewStack.push(primaryActivity, R.id.select_game_type_view, 41, 0, 8, false,
				  () -> hideGameTypeView(primaryActivity))) {
			FrameLayout frameroot = primaryActivity.findViewById(R.id.frameroot);
			ViewGroup childview = (ViewGroup) Main.layoutInflater.inflate(R.layout.selectgametype, frameroot);

			// Set up the difficulty, game type and language spinners.
			setupDifficultySpinner(childview, primaryActivity);
			setupTypeSpinner(primaryActivity, childview, primaryActivity);

			// We can always set up the save checkbox, but we show its enclosing layout
			// only if the game is not complete.
			LinearLayout saveLayout = childview.findViewById(R.id.save_gameLL);
			CheckBox saveCheckbox = childview.findViewById(R.id.save_game);

			// A finished puzzle has nothing to save, and startNewGame also skips saving when
			// puzzleComplete is set.
			if(Main.puzzleComplete)
				saveLayout.setVisibility(View.GONE);
			else {
				/* Display the checkbox that will determine whether the
				 * current game needs to be saved or not.
				 */
				saveLayout.setVisibility(View.VISIBLE);
				// First, uncheck it.
				saveCheckbox.setChecked(false);
				// Now, set it up.
				saveCheckbox.setOnClickListener((v)->onSaveCheckClicked(v));
			}

			Button newButton = childview.findViewById(R.id.New);
			newButton.setOnClickListener((v)->startNewGame(saveCheckbox, primaryActivity, v));

			// Set up the language spinner.
			setupLanguageSpinner(primaryActivity, childview, primaryActivity);
		}
	}

	private static void onSaveCheckClicked(View v) {
	}

	/**
	 * Set up the difficuly spinner on the "Select Game Type" view.
	 */
	private static void setupDifficultySpinner(ViewGroup childview, Context context) {
		// Set up the difficulty spinner.
		Spinner difficultySpinner = childview.findViewById(R.id.difficultyspin);
		List<String> difficultyLabels = new ArrayList<String>();
		difficultyLabels.add(StringUtils.resString(R.string.easy));
		difficultyLabels.add(StringUtils.resString(R.string.medium));
		difficultyLabels.add(StringUtils.resString(R.string.hard));
		difficultyLabels.add(StringUtils.resString(R.string.extreme));
		difficultyLabels.add(StringUtils.resString(R.string.progressive));
		ArrayAdapter<String> difficultyAdapter = new ArrayAdapter<String>(
				context, R.layout.spinner_item, difficultyLabels);
		difficultyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		difficultySpinner.setAdapter(difficultyAdapter);
		// Match the current choice to that of the current board.
		difficultySpinner.setSelection(difficultySelection = GameState.board.difficulty);
		// Now, set the listener on the difficulty spinner.
		difficultySpinner.setOnItemSelectedListener(new DifficultySpinnerListener());
	}

	/**
	 * Item 0 is "random", then one name per built-in grid, taken from row 0 column 0, then saved
	 * files marked with '>'.
	 */
	static void setupTypeSpinner(Activity act, ViewGroup childview, Context context) {
		Spinner typeSpinner = childview.findViewById(R.id.typespin);
		List<String> gridNames = new ArrayList<String>();
		gridNames.add(StringUtils.resString(R.string.random));
		for (int i = 0; i < GridRepository.gridCount(); i++) {
			gridNames.add((GridRepository.gridAt(i)[0][0]).toString());
		}
		File directory = act.getDir("grid", Context.MODE_PRIVATE);
		File[] fileList = directory.listFiles();
		// Sorting gives the saved files a stable order, so the same position maps to the same file
		// each time.
		Arrays.sort(fileList);
		for (File file : fileList) {
			gridNames.add(">" + file.getName());
		}
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
				context, R.layout.spinner_item, gridNames);
		typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		// Restores the previous choice; the saved-file part of the list can change between
		// openings.
		typeSpinner.setSelection(typeSelection);
		typeSpinner.setOnItemSelectedListener(new TypeSpinnerListener());
	}
	
	private static void hideGameTypeView(Activity primaryActivity) {
		removeGameTypeView(primaryActivity);
	}
	
	private static void setupLanguageSpinner(Activity act, ViewGroup childview, Context context)
	{
		Spinner languageSpinner = childview.findViewById(R.id.languagespin);
		// Only the first languageCount names are offered.
		List<String> langs = new ArrayList<String>(
			Arrays.asList(LanguageTable.names).subList(0, LanguageTable.languageCount)
		);
		ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(act,
			R.layout.spinner_item, langs
		);
		languageAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		languageSpinner.setAdapter(languageAdapter);
		languageSpinner.setSelection(LanguageTable.indexOfLanguage(GameState.gridLang));
		languageSpinner.setOnItemSelectedListener(new LanguageSpinnerListener(act, childview, context));
	}

	static int typeSelection;
	static boolean resetPending;
	static int difficultySelection;
}
