/*
 * Shows an interstitial ad by pairing an AllianceController with an InterstitialDialog. initAds
 * registers AdInterspaceAdListener to relay results to the app's AdInterspaceListener. It also
 * applies the chosen AdSize: the ad size goes to the controller, and the layout size goes to the
 * dialog window.
 */
package com.cyrovio.ads.view;

import android.content.Context;

import com.cyrovio.ads.listener.AdInterspaceListener;
import com.cyrovio.ads.manage.AllianceController;
import com.cyrovio.ads.util.AdUtil;

public class AdInterspace extends AdController {
    
    AdInterspaceListener listener = null;
    private AdSize size;

    public AdInterspace(Context context, String adSpaceId) {
        // When no size is given, the portrait dialog size is used.
        this(context, adSpaceId, AdSize.SIZE_DIALOG_PORTRAIT);
    }

    public AdInterspace(Context context, String adSpaceId, AdSize size) {
        super(adSpaceId);
        this.size = size;
        initAds(context);
    }

    private void initAds(Context context) {
        controller = new AllianceController(context, slotId, AdUtil.AD_TYPE_INTERSPACE);
        controller.setListener(new AdInterspaceAdListener(this));
        dialog = new InterstitialDialog(context);
        dialog.setCloseable(false);
        // With a null size, neither the controller nor the dialog window is resized, so both keep
        // their own defaults.
        if (size != null) {
            controller.setSize(size.getAdWidth(), size.getAdHeight());
            dialog.setWindowSize(size.getAdLayoutWidth(context), size.getAdLayoutHeight(context));
        }
    }
    
    public void destroy(){
        super.destroy();
        // After destroy, callbacks only log that no listener is set.
        listener = null;
    }

    public AdInterspace setAdInterspaceListener(AdInterspaceListener listener) {
        this.listener = listener;
        return this;
    }

}
