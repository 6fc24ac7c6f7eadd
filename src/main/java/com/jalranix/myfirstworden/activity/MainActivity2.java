/*
 * A single activity that switches between four panels in one layout (category grid, item viewer,
 * settings and info) by toggling the visibility of LinearLayouts, with strCurrentScreen recording
 * which one is shown so the back key can return to the grid. On creation it parses categories
 * through JSONHelper into a grid of icons. Picking one hands a CategoryData to the viewer through
 * Global, and the viewer steps through items, loading pictures and mp3 clips from assets under
 * "source/". Favourites go through DatabaseConnectivity, settings and the review prompt through
 * SharedPreferences and CommonHelper, and the ad banner depends on a purchase status read when
 * billing initializes. The isReady flag blocks navigation while a clip plays, and onCompletion
 * clears it.
 */
package com.jalranix.myfirstworden.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalranix.myfirstworden.R;
import com.jalranix.myfirstworden.helper.CategoryData;
import com.jalranix.myfirstworden.helper.CommonHelper;
import com.jalranix.myfirstworden.helper.DatabaseConnectivity;
import com.jalranix.myfirstworden.helper.Global;
import com.jalranix.myfirstworden.helper.Item;
import com.jalranix.myfirstworden.helper.JSONHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements its own click, media-completion, seek-bar and billing callbacks, so onClick receives
 * every tap and tells the source apart by comparing view references.
 */
public class MainActivity2 extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, RemoveAdsInAppBilling3.OnRemoveAdProcess {
	/**
	 * Banner ad unit passed to the AdView that onPurchaseBillingInitialized creates.
	 */
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	  private static final String DB_INITIALIZED = "db_initialized";
	  private AdView adView;
	LinearLayout llCategory = null;
	LinearLayout llSubCategory = null;
	LinearLayout llMainContainer = null;
	LinearLayout llInfos = null;
	LinearLayout llSettings = null;
	SeekBar seekBarVolume;
	Button btnReviewApp;
	Button btnMoreAppForKids;
	TextView txtVoice;
	TextView txtSlideshow;
	TextView txtTextSize;
	ImageView imgMoreApps;
	/**
	 * Container that receives the banner AdView when no purchase is recorded.
	 */
	LinearLayout adwhirlLayout = null;      
	CommonHelper comHelper = null;
	ImageView imgHomeInfo;
	ImageView imgHomeSettings;
	ImageView imgVoiceButton;
	ImageView imgSlideButton;
	ImageView imgTextButton;

	public ProgressDialog progressDialog;
	// Variable to check the purchased status
	String purchasedStatus = "NA";
	AudioManager audioManager;

	ImageView imgInfo = null;
	ImageView imgSetting = null;

	ArrayList<CategoryData> arrListCatData = null;
	/**
	 * Drawable for each grid cell, read by cell position in showItems; the last row reads entries
	 * 15 and 16 directly.
	 */
	int[] arrCatSelectors = {
			R.drawable.cat1_selector, R.drawable.cat2_selector,
			R.drawable.cat3_selector, R.drawable.cat4_selector,
			R.drawable.cat5_selector, R.drawable.cat6_selector,
			R.drawable.cat7_selector, R.drawable.cat8_selector,
			R.drawable.cat9_selector, R.drawable.cat10_selector,
			R.drawable.cat11_selector, R.drawable.cat12_selector,
			R.drawable.cat13_selector, R.drawable.cat14_selector,
			R.drawable.cat15_selector, R.drawable.cat16_selector,
			R.drawable.cat17_selector, R.drawable.cat17_selector };
	/**
	 * Position of the shown item in objCategory's item list; set to -1 before the first imgNext
	 * click so that click lands on 0.
	 */
	int currentIndex = 0;
	/**
	 * boolSound, boolSlideshow and boolTextSize are filled by getSettings each time a category is
	 * opened; isReady is false from the start of a clip until onCompletion.
	 */
	boolean boolSound = true;
	boolean boolSlideshow = false;
	boolean boolTextSize = true;
	boolean isReady = true;
	float textViewSize = 20;
	CategoryData objCategory = null;
	ImageView imgHomeSubCat = null;
	ImageView imgStarred = null;
	ImageView imgSelected = null;
	ImageView imgPre = null;
	ImageView imgNext = null;
	ImageView imgPlay = null;
	TextView txtCategory = null;
	TextView txtSubCategory = null;
	MediaPlayer mediaPlayer = null;
	/**
	 * Base names, without extension, of the files in the animals voice folder; isAnimalVoiceExists
	 * searches this list.
	 */
	ArrayList<String> arrFileAnimalVoiceFileName = null;
	Timer timerSlideShow = null;
	/**
	 * Settings-panel copy of the preferences: index 0 voice on, index 1 slideshow on, index 2
	 * small text. getSettingsVal overwrites these defaults each time the panel opens.
	 */
	boolean[] arrSettings = { true, false, false };
	Button txtPurchase;
	TextView txtRestore;

	/**
	 * Takes one of "CategoryListScreen", "SubCategoryScreen", "SettingsScreen" or "InfoScreen";
	 * onBackPressed and onStart branch on it.
	 */
	String strCurrentScreen = "CategoryListScreen";

