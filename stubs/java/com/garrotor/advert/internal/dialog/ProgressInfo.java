// Stand-in for the garrotor ad SDK's download progress (not served): bytes in total (-1 unknown) and done, of a file from a host.
package com.garrotor.advert.internal.dialog;

public class ProgressInfo {
    public final double total;
    public final double done;
    public final String host;
    public final String file;

    public ProgressInfo(double total, double done, String host, String file) {
        this.total = total;
        this.done = done;
        this.host = host;
        this.file = file;
    }
}
