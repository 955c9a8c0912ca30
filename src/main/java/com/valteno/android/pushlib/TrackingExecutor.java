/*
 * Fixed-size thread pool that runs HttpRequest objects and keeps a list of those queued or
 * running. executeWithListener attaches the listener, adds the request to the list and submits it;
 * afterExecute removes it on the worker thread once its run method returns. The list is guarded by
 * its own lock because adding and removing happen on different threads.
 */
package com.valteno.android.pushlib;

import java.util.ArrayList;

final class TrackingExecutor extends FixedThreadPool
    {
    private ArrayList<HttpRequest> runningRequests = new ArrayList<HttpRequest>();
    private ExecutorCallback callback;

    public TrackingExecutor(int threadCount) {
        super(threadCount);
        }

    public void setCallback(ExecutorCallback callback) {
        this.callback = callback;
        }

    public void executeWithListener(HttpRequest request, HttpRequest.ResponseListener listener) {
        request.setResponseListener(listener);
        track(request);
        super.runTask(request);
        }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (r instanceof HttpRequest) {
            untrack((HttpRequest) r);
            }
        }

    private void track(HttpRequest request) {
        synchronized (runningRequests) {
            runningRequests.add(request);
            }
        }


    private void untrack(HttpRequest request) {
        synchronized (runningRequests) {
            // Removal matches by HttpRequest.equals, so another request with the same url, params
            // and headers may be removed in place of this one.
            if (runningRequests.contains(request)) {
                runningRequests.remove(request);
                }
            }
        }
    }
