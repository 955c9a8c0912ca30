package com.valteno.android.googlemapslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.HashMap;

// ----------------------------------------------------------------------------
// FrameTileComposer
// ----------------------------------------------------------------------------

/**
 * FrameTileComposer is a workhorse class that receives requests for tile groups
 * (intended for animation frames) and hands off the tiles to TileManager. After
 * all the tiles for a specific image have loaded TileManager calls the tile
 * receiver with the tiles of one frame. FrameTileComposer then assembles the
 * complete image and returns the result in a new frame callback.
 */
class FrameTileComposer implements TileReceiver {

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    private int zoomLevel;
    private String baseLayer;
    private String layerName;
    private String layerStyle;
    private int frameCount;
    private int tileRows;
    private int tileCols;
    private Point northEastTile;
    private Point southWestTile;
    private VisibleRegion visibleRegion;
    private HashMap<String, ArrayList<Tile>> pendingTiles = new HashMap<String, ArrayList<Tile>>();
    private ArrayList<Long> timestamps;
    private Rect srcRect;
    private Rect dstRect;
    private Paint tilePaint;
    private GoogleMap map;

    FrameCallback callback;
    ArrayList<String> frameTimes;
    LatLngBounds frameBounds;

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------

    public FrameTileComposer(GoogleMap map, String baseLayer, String layerName,
                             String style, HashMap<String, ArrayList<String>> allFrames, int count) {
        // FrameOverlayLayer indexes timestamps with the frame number taken from frameTimes, so
        // both lists are expected to share order and length.
        frameCount = count;
        this.baseLayer = baseLayer;
        this.layerName = layerName;
        layerStyle = style;
        this.map = map;
        tilePaint = new Paint();
        srcRect = new Rect();
        dstRect = new Rect();

        HashMap<String, ArrayList<String>> baseFrames = MapUtils.framesForLayer(allFrames, this.baseLayer);

        // Compute both the frame timestamps and the frame time strings for the base layer.
        timestamps = MapUtils.frameTimestamps(baseFrames, this.baseLayer, frameCount);
        frameTimes = MapUtils.frameTimes(baseFrames, this.baseLayer, this.layerName, frameCount);
    }

    /**
     * A non-null target gets the timestamps and starts tile loading at once. Null only detaches,
     * so frames still in flight go undelivered.
     */
    public void setCallback(FrameCallback target) {
        callback = target;
        if (callback != null) {
            callback.onTimestamps(timestamps);
            startLoading();
        }
    }

    /**
     * Request the tiles from the current displayed region and compute
     * the boundaries for the image to be fetched.
     */
    private void startLoading() {
        // Zoom is rounded up to a whole tile level, e.g. 6.2 becomes 7, so tiles are never coarser
        // than the view.
        zoomLevel = (int) Math.ceil(map.getCameraPosition().zoom);
        visibleRegion = map.getProjection().getVisibleRegion();
        LatLng northEast = visibleRegion.latLngBounds.northeast;
        LatLng southWest = visibleRegion.latLngBounds.southwest;
        northEastTile = MapUtils.latLngToTile(northEast, zoomLevel);
        southWestTile = MapUtils.latLngToTile(southWest, zoomLevel);
        // Tile y grows southwards, so rows run from the north-east y down to the south-west y.
        // Example: x 10..12 and y 20..21 give 3 columns and 2 rows.
        tileCols = northEastTile.x-southWestTile.x+1;
        tileRows = southWestTile.y-northEastTile.y+1;

        ArrayList<Tile> theCall = new ArrayList<Tile>();
        Tile tile;
        // One tile is requested per cell per frame time, e.g. 3x2 cells over 6 frames is 36 tiles.
        for (String frameTime : frameTimes) {
            for (int i = southWestTile.x; i <= northEastTile.x; i++) {
                for (int j = northEastTile.y; j <= southWestTile.y; j++) {
                    tile = new Tile(i, j, zoomLevel, baseLayer, layerStyle, frameTime);
                    theCall.add(tile);
                }
            }
        }

        // The bounds span the whole corner tiles, so the image can reach past the visible region.
        double[] sw = MapUtils.tileBounds(southWestTile.x, southWestTile.y, zoomLevel);
        double[] ne = MapUtils.tileBounds(northEastTile.x, northEastTile.y, zoomLevel);
        frameBounds = new LatLngBounds(
                new LatLng(-sw[2], sw[1]),
                new LatLng(-ne[0], ne[3]));

        // Subscribe before requesting tiles.
        TileManager tileManager = TileManager.getInstance();
        tileManager.addReceiver(this);
        tileManager.requestTiles(theCall, baseLayer, layerStyle);
    }

