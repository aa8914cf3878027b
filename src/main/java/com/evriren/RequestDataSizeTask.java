/*
 * Asks a server for the size of a resource with an HTTP HEAD request on a background thread. It
 * then hands the URL, the callback address and the length to AMTRoot.onRequestDataSizeComplete on
 * the game thread, but only when AMTActivity.get returns an activity.
 */
package com.evriren;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

class RequestDataSizeTask extends AsyncTask<Void, Void, Void> {
	
	private String mURL;
	/**
	 * Keeps its default 0 when the request throws, so a reported 0 means the request failed, while
	 * -1 means the server gave no length.
	 */
	private int mExpectedLength;
	private int mCompleteCallbackAddress;
	
	public RequestDataSizeTask(String url, int completeCallbackAddress) {
		mURL = url;
		mCompleteCallbackAddress = completeCallbackAddress;
	}
	
	@Override
	protected void onPostExecute(Void delegate) {
		// onPostExecute runs on the UI thread; the callback is passed on to the game thread, and
		// it is dropped when no activity exists.
		AMTActivity activity = AMTActivity.get();
		if (activity != null)
		{
			activity.runInGameThread(new Runnable() {
				@Override
				public void run() {
					AMTRoot.onRequestDataSizeComplete(mURL, mCompleteCallbackAddress, mExpectedLength);
				}				
			});			
		}
	}

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			URL url = new URL(mURL);
	        HttpURLConnection connection= (HttpURLConnection) url.openConnection();
	        connection.setRequestMethod("HEAD");
	        connection.setConnectTimeout(5000);
	        // getContentLength alone hides a failed connection as -1; connect throws it.
	        connection.connect();
	        mExpectedLength = connection.getContentLength(); // -1 if the length is unknown
		} catch (Exception ex) {
			AMTActivity.log("download", "RequestDataSizeTask exception '" + ex.toString() + "' for url: "+mURL);
		}		
		
		return null;
	}

}
