/*
 * Base scene2d stage for question screens. The constructor builds a full-screen table and context
 * buttons from the shared skin, and wires each click to a handler that plays a click sound and
 * then calls a game service: toggling sounds, rating, buying no-ads, or opening the shop. The
 * question hooks (showing a question, hints, answer checks, correct and wrong feedback, custom
 * drawing, the back button) default to no-ops or fixed results for subclasses to override. enable,
 * disable and isEnabled all read or write the one touchable state of the table.
 */
package pl.evdatia.quizframework.game.stage.base;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.domain.base.BaseQuestion;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.widget.CreditButton;
import pl.evdatia.quizframework.game.widget.HintButton;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class BaseQuestionStage extends Stage
{
    protected ImageButton soundsContextButton;
    protected ImageButton rateContextButton;
    protected ImageButton noAdsContextButton;
    protected ImageButton shopContextButton;

    public GameScreen gameScreen;

    protected CreditButton creditButton;
    protected Table table;

    public BaseQuestionStage(GameScreen gameScreen, Viewport viewport)
    {
        super(viewport);
        this.gameScreen = gameScreen;

        this.table = new Table();
        table.setFillParent(true);

        // The credit button and the shop button both call openShop, so either one leads to the
        // same shop exit.
        creditButton = new CreditButton(new Image(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-credit")));
        creditButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                openShop();
            }
        });

        // The same skin path is looked up again for each button, so it must be loaded in the asset
        // manager before this stage is constructed.
        soundsContextButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "soundsButtonStyle");
        soundsContextButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                toggleSounds();
            }
        });

        rateContextButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "rateButtonStyle");
        rateContextButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                onClickRate();
            }
        });

        noAdsContextButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "noAdsButtonStyle");
        noAdsContextButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                onClickNoAds();
            }
        });

        shopContextButton = new ImageButton(QuizAssetManager.get().get("skin/skin.json", Skin.class), "shopButtonStyle");
        shopContextButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                openShop();
            }
        });
    }

    public void customDraw()
    {

    }

    public void showQuestion(int questionId)
    {

    }

    public HintButton.Status useHint(BaseQuestion question, HintButton.HintType hintType)
    {
        // Default result, so a stage that does not override this refuses every hint type.
        return HintButton.Status.UNAVAILABLE;
    }

    public void enable()
    {
        // Touchable state on the table controls hit testing for the table and all its children, so
        // this one call re-enables input across the whole layout.
        table.setTouchable(Touchable.enabled);
    }

    public void disable()
    {
        table.setTouchable(Touchable.disabled);
    }

    public void hide()
    {
        // Only the colour is zeroed, making the table invisible; its touchable state is not
        // changed, so isEnabled can still return true after hide.
        table.setColor(0, 0, 0, 0);
    }

    public boolean isEnabled()
    {
        // Only Touchable.disabled counts as disabled, so both enabled and childrenOnly report
        // true.
        return !table.getTouchable().equals(Touchable.disabled);
    }

    public void onClickBackButton()
    {

    }

    private void toggleSounds()
    {
        gameScreen.getGame().playSound("sounds/click.wav");
        gameScreen.getGame().toggleSounds();
    }

    private void onClickRate()
    {
        gameScreen.getGame().playSound("sounds/click.wav");
        // The rate-box flag is cleared before the rating flow starts, so it is reset whatever
        // rateGame then does.
        GameDataManager.INSTANCE.setShowRateBox(false);
        gameScreen.getGame().playServices.rateGame();
    }

    private void onClickNoAds()
    {
        gameScreen.getGame().playSound("sounds/click.wav");
        gameScreen.getGame().inAppBilling.purchaseItem("noads");
    }

    public void openShop()
    {
        gameScreen.getGame().playSound("sounds/click.wav");
        // The event is logged before exitGameIntoShop is called, while this screen is still
        // active.
        gameScreen.getGame().firebase.logEvent("open_shop");
        gameScreen.exitGameIntoShop();
    }

    /**
     * Default treats every index as correct until a subclass supplies a real check.
     */
    public boolean isAnswerCorrect(int index) {return true;}

    public void correct() {}

    public void wrong() {}

    public void correct(int index, float x, float y) {}

    public void wrong(int index, float x, float y) {}
}
