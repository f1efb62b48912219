/*
 * Lets the player type a grid name and a list of words, writes the words to a file under that
 * name, and builds a 10×10 puzzle from them on the shared GameState.board. showCreateGrid fills
 * the form from the static savedWords and savedGridName, which OptionsMenu clears and cacheGrid
 * loads, and its OK button calls saveGrid. Word splitting shares the static separator field:
 * countTokens sets it, and buildGridArray splits by whatever separator countWords tried last.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

final class CreateGridView {
    /**
     * Holds the separator countTokens tried last. buildGridArray reads it, so buildGridArray
     * depends on countWords having run first.
     */
    private static char separator = ',';
    static String savedWords;
    static String savedGridName;

    // count words given string containing separators
    private static int countWords(String strInput) {
        // Commas are tried first. If they give at most one word, spaces are counted instead and
        // that count is returned, leaving separator at ' '. For example, "CAT,DOG" gives 2 with
        // ','. "CAT DOG" gives 1 with commas, then 2 with spaces. "CAT" ends as 1 with ' '.
        int wordCount = countTokens(strInput, ',');
        if (wordCount <= 1) {
            wordCount = countTokens(strInput, ' ');
        }
        return wordCount;
    }

    /**
     * Counts only the non-empty pieces between separators, so doubled, leading or trailing
     * separators add nothing. For example, ",A,,B," gives 2 and "" gives 0.
     */
    private static int countTokens(String strInput, char separator) {
        int prevPosition = 0;
        int wordCount = 0;
        CreateGridView.separator = separator;
        int nextPosition = prevPosition;
        while (nextPosition >= 0) {
            nextPosition = strInput.indexOf(CreateGridView.separator, prevPosition);
            String result = "";
            if (nextPosition == -1) {
                result = strInput.substring(prevPosition);
            } else {
                result = strInput.substring(prevPosition, nextPosition);
                // Steps past the separator itself so the next search starts after it.
                nextPosition = nextPosition + 1;
            }
            if (result.length() > 0) wordCount++;
            prevPosition = nextPosition;
        }
        return wordCount;
    }

    // create grid options
    static void showCreateGrid(Activity mActivity) {
        // The form is inflated only when ViewStack.push accepts view 44. The same number closes it
        // in saveGrid and opens it from OptionsMenu.
        if (ViewStack.push(mActivity, R.id.create_grid_view, 44, 0, 10, true,
                () -> dismissCreateGrid(mActivity))) {

            FrameLayout frameRoot = mActivity.findViewById(R.id.frameroot);
            final ViewGroup v = (ViewGroup) Main.layoutInflater.inflate(R.layout.create_grid_view, frameRoot);

            final TextView gridNameView = v.findViewById(R.id.edittextwin);
            final TextView tvWords = v.findViewById(R.id.edittextwords);

            tvWords.setText(savedWords);
            gridNameView.setText(savedGridName);

            Button okButton = v.findViewById(R.id.done);
            okButton.setOnClickListener(myView -> saveGrid(gridNameView, mActivity, tvWords, myView));
        }
    }

    // save the new grid
    private static void saveGrid(TextView gridNameView, Activity mActivity, TextView words, View myView) {
        // The sanitised text becomes the file name; savedGridName keeps the raw text, which is used
        // as the grid title.
        String gridName = FileNameSanitizer.stripInvalidChars(gridNameView.getText().toString());
        DisplayUtils.hideKeyboard();
        // The form is closed before the file is written, so a failed write shows its toast after
        // the form is gone.
        ViewStack.dismissAction(mActivity, 44);
        // The TextViews are still held by reference, so their text can be read after the form is
        // dismissed.
        savedWords = words.getText().toString();
        savedGridName = gridNameView.getText().toString();

        // remove invalid chars
        savedWords = savedWords.replaceAll(WordGrid.invalidInputPattern, "");

        boolean written = writeGrid(mActivity, savedWords, gridName);
        if (written) {
            // set the dimensions and solve the grid
            if (countWords(savedWords) > 0) {
                GameState.board.rows = 10;
                GameState.board.cols = 10;
                // The puzzle gets the raw title, not the sanitised file name.
                GameState.board.generatePuzzle(0, buildGridArray(savedWords, savedGridName));
                Main.refreshUi(mActivity);
            }
            Main.updateAllLabels(mActivity);
            Main.hideUi(mActivity);
        } else {
            Toast.makeText(myView.getContext(), StringUtils.resString(R.string.saveunsuccessful), Toast.LENGTH_LONG).show();
        }
    }

    // create the grid object information
    static Object[][] buildGridArray(String gridwords, String gridname) {
        // This call also sets separator, which the loop below uses to split the words.
        int wordCount = countWords(gridwords);
        int prevPosition = 0;
        int nextPosition = prevPosition;
        // Row 0 holds the title with -1, and each following row holds one word with 0. The array
        // has one more row than that, and its cells stay null. For "CAT,DOG" the rows are title,
        // CAT, DOG, then a null row.
        Object[][] result = new Object[wordCount + 2][2];
        result[0][0] = gridname;
        result[0][1] = -1;
        int ri = 1;
        while (nextPosition >= 0) {
            nextPosition = gridwords.indexOf(separator, prevPosition);
            String value = "";
            if (nextPosition == -1) {
                value = gridwords.substring(prevPosition);
            } else {
                value = gridwords.substring(prevPosition, nextPosition);
                nextPosition = nextPosition + 1;
            }
            if (value.length() > 0) {
                result[ri][0] = value;
                result[ri][1] = 0;
                ri++;
            }
            prevPosition = nextPosition;
        }
        return result;
    }

    // delete create grid view
    private static void removeCreateGridView(Activity mActivity) {
        // Clears every child of the form's parent, not only the form. A null activity or a form
        // that is already gone does nothing.
        if (null != mActivity) {
            View v = mActivity.findViewById(R.id.create_grid_view);

            if (null != v) {
                ((ViewGroup) v.getParent()).removeAllViews();
            }
        }
    }

    private static void dismissCreateGrid(Activity mActivity) {
        removeCreateGridView(mActivity);
    }

    // load grid words from file into memory
    static boolean cacheGrid(Activity mActivity, String gridName) {
        // Puts the stored words in savedWords, where showCreateGrid copies them into the form. The
        // method returns true in every case.
        savedWords = FileStorage.readFile(mActivity, "grid", gridName, "UTF8");
        return true;
    }

    // write grid to file
    private static boolean writeGrid(Activity mActivity, String words, String gridName) {
        // Uses the same "grid" argument that cacheGrid reads with.
        return FileStorage.writeFile(mActivity, words, "grid", gridName);
    }
}
