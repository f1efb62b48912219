/*
 * Lists the files in the app-private "games" directory as rows, each with a name button and a
 * delete button. Tapping a name loads that game through GameCodec, refreshes the main screen and
 * dismisses panel 24 on ViewStack. Tapping delete removes the file and empties its row. Each file
 * name is recovered from its button's text, and each delete button finds its partner by id
 * arithmetic based on the shared counter nextButtonId.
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

final class LoadGameView {
    /**
     * This counter is never reset, so ids keep growing across openings of the panel. Name buttons
     * get 100000 plus the counter and delete buttons get 200000 plus the counter.
     */
    private static int nextButtonId;

    private static void addGameEntry(Activity mainActivity, ViewGroup root, String name, String date) {
        LinearLayout filelist = root.findViewById(R.id.filelist);
        // Inflating with filelist as root returns filelist itself. findViewById then finds the new
        // row's buttons only because the earlier rows' buttons were already renamed by setId.
        LinearLayout layout = (LinearLayout) Main.layoutInflater.inflate(R.layout.file_item, filelist);

        Button gameName = layout.findViewById(R.id.file);
        gameName.setId(nextButtonId + 100000);
        // The readers take everything before the first " - " as the file name. For example, "save1
        // - " followed by the date gives "save1".
        gameName.setText(name + " - " + date); //have to use this format
        gameName.setOnClickListener(view -> loadGameOnClick(mainActivity, root, view));

        Button delete = layout.findViewById(R.id.delete);
        delete.setId(nextButtonId + 200000);
        delete.setOnClickListener(view1 -> deleteGameOnClick(mainActivity, view1));

        nextButtonId++;
    }

    private static void loadGameOnClick(Activity mainActivity, ViewGroup root, View view) {
        Button gameName = (Button) view;
        String text = gameName.getText().toString();
        String fileName = text.substring(0, text.indexOf(" - "));
        boolean loadSuccess = GameCodec.loadGame(mainActivity, fileName);
        if (loadSuccess) {
            Main.refreshCompletion();
            Main.updateAllLabels(mainActivity);
            Main.boardView.resetSizing();
            Main.refreshBoard();
        } else {
            Toast.makeText(root.getContext(), StringUtils.resString(R.string.loadfailed), Toast.LENGTH_LONG).show();
        }
        // The panel is dismissed whether the load succeeded or failed.
        ViewStack.dismissAction(mainActivity, 24);
    }

    private static void deleteGameOnClick(Activity mainActivity, View view) {
        RelativeLayout row = (RelativeLayout) view.getParent();

        // the name button's id is derived from the delete button's id
        int buttonIdInt = view.getId();
        // For example, delete button id 200003 gives offset 3 and name button id 100003, searched
        // only within this row.
        int offset = buttonIdInt - 200000;
        int fileIdInt = offset + 100000;
        Button gameName = row.findViewById(fileIdInt);

        String text = gameName.getText().toString();
        String fileName = text.substring(0, text.indexOf(" - "));

        File dir = mainActivity.getDir("games", Context.MODE_PRIVATE);
        File file = new File(dir, fileName);
        boolean deleteSuccess = file.delete();
        if (deleteSuccess) {
            // The row is emptied only when File.delete returns true; otherwise the entry stays
            // visible.
            row.removeAllViews();
        }
    }

    static void showLoadGame(Activity mainActivity)
    {
        // The id 24 must match the id used in the dismissAction calls of this class.
        if (ViewStack.push(mainActivity, R.id.load_game_view, 24, 0, 10, true, () -> dismissLoadGame(mainActivity))) {
            FrameLayout frameLayout = mainActivity.findViewById(R.id.frameroot);
            ViewGroup root = (ViewGroup) Main.layoutInflater.inflate(R.layout.load_game, frameLayout);

            boolean found = false;
            File dir = mainActivity.getDir("games", Context.MODE_PRIVATE);
            // listFiles returns null if the directory cannot be read, and then no rows are added
            // and the empty-list toast is shown.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    // Only the date part of the file's last-modified time is shown, formatted for
                    // the default locale.
                    DateFormat dateFormat = DateFormat.getDateInstance();
                    long saveTime = file.lastModified();
                    Date date = new Date();
                    date.setTime(saveTime);
                    String text = dateFormat.format(date);
                    addGameEntry(mainActivity, root, name, text);
                    found = true;
                }
            }

            if (!found) {
                Toast.makeText(root.getContext(), StringUtils.resString(R.string.nostoredgamesfound), Toast.LENGTH_LONG).show();
            }

            Button back = root.findViewById(R.id.Back);
            if (back != null) {
                back.setOnClickListener(v -> onBackClicked(mainActivity, v));
            }
        }
    }

    private static void removeLoadGameView(Activity mainActivity) {
        if (mainActivity != null) {
            View loadGameView = mainActivity.findViewById(R.id.load_game_view);
            if (loadGameView != null) {
                ViewGroup root = (ViewGroup) loadGameView.getParent();
                root.removeAllViews();
            }
        }
    }

    private static void dismissLoadGame(Activity mainActivity) {
        removeLoadGameView(mainActivity);
    }

    private static void onBackClicked(Activity mainActivity, View v) {
        ViewStack.dismissAction(mainActivity, 24);
    }
}
