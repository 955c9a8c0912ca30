/*
 * Carries a finished request and its body bytes to the main thread, where run calls
 * notifyListeners.
 */
package com.valteno.android.pushlib;

class ResponseDelivery implements Runnable
    {
    final HttpRequest request;
    final byte[] body;

    ResponseDelivery(HttpRequest request, byte[] body) {
        this.request = request;
        this.body = body;
        }

    @Override
    public void run() {
        request.notifyListeners(body);
        }
    }
