// Stand-in for the FreeWheel SDK's ad request context interface (not served).
package tv.freewheel.ad.interfaces;

import android.app.Activity;

public interface IAdContext {
    IConstants getConstants();

    void setProfile(String profile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile,
            String defaultSiteSectionSlotProfile);

    void setSiteSection(String customId, int pageViewRandom, int networkId, int idType, int fallbackId);

    void addSiteSectionNonTemporalSlot(String customId, String adUnit, int width, int height, String slotProfile,
            boolean acceptCompanion, String acceptContentType, String acceptPrimaryContentType);

    void setActivity(Activity activity);

    void addEventListener(String eventName, IEventListener listener);

    void submitRequest(double timeoutSeconds);

    ISlot getSlotByCustomId(String customId);
}
