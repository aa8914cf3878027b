/*
 * Uploads a byte array as the single file part of a multipart/form-data POST on a background
 * thread, then delivers the response body to AMTRoot.onSendComplete on the game thread. The body
 * is kept only for a 200 status; any other status or any exception leaves it null. The callback
 * runs only if AMTActivity.get returns an activity.
 */
package com.evriren;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SendTask extends AsyncTask<Void, Void, Void> {
	
	private String mURL;
	private byte[] mData;
	private int mCompleteCallbackAddress;
	
	private byte[] mResponseData;
	
	
	public SendTask(String url, byte[] data, int completeCallbackAddress) {
		mURL = url;
		mData = data;
		mCompleteCallbackAddress = completeCallbackAddress;
	}
	
	@Override
	protected void onPostExecute(Void delegate) {
		AMTActivity activity = AMTActivity.get();
		if (activity != null)
		{
			activity.runInGameThread(new Runnable() {
				@Override
				public void run() {
					// A null body, from a non-200 status or an exception, is reported with size 0.
					int dataSize = mResponseData != null ? mResponseData.length : 0; 
					AMTRoot.onSendComplete(mResponseData, dataSize, mCompleteCallbackAddress);
				}				
			});			
		}
	}

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			URL url = new URL(mURL);
			
	        HttpURLConnection connection= (HttpURLConnection) url.openConnection();
	        
	        // We will receive a response
	        connection.setDoInput(true);
	        // We will write on the connection
	        connection.setDoOutput(true);	        
	        
	        connection.setUseCaches(false);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            // The boundary declared in this header must match the delimiter written in the body
            // below, which is "*****" in both places.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
            
            DataOutputStream request = new DataOutputStream(connection.getOutputStream());

            String lineEnd = "\r\n";
            String twoHyphens = "--";
            String boundary = "*****";
            
            // Body layout: the opening delimiter, the part headers, a blank line, the raw bytes,
            // then a line end and the closing delimiter with two extra trailing hyphens.
            request.writeBytes(twoHyphens + boundary + lineEnd);
            request.writeBytes("Content-Disposition: form-data; name=\"userfile\";filename=\"fuckedsomething\"" + lineEnd);
            request.writeBytes(lineEnd);	       

            request.write(mData, 0, mData.length);
            
            request.writeBytes(lineEnd);
            request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            request.flush();


            // Reading the status code completes the request, so the body must be fully written and
            // flushed before this call.
            int serverResponseCode = connection.getResponseCode();
            
            if (serverResponseCode == 200) {
                InputStream input = connection.getInputStream();
                if (connection.getContentLength() < 0) {
                    // No Content-Length (a chunked body): read until the stream ends.
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int count; (count = input.read(buffer)) >= 0; )
                        body.write(buffer, 0, count);
                    mResponseData = body.toByteArray();
                } else {
                    // With a known length the array is sized up front and filled by repeated
                    // reads, since one read may return fewer bytes than asked for; a length of 0
                    // skips the loop and yields an empty array.
                    mResponseData = new byte[connection.getContentLength()];                             
                    int offset = 0;
                    while (offset < mResponseData.length) {
                        int count = input.read(mResponseData, offset, mResponseData.length - offset);
                        if (count < 0)
                            break;
                        offset += count;
                    }
                }
                input.close();
            }

            request.close();
		} catch (Exception ex) {
			// Errors are only logged; the task still returns normally, so onPostExecute still
			// delivers the callback.
			AMTActivity.log("SendTask", "SendTask exception '" + ex.toString());
		}		
		
		return null;
	}

}
