/*
 * Drives the menus of a headless game through the Headless helpers. Each test starts a new player,
 * clicks actors found by skin style or visible text, and then checks three things: the resulting
 * stage, the GameDataManager singleton and the list of recorded platform calls. Shared data such
 * as the loaded category list is changed only inside try/finally. Saved progress is checked by
 * building a second GameDataManager, as a restart would.
 */
package pl.evdatia.quizframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.evdatia.quizframework.Headless.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.RateStage;
import pl.evdatia.quizframework.game.widget.CreditButton;
import pl.evdatia.quizframework.menu.button.ShopButton;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.menu.stage.BaseMenuStage;
import pl.evdatia.quizframework.menu.stage.CategoryChoiceStage;
import pl.evdatia.quizframework.menu.stage.MainMenuStage;
import pl.evdatia.quizframework.menu.stage.ShopStage;
import pl.evdatia.quizframework.menu.stage.TextABCDLevelChoiceStage;
import pl.evdatia.quizframework.menu.stage.TextGuessLevelChoiceStage;
import pl.evdatia.quizframework.menu.stage.TextImageChoiceLevelChoiceStage;
import pl.evdatia.quizframework.utilities.CategoryList;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class MenuTest {

    /**
     * Matches by identity with the style object the skin holds under styleName, so a button given
     * a copy of that style is not found; when nothing matches, the AssertionError names the style
     * and fails the calling test.
     */
    static ImageButton icon(Stage stage, String styleName) throws Exception {
        for (ImageButton button : find(stage, ImageButton.class)) {
            if (button.getStyle() == skin().get(styleName, ImageButton.ImageButtonStyle.class)) return button;
        }
        throw new AssertionError("no " + styleName);
    }

    @Test
    public void mainMenuButtonsReachTheirServices() throws Exception {
        newPlayer();
        Stage menu = stage();
        // The sound icon toggles soundsVolume: a new player's first click gives 0 and the second
        // brings it back to 1.
        click(icon(menu, "soundsButtonStyle"));
        assertEquals(0f, (Float) field(game, "soundsVolume"), 0f);
        click(icon(menu, "soundsButtonStyle"));
        assertEquals(1f, (Float) field(game, "soundsVolume"), 0f);

        click(withText(menu, string("ui.rate")));
        assertFalse(GameDataManager.INSTANCE.getShowRateBox());
        click(icon(menu, "rateButtonStyle"));
        click(withText(menu, string("ui.moreGames")));
        click(icon(menu, "noAdsButtonStyle"));
        // Both the text and the icon rate buttons reach rateGame, hence two entries, in click
        // order.
        assertEquals(Arrays.asList("rateGame", "rateGame", "openDeveloperPage", "purchaseItem noads"), calls);
        // Asking for noads only records the purchase; ads are expected to stay enabled.
        assertFalse(game.inAppBilling.hasAdsDisabled());

        click(icon(menu, "shopButtonStyle"));
        assertTrue(stage() instanceof ShopStage);
    }

    @Test
    public void aCategoryComingSoonIsLockedWithItsToastThoughItIsFirst() throws Exception {
        newPlayer();
        // The flag below is set on the object the asset manager holds, not on a copy made here, so
        // finally puts it back for later readers.
        Category first = QuizAssetManager.get().get(string("source.categories"), CategoryList.class).get(0);
        Field soon = Category.class.getDeclaredField("availableSoon");
        soon.setAccessible(true);
        soon.set(first, true);
        try {
            click(withText(stage(), string("ui.play")));
            click(withText(stage(), string("ui.gameMode.arcade")));
            // A category marked availableSoon must keep the player on the category list and show
            // only its toast, even when it is the first one.
            click(withText(stage(), first.getName()));
            assertTrue(stage() instanceof CategoryChoiceStage);
            assertEquals(Arrays.asList("showToast " + string("toast.availableSoon")), calls);
        } finally {
            soon.set(first, false);
        }
    }

    @Test
    public void backFromALevelListOpenedWithNoCategoryLeadsToTheCategories() throws Exception {
        newPlayer();
        // as the category-complete stages' Continue opens them
        for (Class<?> type : Arrays.asList(TextABCDLevelChoiceStage.class, TextGuessLevelChoiceStage.class, TextImageChoiceLevelChoiceStage.class)) {
            onGdx(() -> {
                MainMenuScreen menu = (MainMenuScreen) game.getScreen();
                // getConstructors()[0] relies on each class having one public constructor taking
                // the menu, its viewport and a category, here null; Java gives no order when there
                // are several.
                menu.changeStage((BaseMenuStage) type.getConstructors()[0].newInstance(menu, menu.getViewport(), null));
                return null;
            });
            escape();
            waitUntil(() -> stage() instanceof CategoryChoiceStage);
        }
    }

    @Test
    public void shopAdAddsItsRewardAndPurchasesGrantNothing() throws Exception {
        newPlayer();
        GameScreen screen = ArcadeTest.openSet("ABCD quiz", "Set 1");
        click(find((Stage) field(screen, "questionStage"), CreditButton.class).get(0));
        waitUntil(() -> stage() instanceof ShopStage);
        List<ShopButton> items = find(stage(), ShopButton.class);
        assertEquals(5, items.size());
        // Items 1 and 2 each add 20 credits to a new player's 120: 120 + 20 + 20 = 160.
        click(items.get(1));
        click(items.get(2));
        assertEquals(120 + 20 + 20, GameDataManager.INSTANCE.getCreditsLeft());
        // Items 0, 3 and 4 only record purchase calls, so the balance stays 160.
        click(items.get(0));
        click(items.get(3));
        click(items.get(4));
        assertEquals(160, GameDataManager.INSTANCE.getCreditsLeft());
        assertEquals(Arrays.asList("purchaseItem noads", "purchaseItem credits200", "purchaseItem credits800"), calls);
        // Called for its lookup alone, as in StartTest, to check that the shop shows the balance
        // 160.
        withText(stage(), "160");
        // Escape from a shop opened during a game is expected to lead to the main menu.
        escape();
        waitUntil(() -> stage() instanceof MainMenuStage);
    }

    /** Opens a level and shows the rate prompt as a completed level does; answers it with the given buttons. */
    static Actor ratePrompt(String... answers) throws Exception {
        // Returns to the main menu first, since ratePromptChoices calls this several times and
        // each call opens the level again.
        onGdx(() -> {
            game.loadMainMenu();
            return null;
        });
        GameScreen screen = ArcadeTest.openSet("ABCD quiz", "Set 1");
        Stage rateStage = field(screen, "rateStage");
        onGdx(() -> {
            ((RateStage) rateStage).show();
            return null;
        });
        Actor table = field(rateStage, "table");
        // Frames run before and after the clicks; the caller then reads the table's scale: 1 while
        // the prompt shows, 0 once closed or never shown.
        frames(30);
        for (String answer : answers) click(withText(rateStage, string(answer)));
        frames(30);
        return table;
    }

    @Test
    public void ratePromptChoices() throws Exception {
        newPlayer();
        // Yes then Later closes the prompt (scale 0) but keeps the flag, so the next prompt shows
        // at scale 1.
        assertEquals(0, ratePrompt("ui.rate.yes", "ui.rate.later").getScaleX(), 0);
        assertTrue(GameDataManager.INSTANCE.getShowRateBox());
        assertEquals(1, ratePrompt().getScaleX(), 0);

        // Never clears the flag, and the following prompt then stays at scale 0.
        ratePrompt("ui.rate.yes", "ui.rate.never");
        assertFalse(GameDataManager.INSTANCE.getShowRateBox());
        assertEquals(0, ratePrompt().getScaleX(), 0);

        GameDataManager.INSTANCE.setShowRateBox(true);
        // Rate clears the flag and records exactly one rateGame call.
        ratePrompt("ui.rate.yes", "ui.rate.rate");
        assertFalse(GameDataManager.INSTANCE.getShowRateBox());
        assertEquals(Arrays.asList("rateGame"), calls);

        GameDataManager.INSTANCE.setShowRateBox(true);
        ratePrompt("ui.rate.no", "ui.rate.close");
        assertFalse(GameDataManager.INSTANCE.getShowRateBox());
    }

    @Test
    public void progressIsReadBackAtTheNextStart() throws Exception {
        newPlayer();
        assertEquals(120, GameDataManager.INSTANCE.getCreditsLeft());
        GameDataManager.INSTANCE.unlockCategory("cat1.set2");
        GameDataManager.INSTANCE.unlockLevel("Paris");
        GameDataManager.INSTANCE.setCategoryProgress("cat1.set1", 9);
        GameDataManager.INSTANCE.setSurvivalHighscore(345);
        GameDataManager.INSTANCE.useTextABCDHint("3");
        GameDataManager.INSTANCE.setShowRateBox(false);

        // The second manager reads back only what the singleton saved.
        GameDataManager restarted = newGameDataManager();
        // Expects 120 + 5 + 45 = 170 credits, 50 above the balance asserted before the calls
        // above.
        assertEquals(120 + 5 + 45, restarted.getCreditsLeft());
        assertTrue(restarted.isCategoryUnlocked("cat1.set2"));
        // Unlocked as Paris but queried as paris, so level names are expected to match regardless
        // of case.
        assertTrue(restarted.isLevelUnlocked("paris"));
        assertEquals(9, restarted.getCategoryProgress("cat1.set1"));
        assertEquals(345, restarted.getSurvivalHighscore());
        assertEquals(1, restarted.getTextABCDHintsUsed("3"));
        assertFalse(restarted.getShowRateBox());
        assertFalse(restarted.isCategoryUnlocked("cat1.set3"));
    }
}
