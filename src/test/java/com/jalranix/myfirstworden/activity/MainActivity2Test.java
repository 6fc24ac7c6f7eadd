/*
 * Drives MainActivity2 under Robolectric as a user would. Each test launches it through the full
 * lifecycle, taps views by id or grid cells by tag, and checks what is shown, played, stored in
 * preferences or the favourites table, and which intents start. Sounds are faked by
 * ShadowMediaPlayer and last one second of looper time. The slideshow uses a real Timer, so its
 * test sleeps in real time. Billing's buy screen is an intent that nothing answers, so a purchase
 * happens only when a test delivers that screen's result.
 */
package com.jalranix.myfirstworden.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingClient;
import com.google.android.gms.ads.AdView;
import com.jalranix.myfirstworden.R;
import com.jalranix.myfirstworden.helper.CommonHelper;
import com.jalranix.myfirstworden.helper.DatabaseConnectivity;
import com.jalranix.myfirstworden.helper.Global;
import com.jalranix.myfirstworden.helper.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** What a user does with MainActivity2, each started as its user starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
	private ActivityController<MainActivity2> controller;
	private MainActivity2 activity;

	@Before
	public void setUp() {
		// Every media source reports a 1000 ms duration with no preparation delay, so a sound ends
		// after one second of main-looper time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private MainActivity2 launch() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
	}

	private MainActivity2 launch(Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the grid is built before
		// the test touches it. The field is replaced on every call, so the helpers act on the
		// newest instance.
		controller = Robolectric.buildActivity(MainActivity2.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE);
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	private void openCell(int tag) {
		// Grid cells carry their index as an Integer tag. In this data 0 is animals, 1 is birds,
		// 14 is Favourites and 15 is the All cell.
		activity.findViewById(R.id.llIconContainer).findViewWithTag(tag).performClick();
	}

	private void finishSound() {
		// Advances the looper 1.5 s, past the 1 s fake duration, so the completion callback fires
		// and the viewer accepts the next tap.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	private String shownName() {
		return ((TextView) activity.findViewById(R.id.txtImageTitle)).getText().toString();
	}

	private int resOf(android.graphics.drawable.Drawable drawable) {
		// Robolectric records the resource id a drawable was created from, so tests can compare
		// icons by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private int starRes() {
		return resOf(activity.findViewById(R.id.imgStarred).getBackground());
	}

	private boolean visible(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void launchShowsGridCountsLaunchAndShowsBanner() {
		launch();
		LinearLayout rows = activity.findViewById(R.id.llIconContainer);
		// The grid has three cells per row. Sixteen cells (tags 0 to 15) need six rows, and tag 15
		// is the first column of row index 5, since 15 / 3 = 5.
		assertEquals(6, rows.getChildCount());
		for (int tag = 0; tag <= 14; tag++) {
			assertNotNull("cell " + tag, rows.findViewWithTag(tag));
		}
		assertEquals(15, rows.getChildAt(5).findViewById(R.id.imgColumn1).getTag());
		// The first launch counts itself, taking the counter from its default "0" to "1".
		assertEquals("1", prefs().getString("APP_COUNTER", null));
		LinearLayout adBar = activity.findViewById(R.id.adwhirlBar);
		assertEquals(1, adBar.getChildCount());
		assertTrue(adBar.getChildAt(0) instanceof AdView);
		assertTrue(visible(R.id.txtPurchase));
		assertTrue(visible(R.id.txtRestore));
	}

	@Test
	public void openCategoryShowsTitleFirstItemAndPlaysIt() {
		launch();
		openCell(1);
		assertTrue(visible(R.id.llSubCategory));
		assertFalse(visible(R.id.llCategoryList));
		assertEquals("Birds", ((TextView) activity.findViewById(R.id.txtCategoryTitle)).getText().toString());
		assertEquals("Parrot", shownName());
		assertNotNull(((ImageView) activity.findViewById(R.id.imgSelected)).getDrawable());
		// With voice on, its default, opening a category plays the first item's sound at once. The
		// plain starred icon means the item is not a favourite.
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.starred, starRes());
	}

	@Test
	public void nextAndPreviousWaitForTheSoundAndWrap() {
		launch();
		openCell(1);
		tap(R.id.imgNext);
		// This tap comes while the sound is still playing and is ignored, so the name stays
		// Parrot.
		assertEquals("Parrot", shownName());
		finishSound();
		tap(R.id.imgNext);
		assertEquals("Owl", shownName());
		finishSound();
		tap(R.id.imgNext);
		// Birds has two items, so next from the last item wraps to the first and previous from the
		// first wraps to the last.
		assertEquals("Parrot", shownName());
		finishSound();
		tap(R.id.imgPrevious);
		assertEquals("Owl", shownName());
	}

	@Test
	public void playButtonAndNameReplayTheSound() {
		launch();
		openCell(1);
		finishSound();
		// END means the player was released after completion, so the play tap that follows must
		// start a new player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
		assertFalse(activity.mediaPlayer.isPlaying());
		tap(R.id.imgPlay);
		assertTrue(activity.mediaPlayer.isPlaying());
		finishSound();
		tap(R.id.txtImageTitle);
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals("Parrot", shownName());
	}

	@Test
	public void pictureTapPlaysAnimalVoiceOrMovesOn() {
		launch();
		openCell(0);
		finishSound();
		// On Cat, tapping the picture replays a voice and keeps Cat shown. On Fish, the third
		// animal, the same tap moves on and wraps to Cat. The asset folder holds voice files for
		// only two animals.
		tap(R.id.imgSelected);
		assertEquals("Cat", shownName());
		assertTrue(activity.mediaPlayer.isPlaying());
		finishSound();
		tap(R.id.imgNext);
		finishSound();
		tap(R.id.imgNext);
		finishSound();
		assertEquals("Fish", shownName());
		tap(R.id.imgSelected);
		assertEquals("Cat", shownName());
	}

	@Test
	public void starAddsThenTakesOutTheFavourite() {
		launch();
		openCell(0);
		DatabaseConnectivity db = new DatabaseConnectivity(activity);
		tap(R.id.imgStarred);
		// The star's drawable follows the table: starred_select while the pair is stored, starred
		// once it is removed.
		assertEquals(R.drawable.starred_select, starRes());
		assertTrue(db.isFav("animals", "cat"));
		tap(R.id.imgStarred);
		assertEquals(R.drawable.starred, starRes());
		assertFalse(db.isFav("animals", "cat"));
	}

	@Test
	public void favouritesCategoryRemovesShownItemsUntilNoneLeft() {
		// The rows are written before launch so Favourites has content when opened. They come back
		// in the order they were added, Cat and then Apple.
		DatabaseConnectivity db = new DatabaseConnectivity(RuntimeEnvironment.getApplication());
		db.insertFav("animals", "cat", "Cat");
		db.insertFav("fruits", "apple", "Apple");
		launch();
		openCell(14);
		assertEquals("Favourites", ((TextView) activity.findViewById(R.id.txtCategoryTitle)).getText().toString());
		assertEquals("Cat", shownName());
		assertEquals(R.drawable.starred_select, starRes());
		finishSound();
		// Unstarring inside Favourites deletes the row and moves on to the next remaining item
		// instead of leaving the removed one on screen.
		tap(R.id.imgStarred);
		assertEquals("Apple", shownName());
		assertFalse(db.isFav("animals", "cat"));
		finishSound();
		tap(R.id.imgStarred);
		// Removing the last favourite hides the picture and disables next, so an empty list cannot
		// be stepped through.
		assertEquals("No more Favourites left!", ShadowToast.getTextOfLatestToast());
		assertFalse(visible(R.id.imgSelected));
		assertFalse(activity.findViewById(R.id.imgNext).isEnabled());
		assertEquals(0, db.getFavoriteItems().getNumberOfItems());
	}

	@Test
	public void emptyFavouritesCategorySaysNoneFound() {
		launch();
		openCell(14);
		// A list that is empty when opened gives a different toast from the one shown when the
		// last item is removed.
		assertEquals("No Favourites found!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.imgNext).isEnabled());
	}

	@Test
	public void allCategoryHoldsEveryItemPlayableAndFavourable() {
		launch();
		openCell(15);
		assertEquals("All", ((TextView) activity.findViewById(R.id.txtCategoryTitle)).getText().toString());
		Set<String> ids = new HashSet<String>();
		for (Item item : activity.objCategory.getArrListItems()) {
			ids.add(item.getId());
		}
		// The 29 distinct ids use the same category##item form as favourites, so the star can
		// split one into both database keys.
		assertEquals(29, ids.size());
		assertTrue(ids.contains("animals##fish") && ids.contains("nature##tree"));
		Item shown = activity.objCategory.getArrListItems().get(0);
		assertEquals(shown.getName(), shownName());
		assertTrue(activity.mediaPlayer.isPlaying());
		tap(R.id.imgStarred);
		String[] parts = shown.getId().split("##");
		assertTrue(new DatabaseConnectivity(activity).isFav(parts[0], parts[1]));
		assertEquals(R.drawable.starred_select, starRes());
	}

	@Test
	public void settingsToggleAreKeptAndFollowedByTheViewer() {
		launch();
		openCell(1);
		// Title size depends on the item: 40 for Parrot here and 30 for Owl after previous wraps
		// back.
		assertEquals(40f, ((TextView) activity.findViewById(R.id.txtImageTitle)).getTextSize(), 0.01);
		finishSound();
		tap(R.id.imgPrevious);
		assertEquals(30f, ((TextView) activity.findViewById(R.id.txtImageTitle)).getTextSize(), 0.01);
		// Back from the viewer returns to the grid, where the settings button is.
		activity.onBackPressed();
		tap(R.id.imgSetting);
		assertEquals(R.drawable.on, resOf(((ImageView) activity.findViewById(R.id.imgVoiceButton)).getDrawable()));
		// Voice goes off, the slideshow is toggled twice and so ends at its default off, and one
		// tap on text size makes it large.
		tap(R.id.imgVoiceButton);
		tap(R.id.imgSlideButton);
		tap(R.id.imgSlideButton);
		tap(R.id.imgTextButton);
		// Destroying this instance before relaunching shows that the settings come back from
		// preferences, not from the old object.
		controller.pause().stop().destroy();

		launch();
		tap(R.id.imgSetting);
		assertEquals(R.drawable.off, resOf(((ImageView) activity.findViewById(R.id.imgVoiceButton)).getDrawable()));
		assertEquals(R.drawable.off, resOf(((ImageView) activity.findViewById(R.id.imgSlideButton)).getDrawable()));
		assertEquals(R.drawable.large, resOf(((ImageView) activity.findViewById(R.id.imgTextButton)).getDrawable()));
		tap(R.id.imgHomeSettings);
		openCell(1);
		// With voice off no player is created at all, so mediaPlayer stays null.
		assertNull(activity.mediaPlayer);
		// Large text shows Parrot at 50 instead of 40.
		assertEquals(50f, ((TextView) activity.findViewById(R.id.txtImageTitle)).getTextSize(), 0.01);
	}

	@Test
	public void seekBarSetsMusicVolume() {
		launch();
		tap(R.id.imgSetting);
		((SeekBar) activity.findViewById(R.id.seekBarVolume)).setProgress(3);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** The slideshow runs on a real Timer: waits real time, then runs what it posted. */
	private void waitForTimer(long millis) throws InterruptedException {
		// Sleeping lets the Timer thread run in real time. idle() then runs the Runnables it
		// posted, which Robolectric's paused main looper would otherwise hold.
		Thread.sleep(millis);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void slideshowMovesOnUntilHomeOrLeavingAndResumesOnReturn() throws InterruptedException {
		// These preferences are written before launch because they must be in place when the
		// activity starts: slideshow on, voice off.
		prefs().edit().putString("Voice", "Off").putString("SlideShow", "On").commit();
		launch();
		openCell(1);
		waitForTimer(1000);
		assertEquals("Parrot", shownName());
		// No step has happened by 1 s, but one has by 6.3 s, so the interval falls between the
		// two.
		waitForTimer(5300);
		assertEquals("Owl", shownName());
		// While the activity is stopped, the timer does not move the item on.
		controller.pause().stop();
		waitForTimer(5300);
		assertEquals("Owl", shownName());
		controller.restart().resume();
		waitForTimer(1000);
		// Within 1 s of returning, the viewer shows Parrot again, not Owl.
		assertEquals("Parrot", shownName());
		// Home ends the slideshow: neither waiting nor a later resume moves it on.
		tap(R.id.imgHomeSubCat);
		waitForTimer(5300);
		assertEquals("Parrot", shownName());
		controller.pause().stop().restart().resume();
		waitForTimer(1000);
		assertEquals("Parrot", shownName());
	}

	@Test
	public void infoButtonsOpenStorePagesAndHomeReturns() {
		launch();
		tap(R.id.imgInfo);
		assertTrue(visible(R.id.llInfos));
		tap(R.id.btnReviewApp);
		// getNextStartedActivity takes intents in order, so each check sees the intent from the
		// tap just before it.
		assertEquals("https://play.google.com/store/apps/details?id=com.jalranix.myfirstworden&feature=search_result",
				shadowOf(activity).getNextStartedActivity().getDataString());
		tap(R.id.moreApps);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		tap(R.id.btnMoreAppForKids);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/search"));
		tap(R.id.imgHomeInfos);
		assertTrue(visible(R.id.llCategoryList));
		assertFalse(visible(R.id.llInfos));
	}

	@Test
	public void reviewPromptAtTenthLaunchNowOpensStoreForGood() {
		// The counter is a string. At "10" this launch shows the review prompt and counts on to
		// 11.
		prefs().edit().putString("APP_COUNTER", "10").commit();
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to review the app", latestDialogMessage());
		// Dialog buttons dispatch their handlers through the main looper, so idle() runs before
		// the started intent is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("id=com.jalranix.myfirstworden"));
		assertEquals("11", prefs().getString("APP_COUNTER", null));
		// With the counter set back to 10 after Yes there is no prompt, so the Yes answer is kept
		// apart from the counter.
		ShadowAlertDialog.reset();
		prefs().edit().putString("APP_COUNTER", "10").commit();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void reviewPromptRulesForCounterAndLaterDate() {
		// At 9 the launch raises the counter to 10 with no prompt. The next launch, at 10,
		// prompts.
		prefs().edit().putString("APP_COUNTER", "9").commit();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("10", prefs().getString("APP_COUNTER", null));

		launch();
		// No stores today's date under CALENDAR_DATE. Zero days since then means the next launch
		// shows no prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertNotNull(prefs().getString("CALENDAR_DATE", null));
		assertEquals(0, activity.getNumberOfDays());
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Calendar tenDaysAgo = Calendar.getInstance();
		tenDaysAgo.add(Calendar.DATE, -10);
		prefs().edit().putString("CALENDAR_DATE", String.format("%04d%02d%02d", tenDaysAgo.get(Calendar.YEAR),
				tenDaysAgo.get(Calendar.DATE), tenDaysAgo.get(Calendar.MONTH))).commit();
		// A stored date ten days old makes getNumberOfDays return 10, and the prompt shows again.
		launch();
		assertEquals(10, activity.getNumberOfDays());
		assertEquals("Do you want to review the app", latestDialogMessage());
	}

	@Test
	public void backReturnsToGridFromEachPanelAndClosesFromGrid() {
		launch();
		// Each pair is a button and the panel it opens. Back must hide that panel and show the
		// grid.
		int[][] panels = { { R.id.imgSetting, R.id.llSettings }, { R.id.imgInfo, R.id.llInfos } };
		for (int[] panel : panels) {
			tap(panel[0]);
			assertTrue(visible(panel[1]));
			activity.onBackPressed();
			assertFalse(visible(panel[1]));
			assertTrue(visible(R.id.llCategoryList));
		}
		openCell(2);
		activity.onBackPressed();
		assertFalse(visible(R.id.llSubCategory));
		assertTrue(visible(R.id.llCategoryList));
		// Back only returns from a panel or the viewer. From the grid itself it finishes the
		// activity.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private Intent openBuyScreen() {
		tap(R.id.txtPurchase);
		// The buy screen is started for a result. Nothing answers it, so the test takes the
		// request and replies itself.
		ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(InAppBillingClient.ACTION_BUY, buy.intent.getAction());
		return buy.intent;
	}

	/** Delivers the store's answer to the buy screen and launches the app as it restarts itself. */
	private void answerBuyScreen(Intent buyScreen, int resultCode, Intent data) {
		// receiveResult delivers the result under the buy screen's own request code. The app
		// answers by finishing this instance and starting itself again.
		shadowOf(activity).receiveResult(buyScreen, resultCode, data);
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), restart.getComponent().getClassName());
		// Launching the restart intent builds the new instance that reads the stored outcome.
		launch(restart);
	}

	private Intent bought() {
		// "remove_ad" is the id the tests check with isOwned and the one that restore looks up.
		return new Intent().putExtra(InAppBillingClient.EXTRA_PRODUCT_ID, "remove_ad");
	}

	@Test
	public void buyingRemovesAdsAfterRestart() {
		launch();
		answerBuyScreen(openBuyScreen(), Activity.RESULT_OK, bought());
		assertEquals("The Ads have been successfully removed!", latestDialogMessage());
		// Once bought, the restarted screen has no banner and hides both purchase buttons.
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adwhirlBar)).getChildCount());
		assertFalse(visible(R.id.txtPurchase));
		assertFalse(visible(R.id.txtRestore));
	}

	@Test
	public void cancelledPurchaseSaysSoAndStaysUnpaid() {
		launch();
		answerBuyScreen(openBuyScreen(), Activity.RESULT_CANCELED, null);
		assertEquals("The purchase has been cancelled.", latestDialogMessage());
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adwhirlBar)).getChildCount());
		assertTrue(visible(R.id.txtPurchase));
		// A cancel sets only the static flag, so PURCHASED_STATUS keeps its "NA" default.
		assertEquals("NA", new CommonHelper().getPurchasedStatusStatusPreferenceVal(activity, "PURCHASED_STATUS"));
	}

	@Test
	public void restoreOnOwnedProductRemovesAdsWithoutBuyScreen() {
		launch();
		answerBuyScreen(openBuyScreen(), Activity.RESULT_OK, bought());
		// Clearing the app's preferences forgets PURCHASED_STATUS but not the client's ownership,
		// which is kept in the client's own preferences file. Ads therefore return until Restore
		// is tapped.
		prefs().edit().clear().commit();
		launch();
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adwhirlBar)).getChildCount());
		shadowOf(activity).clearNextStartedActivities();
		tap(R.id.txtRestore);
		// The product is owned, so restore restarts at once. The only started activity is the
		// restart, with no buy screen after it.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), restart.getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
		launch(restart);
		assertEquals("The Ads have been successfully removed!", latestDialogMessage());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adwhirlBar)).getChildCount());
	}

	@Test
	public void resultsOfOtherRequestsAreNotClaimedAndBuyScreenAloneDoesNotPay() {
		launch();
		openBuyScreen();
		// A result under any other request code is not the client's, so nothing is bought and the
		// activity keeps running.
		activity.onActivityResult(InAppBillingClient.REQUEST_CODE_BUY + 1, Activity.RESULT_OK, bought());
		assertFalse(activity.isFinishing());
		assertFalse(activity.removeAdsInAppBilling3.getBillingProces().isOwned("remove_ad"));
		launch();
		tap(R.id.txtRestore);
		// Opening the buy screen alone owns nothing: restore falls through to a new buy screen and
		// the ads stay.
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adwhirlBar)).getChildCount());
	}
}
