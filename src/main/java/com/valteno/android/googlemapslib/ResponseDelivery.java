/*
 * Carries a finished request and its bytes so posting it runs deliverResult on the handler's
 * thread.
 */
package com.valteno.android.googlemapslib;

class ResponseDelivery implements Runnable {

    final HttpRequest request;
    final byte[] body;

    ResponseDelivery(HttpRequest request, byte[] body) {
        this.request = request;
        this.body = body;
    }

    @Override
    public void run() {
        this.request.deliverResult(this.body);
    }
}
