/*
 * Robolectric tests that fill in the app's form screens (feedback, forgotten password, local
 * leader registration and polls) and then check the dialogs, toasts, started intents and the
 * submissions that ApiServer records. Each test reaches its screen in one of three ways: through
 * the main screen's sidebar, through a tab, or by building the activity directly. It then waits on
 * background replies with the base class's waitFor and settle. Some tests change static or device
 * state before starting a screen, such as PollActivity.polls_data, the ANDROID_ID or the network,
 * so that earlier runs do not leak into them.
 */
package com.melmevio.android.politics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

public class FormsTest extends AppTestBase {
	/**
	 * Every text field of the local leader form. Tests fill them all with one value, then set only
	 * the field or spinner that decides the outcome.
	 */
	static final int[] LEADER_FIELDS = { R.id.llr_name_et, R.id.llr_education_et, R.id.llr_city_et, R.id.llr_state_et,
			R.id.llr_location_et, R.id.llr_backgrnd_et };

	/** Opens the sidebar with the title bar's menu button and taps the item. */
	<T extends Activity> T sidebar(int item) throws Exception {
		// The item is looked up through main, the main screen the base class keeps, because the
		// sidebar is part of that screen's layout.
		startMain().findViewById(R.id.left_btn).performClick();
		main.findViewById(item).performClick();
		// startNext is generic, so the caller's variable picks T. For example, Feedback f =
		// sidebar(R.id.report) yields a Feedback.
		return startNext();
	}

