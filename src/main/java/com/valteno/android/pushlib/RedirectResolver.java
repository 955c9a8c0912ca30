/*
 * Sends a HEAD request without following redirects to find where request.url leads. On a 301, 302
 * or 303 carrying a Location header, request.url is replaced by that value; otherwise it is left
 * as it was. The listener is then told of success on the main thread in every case, including
 * after an IOException, so a failed lookup looks the same as no redirect.
 */
package com.valteno.android.pushlib;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class RedirectResolver implements Runnable
    {
    /**
     * Both fields must be set before run, since run and RedirectNotifier dereference them.
     */
    HttpRequest request;

    HttpRequest.ResponseListener listener;

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;

        try {
            URL urlObject = new URL(request.url);
            urlConnection = (HttpURLConnection) urlObject.openConnection();
            urlConnection.setRequestMethod("HEAD");
            // Needed because initUserAgent turns on redirect following process-wide; otherwise the
            // 3xx status would never be seen.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("Accept-Encoding", "*");

            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {

                String redirectUrl = urlConnection.getHeaderField("Location");

                if (redirectUrl != null) {
                    request.url = redirectUrl;
                    }

                }
            }
        catch (IOException ignore) {
            }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
                }
            AppUtils.getMainHandler().post(new RedirectNotifier(this));
            }
        }
    }
