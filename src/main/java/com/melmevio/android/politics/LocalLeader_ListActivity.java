package com.melmevio.android.politics;

/**
 * Lists the local leaders (listType 700) inside the More tab; see CM_PM_ListActivity.
 */
public class LocalLeader_ListActivity extends CM_PM_ListActivity {
}
