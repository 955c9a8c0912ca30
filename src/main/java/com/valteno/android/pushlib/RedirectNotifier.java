/*
 * Run on the main thread after a redirect lookup; always reports the request as a success with
 * null bytes.
 */
package com.valteno.android.pushlib;

class RedirectNotifier implements Runnable
    {
    final RedirectResolver owner;

    RedirectNotifier(RedirectResolver owner) {
        this.owner = owner;
        }

    @Override
    public void run() {
        owner.listener.onSuccess(owner.request, null);
        }
    }
