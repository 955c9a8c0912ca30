// Stand-in for the Google Maps API's TileOverlay (not served): asks its TileProvider, off the main thread, for the tiles the map shows and draws them.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.Projection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TileOverlay extends MapItem {
    private static final Executor FETCHER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "map tiles");
        thread.setDaemon(true);
        return thread;
    });

    private final TileProvider provider;
    /** Decoded tiles by "zoom/x/y", only those of the region shown last. */
    private final Map<String, Bitmap> tiles = new HashMap<>();
    private final Set<String> pending = new HashSet<>();

    TileOverlay(MapContent content, TileOverlayOptions options) {
        super(content, 0);
        provider = options.tileProvider;
    }

    /** Spots are {x, y, zoom, left, top, right, bottom}: a tile and where it stands on the view. */
    private static String key(int[] spot) {
        return spot[2] + "/" + spot[0] + "/" + spot[1];
    }

    void request(List<int[]> spots) {
        Set<String> shown = new HashSet<>();
        for (int[] spot : spots) {
            shown.add(key(spot));
        }
        tiles.keySet().retainAll(shown);
        for (int[] spot : spots) {
            String key = key(spot);
            if (!tiles.containsKey(key) && pending.add(key)) {
                FETCHER.execute(() -> fetch(spot, key));
            }
        }
    }

    private void fetch(int[] spot, String key) {
        Tile tile = provider.getTile(spot[0], spot[1], spot[2]);
        Bitmap bitmap = tile == null || tile.data == null ? null
                : BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
        new Handler(Looper.getMainLooper()).post(() -> {
            pending.remove(key);
            if (bitmap != null && content.items.contains(this)) {
                tiles.put(key, bitmap);
                content.changed();
            }
        });
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        for (int[] spot : content.visibleTiles()) {
            Bitmap bitmap = tiles.get(key(spot));
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, new Rect(spot[3], spot[4], spot[5], spot[6]), null);
            }
        }
    }
}
