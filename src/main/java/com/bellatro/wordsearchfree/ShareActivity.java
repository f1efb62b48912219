/*
 * Lets the user choose what to share through radio options that set GameState.shareType (0
 * load-able game, 1 grid image, 2 recommendation link, 3 rank), GameState.shareFormat and
 * GameState.shareDestination (0 email, 2 Twitter, 3 other). Every option click goes through
 * updateLayout, which sets the visible options, the message field and shareText. onShareClick
 * sends the message plus shareText by email, a text intent, a tweet or a saved screenshot. For the
 * load-able game, shortenLink first gets a short id from the server, and sendShare sends once a
 * valid id arrives. openSharedLink runs the reverse path, expanding a shared code and loading it
 * into the board.
 */
package com.bellatro.wordsearchfree;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/** Dialog, share links, send emails and pictures, etc */
public class ShareActivity extends Activity {
	/**
	 * Message saved when a storage permission request is made instead of sharing the image.
	 */
	static String pendingShareText;
	private EditText messageField;
	/**
	 * Short id from the last shorten reply, empty until one arrives; buildShareText puts it into
	 * the link.
	 */
	private static String shortId = "";
	private ImageView previewImage;
	/**
	 * Rank spinner position: 0 city, 1 region, 2 country, 3 world, matching the cases in
	 * appendRankLine.
	 */
	static int rankSelection = 0;
	/**
	 * Text appended after the user's message when sending, and shown in the preview.
	 */
	private static String shareText;
	private TextView previewText;
	private RadioButton twitterButton;
	private RadioButton emailButton;
	private LinearLayout formatOptions, rankOptions;
	private static String lastResponse = "";
	/**
	 * Puzzle code from the last expand reply, read by refreshAfterShare.
	 */
	private static String parsedCode = "";
	/**
	 * Shared by both reply parsers and cleared before each use.
	 */
	private static StringBuilder responseBuilder = null;

	/**
	 * Everything after the "GEM:>" marker, minus characters below 0x14 such as line breaks,
	 * becomes shortId, which must then parse as an int before onComplete runs; a body ending
	 * "GEM:>1234\n" gives "1234". shortId is stored before that check, so a non-numeric value
	 * stays in it while only the failure toast shows.
	 */
	private static void parseShortIdResponse(View button, ResultCallback onComplete, String response)
	{
		int pos;
		lastResponse = response;
		if (0 <= (pos= lastResponse.indexOf("GEM:>") ))
		{
			if (responseBuilder == null) {
				responseBuilder = new StringBuilder();
			}
			responseBuilder.setLength(0);
			for(int n=pos+5; n<lastResponse.length(); ++n)
			{
				if (lastResponse.charAt(n) < 0x14)
				{
					continue;
				}
				responseBuilder.append(lastResponse.charAt(n));
			}
			shortId = responseBuilder.toString();
			Log.i("Short id", shortId);
			try
			{
				Integer.valueOf(shortId);
				if (onComplete != null) onComplete.onDone();
			}
			catch(NumberFormatException e)
			{
				Toast.makeText(button.getContext(), StringUtils.resString(R.string.connfail), Toast.LENGTH_LONG)
				.show();
			}
		}
		else
		{
			Toast.makeText(button.getContext(), StringUtils.resString(R.string.connfail), Toast.LENGTH_LONG)
			.show();
		}
	}

	private static void onShortIdError(View button, VolleyError error)
	{
		Toast.makeText(button.getContext(), StringUtils.resString(R.string.connfail), Toast.LENGTH_LONG)
		.show();
	}