	/**
	 * Billing helper that reports back through onPurchaseBillingInitialized and needs
	 * onActivityResult and onDestroy forwarded to it.
	 */
	RemoveAdsInAppBilling3 removeAdsInAppBilling3 = null;
	
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainviewactivity);

		// Initialize the in-app billing used to remove the Ads
		removeAdsInAppBilling3 = new RemoveAdsInAppBilling3(this, "remove_ad");
		// Create Common Helper
		comHelper = new CommonHelper();

		llCategory = findViewById(R.id.llCategoryList);
		llSubCategory = findViewById(R.id.llSubCategory);
		llInfos = findViewById(R.id.llInfos);
		llSettings = findViewById(R.id.llSettings);
		llMainContainer = findViewById(R.id.llIconContainer);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		txtPurchase = findViewById(R.id.txtPurchase);
		txtRestore = findViewById(R.id.txtRestore);
		
		// Both texts use a link movement method and a click listener, and onClick sends both to
		// the same purchase call.
		txtPurchase.setText("Click here to remove the Ads ");
		txtRestore.setText("Click here if already purchased ");
		
		txtRestore.setMovementMethod(LinkMovementMethod.getInstance());
		
		txtPurchase.setOnClickListener(this);
		txtRestore.setOnClickListener(this);
		
		txtPurchase.setMovementMethod(LinkMovementMethod.getInstance());

		// The seek bar maps one to one onto the music stream's volume steps, so its range is the
		// stream maximum rather than the default 100.
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		System.out.println(maxVolume);
		// Get the current volume
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		seekBarVolume = findViewById(R.id.seekBarVolume);

		// The listener is attached before setProgress, so setting the initial progress calls
		// onProgressChanged and writes the current volume back unchanged.
		seekBarVolume.setOnSeekBarChangeListener(this);

		// Set the maximum volume
		seekBarVolume.setMax(maxVolume);

		// Set the current volume
		seekBarVolume.setProgress(curVolume);

		// SETTINGS TEXTS
		txtVoice = findViewById(R.id.txtVoice);
		txtSlideshow = findViewById(R.id.txtSlideshow);
		txtTextSize = findViewById(R.id.txtTextSize);
		txtVoice.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Trebuchet Ms/trebuc.ttf"));
		txtSlideshow.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Trebuchet Ms/trebuc.ttf"));
		txtTextSize.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Trebuchet Ms/trebuc.ttf"));

		// Runs on every creation, so the launch counter in preferences counts activity creations.
		showReviewPopUp();

		imgInfo = findViewById(R.id.imgInfo);
		imgSetting = findViewById(R.id.imgSetting);
		imgHomeInfo = findViewById(R.id.imgHomeInfos);
		imgMoreApps = findViewById(R.id.moreApps);

		btnReviewApp = findViewById(R.id.btnReviewApp);
		btnMoreAppForKids = findViewById(R.id.btnMoreAppForKids);

		btnReviewApp.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Trebuchet Ms/trebuc.ttf"));
		btnMoreAppForKids.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Trebuchet Ms/trebuc.ttf"));

		btnMoreAppForKids.setText("More Apps for Kids");
		btnReviewApp.setText("Review this app");

		btnReviewApp.setOnClickListener(this);
		btnMoreAppForKids.setOnClickListener(this);
		imgHomeInfo.setOnClickListener(this);
		imgMoreApps.setOnClickListener(this);
		imgInfo.setOnClickListener(this);
		imgSetting.setOnClickListener(this);
		adwhirlLayout = findViewById(R.id.adwhirlBar);

		// If parsing or grid building throws, the exception is only printed and the category grid
		// stays empty.
		JSONHelper objHelper = new JSONHelper();
		try {

			arrListCatData = objHelper.parseCategoryJSON(this);
			Log.d("Total Categories", "" + arrListCatData.size());
			showItems();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Method to check the purchased status
		showMessage();
	}

	/*
	 * Converts the Android ID into MD5 Device Id.This is useful when we test
	 * the application in real device.This method is only used to find the MD5
	 * using Android id ID
	 */

	public String md5(String s) {
		// Each byte adds two hex digits, so the result is always 32 characters. Any exception
		// yields an empty string.
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The bytes use the platform default charset. Masking each byte with 0xFF keeps
			// negatives positive, so -1 becomes 255 and prints as "ff" rather than a sign-extended
			// value.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/*
	 * This method will show the popup message that the add has been removed
	 */
	public void showMessage() {
		// The three flags are static one-shot markers. Each is cleared before its dialog is built,
		// so a result is reported only once, and a single call handles only the first set flag in
		// the order purchased, restored, cancelled.
		if (CommonHelper.onPurchaseStatePurChased) {
			CommonHelper.onPurchaseStatePurChased = false;
			AlertDialog.Builder altDlg = new AlertDialog.Builder(this);
			altDlg.setCancelable(true);
			altDlg.setMessage("The Ads have been successfully removed!");
			altDlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			altDlg.show();
		} else if (CommonHelper.onPurchaseStateRestored) {
			CommonHelper.onPurchaseStateRestored = false;
			AlertDialog.Builder altDlg = new AlertDialog.Builder(this);
			altDlg.setCancelable(true);
			altDlg.setMessage("The Ads have been successfully removed!");

			altDlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			altDlg.show();

		} else if (CommonHelper.purchaseCancelled) {
			CommonHelper.purchaseCancelled = false;
			AlertDialog.Builder altDlg = new AlertDialog.Builder(this);
			altDlg.setCancelable(true);
			altDlg.setMessage("The purchase has been cancelled.");

			altDlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {

				}
			});
			altDlg.show();
		}
	}

	/*
	 * Counts the app launches and shows the review popup once the counter
	 * reaches 10 or 10 days have passed since the user chose "Later"
	 */
	public void showReviewPopUp() {
		// calls the common helper class
		CommonHelper commonHelper = new CommonHelper();

		// Gets the app launch counter from the shared preferences
		int appCounter = Integer.parseInt(commonHelper.getAppcounterPreferenceVal(this, "APP_COUNTER"));

		// checks if the counter or the number of days has reached 10
		if (appCounter == 10 || getNumberOfDays() >= 10) {
			// if the counter reaches 10
			// will increase the count to 11 as it has been initialised as 0
			// first time
			if (appCounter == 10) {
				// Trace: launches 1 to 10 raise the counter from 0 to 10; the launch that finds 10
				// prompts and stores 11. From then on the counter is never 10 and is above 10, so
				// it stops changing and the prompt comes only from the ten-day check.
				appCounter = appCounter + 1;
				// Reupdates the value to the share preferences
				commonHelper.storeAppcounterIntoPreference(this, "APP_COUNTER", Integer.toString(appCounter));
			}
			// "0" means the review link has not been opened; the Now button stores "1", which
			// turns the prompt off for good.
			String flag = commonHelper.getVisitLinkStatusPreferenceVal(this, "VISIT_LINK_STATUS");

			// checks the condition if 0 will get the Popup
			if (flag.equals("0")) {
				showPopup();
			}
		} else {
			// increase the count while it lies between 0 and 10
			if (appCounter <= 10) {
				appCounter = appCounter + 1;
				commonHelper.storeAppcounterIntoPreference(this, "APP_COUNTER", Integer.toString(appCounter));
			}
		}
	}

	/*
	 * Logic to display the review popup.will display popup using alert dialog.
	 * The popup will display buttons now and later
	 */
	public void showPopup() {
		// Now stores the visit status before starting the store page, so the prompt stays off even
		// if the page cannot be opened. Later saves today's date, so getNumberOfDays reaches 10
		// ten days later and the prompt returns on each launch until Later resets the date.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setMessage("Do you want to review the app");

		alertDialog.setPositiveButton("Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				comHelper.storeVisitLinkStatusIntoPreference(MainActivity2.this, "VISIT_LINK_STATUS", "1");
				Intent internet = new Intent();
				internet.setAction(Intent.ACTION_VIEW);

				internet.addCategory(Intent.CATEGORY_BROWSABLE);

				internet.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.jalranix.myfirstworden&feature=search_result"));
				startActivity(internet);
			}
		});

		alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveCalendarDate();
				dialog.cancel();
			}
		});

		// Showing Alert Dialog
		alertDialog.show();
	}

	public void showItems() {
		// Each inflated row takes three consecutive positions, and i advances by three per row.
		// The loop only checks i at the start of a row. With 15 categories, rows start at 0, 3, 6,
		// 9 and 12 and cover positions 0 to 14.
		for (int i = 0; i < arrListCatData.size();) {
			View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rowlayout, null);

			ImageView imgCatCol1 = v.findViewById(R.id.imgColumn1);
			ImageView imgCatCol2 = v.findViewById(R.id.imgColumn2);
			ImageView imgCatCol3 = v.findViewById(R.id.imgColumn3);

			// The tag holds the category position as an Integer, and the listeners parse it back
			// from its text form for handleClick.
			imgCatCol1.setTag(i);
			imgCatCol1.setImageResource(arrCatSelectors[i++]);

			imgCatCol2.setTag(i);
			imgCatCol2.setImageResource(arrCatSelectors[i++]);

			imgCatCol3.setTag(i);
			imgCatCol3.setImageResource(arrCatSelectors[i++]);

			imgCatCol1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick(Integer.parseInt(v.getTag().toString()));
				}
			});

			imgCatCol2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick(Integer.parseInt(v.getTag().toString()));
				}
			});

			imgCatCol3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick(Integer.parseInt(v.getTag().toString()));
				}
			});

			llMainContainer.addView(v);
		}
		// A separate final row whose first cell is fixed to position 15, which handleClick treats
		// as All. The other two cells show a drawable but have no tag or listener, so they do
		// nothing when tapped.
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rowlayout, null);
		ImageView imgCatCol1 = v.findViewById(R.id.imgColumn1);
		ImageView imgCatCol2 = v.findViewById(R.id.imgColumn2);
		ImageView imgCatCol3 = v.findViewById(R.id.imgColumn3);
		imgCatCol1.setTag(15);
		imgCatCol1.setImageResource(arrCatSelectors[15]);
		imgCatCol2.setImageResource(arrCatSelectors[16]);
		imgCatCol3.setImageResource(arrCatSelectors[16]);
		imgCatCol1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick(Integer.parseInt(v.getTag().toString()));
			}
		});

		llMainContainer.addView(v);
	}

	/**
	 * index 14 loads favourites from the database, 15 builds All, and any other value is a direct
	 * index into arrListCatData. The chosen category goes through Global and is read back by
	 * initializeSubCatComponents.
	 */
	public void handleClick(int index) {
		if (index == 14) {
			// Favourites category

			DatabaseConnectivity dc = new DatabaseConnectivity(this);
			Global.getSharedInstance().setObjCategory(dc.getFavoriteItems());
		}
		// All categories
		else if (index  == 15){
			// The id "all" makes the viewer split item ids on "##" to find each item's asset
			// folder.
			CategoryData objAllCat = new CategoryData();
			objAllCat.setCategoryId("all");
			objAllCat.setCatName("All");
			ArrayList<Item> arrListItems = new ArrayList<Item>();
			// Stops one short of the list's end, so the last parsed category is left out. With 15
			// categories, positions 0 to 13 are merged.
			for (int i = 0 ; i < arrListCatData.size() - 1; i ++)
			{ 
				for (int j = 0; j < arrListCatData.get(i).getNumberOfItems(); j++)
				{
					Item objNew = new Item();
					// Ids are built as categoryId + "##" + itemId, which is the form the viewer
					// splits to find an item's folder and name.
					objNew.setId(arrListCatData.get(i).getCategoryId()+"##"+arrListCatData.get(i).getArrListItems().get(j).getId());
					objNew.setName(arrListCatData.get(i).getArrListItems().get(j).getName());
					arrListItems.add(objNew);
				}
			}
			// Shuffled each time All is opened, so the order changes between visits.
			Collections.shuffle(arrListItems);
			objAllCat.setNumberOfItems(arrListItems.size());
			objAllCat.setArrListItems(arrListItems);
			
			Global.getSharedInstance().setObjCategory(objAllCat);
		}
		else{
			Global.getSharedInstance().setObjCategory(arrListCatData.get(index));	
		}

		// The category is in Global before this point because initializeSubCatComponents reads it
		// from there rather than from a parameter.
		strCurrentScreen = "SubCategoryScreen";
		llCategory.setVisibility(View.GONE);
		llSubCategory.setVisibility(View.VISIBLE);
		
		initializeSubCatComponents();
	}

	@Override
	public void onClick(View v) {

		// Branches compare against view fields. Viewer and settings fields stay null until
		// initializeSubCatComponents or initSettings has run, so those branches cannot match
		// before then.
		if (v == imgHomeSubCat) {
			// A cancelled Timer cannot be scheduled again. initializeSubCatComponents and onStart
			// each create a new one.
			if (timerSlideShow != null) {
				timerSlideShow.cancel();
			}
			strCurrentScreen = "CategoryListScreen";
			llSubCategory.setVisibility(View.GONE);
			llCategory.setVisibility(View.VISIBLE);
			llCategory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
		} else if (v == imgSetting) {
			strCurrentScreen = "SettingsScreen";
			llCategory.setVisibility(View.GONE);
			llSettings.setVisibility(View.VISIBLE);
			llSettings.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
			initSettings();
		} else if (v == imgInfo) {

			strCurrentScreen = "InfoScreen";

			llInfos.setVisibility(View.VISIBLE);
			llCategory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
			llInfos.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
			llCategory.setVisibility(View.GONE);

		} else if (v == imgStarred) {
			// In favourites the star removes the item; in every other category it calls insertFav
			// and sets the icon from the returned string.
			if (objCategory.getCategoryId().equals("favourites")) {

				try {
					//here nullpointer exception happens when there are no favs present.
					if (objCategory.getArrListItems() != null || objCategory.getArrListItems().size() > 0) {
						try {
							DatabaseConnectivity objData = new DatabaseConnectivity(this);
							// Favourites ids are split on "##" elsewhere in the viewer, but the
							// full id is passed here as stored.
							objData.removeFavorite(objCategory.getArrListItems().get(currentIndex).getId());
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("ERROR AT REMOVING FROM DATABASE", " SOME PROBLEM IN removeFavorite() method");
						}
						// The item is removed from the database first, then from the in-memory
						// list. The index moves back one so that the imgNext click below moves
						// forward again onto the item that took the removed slot: in [a,b,c] at 1,
						// removing b gives [a,c] at 0, and next shows c.
						removeFavFromArrList(currentIndex);
						currentIndex--;
						// Only removing the last remaining item leaves both a negative index and
						// an empty list. The controls are then disabled and the method returns
						// before imgNext could index the empty list.
						if (currentIndex < 0 && objCategory.getArrListItems().size() == 0) {
							imgSelected.setVisibility(View.GONE);
							imgSelected.setEnabled(false);
							imgNext.setEnabled(false);
							imgPre.setEnabled(false);
							imgPlay.setEnabled(false);
							imgStarred.setEnabled(false);
							imgStarred.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.starred));

							txtSubCategory.setText("");
							Toast.makeText(this, "No more Favourites left!", Toast.LENGTH_LONG).show();
							
							// REMOVES ALL THE FAVORITES IN THE DATABASE WHEN
							// WE DELETE ALL THE FAVORITES FROM GALLERY
							DatabaseConnectivity objDC = new DatabaseConnectivity(this);
							objDC.removeAllFavorite();

							return;
						}
						imgNext.performClick();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (objCategory.getCategoryId().equals("all")) {
				DatabaseConnectivity objDC = new DatabaseConnectivity(this);
				// The composite id is split into its category part [0] and item part [1], which
				// insertFav takes as separate arguments.
				String res = objDC.insertFav(objCategory.getArrListItems().get(currentIndex).getId().split("##")[0], objCategory.getArrListItems().get(currentIndex).getId().split("##")[1],
						objCategory.getArrListItems().get(currentIndex).getName());
				// "added" shows the selected star; any other result shows the plain star.
				if (res.equals("added")) {

					imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred_select));
				} else {
					imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred));
				}
		} else {
				DatabaseConnectivity objDC = new DatabaseConnectivity(this);
				String res = objDC.insertFav(objCategory.getCategoryId(), objCategory.getArrListItems().get(currentIndex).getId(), objCategory.getArrListItems().get(currentIndex).getName());
				if (res.equals("added")) {

					imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred_select));
				} else {
					imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred));
				}
			}
	} else if (v == imgNext) {
			try {
				// While a clip is playing, taps and slideshow ticks are dropped rather than
				// queued.
				if (!isReady) {
					return;
				}
				// Increments before showing: initializeSubCatComponents starts at -1, so its first
				// click displays index 0.
				currentIndex++;
					if (currentIndex < 0) {
					currentIndex = 0;
				}
				Log.i("Current index is", "" + currentIndex);
					// Wraps past the end: with 5 items, index 4 becomes 5 and is reset to 0.
					if (currentIndex >= objCategory.getArrListItems().size()) {
					currentIndex = 0;
				}
				// Favourites and All hold composite "category##item" ids, so the folder and file
				// name come from the two halves; other categories use their own id as the folder.
				if (objCategory.getCategoryId().equals("favourites") || objCategory.getCategoryId().equals("all")) {
					DatabaseConnectivity objDC = new DatabaseConnectivity(this);
					if (objDC.isFav(objCategory.getArrListItems().get(currentIndex).getId().split("##")[0], objCategory.getArrListItems().get(currentIndex).getId().split("##")[1])) {
						imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred_select));
					} else {
						imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred));
					}
					imgSelected.setImageBitmap(getBitmap(objCategory.getArrListItems().get(currentIndex).getId().split("##")[0], objCategory.getArrListItems().get(currentIndex).getId().split("##")[1]));
					txtSubCategory.setText(objCategory.getArrListItems().get(currentIndex).getName());
					if (boolTextSize) {
						// Small text is 40 here and 30 in the previous branch; large is 50 in
						// both.
						txtSubCategory.setTextSize(40);
					} else {
						txtSubCategory.setTextSize(50);
					}

				} else {

					DatabaseConnectivity objDC = new DatabaseConnectivity(this);
					if (objDC.isFav(objCategory.getCategoryId(), objCategory.getArrListItems().get(currentIndex).getId())) {
						imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred_select));
					} else {
						imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred));
					}
					imgSelected.setImageBitmap(getBitmap(objCategory.getCategoryId(), objCategory.getArrListItems().get(currentIndex).getId()));
					txtSubCategory.setText(objCategory.getArrListItems().get(currentIndex).getName());
					if (boolTextSize) {
						txtSubCategory.setTextSize(40);
					} else {
						txtSubCategory.setTextSize(50);
					}
				}

				txtSubCategory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_fade_in_center));
				imgSelected.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
				// Starts the item's clip from its "sound" folder, which sets isReady to false
				// until onCompletion.
				playHumanVoice();
			} catch (Resources.NotFoundException e) {

				e.printStackTrace();
			}
		} else if (v == imgPre) {
			try {
				if (!isReady) {
					return;
				}
				// Wraps before the start: at index 0 it moves to -1 and then to the last position,
				// size - 1.
				currentIndex--;
				Log.i("Current index is", "" + currentIndex);
					if (currentIndex < 0) {
					currentIndex = objCategory.getArrListItems().size() - 1;
				}

				if (objCategory.getCategoryId().equals("favourites") || objCategory.getCategoryId().equals("all")) {
					DatabaseConnectivity objDC = new DatabaseConnectivity(this);
					if (objDC.isFav(objCategory.getArrListItems().get(currentIndex).getId().split("##")[0], objCategory.getArrListItems().get(currentIndex).getId().split("##")[1])) {
						imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred_select));
					} else {
						imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred));
					}
					imgSelected.setImageBitmap(getBitmap(objCategory.getArrListItems().get(currentIndex).getId().split("##")[0], objCategory.getArrListItems().get(currentIndex).getId().split("##")[1]));
					txtSubCategory.setText(objCategory.getArrListItems().get(currentIndex).getName());
					if (boolTextSize) {
						txtSubCategory.setTextSize(30);
					} else {
						txtSubCategory.setTextSize(50);
					}
				} else {

					DatabaseConnectivity objDC = new DatabaseConnectivity(this);
					if (objDC.isFav(objCategory.getCategoryId(), objCategory.getArrListItems().get(currentIndex).getId())) {
						imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred_select));
					} else {
						imgStarred.setBackgroundDrawable(getResources().getDrawable(R.drawable.starred));
					}
					imgSelected.setImageBitmap(getBitmap(objCategory.getCategoryId(), objCategory.getArrListItems().get(currentIndex).getId()));
					txtSubCategory.setText(objCategory.getArrListItems().get(currentIndex).getName());
					if (boolTextSize) {
						txtSubCategory.setTextSize(30);
					} else {
						txtSubCategory.setTextSize(50);
					}
				}
				txtSubCategory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_fade_in_center));
				imgSelected.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
				playHumanVoice();
			} catch (Resources.NotFoundException e) {

				e.printStackTrace();
			}
		} else if (v == imgPlay || v == txtSubCategory) {
			if (isReady) {
				playHumanVoice();
			}
		} else if (v == imgSelected) {
			try {
				if (isReady) {
					String strSubCatId = "";
					if (objCategory.getCategoryId().equals("favourites") || objCategory.getCategoryId().equals("all")) {
						// Only the item half of a composite id is used for the lookup, so items
						// from any folder are matched against the animals list by name alone.
						strSubCatId = objCategory.getArrListItems().get(currentIndex).getId().split("##")[1];
					} else {
						strSubCatId = objCategory.getArrListItems().get(currentIndex).getId();
					}
					Log.i("Favorite Animal voice: ", strSubCatId);
					if (isAnimalVoiceExists(strSubCatId)) {
						try {
							if (boolSound) {

								AssetFileDescriptor afd;
								if (objCategory.getCategoryId().equals("favourites") || objCategory.getCategoryId().equals("all")) {
									afd = getAssets().openFd("source/" + objCategory.getArrListItems().get(currentIndex).getId().split("##")[0] + "/voice/" + objCategory.getArrListItems().get(currentIndex).getId().split("##")[1] + ".mp3");
								} else {
									afd = getAssets().openFd("source/" + objCategory.getCategoryId() + "/voice/" + objCategory.getArrListItems().get(currentIndex).getId() + ".mp3");

								}
								// Same playback steps as playHumanVoice but from the "voice"
								// folder; when sound is off nothing plays and isReady stays true.
								mediaPlayer = new MediaPlayer();
								mediaPlayer.setOnCompletionListener(this);
								mediaPlayer.setLooping(false);
								mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
								afd.close();
								mediaPlayer.prepare();
								mediaPlayer.start();

								isReady = false;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						imgNext.performClick();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == imgHomeSettings) {
			strCurrentScreen = "CategoryListScreen";
			llSettings.setVisibility(View.GONE);
			llCategory.setVisibility(View.VISIBLE);
			llCategory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));

		} else if (v == imgVoiceButton) {

			// Each toggle writes its preference with commit, which returns only after the write,
			// and flips the icon. The viewer reads these values in getSettings, so a change
			// applies the next time a category is opened.
			if (arrSettings[0]) {
				arrSettings[0] = false;

				SharedPreferences prefs = this.getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();

				editor.putString("Voice", "Off");
				editor.commit();
				imgVoiceButton.setImageResource(R.drawable.off);
			} else {
				arrSettings[0] = true;

				SharedPreferences prefs = this.getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();

				editor.putString("Voice", "On");
				editor.commit();
				imgVoiceButton.setImageResource(R.drawable.on);
			}
		} else if (v == imgSlideButton) {
			if (arrSettings[1]) {
				arrSettings[1] = false;
				SharedPreferences prefs = this.getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();

				editor.putString("SlideShow", "Off");
				editor.commit();
				imgSlideButton.setImageResource(R.drawable.off);
			} else {
				arrSettings[1] = true;
				SharedPreferences prefs = this.getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString("SlideShow", "On");
				editor.commit();
				imgSlideButton.setImageResource(R.drawable.on);

			}
		} else if (v == imgTextButton) {
			// arrSettings[2] true means small text, so tapping while small stores "Large".
			if (arrSettings[2]) {
				arrSettings[2] = false;
				SharedPreferences prefs = this.getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();

				editor.putString("TextSize", "Large");
				editor.commit();
				imgTextButton.setImageResource(R.drawable.large);
			} else {
				arrSettings[2] = true;
				SharedPreferences prefs = this.getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString("TextSize", "Small");

				editor.commit();
				imgTextButton.setImageResource(R.drawable.small);
			}

		} else if (v == imgHomeInfo) {
			strCurrentScreen = "CategoryListScreen";
			llInfos.setVisibility(View.GONE);
			llCategory.setVisibility(View.VISIBLE);
			llCategory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
		} else if (v == imgMoreApps) {
			// The three store links open with ACTION_VIEW; the review and kids-apps ones also add
			// CATEGORY_BROWSABLE.
			Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=in.co.mobile.storytime"));
			startActivity(intentBrowser);
		} else if (v == btnReviewApp) {
			Intent internet = new Intent();
			internet.setAction(Intent.ACTION_VIEW);
			internet.addCategory(Intent.CATEGORY_BROWSABLE);
			internet.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.jalranix.myfirstworden&feature=search_result"));
			startActivity(internet);
		} else if (v == btnMoreAppForKids) {
			Intent internet = new Intent();
			internet.setAction(Intent.ACTION_VIEW);
			internet.addCategory(Intent.CATEGORY_BROWSABLE);
			internet.setData(Uri.parse("https://play.google.com/store/search?q=sample+studio&c=apps"));
			startActivity(internet);
		}

		// These two checks are outside the chain above, and both start the same purchase call.
		if (v == txtPurchase) {
			removeAdsInAppBilling3.purchase();

		}

		if (v == txtRestore) {
			removeAdsInAppBilling3.purchase();
			
		}
	}

	public void initializeSubCatComponents() {
		// Reads the category that handleClick placed in Global. The view lookups and listener
		// setup repeat on every call, so this is safe to call each time a category opens.
		objCategory = (CategoryData) Global.getSharedInstance().getObjCategory();
		imgHomeSubCat = findViewById(R.id.imgHomeSubCat);
		imgHomeSubCat.setOnClickListener(this);

		imgStarred = findViewById(R.id.imgStarred);
		imgSelected = findViewById(R.id.imgSelected);
		imgPre = findViewById(R.id.imgPrevious);
		imgNext = findViewById(R.id.imgNext);
		imgPlay = findViewById(R.id.imgPlay);
		txtCategory = findViewById(R.id.txtCategoryTitle);
		txtSubCategory = findViewById(R.id.txtImageTitle);

		imgNext.setOnClickListener(this);
		imgPre.setOnClickListener(this);
		imgPlay.setOnClickListener(this);
		txtSubCategory.setOnClickListener(this);
		imgStarred.setOnClickListener(this);
		imgSelected.setOnClickListener(this);
		if (objCategory != null && objCategory.getArrListItems() != null && objCategory.getArrListItems().size() > 0) {
			if (objCategory != null && objCategory.getArrListItems() != null && objCategory.getArrListItems().size() > 0) {

				imgSelected.setVisibility(View.VISIBLE);
				imgSelected.setEnabled(true);
				imgNext.setEnabled(true);
				imgPre.setEnabled(true);
				imgPlay.setEnabled(true);
				imgStarred.setEnabled(true);
				txtSubCategory.setEnabled(true);

				imgSelected.setImageBitmap(null);
				getSettings();
				Log.i("Category Id:", objCategory.getCategoryId());
				// Reset to -1 so the imgNext click below lands on index 0.
				currentIndex = -1;
				// Only these three ids reload the voice list; for other categories the list keeps
				// whatever was loaded before.
				if (objCategory.getCategoryId().equals("animals") || objCategory.getCategoryId().equals("favourites") || objCategory.getCategoryId().equals("all")) {
					arrFileAnimalVoiceFileName = getAnimalVoiceFileName();
				}

				txtCategory.setText(objCategory.getCatName());
				// A new Timer is made on each opening; startSlideShow needs one that has not been
				// cancelled.
				timerSlideShow = new Timer();
				if (boolSlideshow) {
					// The slideshow's first tick runs without delay and shows index 0, so no
					// imgNext click is made in that case.
					startSlideShow();

				} else {
					imgNext.performClick();
				}
			}

		} else {
			// Any null or empty item list lands here, and the panel is titled Favourites whatever
			// category was chosen.
			Toast.makeText(this, "No Favourites found!", Toast.LENGTH_LONG).show();
			imgSelected.setVisibility(View.GONE);
			imgSelected.setEnabled(false);
			imgNext.setEnabled(false);
			imgPre.setEnabled(false);
			imgPlay.setEnabled(false);
			imgStarred.setEnabled(false);
			txtCategory.setText("Favourites");
			txtSubCategory.setText("");
			txtSubCategory.setEnabled(false);
		}

	}

	private ArrayList<String> getAnimalVoiceFileName() {

		ArrayList<String> result = null;
		try {
			AssetManager mgr = getAssets();
			String path = "source/animals/voice";
			// A missing folder or IOException leaves the result null, and isAnimalVoiceExists then
			// reports false for every name.
			String[] fileNames = mgr.list(path);
			if (fileNames != null) {
				ArrayList<String> arrListFileName = new ArrayList<String>();
				for (int i = 0; i < fileNames.length; i++) {
					Log.v("Assets:", path + "/" + fileNames[i].substring(0, fileNames[i].length() - 4));
					// Drops the last four characters, the extension: "name.mp3" becomes "name".
					arrListFileName.add(fileNames[i].substring(0, fileNames[i].length() - 4));
				}
				result = arrListFileName;
			}
		} catch (IOException e) {
			result = null;
		}
		return result;
	}

	public Bitmap getBitmap(String catName, String subCatName) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream buf;
			// Path is "source/<category>/<item>.jpg". A missing file gives null, and
			// setImageBitmap(null) then clears the picture.
			buf = new BufferedInputStream(getAssets().open("source/" + catName + "/" + subCatName + ".jpg"));
			bitmap = BitmapFactory.decodeStream(buf);
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public void getSettings() {
		SharedPreferences userPreferences = getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE);
		// "NA" marks a missing preference. Unset values default to sound on, slideshow off and
		// small text, the same defaults getSettingsVal gives the settings panel.
		String voice = userPreferences.getString("Voice", "NA");
		String slideShow = userPreferences.getString("SlideShow", "NA");
		String textSize = userPreferences.getString("TextSize", "NA");

		if (voice.equals("On") || voice.equals("NA")) {
			boolSound = true;
		} else {
			boolSound = false;
		}

		if (slideShow.equals("On")) {
			boolSlideshow = true;
		} else {
			boolSlideshow = false;
		}

		if (textSize.equals("Small") || textSize.equals("NA")) {
			boolTextSize = true;
		} else {
			boolTextSize = false;
		}
	}

	public void startSlideShow() {
		// Created on the calling thread, which is the UI thread, so posted ticks run there and can
		// touch views. The TimerTask itself runs on the timer's own thread.
		final Handler handlerSlideShow = new Handler();
		// First tick at 0 ms, then every 5000 ms. Scheduling on a cancelled Timer throws
		// IllegalStateException, so timerSlideShow must be fresh.
		timerSlideShow.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				handlerSlideShow.post(new Runnable() {

					public void run() {
						// The empty catch stops an exception in one tick from escaping the posted
						// Runnable on the main thread.
						try {
							updateSlideShowUI();
						} catch (Exception e) {
						}
					}
				});
			}
		}, 0, 5000);

	}

	public void updateSlideShowUI() {
		// Advances exactly as a tap on next does, so ticks that arrive while a clip plays are
		// dropped by the isReady check.
		imgNext.performClick(); // this one and on click method the code is same.
	}

	private boolean isAnimalVoiceExists(String animalName) {
		if (arrFileAnimalVoiceFileName != null) {
			// A linear search by exact string match; a null list means no voice exists.
			for (int i = 0; i < arrFileAnimalVoiceFileName.size(); i++) {
				if (animalName.equals(arrFileAnimalVoiceFileName.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	public void playHumanVoice() {
		try {
			// With sound off no player is created and isReady stays true, so navigation is never
			// blocked.
			if (boolSound) {

				AssetFileDescriptor afd;
				// Plays "source/<category>/sound/<item>.mp3", with the category and item taken
				// from the two halves of a composite id when the viewer holds favourites or All.
				if (objCategory.getCategoryId().equals("favourites") || objCategory.getCategoryId().equals("all")) {
					afd = getAssets().openFd("source/" + objCategory.getArrListItems().get(currentIndex).getId().split("##")[0] + "/sound/" + objCategory.getArrListItems().get(currentIndex).getId().split("##")[1] + ".mp3");
				} else {
					afd = getAssets().openFd("source/" + objCategory.getCategoryId() + "/sound/" + objCategory.getArrListItems().get(currentIndex).getId() + ".mp3");
				}

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setLooping(false);
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The asset descriptor is closed as soon as the data source is set. prepare() is
				// synchronous, so start() can follow right away.
				afd.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Set after start(); if opening or preparing throws, the catch leaves isReady
				// unchanged.
				isReady = false;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// End playing

	@Override
	public void onCompletion(MediaPlayer mp) {

		// Re-enables navigation after any clip finishes and frees its player.
		mediaPlayer.stop();
		mediaPlayer.release();
		isReady = true;
	}

	public void initSettings() {
		// Binds the settings views on each opening and then reloads arrSettings, so the icons
		// match the stored preferences rather than earlier taps.
		imgHomeSettings = findViewById(R.id.imgHomeSettings);
		imgVoiceButton = findViewById(R.id.imgVoiceButton);
		imgSlideButton = findViewById(R.id.imgSlideButton);
		imgTextButton = findViewById(R.id.imgTextButton);
		imgHomeSettings.setOnClickListener(this);
		imgVoiceButton.setOnClickListener(this);
		imgSlideButton.setOnClickListener(this);
		imgTextButton.setOnClickListener(this);

		getSettingsVal();

		if (arrSettings[0]) {
			imgVoiceButton.setImageResource(R.drawable.on);
		} else {
			imgVoiceButton.setImageResource(R.drawable.off);
		}

		if (arrSettings[1]) {
			imgSlideButton.setImageResource(R.drawable.on);
		} else {
			imgSlideButton.setImageResource(R.drawable.off);
		}

		if (arrSettings[2]) {
			imgTextButton.setImageResource(R.drawable.small);
		} else {
			imgTextButton.setImageResource(R.drawable.large);
		}

	}

	public void getSettingsVal() {
		SharedPreferences userPreferences = getSharedPreferences(Global.PREFERENCE_STORAGE, Context.MODE_PRIVATE);
		String voice = userPreferences.getString("Voice", "NA");
		String slideshow = userPreferences.getString("SlideShow", "NA");
		String textSize = userPreferences.getString("TextSize", "NA");

		if (voice.equals("On") || voice.equals("NA")) {
			arrSettings[0] = true;
		} else {
			arrSettings[0] = false;
		}

		if (slideshow.equals("On")) {
			arrSettings[1] = true;
		} else {
			arrSettings[1] = false;
		}

		if (textSize.equals("Small") || textSize.equals("NA")) {
			arrSettings[2] = true;
		} else {
			arrSettings[2] = false;
		}

	}

	// On back press implimentation
	@Override
	public void onBackPressed() {
		// On the grid, back leaves the activity. Every other panel returns to the grid, as its
		// home button does.
		if (strCurrentScreen.equals("CategoryListScreen")) {
			super.onBackPressed();
			finish();
		} else if (strCurrentScreen.equals("InfoScreen")) {
			strCurrentScreen = "CategoryListScreen";
			llInfos.setVisibility(View.GONE);
			llCategory.setVisibility(View.VISIBLE);
			llCategory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
		} else if (strCurrentScreen.equals("SettingsScreen")) {
			strCurrentScreen = "CategoryListScreen";
			llSettings.setVisibility(View.GONE);
			llCategory.setVisibility(View.VISIBLE);
			llCategory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
		} else if (strCurrentScreen.equals("SubCategoryScreen")) {
			// Leaving the viewer cancels the slideshow; onStart makes a new timer only while the
			// viewer is shown.
			if (timerSlideShow != null) {
				timerSlideShow.cancel();
			}
			strCurrentScreen = "CategoryListScreen";
			llSubCategory.setVisibility(View.GONE);
			llCategory.setVisibility(View.VISIBLE);
			llCategory.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
		}
	}

	/* Removes the element at the given index from the item list of the current category */
	public void removeFavFromArrList(int index) {

		// Copies every element except the one at index, clears the old list, then installs the
		// copy. In [a,b,c], index 1 gives [a,c]; an index outside the list copies every item.
		ArrayList<Item> arrListFavItems = new ArrayList<Item>();
		for (int i = 0; i < objCategory.getArrListItems().size(); i++) {
			if (i == index) {
				continue;

			}
			arrListFavItems.add(objCategory.getArrListItems().get(i));
		}
		objCategory.getArrListItems().removeAll(objCategory.getArrListItems());
		objCategory.setArrListItems(arrListFavItems);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is passed on to super unchanged, and onBackPressed does the handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void saveCalendarDate() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so it is stored as read, and getNumberOfDays sets it back
		// the same way.
		int day = cal.get(Calendar.DATE);
		String tempMonth = "";
		String tempDay = "";
		if (month < 10)
			tempMonth = "0" + Integer.toString(month);
		else
			tempMonth = Integer.toString(month);

		if (day < 10)
			tempDay = "0" + Integer.toString(day);
		else
			tempDay = Integer.toString(day);

		// calls the common helper class
		CommonHelper commonHelper = new CommonHelper();

		// Stored as four-digit year, then two-digit day, then two-digit month. The 5th day with
		// MONTH 2 gives the year followed by "0502". getNumberOfDays reads the fields back in that
		// same order.
		commonHelper.storeCalendarDateIntoPreference(this, "CALENDAR_DATE", Integer.toString(year) + tempDay + tempMonth);

	}

	/*
	 * Method to get the difference in number of days between the current calendar view and saved date in the shared preferences
	 */
	public long getNumberOfDays() {
		long difInDays = 0;
		// With no saved date the result is 0, so only the launch counter can trigger the review
		// prompt.
		if (comHelper.getCalendarDatePreferenceVal(this, "CALENDAR_DATE").equals("NA")) {
			difInDays = 0;
		} else {
			String date = comHelper.getCalendarDatePreferenceVal(this, "CALENDAR_DATE");
			// Saved date (stored as year, day, month)
			Calendar cal1 = Calendar.getInstance();
			int year = Integer.parseInt(date.substring(0, 4));
			int day = Integer.parseInt(date.substring(4, 6));
			int month = Integer.parseInt(date.substring(6, 8));
			System.out.println(year + "ff" + month + "ff" + day);
			cal1.set(Calendar.YEAR, year);
			cal1.set(Calendar.MONTH, month);
			cal1.set(Calendar.DATE, day);
			System.out.println(cal1.get(Calendar.YEAR) + "ff" + cal1.get(Calendar.MONTH) + "ff" + cal1.get(Calendar.DATE));

			Date startDate = cal1.getTime();

			// Current date
			Calendar cal2 = Calendar.getInstance();
			cal2.set(Calendar.YEAR, cal2.get(Calendar.YEAR));
			cal2.set(Calendar.MONTH, cal2.get(Calendar.MONTH));
			cal2.set(Calendar.DATE, cal2.get(Calendar.DATE));
			Date endDate = cal2.getTime();

			// Custom date format
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

			Date d1 = new Date();
			String d1String = format.format(d1);
			System.out.println(d1String);

			String d2String = format.format(startDate);
			System.out.println(d2String);
			long diff = endDate.getTime() - startDate.getTime();
			// Integer division truncates: a difference of 9.9 days counts as 9, so the prompt
			// waits until a full 10 days have passed.
			difInDays = diff / DateUtils.DAY_IN_MILLIS;
			System.out.println(difInDays);
		}
		return difInDays;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Applies every progress change, including the initial setProgress in onCreate, straight
		// to the music stream; flag 0 means no system volume UI is shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A timer exists only after a sub-category has been opened. onStop cancelled it, so a new
		// one is needed before the slideshow can be scheduled again, but only while the viewer is
		// the shown panel: home and back stopped it for good.
		if (timerSlideShow != null && strCurrentScreen.equals("SubCategoryScreen")) {
			timerSlideShow = new Timer();
			if (boolSlideshow) {
				startSlideShow();

			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the slideshow stops here; a clip that is already playing carries on.
		if (timerSlideShow != null) {
			timerSlideShow.cancel();
		}
	}

	// Implimented for the in-app billing
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog and billing helper are released after super.onDestroy, and each is skipped
		// when it was never created.
		if (progressDialog != null)
			progressDialog.dismiss();
		if (removeAdsInAppBilling3 != null)
			removeAdsInAppBilling3.onDestory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	// Method to check the billing status
	@Override
	public void onPurchaseBillingInitialized() {
		// "NA" means no purchase is stored. Only then is a banner created, using the emulator and
		// this device's upper-cased MD5 Android ID as test devices.
		purchasedStatus = comHelper.getPurchasedStatusStatusPreferenceVal(this, "PURCHASED_STATUS");
		if (purchasedStatus.equals("NA")) {
			// Create an ad.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AD_UNIT_ID);
			adwhirlLayout.addView(adView);

			// Create and load an ad request.
			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String deviceId = md5(android_id).toUpperCase();
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId).build();

			// Load AdRequest
			adView.loadAd(adRequest);
		}
		// Any stored status other than "NA" hides both the purchase and restore texts.
		if (!purchasedStatus.equals("NA")) {
			txtPurchase.setVisibility(View.GONE);
			txtRestore.setVisibility(View.GONE);
		}

	}

	// Check for the activity result which is required for the in-app billing
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the result first; super runs only when the helper does not
		// handle it.
		if (!removeAdsInAppBilling3.getBillingProces().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
