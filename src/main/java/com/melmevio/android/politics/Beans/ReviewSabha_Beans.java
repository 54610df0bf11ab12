package com.melmevio.android.politics.Beans;

/**
 * A Lok Sabha or Rajya Sabha member: a leader of the Review tab.
 */
public class ReviewSabha_Beans extends Leader_Beans {
}
