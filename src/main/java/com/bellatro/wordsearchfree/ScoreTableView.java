/*
 * Draws a leaderboard table into a fixed logical space 420 units wide and 320 high, reading its
 * rows from static fields of LeaderboardScreen. onDraw scales that space to the view's clip
 * bounds, then draws either an error string or the table. drawScoreTable makes two passes over the
 * rows: the first measures cells to place the columns and fills the highlight band, the second
 * draws the headers and the truncated cells. The paints and scale factors are static, so all
 * instances share them.
 */
package com.bellatro.wordsearchfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

final class ScoreTableView extends View {
	/**
	 * Paint used to draw the score data. It is the font used to display the
	 * score table.
	 */
	private static Paint textPaint= null;

	/**
	 * Paint used to highlight current score in the score table.
	 */
	private static Paint highlightedTextPaint= null;

	private static float scaleX= 1.0f;

	private static float scaleY= 1.0f;

	/**
	 * When true, the next onDraw reads the clip bounds and recomputes both scale factors, then
	 * clears it.
	 */
	private static boolean needRefreshScale= true;

	private static final Rect clipBounds= new Rect();

	ScoreTableView(Context context) {
		super(context);

		// Sizes are in logical units: onDraw scales the canvas before any text is drawn, so the
		// pixel size grows with the view.
		int fontSize;
		if (Main.isTablet600) {
			fontSize= Main.isPortrait? 14: 12;
		} else if(Main.isTablet720) {
			fontSize= 10;
		} else {
			fontSize= 13;
		}

		// Both paints are static, so each new instance replaces them for every instance; textPaint
		// must exist before the first onDraw uses it.
		textPaint= new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(fontSize);

		highlightedTextPaint= new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		highlightedTextPaint.setColor(Color.RED);
		highlightedTextPaint.setTextSize(fontSize);
	}

	/**
	 * @return both joined by a comma, or whichever of them is not empty
	 */
	private String combineLocation(String first, String second)
	{
		// ("A", "B") gives "A, B", ("", "B") gives "B", and two empty strings give an empty
		// string.
		if (first.length()>0)
		{
			if (second.length()>0)
			{
				return first+", "+second;
			}
			else
			{
				return first;
			}
		}	
		else
		{
			return second;
		}
	}

	/** Joins the three location parts, skipping the empty ones. */
	private String joinLocation(String country, String region, String town)
	{
		return combineLocation(combineLocation(country, region), town);
	}

