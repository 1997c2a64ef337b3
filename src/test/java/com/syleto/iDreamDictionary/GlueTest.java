/*
 * Exercises VenomGlue's Java-side handlers for the native side's requests. Each test checks both
 * the Android effect (dialogs, intents, wake lock, input boxes, file lists) and the answers sent
 * back, which ShadowVenomGlue records as strings. Some requests act at once, while others wait for
 * VenomActivity.Update, so the tests call Update where a request is queued. Each test starts from
 * a launched app with the expansion file present and an empty call list; static state in
 * VenomGlue, such as the input box slots, must be left empty for the next test.
 */
package com.syleto.iDreamDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The requests that the native side makes through VenomGlue, and the answers that go back. */
@RunWith(RobolectricTestRunner.class)
public class GlueTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	ActivityController<VenomActivity> controller;
	VenomActivity activity;
	List<String> calls = ShadowVenomGlue.calls;

	@Before
	public void launch() throws Exception {
		controller = RunApp.launchWithExpansion();
		activity = controller.get();
		calls.clear();
	}

	/**
	 * Builds a single-pointer event with pointer id 3 at float coordinates and sends it to the GL
	 * view.
	 */
	private void touch(int action, float x, float y) {
		MotionEvent.PointerProperties[] pointer = { new MotionEvent.PointerProperties() };
		pointer[0].id = 3;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].x = x;
		coords[0].y = y;
		long now = SystemClock.uptimeMillis();
		// The arguments after coords are metaState 0, buttonState 0, x and y precision 1, and
		// device id, edge flags, source and flags all 0.
		activity.mView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, pointer,
				coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		// AlertDialog button clicks reach their listeners through a handler message, so the main
		// looper must idle before the answer is recorded.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void touchesReachTheNativeSideInItsOrder() {
		touch(MotionEvent.ACTION_DOWN, 10.7f, 20.2f);
		touch(MotionEvent.ACTION_MOVE, 15.5f, 25.9f);
		touch(MotionEvent.ACTION_UP, 16f, 26f);
		// Coordinates arrive truncated, so 10.7 becomes 10 and 25.9 becomes 25. The action is
		// mapped as down to 1, move to 0 and up to 2, and pointer id 3 is passed through.
		assertEquals(Arrays.asList("Touch(10, 20, 1, 3)", "Touch(15, 25, 0, 3)",
				"Touch(16, 26, 2, 3)"), calls);
	}

	@Test
	public void lifecycleAndBackKeyReachTheNativeSide() {
		controller.pause();
		controller.resume();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Only the down press gives BackButton, because the view handles onKeyDown only, and
		// consuming that press keeps the activity open.
		assertEquals(Arrays.asList("Pause()", "Resume()", "BackButton()"), calls);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void messageBoxAnswersTheButtonPressed() {
		// A null button label leaves that button hidden. The answers are 0 for the positive
		// button, 1 for the negative and 2 for the neutral.
		VenomGlue.ShowMessageBox("Title", "Message", "Yes", null, null);
		activity.Update();
		AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(one).getMessage());
		assertFalse(one.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		click(one, DialogInterface.BUTTON_POSITIVE);

		VenomGlue.ShowMessageBox("Title", "Message", "Yes", "No", null);
		activity.Update();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

		VenomGlue.ShowMessageBox("Title", "Message", "Yes", "No", "Later");
		activity.Update();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);

		assertEquals(Arrays.asList("MessageBoxAnswer(0)", "MessageBoxAnswer(1)",
				"MessageBoxAnswer(2)"), calls);
	}

	@Test
	public void ratingWebPageEmailAndClipboard() {
		VenomGlue.SendToRating("com.syleto.iDreamDictionary");
		VenomGlue.SendEmail("a@b.c", "Subject", "Body");
		VenomGlue.GoToWebPage("http://example.com/");
		VenomGlue.SetClipboard("copied");
		// The four requests are only queued, and this one Update starts them all.
		activity.Update();

		// The latest started comes first.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.com/", web.getDataString());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
		Intent rating = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rating.getAction());
		// A rating request opens the market details page for the package name passed in.
		assertEquals("market://details?id=com.syleto.iDreamDictionary", rating.getDataString());

		ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void idleTimerHoldsAndReleasesAScreenWakeLock() {
		VenomGlue.DisableIdleTimer();
		// Disabling the idle timer takes a screen wake lock, and enabling it releases that same
		// lock.
		activity.Update();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		VenomGlue.EnableIdleTimer();
		activity.Update();
		assertFalse(lock.isHeld());
	}

	@Test
	public void datePickerHandsOverTheDateAtTheNextUpdate() {
		// The picker is shown at once, without an Update.
		VenomGlue.ShowDatePicker(0);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2024, 2, 15);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// The chosen date is held back and reaches the native side only at the next Update.
		assertTrue(calls.isEmpty());

		activity.Update();
		assertEquals(1, calls.size());
		// DatePicker months start at 0, so month index 2 goes back as 3; hour and minute are not
		// checked.
		assertTrue(calls.get(0), calls.get(0).startsWith("DatePickerUpdate(2024, 3, 15, "));
	}

	@Test
	public void multiPickerFillsColumnsAndAnswersOnlyOnOk() {
		VenomGlue.ClearMultiPicker();
		VenomGlue.AddPicker(0, "a");
		VenomGlue.AddPicker(0, "b");
		VenomGlue.AddMultiPicker(1, "x");
		VenomGlue.AddMultiPicker(1, "y");
		VenomGlue.AddMultiPicker(1, "z");
		VenomGlue.ShowMultiPicker(2);
		// AddPicker fills the first column, np, and AddMultiPicker(1, ...) fills the second, np2,
		// in the order added.
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(VenomGlue.np.getDisplayedValues()));
		assertEquals(Arrays.asList("x", "y", "z"),
				Arrays.asList(VenomGlue.np2.getDisplayedValues()));
		assertTrue(VenomGlue.np2.isShown());
		VenomGlue.SetMultiPicker(1, 2);
		click(VenomGlue.alertDialog, DialogInterface.BUTTON_POSITIVE);
		// The answer (0, 2) shows that the call set the second column to index 2, which is z, and
		// left the first at index 0.
		assertEquals(Arrays.asList("SetMultiPickerNative(0, 2)"), calls);

		VenomGlue.ShowMultiPicker(1);
		// Showing with 1 column hides np2, and cancelling sends no answer.
		assertFalse(VenomGlue.np2.isShown());
		click(VenomGlue.alertDialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, calls.size());

		VenomGlue.ShowMultiPicker(1);
		AlertDialog shown = VenomGlue.alertDialog;
		// HideMultiPicker dismisses the dialog that is currently shown.
		VenomGlue.HideMultiPicker();
		assertFalse(shown.isShowing());
	}

	@Test
	public void inputDialogReturnsTheTextTyped() {
		VenomGlue.ShowInputDialogJava("Title", "Name?", "OK", 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertFalse(input.getTransformationMethod() instanceof PasswordTransformationMethod);
		input.setText("typed");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("InputDialogFinished(typed)"), calls);

		// A last argument of 1 masks the typed text as a password.
		VenomGlue.ShowInputDialogJava("Title", "Password?", "OK", 1);
		input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void inputBoxesLiveInSlots() {
		int id = VenomGlue.InputCreate(10, 100, 200, 40, 12, 0);
		EditText box = VenomGlue.EditTexts[id];
		assertTrue(box.getParent() == activity.layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
		// From the call's arguments, the top becomes 100 − 12 = 88 and the height becomes 40 + 2 ×
		// 12 = 64, while the left and the width pass through unchanged.
		assertEquals(Arrays.asList(10, 88, 200, 64), Arrays.asList(params.leftMargin,
				params.topMargin, params.width, params.height));

		VenomGlue.InputText(id, "hello");
		assertEquals("hello", VenomGlue.InputString(id));
		assertEquals(5, VenomGlue.InputLength(id));
		VenomGlue.InputAutoCorrect(id, 1);
		// Auto-correct on or off changes only the flags; the input class stays text.
		assertEquals(InputType.TYPE_CLASS_TEXT, box.getInputType() & InputType.TYPE_MASK_CLASS);
		VenomGlue.InputAutoCorrect(id, 0);
		assertEquals(InputType.TYPE_CLASS_TEXT, box.getInputType() & InputType.TYPE_MASK_CLASS);
		// Setting the text reports InputChanged with the box's slot id.
		assertTrue(calls.contains("InputChanged(" + id + ")"));

		calls.clear();
		box.requestFocus();
		assertEquals(Arrays.asList("InputFocus(" + id + ")"), calls);
		assertEquals(1, VenomGlue.InputHasFocus(id));
		// A focused box gives a keyboard height of 400 in this environment, and hiding the
		// keyboard brings it to 0.
		assertEquals(400, VenomGlue.GetKeyboardHeight());
		VenomGlue.HideKeyboard();
		assertEquals(0, VenomGlue.GetKeyboardHeight());

		VenomGlue.InputDelete(id);
		assertTrue(box.getParent() == null);
		// A freed slot is handed out again, so the next box gets the same id.
		assertEquals(id, VenomGlue.InputCreate(0, 0, 10, 10, 12, 0));

		int last = 0;
		for (int n = 1; n <= 32; n++) {
			last = VenomGlue.InputCreate(0, 0, 10, 10, 12, 0);
		}
		// With one slot already taken, the 32nd new box finds no free slot and gets −1, so there
		// are 32 slots in all.
		assertEquals(-1, last);
		for (int n = 0; n < 32; n++) {
			// The slots are static, so every one is freed here to keep later tests from starting
			// full.
			VenomGlue.InputDelete(n);
		}
	}

	@Test
	public void fileListMatchesExtensionsAndStopsAtTheLength() throws Exception {
		folder.newFile("a.txt");
		folder.newFile("b.txt");
		folder.newFile("c.dat");
		String path = folder.getRoot().getPath();

		String txt = VenomGlue.GetFileList(path, "txt", 100);
		// Each entry is the name followed by three bars, 8 characters for a five-letter name, so
		// two matches make 16 and all three files make 24.
		assertEquals(16, txt.length());
		// Only membership is checked, since the order of the directory listing is not fixed.
		assertTrue(txt.contains("a.txt|||") && txt.contains("b.txt|||"));
		assertEquals(1, VenomGlue.GetFileListFits());
		assertEquals(24, VenomGlue.GetFileList(path, "*", 100).length());

		// A length of 17 cuts the list to one entry, and GetFileListFits then reports 0, where it
		// reported 1 when everything fitted.
		assertEquals(8, VenomGlue.GetFileList(path, "txt", 17).length());
		assertEquals(0, VenomGlue.GetFileListFits());

		// A folder that does not exist gives an empty string.
		assertEquals("", VenomGlue.GetFileList(new File(path, "none").getPath(), "*", 100));
	}

	@Test
	public void spinnerShowsAndHides() {
		// The spinner is shown at once, without an Update.
		VenomGlue.ShowSpinner("Wait", "Loading");
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals("Wait", shadowOf(spinner).getTitle());
		assertEquals("Loading", shadowOf((AlertDialog) spinner).getMessage());
		VenomGlue.HideSpinner();
		assertFalse(spinner.isShowing());
	}
}