	/**
	 * The hash sent as f is the SHA-1 hex of the link, a fixed string and the current Unix time in
	 * seconds, and that same time is sent as g. Volley delivers the reply later to
	 * parseShortIdResponse, or a failure to onShortIdError.
	 */
	private static void shortenLink(View button, String link, ResultCallback onComplete)
	{
		long unixTime = (new Date()).getTime()/1000L;
		String timeString = Long.toString(unixTime);
		String hash = StringUtils.sha1Hex(link + "SIGNING_SALT_PLACEHOLDER" + timeString);

		String url= GameState.serverUrl + "ushrink.php?a="+ StringUtils.urlEncode(link) + "&f=" + hash+ "&g="+timeString;
		StringRequest request
		= new StringRequest(Request.Method.GET, url, response -> parseShortIdResponse(button, onComplete, response), 
				error -> onShortIdError(button, error));
		RequestQueueHolder.getInstance().addRequest(request);
	}

	/** Handles a click on the load-able game option. */
	private void selectLoadableGame(Activity activity, View button)
	{
		GameState.shareType = 0;
		updateLayout(activity);
	}

	/** Handles a click on the share image option. */
	private void selectImageGrid(Activity activity, View button)
	{
		GameState.shareType = 1;
		updateLayout(activity);
	}

	/**
	 * Same marker extraction as parseShortIdResponse, but into parsedCode and without a number
	 * check; a NumberFormatException thrown by the callback shows the failure toast.
	 */
	private static void parseExpandResponse(Activity activity, ResultCallback callback, String response)
	{
		int pos;
		if (0 <= (pos= response.indexOf("GEM:>") ))
		{
			if (responseBuilder == null) {
				responseBuilder = new StringBuilder();
			}
			responseBuilder.setLength(0);
			for(int n=pos+5; n<response.length(); ++n)
			{
				if (response.charAt(n) < 0x14)
				{
					continue;
				}
				responseBuilder.append(response.charAt(n));
			}
			parsedCode = responseBuilder.toString();
			try
			{
				if (callback != null) {
					callback.onDone();
				}
			} 
			catch(NumberFormatException e)
			{
				Toast.makeText(activity,
						StringUtils.resString(R.string.connfail), Toast.LENGTH_LONG)
						.show();
			}
		}
		else
		{
			Toast.makeText(activity,
					StringUtils.resString(R.string.connfail), Toast.LENGTH_LONG)
					.show();
		}
	}