	/** Draw the score table. */
	private void drawScoreTable(Canvas canvas)
	{
		// First pass finds each column's widest cell; rank and name start from their header
		// widths, so those columns are never narrower than their titles.
		int pos0= 0;
		int pos1= (int)textPaint.measureText(StringUtils.resString(R.string.rankw));
		int pos2= (int)textPaint.measureText(StringUtils.resString(R.string.name));
		int pos3= 0;
		int pos4= 0;
		int pos5= 0;

		int r;
		for (r= 0; r < LeaderboardScreen.rowCount; ++r)
		{
			int i= LeaderboardScreen.highlightIndex;
			// The band is filled in the first pass, before any text, so the row's text drawn later
			// lands on top of it.
			if (r== i)
			{
				++i;
				final Path rect1= new Path();
				// For highlightIndex 0, i becomes 1 and the band covers y 25 to 43, which holds
				// row 0's text baseline at 38.
				rect1.moveTo(0, i*18+7);
				rect1.lineTo(0, (i+1)*18+7);
				rect1.lineTo(420, (i+1)*18+7);
				rect1.lineTo(420, i*18+7);
				rect1.close();
				canvas.drawPath(rect1, highlightedTextPaint);
			}
			pos1 = Math.max(pos1, (int)textPaint.measureText(LeaderboardScreen.rowCells[r][0]));
			pos2 = Math.max(pos2, (int)textPaint.measureText(LeaderboardScreen.rowCells[r][1]));
			pos3 = Math.max(pos3, (int)textPaint.measureText(LeaderboardScreen.rowCells[r][2]));
			String loc= joinLocation(LeaderboardScreen.rowCells[r][3], LeaderboardScreen.rowCells[r][4],
					LeaderboardScreen.rowCells[r][5]);
			pos4 = Math.max(pos4, (int)textPaint.measureText(loc));
			pos5 = Math.max(pos5, (int)textPaint.measureText(LeaderboardScreen.rowCells[r][6]));
		}	

		// Widths become x positions with 5-unit gaps: widest rank 20, name 60, score 40 and date
		// 70 give name at 25, score at 90, location at 135 and date at 350, so the widest date
		// ends at 420, leaving 210 units for the location.
		pos1= pos1+ 5; // name
		pos2= pos2+ pos1+ 5; // score
		pos3= pos3+ pos2+ 5; // location
		int locationWidth= 420- pos5- pos3- 5;
		pos4= 420- pos5; // date
		for(r= 0; r<LeaderboardScreen.rowCount; ++r)
		{
			// Per-row copy of the seven character limits, so overriding the location entries
			// leaves LeaderboardScreen.columnWidths unchanged; that array needs at least seven
			// entries.
			int[] colWidths= new int[] {0,0,0,0,0,0,0};
			int sz2t=StringUtils.byteLength(LeaderboardScreen.rowCells[r][3]);
			int sz3t=StringUtils.byteLength(LeaderboardScreen.rowCells[r][4]);
			int sz4t=StringUtils.byteLength(LeaderboardScreen.rowCells[r][5]);
			System.arraycopy(LeaderboardScreen.columnWidths, 0, colWidths, 0, 7);
			// The location parts are capped by StringUtils.byteLength instead of the fixed width
			// in LeaderboardScreen.columnWidths.
			colWidths[3]=sz2t;
			colWidths[4]=sz3t;
			colWidths[5]=sz4t;
			if (r==0)
			{
				canvas.drawText(StringUtils.resString(R.string.rankw), pos0, 22, textPaint);
				canvas.drawText(StringUtils.resString(R.string.name), pos1, 10, textPaint);
				canvas.drawText(StringUtils.resString(R.string.score), pos2, 22, textPaint);
				canvas.drawText(StringUtils.resString(R.string.location), pos3, 10, textPaint);
				canvas.drawText(StringUtils.resString(R.string.date), pos4, 22, textPaint);
			}
			int len= Math.min(colWidths[0], LeaderboardScreen.rowCells[r][0].length());		
			String merged= (LeaderboardScreen.rowCells[r][0].substring(0, len));
			canvas.drawText(merged, pos0, 38+r*18, textPaint);
			len= Math.min(colWidths[1], LeaderboardScreen.rowCells[r][1].length());		
			merged= (LeaderboardScreen.rowCells[r][1].substring(0, len));
			canvas.drawText(merged, pos1, 38+r*18, textPaint);
			len= Math.min(colWidths[2], LeaderboardScreen.rowCells[r][2].length());		
			merged= (LeaderboardScreen.rowCells[r][2].substring(0, len));
			canvas.drawText(merged, pos2, 38+r*18, textPaint);
			len= Math.min(colWidths[3], LeaderboardScreen.rowCells[r][3].length());		
			merged= (LeaderboardScreen.rowCells[r][3].substring(0, len));

			len= Math.min(colWidths[4], LeaderboardScreen.rowCells[r][4].length());		
			merged= combineLocation(merged, LeaderboardScreen.rowCells[r][4].substring(0, len));

			len= Math.min(colWidths[5], LeaderboardScreen.rowCells[r][5].length());		
			merged= combineLocation(merged, LeaderboardScreen.rowCells[r][5].substring(0, len));

			// shorten the location until it fits between the score and date columns
			for(int pos6b= merged.length(); pos6b>0; --pos6b)
			{
				// The longest prefix is tried first and the first one strictly narrower than
				// locationWidth is drawn; if not even one character fits, or the location is
				// empty, nothing is drawn.
				if (locationWidth> (int)textPaint.measureText(merged.substring(0, pos6b)))
				{
					canvas.drawText(merged.substring(0, pos6b), pos3, 38+r*18, textPaint);
					break;
				}
			}
			len= Math.min(colWidths[6], LeaderboardScreen.rowCells[r][6].length());		
			merged= (LeaderboardScreen.rowCells[r][6].substring(0, len));
			canvas.drawText(merged, pos4, 38+r*18, textPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The scale is derived once and reused until requestScaleUpdate; 5 pixels are kept free on
		// each axis, so a clip 845 wide gives scaleX (845 - 5) / 420 = 2.0.
		if (needRefreshScale)
		{
			canvas.getClipBounds(clipBounds);
			scaleX= (clipBounds.right- clipBounds.left-5)/(float)420;
			scaleY= (clipBounds.bottom- clipBounds.top-5)/(float)320;
			needRefreshScale= false;
		}
		canvas.scale(scaleX, scaleY);
		if (LeaderboardScreen.hasError)
		{
			canvas.drawText(StringUtils.resString(R.string.empty), 40, 80, textPaint);
		}
		else if (LeaderboardScreen.resultsShown)
		{
			drawScoreTable(canvas);
		}
	}

	void requestScaleUpdate()
	{
		needRefreshScale= true;
	}
}
