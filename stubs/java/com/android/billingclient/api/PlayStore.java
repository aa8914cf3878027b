// Part of the Google Play Billing stand-in (not in the library): the purchases the player owns, which
// BillingClient's queryPurchases answers and consumeAsync takes away. Empty: the player has paid for nothing.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class PlayStore
{
	public static final List<Purchase> owned = new ArrayList<>();
}
