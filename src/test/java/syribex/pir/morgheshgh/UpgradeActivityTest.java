/*
 * Checks what UpgradeActivity's buy button does when the billing stub answers unpaid or paid:
 * whether the premium setting turns on, whether the activity finishes, and whether ads disappear
 * from MessagesActivity.
 */
package syribex.pir.morgheshgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.vending.billing.StoreBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syribex.pir.morgheshgh.util.AppPrefUtil;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    private final AppPrefUtil settings = new AppPrefUtil(RuntimeEnvironment.getApplication());

    /**
     * StoreBilling's paid flag is static and outlives a test, so it is set back to unpaid after
     * each one; otherwise a paid test would make later purchases succeed.
     */
    @After
    public void unpaid() {
        StoreBilling.setPaid(false);
    }

    /**
     * setup() takes the activity through create, start and resume, so the buy button exists when
     * it is clicked.
     */
    private UpgradeActivity buy() {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        activity.findViewById(R.id.buyBtn).performClick();
        return activity;
    }

    @Test
    public void unpaidPurchaseLeavesPremiumOff() {
        UpgradeActivity activity = buy();
        assertFalse(settings.isPremium());
        // A failed purchase keeps the activity open and shows the upgrade_failed toast.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.upgrade_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseTurnsPremiumOnAndHidesAds() {
        StoreBilling.setPaid(true);
        assertTrue(buy().isFinishing());
        assertTrue(settings.isPremium());

        // With premium on, MessagesActivity for category 1 hides its ad layout and starts no other
        // activity when it opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class).putExtra("categoryID", "1");
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        assertEquals(View.GONE, messages.findViewById(R.id.adLayout).getVisibility());
        assertNull(shadowOf(messages).getNextStartedActivity());
    }
}
