package pl.evdatia.quizframework.utilities;

/**
 * Callbacks passed to AdHandler.showInterstitialAd for ad open and close events.
 */
public interface AdListener {
	public void onAdClosed();
	public void onAdOpen();
}
