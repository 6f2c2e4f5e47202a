/*
 * Top-level libGDX game that keeps the platform services handed in by the launcher and a shared
 * SpriteBatch, and switches between screens. create runs first: it sets up the asset manager,
 * builds the batch and then shows the splash screen, and loadMainMenu later swaps in the main
 * menu. Sounds are read from the same asset manager and played at a volume that toggleSounds flips
 * between full and mute. A private routine registers two consumable offers with the purchase
 * system and adds credits when a matching purchase arrives.
 */
package pl.evdatia.quizframework;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.splash.screen.SplashScreen;
import pl.evdatia.quizframework.utilities.AdHandler;
import pl.evdatia.quizframework.utilities.Firebase;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.InAppBilling;
import pl.evdatia.quizframework.utilities.PlayServices;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class QuizGame extends Game {

    public SpriteBatch batch;
    public PlayServices playServices;
    public InAppBilling inAppBilling;
    public AdHandler adHandler;
    public Firebase firebase;
    private float soundsVolume = 1f;

    public QuizGame(PlayServices playServices, InAppBilling inAppBilling, AdHandler adHandler, Firebase firebase) {
        super();
        this.playServices = playServices;
        this.inAppBilling = inAppBilling;
        this.adHandler = adHandler;
        this.firebase = firebase;
    }

    @Override
    public void create () {
        // The asset manager is set up before anything else, so later calls to
        // QuizAssetManager.get(), including those in playSound, have a manager to read from.
        QuizAssetManager.initialize();
        batch = new SpriteBatch();
        setScreen(new SplashScreen(this));
        // The back key is caught so the system does not act on it by default.
        Gdx.input.setCatchBackKey(true);
    }

    public void loadMainMenu() {
        this.setScreen(new MainMenuScreen(this));
    }

    @Override
    public void render () {
        // Game.render forwards the frame to whichever screen was last passed to setScreen.
        super.render();
    }

    public void exitGame() {
        Gdx.app.exit();
    }

    @Override
    public void dispose () {
        System.out.println("QuizGame dispose()");
        // The batch is created in create, so this relies on create having run.
        batch.dispose();
    }

    public void playSound(String soundName) {
        // soundName is the asset path the sound was loaded under.
        QuizAssetManager.get().get(soundName, Sound.class).play(soundsVolume);
    }

    // Switches the volume between 1 and 0
    public void toggleSounds() {
        // Worked case: 1 gives |0| = 0, and 0 gives |-1| = 1.
        soundsVolume = Math.abs(soundsVolume - 1);
    }

    private void initializeInAppPurchasesSystem() {
        PurchaseSystem.onAppRestarted();
        // With no manager for this platform, the whole offer setup is skipped.
        if (PurchaseSystem.hasManager()) {
            PurchaseManagerConfig pmc = new PurchaseManagerConfig();
            pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("credits200lyricsquiz"));
            pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("credits800lyricsquiz"));
            pmc.addStoreParam("GooglePlay", "<Google key>");
            pmc.addStoreParam("AppleiOS", "");

            PurchaseSystem.install(new PurchaseObserver() {
                @Override
                public void handleInstall() {
                }

                @Override
                public void handleInstallError(Throwable e) {
                }

                @Override
                public void handleRestore(Transaction[] transactions) {
                }

                @Override
                public void handleRestoreError(Throwable e) {
                }

                @Override
                public void handlePurchase(Transaction transaction) {
                    // A null transaction is ignored. Each identifier is compared with the same
                    // strings registered as offers above, and an unknown identifier adds no
                    // credits.
                    if (transaction != null) {
                        if (transaction.getIdentifier().equals("credits200lyricsquiz")) {
                            GameDataManager.INSTANCE.addCredits(200);
                        }
                        if (transaction.getIdentifier().equals("credits800lyricsquiz")) {
                            GameDataManager.INSTANCE.addCredits(800);
                        }
                    }
                }

                @Override
                public void handlePurchaseError(Throwable e) {
                }

                @Override
                public void handlePurchaseCanceled() {
                }
            }, pmc);
        }
    }
}
