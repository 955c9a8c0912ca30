// Stand-in for the FreeWheel ad SDK (not served): a request completes with plain placeholder slots; nothing is fetched or sent.
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public final class AdManager implements IAdManager {
    private static AdManager instance;
    private final Context context;

    private AdManager(Context context) {
        this.context = context;
    }

    public static synchronized IAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The URL is ignored here, while the served SDK sends its ad requests to this server.
     */
    @Override
    public void setServer(String serverUrl) {
    }

    @Override
    public void setNetwork(int networkId) {
    }

    @Override
    public void setLocation(Location location) {
    }

    @Override
    public IAdContext newContext() {
        return new AdContext(context);
    }

    private static final class AdContext implements IAdContext, IConstants, IEvent {
        private static final String REQUEST_COMPLETE = "requestComplete";
        private final Map<String, List<IEventListener>> listeners = new HashMap<>();
        private final Map<String, Slot> slots = new HashMap<>();
        private Context context;

        AdContext(Context context) {
            this.context = context;
        }

        @Override
        public IConstants getConstants() {
            return this;
        }

        @Override
        public String EVENT_REQUEST_COMPLETE() {
            return REQUEST_COMPLETE;
        }

        @Override
        public void setProfile(String profile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile,
                String defaultSiteSectionSlotProfile) {
        }

        @Override
        public void setSiteSection(String customId, int pageViewRandom, int networkId, int idType, int fallbackId) {
        }

        @Override
        public void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height,
                String slotProfile, boolean acceptCompanion, String acceptContentType, String acceptPrimaryContentType) {
            // Only the id and size are kept; the ad unit, profile and content types are ignored,
            // and a repeated id replaces the earlier slot.
            slots.put(customId, new Slot(this, width, height));
        }

        @Override
        public void setActivity(Activity activity) {
            context = activity;
        }

        @Override
        public void addEventListener(String eventName, IEventListener listener) {
            if (!listeners.containsKey(eventName)) {
                listeners.put(eventName, new ArrayList<IEventListener>());
            }
            listeners.get(eventName).add(listener);
        }

        /** The request completes on the main thread, as a served one would. */
        @Override
        public void submitRequest(double timeoutSeconds) {
            // The timeout is ignored and the request never fails or times out; completion is
            // posted even when no slot was added.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    List<IEventListener> completeListeners = listeners.get(REQUEST_COMPLETE);
                    if (completeListeners != null) {
                        for (IEventListener listener : new ArrayList<>(completeListeners)) {
                            listener.run(AdContext.this);
                        }
                    }
                }
            });
        }

        @Override
        public ISlot getSlotByCustomId(String customId) {
            return slots.get(customId);
        }
    }

    /** A slot whose ad is a plain placeholder of the slot's size. */
    private static final class Slot implements ISlot {
        private final AdContext owner;
        private final int width;
        private final int height;
        private View base;

        Slot(AdContext owner, int width, int height) {
            this.owner = owner;
            this.width = width;
            this.height = height;
        }

        @Override
        public View getBase() {
            if (base == null) {
                TextView placeholder = new TextView(owner.context);
                float density = placeholder.getResources().getDisplayMetrics().density;
                placeholder.setMinimumWidth((int) (width * density));
                placeholder.setMinimumHeight((int) (height * density));
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.LTGRAY);
                placeholder.setTextColor(Color.BLACK);
                placeholder.setText("Ad");
                base = placeholder;
            }
            return base;
        }

        /**
         * Does nothing here, where the served SDK starts showing the slot's ad.
         */
        @Override
        public void play() {
        }
    }
}
