/*
 * Shows a paged score leaderboard for world, country, region or city scope, keeping all of its
 * state in static fields. showLeaderboardView inflates the view and wires its buttons and scope
 * spinner. The start*Ranking methods, the paging handlers and loadCityRankings each build a query
 * URL and call fetchLeaderboard, whose Volley success callback passes the reply to handleResponse.
 * handleResponse strips the reply down to the text after the "GEM:>" marker and hands it to
 * parseRows. parseRows fills rowCells, columnWidths and the first and last rank and key cursors,
 * which the next page request sends back to the server.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

final class LeaderboardScreen {
	/**
	 * Scope of the current list; it picks which endpoint family the paging methods call, and
	 * chooseRankType may widen it.
	 */
	private static LocationScope rankType = LocationScope.CITY;

	/**
	 * Set to UP or DOWN by the paging methods and to the scope itself by fresh loads; parseRows
	 * uses it to choose its empty-result code and handleResponse to choose which paging frame to
	 * reveal.
	 */
	private static LeaderboardScope scrollDirection = LeaderboardScope.CITY;

	/**
	 * lastRank and lastKey hold the rank and raw score of the last parsed row, sent as r and s
	 * when paging down; firstRank and firstKey hold the same for the first row and are sent when
	 * paging up.
	 */
	private static int lastRank = 0;
	private static int firstRank = 0;
	/**
	 * Raw score of the most recently parsed row; shifting it right by 14 bits gives the points
	 * shown.
	 */
	private static long parsedValue = 0L;
	private static long firstKey = 0L;
	private static long lastKey = 0L;
	/**
	 * True while a request started by a start*Ranking method is outstanding; the paging methods
	 * and loadCityRankings neither check nor set it.
	 */
	private static boolean loading = false;
	/**
	 * Set when a fresh load returns no rows and cleared when a page of rows arrives.
	 */
	static boolean hasError = false;
	/**
	 * Index in rowCells of the row whose marker character is 'Y', or -1 when no row has it.
	 */
	static int highlightIndex = -1;
	/**
	 * parsePos and fieldEnd are a cursor shared by parseRows and readNextField: parsePos is the
	 * start of the current field and fieldEnd is the index of the '#' that ends it.
	 */
	private static int parsePos = 0;
	private static int fieldEnd = 0;
	/**
	 * Reused for every reply; handleResponse empties it before refilling it.
	 */
	private static final StringBuilder responseBuffer = new StringBuilder();
	static boolean resultsShown = false;
	/**
	 * Up to 20 rows of 7 cells: column 0 is the rank, 2 the formatted points and 3 the country
	 * name, while 1, 4, 5 and 6 are the other text fields in their order in the payload.
	 */
	static String[][] rowCells = new String[20][7];
	/**
	 * Widest entry seen in each column; column 1 never drops below 3, and parseRows restores these
	 * starting values before each non-empty parse.
	 */
	static final int[] columnWidths = {0, 3, 0, 0, 0, 0, 0};
	static int rowCount = 0;
	/**
	 * Rank of row 0 of the last parsed page; handleResponse hides the Up frame when it is 1,
	 * because no page lies above rank 1.
	 */
	private static int firstRowRank = 0;

	/**
	 * Sets RankingManager.mode to 2, closes the entry with id 8 (the id showLeaderboardView
	 * pushes) and then shows view 23.
	 */
	private static void openAddEntry(final Activity activity, final View anchor) {
		RankingManager.mode = 2;
		ViewStack.dismissAction(activity, 8);
		ViewStack.refreshViews(activity, 23);
	}

	/**
	 * Requests the page above the current one by sending firstKey as s and firstRank as r to the
	 * "u" endpoint for the current scope. Region and town are URL-encoded before they are
	 * appended.
	 */
	private static void loadPreviousPage(final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final ScoreTableView leaderboardCanvas, final int countryCode, final String region, final String town, final View view) {
		scrollDirection = LeaderboardScope.UP;
		switch (rankType) {
			case CITY: {
				final String escapedRegion = StringUtils.urlEncode(region);
				final String escapedTown = StringUtils.urlEncode(town);
				fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "ltu.php?s=" + firstKey + "&i=" + GameState.userId + "&f=n&r=" + firstRank + "&c=" + countryCode + "&re=" + escapedRegion + "&t=" + escapedTown);
				break;
			}
			case REGION: {
				final String escapedRegion = StringUtils.urlEncode(region);
				fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lru.php?s=" + firstKey + "&i=" + GameState.userId + "&f=n&r=" + firstRank + "&c=" + countryCode + "&re=" + escapedRegion);
				break;
			}
			case COUNTRY:
				fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lcu.php?s=" + firstKey + "&i=" + GameState.userId + "&f=n&r=" + firstRank + "&c=" + countryCode);
				break;
			case WORLD:
				fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lwu.php?s=" + firstKey + "&i=" + GameState.userId + "&f=n&r=" + firstRank);
				break;
		}
	}

	/**
	 * Requests the page below the current one by sending lastKey as s and lastRank as r to the "d"
	 * endpoint for the current scope. It is the mirror of loadPreviousPage.
	 */
	private static void loadNextPage(final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final ScoreTableView leaderboardCanvas, final int countryCode, final String region, final String town, final View view) {
		scrollDirection = LeaderboardScope.DOWN;
		switch (rankType) {
			case CITY: {
				final String escapedRegion = StringUtils.urlEncode(region);
				final String escapedTown = StringUtils.urlEncode(town);
				fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "ltd.php?s=" + lastKey + "&i=" + GameState.userId + "&f=n&r=" + lastRank + "&c=" + countryCode + "&re=" + escapedRegion + "&t=" + escapedTown);
				break;
			}
			case REGION: {
				final String escapedRegion = StringUtils.urlEncode(region);
				fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lrd.php?s=" + lastKey + "&i=" + GameState.userId + "&f=n&r=" + lastRank + "&c=" + countryCode + "&re=" + escapedRegion);
				break;
			}
			case COUNTRY:
				fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lcd.php?s=" + lastKey + "&i=" + GameState.userId + "&f=n&r=" + lastRank + "&c=" + countryCode);
				break;
			case WORLD:
				fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lwd.php?s=" + lastKey + "&i=" + GameState.userId + "&f=n&r=" + lastRank);
				break;
		}
	}

	/**
	 * Runs as the upload callback: it shows a success toast, saves state and reloads the city list
	 * from the current GameState location rather than from the values the view was built with.
	 */
	private static void reloadAfterPost(final Activity activity, final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final TextView rankTypeLabel, final ScoreTableView leaderboardCanvas) {
		Toaster.showToast(activity, StringUtils.resString(R.string.success), Toast.LENGTH_SHORT);
		GameState.save(activity);
		loadCityRankings(prevPageLayout, nextPageLayout, rankTypeLabel, leaderboardCanvas, CountryNames.getCountryId(GameState.country), GameState.region, GameState.town);
	}

	/**
	 * Marks adPrefsSet and reveals both paging frames before the upload starts. The post button is
	 * hidden at once, without waiting for the upload to finish, and the list reloads only in the
	 * upload's callback.
	 */
	private static void postRank(final FrameLayout nextPageLayout, final FrameLayout prevPageLayout, final Activity activity, final TextView rankTypeLabel, final ScoreTableView leaderboardCanvas, final View postButton) {
		GameState.adPrefsSet = true;
		if (nextPageLayout != null) {
			nextPageLayout.setVisibility(View.VISIBLE);
		}
		if (prevPageLayout != null) {
			prevPageLayout.setVisibility(View.VISIBLE);
		}
		RankingManager.uploadScore(activity, () -> reloadAfterPost(activity, prevPageLayout, nextPageLayout, rankTypeLabel, leaderboardCanvas));
		postButton.setVisibility(View.GONE);
	}

	/**
	 * When ugcConsentShown is set, the consent view (46) opens with target 2 instead of the
	 * leaderboard. Otherwise an incomplete location opens view 23. If adPrefsSet is set and there
	 * are unsaved changes, the score is uploaded first and the leaderboard opens in the callback;
	 * in all other cases it opens at once.
	 */
	static void openLeaderboard(final Activity activity) {
		if (GameState.ugcConsentShown) {
			UgcConsentView.pendingTarget = 2;
			ViewStack.refreshViews(activity, 46);
		} else {
			RankingManager.mode = 2;
			if (LocationData.isLocationIncomplete()) {
				ViewStack.refreshViews(activity, 23);
			} else if (GameState.adPrefsSet && RankingManager.hasUnsavedChanges()) {
				RankingManager.uploadScore(activity, () -> LeaderboardScreen.refreshLeaderboard(activity));
			} else {
				showLeaderboardView(activity, CountryNames.getCountryId(GameState.country), GameState.region, GameState.town);
			}
		}
	}

	// Rows are '#'-separated fields; a 'Y' at the start of a row marks the row to highlight.
	private static int parseRows(final String data) {
		// A payload of 8 characters or fewer means no rows. The result is -1 after an upward page,
		// -2 after a downward page and -3 for a fresh load. The rows, widths and cursors shown
		// stay as they were.
		boolean hasNext = data.length() > 8;
		if (!hasNext) {
			return switch (scrollDirection) {
				case UP -> -1;
				case DOWN -> -2;
				default -> {
					highlightIndex = -1;
					yield -3;
				}
			};
		}
		// A fresh array per parse, so cells from an earlier page never survive into this one.
		rowCells = new String[20][7];
		final int[] widths = columnWidths;
		widths[0] = 0;
		widths[1] = 3;
		widths[2] = 0;
		widths[3] = 0;
		widths[4] = 0;
		widths[5] = 0;
		widths[6] = 0;
		// -1 marks that no row has yet reached its score field; the block after the loop relies on
		// it.
		firstRank = -1;
		rowCount = 0;
		parsePos = 0;
		int rank = 0;
		int maxLocationLength = 0;
		highlightIndex = -1;
		while (hasNext) {
			// The first character of each row is a marker; only 'Y' matters here.
			final char marker = data.charAt(parsePos);
			if (marker == 'Y') {
				highlightIndex = rowCount;
			}
			try {
				// Starting fieldEnd at the marker makes readNextField begin one past it, so the
				// marker is skipped. For example, "N5#..." yields the rank field "5".
				fieldEnd = parsePos;
				final String rankStr = LeaderboardScreen.readNextField(data, '#');
				rank = StringUtils.parseIntOrZero(rankStr);
				final int row = rowCount;
				if (row == 0) {
					firstRowRank = rank;
				}
				rowCells[row][0] = Integer.toString(rank);
				widths[0] = Math.max(widths[0], rowCells[row][0].length());
				rowCells[row][1] = LeaderboardScreen.readNextField(data, '#');
				widths[1] = Math.max(widths[1], StringUtils.byteLength(rowCells[row][1]));
				final String scoreStr = LeaderboardScreen.readNextField(data, '#');
				// The score field holds points in the bits above bit 14. For example, 81920 >> 14
				// gives 5 points, shown as "5".
				parsedValue = Long.valueOf(scoreStr);
				final int pointsValue = (int) (parsedValue >> 14);
				rowCells[row][2] = StringUtils.formatThousands(Integer.toString(pointsValue));
				widths[2] = Math.max(widths[2], rowCells[row][2].length());
				if (firstRank == -1) {
					firstRank = rank;
					firstKey = parsedValue;
				}
				final String countryCodeStr = LeaderboardScreen.readNextField(data, '#');
				final int countryCode = StringUtils.parseIntOrZero(countryCodeStr);
				rowCells[row][3] = CountryNames.nameForCode(countryCode);
				// A country code that nameForCode reports as "Unknown" is shown as blank.
				if (rowCells[row][3].contentEquals("Unknown")) {
					rowCells[row][3] = "";
				}
				widths[3] = Math.max(widths[3], rowCells[row][3].length());
				rowCells[row][4] = LeaderboardScreen.readNextField(data, '#');
				// A column is blanked when it repeats the column before it, so a location is not
				// printed twice.
				if (rowCells[row][4].contentEquals(rowCells[row][3])) {
					rowCells[row][4] = "";
				}
				widths[4] = Math.max(widths[4], StringUtils.byteLength(rowCells[row][4]));
				rowCells[row][5] = LeaderboardScreen.readNextField(data, '#');
				if (rowCells[row][5].contentEquals(rowCells[row][4])) {
					rowCells[row][5] = "";
				}
				widths[5] = Math.max(widths[5], rowCells[row][5].length());
				maxLocationLength = Math.max(maxLocationLength, StringUtils.byteLength(rowCells[row][3]) + StringUtils.byteLength(rowCells[row][4]) + StringUtils.byteLength(rowCells[row][5]) + 2);
				final String dateStr = LeaderboardScreen.readNextField(data, '#');
				// After readNextField, fieldEnd - parsePos is the length of the field just read;
				// fields shorter than 9 characters get a leading space, so they line up with
				// 9-character ones.
				if (fieldEnd - parsePos < 9) {
					rowCells[row][6] = " " + dateStr;
				} else {
					rowCells[row][6] = dateStr;
				}
				widths[6] = Math.max(widths[6], rowCells[row][6].length());
				++rowCount;
				// Another row is read only if more than 8 characters follow the last '#'. parsePos
				// then lands on the next row's marker character.
				hasNext = data.length() - fieldEnd > 8;
				parsePos = fieldEnd + 1;
			} catch (final StringIndexOutOfBoundsException ignored) {
				hasNext = false;
			}
		}
		// Covers pages where no row got as far as its score, so the up cursor still gets a value.
		if (firstRank == -1) {
			firstRank = rank;
			firstKey = parsedValue;
		}
		// The last row read becomes the cursor for the next downward page.
		lastRank = rank;
		lastKey = parsedValue;
		return 0;
	}

	/**
	 * Removes every child of the leaderboard view's parent, not only the leaderboard view itself.
	 * It then clears loading and resultsShown, so the next open can start a request.
	 */
	private static void removeLeaderboardView(final Activity activity) {
		if (activity != null) {
			final View leaderboardView = activity.findViewById(R.id.leaderboardview);
			if (leaderboardView != null) {
				((ViewGroup) leaderboardView.getParent()).removeAllViews();
			}
		}
		loading = false;
		resultsShown = false;
	}

	/**
	 * Same request as startCityRanking, but it neither checks nor sets the loading flag.
	 */
	private static void loadCityRankings(final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final TextView rankTypeLabel, final ScoreTableView leaderboardCanvas, final int countryCode, final String region, final String town) {
		rankType = LocationScope.CITY;
		scrollDirection = LeaderboardScope.CITY;
		final String escapedRegion = StringUtils.urlEncode(region);
		final String escapedTown = StringUtils.urlEncode(town);
		rankTypeLabel.setText(town + " " + StringUtils.resString(R.string.rankings));
		fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lt.php?i=" + GameState.userId + "&f=n&c=" + countryCode + "&re=" + escapedRegion + "&t=" + escapedTown);
	}

	/**
	 * The items are in the order World, Country, Region, City, so indexes 0 to 3 match the
	 * selection chosen below from rankType. The adapter is built on the primary activity.
	 */
	private static void setupSpinner(final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final ViewGroup leaderboardView, final TextView rankTypeLabel, final ScoreTableView leaderboardCanvas, final int countryCode, final String region, final String town) {
		final Spinner spinner = leaderboardView.findViewById(R.id.leaderboardspin);
		final List<String> items = new ArrayList<>();
		items.add(StringUtils.resString(R.string.worldstr));
		items.add(StringUtils.resString(R.string.country));
		items.add(StringUtils.resString(R.string.region));
		items.add(StringUtils.resString(R.string.city));
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(ActivityHolder.getPrimaryActivity().get(), R.layout.spinner_item, items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new ModeSpinnerListener(prevPageLayout, nextPageLayout, rankTypeLabel, leaderboardCanvas, countryCode, region, town));
		switch (rankType) {
			case CITY -> spinner.setSelection(3);
			case REGION -> spinner.setSelection(2);
			case COUNTRY -> spinner.setSelection(1);
			case WORLD -> spinner.setSelection(0);
		}
	}

	// Falls through: widens the scope while the narrower location is not set.
	private static void chooseRankType() {
		// Example: CITY with an empty town and an empty region but a country set falls through to
		// REGION, then to COUNTRY, and stops there. WORLD is left unchanged.
		switch (rankType) {
			case CITY:
				if (StringChecks.isEmpty(GameState.town)) {
					rankType = LocationScope.REGION;
				}
			case REGION:
				if (StringChecks.isEmpty(GameState.region)) {
					rankType = LocationScope.COUNTRY;
				}
			case COUNTRY:
				if (StringChecks.isEmpty(GameState.country)) {
					rankType = LocationScope.WORLD;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a GET request and queues it on the shared queue. A reply goes to handleResponse, with
	 * the frames passed in swapped order to match its parameters, and any failure goes to
	 * showNetworkError.
	 */
	private static void fetchLeaderboard(final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final ScoreTableView leaderboardCanvas, final String url) {
		final StringRequest request = new StringRequest(
				Request.Method.GET,
				url,
				response -> handleResponse(nextPageLayout, prevPageLayout, leaderboardCanvas, response),
				LeaderboardScreen::showNetworkError
		);
		RequestQueueHolder.getInstance().addRequest(request);
	}

	static void showLeaderboardView(final Activity activity, final int countryCode, final String region, final String town) {
		// The view is built only when ViewStack.push returns true. chooseRankType runs first, so the
		// spinner selection reflects the widened scope.
		if (ViewStack.push(activity, R.id.leaderboardview, 8, 0, 10, true, () -> LeaderboardScreen.onCancel(activity))) {
			chooseRankType();
			final FrameLayout rootLayout = activity.findViewById(R.id.frameroot);
			// Inflating with a non-null root attaches the layout to rootLayout and returns
			// rootLayout, so the findViewById calls below search the whole root.
			final ViewGroup leaderboardView = (ViewGroup) Main.layoutInflater.inflate(R.layout.leaderboardview, rootLayout);
			final ScoreTableView leaderboardCanvas = new ScoreTableView(activity.getBaseContext());
			final LinearLayout canvasContainer = leaderboardView.findViewById(R.id.LeaderboardCanvasRoot);
			leaderboardCanvas.requestScaleUpdate();
			canvasContainer.addView(leaderboardCanvas);
			final TextView rankTypeLabel = leaderboardView.findViewById(R.id.ranktype);
			final Button detailsButton = leaderboardView.findViewById(R.id.details);
			// The details button prompts for the first missing item in the order country, region,
			// town, player name; it is hidden only when all four are set.
			boolean showDetails = true;
			if (StringChecks.isEmpty(GameState.country)) {
				detailsButton.setText(StringUtils.resString(R.string.add_country));
			} else if (StringChecks.isEmpty(GameState.region)) {
				detailsButton.setText(StringUtils.resString(R.string.add_region));
			} else if (StringChecks.isEmpty(GameState.town)) {
				detailsButton.setText(StringUtils.resString(R.string.add_city));
			} else if (StringChecks.isEmpty(GameState.playerName)) {
				detailsButton.setText(StringUtils.resString(R.string.add_name));
			} else {
				showDetails = false;
			}
			if (showDetails) {
				detailsButton.setVisibility(View.VISIBLE);
				detailsButton.setOnClickListener(v -> openAddEntry(activity, v));
			} else {
				detailsButton.setVisibility(View.GONE);
			}
			final FrameLayout prevPageLayout = leaderboardView.findViewById(R.id.UpFL);
			final FrameLayout nextPageLayout = leaderboardView.findViewById(R.id.DownFL);
			final Button prevButton = leaderboardView.findViewById(R.id.Up);
			// The paging handlers capture the countryCode, region and town passed in here, not the
			// GameState values at click time.
			prevButton.setOnClickListener(v -> loadPreviousPage(prevPageLayout, nextPageLayout, leaderboardCanvas, countryCode, region, town, v));
			final Button nextButton = leaderboardView.findViewById(R.id.Down);
			nextButton.setOnClickListener(v -> loadNextPage(prevPageLayout, nextPageLayout, leaderboardCanvas, countryCode, region, town, v));
			setupSpinner(prevPageLayout, nextPageLayout, leaderboardView, rankTypeLabel, leaderboardCanvas, countryCode, region, town);
			final Button postButton = leaderboardView.findViewById(R.id.PostRank);
			// Once scores have been posted (adPrefsSet), the post button starts hidden.
			if (GameState.adPrefsSet) {
				postButton.setVisibility(View.GONE);
			}
			postButton.setOnClickListener(v -> postRank(nextPageLayout, prevPageLayout, activity, rankTypeLabel, leaderboardCanvas, v));
			final Button rankButton = leaderboardView.findViewById(R.id.rank);
			rankButton.setOnClickListener(v -> LeaderboardScreen.openRankPage(activity, v));
			final Button backButton = leaderboardView.findViewById(R.id.Back);
			backButton.setOnClickListener(v -> LeaderboardScreen.goBack(activity, v));
		}
	}

	static void startCityRanking(final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final TextView rankTypeLabel, final ScoreTableView leaderboardCanvas, final int countryCode, final String region, final String town) {
		// While a request started here is in flight, later calls are ignored. handleResponse and
		// showNetworkError clear the flag once the reply or its failure arrives, and
		// removeLeaderboardView clears it when the view closes.
		if (!loading) {
			loading = true;
			rankType = LocationScope.CITY;
			scrollDirection = LeaderboardScope.CITY;
			rankTypeLabel.setText(town + " " + StringUtils.resString(R.string.rankings));
			final String escapedRegion = StringUtils.urlEncode(region);
			final String escapedTown = StringUtils.urlEncode(town);
			fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lt.php?i=" + GameState.userId + "&f=n&c=" + countryCode + "&re=" + escapedRegion + "&t=" + escapedTown);
		}
	}

	/**
	 * The label uses the stored country name, while the URL carries the numeric code.
	 */
	static void startCountryRanking(final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final TextView rankTypeLabel, final ScoreTableView leaderboardCanvas, final int countryCode) {
		if (!loading) {
			loading = true;
			rankType = LocationScope.COUNTRY;
			scrollDirection = LeaderboardScope.COUNTRY;
			rankTypeLabel.setText(GameState.country + " " + StringUtils.resString(R.string.rankings));
			fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lc.php?i=" + GameState.userId + "&f=n&c=" + countryCode);
		}
	}

	static void startRegionRanking(final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final TextView rankTypeLabel, final ScoreTableView leaderboardCanvas, final int countryCode, final String region) {
		if (!loading) {
			loading = true;
			rankType = LocationScope.REGION;
			scrollDirection = LeaderboardScope.REGION;
			rankTypeLabel.setText(region + " " + StringUtils.resString(R.string.rankings));
			final String escapedRegion = StringUtils.urlEncode(region);
			fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lr.php?i=" + GameState.userId + "&f=n&c=" + countryCode + "&re=" + escapedRegion);
		}
	}

	static void startWorldRanking(final FrameLayout prevPageLayout, final FrameLayout nextPageLayout, final TextView rankTypeLabel, final ScoreTableView leaderboardCanvas) {
		if (!loading) {
			loading = true;
			rankType = LocationScope.WORLD;
			scrollDirection = LeaderboardScope.WORLD;
			rankTypeLabel.setText(StringUtils.resString(R.string.worldstr) + " " + StringUtils.resString(R.string.rankings));
			fetchLeaderboard(prevPageLayout, nextPageLayout, leaderboardCanvas, GameState.serverUrl + "lw.php?i=" + GameState.userId + "&f=n");
		}
	}

	/**
	 * Moves parsePos past the previous delimiter and finds the next one. It returns "" when no
	 * delimiter follows or the field is empty, but the cursors still move. For example, with
	 * "N5#Ann#" and fieldEnd 0, it returns "5" (indexes 1 to 2), and the next call returns "Ann"
	 * (indexes 3 to 6).
	 */
	private static String readNextField(final String data, final char delimiter) {
		parsePos = fieldEnd + 1;
		fieldEnd = data.indexOf(delimiter, parsePos);
		if (parsePos < 0 || parsePos > data.length() || fieldEnd < 0 || fieldEnd > data.length() || fieldEnd <= parsePos) {
			return "";
		}
		return data.substring(parsePos, fieldEnd);
	}

	/**
	 * prevPageLayout is the Up frame and nextPageLayout the Down frame.
	 */
	private static void handleResponse(final FrameLayout nextPageLayout, final FrameLayout prevPageLayout, final ScoreTableView leaderboardCanvas, final String response) {
		// A null reply is ignored entirely.
		if (response != null) {
			final int markerPos = response.indexOf("GEM:>");
			// A reply without the marker is treated like a network failure.
			if (markerPos < 0) {
				loading = false;
				RankingManager.showConnectionFailure(ActivityHolder.getPrimaryActivity().get());
			} else {
				responseBuffer.setLength(0);
				// Skips the 5 marker characters and drops any character below U+0014, such as line
				// breaks.
				for (int i = markerPos + 5; i < response.length(); ++i) {
					if (response.charAt(i) >= '\u0014') {
						responseBuffer.append(response.charAt(i));
					}
				}
				loading = false;
				final int parseResult = parseRows(responseBuffer.toString());
				// -3 means a fresh load found no rows: the table is flagged as an error and both
				// paging frames are hidden. 0 means rows arrived: the frame for the way back is
				// revealed. -1 and -2 mean no rows lie beyond the page in that direction, so only
				// that direction's frame is hidden and the table keeps its old rows.
				switch (parseResult) {
					case -3 -> {
						hasError = true;
						resultsShown = false;
						leaderboardCanvas.invalidate();
						if (prevPageLayout != null) {
							prevPageLayout.setVisibility(View.INVISIBLE);
						}
						if (nextPageLayout != null) {
							nextPageLayout.setVisibility(View.INVISIBLE);
						}
					}
					case 0 -> {
						if (scrollDirection == LeaderboardScope.UP) {
							if (nextPageLayout != null) {
								nextPageLayout.setVisibility(View.VISIBLE);
							}
						} else if (scrollDirection == LeaderboardScope.DOWN && prevPageLayout != null) {
							prevPageLayout.setVisibility(View.VISIBLE);
						}
						if (firstRowRank == 1 && prevPageLayout != null) {
							prevPageLayout.setVisibility(View.INVISIBLE);
						}
						resultsShown = true;
						hasError = false;
						leaderboardCanvas.invalidate();
					}
					case -1 -> {
						if (prevPageLayout != null) {
							prevPageLayout.setVisibility(View.INVISIBLE);
						}
					}
					case -2 -> {
						if (nextPageLayout != null) {
							nextPageLayout.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * Opens view 9 from the rank button.
	 */
	private static void openRankPage(final Activity activity, final View anchor) {
		ViewStack.refreshViews(activity, 9);
	}

	private static void refreshLeaderboard(final Activity activity) {
		showLeaderboardView(activity, CountryNames.getCountryId(GameState.country), GameState.region, GameState.town);
	}

	/**
	 * Clears loading so a later start*Ranking call can send a new request.
	 */
	private static void showNetworkError(final VolleyError error) {
		loading = false;
		RankingManager.showConnectionFailure(ActivityHolder.getPrimaryActivity().get());
	}

	/**
	 * Closes the entry that showLeaderboardView pushed with id 8.
	 */
	private static void goBack(final Activity activity, final View view) {
		ViewStack.dismissAction(activity, 8);
	}

	/**
	 * Registered as the cancel action in ViewStack.push; it tears the view down and resets the
	 * flags.
	 */
	private static void onCancel(final Activity activity) {
		LeaderboardScreen.removeLeaderboardView(activity);
	}
}
