/*
 * Builds the shop menu stage: a black header strip with a credits label and a CreditButton, then
 * one ShopButton per offer, stacked in a single top-aligned column. Each button's listener tints
 * it while it is pressed. On release over the button, the listener passes its list index to
 * onClickShopItem, which plays a click sound, logs the selection and then starts a purchase, a
 * rewarded ad or a share, depending on the index. The constructor switches the screen's clear
 * colour to white, and handleBackKeyPress sets it back to black when returning to MainMenuStage.
 */
package pl.evdatia.quizframework.menu.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.evdatia.quizframework.QuizGame;
import pl.evdatia.quizframework.game.widget.CreditButton;
import pl.evdatia.quizframework.menu.button.ShopButton;
import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class ShopStage extends BaseMenuStage {

    private MainMenuScreen mainMenuScreen;
    private QuizGame game;

    protected Label yourCreditLabel;
    protected CreditButton creditButton;

    /**
     * Store product ids used for buying: onClickShopItem sends button 0 to the first entry and
     * buttons 3 and 4 to the second and third, so their order matters.
     */
    private static String[] PRODUCT_IDS = {
            "noads",
            "credits200",
            "credits800"
    };

    /**
     * Buttons in display order; a button's position in this list is the index that onClickShopItem
     * receives.
     */
    private List<Button> buttons = new ArrayList<Button>();

    public ShopStage(MainMenuScreen mainMenuScreen, Viewport viewport) {
        super(viewport);
        this.mainMenuScreen = mainMenuScreen;
        this.game = mainMenuScreen.getGame();
        mainMenuScreen.setClearColor(Color.WHITE);

        setupLayout();
    }

    private void setupLayout() {
        I18NBundle strings = QuizAssetManager.get().get("i18n/strings", I18NBundle.class);

        table.center().top();

        // A 1x1 black pixel texture, which the drawable stretches to fill the header table's
        // background.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.BLACK);
        pixmap.fill();

        Table yourCreditTable = new Table();
        yourCreditTable.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
        yourCreditTable.padTop(10).padBottom(10);

        yourCreditLabel = new Label(strings.get("ui.shop.yourCredits"), QuizAssetManager.get().get("skin/skin.json", Skin.class), "riffic36LabelStyle");
        yourCreditLabel.setColor(Color.WHITE);
        yourCreditTable.add(yourCreditLabel).right();

        creditButton = new CreditButton(new Image(QuizAssetManager.get().get("skin/skin.json", Skin.class).getDrawable("button-credit")));
        yourCreditTable.add(creditButton);

        table.add(yourCreditTable).width(GameHelper.VIEWPORT_WIDTH);

        // Each offer's price text comes from inAppBilling.getItemPrice, using the id read from the
        // ui.shop.itemN string, while the purchase in onClickShopItem uses PRODUCT_IDS instead.
        buttons = new ArrayList<>();
        buttons.add(new ShopButton(new Image(QuizAssetManager.get().get("store/item1.png", Texture.class)),
                strings.get("ui.shop.item1.name"), strings.get("ui.shop.item1.desc"), game.inAppBilling.getItemPrice(strings.get("ui.shop.item1"))));

        buttons.add(new ShopButton(new Image(QuizAssetManager.get().get("store/item2.png", Texture.class)),
                strings.get("ui.shop.item2.name"), strings.get("ui.shop.item2.desc"), game.inAppBilling.getItemPrice(strings.get("ui.shop.item2"))));

        buttons.add(new ShopButton(new Image(QuizAssetManager.get().get("store/item2.png", Texture.class)),
                strings.get("ui.shop.item3.name"), strings.get("ui.shop.item3.desc"), game.inAppBilling.getItemPrice(strings.get("ui.shop.item3"))));

        buttons.add(new ShopButton(new Image(QuizAssetManager.get().get("store/item3.png", Texture.class)),
                strings.get("ui.shop.item4.name"), strings.get("ui.shop.item4.desc"), game.inAppBilling.getItemPrice(strings.get("ui.shop.item4"))));

        buttons.add(new ShopButton(new Image(QuizAssetManager.get().get("store/item5.png", Texture.class)),
                strings.get("ui.shop.item5.name"), strings.get("ui.shop.item5.desc"), game.inAppBilling.getItemPrice(strings.get("ui.shop.item5"))));


        // Each button gets its own full-width row, which gives a single vertical list in the order
        // of buttons.
        for (Button btn : buttons) {
            table.row().width(GameHelper.VIEWPORT_WIDTH);
            table.add(btn);
        }

        addActor(table);

        setupBasicButtonsBehaviour();
    }

    private void setupBasicButtonsBehaviour(){
        for (int i = 0; i < buttons.size(); i++) {
            // Copied into a final local so the anonymous listener can capture it; the loop
            // variable itself keeps changing.
            final int index = i;

            // Transform is enabled and the origin is centred, so any scaling or rotation of the
            // button pivots on its middle.
            buttons.get(i).setTransform(true);
            buttons.get(i).setOrigin(buttons.get(i).getWidth()/2, buttons.get(i).getHeight()/2);

            buttons.get(i).addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClickShopItem(index);
                }

                // Returning true claims the touch, so this listener also receives the matching
                // touchUp; the grey tint marks the pressed state.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    buttons.get(index).setColor(Color.LIGHT_GRAY);
                    return true;
                }

                // Overrides ClickListener.touchUp without calling super, so clicked runs only from
                // the isOver check here: once for a release over the button, and not at all if the
                // finger slides off.
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttons.get(index).setColor(Color.WHITE);

                    if (isOver(event.getListenerActor(), x, y))
                        clicked(event, x, y);
                }
            });
        }
    }

    private void onClickShopItem(int buttonIndex) {
        game.playSound("sounds/click.wav");

        HashMap<String, String> params = new HashMap<>();
        params.put("shop_item_index", Integer.toString(buttonIndex));
        game.firebase.logEvent("select_shop_item", params);

        // Index 0 buys the first product, 1 shows a rewarded ad, 2 shares through playServices,
        // and 3 and 4 buy the other two products; any other index only plays the sound and logs
        // the event.
        if (buttonIndex == 0)
            game.inAppBilling.purchaseItem(PRODUCT_IDS[0]);
        else if (buttonIndex == 1)
            game.adHandler.showRewardedAd();
        else if (buttonIndex == 2)
            game.playServices.shareOnFacebook();
        else if (buttonIndex == 3)
            game.inAppBilling.purchaseItem(PRODUCT_IDS[1]);
        else if (buttonIndex == 4)
            game.inAppBilling.purchaseItem(PRODUCT_IDS[2]);
    }

    @Override
    public void handleBackKeyPress() {
        mainMenuScreen.changeStage(new MainMenuStage(mainMenuScreen, mainMenuScreen.getViewport()));
        mainMenuScreen.setClearColor(Color.BLACK);
    }
}