	/**
	 * Works for any TextView, EditText included. An id missing from a's layout leaves a null and
	 * fails with a NullPointerException.
	 */
	static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void waitForDialog(String message) throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Only the newest dialog counts, and only while it is showing, so an older dialog with
			// the same text cannot satisfy a later wait. String.valueOf turns a null message into
			// "null", which never matches.
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
	}

	/** Taps the poll list's row and starts the screen it asks for, as the device would. */
	static PollResultActivity openPoll(PollActivity p, int row) {
		// The click only asks for the result screen. Robolectric records the request but does not
		// start it.
		shadowOf((ListView) p.findViewById(R.id.pollinglist)).performItemClick(row);
		// The recorded intent is built and set up here, which runs the screen through create,
		// start and resume before the caller reads its views.
		return Robolectric.buildActivity(PollResultActivity.class, shadowOf(p).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void feedbackFromMoreTab() throws Exception {
		More_TabActivity more = startTab("More");
		more.findViewById(R.id.feedback_btn).performClick();
		Feedback f = startNext();
		set(f, R.id.name_et, "Asha Kumar");
		set(f, R.id.email_et, "asha@mail.example");
		set(f, R.id.mobile_et, "9800000000");
		set(f, R.id.comment_et, "Please add ward maps");
		Spinner occupation = f.findViewById(R.id.occupation_sp);
		// Position 0 is the form's no-choice entry (feedbackErrors shows it is rejected), so 1
		// picks a real occupation.
		occupation.setSelection(1);
		((CheckBox) f.findViewById(R.id.frnd_chk)).setChecked(true);
		((CheckBox) f.findViewById(R.id.other_chk)).setChecked(true);
		f.findViewById(R.id.right_btn).performClick();
		// Waited for rather than asserted at once, because the reply to the submit can arrive
		// after the click returns.
		waitForDialog("Your form is successfully submitted");
		// The two ticked sources reach the server as one "hear" value, joined by a comma and a
		// space. It is read from the newest recorded submission.
		assertEquals("Friend, Other", ApiServer.feedback.get(ApiServer.feedback.size() - 1).get("hear"));
		// After a successful submit, the form is reset: text fields are emptied and the spinner
		// goes back to position 0.
		assertEquals("", text(f, R.id.name_et));
		assertEquals("", text(f, R.id.comment_et));
		assertEquals(0, occupation.getSelectedItemPosition());

		f.findViewById(R.id.emailus).performClick();
		// The email intent is read from the application's shadow, which records starts made
		// through the app.
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "bug@feedback.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Back finishes the form, and the next started screen is the main screen on tab 4, the
		// More tab the form came from.
		f.findViewById(R.id.left_btn).performClick();
		assertTrue(f.isFinishing());
		assertEquals(4, ((Main_TabActivity) startNext()).getTabHost().getCurrentTab());
	}

	@Test
	public void feedbackErrors() throws Exception {
		// Reached through the sidebar's report item, so the second entry point to the form is
		// covered too.
		Feedback f = sidebar(R.id.report);
		set(f, R.id.name_et, "Asha");
		set(f, R.id.email_et, "asha@mail.example");
		set(f, R.id.comment_et, "Hi");
		// Count before the invalid submit. It must not grow while a check fails.
		int sent = ApiServer.feedback.size();
		f.findViewById(R.id.right_btn).performClick();
		settle();
		// With no occupation chosen, the submit stops at that check: nothing is sent and the typed
		// name stays.
		assertEquals("Occupation is mandatory", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(sent, ApiServer.feedback.size());
		assertEquals("Asha", text(f, R.id.name_et));
		((Spinner) f.findViewById(R.id.occupation_sp)).setSelection(1);
		set(f, R.id.email_et, "asha-at-mail");
		f.findViewById(R.id.right_btn).performClick();
		waitForDialog("Please enter a valid email address");
		// With notJson around ApiServer.server, the submit ends in a NO_NETWORK toast. The offline
		// case below shows the same text in a dialog instead.
		notJson(ApiServer.server, () -> {
			f.findViewById(R.id.right_btn).performClick();
			waitForToast(Constants.NO_NETWORK);
			return null;
		});
		network(false);
		f.findViewById(R.id.right_btn).performClick();
		waitForDialog(Constants.NO_NETWORK);
		// a device with Wi-Fi alone
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		f.findViewById(R.id.right_btn).performClick();
		waitForDialog(Constants.NO_NETWORK);
	}

	@Test
	public void forgotPasswordForKnownUser() throws Exception {
		// Built directly rather than opened from another screen. setup brings it to resumed.
		ForgetPasswrd_Activity f = Robolectric.buildActivity(ForgetPasswrd_Activity.class).setup().get();
		set(f, R.id.username_frgt, "ravi");
		// the username goes over HTTPS alone: a failing plain-HTTP API is not asked
		notJson(ApiServer.server, () -> {
			f.findViewById(R.id.submit_btn).performClick();
			// The toast names the stored email of the known user, so the lookup succeeded.
			waitForToast("A new password has been sent to ravi@mail.example");
			return null;
		});
		// Only a successful request finishes the screen.
		assertTrue(f.isFinishing());
	}

	@Test
	public void forgotPasswordErrors() throws Exception {
		ForgetPasswrd_Activity f = Robolectric.buildActivity(ForgetPasswrd_Activity.class).setup().get();
		f.findViewById(R.id.submit_btn).performClick();
		// An empty username is refused before any request, so the toast is checked without
		// waiting.
		assertEquals("Please provide username !", ShadowToast.getTextOfLatestToast());
		set(f, R.id.username_frgt, "nobody");
		f.findViewById(R.id.submit_btn).performClick();
		// An unknown user gets its own toast, naming the username that was typed.
		waitForToast("No user found with username nobody");
		// A broken reply from ApiServer.secure shows NETWORK_ERROR, not the not-found text.
		notJson(ApiServer.secure, () -> {
			f.findViewById(R.id.submit_btn).performClick();
			waitForToast(Constants.NETWORK_ERROR);
			return null;
		});
		// None of the three failures closes the screen.
		assertFalse(f.isFinishing());
	}

	@Test
	public void localLeaderRegisters() throws Exception {
		startMain().findViewById(R.id.left_btn).performClick();
		main.findViewById(R.id.local_leader_registration).performClick();
		// Built from the intent the sidebar started, with an ActivityController kept so the screen
		// can be recreated later.
		ActivityController<LocalLeader_Register> c = Robolectric.buildActivity(LocalLeader_Register.class,
				shadowOf(app).getNextStartedActivity()).setup();
		c.get().findViewById(R.id.llr_takePhoto_btn).performClick();
		// The take-photo button asks the camera for a result. The output Uri in that intent names
		// the file the screen reads back.
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The photo path is a politics folder inside the public Pictures directory.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "politics"),
				photo.getParentFile());
		// A real 64×48 JPEG is written to that path, as a camera app would, so the result handler
		// has an image to decode.
		assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo));
		// the system may recreate the screen while the camera covers it
		LocalLeader_Register r = c.recreate().get();
		Spinner party = r.findViewById(R.id.llr_partyName_sp);
		// The party names arrive in the background, so the spinner's adapter has to be waited for.
		waitFor(() -> party.getAdapter() != null);
		// 24 entries: a prompt at position 0, then the parties.
		assertEquals(24, party.getCount());
		assertEquals("Select Party", party.getItemAtPosition(0));
		assertEquals("Jan Vikas Party", party.getItemAtPosition(1));
		// Delivered to the recreated screen, which must still know the photo's path after
		// recreation.
		shadowOf(r).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView img = r.findViewById(R.id.llr_picImg);
		// The 64-pixel-wide photo is shown 8 pixels wide, so the wait ends only once the scaled
		// bitmap is displayed.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 8);
		// The picture is also kept as a string for the upload.
		assertFalse(r.imageString.isEmpty());

		// The name is unique per run, so the row searched for below is this run's registration.
		String name = "Leader " + System.nanoTime();
		for (int id : LEADER_FIELDS)
			set(r, id, "x");
		set(r, R.id.llr_name_et, name);
		// Position 2 is the second party after the prompt. Its name is checked in the leader list
		// below.
		party.setSelection(2);
		r.findViewById(R.id.right_btn).performClick();
		waitForDialog("Successfully Registered !!");
		// The success dialog's negative button closes the register screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(r::isFinishing);

		More_TabActivity more = startTab("More");
		more.findViewById(R.id.localleader_btn).performClick();
		// the group's content is the child's window (a root namespace that group.findViewById skips)
		ListView list = ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.mlist);
		waitFor(() -> list.getAdapter() != null);
		int i = 0;
		// Linear search by the unique name. If the name is absent, get throws
		// IndexOutOfBoundsException and the test fails.
		while (!CM_PM_ListActivity.leader_List.get(i).getName().equals(name))
			i++;
		assertEquals("Bharat Pragati Dal", CM_PM_ListActivity.leader_List.get(i).getPartyName());
		// The uploaded photo is stored under a .jpg name.
		assertTrue(CM_PM_ListActivity.leader_List.get(i).getImage().endsWith(".jpg"));
		// The adapter's row view for index i shows the same name.
		assertEquals(name, ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title_txt)).getText().toString());
	}

	@Test
	public void localLeaderMandatoryFields() throws Exception {
		// filled in and sent before the party names have come
		CountDownLatch gate = holdTasks();
		LocalLeader_Register r = Robolectric.buildActivity(LocalLeader_Register.class).setup().get();
		for (int id : LEADER_FIELDS)
			set(r, id, "x");
		r.findViewById(R.id.right_btn).performClick();
		// Every text field is filled, but with no party list no party can be chosen, so the form
		// still refuses.
		assertEquals("All feilds are mandatory", ShadowToast.getTextOfLatestToast());
		gate.countDown();
		waitFor(() -> ((Spinner) r.findViewById(R.id.llr_partyName_sp)).getAdapter() != null);
		for (int id : LEADER_FIELDS)
			set(r, id, "");
		r.findViewById(R.id.right_btn).performClick();
		assertEquals("All feilds are mandatory", ShadowToast.getTextOfLatestToast());
		for (int id : LEADER_FIELDS)
			assertEquals("This field is mandatory", String.valueOf(((EditText) r.findViewById(id)).getError()));
	}

	@Test
	public void pollVoteUpdatesList() throws Exception {
		// A fresh ANDROID_ID makes this run a new voter, who has not yet answered the second poll.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "forms-" + System.nanoTime());
		// polls_data is static, so it is cleared to keep an earlier test's polls out of this list.
		PollActivity.polls_data = null;
		PollActivity p = sidebar(R.id.polling);
		ListView list = p.findViewById(R.id.pollinglist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Each adapter item is the poll's question text.
		assertEquals("Who should lead the next government?", list.getAdapter().getItem(0));

		// Row 1 is the second poll, the one new voters answer.
		PollResultActivity r = openPoll(p, 1);
		assertEquals("What matters most to you this election?", text(r, R.id.question));
		assertEquals("Jobs", text(r, R.id.text_poll_one));
		// This poll has fewer than four options, so the fourth option row is hidden.
		assertEquals(View.GONE, r.findViewById(R.id.main_view_four).getVisibility());
		r.findViewById(R.id.check_poll_one).performClick();
		r.findViewById(R.id.submit_btn).performClick();
		// seek_bar1 appears only when results are shown, so its presence marks the vote's reply.
		waitFor(() -> r.findViewById(R.id.seek_bar1) != null);
		// others may vote on the shared stand-in too: the share is that of the votes so far, this one included
		int jobs = ((ProgressBar) r.findViewById(R.id.seek_bar1)).getProgress();
		// Only a positive share is required: this vote counts, but the exact percentage depends on
		// all votes so far.
		assertTrue(jobs > 0);
		assertEquals("Jobs : " + jobs + "%", text(r, R.id.text_seek_bar1));

		r.findViewById(R.id.left_btn).performClick();
		// Robolectric does not deliver results, so the result screen's code and data are passed to
		// the poll list by hand.
		shadowOf(p).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		// The second poll now stores option "1" as this device's answer, and its first result
		// equals the share that was shown.
		assertEquals("1", PollActivity.polls_data.get(1).getOption());
		assertEquals("" + jobs, PollActivity.polls_data.get(1).getResult().get(0));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void pollBranches() throws Exception {
		// In the seed, seed-b answered poll 1 and not poll 2 (the tests vote only on poll 2, as new uids).
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "seed-b");
		PollActivity.polls_data = null;
		// Built directly, with polls_data cleared so the list is fetched for this ANDROID_ID.
		PollActivity p = Robolectric.buildActivity(PollActivity.class).setup().get();
		waitFor(() -> ((ListView) p.findViewById(R.id.pollinglist)).getAdapter() != null);
		PollResultActivity answered = openPoll(p, 0);
		assertTrue(text(answered, R.id.text_seek_bar2).matches("Anita Rao : \\d+%"));
		// An answered poll opens straight on its results: a percentage line and no submit button.
		assertNull(answered.findViewById(R.id.submit_btn));

		PollResultActivity open = openPoll(p, 1);
		open.findViewById(R.id.submit_btn).performClick();
		// Submitting with no option ticked only shows the SelectOption toast, and no results
		// appear.
		assertEquals(Constants.SelectOption, ShadowToast.getTextOfLatestToast());
		assertNull(open.findViewById(R.id.seek_bar1));
	}
}
