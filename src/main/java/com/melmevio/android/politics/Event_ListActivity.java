package com.melmevio.android.politics;

/**
 * Lists the political events (listType 800) inside the Home tab; see CM_PM_ListActivity.
 */
public class Event_ListActivity extends CM_PM_ListActivity {
}
