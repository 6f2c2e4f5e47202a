package pl.evdatia.quizframework.utilities;

/**
 * Ad display hooks; only the interstitial call takes a listener.
 */
public interface AdHandler {
	public void showInterstitialAd(AdListener listener);
	public void showRewardedAd();
}
