package com.valteno.android.pushlib;

/**
 * The callback that PushManager.scheduleInit binds to the manager and hands to its HTTP client.
 * Nothing in the library calls back through it yet.
 */
class ExecutorCallback
    {
    final PushManager manager;

    ExecutorCallback(PushManager manager) {
        this.manager = manager;
        }
    }
