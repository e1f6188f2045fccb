/*
 * Saves the picture named in a storePicture request on its own thread. run parses the JSON,
 * URL-decodes its url value and fetches the stream through the host JavascriptInterface. It then
 * decodes the stream to a bitmap and inserts it into the device's image store. Every outcome is
 * posted to the host's handler as message 1009 with a storePicture flag. A failure caught as an
 * exception also posts message 1010 with error text and action, and writes to the error log.
 */
package com.ixrilix.android.ads.listener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;

import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.LogUtil;

import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONObject;

class PictureSaver extends Thread {

    PictureSaver(JavascriptInterface jsInterface, String json) {
    	host = jsInterface;
        jsonParams = json;
    }

    public void run() {
        try {
            /* get url from json */
            JSONObject json = new JSONObject(jsonParams);
            // The url value is URL-decoded as UTF-8, so "a%20b" becomes "a b"; any exception while
            // parsing or decoding ends in the catch block with a false result.
            String url = URLDecoder.decode(
                    JavascriptInterface.getJsonValue(json, "url"), "utf-8");

            InputStream in = host.getPicture(url);
            if (in != null) {
            	Bitmap bmp = IoUtil.decodeBitmap(in);
                long nowTime = System.currentTimeMillis();
                // The name comes from the current time in milliseconds, e.g. 5000 gives
                // picture-5000.jpg.
                String pictureName = "picture-" + nowTime + ".jpg";
                // insertImage returns null when the insert fails, which the check below handles.
                String pictureUri = MediaStore.Images.Media.insertImage(host.context.getContentResolver() ,bmp , pictureName, "");
                if (pictureUri != null) {
                	
                    // The media scanner broadcast makes the new picture visible to gallery apps;
                    // insertImage answers with its content URI.
                    final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    final Uri contentUri = Uri.parse(pictureUri);
                    intent.setData(contentUri);
                    host.context.sendBroadcast(intent);

                    // 1009: result of the storePicture command
                    Message message = host.handler.obtainMessage(1009);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("storePicture", true);
                    message.setData(bundle);
                    host.handler.sendMessage(message);

                } else {
                    // Throwing here reuses the catch block, so an insert failure sends both the
                    // false result and the 1010 error.
                    throw new Exception("storePicture error");
                }
                
            } else {
                // A null stream is reported only as a false result, with no error message and no
                // log entry.
                Message message = host.handler.obtainMessage(1009);
                Bundle bundle = new Bundle();
                bundle.putBoolean("storePicture", false);
                message.setData(bundle);
                host.handler.sendMessage(message);
            }
		} catch (Exception exception) {
			Message message = host.handler.obtainMessage(1009);
			Bundle bundle = new Bundle();
			bundle.putBoolean("storePicture", false);
			message.setData(bundle);
			host.handler.sendMessage(message);
			String errstr = "Exception storePicture event javascript: " + exception.getMessage();
			// 1010: javascript error report
			Message errorMessage = host.handler.obtainMessage(1010);
			Bundle errorInfo = new Bundle();
			errorInfo.putString("error.Message", errstr);
			errorInfo.putString("error.Action", "storePicture");
			errorMessage.setData(errorInfo);
			host.handler.sendMessage(errorMessage);
			LogUtil.addErrorLog(errstr);
		}

    }

    final JavascriptInterface host;
    private final String jsonParams;
}
