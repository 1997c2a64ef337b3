package com.syleto.iDreamDictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.IOException;
import java.io.InputStream;

/**
 * Main Venom activity. It deals with all the messages passed about from the
 * rest of the application.
 * 
 */
public class VenomActivity extends Activity implements View.OnTouchListener,
		IDownloaderClient {
	/**
	 * Set to this in onCreate so inner classes can reach the activity.
	 */
	VenomActivity mMe;
	public VenomGL2View mView = null;

	public RelativeLayout layout;
	private PowerManager.WakeLock wakeLock; // Set up for our timer wakelocks.
	private boolean bHaveLock = false; // Do we have the lock on?
	ImageView imageView = null; // default image - this should be overwritten by
								// content.

	TextView label = null;

	VenomAd AdNetwork = null; // Null at start of run of course.
	/**
	 * Built during field initialisation, so it receives the activity before onCreate has run.
	 */
	VenomStore StoreFront = new VenomGoogleStore(this);

	// Our app version code, also used as the expansion file version.
	int nVersionCode;

	private static final String EXP_PATH = "/Android/obb/";

	// todo: put this in some clever function to grab the number of files & size
	// on fly
	int nFileSize = 2278103; // TODO: GRRRR, manually edit this for now.

	/**
	 * True only when the main expansion file for version nVersionCode exists with exactly
	 * nFileSize bytes. A file of any other size counts as not delivered. nVersionCode must
	 * already be set.
	 */
	boolean expansionFilesDelivered() {
		String fileName = Helpers.getExpansionAPKFileName(this, true,
				nVersionCode);
		Log.v("NDK", "XAPKFile name : " + fileName);
		if (!Helpers.doesFileExist(this, fileName, nFileSize, false)) {
			Log.e("NDK", "ExpansionAPKFile doesn't exist or has a wrong size ("
					+ fileName + ").");
			return false;
		}
		return true;
	}

	// stub to communicate with our service, auto created
	private IStub mDownloaderClientStub = null;
	private IDownloaderService mRemoteService = null;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Returns false only when a download was started and the progress dialog is shown; StartApp
	 * then runs later from onDownloadStateChanged. Every other path returns true, including the
	 * exception paths, so the caller carries on as if the files were present.
	 */
	protected boolean GotExpansion() {
		if (expansionFilesDelivered() == false) {
			try {
				Intent launchIntent = this.getIntent();
				// The notification relaunches this activity with the same action and categories as
				// the original launch. CLEAR_TOP brings back the existing instance instead of
				// stacking a new one.
				Intent intentToLaunchThisActivityFromNotification = new Intent(
						this, this.getClass());
				intentToLaunchThisActivityFromNotification
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentToLaunchThisActivityFromNotification.setAction(launchIntent
						.getAction());

				// getCategories returns null when the intent has no categories, so it is checked
				// before the loop.
				if (launchIntent.getCategories() != null) {
					for (String category : launchIntent.getCategories()) {
						intentToLaunchThisActivityFromNotification
								.addCategory(category);
					}
				}

				// Build PendingIntent used to open this activity from
				// Notification
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
						intentToLaunchThisActivityFromNotification,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// Request to start the download
				int startResult = DownloaderClientMarshaller
						.startDownloadServiceIfRequired(this, pendingIntent,
								XAPKDownloaderService.class);

				// The stub exists only while a download is running. onResume and onStop use its
				// non-null state to decide between talking to the download service and running the
				// GL view.
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
					// The DownloaderService has started downloading the files,
					// show progress
					mDownloaderClientStub = DownloaderClientMarshaller
							.CreateStub(this, XAPKDownloaderService.class);
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setMessage("Downloading assets...");
					// The dialog cannot be dismissed by the user; only STATE_COMPLETED dismisses
					// it.
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
					Log.v("NDK", "Showed progress system");
					return false;
				} else {
					// Downloads done or not required
					// The caller continues with the normal loading procedure
					Log.v("NDK", "No download required");
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("NDK", "Cannot find own package! MAYDAY!");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("NDK", e.getMessage());
				e.printStackTrace();
			}
			return true;
		}
		return true;

	}

	void StartApp() {
		// Clearing the stub makes onResume resume the GL view and native side instead of
		// reconnecting to the download service.
		mDownloaderClientStub = null;
		layout = new RelativeLayout(this);
		mView = new VenomGL2View(this.getApplication(), nVersionCode);
		mView.RenderSystem.Parent = this;
		// Keeps the GL context across onPause so GL resources do not have to be recreated on
		// resume.
		mView.setPreserveEGLContextOnPause(true);

		// Get asset manager.
		AssetManager mgr = this.getResources().getAssets();

		// Pass it to the GL bridge, so it is then available there.
		VenomGlue.SetAssetManager(mgr);

		// Let the view take focus so it receives key events.
		mView.setFocusableInTouchMode(true);
		mView.requestFocus();

		mView.setOnTouchListener(this);

		// The GL view is added before the splash, so the splash image and label are drawn above it
		// until hideSplashScreen removes them.
		layout.addView(mView);

		// Show our basic splash up here, then move on to other stuff.
		showSplashScreen();

		// Shown only after all children are in place.
		setContentView(layout);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mMe = this;

		String result = "";

		// Read our version info.
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			result = packageInfo.versionName + " : " + packageInfo.versionCode;

			// The version code is also the expansion file version; 1 is the fallback when the
			// package cannot be read.
			nVersionCode = packageInfo.versionCode;
		}
		// yeah, this is oddly hacky :)
		catch (PackageManager.NameNotFoundException nnfe) {
			result = nnfe.getMessage();
			nVersionCode = 1;
		}
		Log.v("VERSION", result);

		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
		}

		if (GotExpansion()) {
			this.StartApp();
		}
	}

	@Override
	public void onServiceConnected(Messenger m) {
		// Only reached after the stub has connected, so mDownloaderClientStub is non-null here.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Update the progress dialog.
		long percents = progress.mOverallProgress * 100 / progress.mOverallTotal;

		Log.v("NDK", "DownloadProgress:" + Long.toString(percents) + "%");
		mProgressDialog.setProgress((int) percents);
	}

	@Override
	public void onDestroy() {
		Log.e("NDK", "ON DESTROY");
		// The process is ended right after teardown, so the next launch starts with fresh static
		// and native state instead of reusing this process.
		layout.removeAllViews();
		layout = null;
		mView = null;

		// Clear the mess.
		System.gc();

		super.onDestroy();

		// Suicide as soon as we die.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onDownloadStateChanged(int i) {
		// This switch only logs or reports errors. The error dialog's Close button just dismisses
		// it, and the progress dialog stays up.
		switch (i) {
		case IDownloaderClient.STATE_COMPLETED:
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			break;
		case IDownloaderClient.STATE_DOWNLOADING:
			Log.v("NDK", "Downloading...");
			break;
		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			// Downloading must work, so report the error.
			new AlertDialog.Builder(this)
					.setTitle("Error")
					.setMessage("Package download failed")
					.setNeutralButton("Close", null).show();

			// Cannot run anything without the data.
			break;

		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			break;
		case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
			break;
		case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
			break;
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_NEED_WIFI:
			break;
		case IDownloaderClient.STATE_IDLE:
		case IDownloaderClient.STATE_FETCHING_URL:
		case IDownloaderClient.STATE_CONNECTING:
			break;
		}
		switch (i) {
		// Completion is the only state that leaves the download screen and builds the app view.
		case IDownloaderClient.STATE_COMPLETED:
			mProgressDialog.setMessage("Preparing assets...");
			mProgressDialog.dismiss();
			StartApp();
			break;

		default:
			break;
		}

	}

	/**
	 * Called when the activity is about to start interacting with the user.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mDownloaderClientStub != null) {

		}
	}

	/**
	 * Called when activity is paused
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The native side is paused before the GL view.
		VenomGlue.Pause();
		mView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mDownloaderClientStub != null) {
			Log.e("NDK", "DISCONNECT STUB");
			mDownloaderClientStub.disconnect(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mDownloaderClientStub != null) {
			Log.e("NDK", "CONNECT STUB");
			mDownloaderClientStub.connect(this);
		} else {
			VenomGlue.Resume();
			mView.onResume();
		}

	}

	/**
	 * Every pointer in the event is reported with the event's action, so a POINTER_DOWN also
	 * reports the pointers already down as down. Codes: 0 move, 1 down, 2 up; coordinates are
	 * truncated to whole pixels. Other actions, such as cancel, are not reported. Always returns
	 * true, so the view consumes all touches.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int pt;
		int what;
		int nPoints = event.getPointerCount();
		for (pt = 0; pt < nPoints; pt++) {
			int id = event.getPointerId(pt);
			int x = (int) event.getX(pt);
			int y = (int) event.getY(pt);

			switch (event.getActionMasked()) {

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				what = 1;
				VenomGlue.Touch(x, y, what, id);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				what = 2;
				VenomGlue.Touch(x, y, what, id);
				break;

			case MotionEvent.ACTION_MOVE:
				what = 0;
				VenomGlue.Touch(x, y, what, id);

				break;
			default:
				break;
			}
		} // Multi-touch loop
		return true;
	}

	/**
	 * Called from the native side's thread. Each request is a flag in VenomGlue that is handled on
	 * the UI thread and cleared, so each request runs once per setting.
	 */
	public void Update() {
		/*
		 * Does any communication our slightly parallel thread needs to do, such
		 * as showing dialogs.
		 */
		final VenomActivity activity = this;
		// Try not to run this too often.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Anything that was asked for from the app goes here now.
				if (VenomGlue.bGotoRatings) {
					try {
						// Set the bool to false so we don't get slammed again.
						VenomGlue.bGotoRatings = false;

						Uri marketUri = Uri.parse("market://details?id="
								+ VenomGlue.pszPackage);
						Intent marketIntent = new Intent(
								Intent.ACTION_VIEW, marketUri);
						startActivity(marketIntent);
					} catch (Exception e) {
					}
				}
				// Email ask
				if (VenomGlue.bSendEmail) {
					SendEmail(VenomGlue.pszTo, VenomGlue.pszSubject,
							VenomGlue.pszBody);
					VenomGlue.bSendEmail = false;
				}

				// Calendar update
				if (VenomGlue.bCalendarUpdate) {
					VenomGlue.DatePickerUpdate(VenomGlue.nYear,
							VenomGlue.nMonth, VenomGlue.nDay,
							VenomGlue.nHour, VenomGlue.nMinute);
					VenomGlue.bCalendarUpdate = false;
				}

				// 3 button message box.
				if (VenomGlue.bShowMessageBox == true) {
					VenomGlue.bShowMessageBox = false;
					// Activate the message box
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							activity);

					// set title
					alertDialogBuilder.setTitle(VenomGlue.pszMBTitle);

					// set dialog message
					alertDialogBuilder.setMessage(VenomGlue.pszMBMessage);

					// Not cancelable, so the native side always receives an answer from a button.
					// A null second button gives one button; a null third gives two. Answers are 0
					// positive, 1 negative, 2 neutral.
					alertDialogBuilder.setCancelable(false);
					// What do depends on the buttons.
					if (VenomGlue.pszMBButton2 == null) {
						alertDialogBuilder.setPositiveButton(
								VenomGlue.pszMBButton1,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										VenomGlue.MessageBoxAnswer(0);
									}
								});
					} else if (VenomGlue.pszMBButton3 == null) {
						alertDialogBuilder.setPositiveButton(
								VenomGlue.pszMBButton1,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										VenomGlue.MessageBoxAnswer(0);
									}
								});

						alertDialogBuilder.setNegativeButton(
								VenomGlue.pszMBButton2,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										VenomGlue.MessageBoxAnswer(1);
									}
								});
					} else {
						alertDialogBuilder.setPositiveButton(
								VenomGlue.pszMBButton1,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										VenomGlue.MessageBoxAnswer(0);
									}
								});

						alertDialogBuilder.setNegativeButton(
								VenomGlue.pszMBButton2,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										VenomGlue.MessageBoxAnswer(1);
									}
								});

						alertDialogBuilder.setNeutralButton(
								VenomGlue.pszMBButton3,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										VenomGlue.MessageBoxAnswer(2);
									}
								});
					}
					alertDialogBuilder.show();
				}

				// Web page
				if (!"".equals(VenomGlue.pszWebPage)) {
					GoToWebPage(VenomGlue.pszWebPage);
					VenomGlue.pszWebPage = "";
				}

				// Clipboard copy
				if (VenomGlue.bClipboardCopied == true) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("text label",
							VenomGlue.pszClip);
					clipboard.setPrimaryClip(clip);

					VenomGlue.bClipboardCopied = false;
				}

				// Wakelocks
				if (VenomGlue.bEnableTimer == true && bHaveLock == true) {
					// Set the other side.
					VenomGlue.bDisableTimer = false;

					// Unlock
					wakeLock.release();
					bHaveLock = false;
				}

				// Wakelocks
				if (VenomGlue.bDisableTimer == true && bHaveLock == false) {
					// Set the other side.
					VenomGlue.bEnableTimer = false;

					// Lock
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					// Keeps the screen on, dimmed, while held.
					wakeLock = pm
							.newWakeLock(
									PowerManager.SCREEN_DIM_WAKE_LOCK,
									"My wakelook");
					wakeLock.acquire();

					bHaveLock = true;
				}

				// Store system
				if (VenomGlue.bStoreNeedsInit == true) {
					// Define new object
					StoreFront.InitStore(VenomGlue.pszStoreInit,
							VenomGlue.ItemList);
					// Clear the variable on the app passthrough.
					VenomGlue.bStoreNeedsInit = false;
				}

				// Purchase item
				if (VenomGlue.bStoreNeedsPurchase == true) {
					StoreFront.PurchaseItem(VenomGlue.pszStorePurchase);
					// Clear the variable on the app passthrough.
					VenomGlue.bStoreNeedsPurchase = false;
				}

				// Ad system
				// Check for preview shutdown - we do that only if there is no
				// new startup request coming in.
				if (VenomGlue.bAdsNeedsStart != true
						&& VenomGlue.bAdsNeedsEnd == true) {
					// Clear the variable on the app passthrough.
					VenomGlue.bAdsNeedsEnd = false;

					// Not started? Then don't stop it.
					if (AdNetwork != null) {
						AdNetwork.StopBanners(layout);
					}
				}

				// Ad system
				if (VenomGlue.bAdsNeedsStart == true) {
					VenomGlue.bAdsNeedsStart = false;

					// In fact we need only do this once, so lets create the
					// networks immediately.
					if (AdNetwork == null) {
						Log.e("NDK",
								"Creating ad network for provider "
										+ VenomGlue.nAdProvider);

						// Create the object for later use. Provider 0 is AdMob.
						if (VenomGlue.nAdProvider == 0) {
							AdNetwork = new VenomAdmob(activity);
						}

					}
					// Only provider 0 has a network; other providers start nothing.
					if (AdNetwork != null) {
						AdNetwork.StartBanners(VenomGlue.pszAdsKey,
								VenomGlue.nBannerSize, VenomGlue.nBannerPosition,
								layout);
					}
				}

				// Now for interstitial - this is for loading b4 shutdown
				// Ad system
				if (VenomGlue.bAdsInterStart == true) {
					// In fact we need only do this once, so lets create the
					// networks immediately.
					if (AdNetwork == null) {
						Log.e("NDK",
								"Creating inter ad network for provider "
										+ VenomGlue.nAdProvider);

						// Create the object for later use. Provider 0 is AdMob.
						if (VenomGlue.nInterProvider == 0) {
							AdNetwork = new VenomAdmob(activity);
						}

					}
					// Cleared before the interstitial is started.
					VenomGlue.bAdsInterStart = false;
					if (AdNetwork != null) {
						AdNetwork.StartInter(VenomGlue.pszInterKey);
					}
				}

				// And done, show the thing, also for after shutdown. e.g.
				// taking some time to load, show now.
				if (VenomGlue.bAdsInterShow == true) {
					// Clear the passthrough.
					VenomGlue.bAdsInterShow = false;

					if (AdNetwork != null) {
						AdNetwork.ShowInter();
					}
				}
			}
		});
	}

	// Opens a chooser to send an email.
	public void SendEmail(String pszTo, String pszSubject, String pszBody) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// This MIME type limits the chooser to apps that handle mail.
		i.setType("message/rfc822");

		// EXTRA_EMAIL takes an array of addresses.
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { pszTo });
		i.putExtra(Intent.EXTRA_SUBJECT, pszSubject);
		i.putExtra(Intent.EXTRA_TEXT, pszBody);

		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void GoToWebPage(String pszURL) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(pszURL));
		startActivity(browserIntent);
	}

	// Splash image support.
	protected void showSplashScreen() {

		// Default.png comes from the assets. If it cannot be opened, there is no splash and no
		// version label.
		imageView = null;
		InputStream is = null;
		imageView = new ImageView(this);
		try {
			is = this.getResources().getAssets().open("Default.png");
			imageView.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			imageView = null;
			return;
		}

		String result = "";

		// Read our version info for the label.
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			result = packageInfo.versionName + " : " + packageInfo.versionCode;
		}
		// yeah, this is oddly hacky :)
		catch (PackageManager.NameNotFoundException nnfe) {
			result = nnfe.getMessage();
		}

		label = new TextView(this);
		label.setText(result);
		label.setBackgroundColor(Color.TRANSPARENT);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		layout.addView(imageView);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The version label sits at the bottom, over the full-screen splash image.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layout.addView(label, lp);
	}

	protected void hideSplashScreen() {
		// Posted to the UI thread so it can be called from any thread. The null checks make
		// repeated calls harmless.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (imageView != null) {
					layout.removeView(imageView);
					imageView.setVisibility(View.GONE);
					imageView = null;
				}
				if (label != null) {
					layout.removeView(label);
					label = null;
				}
			}
		});
	}

}
