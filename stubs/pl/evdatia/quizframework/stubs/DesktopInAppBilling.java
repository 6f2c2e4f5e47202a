package pl.evdatia.quizframework.stubs;

import com.badlogic.gdx.Gdx;

import pl.evdatia.quizframework.utilities.InAppBilling;

/**
 * Stand-in for the app store's in-app billing on the desktop: there is no store, so nothing is ever paid
 * for, ads are never disabled and a purchase grants nothing.
 */
public class DesktopInAppBilling implements InAppBilling {

    @Override
    public boolean hasAdsDisabled() {
        return false;
    }

    @Override
    public String getItemPrice(String itemId) {
        return "-";
    }

    @Override
    public void purchaseItem(String itemId) {
        Gdx.app.log("billing", "no store on the desktop: " + itemId + " not purchased");
    }
}
