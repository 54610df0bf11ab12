/*
 * Robolectric tests of the list screens. Each test opens a tab, or a list inside the Home or More
 * tab group, waits for the server's rows, and checks paging, filters, searches, detail screens and
 * back navigation. The helpers read the list through the running child's view, because a group's
 * findViewById does not reach into its child. rows and done subtract the paging footer, so a
 * footer still present means more pages may come. detail and filters bundle the steps shared by
 * several screens. The last test turns the network off and checks that every screen toasts
 * NETWORK_ERROR and builds no list.
 */
package com.melmevio.android.politics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lists of the tabs, Home's events, More's CM/PM/local-leader lists and the detail screen. */
public class ListsTest extends AppTestBase {
	/** The screen's view; for the Home/More groups the running child's, since a group's findViewById stops at it. */
	static View root(Activity a) {
		// Child 0 of the content frame. For a plain tab it is the screen's own layout root.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	static ListView list(Activity a) {
		// Can be null when the shown layout has no list, as after going back to Home's buttons.
		return root(a).findViewById(R.id.mlist);
	}

	/** Rows the list shows (footer left out), -1 while it has no adapter. */
	static int rows(Activity a) {
		ListView l = list(a);
		// Example: 10 rows plus a loading footer give an adapter count of 11, so rows returns 10.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	/** Shows n rows and paging has ended (footer gone). */
	static boolean done(Activity a, int n) {
		return rows(a) == n && list(a).getFooterViewsCount() == 0;
	}

	static String row(Activity a, int i) {
		return text(a, i, R.id.title_txt);
	}

	static String text(Activity a, int i, int id) {
		ListView l = list(a);
		// Builds a fresh row view from the adapter, so rows scrolled off screen can be read too.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	/** Taps row i and starts the detail screen it asks for; checks its title and second subtitle, then
	 * its back button. */
	Activity detail(Activity a, int i, String title, String sub2) throws Exception {
		// No view is passed, and the position doubles as the id.
		list(a).performItemClick(null, i, i);
		Activity d = startNext();
		assertTrue(d instanceof List_Detail_Activity);
		assertEquals(title, text(d, R.id.title_txt));
		// The detail screen shows the name both in its body and in the nav title.
		assertEquals(title, text(d, R.id.nav_title_txt));
		if (sub2 != null)
			assertEquals(sub2, text(d, R.id.subtitle_value2_txt));
		click(d, R.id.left_btn);
		assertTrue(d.isFinishing());
		return d;
	}

	void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	String title() {
		// The title bar belongs to the main screen and is shared by every tab.
		return text(main, R.id.nav_title_txt);
	}

	/** Letter filter, live filter (its row opening its own detail), no-result text and typed search of the Parties/Leaders screens. */
	void filters(Activity a, int letter, int letterRows, String live, String liveRow, String typed, String typedRow) throws Exception {
		((ViewGroup) a.findViewById(R.id.alphabetical_layout)).getChildAt(letter).performClick();
		// Waits for the letter's rows and for the footer to be gone, meaning that letter's list is
		// complete.
		waitFor(() -> done(a, letterRows));
		EditText search = a.findViewById(R.id.search_edit);
		// The live filter runs on each text change, so the single row is checked without waiting.
		search.setText(live);
		assertEquals(1, rows(a));
		assertEquals(liveRow, row(a, 0));
		detail(a, 0, liveRow, null);
		// Text that matches nothing hides the list and shows the no-result text.
		search.setText("zz");
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_result_txt).getVisibility());
		assertEquals(View.GONE, list(a).getVisibility());
		search.setText(typed);
		// The search action asks the server, so the wait requires the list to be visible again
		// with one row named typedRow.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list(a).getVisibility() == View.VISIBLE && done(a, 1) && row(a, 0).equals(typedRow));
		// After settle the count must still be 1, so no late reply has changed the list.
		settle();
		assertEquals(1, rows(a));
		assertEquals(View.GONE, a.findViewById(R.id.no_result_txt).getVisibility());
		// the list the server sent for the typed name
		search.setText("");
		// Emptying the box keeps the server's single result instead of going back to the letter's
		// rows.
		assertEquals(View.VISIBLE, list(a).getVisibility());
		assertEquals(1, rows(a));
	}

