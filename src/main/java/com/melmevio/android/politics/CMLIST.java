package com.melmevio.android.politics;

/**
 * Lists a state's CM candidates (listType 500, extra "state"), on a screen of its own; see CM_PM_ListActivity.
 */
public class CMLIST extends CM_PM_ListActivity {
}
