package com.valteno.android.googlemapslib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads tiles from the SWARM tile service on four background threads, keeps them in TileCache, and
 * hands each one to every receiver, null when it could not be loaded, so that a frame waiting for
 * it still completes. Receivers are held weakly.
 */
final class TileManager {

    private static TileManager instance;

    private final ExecutorService loader = Executors.newFixedThreadPool(4);
    private final Set<TileReceiver> receivers =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<TileReceiver, Boolean>()));

    private TileManager() {
    }

    static synchronized TileManager getInstance() {
        if (instance == null) {
            instance = new TileManager();
        }
        return instance;
    }

    void addReceiver(TileReceiver receiver) {
        receivers.add(receiver);
    }

    /**
     * Each tile names its own layer list and style; these are the ones the tiles were made with.
     */
    void requestTiles(ArrayList<Tile> tiles, String layer, String style) {
        for (final Tile tile : tiles) {
            loader.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] data = loadTile(tile);
                    ArrayList<TileReceiver> targets;
                    synchronized (receivers) {
                        targets = new ArrayList<TileReceiver>(receivers);
                    }
                    for (TileReceiver receiver : targets) {
                        receiver.onTileLoaded(tile, data);
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread: the cached image, else the one the service answers with 200,
     * else null.
     */
    static byte[] loadTile(Tile tile) {
        byte[] data = TileCache.getTileData(tile);
        if (data == null) {
            String url = String.format("https://%s/swarmweb/tiles/%s",
                    MapLayerManager.getInstance().getHost(), tile.getPath());
            HttpRequest request = new HttpRequest("GET", url);
            data = request.execute();
            if (request.getResponseCode() == 200 && data != null) {
                TileCache.putTileData(tile, data);
            } else {
                data = null;
            }
        }
        return data;
    }
}
