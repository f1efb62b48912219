/*
 * Holds one word-search board: a char grid indexed from 1, up to 100 words with found flags, and
 * the start and end cell of each found word in find order. newGame sizes the grid and loads a
 * table whose row 0 holds the name and each later row a word and an int level. generatePuzzle
 * picks words, places them along the eight vectors under per-direction quotas, and fills the rest
 * with random letters. Callers set the touch and origin cells, and extendSelection snaps the drag
 * to a line and marks a match. toSaveString and parsePuzzle convert this state to text and back.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.Arrays;

class WordGrid {

	/**
	 * The lowercase resource letters plus their uppercase forms, used inside a regex character
	 * class.
	 */
	private static final String allowedChars = StringUtils.resString(R.string.en_allowed_char_lc)
			+ StringUtils.resString(R.string.en_allowed_char_lc).toUpperCase();
	/**
	 * Matches any single character outside allowedChars; normalizeWord deletes such characters
	 * before a word is placed.
	 */
	final static String invalidCharPattern = "[^" + allowedChars + "]";
	/**
	 * The same class, but with the en_extra_input characters admitted as well.
	 */
	final static String invalidInputPattern = "[^" + StringUtils.resString(R.string.en_extra_input) + allowedChars + "]";

	// Direction vectors: {rowStep, colStep}
	private static final int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}};

	/**
	 * Static, so it is shared by every instance; reverseString empties it at the start of each
	 * call.
	 */
	private static final StringBuilder reverseBuffer = new StringBuilder();

	/**
	 * Inclusive range of legal start cells for the current word and direction, written by
	 * computeStartBounds and read by placeWordAnywhere and generatePuzzle.
	 */
	private int startRowMin, startColMin, startRowMax, startColMax;

	/**
	 * Grid size in cells; the grid array is one larger each way because indices start at 1.
	 */
	int rows = 17;
	int cols = 17;
	int targetWordCount = 0;
	private char[][] grid = null;

	/**
	 * words[i] pairs with found[i]; wordListSize counts the leading slots in use.
	 */
	private final String[] words = new String[100];
	private String gridName = "";
	private final boolean[] found = new boolean[100];
	int foundCount = 0;
	/**
	 * The path arrays are indexed by find order from 0 to foundCount-1, not by word index, so path
	 * k need not belong to words[k].
	 */
	final int pathStartCol[] = new int[100];
	final int pathEndCol[] = new int[100];
	final int pathStartRow[] = new int[100];
	final int pathEndRow[] = new int[100];
	int difficulty = 0;
	int wordListSize = 0; // rest are null

	/**
	 * Placements still allowed for each direction, indexed like directions; a zero removes that
	 * direction from pickRandomDirection.
	 */
	private final int[] directionLimits = new int[8];
	/**
	 * touch is the finger's current cell, origin the cell where the drag began, and target the
	 * snapped end set by computeSelectionTarget.
	 */
	int touchRow = 0;
	int touchCol = 0;
	int originRow = 0;
	int originCol = 0;
	int targetRow = 0;
	int targetCol = 0;

	/**
	 * Keeps originCol, so the selection runs vertically.
	 */
	private void snapRowToTouch() {
		// snap to row
		targetRow = touchRow;
		targetCol = originCol;
	}

	/**
	 * Counts table rows from 1 onward whose level is at most level and whose word has 2 to maxLen
	 * characters, measured before normalizeWord strips anything. generatePuzzle uses it to cap
	 * targetWordCount.
	 */
	private int countEligibleWords(int level, Object[][] gridArray, int maxLen) {
		int count = 0;
		for (int i = 1; i < gridArray.length; i++) {
			if (gridArray[i][1] != null && ((int) gridArray[i][1]) <= level && gridArray[i][0] != null) {
				String s = gridArray[i][0].toString();
				if (s.length() > 1 && s.length() <= maxLen)
					count++;
			}
		}
		return count;
	}

	/**
	 * Picks uniformly among the directions whose limit is positive, or returns -1 when there are
	 * none. E.g. limits {10,0,10,0,5,0,0,5} give total 4, and target 3 selects the third positive
	 * entry, index 4.
	 */
	private int pickRandomDirection(int[] limits) {
		int total = 0;
		for (int dc : limits)
			if (dc > 0) total++;
		if (total <= 0)
			return -1;

		// Math.abs of the remainder lies in 0..total-1, so target runs from 1 to total.
		int target = Math.abs(Main.random.nextInt() % total) + 1; // pick a number between 1 and total, inclusive
		int selected = 0;

		for (int i = 0; i < limits.length; i++) {
			if (limits[i] > 0) {
				selected++;
				if (selected == target) return i;
			}
		}
		return -1;
	}

	private void clearWordList() {
		wordListSize = 0;
		for (int i = 0; i < 100; i++)
			words[i] = null;
	}

	private void resetBoard() { // clear found words, their paths and the selection state
		foundCount = 0;
		for (int i = 0; i < 100; i++) {
			found[i] = false;
			pathStartRow[i] = 0;
			pathEndRow[i] = 0;
			pathStartCol[i] = 0;
			pathEndCol[i] = 0;
		}
		touchRow = 0;
		touchCol = 0;
		originRow = 0;
		originCol = 0;
		targetRow = 0;
		targetCol = 0;
	}

	/**
	 * Gives each cell still holding a space a random letter A–Z; row 0 and column 0 hold '\0' in a
	 * fresh array and are left as they are.
	 */
	private void fillBlanks(int rowLimit, int colLimit) {
		for (int i = 0; i <= rowLimit; i++)
			for (int j = 0; j <= colLimit; j++)
				if (grid[i][j] == ' ')
					grid[i][j] = (char) ('A' + Math.abs((Main.random.nextInt()) % 26));
	}

	/**
	 * Steps from (row1,col1) toward (row2,col2) by the sign of each difference and reads
	 * max(|dRow|,|dCol|)+1 letters, stopping early if a step leaves 1..rows or 1..cols. E.g. (2,5)
	 * to (4,3) steps +1,-1 and reads (2,5), (3,4), (4,3).
	 */
	private String readLetters(int row1, int row2, int col1, int col2) {
		StringBuilder word = new StringBuilder();
		int rowStep = Integer.compare(row2, row1);
		int colStep = Integer.compare(col2, col1);
		int count = Math.abs(row1 - row2);
		int colDist = col1 - col2;
		if (Math.abs(colDist) > count) count = Math.abs(colDist);
		for (int k = 0; k <= count && row1 >= 1 && row1 <= rows && col1 >= 1 && col1 <= cols; k++) {
			word.append(grid[row1][col1]);
			row1 += rowStep;
			col1 += colStep;
		}
		return word.toString();
	}

	/**
	 * Keeps originRow, so the selection runs horizontally.
	 */
	private void snapColToTouch() {
		// snap to column
		targetRow = originRow;
		targetCol = touchCol;
	}

	/**
	 * The path arrays keep the start and end cell of each found word; parsePuzzle passes them back
	 * to readLetters in the same order.
	 */
	private boolean tryMarkWord(int row1, int row2, int col1, int col2) {
		String selected = readLetters(row1, row2, col1, col2);
		// Only unfound words can match; if the list holds the same word twice, the first unfound
		// copy is marked.
		for (int i = 0; i < wordListSize; i++) {
			String w = words[i];
			if (!found[i] && w != null && w.contentEquals(selected)) {
				found[i] = true;
				pathStartRow[foundCount] = row1;
				pathEndRow[foundCount] = row2;
				pathStartCol[foundCount] = col1;
				pathEndCol[foundCount] = col2;
				foundCount++;
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks every cell on the path before writing and writes only if each cell is blank or
	 * already holds that letter, so words can cross on a shared letter. colDelta comes before
	 * rowDelta, and the start must lie inside the bounds set by computeStartBounds.
	 */
	private boolean tryPlaceWord(String word, int row, int col, int colDelta, int rowDelta) {
		boolean clear = true;
		int r = 0, c = 0;

		for (int i = 0; i < word.length(); i++) {
			char cell = grid[row + r][col + c];
			if (cell != ' ' && cell != word.charAt(i)) {
				clear = false;
			}
			r += rowDelta;
			c += colDelta;
		}

		if (clear) {
			r = 0;
			c = 0;
			for (int i = 0; i < word.length(); i++) {
				grid[row + r][col + c] = word.charAt(i);
				r += rowDelta;
				c += colDelta;
			}
		}

		return clear;
	}

	/**
	 * Returns s reversed, built in the shared static buffer.
	 */
	private String reverseString(String s) {
		reverseBuffer.setLength(0);
		for (int i = 0; i < s.length(); i++) {
			reverseBuffer.append(s.charAt(i));
		}
		reverseBuffer.reverse();
		return reverseBuffer.toString();
	}

	/**
	 * Difficulty 0 allows down and right 10 times each and down-right and up-right 5 times each.
	 * Difficulty 1 allows 5 each of down, up, right, left, down-right and up-right. Levels 2 and 3
	 * allow all eight at 5. Other values leave the array as it was.
	 */
	private void setDirectionLimits(int difficulty) {

		switch (difficulty) {
		case 0:
			directionLimits[0] = 10;
			directionLimits[1] = 0;
			directionLimits[2] = 10;
			directionLimits[3] = 0;
			directionLimits[4] = 5;
			directionLimits[5] = 0;
			directionLimits[6] = 0;
			directionLimits[7] = 5;
			break;
		case 1:
			directionLimits[0] = 5;
			directionLimits[1] = 5;
			directionLimits[2] = 5;
			directionLimits[3] = 5;
			directionLimits[4] = 5;
			directionLimits[5] = 0;
			directionLimits[6] = 0;
			directionLimits[7] = 5;
			break;
		case 2:
		case 3:
			Arrays.fill(directionLimits, 5);
			break;
		}
	}

	/**
	 * Going -1 needs a start of at least len, and going +1 needs a start of at most size-len+1.
	 * E.g. len 4 going up-right on a 10x10 grid gives rows 4..10 and cols 1..7. Returns false when
	 * the word is longer than the grid in a direction it moves.
	 */
	private boolean computeStartBounds(int rows, int cols, int len, int rowDelta, int colDelta) {
		// Compute start bounds
		if (rowDelta == -1)
			startRowMin = len;
		else
			startRowMin = 1;

		if (colDelta == -1)
			startColMin = len;
		else
			startColMin = 1;

		if (colDelta == 1)
			startColMax = cols - len + 1;
		else
			startColMax = cols;

		if (rowDelta == 1)
			startRowMax = rows - len + 1;
		else
			startRowMax = rows;

		if (startColMin > cols)
			return false;

		if (startRowMin > rows)
			return false;

		if (startRowMax < 1)
			return false;

		return startColMax >= 1;
	}

	/**
	 * Tries starts from the given offset to the end of each range, then wraps to the earlier
	 * cells, so the random start comes first but every legal start is reached. After a success the
	 * loops keep running without trying again.
	 */
	private boolean placeWordAnywhere(String word, int startRowOffset, int startColOffset, int colDelta, int rowDelta) {
		boolean placed = false;

		for (int i = startRowOffset; i <= startRowMax; i++) {
			for (int j = startColOffset; j <= startColMax; j++) // to right of start
			{
				if (!placed)
					placed = tryPlaceWord(word, i, j, colDelta, rowDelta);
			}
			for (int j = startColMin; j < startColOffset; j++) // to left of start
			{
				if (!placed)
					placed = tryPlaceWord(word, i, j, colDelta, rowDelta);
			}
		}
		for (int i = startRowMin; i < startRowOffset; i++) {
			for (int j = startColOffset; j <= startColMax; j++) // to right of start
			{
				if (!placed)
					placed = tryPlaceWord(word, i, j, colDelta, rowDelta);
			}
			for (int j = startColMin; j < startColOffset; j++) // to left of start
			{
				if (!placed)
					placed = tryPlaceWord(word, i, j, colDelta, rowDelta);
			}
		}

		return placed;
	}

	/**
	 * Counts the flags themselves rather than trusting foundCount.
	 */
	int countFound() {
		int count = 0;
		for (int j = 0; j < wordListSize; j++)
			if (found[j])
				count++;
		return count;

	}

	/**
	 * Reads the format toSaveString writes. A header field that is missing or not a number falls
	 * back to 17 rows, 17 cols, difficulty 0 or the name "Blank". Found flags are rebuilt from the
	 * saved paths. The method returns true.
	 */
	boolean parsePuzzle(String puzzle) {
		resetBoard();
		clearWordList();
		int p;
		String tmp, str;

		try {
			p = puzzle.indexOf('R');
			rows = Integer.valueOf(puzzle.substring(0, p));
			// Only a parsed field cuts its prefix and marker, so the next indexOf searches what
			// remains.
			puzzle = puzzle.substring(p + 1);
		} catch (Exception e) {
			rows = 17;
		}

		try {
			p = puzzle.indexOf('C');
			cols = Integer.valueOf(puzzle.substring(0, p));
			puzzle = puzzle.substring(p + 1);
		} catch (Exception e) {
			cols = 17;
		}

		try {
			p = puzzle.indexOf('D');
			difficulty = Integer.valueOf(puzzle.substring(0, p));
			puzzle = puzzle.substring(p + 1);
		} catch (Exception e) {
			difficulty = 0;
		}

		try {
			p = puzzle.indexOf(".");
			gridName = puzzle.substring(0, p);
			puzzle = puzzle.substring(p + 1);
		} catch (Exception e) {
			gridName = "Blank";
		}

		// One extra row and column, so indices 1..rows and 1..cols can be used directly.
		grid = new char[rows + 1][cols + 1];

		int q = 0;
		for (int i = 1; i <= rows; i++) {
			for (int j = 1; j <= cols; j++) {
				// Needs at least rows*cols characters after the name's dot.
				grid[i][j] = puzzle.charAt(q++);
			}
		}
		tmp = puzzle.substring(q);
		int wordCount = 0;
		try {
			p = tmp.indexOf('W');
			wordCount = Integer.valueOf(tmp.substring(0, p));
			tmp = tmp.substring(p + 1);
		} catch (Exception e) {
		}

		for (int i = 0; i < wordCount; i++) {
			try {
				p = tmp.indexOf(".");
				// An empty entry leaves its slot null but still uses up its dot.
				if (p > 0)
					words[i] = tmp.substring(0, p);
				tmp = tmp.substring(p + 1);
			} catch (Exception e) {
			}
		}
		wordListSize = wordCount;
		targetWordCount = wordCount;

		try {
			p = tmp.indexOf('F');
			foundCount = Integer.valueOf(tmp.substring(0, p));
			tmp = tmp.substring(p + 1);
		} catch (Exception e) {
			foundCount = 0;
		}
		// Each path reads startCol.endCol.startRow.endRow. The letters on the path are read again,
		// and every word equal to that text is flagged.
		for (int i = 0; i < foundCount; i++) {
			try {
				p = tmp.indexOf(".");
				pathStartCol[i] = Integer.valueOf(tmp.substring(0, p));
				tmp = tmp.substring(p + 1);
				p = tmp.indexOf(".");
				pathEndCol[i] = Integer.valueOf(tmp.substring(0, p));
				tmp = tmp.substring(p + 1);
				p = tmp.indexOf(".");
				pathStartRow[i] = Integer.valueOf(tmp.substring(0, p));
				tmp = tmp.substring(p + 1);
				p = tmp.indexOf(".");
				pathEndRow[i] = Integer.valueOf(tmp.substring(0, p));
				tmp = tmp.substring(p + 1);
				str = readLetters(pathStartRow[i], pathEndRow[i], pathStartCol[i], pathEndCol[i]);

				for (int j = 0; j < wordListSize; j++)
					if (str.contentEquals(words[j]))
						found[j] = true;
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * With clearFound the paths become "0F", so a reload starts with nothing found. E.g. a 2x2
	 * grid ABCD named X, with AB found from (1,1) to (1,2), gives 2R2C0DX.ABCD1WAB.1F1.2.1.1.
	 */
	String toSaveString(boolean clearFound) {
		StringBuilder b = new StringBuilder();
		b.append(rows);
		b.append("R");
		b.append(cols);
		b.append("C");
		b.append(difficulty);
		b.append("D");
		b.append(gridName);
		b.append(".");

		for (int i = 1; i <= rows; i++)
			for (int j = 1; j <= cols; j++)
				b.append(grid[i][j]);
		// Counts the non-null slots across all 100, which parsePuzzle then uses as wordListSize.
		int wordCount = 0;
		for (int i = 0; i < 100; i++)
			if (words[i] != null)
				wordCount++;

		b.append(wordCount);
		b.append("W");
		for (int i = 0; i < 100; i++) {
			if (words[i] != null) {
				b.append(words[i]);
				b.append(".");
			}
		}
		// clear found flag if we're resetting
		if (!clearFound) {
			b.append(foundCount);
			b.append("F");

			for (int j = 0; j < foundCount; j++) {
				b.append(pathStartCol[j]);
				b.append(".");
				b.append(pathEndCol[j]);
				b.append(".");
				b.append(pathStartRow[j]);
				b.append(".");
				b.append(pathEndRow[j]);
				b.append(".");
			}
		} else {
			b.append("0F");
		}
		return b.toString();
	}

	// --- Grid Board Generation Methods ---

	void generatePuzzle(int diff, Object[][] gridArray) {
		// gridArray row 0 holds the name, and later rows hold {word, Integer level}. The grid is
		// rebuilt from spaces before any word is placed.
		grid = new char[rows + 1][cols + 1];
		resetBoard();
		clearWordList();

		difficulty = diff;
		gridName = gridArray[0][0].toString();

		for (int i = 1; i <= rows; i++) {
			for (int j = 1; j <= cols; j++) {
				grid[i][j] = ' ';
			}
		}

		switch (diff) {
		case 0:
			targetWordCount = 10;
			break;
		case 1:
			targetWordCount = 20;
			break;
		case 2:
			targetWordCount = 25;
			break;
		case 3:
			targetWordCount = 30;
			break;
		// Level chosen from the current board's word count
		case 4:
			// Grows the previous puzzle's count by one, e.g. 15 becomes 16.
			targetWordCount++;
			if (GameState.board.targetWordCount <= 15) diff = 0;
			else if (GameState.board.targetWordCount <= 20) diff = 1;
			else if (GameState.board.targetWordCount <= 25) diff = 2;
			else diff = 3;
			break;
		}

		setDirectionLimits(diff);

		// Pre-filter: collect eligible candidate indices
		int[] candidates = new int[gridArray.length];
		int candidateCount = 0;
		int maxLen = Math.max(rows, cols);
		int eligibleWords = countEligibleWords(diff, gridArray, maxLen);
		if (eligibleWords < targetWordCount)
			targetWordCount = eligibleWords;

		// Random drawing stops after count squared tries or 10, whichever is larger; e.g. 20 words
		// allow 400 draws.
		int maxTries = Math.max(targetWordCount * targetWordCount, 10);
		for (int trial = 0; candidateCount < targetWordCount && trial < maxTries; trial++) {
			// Gives an index in 1..length-1, skipping the name row; the table needs at least one
			// word row, or this divides by zero.
			int index = Math.abs(Main.random.nextInt() % (gridArray.length - 1)) + 1;
			if (gridArray[index][0] == null) {
				continue;
			}
			int wl = gridArray[index][0].toString().length();
			if (wl <= 1 || wl > maxLen) {
				continue;
			}
			if (((int) gridArray[index][1]) > diff) {
				continue;
			}

			// check if already added
			boolean duplicate = false;
			for (int k = 0; k < candidateCount; k++) {
				if (candidates[k] == index) {
					duplicate = true;
					break;
				}
			}
			if (!duplicate) {
				// A word is rejected when it, a word already chosen, or either one reversed lies
				// inside the other after normalizing. E.g. CAT is rejected after CATS, and so is
				// TAC.
				String a = normalizeWord(gridArray[index][0].toString());
				boolean inside = false;
				for (int j = 0; j < candidateCount; j++) {
					String b = normalizeWord(gridArray[candidates[j]][0].toString());
					String c = a;
					if (a.length() > b.length()) {
						c = b;
						b = a;
					}
					if (b.contains(c))
						inside = true;
					c = reverseString(c);
					if (b.contains(c))
						inside = true;
				}
				if (!inside) {
					candidates[candidateCount] = index;
					candidateCount++;
				}
			}
		}
		// sort candidates by length of word
		for (int j = 0; j < candidateCount; j++)
			for (int k = 0; k < candidateCount; k++)
				if (((String) gridArray[candidates[j]][0]).length() > ((String) gridArray[candidates[k]][0]).length()) {
					// The full double loop swaps whenever j is longer than k, which leaves the
					// random picks longest first.
					int temp = candidates[j];
					candidates[j] = candidates[k];
					candidates[k] = temp;
				}

		// Fall back: fill from remaining eligible candidates (first 60)
		for (int i = 1; i < Math.min(gridArray.length, 60); i++) {
			if (gridArray[i][0] == null) {
				continue;
			}
			int wl = gridArray[i][0].toString().length();
			if (wl <= 1 || wl > maxLen) {
				continue;
			}
			if (((int) gridArray[i][1]) > diff) {
				continue;
			}

			boolean duplicate = false;
			for (int k = 0; k < candidateCount; k++) {
				if (candidates[k] == i) {
					duplicate = true;
					break;
				}
			}
			if (!duplicate) {
				String a = normalizeWord(gridArray[i][0].toString());
				boolean inside = false;
				for (int j = 0; j < candidateCount; j++) {
					String b = normalizeWord(gridArray[candidates[j]][0].toString());
					String c = a;
					if (a.length() > b.length()) {
						c = b;
						b = a;
					}
					if (b.contains(c))
						inside = true;
					c = reverseString(c);
					if (b.contains(c))
						inside = true;
				}
				if (!inside) {
					candidates[candidateCount] = i;
					candidateCount++;
				}
			}
		}

		// Place words
		wordListSize = 0;
		// Each candidate gets one attempt, and a failed direction or placement skips it, so fewer
		// than targetWordCount words may be placed. A success uses up one of that direction's
		// quota.
		for (int a = 0; wordListSize < targetWordCount && a < candidateCount; a++) {
			String word = normalizeWord(gridArray[candidates[a]][0].toString());
			int direction = pickRandomDirection(directionLimits);
			if (direction < 0)
				continue;

			if (!computeStartBounds(rows, cols, word.length(), directions[direction][0], directions[direction][1]))
				continue;

			// Start is min plus a value from 0 to max-min-1, e.g. rows 4..10 give 4..9; max itself
			// is used only when min equals max.
			int startRow = startRowMax == startRowMin ? startRowMax
					: startRowMin + Math.abs(Main.random.nextInt() % (startRowMax - startRowMin));
			int startCol = startColMax == startColMin ? startColMax
					: startColMin + Math.abs(Main.random.nextInt() % (startColMax - startColMin));

			// directions holds {rowStep, colStep}, so index 1 is passed first as colDelta.
			if (placeWordAnywhere(word, startRow, startCol, directions[direction][1], directions[direction][0])) {
				words[wordListSize] = word;
				directionLimits[direction]--;
				wordListSize++;
			}

		}

		fillBlanks(rows, cols);
		Main.refreshBoard();

	}

	private static String normalizeWord(String word) {
		String result = word.replaceAll(invalidCharPattern, "");
		return result.toUpperCase();
	}

	// --- Selection Tracking Methods ---

	// Compute targetRow and targetCol from the touch and previous positions
	void computeSelectionTarget() {
		// Pure row or column drags keep their line. Otherwise the drag is diagonal when each
		// offset is more than half the other, and the shorter offset sets the length. E.g. origin
		// (5,5), touch (9,8): dy 4, dx 3, both tests pass, dx is shorter, so the target is (8,8).
		int xDelta = touchCol - originCol;
		int yDelta = touchRow - originRow;
		int absX = Math.abs(xDelta);
		int absY = Math.abs(yDelta);

		if (absY == 0)
			snapColToTouch(); // snap to col
		else if (absX == 0)
			snapRowToTouch(); // snap to row
		else if (absY > absX / 2) // vertical
		{
			if (absX > absY / 2) // diagonal
			{
				if (absX < absY) // more vertical
				{
					int x = yDelta < 0 ? -absX : absX;
					targetRow = originRow + x;
					targetCol = touchCol;
				} else // more horizontal
				{
					int x = xDelta < 0 ? -absY : absY;
					targetRow = touchRow;
					targetCol = originCol + x;
				}
			} else
				snapRowToTouch(); // snap to row
		} else
			snapColToTouch(); // snap to col
	}

	// Handles an incremental finger movement in the UI grid.
	// Computes the likely target row and column based on movement direction,
	// compares the selected letter sequence against the word list,
	// and marks the word as found if it matches.
	void extendSelection() {
		computeSelectionTarget();
		// A zero-length selection is ignored, so a single letter never matches.
		if (originRow == targetRow && originCol == targetCol)
			return;

		// Trying origin to target and then the reverse lets a word match when dragged either way;
		// the stored path keeps whichever order matched.
		if (tryMarkWord(originRow, targetRow, originCol, targetCol))
			return;

		tryMarkWord(targetRow, originRow, targetCol, originCol);

	}

	/**
	 * Lists unfound words in list order, separated by single spaces.
	 */
	String getUnfoundWords() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < wordListSize; i++) {
			if (!found[i] && words[i] != null) {
				if (s.length() > 0) s.append(" ");
				s.append(words[i]);
			}
		}
		return s.toString();
	}

	/**
	 * Sizes the grid from difficulty and screen class, loads the chosen table and generates a
	 * puzzle. If no table is found, rows and cols still change but no puzzle is generated.
	 */
	void newGame(Activity a, int gridSelection, int difficulty) {

		switch (difficulty) {
		case 0:
		default:
			rows = 10;
			cols = 10;
			break;
		case 1:
			if (Main.isTablet720) {
				rows = 14;
				cols = 14;
			} else if (Main.isTablet600) {
				rows = 13;
				cols = 13;
			} else {
				rows = 12;
				cols = 12;
			}
			break;
		case 2:
			if (Main.isTablet720) {
				rows = 16;
				cols = 16;
			} else if (Main.isTablet600) {
				rows = 14;
				cols = 14;
			} else {
				rows = 13;
				cols = 13;
			}
			break;
		case 3:
			if (Main.isTablet720) {
				rows = 18;
				cols = 18;
			} else if (Main.isTablet600) {
				rows = 16;
				cols = 16;
			} else {
				rows = 14;
				cols = 14;
			}
			break;
		case 4:
			// grow rows or cols by one, alternating with the word count
			if (Main.isTablet720) {
				if (targetWordCount % 2 == 0)
					rows = Math.min(rows + 1, 18);
				else
					cols = Math.min(cols + 1, 18);
			} else if (Main.isTablet600) {
				if (targetWordCount % 2 == 0)
					rows = Math.min(rows + 1, 16);
				else
					cols = Math.min(cols + 1, 16);
			} else {
				// E.g. with targetWordCount 16 a 10x10 grid becomes 11x10, while an odd count
				// grows cols instead.
				if (targetWordCount % 2 == 0)
					rows = Math.min(rows + 1, 14);
				else
					cols = Math.min(cols + 1, 14);
			}
			break;
		}

		Object[][] gridArray = null;
		// Read the selected user grid file
		if (gridSelection >= GridRepository.gridCount()) {
			// Choices past the built-in grids index the sorted files in the private "grid"
			// directory.
			gridSelection -= GridRepository.gridCount();
			File dir = a.getDir("grid", Context.MODE_PRIVATE);
			File[] files = dir.listFiles();
			Arrays.sort(files);
			int i = 0;
			for (File file : files) {
				if (gridSelection == i++) {
					String name = file.getName();
					String gameString = FileStorage.readFile(a, "grid", name, "UTF8");
					gridArray = CreateGridView.buildGridArray(gameString, name);
				}
			}
		} else
			gridArray = GridRepository.gridAt(gridSelection);

		if (gridArray != null) {
			generatePuzzle(difficulty, gridArray);
		}
	}

	/**
	 * True when every listed word is flagged; an empty list counts as solved.
	 */
	boolean isSolved() {
		return countFound() == wordListSize;
	}

	/**
	 * Indices start at 1; row 0 and column 0 are not part of the board.
	 */
	char getCell(int row, int col) {
		return grid[row][col];
	}

	String getGridName() {
		return gridName;
	}

	int getRows() {
		return rows;
	}

	int getCols() {
		return cols;
	}

}
