/*
 * Unlock screen for an in-app purchase handled through BillingProcessor. onCreate opens billing,
 * and once billing initialises, owned purchases are loaded. If the product is already owned,
 * GlWallpaper.Purchased is set and the screen closes; otherwise purchasing is enabled. The unlock
 * button then starts the purchase, whose result comes back through onActivityResult into BP and
 * ends in onProductPurchased. The billing connection is released in onDestroy.
 */
package uk.co.pridatia.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class purchaseActivity extends Activity {		
	BillingProcessor BP;
	Boolean readyToPurchase = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase);
		// Touching outside the window does not dismiss it, so the user must choose Unlock or
		// Later.
		setFinishOnTouchOutside (false);
		
		/* Create the Billing connection class */
		BP = new BillingProcessor(this, GlWallpaper.LICENSE_KEY, new BillingProcessor.IBillingHandler() {
	       @Override
	       public void onProductPurchased(String productId, TransactionDetails details) {
	    	   /* Mark the app as purchased now */
	    	   GlWallpaper.Purchased = true;

	    	   /* Toggle the update flag so listeners pick up the change */
				final SharedPreferences settings = getSharedPreferences("glwallpaper_settings", 0);
	        	// Flipping the stored value rather than writing true guarantees it changes on
	        	// every purchase, so anything watching update_switch sees an update.
	        	Boolean Update = settings.getBoolean("update_switch", false);
	        	settings.edit().putBoolean("update_switch", !Update).commit();

	    	   /* Tell the user the purchase succeeded */
	       	   Toast.makeText(getBaseContext(),
       			   "Thank you for purchasing " + getResources().getString(R.string.app_name) + "!",
       			   Toast.LENGTH_LONG).show();
	       	 		
	    	   finish();
	       }

	       @Override
	       public void onBillingError(int errorCode, Throwable error) {
	    	   Toast.makeText(getBaseContext(),
      			   "Unable to purchase - Error code:" + Integer.toString(errorCode),
      			   Toast.LENGTH_SHORT).show();
	       }

	       @Override
	       public void onPurchaseHistoryRestored() {
	    	   Toast.makeText(getBaseContext(),
	      			   "Your previous purchase has been restored!",
	      			   Toast.LENGTH_LONG).show();
	    	   
    		   /* Mark the app as purchased now */
    		   GlWallpaper.Purchased = true;

    		   finish();
	       }

	       @Override
	       public void onBillingInitialized() {
	    	   	BP.loadOwnedPurchasesFromGoogle();
	    	   	BP.setPurchaseHistoryRestored();
	    	   	// Only after the owned purchases are loaded can isPurchased reflect an earlier
	    	   	// purchase on this account.
	    	   	if(BP.isPurchased(GlWallpaper.PRODUCT_ID))
	    		{
	    	    	GlWallpaper.Purchased = true;
	    	    	finish();
	    		}
	    	   	else
	    		   readyToPurchase = true;
	       }
	   });
	}
	
	/**
	 * Handles clicks for both buttons; views with other IDs are ignored.
	 */
	public void buttonClicked2(View v)
	{
		int id = v.getId();
		if (id == R.id.buttonUnlock)
		{
			PurchaseApp();
		}
		else if (id == R.id.buttonLater)
		{
			finish();
		}
	}
	
	
    private void PurchaseApp()
    {    	
    	// readyToPurchase becomes true only in onBillingInitialized when the product is not owned,
    	// so taps before that show an error instead of calling BP.purchase.
    	if (!readyToPurchase)
    	{
 	       	Toast.makeText(this,
 	    	   "Unable to purchase - Billing not ready.",
 	    	   Toast.LENGTH_SHORT).show();
    	}
    	else
    		BP.purchase(GlWallpaper.PRODUCT_ID);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BP gets the first chance at every activity result; only results it does not handle go to
        // the default handling.
        if (!BP.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy() {
        // Releases the billing connection when the screen is destroyed.
        if (BP != null) 
            BP.release();

        super.onDestroy();
    }
}
