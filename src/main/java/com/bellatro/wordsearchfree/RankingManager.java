/*
 * Talks to a remote leaderboard server through Volley GET requests and shows the player's rank
 * view. uploadScore chooses one of three endpoints, depending on whether the player already has a
 * server id and whether the name or location changed since the last accepted submission. On
 * success, markSubmitted copies the current details into GameState's remote fields, which
 * uploadScore and hasUnsavedChanges compare against later. fetchRanking asks for the world,
 * country, region and city ranks for the current score. parseRankingResponse stores them in static
 * fields and buildRankingText formats them, and what happens after a reply depends on the static
 * mode that callers set beforehand. Every failure path shows a toast or message and calls
 * Main.toggleServerUrl.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

final class RankingManager
{
    // The general world-level ranking
    static int worldRank = -1;
    // The country-level ranking
    static int countryRank = -1;
    // The region-level ranking
    static int regionRank = -1;
    // The town-level ranking
    static int cityRank = -1;
    // The score at the last sync with the remote server
    static long lastSyncScore = -1L;
    // What to do after leaderboard details are entered
    static int mode = 1;

    /**
     * This buffer is shared by both reply handlers. It is created on first use and cleared at the
     * start of each reply, so its contents are only valid until the next reply is handled.
     */
    private static StringBuilder responseBuffer;

    /**
     * Parse the response to the ranking information from the remote server.
     * @param payload the text retrieved from the server.
     * @return the formatted text to display to the player.
     */
    private static String parseRankingResponse(String payload)
    {
        // All ranks are reset to 0 first. buildRankingText omits any level whose rank is not
        // positive, so a partly read reply hides the levels that were not reached.
        worldRank = 0;
        countryRank = 0;
        regionRank = 0;
        cityRank = 0;
        try
        {
            int start = 0;
            // The payload is a list of numbers, each followed by a colon. Each number is one less
            // than the rank. For example, "4:2:0:" gives world 5, country 3, region 1, and city 1
            // without being read.
            int pos = payload.indexOf(":", start);
            // pos never exceeds the length, so this only rejects a payload with no colon.
            if ((pos >= 0) && (pos <= payload.length()))
            {
                worldRank = Integer.valueOf(payload.substring(start, pos)).intValue();
                worldRank++;
                // A player who is first at a wider level is first at every narrower level, so the
                // remaining numbers are not read.
                if (worldRank == 1)
                {
                    countryRank = 1;
                    regionRank = 1;
                    cityRank = 1;
                }
                else
                {
                    // Country-level rank
                    start = pos + 1;
                    pos = payload.indexOf(":", start);
                    countryRank = Integer.valueOf(payload.substring(start, pos)).intValue();
                    countryRank++;
                    if (countryRank == 1)
                    {
                        regionRank = 1;
                        cityRank = 1;
                    }
                    else
                    {
                        // Region-level rank
                        start = pos + 1;
                        pos = payload.indexOf(":", start);
                        regionRank = Integer.valueOf(payload.substring(start, pos)).intValue();
                        regionRank++;
                        if (regionRank == 1)
                            cityRank = 1;
                        else
                        {
                            // City-level rank
                            start = pos + 1;
                            // The city number also needs a trailing colon to be parsed.
                            cityRank = Integer.valueOf(payload.substring(
                                    start, payload.indexOf(":", start))).intValue();
                            cityRank++;
                        }
                    }
                }
                // Recording the score lets showRankView reuse the cached ranks until
                // GameState.totalScore changes.
                lastSyncScore = GameState.totalScore;
                return buildRankingText();
            }
        }
        catch (NumberFormatException nfe)
        {
            // Ignore
        }
        // Reached when there is no colon or a number fails to parse. The server URL is switched
        // and a "server unavailable" text is returned instead of the ranks.
        Main.toggleServerUrl();
        return StringUtils.resString(R.string.serverunavail);
    }

    /**
     * Upload a score to the remote server.
     * @param context the context.
     * @param callback the callback to invoke after the upload.
     */
    static void uploadScore(Context context, ResultCallback callback)
    {
        // A userId of 0 means the player has no server id yet. It is set to -1 while registration
        // is in flight, and the handlers later store the returned id or reset it to 0 on failure.
        if (GameState.userId == 0)
        {
            GameState.userId = -1;
            uploadInitialScore(context, callback, GameState.playerName,
                GameState.totalScore,
                CountryNames.getCountryId(GameState.country),
                GameState.region, GameState.town);
        }
        else if (GameState.playerName.equals(GameState.remoteName) &&
                 GameState.country.equals(GameState.remoteCountry) &&
                 GameState.region.equals(GameState.remoteRegion) &&
                 GameState.town.equals(GameState.remoteTown))
            updateScore(context, callback, GameState.userId, GameState.totalScore);
        else
            uploadDetailedScore(context, callback, GameState.userId, GameState.playerName,
                GameState.totalScore, CountryNames.getCountryId(GameState.country),
                GameState.region, GameState.town);
    }

    /**
     * Handle the response to a score upload from the server.
     * @param context the context.
     * @param callback the callback to invoke after processing.
     * @param payload the server response.
     */
    private static void handleScoreResponse(Context context, ResultCallback callback, String payload)
    {
        // A null payload is treated the same as a reply without the "GEM:>" marker.
        int segmentStartPos = (payload != null)
            ? payload.indexOf("GEM:>") : -1;
        if (segmentStartPos < 0)
        {
            // The server was unavailable or returned an error
            GameState.userId = 0;
            showConnectionFailure(context);
        }
        else
        {
            if (responseBuffer == null)
                responseBuffer = new StringBuilder();
            responseBuffer.setLength(0);
            // Reading starts after the 5-character marker, and anything before the marker is
            // ignored.
            for (int i = segmentStartPos + 5;
                    i < payload.length(); i++)
            {
                // Characters with codes below 20 are dropped, so a reply such as "GEM:>123"
                // followed by a newline yields "123".
                if (payload.charAt(i) >= 20)
                    responseBuffer.append(payload.charAt(i));
            }
            try
            {
                // The text after the marker must be the new numeric user id. The callback runs
                // only when that id parses.
                GameState.userId = Integer.valueOf(responseBuffer.toString());
                finishUpload(callback);
            }
            catch (NumberFormatException nfe)
            {
                Toaster.showToast(context,
                        StringUtils.resString(R.string.formaterror), Toast.LENGTH_LONG);
                // A malformed id resets userId to 0, so the next uploadScore registers the player
                // again. The callback is not invoked.
                GameState.userId = 0;
            }
        }
    }

    /**
     * Handle the response to a ranking fetch from the server.
     * @param activity the main activity.
     * @param payload the server response.
     */
    private static void handleRankingResponse(final Activity activity, String payload)
    {
        // When the activity is gone, the reply is discarded.
        if (activity != null)
        {
            int segmentStartPos = (payload != null)
                ? payload.indexOf("GEM:>") : -1;
            if (segmentStartPos < 0)
                // The server was unavailable or returned an error
                showConnectionFailure(activity);
            else
            {
                if (responseBuffer == null)
                    responseBuffer = new StringBuilder();
                responseBuffer.setLength(0);
                for (int i = segmentStartPos + 5;
                        i < payload.length(); i++)
                {
                    if (payload.charAt(i) >= 20)
                        responseBuffer.append(payload.charAt(i));
                }
                // Mode 1 writes the text into the rank view, if that view is still shown. Mode 2
                // opens the leaderboard and mode 7 refreshes the share message, both after
                // updating the cached ranks. Any other mode ignores the reply.
                switch (RankingManager.mode)
                {
                    case 1:
                        TextView leaderboard = activity.findViewById(R.id.leaderboard);
                        if (leaderboard != null)
                            leaderboard.setText(
                                    parseRankingResponse(responseBuffer.toString()));
                        break;
                    case 2:
                        parseRankingResponse(responseBuffer.toString());
                        LeaderboardScreen.showLeaderboardView(activity,
                                CountryNames.getCountryId(GameState.country),
                                GameState.region, GameState.town);
                        break;
                    case 7:
                        parseRankingResponse(responseBuffer.toString());
                        ShareActivity.refreshMessage(activity);
                        break;
                }
            }
        }
    }

    /**
     * Finish up the upload of a score to the remote server.
     * @param callback the callback to invoke.
     */
    private static void finishUpload(ResultCallback callback)
    {
        // Remember what has been submitted to the server
        markSubmitted();
        // Invoke the callback
        if (callback != null)
            callback.onDone();
    }

    /**
     * @return the formatted ranking display text.
     */
    private static String buildRankingText()
    {
        // The text is a score line, a blank line, a heading, and then one indented line per level
        // from city up to world. A level is skipped when its location is empty or its rank is not
        // positive.
        StringBuilder rank = new StringBuilder();
        rank.append(StringUtils.resString(R.string.score));
        rank.append(" ");
        rank.append(NumberFormatter.formatNumber(GameState.totalScore));
        rank.append("\n\n");
        rank.append(StringUtils.resString(R.string.ranking));
        rank.append("\n");
        if (StringChecks.isNotEmpty(GameState.town) && (cityRank > 0))
        {
            rank.append(' ');
            rank.append(getCityRankText());
            rank.append('\n');
        }
        if (StringChecks.isNotEmpty(GameState.region) && (regionRank > 0))
        {
            rank.append(' ');
            rank.append(getRegionRankText());
            rank.append('\n');
        }
        if (StringChecks.isNotEmpty(GameState.country) && (countryRank > 0))
        {
            rank.append(' ');
            rank.append(getCountryRankText());
            rank.append('\n');
        }
        // The world line needs only a positive rank, because it has no location name.
        if (worldRank > 0)
        {
            rank.append(' ');
            rank.append(getWorldRankText());
            rank.append('\n');
        }
        return rank.toString();
    }

    /**
     * Open the ranking view screen.
     * @param activity the main activity.
     */
    static void openLeaderboard(Activity activity)
    {
        // When GameState.ugcConsentShown is set, the code stores UgcConsentView.pendingTarget = 1
        // and refreshes view 46 instead of showing any ranking.
        if (GameState.ugcConsentShown)
        {
            UgcConsentView.pendingTarget = 1;
            ViewStack.refreshViews(activity, 46);
        }
        else
        {
            // Mode 1 makes Done on the details form continue to the rank view. If the location is
            // incomplete, the form (view 23) opens first.
            RankingManager.mode = 1;
            if (LocationData.isLocationIncomplete())
                ViewStack.refreshViews(activity, 23);
            else
                showRankView(activity);
        }
    }

    /**
     * @return the formatted ranking text for the region level.
     */
    static String getRegionRankText()
    {
        String region = GameState.region;
        // The "unknown" fallback only matters for callers other than buildRankingText, which never
        // calls this with an empty region.
        if (region.length() == 0)
            region = StringUtils.resString(R.string.unknown);
        return formatRankText(StringUtils.resString(R.string.ranked_x_in_region_y),
                OrdinalSuffixes.formatOrdinal(regionRank), region);
    }

    private static void removeRankView(Activity activity)
    {
        if (activity != null)
        {
            View view = activity.findViewById(R.id.rank_view);
            if (view != null)
            {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
    }

    /**
     * Format the ranking text, inserting required elements.
     * @param baseFormat the base format.
     * @param rank the rank to insert.
     * @param location the location to insert.
     * @return the formatted text.
     */
    static String formatRankText(String baseFormat, String rank, String location)
    {
        // Every "X*" is replaced first and then every "Y*". For example, "Ranked X* in Y*" with
        // "3rd" and "Leeds" gives "Ranked 3rd in Leeds".
        return baseFormat.replace("X*", rank).replace("Y*", location);
    }

    /**
     * Fetch the ranking information from the remote server.
     * @param activity the main activity.
     * @param context the context.
     */
    static void fetchRanking(final Activity activity, Context context)
    {
        // The query carries the score, the numeric country id and the URL-encoded region and town.
        // The reply arrives later through onRankingResponse.
        String rankingUrl = GameState.serverUrl +
            "r.php?s=" + GameState.totalScore +
            "&c=" + CountryNames.getCountryId(GameState.country) +
            "&r=" + StringUtils.urlEncode(GameState.region) +
            "&t=" + StringUtils.urlEncode(GameState.town);
        StringRequest request = new StringRequest(Request.Method.GET, rankingUrl,
            payload -> onRankingResponse(activity, payload),
            error -> onRankingError(context, error));
        RequestQueueHolder.getInstance().addRequest(request);
    }

    /**
     * Mark the current values of all fields as submitted to the remote server.
     */
    private static void markSubmitted()
    {
        // This snapshot is what uploadScore and hasUnsavedChanges compare the current details
        // against.
        GameState.remoteName = GameState.playerName;
        GameState.remoteCountry = GameState.country;
        GameState.remoteRegion = GameState.region;
        GameState.remoteTown = GameState.town;
        GameState.remoteScore = GameState.totalScore;
    }

    /**
     * @return the formatted ranking text for the city level.
     */
    static String getCityRankText()
    {
        String city = GameState.town;
        if (city.length() == 0)
            city = StringUtils.resString(R.string.unknown);
        return formatRankText(StringUtils.resString(R.string.ranked_x_in_city_y),
                OrdinalSuffixes.formatOrdinal(cityRank), city);
    }

    /**
     * Update the score to the remote server, overwriting an existing value for the player.
     * @param context the context.
     * @param callback the callback to invoke after the upload.
     * @param userId the player's existing ID.
     * @param score the score to register.
     */
    private static void updateScore(Context context, ResultCallback callback,
                                    int userId, long score)
    {
        // The timestamp is whole seconds since the epoch. The checksum is the MD5 hex of the user
        // id, score, fixed text and timestamp joined together, and both the checksum and the
        // timestamp are sent in the query.
        String timestamp = Long.toString(new Date().getTime() / 1000);
        String checksum = StringUtils.md5Hex(Integer.toString(userId) +
            score + "CHECKSUM_SALT_PLACEHOLDER" + timestamp);
        String scoreUrl = GameState.serverUrl +
            "u.php" +
            "?a=" + userId +
            "&c=" + score +
            "&g=" + checksum +
            "&h=" + timestamp;
        // Updates share the reply handling of detailed uploads through onUpdateResponse.
        StringRequest request = new StringRequest(Request.Method.GET, scoreUrl,
            payload -> onUpdateResponse(callback, payload),
            error -> onUpdateError(context, error));
        RequestQueueHolder.getInstance().addRequest(request);
    }

    /**
     * Upload detailed score information to register the player details.
     * @param context the context.
     * @param callback the callback to invoke after the upload.
     * @param userId the player's existing ID.
     * @param name the player's name.
     * @param score the score to register.
     * @param countryId the numeric ID for the player's country.
     * @param region the player's region.
     * @param city the player's city.
     */
    private static void uploadDetailedScore(Context context, ResultCallback callback,
                                            int userId, String name, long score,
                                            int countryId, String region, String city)
    {
        String timestamp = Long.toString(new Date().getTime() / 1000);
        // As with updateScore, the checksum covers only the id, score and timestamp. The name and
        // location are not included in it.
        String checksum = StringUtils.md5Hex(Integer.toString(userId) +
            score + "CHECKSUM_SALT_PLACEHOLDER" + timestamp);
        // Parameter letters differ per endpoint. Here b is the name and c is the score, whereas
        // i.php uses a for the name and b for the score.
        String scoreUrl = GameState.serverUrl +
            "ud.php" +
            "?a=" + userId +
            "&b=" + StringUtils.urlEncode(name) +
            "&c=" + score +
            "&d=" + countryId +
            "&e=" + StringUtils.urlEncode(region) +
            "&f=" + StringUtils.urlEncode(city) +
            "&g=" + checksum +
            "&h=" + timestamp;
        StringRequest request = new StringRequest(Request.Method.GET, scoreUrl,
            payload -> onDetailedUploadResponse(callback, payload),
            error -> onDetailedUploadError(context, error));
        RequestQueueHolder.getInstance().addRequest(request);
    }

    /**
     * Show an error notification after a connection failure.
     * @param context the context.
     */
    static void showConnectionFailure(Context context)
    {
        Toaster.showToast(context, StringUtils.resString(R.string.connfail),
                Toast.LENGTH_LONG);
        // Every connection failure calls Main.toggleServerUrl, just as a failed ranking parse
        // does.
        Main.toggleServerUrl();
    }

    /**
     * @return the formatted ranking text for the country level.
     */
    static String getCountryRankText()
    {
        String country = GameState.country;
        // An empty country is shown with the "unknown" string, in the same way as the region and
        // city texts.
        if (country.length() == 0)
            country = StringUtils.resString(R.string.unknown);
        return formatRankText(StringUtils.resString(R.string.ranked_x_in_country_y),
                OrdinalSuffixes.formatOrdinal(countryRank), country);
    }

    /**
     * Show the player's ranking details from the remote server.
     * @param activity the main activity.
     */
    static void showRankView(final Activity activity)
    {
        // When push returns false, nothing is inflated and no fetch starts.
        if (ViewStack.push(activity, R.id.rank_view, 9,
            0, 10, true,
            () -> dismissRankView(activity)))
        {
            FrameLayout frameRoot = activity.findViewById(R.id.frameroot);
            // As with the details form, inflate returns frameRoot, so inflated is the frame and
            // not the rank layout itself.
            ViewGroup inflated = (ViewGroup) Main.layoutInflater
                    .inflate(R.layout.rankview, frameRoot);
            TextView leaderboard = inflated.findViewById(R.id.leaderboard);
            // A changed score triggers a fetch, and the reply fills the TextView while mode is 1.
            // Otherwise the cached ranks are formatted immediately without any network call.
            if (GameState.totalScore != RankingManager.lastSyncScore)
                // Resync now
                fetchRanking(activity, inflated.getContext());
            else if (leaderboard != null)
                leaderboard.setText(buildRankingText());
            // The Share button or Add Details button
            Button add = inflated.findViewById(R.id.details);
            Button share = inflated.findViewById(R.id.share);
            // The first empty field, checked from country down to town, decides the button label.
            // hasDetails ends true whenever any location field is empty.
            boolean hasDetails = true;
            if (StringChecks.isEmpty(GameState.country))
                add.setText(StringUtils.resString(R.string.add_country));
            else if (StringChecks.isEmpty(GameState.region))
                add.setText(StringUtils.resString(R.string.add_region));
            else if (StringChecks.isEmpty(GameState.town))
                add.setText(StringUtils.resString(R.string.add_city));
            else
                hasDetails = false;
            if (hasDetails)
            {
                add.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                add.setOnClickListener(view ->
                        onAddDetailsClick(activity, view));
            }
            else
            {
                add.setVisibility(View.GONE);
                // When all three fields are filled, the Add button is hidden and Share keeps the
                // visibility it has in the layout.
                share.setOnClickListener(new MainClickListener(activity));
            }
            // The button to the leaderboard view
            Button leaderboardView = inflated.findViewById(R.id.Leaderboard2);
            leaderboardView.setOnClickListener(view ->
                    onLeaderboardClick(activity, view));
            // The Back button
            Button back = inflated.findViewById(R.id.Back);
            back.setOnClickListener(view ->
                    onBackClick(activity, view));
        }
    }

    /**
     * Upload the initial score to the remote server to register a new player and score.
     * @param context the context.
     * @param callback the callback to invoke after the upload.
     * @param name the player's name.
     * @param score the score to register.
     * @param countryId the numeric ID for the player's country.
     * @param region the player's region.
     * @param city the player's city.
     */
    private static void uploadInitialScore(Context context, ResultCallback callback,
                                           String name, long score, int countryId,
                                           String region, String city)
    {
        String timestamp = Long.toString(new Date().getTime() / 1000);
        // A new player has no id yet, so the checksum is built from the name instead of a user id.
        String checksum = StringUtils.md5Hex(name + score + "CHECKSUM_SALT_PLACEHOLDER" +
            timestamp);
        String scoreUrl = GameState.serverUrl +
            "i.php" +
            "?a=" + StringUtils.urlEncode(name) +
            "&b=" + score +
            "&c=" + countryId +
            "&d=" + StringUtils.urlEncode(region) +
            "&e=" + StringUtils.urlEncode(city) +
            "&f=" + checksum +
            "&g=" + timestamp;
        // The reply must carry the new id after the "GEM:>" marker, which handleScoreResponse
        // parses.
        StringRequest request = new StringRequest(Request.Method.GET, scoreUrl,
            payload -> onScoreResponse(context, callback, payload),
            error -> onUploadError(context, error));
        RequestQueueHolder.getInstance().addRequest(request);
    }

    /**
     * @return true if the player's details have unsaved changes.
     */
    static boolean hasUnsavedChanges()
    {
        // Unlike the choice in uploadScore, this check also counts a changed score as unsaved.
        return !GameState.playerName.equals(GameState.remoteName) ||
            !GameState.country.equals(GameState.remoteCountry) ||
            !GameState.region.equals(GameState.remoteRegion) ||
            !GameState.town.equals(GameState.remoteTown) ||
            (GameState.totalScore != GameState.remoteScore);
    }

    // Event handler: "Add Details" button tapped on the rank view
    private static void onAddDetailsClick(Activity activity, View view)
    {
        // Mode 1 makes Done on the details form return to the rank view. The rank view (9) is
        // dismissed before the form (23) is shown.
        RankingManager.mode = 1;
        ViewStack.dismissAction(activity, 9);
        ViewStack.refreshViews(activity, 23);
    }

    // Event handler: "Leaderboard" button tapped on the rank view
    private static void onLeaderboardClick(Activity activity, View view)
    {
        ViewStack.dismissAction(activity, 9);
        // The rank view is closed before view 8 is refreshed.
        ViewStack.refreshViews(activity, 8);
    }

    // Event handler: Back button tapped on the rank view
    private static void onBackClick(Activity activity, View view)
    {
        ViewStack.dismissAction(activity, 9);
    }

    // Event handler: HTTP error on score upload
    private static void onUploadError(Context context, VolleyError error)
    {
        // Resetting userId from the in-flight -1 back to 0 makes the next uploadScore try
        // registration again.
        GameState.userId = 0;
        showConnectionFailure(context);
    }

    // Event handler: HTTP error on score update
    private static void onUpdateError(Context context, VolleyError error)
    {
        // An update error leaves userId unchanged, so the next upload reuses the existing id.
        showConnectionFailure(context);
    }

    // Event handler: successful upload of detailed score
    private static void onDetailedUploadResponse(ResultCallback callback, String payload)
    {
        // A reply without the marker is an error from the server: nothing is marked submitted.
        if (payload != null && payload.contains("GEM:>"))
            finishUpload(callback);
        else
            showConnectionFailure(ActivityHolder.getPrimaryActivity().get());
    }

    // Event handler: HTTP error on upload of detailed score
    private static void onDetailedUploadError(Context context, VolleyError error)
    {
        showConnectionFailure(context);
    }

    /**
     * @return the formatted ranking text for the world level.
     */
    static String getWorldRankText()
    {
        // The world format gets an empty location, so only its "X*" placeholder carries data.
        return formatRankText(StringUtils.resString(R.string.ranked_x_in_the_world),
                OrdinalSuffixes.formatOrdinal(RankingManager.worldRank), "");
    }

    // Event handler: dismiss the rank view
    private static void dismissRankView(Activity activity)
    {
        // Passed to ViewStack.push as the dismiss action for view 9.
        removeRankView(activity);
    }

    // Event handler: server response to score upload
    private static void onScoreResponse(Context context, ResultCallback callback, String payload)
    {
        // Used by uploadInitialScore only. The other two upload kinds reply through
        // onDetailedUploadResponse.
        handleScoreResponse(context, callback, payload);
    }

    // Event handler: server response to ranking fetch
    private static void onRankingResponse(Activity activity, String payload)
    {
        handleRankingResponse(activity, payload);
    }

    // Event handler: HTTP error on ranking fetch
    private static void onRankingError(Context context, VolleyError error)
    {
        // A ranking error leaves the cached ranks and lastSyncScore unchanged, so the next rank
        // view fetches again.
        showConnectionFailure(context);
    }

    // Event handler: successful upload of score update
    private static void onUpdateResponse(ResultCallback callback, String payload)
    {
        // The server answers an update as it answers a detailed upload.
        onDetailedUploadResponse(callback, payload);
    }
}
