/*
 * isSignedIn is always false and page, rating and toast requests are only logged; submitScore
 * keeps the highest score in bestScore for showScore's log, and shareOnFacebook grants
 * FACEBOOK_SHARED_REWARD credits directly.
 */
package pl.evdatia.quizframework.stubs;

import com.badlogic.gdx.Gdx;

import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.PlayServices;

/**
 * Stand-in for Google Play Games services (sign-in, leaderboard, rating, store pages, sharing) on the desktop.
 * Nobody is signed in; what would open a page or a toast is logged; the best submitted score is kept here.
 */
public class DesktopPlayServices implements PlayServices {
    private int bestScore = 0;

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public void signIn() {
        Gdx.app.log("play_services", "sign-in asked: no Play Games services on the desktop");
    }

    @Override
    public void signOut() {
        Gdx.app.log("play_services", "sign-out asked");
    }

    @Override
    public void rateGame() {
        Gdx.app.log("play_services", "rate the game: would open the game's store page");
    }

    @Override
    public void showToast(String text) {
        Gdx.app.log("play_services", "toast: " + text);
    }

    @Override
    public void submitScore(int score) {
        bestScore = Math.max(bestScore, score);
        Gdx.app.log("play_services", "score submitted: " + score);
    }

    @Override
    public void showScore() {
        Gdx.app.log("play_services", "leaderboard: best score " + bestScore);
    }

    @Override
    public void shareOnFacebook() {
        Gdx.app.log("play_services", "shared on Facebook");
        GameDataManager.INSTANCE.addCredits(GameHelper.FACEBOOK_SHARED_REWARD);
    }

    @Override
    public void openDeveloperPage() {
        Gdx.app.log("play_services", "would open the developer's store page");
    }

    @Override
    public void openAppPage(String appId) {
        Gdx.app.log("play_services", "would open the store page of " + appId);
    }

    @Override
    public void openFacebookPage() {
        Gdx.app.log("play_services", "would open the Facebook page");
    }

    @Override
    public void openTwitterPage() {
        Gdx.app.log("play_services", "would open the Twitter page");
    }
}
