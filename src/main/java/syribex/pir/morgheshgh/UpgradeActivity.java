/*
 * Shows the upgrade screen, whose buy button asks StoreBilling to purchase the "premium" item.
 * Only a true result records premium through AppPrefUtil and closes the screen. Any other result
 * shows the upgrade_failed toast and leaves the screen open for another try.
 */
package syribex.pir.morgheshgh;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.vending.billing.StoreBilling;

import syribex.pir.morgheshgh.util.AppPrefUtil;

/**
 * Buys the premium item from the store; premium users see no ads.
 */
public class UpgradeActivity extends SherlockFragmentActivity {
    /** The store's id of the premium item */
    static final String SKU_PREMIUM = "premium";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_layout);
        findViewById(R.id.buyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StoreBilling.purchase(UpgradeActivity.this, SKU_PREMIUM)) {
                    // MessagesActivity reads this flag to hide the ads and the upgrade menu item.
                    new AppPrefUtil(UpgradeActivity.this).setPremium(true);
                    finish();
                }
                else {
                    Toast.makeText(UpgradeActivity.this, R.string.upgrade_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
