/*
 * Robolectric tests of the main tabbed screen and its navigation. They cover the title bar's menu
 * and share buttons, the five tabs and the saved tab, the sliding sidebar and its items, the Home
 * buttons, the menu key, and the double back press that exits. v and tab read the main screen held
 * in main. side opens the sidebar through the static Main_TabActivity.mLayout and taps an item.
 * list finds a tab group's list inside its child view. marketApp makes the market link resolvable,
 * so rating the app can start it.
 */
package com.melmevio.android.politics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;
import com.melmevio.android.politicstoday.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTestBase {
	/**
	 * The market details link for the app's package. Rating the app must start a VIEW intent with
	 * exactly this data.
	 */
	static final String MARKET = "market://details?id=com.melmevio.android.politicstoday";

	View v(int id) {
		return main.findViewById(id);
	}

	int tab() {
		return main.getTabHost().getCurrentTab();
	}

	/** Opens the sidebar and taps one of its items, which closes it. */
	void side(int id) {
		// The sidebar is toggled, not opened, so it has to be closed when side is called.
		Main_TabActivity.mLayout.toggleSidebar();
		v(id).performClick();
		// Idling lets the item's close run to completion before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Main_TabActivity.mLayout.isOpening());
	}

	/** The tab group shows the list with this title, filled from the server. */
	void list(Activity group, String title, int min) throws Exception {
		assertEquals(title, text(main, R.id.nav_title_txt));
		// The child's decor view is the group's content; its views are not found through the group.
		ListView l = ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0).findViewById(R.id.mlist);
		// min is a lower bound, so rows added to the server elsewhere do not break the wait.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() >= min);
	}

	String next() {
		// Fails with a NullPointerException if no activity was started.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	String shareText() {
		v(R.id.right_btn).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real plain-text SEND intent, whose text is returned.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	void marketApp() {
		// With checkActivities on, starting an intent nothing resolves fails, so the market intent
		// is given a ResolveInfo.
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(MARKET)), new ResolveInfo());
	}

	@Test
	public void startShowsTitleBarTabsAndSavedTab() throws Exception {
		// Saved tab 2 is read when the screen starts, so it opens on Leaders.
		new AppPreferences(app).setcurrenttab(2);
		ActivityController<Main_TabActivity> c = Robolectric.buildActivity(Main_TabActivity.class).setup();
		main = c.get();
		TextView title = (TextView) v(R.id.nav_title_txt);
		assertEquals(main.getString(R.string.app_name), title.getText().toString());
		// The title uses a different typeface from the menu button.
		assertNotEquals(((TextView) v(R.id.left_btn)).getTypeface(), title.getTypeface());
		assertEquals(View.VISIBLE, v(R.id.left_btn).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.right_btn).getVisibility());
		assertEquals(R.drawable.share, shadowOf(v(R.id.right_btn).getBackground()).getCreatedFromResId());
		String[] tags = { "Home", "Party", "Leaders", "Review", "More" }, labels = { "Home", "Parties", "Leaders", "Review", "More" };
		Class<?>[] screens = { Home_TabActivity.class, Party_TabActivity.class, Leaders_TabActivity.class, Review_TabActivity.class, More_TabActivity.class };
		for (int i = 0; i < 5; i++) {
			// Tag, label and content class match position by position. For example, tag "Party"
			// has the label "Parties".
			TabHost.TabSpec s = shadowOf(main.getTabHost()).getSpecByTag(tags[i]);
			assertEquals(labels[i], shadowOf(s).getIndicatorLabel());
			assertEquals(screens[i].getName(), shadowOf(s).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(2, tab());
		assertEquals(R.drawable.custm_back_btn, shadowOf(v(R.id.left_btn).getBackground()).getCreatedFromResId());
		// Destroying the screen resets the saved tab to 0, so the next start opens on Home.
		c.destroy();
		assertEquals(0, new AppPreferences(app).getcurrenttab());
		assertEquals(0, startMain().getTabHost().getCurrentTab());
	}

	@Test
	public void shareFromTitleBarAndAfterTabChange() throws Exception {
		startMain();
		// On start the shared text is shareMsg followed by the package name.
		assertEquals(Constants.shareMsg + "com.melmevio.android.politicstoday", shareText());
		TabWidget w = main.getTabHost().getTabWidget();
		for (int i = 0; i < 5; i++) {
			// Gives the tab widget five indicators, each with a title TextView, so the tab change
			// has titles to recolour.
			RelativeLayout indicator = new RelativeLayout(main);
			indicator.addView(new ImageView(main));
			TextView t = new TextView(main);
			t.setId(android.R.id.title);
			indicator.addView(t);
			w.addView(indicator);
		}
		main.getTabHost().setCurrentTab(1);
		// Away from Home the menu button is hidden, and tab 4's title, which is not the selected
		// tab, is white.
		assertEquals(View.GONE, v(R.id.left_btn).getVisibility());
		assertEquals(android.graphics.Color.WHITE, ((TextView) w.getChildAt(4).findViewById(android.R.id.title)).getCurrentTextColor());
		main.getTabHost().setCurrentTab(0);
		assertEquals(View.VISIBLE, v(R.id.left_btn).getVisibility());
		String text = shareText();
		// Back on Home the share text changes to a version line followed by a market web link.
		assertTrue(text, text.startsWith("I am using politics today app v1.0\n") && text.endsWith("https://market.android.com/details?id=com.melmevio.android.politicstoday"));
		v(R.id.left_btn).performClick();
		assertTrue(Main_TabActivity.mLayout.isOpening());
	}

	@Test
	public void menuButtonOpensSidebarAndOverlayOrContentClosesIt() throws Exception {
		startMain();
		View overlay = v(R.id.overlay), item = v(R.id.all_parties);
		// Sidebar items have click listeners only while the sidebar is open.
		assertFalse(item.hasOnClickListeners());
		v(R.id.left_btn).performClick();
		assertTrue(Main_TabActivity.mLayout.isOpening());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(View.VISIBLE, v(R.id.animation_layout_sidebar).getVisibility());
		assertTrue(item.isClickable() && item.hasOnClickListeners());
		overlay.performClick();
		assertFalse(Main_TabActivity.mLayout.isOpening());
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(item.hasOnClickListeners());
		v(R.id.left_btn).performClick();
		// 100 ms of looper time lets the slide move the content to the right.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		View content = v(R.id.animation_layout_content);
		assertTrue(content.getLeft() > 0);
		// A touch down 10 pixels inside the shifted content's left edge closes the sidebar.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, content.getLeft() + 10, 100, 0);
		Main_TabActivity.mLayout.dispatchTouchEvent(down);
		assertFalse(Main_TabActivity.mLayout.isOpening());
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void sidebarItemsSwitchTabsAndOpenEventsThroughHome() throws Exception {
		Home_TabActivity home = startTab("Home");
		// The parties, leaders and reviews items switch to tabs 1, 2 and 3.
		side(R.id.all_parties);
		assertEquals(1, tab());
		side(R.id.all_leaders);
		assertEquals(2, tab());
		side(R.id.mp_reviews);
		assertEquals(3, tab());
		side(R.id.political_event);
		list(home, "Political Events", 3);
		// opened again over itself, one back returns to Home
		side(R.id.political_event);
		list(home, "Political Events", 3);
		// One back from the events list returns the Home group to its buttons.
		v(R.id.left_btn).performClick();
		assertNotNull(ListsTest.root(home).findViewById(R.id.events_btn));
	}

	@Test
	public void sidebarItemsOpenListsInMore() throws Exception {
		startTab("Home");
		More_TabActivity more = startTab("More");
		side(R.id.pm_candidates);
		assertEquals(4, tab());
		list(more, "PM Candidates", 3);
		// From Home, the CM item still jumps to the More tab.
		main.getTabHost().setCurrentTab(0);
		side(R.id.cm_candidates);
		assertEquals(4, tab());
		// The CM item lists states, under the title "State".
		list(more, "State", 3);
		side(R.id.local_leader);
		list(more, "Local Leaders", 2);
		// the lists replaced each other, so one back returns to More
		v(R.id.left_btn).performClick();
		assertNotNull(ListsTest.root(more).findViewById(R.id.CM_btn));
		assertEquals("More", text(main, R.id.nav_title_txt));
	}

	@Test
	public void sidebarItemsOpenScreens() throws Exception {
		startMain();
		side(R.id.local_leader_registration);
		// These items start separate activities instead of switching tabs.
		assertEquals(LocalLeader_Register.class.getName(), next());
		side(R.id.polling);
		assertEquals(PollActivity.class.getName(), next());
	}

	@Test
	public void rateTheAppOpensMarketAndReportOpensFeedback() throws Exception {
		startTab("Home");
		marketApp();
		side(R.id.feedback);
		Intent market = shadowOf(app).getNextStartedActivity();
		// Rating from the Home tab opens the market link.
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(MARKET, market.getDataString());
		side(R.id.report);
		assertEquals(Feedback.class.getName(), next());
	}

	@Test
	public void rateTheAppWithoutMarketAppNetworkOrHomeTab() throws Exception {
		startMain();
		shadowOf(app).checkActivities(true);
		side(R.id.feedback);
		// With checkActivities on and no ResolveInfo, the start fails and a toast is shown
		// instead.
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
		marketApp();
		network(false);
		side(R.id.feedback);
		// With the network off, rating shows NETWORK_ERROR and starts nothing.
		assertEquals(Constants.NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
		network(true);
		main.getTabHost().setCurrentTab(1);
		side(R.id.feedback);
		// On tab 1 the item does nothing: no activity is started and no third toast appears.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void homeButtons() throws Exception {
		Home_TabActivity home = startTab("Home");
		// The Home buttons switch to the parties, leaders and review tabs, 1 to 3.
		home.findViewById(R.id.parties_btn).performClick();
		assertEquals(1, tab());
		home.findViewById(R.id.leaders_btn).performClick();
		assertEquals(2, tab());
		home.findViewById(R.id.review_btn).performClick();
		assertEquals(3, tab());
	}

	@Test
	public void menuKeyTogglesSidebarAndBackClosesItThenExitsOnSecondPress() throws Exception {
		Home_TabActivity home = startTab("Home");
		home.openOptionsMenu();
		assertTrue(Main_TabActivity.mLayout.isOpening());
		// A second menu press closes the sidebar again.
		home.openOptionsMenu();
		assertFalse(Main_TabActivity.mLayout.isOpening());
		home.openOptionsMenu();
		home.onBackPressed();
		// Back while the sidebar is open only closes it, without a toast.
		assertFalse(Main_TabActivity.mLayout.isOpening());
		assertEquals(0, ShadowToast.shownToastCount());
		home.onBackPressed();
		// The first back with the sidebar closed only warns, and the second finishes the screen.
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
