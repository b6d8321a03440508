// Stand-in for the app store's in-app billing service, which can't be had here. It answers
// unpaid: no purchase goes through unless a test's own call to setPaid says otherwise.
package com.android.vending.billing;

import android.content.Context;

public final class StoreBilling {
    private static boolean paid = false;

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Asks the store to sell the item; true when it was bought. */
    public static boolean purchase(Context context, String sku) {
        return paid;
    }
}
