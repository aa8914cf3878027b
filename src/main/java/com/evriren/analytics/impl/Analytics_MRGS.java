/*
 * MRGS backend that also feeds AppsFlyer attribution into the analytics center. The constructor
 * reads the application context from the activity, configures the MRGS service with an AppsFlyer
 * module, registers a conversion listener and starts the service. The listener callbacks report
 * the AppsFlyer id and then the conversion or attribution payload to the center, which queues or
 * forwards them. Events go to the MRGS tracker. Purchases are rebuilt from three Base64 fields and
 * sent as Google purchases unless the receipt is too old. The account id is the only custom param
 * used.
 */
package com.evriren.analytics.impl;

import android.content.Context;
import android.util.Base64;

import com.evriren.AMTActivity;
import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IAnalytics;

import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.tracker.MRGSTracker;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Analytics_MRGS extends Analytics_empty
{
    private final String TAG = "Analytics_MRGS";

    public Analytics_MRGS(String projectId, String secretKey, String appsFlyerDevKey, String appsFlyerOneLink, boolean isDebug)
    {
        Context appContext = AMTActivity.get().getApplicationContext();

        MRGServiceParams params = MRGServiceParams.init(projectId, secretKey, MRGSPlatform.ANDROID);
        params.setDebuggable(isDebug);

        List<MRGSModuleParams> modulesParams = new ArrayList<>();
        MRGSAppsFlyerParams appsParams = MRGSAppsFlyerParams.init(appsFlyerDevKey);
        appsParams.setDebuggable(isDebug);
				
		// The one-link is optional; a null or empty value leaves it unset.
		if (appsFlyerOneLink != null && !appsFlyerOneLink.isEmpty()) {
            appsParams.setAppInviteOneLink(appsFlyerOneLink);
        }
		
		modulesParams.add(appsParams);

        // The listener is registered on the shared MRGSAnalytics instance before the service is
        // started below.
        MRGSAnalytics.getInstance().getAppsFlyer().setConversionListener(new MRGSAppsFlyer.MRGSAppsFlyerConversionListener() {

			@Override
			public void onConversionDataSuccess(String data) {
				AMTActivity theActivity = AMTActivity.get();
                if (theActivity != null)
                {
					AnalyticsCenter theCenter = theActivity.getAnalyticsCenter();
					if (theCenter != null) {
						try {
							// The id is reported first; if parsing the payload below throws, the
							// id has already reached the center but the payload has not.
							theCenter.onConversionData(IAnalytics.ConversionDataType.AFAppsFlyerID, MRGSAnalytics.getInstance().getAppsFlyer().getAppsFlyerId());
							
							IAnalytics.ConversionDataType fieldType = IAnalytics.ConversionDataType.AFConversion;
							JSONObject conversionJSON = new JSONObject(data);
							// Only an af_status of exactly "Organic" selects AFOrganic; a missing
							// field or any other value keeps AFConversion.
							if (conversionJSON.has("af_status") && conversionJSON.get("af_status").toString().equals("Organic"))
								fieldType = IAnalytics.ConversionDataType.AFOrganic;
							
							theCenter.onConversionData(fieldType, data);
						} catch (Exception e) {
							AMTActivity.log(TAG, "Fail to process AF conversion data! Exception: " + e.getLocalizedMessage());
						}
					}
				}
			}

			@Override
			public void onAppOpenAttribution(String data) {
				AMTActivity theActivity = AMTActivity.get();
                if (theActivity != null)
                {
					AnalyticsCenter theCenter = theActivity.getAnalyticsCenter();
					if (theCenter != null) {
						// Attribution data is not parsed: the raw string is reported as
						// AFAttribution right after the id.
						theCenter.onConversionData(IAnalytics.ConversionDataType.AFAppsFlyerID, MRGSAnalytics.getInstance().getAppsFlyer().getAppsFlyerId());
						theCenter.onConversionData(IAnalytics.ConversionDataType.AFAttribution, data);
					}
				}
			}

			@Override
			public void onConversionDataFail(String error) {
				AMTActivity.log(TAG, "Fail to process AF conversion data! Error: " + error);
			}

			@Override
			public void onAttributionFailure(String error) {
				AMTActivity.log(TAG, "Fail to process AF attribution data! Error: " + error);
			}
          });

		MRGService.service(appContext, params, modulesParams);
    }
	
	@Override
	public IAnalytics.Type getType() { return IAnalytics.Type.MRGS; }

    @Override
    public void logEvent(String eventName, String params)
    {
        try
        {
			// params are "name|value" pairs, as the other backends read them.
			Map<String, String> eventParams = new HashMap<String, String>();
			if (params != null && params.length() > 0)
			{
				String[] array = params.split("\\|", -1);
				// Same pairing as the Firebase backend: limit -1 keeps empty trailing values, and
				// an unpaired last name is dropped.
				for (int i = 0; i < array.length / 2; i++)
					eventParams.put(array[i * 2], array[i * 2 + 1]);
			}
			MRGSTracker.trackEvent(eventName, eventParams);
			AMTActivity.log(TAG, "--- Analytics log event: " + eventName + ", params: " + params);
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "ERROR: " + e.toString());
        }
    }
	
	@Override
    public void logPurchase(String eventName, String productId, double price, String transactionId, String extraParams)
    {
        try
        {
			// Expects exactly three Base64 fields, holding the package name, the order JSON and
			// the receipt JSON; a null extraParams throws and is logged by the catch below.
			String[] arrParams = extraParams.split("\\|", -1);
			if (arrParams.length != 3)
			{
				AMTActivity.log(TAG, "MRGS log purchase failed, wrong params count: " + arrParams.length);
				return;
			}
			
			String packageName = new String(Base64.decode(arrParams[0], Base64.DEFAULT), StandardCharsets.UTF_8);
			String orderText = new String(Base64.decode(arrParams[1], Base64.DEFAULT), StandardCharsets.UTF_8);
			String orderReceipt = new String(Base64.decode(arrParams[2], Base64.DEFAULT), StandardCharsets.UTF_8);
					
			JSONObject orderJSON = new JSONObject(orderText);
			JSONObject receiptJSON = new JSONObject(orderReceipt);

			// Age is checked only for receipts of type inapp whose order carries purchaseTime;
			// getString throws when the receipt has no type, which ends in the catch.
			if (orderJSON.has("purchaseTime") && receiptJSON.getString("type").equals("inapp"))
			{
				long purchaseTime = orderJSON.getLong("purchaseTime");
				long currentTime = System.currentTimeMillis();
				long receiptLifetime = 172800000L;	//2 days

				// Example: a purchase made three days ago gives 259200000 ms, over the 172800000
				// limit, so nothing is sent to MRGS.
				if ((currentTime - purchaseTime) > receiptLifetime) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					AMTActivity.log(TAG, "Ignore old receipt. Current time: " + formatter.format(new Date()) + ", but purchase time: " + formatter.format(new Date(purchaseTime)));
					return;
				}
			}
			// eventName, productId, price and transactionId are only logged; MRGS receives the
			// decoded receipt, order text and package name.
			MRGSMetrics.addPurchase(MRGSPurchaseEvent.google(orderReceipt, orderText, packageName));
            AMTActivity.log(TAG, "MRGS log purchase event: " + eventName + ", for product id: " + productId + " and price " + price);
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "ERROR: " + e);
        }
    }
	
	@Override
    public void setCustomParam(String key, String value)
    {
        try {
            // Any other key is ignored by this backend.
            if (key.equals("amt_account_id")) {
                MRGSUsers.getInstance().setUserId(value);
            }
        } catch (Exception e) {
            AMTActivity.log(TAG, "ERROR: " +e.toString());
        }
    }
}