	@Test
	public void partiesPageByScrollThenDetail() throws Exception {
		Party_TabActivity p = startTab("Party");
		// The first page has 10 rows, with a footer still below them.
		waitFor(() -> rows(p) == 10);
		assertEquals("Political Parties", title());
		assertEquals(1, list(p).getFooterViewsCount());
		// Selecting the last row reaches the bottom and loads 10 more. The third page adds 3,
		// giving 23 with the footer removed.
		list(p).setSelection(9);
		waitFor(() -> rows(p) == 20);
		list(p).setSelection(19);
		waitFor(() -> done(p, 23));
		assertEquals("Pahadi Janata Manch", row(p, 11));
		Activity d = detail(p, 11, "Pahadi Janata Manch", "15000");
		assertEquals("Meera Joshi", text(d, R.id.subtitle_value1_txt));
	}

	@Test
	public void partiesFilters() throws Exception {
		Party_TabActivity p = startTab("Party");
		waitFor(() -> rows(p) == 10);
		// a letter tapped while the next page is still being fetched lists that letter's parties alone
		CountDownLatch gate = holdTasks();
		list(p).setSelection(9);
		// Lets the scroll's fetch start and stop on the held task before the letter is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((ViewGroup) p.findViewById(R.id.alphabetical_layout)).getChildAt(25).performClick();
		// Runs the tap's main-thread work while the page fetch is still held.
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing the gate lets the old page reply arrive. done(p, 1) shows it was not appended
		// to the letter's single row.
		gate.countDown();
		settle();
		assertTrue(done(p, 1));
		filters(p, 18, 2, "sag", "Sagar Tat Party", "samta nyay", "Samta Nyay Party");
	}

	@Test
	public void leadersPagesThenDetail() throws Exception {
		Leaders_TabActivity l = startTab("Leaders");
		// Leader pages hold 20 rows each.
		waitFor(() -> rows(l) == 20);
		assertEquals("Leaders", title());
		// the bottom is reported twice before the next page has come: it is fetched once, and its rows
		// are added on the main thread, which the list reads from
		AbsListView.OnScrollListener bottom = shadowOf(list(l)).getOnScrollListener();
		// first 11 plus 10 visible equals the total of 21, so the last item is reported as
		// visible.
		bottom.onScroll(list(l), 11, 10, 21);
		// thread is the fetch the first call started. The second call may replace it, so both are
		// joined.
		Thread first = l.thread;
		bottom.onScroll(list(l), 11, 10, 21);
		first.join();
		l.thread.join();
		// With both threads ended the count is unchanged, because rows are added only when the
		// main looper runs.
		assertEquals(20, rows(l));
		shadowOf(Looper.getMainLooper()).idle();
		// One more leader, 21 in all, and paging has ended.
		assertTrue(done(l, 21));
		assertEquals("Lakshmi Pillai", row(l, 20));
		Activity d = detail(l, 11, "Meera Joshi", "Member of Parliament");
		assertEquals("Pahadi Janata Manch", text(d, R.id.subtitle_value1_txt));
	}

	@Test
	public void leadersFilters() throws Exception {
		Leaders_TabActivity l = startTab("Leaders");
		waitFor(() -> rows(l) == 20);
		filters(l, 0, 3, "an", "Anita Rao", "kabir an", "Kabir Anand");
	}

	@Test
	public void reviewLokThenRajyaSabhaThenDetail() throws Exception {
		Review_TabActivity r = startTab("Review");
		// The Lok Sabha list with 4 rows shows first, and the Rajya Sabha button swaps it for 3
		// rows.
		waitFor(() -> rows(r) == 4);
		assertEquals("Rohit Chauhan", row(r, 0));
		click(r, R.id.rajyasabha_btn);
		waitFor(() -> rows(r) == 3);
		detail(r, 1, "Nandini Bose", "Rajya Sabha, West Bengal");
	}