    // ------------------------------------------------------------------------
    // TileReceiver
    // ------------------------------------------------------------------------

    @Override
    public void onTileLoaded(Tile tile, byte[] tileData) {
        // A frame is composed when its group reaches rows*cols tiles. Tiles are grouped by frame
        // time, and a repeated tile counts again.
        int requiredTiles = tileRows*tileCols;
        if (pendingTiles == null) {
            pendingTiles = new HashMap<String, ArrayList<Tile>>();
        }
        synchronized (pendingTiles) {
            ArrayList<Tile> tiles = pendingTiles.get(tile.getFrameTime());
            if (tiles == null) {
                tiles = new ArrayList<Tile>();
            }
            tiles.add(tile);
            pendingTiles.put(tile.getFrameTime(), tiles);
            if (tiles.size() == requiredTiles) {
                // The group is removed first, so a later tile with the same frame time starts a
                // new group instead of recomposing this frame.
                pendingTiles.remove(tile.getFrameTime());
                composeFrame(tiles);
            }
        }
    }

    /**
     * Assembles the received tiles for a single frame into a single image that
     * can be used as a texture.
     */
    private void composeFrame(ArrayList<Tile> frameTiles) {
        // Each tile is drawn into a 128x128 cell of the output image.
        int tileWidth = 128;
        int tileHeight = 128;
        int offsetX;
        int offsetY;
        int x;
        int y;
        Bitmap outputBitmap = null;
        Bitmap tile;
        Canvas canvas;
        byte[] bytes;
        // The output is cols*128 by rows*128 pixels, e.g. 3x2 tiles give 384x256. A null bitmap is
        // still passed on to deliverFrame.
        outputBitmap = MapUtils.createBitmap(
                    tileCols*tileWidth, tileRows*tileHeight,
                    Bitmap.Config.ARGB_8888);
        if (outputBitmap != null) {
            canvas = new Canvas(outputBitmap);
            for (Tile frameTile : frameTiles) {
                x = frameTile.getX();
                y = frameTile.getY();
                // Offsets are measured from the top-left tile: columns from the south-west x, rows
                // from the north-east y.
                offsetX = (x - southWestTile.x)*tileWidth;
                offsetY = (y - northEastTile.y)*tileHeight;
                srcRect.set(0, 0, 256, 256);
                dstRect.set(offsetX, offsetY,
                            offsetX+tileWidth, offsetY+tileHeight);
                // Get it from the tile cache so we don't need the network again.
                bytes = TileCache.getTileData(frameTile);
                // A tile missing from the cache or failing to decode leaves its cell empty instead
                // of aborting the frame.
                if (bytes != null) {
                    tile = MapUtils.decodeBitmap(bytes, 0, bytes.length);
                    if (tile != null) {
                        canvas.drawBitmap(tile, srcRect, dstRect, tilePaint);
                        // Each decoded tile is recycled right after drawing to free its pixels
                        // before the next one.
                        tile.recycle();
                    }
                }
            }
        }
        // All tiles in the group share a frame time, so the first one supplies the key.
        deliverFrame(outputBitmap, frameTiles.get(0).getFrameTime());
    }

    /**
     * Hands the assembled frame image to the callback on the main thread.
     */
    private void deliverFrame(Bitmap buffer, String frameKey) {
        if (callback != null || buffer == null) {
            Context ctx = MapLayerManager.getInstance().getContext();
            Handler mainThreadHandler = new Handler(ctx.getMainLooper());
            // Posted to the main looper because the callback adds map overlays, which the Maps API
            // requires on the UI thread.
            mainThreadHandler.post(new FrameDeliveryTask(this, frameKey, buffer));
        } else {
            // If there isn't a callback and this method is invoked, the bitmap will have to be recycled here.
            buffer.recycle();
        }
    }
}
