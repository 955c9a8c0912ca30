package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;

/**
 * The interface of the main screen (sidebar or tabs): it shows the screens of its sections and
 * takes the main activity's keys, layers and alerts.
 */
public abstract class InterfaceFragment extends Fragment implements DataListener {

    private InterfaceSections sections;

    public InterfaceSections getSections() {
        return sections;
    }

    /**
     * The manager serves the sections; the interface builds its rows or tabs from them.
     */
    public void setManager(InterfaceSections manager) {
        this.sections = manager;
        onDataChanged(manager);
    }

    public abstract void onDataChanged(InterfaceSections newData);

    public abstract void onTabSelected(int index);

    public abstract void onPushAlert(WDTPushAlert alert, WDTLocation location);

    /**
     * Called from the activity's onPostCreate, and with null after the interface was replaced.
     */
    public void restoreState(Bundle savedInstanceState) {
        onPostCreate(savedInstanceState);
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    /** True when the key was handled. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** True when back was handled. */
    public boolean handleBackPressed() {
        return false;
    }

    public void displayAlert(WDTPushAlert alert, WDTLocation location) {
        onPushAlert(alert, location);
    }

    public void showLayer(View layer) {
        layer.setVisibility(View.VISIBLE);
        fadeInView(layer);
    }

    public void hideLayer(View layer) {
        fadeOutView(layer);
    }

    public void fadeInView(View view) {
    }

    public void fadeOutView(View view) {
        view.setVisibility(View.GONE);
    }

    public void updateBadge(BaseMediaFragment fragment, int numNewAlerts) {
    }

    public boolean isTabMode() {
        return false;
    }

    @Override
    public boolean isReady() {
        return isAdded();
    }

    @Override
    public boolean isFullScreen() {
        return isTabMode();
    }

    @Override
    public void onAlertCountChanged(BaseMediaFragment fragment, int count) {
        updateBadge(fragment, count);
    }
}