	@Test
	public void homeEventsThenDetailThenBack() throws Exception {
		Home_TabActivity h = startTab("Home");
		click(h, R.id.events_btn);
		waitFor(() -> rows(h) == 3);
		assertEquals("Political Events", title());
		// The list row already shows the event's date and time, which the detail screen repeats.
		assertEquals("2025-03-21", text(h, 2, R.id.list_date_val));
		assertEquals("05:00 PM", text(h, 2, R.id.list_time_val));
		Activity d = detail(h, 2, "Coastal Voters Meet", null);
		assertEquals("Kochi", text(d, R.id.detail_loc_val));
		assertEquals("2025-03-21", text(d, R.id.detail_date_val));
		assertEquals("05:00 PM", text(d, R.id.detail_time_val));
		// The main back button returns the Home group to its buttons, drops the list and restores
		// the app name as title.
		click(main, R.id.left_btn);
		assertNotNull(root(h).findViewById(R.id.events_btn));
		assertNull(list(h));
		assertEquals(app.getString(R.string.app_name), title());
	}

	@Test
	public void moreCmStatesThenStateCmsThenDetail() throws Exception {
		More_TabActivity m = startTab("More");
		click(m, R.id.CM_btn);
		waitFor(() -> rows(m) == 3);
		assertEquals("State", title());
		// A state row starts a CMLIST screen titled with that state, with its own nav bar shown.
		list(m).performItemClick(null, 0, 0);
		Activity c = startNext();
		assertTrue(c instanceof CMLIST);
		assertEquals("Maharashtra", text(c, R.id.nav_title_txt));
		assertEquals(View.VISIBLE, c.findViewById(R.id.navbar).getVisibility());
		waitFor(() -> rows(c) == 2);
		detail(c, 1, "Prakash Rane", "CM candidate");
		// CMLIST's own back button finishes it. The main back button then leaves More's state
		// list.
		click(c, R.id.left_btn);
		assertTrue(c.isFinishing());
		click(main, R.id.left_btn);
		assertNotNull(root(m).findViewById(R.id.CM_btn));
		assertEquals("More", title());
	}

	/**
	 * Shared by the PM and local leader lists: open the list, wait for more than one row, check
	 * the title, open row 0's detail, then go back to More's buttons with no list left.
	 */
	void moreList(int button, String title, String name, String sub2) throws Exception {
		More_TabActivity m = startTab("More");
		click(m, button);
		waitFor(() -> rows(m) > 1);
		assertEquals(title, title());
		detail(m, 0, name, sub2);
		click(main, R.id.left_btn);
		assertNotNull(root(m).findViewById(R.id.CM_btn));
		assertNull(list(m));
		assertEquals("More", title());
	}

	@Test
	public void morePmListThenDetailThenBack() throws Exception {
		moreList(R.id.PM_btn, "PM Candidates", "Aarav Deshmukh", "PM candidate");
	}

	@Test
	public void moreLocalLeadersThenDetailThenBack() throws Exception {
		moreList(R.id.localleader_btn, "Local Leaders", "Ramesh Yadav", "Nashik");
	}

	/** The n-th toast so far is the network error and the screen a has no list from the server. */
	static void offline(int n, Activity a) {
		// Idles the main looper so pending toasts are counted. n is the total since the test
		// began, so each call checks that exactly one more toast appeared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(n, ShadowToast.shownToastCount());
		assertEquals(Constants.NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
		assertEquals(-1, rows(a));
	}

	@Test
	public void noNetworkEveryScreenShowsErrorAndFetchesNothing() throws Exception {
		network(false);
		offline(1, startTab("Party"));
		startTab("Leaders");
		assertEquals(2, ShadowToast.shownToastCount());
		// Leaders is checked through its static leader_List being empty rather than through
		// offline.
		assertTrue(Leaders_TabActivity.leader_List.isEmpty());
		offline(3, startTab("Review"));
		Home_TabActivity h = startTab("Home");
		click(h, R.id.events_btn);
		offline(4, h);
		More_TabActivity m = startTab("More");
		// The PM and local leader buttons are taken before the CM list replaces More's buttons, so
		// they can still be clicked afterwards.
		View pm = m.findViewById(R.id.PM_btn), local = m.findViewById(R.id.localleader_btn);
		click(m, R.id.CM_btn);
		offline(5, m);
		pm.performClick();
		offline(6, m);
		local.performClick();
		offline(7, m);
		// Offline screens report only by toast, with no dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
