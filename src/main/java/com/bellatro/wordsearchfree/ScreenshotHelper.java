/*
 * Renders the current board into an RGB_565 bitmap with a caption line below it. It then writes
 * the bitmap as a PNG into an attachments folder under external storage and returns a FileProvider
 * content Uri for the file. saveScreenshot builds its image through createScreenshotBitmap, so
 * both depend on WordSearchView's size and Main.boardView. Any exception while saving is printed,
 * and the result is then null.
 */
package com.bellatro.wordsearchfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

final class ScreenshotHelper {

	static Bitmap createScreenshotBitmap(boolean showFoundWords) {
		// One extra pixel of width and 20 of height leave room for the caption, whose baseline
		// sits 12 pixels below the board.
		Bitmap b = Bitmap.createBitmap((int) (WordSearchView.viewWidth + 1.0),
				(int) (WordSearchView.viewHeight + 20.0), Bitmap.Config.RGB_565);

		Canvas c = new Canvas();
		c.setBitmap(b);

		Main.boardView.drawBoard(c, false, showFoundWords);

		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);

		Calendar now = Calendar.getInstance();
		c.drawText("Examplesoft " + StringUtils.resString(R.string.wordsearch) + "  "
				+ Main.getPuzzleDescription() + "           Examplesoft Limited (c) Copyright " + now.get(Calendar.YEAR),
				1.0F, WordSearchView.viewHeight + 12.0F, textPaint);

		return b;
	}

	static Uri saveScreenshot(String fileName, boolean showFoundWords) {
		Uri photoURI = null;

		try {
			String sdcard = Environment.getExternalStorageDirectory().toString();
			File attachDir = new File(sdcard, "attachments");
			attachDir.mkdir();

			File file = new File(attachDir, fileName);
			file.createNewFile();

			try (FileOutputStream fo = new FileOutputStream(file)) {
				Bitmap bitmap = createScreenshotBitmap(showFoundWords);

				// PNG is lossless, so the quality value 90 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fo);
			}

			// getUriForFile throws when the authority or path does not match a declared provider;
			// the catch then leaves photoURI null.
			photoURI = FileProvider.getUriForFile(ActivityHolder.getPrimaryActivity().get(),
					"com.bellatro.wordsearchfree.Main", file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return photoURI;
	}

}
