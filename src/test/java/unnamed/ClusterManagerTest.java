/*
 * Checks how ClusterManager groups map items by zoom and how it routes a marker tap, using a
 * MapView under a plain Application. Each manager gets a renderer that appends a label to a shared
 * list for each cluster or single item it draws. clusterAt clears that list, moves the camera to a
 * fixed centre at the given zoom and clusters, so the list shows what one pass drew. The second
 * test lays the view out and sets up two managers on one map, with the map's listeners on the one
 * without items. It then checks that a tap on the first manager's marker still reaches that
 * manager and its info window.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClusterManagerTest {

    /**
     * Created for each test instance, so every test gets a new view and map.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final MapView view = new MapView(context);
    private final GoogleMap map = view.getMap();

    /** A manager whose renderer writes down what it draws. */
    private ClusterManager<PositionedItem> manager(final List<String> drawn) {
        final ClusterManager<PositionedItem> manager = new ClusterManager<>(context, map);
        // Replaces the default renderer with one that records each draw; both overrides ignore the
        // marker options.
        manager.setRenderer(new BaseClusterRenderer<PositionedItem>(context, map, manager) {
            @Override
            protected void onBeforeClusterRendered(Cluster<PositionedItem> cluster, MarkerOptions options) {
                // The label carries the cluster's size, such as "cluster of 3".
                drawn.add("cluster of " + cluster.getSize());
            }

            @Override
            protected void onBeforeClusterItemRendered(PositionedItem item, MarkerOptions options) {
                drawn.add("item");
            }
        });
        return manager;
    }

    private static PositionedItem at(final double latitude, final double longitude) {
        // Builds a new LatLng on each call from the captured coordinates.
        return new PositionedItem() {
            @Override
            public LatLng getPosition() {
                return new LatLng(latitude, longitude);
            }
        };
    }

    private List<String> clusterAt(ClusterManager<PositionedItem> manager, List<String> drawn, float zoom) {
        // Cleared first so the returned list, the same object as drawn, holds only this pass.
        drawn.clear();
        // Only the zoom changes between calls; the centre stays at 30, -90.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30, -90), zoom));
        // The asserts read the list right after this call, so drawing is expected to finish within
        // cluster().
        manager.cluster();
        return drawn;
    }

    @Test
    public void itemsWithinAHundredPointsAtTheZoomShareACluster() {
        List<String> drawn = new ArrayList<>();
        ClusterManager<PositionedItem> manager = manager(drawn);
        // New Orleans, 8 km east of it, and Jackson, 260 km north.
        manager.addItems(Arrays.asList(at(29.95, -90.07), at(29.95, -89.99), at(32.3, -90.2)));

        // The world is 256·2^zoom points wide. At zoom 4 that is about 11 points a degree, so all
        // three items lie within 100 points. At zoom 6, about 45 a degree, the two southern items
        // 0.08° apart are about 4 points apart, while the third, 2.35° north, is over 100 away. At
        // zoom 12, about 2900 a degree, even 0.08° is some 230 points, so all three are apart.
        assertEquals(Arrays.asList("cluster of 3"), clusterAt(manager, drawn, 4));
        assertEquals(Arrays.asList("cluster of 2", "item"), clusterAt(manager, drawn, 6));
        assertEquals(Arrays.asList("item", "item", "item"), clusterAt(manager, drawn, 12));

        // After clearing, a pass draws nothing at all.
        manager.clearItems();
        assertEquals(Arrays.asList(), clusterAt(manager, drawn, 12));
    }

    @Test
    public void aTapReachesTheManagerThatShowsTheMarkerWhicheverTheMapCalls() {
        // A 480 by 480 layout gives the map a projection, and so a screen point for the item
        // inside the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 480);
        ClusterManager<PositionedItem> first = manager(new ArrayList<String>());
        ClusterManager<PositionedItem> second = manager(new ArrayList<String>());
        final PositionedItem item = at(30, -90);
        first.addItems(Arrays.asList(item));
        // Only the first manager holds the item; at zoom 8 it is drawn as a single marker, while
        // the second clusters an empty set.
        clusterAt(first, new ArrayList<String>(), 8);
        second.cluster();
        final List<Object> selected = new ArrayList<>();
        first.setOnItemSelectListener(new ClusterManager.OnItemSelectListener<PositionedItem>() {
            @Override
            public boolean onItemSelected(PositionedItem tapped) {
                selected.add(tapped);
                // Returning false leaves the tap unconsumed, so the info window still opens, as
                // the last assert checks.
                return false;
            }
        });
        // getInfoWindow returning null makes the map use its default frame around getInfoContents.
        first.getMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                TextView text = new TextView(context);
                text.setText("first's window");
                return text;
            }
        });
        // The second layer came last and took the map's listeners.
        map.setOnMarkerClickListener(second);
        // The info window adapter also belongs to the second manager, so both tap and window must
        // be handed on to the first.
        map.setInfoWindowAdapter(second.getMarkerManager());

        // The tap lands 4 pixels above this point, inside the marker icon, whose default anchor is
        // its bottom centre.
        Point point = map.getProjection().toScreenLocation(item.getPosition());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y - 4, 0));
        // Runs the click handling the touch events queued.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one selection with the same item object shows the second manager passed the tap
        // to the first.
        assertEquals(1, selected.size());
        assertSame(item, selected.get(0));
        // The info window is the last child added to the map view, and it shows the first
        // manager's contents.
        assertEquals("first's window", ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString());
    }
}
