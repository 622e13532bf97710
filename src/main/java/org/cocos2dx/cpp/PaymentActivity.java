/*
 * Sets up in-app purchases and exports the purchasable item list, then closes itself at once. On
 * the first launch it creates the shared payment manager held in InvokeHelper. The manager's
 * listener reports purchase progress only by setting static InvokeHelper flags (isPaymentReady,
 * isBuyItemFinish, isBuyItemSuccess) for other code to read. Each launch then truncates
 * GameItems.json in the app's external files folder and asks for the item list, and the load
 * callback writes the items there as one JSON array. onActivityResult hands results to the
 * manager's billing helper while the manager is available.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.payment.Purchase;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGCurrency;
import com.syvitia.sdk.payment.IGGGameItem;
import com.syvitia.sdk.payment.IGGPayment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//initialize paymentManager
        if (InvokeHelper.paymentManager == null)
        {
            // The manager is built only when none exists, so the game id and account id read here
            // stay fixed for every later launch, which skips this block.
            InvokeHelper.paymentManager = new IGGPayment(AppActivity.getInstance(),
            		IGGSDK.sharedInstance().getGameId(),
                    IGGAccountSession.currentSession.getIGGId(),
                    new IGGPayment.IGGPurchaseListener() {
            	
            	@Override
                public void onIGGPurchasePreparingFinished(boolean success, String error)
                {
					Log.v("PaymentManager", "onIGGPurchasePreparingFinished with " + Boolean.toString(success));
                    
                    if (!success)
                    {
                        Log.v("PaymentManager", "onIGGPurchasePreparingFinished error: " + error);
                    }
                    else
                    {
                    	// Only success touches the flag; a failed preparation leaves
                    	// isPaymentReady at whatever value it held before.
                    	InvokeHelper.isPaymentReady = true;
                    }
                }

                @Override
                public void onIGGPurchaseStartingFinished(boolean success)
                {
                    // A failed start only logs: neither isBuyItemFinish nor isBuyItemSuccess
                    // changes, so readers of those flags see no end to this attempt.
                    if (!success)
                    {
						Log.v("PaymentManager", "try again later");
                    }
                }

                @Override
                public void onIGGPurchaseFinished(Purchase purchase) 
                {
					Log.v("PaymentManager", "Purchase Success");
					InvokeHelper.isBuyItemFinish = true;
					InvokeHelper.isBuyItemSuccess = true;
                }

                @Override
                public void onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType errorType, Purchase purchase)
                {
                	// The gateway case differs from other failures only in its log text; the flags
                	// below still report failure.
                	if (errorType == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY)
                	{
						Log.v("PaymentManager", "Purchase Success, But IGG platform is closed");
            		}
                	else
                	{
						Log.v("PaymentManager", "Purchase Fail");
                    }
					InvokeHelper.isBuyItemFinish = true;
					InvokeHelper.isBuyItemSuccess = false;
                }
            });
            
        }

		InvokeHelper.GameItemsFileOfPath = getApplicationContext().getExternalFilesDir(null) +"/GameItems.json";
		try {
			File itemsFile = new File(InvokeHelper.GameItemsFileOfPath);
			// createNewFile keeps an existing file, but FileWriter opens it without append and
			// truncates it, so a failed load leaves the file empty.
			itemsFile.createNewFile();
			InvokeHelper.fileWriter = new FileWriter(itemsFile);
			InvokeHelper.paymentManager.loadItems("android", new IGGPayment.PaymentItemsListener() {
				@Override
				public void onPaymentItemsLoadFinished(IGGError error, List<IGGGameItem> items) {

					if (error.isNone()) {
						Log.v("Load Items", "Load Items Success");
						JSONArray itemArray = new JSONArray();
						for (int i=0; i<items.size(); i++)
						{
							IGGGameItem item = items.get(i);
							JSONObject itemObject= new JSONObject();
							try {
								// Numbers are stored as strings, so an item with id 7 gives
								// "ID":"7".
								itemObject.put("ID", Integer.toString(item.getId()));
								itemObject.put("Title", item.getTitle());
								String itemPrice;
								try { //format the price in TWD
									item.getPurchase().setCurrency(IGGCurrency.Currency.TWD);
									itemPrice= item.getPurchase().getFormattedPrice();
								}catch (Exception e){
									// Any exception from the currency or format call gives this
									// placeholder, and the item is still written.
									itemPrice = "Unkown";
									e.printStackTrace();
								}
								itemObject.put("Price", itemPrice );
								itemObject.put("Point", Integer.toString(item.getPoint()));
								itemObject.put("FreePoint", Integer.toString(item.getFreePoint()));
								itemObject.put("Memo", item.getPurchase().getMemo() );
								itemObject.put("Flag",Integer.toString(item.getFlag()));
								itemArray.put(itemObject);
								}catch (JSONException e){
									// A JSONException drops only this item; the loop goes on with
									// the rest.
									e.printStackTrace();
							}
						}
						try {
							//write JSON file: one array of the item objects
							InvokeHelper.fileWriter.write(itemArray.toString());
							InvokeHelper.fileWriter.flush();
							// Closing ends this writer; the next launch opens a fresh one before
							// its own load.
							InvokeHelper.fileWriter.close();
							Log.v("Save File", "File Path: " + InvokeHelper.GameItemsFileOfPath);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}else{
						Log.v("Load Items", "Load Items Fail");
					}

				}
			});
		}catch (IOException e)
		{
			// If the file cannot be created or opened, loadItems is never called, though the
			// manager set up above stays in place.
			e.printStackTrace();
		}

		// Finishes without waiting for the item callback, which uses only static InvokeHelper
		// state.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("ActivityResult", "onActivityResult("+requestCode+","+resultCode+","+(data == null ? null : data.getExtras()));
		
		if(InvokeHelper.paymentManager.isAvailable()) {
            // handleActivityResult returns false for results the helper does not take, and only
            // those go on to the default handler.
            if (!InvokeHelper.paymentManager.getIABHelper().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
		else
		{
			Log.d("onActivityResult", "onActivityResult");
			super.onActivityResult(requestCode, resultCode, data);
        }
		
	}
}