	private static void onExpandError(Activity activity, VolleyError error)
	{
		Toast.makeText(activity,
				StringUtils.resString(R.string.connfail), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Signed like shortenLink, but the input is the code taken from a shared link and the reply
	 * goes to parseExpandResponse.
	 */
	private static void fetchShareGame(Activity activity, String sharedLink, ResultCallback callback)
	{
		long unixTime = (new Date()).getTime()/1000L;
		String timeString = Long.toString(unixTime);

		String hash = StringUtils.sha1Hex(sharedLink + "SIGNING_SALT_PLACEHOLDER" + timeString);

		String url= GameState.serverUrl +"uexpand.php?a="+ StringUtils.urlEncode(sharedLink)+ "&f="+hash+ "&g="+timeString;

		StringRequest request= new StringRequest(Request.Method.GET, url, response -> parseExpandResponse(activity, callback, response), 
				error -> onExpandError(activity, error));

		RequestQueueHolder.getInstance().addRequest(request);
	}

	/** Handles a click on the share link option. */
	private void selectShareLink(Activity activity, View button)
	{
		GameState.shareType = 2;
		updateLayout(activity);
	}

	/** Handles a click on the share the high rank option. */
	private void selectShareRank(Activity activity, View button)
	{
		GameState.shareType = 3;
		updateLayout(activity);
	}

	/** Handles a click on the initial game share option. */
	private void selectInitialGame(Activity activity, View button)
	{
		GameState.shareFormat = 0;
		updateLayout(activity);
	}

	/** Handles a click on the partially completed game share option. */
	private void selectPartCompleted(Activity activity, View button)
	{
		GameState.shareFormat = 1;
		updateLayout(activity);
	}

	/** Handles a click on the share with email option. */
	private void selectDestinationEmail(Activity activity, View button)
	{
		GameState.shareDestination = 0;
		updateLayout(activity);
	}

	/** Handles a click on the share using another method option. */
	private void selectDestinationOther(Activity activity, View button)
	{
		GameState.shareDestination = 3;
		updateLayout(activity);
	}

	/** Handles a click on the share using twitter option. */
	private void selectDestinationTwitter(Activity activity, View button)
	{
		GameState.shareDestination = 2;
		updateLayout(activity);
	}

	/**
	 * Brings the dialog in line with the current GameState choices and sets shareText; runs after
	 * every option click and once at the end of onCreate, after all view fields are bound.
	 */
	private void updateLayout(Activity activity) {
		// Made visible first because the image type with destination other hides the message
		// field.
		messageField.setVisibility(View.VISIBLE);
		// Twitter is offered only for the recommendation link, so any other type moves the
		// destination back to email and updates both radio buttons.
		if (GameState.shareDestination == 2
				&& GameState.shareType != 2) {
			GameState.shareDestination = 0;
			twitterButton.setChecked(false);
			emailButton.setChecked(true);
		}
		switch (GameState.shareType) {
		case 0: // load-able game
			twitterButton.setVisibility(View.GONE);
			formatOptions.setVisibility(View.VISIBLE);
			rankOptions.setVisibility(View.GONE);
			previewImage.setVisibility(View.GONE);
			messageField.setText("");
			// Uses whatever shortId is held now; sendShare rebuilds this text once a fresh id
			// arrives.
			shareText = buildShareText();
			break;
		case 2: // share link to recommend game
			formatOptions.setVisibility(View.GONE);
			rankOptions.setVisibility(View.GONE);
			twitterButton.setVisibility(View.VISIBLE);
			previewImage.setVisibility(View.GONE);
			// Twitter gets its own recommendation text; every destination gets the store URL as
			// shareText.
			if (GameState.shareDestination == 2) {
				messageField.setText(fillAppName(
						StringUtils.resString(R.string.recommendationtexttweet))
						+ "\n");
				shareText = StoreLinks.getStoreUrl() + "\n";
			} else {
				messageField.setText(fillAppName(
						StringUtils.resString(R.string.recommendationtext))
						+ "\n");
				shareText = StoreLinks.getStoreUrl() + "\n";
			}
			break;
		case 1: // image grid
			twitterButton.setVisibility(View.GONE);
			formatOptions.setVisibility(View.VISIBLE);
			rankOptions.setVisibility(View.GONE);
			// Renders the preview bitmap; the message argument plays no part in previews.
			shareGrid("", true);
			previewImage.setVisibility(View.VISIBLE);
			// Email gets a note that the grid is attached; destination other sends only the image,
			// so the message field is hidden.
			if (GameState.shareDestination == 0) {
				messageField
				.setText(StringUtils.resString(R.string.sentwordsearchgrid)
						+ " (" + StringUtils.resString(R.string.attached)
						+ ")" + "\n");
			} else if (GameState.shareDestination == 3) {
				messageField.setVisibility(View.GONE);
			}
			shareText = "";
			break;
		case 3: // share rank
			rankOptions.setVisibility(View.VISIBLE);
			formatOptions.setVisibility(View.GONE);
			twitterButton.setVisibility(View.GONE);
			previewImage.setVisibility(View.GONE);
			// The ranking is fetched again only when the total score differs from
			// RankingManager.lastSyncScore. Otherwise the message is rebuilt from the rank text
			// already held.
			if (GameState.totalScore != RankingManager.lastSyncScore) {
				RankingManager.mode = 7;
				RankingManager.fetchRanking(activity, messageField.getContext());
			} else {
				refreshMessage(activity);
			}
			shareText = "";
			break;
		}

		// The preview shows only the appended part, not the user's message.
		this.previewText.setText(shareText);
	}

	/**
	 * Rebuilds the message from the rank line for rankSelection and looks the field up by id in
	 * the given activity, so a null activity or a layout without that field leaves everything
	 * unchanged.
	 */
	static void refreshMessage(Activity activity) {
		StringBuilder messageBuilder = new StringBuilder();
		appendRankLine(messageBuilder, rankSelection);
		if (activity != null) {
			EditText text = activity.findViewById(R.id.message);
			if (text != null)
			{
				text.setText(messageBuilder.toString());
			}
		}
	}

	/** Opens the game behind a shared link. */
	static void openSharedLink(Activity activity, String sharedLink)
	{
		// The code after "?p=" is expanded by the server, and refreshAfterShare loads it into the
		// board only after a reply containing the marker.
		if (activity != null) {
			fetchShareGame(activity, extractSharedCode(sharedLink), () -> refreshAfterShare(activity) );
		}
	}

	/** Returns the message followed by the share text. */
	private String getFullMessage()
	{
		// For the image and rank types shareText is empty, so this is just the typed message.
		return this.messageField.getText() + shareText;
	}

	/** Renders the grid without the touch cursor, as a preview or to share it as an image. */
	void shareGrid(final String message, boolean isPreview)
	{
		// The touch position is saved, set to 0,0 and the board redrawn before any capture, then
		// restored and redrawn at the end; the capture has to stay between the two refreshBoard
		// calls.
		final int savedTouchRow = GameState.board.touchRow;
		final int savedTouchCol = GameState.board.touchCol;
		GameState.board.touchRow = 0;
		GameState.board.touchCol = 0;
		Main.refreshBoard();
		if (isPreview) {
			// shareFormat 1 is passed as true to the screenshot helper.
			Bitmap image =ScreenshotHelper.createScreenshotBitmap(
					GameState.shareFormat == 1);
			this.previewImage.setImageBitmap(image);
		} else {
			if (GameState.shareDestination == 0) {
				Uri uri = ScreenshotHelper.saveScreenshot(
						StringUtils.resString(R.string.wordsearch)
						+ ".png",
						GameState.shareFormat == 1);
				// With a null uri nothing is sent.
				if (uri != null) {
					final Intent emailIntent = new Intent(
							Intent.ACTION_SEND);
					// The mail text is the message, a newline, then the download text with the
					// store URL.
					emailIntent.setType("message/rfc822");
					emailIntent
					.putExtra(Intent.EXTRA_SUBJECT, 
							StringUtils.resString(R.string.wordsearch)
							+ " "
							+ StringUtils.resString(R.string.grid));
					emailIntent.putExtra(
							Intent.EXTRA_TEXT, 
							message + "\n"
							+ buildDownloadText());
					// Lets the receiving app read the saved image through its uri.
					emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
					// The chooser starts from the primary activity, not this one; if that activity
					// is gone, nothing is sent.
					Activity activity = ActivityHolder.getPrimaryActivity().get();
					if (activity != null) {
						activity.startActivity(Intent
								.createChooser(emailIntent, "Send mail..."));
					}
				}
			} else if (GameState.shareDestination == 3) {
				Uri uri = ScreenshotHelper.saveScreenshot(
						StringUtils.resString(R.string.wordsearch)
						+ ".png",
						GameState.shareFormat == 1);
				if (uri != null) {
					Intent shareImage = new Intent(Intent.ACTION_SEND);
					shareImage.setType("image/png");
					shareImage.putExtra(android.content.Intent.EXTRA_STREAM, uri);
					shareImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Activity activity = ActivityHolder.getPrimaryActivity().get();
					if (activity != null) {
						activity.startActivity(Intent
								.createChooser(shareImage,
										StringUtils.resString(R.string.send_image_using)
										+ "..."));
					}
				}
			}
		}
		GameState.board.touchRow = savedTouchRow;
		GameState.board.touchCol = savedTouchCol;
		Main.refreshBoard();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * For "...?p=4821" this returns "4821"; without the marker indexOf gives -1 and the link minus
	 * its first two characters is returned.
	 */
	private static String extractSharedCode(String sharedLink)
	{
		int pos= sharedLink.indexOf("?p=");
		return sharedLink.substring(pos+3);		
	}

	private void onBackClick(View v)
	{
		finish();
	}

	/**
	 * Entries are added in the order appendRankLine expects, so spinner position n matches its
	 * case n.
	 */
	private static void setupRankSpinner(Activity activity, Spinner spinner)
	{
		List<String> selection_list = new ArrayList<String>();

		selection_list.add(StringUtils.resString(R.string.city) + " "
				+ StringUtils.resString(R.string.score) + " "
				+ StringUtils.resString(R.string.rankw));
		selection_list.add(StringUtils.resString(R.string.region) + " "
				+ StringUtils.resString(R.string.score) + " "
				+ StringUtils.resString(R.string.rankw));
		selection_list.add(StringUtils.resString(R.string.country) + " "
				+ StringUtils.resString(R.string.score) + " "
				+ StringUtils.resString(R.string.rankw));
		selection_list.add(StringUtils.resString(R.string.worldstr) + " "
				+ StringUtils.resString(R.string.score) + " "
				+ StringUtils.resString(R.string.rankw));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				activity, R.layout.spinner_item, 
				selection_list);
		dataAdapter
		.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		spinner.setSelection(rankSelection);
		spinner.setOnItemSelectedListener(new RankSelectionListener(activity));
	}

	/** Sets up the share options and their click handlers. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shareview);
		ActivityHolder.setSecondaryActivity(this);

		// Reset so each opening starts at the city rank, before the spinner reads it.
		rankSelection = 0;
		this.formatOptions = this.findViewById(R.id.share_format_options);
		this.rankOptions = this.findViewById(R.id.share_rank_options);
		this.previewText = this.findViewById(R.id.preview);
		this.previewImage = this.findViewById(R.id.preview_image);
		this.messageField = this.findViewById(R.id.message);
		this.twitterButton = this.findViewById(R.id.twitter);
		this.emailButton = this.findViewById(R.id.email);
		RadioButton shareOption = this.findViewById(R.id.loadable_game);
		// Each radio button starts checked from GameState, so the last choices carry over to the
		// next opening.
		shareOption.setChecked(GameState.shareType == 0);
		shareOption.setOnClickListener(v -> selectLoadableGame(this, v));
		shareOption = this.findViewById(R.id.image_grid);
		shareOption.setChecked(GameState.shareType == 1);
		shareOption.setOnClickListener(v -> selectImageGrid(this, v));
		shareOption = this.findViewById(R.id.share_link);
		shareOption.setChecked(GameState.shareType == 2);
		shareOption.setOnClickListener(v -> selectShareLink(this, v));
		shareOption = this.findViewById(R.id.share_rank);
		shareOption.setChecked(GameState.shareType == 3);
		shareOption.setOnClickListener(v -> selectShareRank(this, v));
		RadioButton formatOption = this.findViewById(R.id.initial_game);
		formatOption.setChecked(GameState.shareFormat == 0);
		formatOption.setOnClickListener(v -> selectInitialGame(this, v));
		formatOption = this.findViewById(R.id.part_completed);
		formatOption.setChecked(GameState.shareFormat == 1);
		formatOption.setOnClickListener(v -> selectPartCompleted(this, v));
		Spinner spin = this.findViewById(R.id.text1_spin);
		setupRankSpinner(this, spin);	

		RadioButton destinationOption = this.findViewById(R.id.email);
		destinationOption.setChecked(GameState.shareDestination == 0);
		destinationOption.setOnClickListener(v -> selectDestinationEmail(this, v));
		destinationOption = this.findViewById(R.id.other);
		destinationOption.setChecked(GameState.shareDestination == 3);
		destinationOption.setOnClickListener(v -> selectDestinationOther(this, v));
		destinationOption= this.findViewById(R.id.twitter);
		destinationOption.setChecked(GameState.shareDestination == 2);
		destinationOption.setOnClickListener(v -> selectDestinationTwitter(this, v));		
		Button shareButton= this.findViewById(R.id.Back);
		shareButton.setOnClickListener(v -> onBackClick(v));
		shareButton= this.findViewById(R.id.share);
		shareButton.setOnClickListener(v -> onShareClick(v));

		// Runs last because it uses every view field bound above.
		updateLayout(this);
	}

	private void onShareClick(View v)
	{
		// Dispatches on share type and destination, then finishes the activity in every case; for
		// the load-able game finish runs before the server reply, and the actual send happens in
		// sendShare once the short id arrives.
		String messageText= messageField.getText().toString();
		switch(GameState.shareType)
		{
		case 0: // load-able game
			// The board's save string, built with shareFormat == 0 as its flag, is shortened on
			// the server; formatOptions only supplies a context for the failure toasts.
			shortenLink(this.formatOptions, 
					GameState.board.toSaveString(GameState.shareFormat==0),
					() -> sendShare() );
			break;
		case 1: // image grid
			Activity activity= ActivityHolder.getPrimaryActivity().get();      		
			if (activity!=null)
			{
				if (!((Main)activity).hasStoragePermission())
				{
					// From API 23 the permission is requested at run time through the primary
					// activity with request code 1338, and the message is saved in
					// pendingShareText; nothing is shared here then. Older versions share at once.
					if (Build.VERSION.SDK_INT>=23)
					{
						ShareActivity.pendingShareText= messageText;
						activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1338);
					}
					else
					{
						shareGrid(messageText, false);		        
					}
				}
				else
				{
					shareGrid(messageText, false);
				}
			}
			break;
		case 2: // share link to recommend game		
			switch(GameState.shareDestination)
			{
			case 2: // twitter
				String text= messageField.getText().toString();
				// Keeps the tweet within 140 characters by cutting the message: shareText of 60
				// and a message of 100 total 160, so the message is cut to 80. If shareText alone
				// exceeds 140, the message becomes empty.
				if (text.length() + shareText.length() > 140)
				{	
					int maxLength= 140;
					int remainingText= maxLength - shareText.length();
					if (remainingText < 0) {
						remainingText = 0;
					}
					text= messageField.getText().subSequence(0, remainingText).toString();
				}

				TwitterShare.tweet(text, shareText);
				break;
			case 0: // email
				EmailHelper.sendEmail("", StringUtils.resString(R.string.wordsearch), getFullMessage());
				break;
			case 3: // other
				sendTextIntent(getFullMessage());
				break;
			default:
			}
			break;
		case 3:  // share rank
			// Twitter has no case here because updateLayout never leaves that destination set for
			// the rank type.
			switch(GameState.shareDestination)
			{
			case 0: // email
				EmailHelper.sendEmail("", StringUtils.resString(R.string.wordsearch), getFullMessage());
				break;
			case 3: // other
				sendTextIntent(getFullMessage());
				break;
			}
		}
		finish();
	}

	/** Sends the load-able game once its short id is known. */
	private void sendShare()
	{
		// Runs as the shorten callback, so buildShareText now uses the new shortId; only the email
		// and other destinations send anything.
		shareText = buildShareText();
		if (GameState.shareDestination == 0) {
			EmailHelper.sendEmail("", StringUtils.resString(R.string.wordsearch) + " " + StringUtils.resString(R.string.grid), getFullMessage());
		} else if (GameState.shareDestination == 3)		{
			sendTextIntent(getFullMessage());
		}
	}

	/** Builds the options menu. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is built by the primary activity; without one, false is returned and no menu
		// shows.
		boolean result = false;
		Activity activity = ActivityHolder.getPrimaryActivity().get();
		if (activity != null) {
			result = activity.onCreateOptionsMenu(menu);
		}
		return result;
	}

	/** Handle selection for the options menu. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Closes this screen before the primary activity handles the item.
		finish();
		Activity activity = ActivityHolder.getPrimaryActivity().get();
		boolean result = false;
		if (activity != null) {
			result = activity.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Loads the fetched code into the board, then refreshes the labels and redraws the board view.
	 */
	private static void refreshAfterShare(Activity activity)
	{
		GameState.board.parsePuzzle(parsedCode);	
		Main.updateAllLabels(activity);
		Main.boardView.invalidate();
	}

	/**
	 * Layout: a newline, the filled sharetext2, the share page address with shortId as its p
	 * parameter, a blank line, then the filled sharetext3 and the store URL.
	 */
	private static String buildShareText()
	{
		return "\n"+ fillAppName(StringUtils.resString(R.string.sharetext2)) + " https://www.server.example/wordsearchshare?p="+shortId +"\n\n" + fillAppName(StringUtils.resString(R.string.sharetext3)) + " " + StoreLinks.getStoreUrl(); 
	}

	/**
	 * Plain-text ACTION_SEND started directly from the primary activity, without a chooser;
	 * nothing happens if that activity is gone.
	 */
	private static void sendTextIntent(String message)
	{
		Activity activity = ActivityHolder.getPrimaryActivity().get();
		if (activity != null) {
			Intent result = new Intent();
			result.setAction(Intent.ACTION_SEND);
			result.putExtra(Intent.EXTRA_TEXT, message);
			result.setType("text/plain");
			activity.startActivity(result);
		}
	}

	/**
	 * Appends "<rank text> : <total score label> <of> <score>. "; a selection outside 0 to 3
	 * appends nothing.
	 */
	private static void appendRankLine(StringBuilder messageBuilder, int rankSelection) {
		switch (rankSelection) {
		case 0: // city
			messageBuilder.append(RankingManager.getCityRankText() + " : "
					+ StringUtils.resString(R.string.totalscore)
					+ " " + StringUtils.resString(R.string.of) + " "
					+ Main.getTotalScore());
			messageBuilder.append(". ");
			break;
		case 1: // region
			messageBuilder.append(RankingManager.getRegionRankText() + " : "
					+ StringUtils.resString(R.string.totalscore)
					+ " " + StringUtils.resString(R.string.of) + " "
					+ Main.getTotalScore());
			messageBuilder.append(". ");
			break;
		case 2: // country
			messageBuilder.append(RankingManager.getCountryRankText() + " : "
					+ StringUtils.resString(R.string.totalscore)
					+ " " + StringUtils.resString(R.string.of) + " "
					+ Main.getTotalScore());
			messageBuilder.append(". ");
			break;
		case 3: // world
			messageBuilder.append(RankingManager.getWorldRankText() + " : "
					+ StringUtils.resString(R.string.totalscore)
					+ " " + StringUtils.resString(R.string.of) + " "
					+ Main.getTotalScore());
			messageBuilder.append(". ");
			break;
		}
	}

	/**
	 * Replace the first '*' in the specified string by the name of the app. 
	 * @param str original
	 * @return original with the app name.
	 */
	private static String fillAppName(String str)
	{
		// The string must contain '*': "Try * now" becomes "Try " + app name + " now", while with
		// no '*' indexOf gives -1 and substring(0, -1) throws.
		int splPos= str.indexOf('*');
		return str.substring(0, splPos)+ Main.getAppName() + str.substring(splPos+1);
	}


	/**
	 * Used as the closing part of the image email text.
	 */
	private static String buildDownloadText()
	{
		return fillAppName(StringUtils.resString(R.string.downloadlinktext)) + "\n" + StoreLinks.getStoreUrl(); 
	}
}
