/*
 * Operations for sign-in and sign-out, score submission and display, rating, toasts, Facebook
 * sharing, and opening developer, app and social pages.
 */
package pl.evdatia.quizframework.utilities;

public interface PlayServices {

    public boolean isSignedIn();

    public void signIn();

    public void signOut();

    public void rateGame();

    public void showToast(String text);

    public void submitScore(int score);

    public void showScore();

    public void shareOnFacebook();

    public void openDeveloperPage();

    public void openAppPage(String appId);

    public void openFacebookPage();

    public void openTwitterPage();

}
