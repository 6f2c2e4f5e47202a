package pl.evdatia.quizframework.stubs;

import com.badlogic.gdx.Gdx;

import pl.evdatia.quizframework.utilities.AdHandler;
import pl.evdatia.quizframework.utilities.AdListener;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;

/**
 * Stand-in for the ad network on the desktop: an interstitial counts as opened and closed at once,
 * a rewarded ad counts as watched and gives its reward.
 */
public class DesktopAdHandler implements AdHandler {

    @Override
    public void showInterstitialAd(AdListener listener) {
        Gdx.app.log("ads", "interstitial ad shown and closed");
        if (listener != null) {
            listener.onAdOpen();
            listener.onAdClosed();
        }
    }

    @Override
    public void showRewardedAd() {
        Gdx.app.log("ads", "rewarded ad watched");
        GameDataManager.INSTANCE.addCredits(GameHelper.AD_WATCHED_REWARD);
    }
}
