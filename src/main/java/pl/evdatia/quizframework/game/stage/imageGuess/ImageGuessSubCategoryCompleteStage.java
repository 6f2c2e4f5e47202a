/*
 * Win screen for a finished subcategory: a dark translucent panel with an unlocked notice, a
 * congratulation, the subcategory name, and three buttons for continue, rate and back. categoryId
 * is stored before setupLayout runs, because the layout reads it for the text colours and the name
 * label. The stars particle effect exists only after startStarsEffect is called, so act,
 * customDraw and dispose all check it for null. Continue asks GameHelper whether the parent
 * category is now complete to choose between the parent's completion stage and returning to the
 * questions.
 */
package pl.evdatia.quizframework.game.stage.imageGuess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;

import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.game.screen.GameScreen;
import pl.evdatia.quizframework.game.stage.base.BaseWinStage;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.GameHelper;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

public class ImageGuessSubCategoryCompleteStage extends BaseWinStage {

    private ParticleEffect starsEffect;
    private Label answerLabel1, answerLabel2, congratulationsLabel, unlockLabel;
    private Image infoIconImage;

    /**
     * Index 0 is continue, 1 is rate and 2 is back, and onClickButton depends on that order.
     */
    private TextButton[] buttons;

    /**
     * Read during setupLayout, so the labels and colours reflect the id given to the constructor.
     */
    private String categoryId;

    public ImageGuessSubCategoryCompleteStage(GameScreen gameScreen, Viewport viewport, String categoryId) {
        super(gameScreen, viewport);
        this.categoryId = categoryId;
        setupLayout();
    }

    private void setupLayout() {
        table.top().padTop(60f);

        TextureAtlas atlas = QuizAssetManager.get().get("game/game.pack", TextureAtlas.class);
        Table infoTable = new Table();

        infoIconImage = new Image(atlas.findRegion("icon-info"));
        infoTable.add(infoIconImage).padRight(20f);

        Color mainColor = Color.WHITE;
        Color mainTextColor = Color.YELLOW;

        // Any id containing one of these substrings gets black and dark-grey text instead of white
        // and yellow. The check is case-sensitive.
        if(categoryId.contains("electric") || categoryId.contains("flying") || categoryId.contains("ice")) {
            mainColor = Color.BLACK;
            mainTextColor = Color.DARK_GRAY;
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = QuizAssetManager.get().get("riffic_30", BitmapFont.class);
        labelStyle.fontColor = mainColor;
        unlockLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.subcategory.unlocked"), labelStyle);
        infoTable.add(unlockLabel);

        table.add(infoTable);

        table.row().padTop(100f);
        // The copy constructor creates a new style, so changing its font and colour leaves the
        // labels already built with the previous style unchanged.
        labelStyle = new Label.LabelStyle(labelStyle);
        labelStyle.font = QuizAssetManager.get().get("righteous_80", BitmapFont.class);
        labelStyle.fontColor = mainTextColor;
        congratulationsLabel = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.great"), labelStyle);

        // This label is built with the 80-size highlight style now, although it is added to the
        // table two rows later under the smaller label.
        answerLabel2 = new Label(GameHelper.getCategory(categoryId).getName().toUpperCase(), labelStyle);
        table.add(congratulationsLabel);

        table.row().padTop(70f);
        labelStyle = new Label.LabelStyle(labelStyle);
        labelStyle.font = QuizAssetManager.get().get("riffic_40", BitmapFont.class);
        labelStyle.fontColor = mainColor;

        answerLabel1 = new Label(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.subcategory.discovered"), labelStyle);
        table.add(answerLabel1);

        table.row().padTop(20f);
        table.add(answerLabel2);

        table.row().padTop(100f);

        buttons = new TextButton[3];

        buttons[0] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.continue"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
        // setSize sets the actor size that setOrigin reads in setupBasicButtonsBehaviour; the cell
        // width and height control the layout.
        buttons[0].setSize(500f,120f);
        table.add(buttons[0]).width(500f).height(120f);

        table.row().padTop(40f);
        buttons[1] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.rate"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
        buttons[1].setSize(500f,80f);
        table.add(buttons[1]).width(400f).height(80f);

        table.row().padTop(15f);
        buttons[2] = new TextButton(QuizAssetManager.get().get("i18n/strings", I18NBundle.class).get("ui.button.back"),
                QuizAssetManager.get().get("skin/skin.json", Skin.class), "brightenedButtonStyle");
        buttons[2].setSize(500f,80f);
        table.add(buttons[2]).width(400f).height(80f);

        setupBasicButtonsBehaviour();

        // A 1 by 1 pixel of black at 80% alpha is stretched over the whole table as its
        // background. The pixmap can be disposed once the Texture has been built from it.
        Pixmap backgroundPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        backgroundPixmap.setColor(0,0,0,0.8f);
        backgroundPixmap.fill();

        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(backgroundPixmap))));
        backgroundPixmap.dispose();

        addActor(table);
    }

    @Override
    public void act(float delta) {
        // Each frame the particle effect is advanced by the same delta as the actors.
        super.act(delta);

        if(starsEffect != null) {
            starsEffect.update(delta);
        }
    }

    @Override
    public void customDraw() {
        if(starsEffect != null) {
            starsEffect.draw(gameScreen.getGame().batch);
        }
    }

    @Override
    public void dispose() {
        // The particle effect is disposed along with the stage, when it was started.
        super.dispose();
        if(starsEffect != null) {
            starsEffect.dispose();
        }
    }

    public void setupBasicButtonsBehaviour() {
        // The loop bound of 3 matches the size of the buttons array filled in setupLayout.
        for(int i=0; i< 3; i++) {
            final int index = i;

            // Transform must be on for setScale to change how a table-based button is drawn; the
            // centred origin makes the squash scale from its middle.
            buttons[i].setTransform(true);
            buttons[i].setOrigin(buttons[i].getWidth()/2, buttons[i].getHeight()/2);

            buttons[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onClickButton(index);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Pressing squashes the button to 1.05 by 1.15. Returning true keeps this
                    // listener receiving the matching touchUp.
                    buttons[index].setScale(1.05f, 1.15f);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    buttons[index].setScale(1f);

                    // This override replaces ClickListener's own touchUp, so the click fires from
                    // here, and only when the pointer is released over the button.
                    if(isOver(event.getListenerActor(), x, y)) {
                        clicked(event, x, y);
                    }
                }
            });
        }
    }

    private void onClickButton(int index) {
        gameScreen.getGame().playSound("sounds/click.wav");

        if(index == 0) { onClickContinue(); }
        else if(index == 1) { onClickRate(); }
        else if(index == 2) { onClickExit(); }
    }

    /**
     * A complete parent category shows its completion stage; otherwise the game exits back to this
     * subcategory through the question stage class.
     */
    private void onClickContinue() {
        Category parentCategory = GameHelper.getParentCategory(categoryId);

        if(GameHelper.isParentCategoryComplete(parentCategory)) {
            gameScreen.showCategoryCompleteStage(parentCategory.getId());
        } else {
            gameScreen.exitGame(categoryId, ImageGuessQuestionStage.class);
        }
    }

    private void onClickRate() {
        // The rate-box flag is cleared before the rating flow opens.
        GameDataManager.INSTANCE.setShowRateBox(false);
        gameScreen.getGame().playServices.rateGame();
    }

    private void onClickExit() {
        gameScreen.exitGame();
    }

    /**
     * Must be called to get stars. It loads the effect with its images from the effects folder and
     * places it at 360,640.
     */
    public void startStarsEffect() {
        starsEffect = new ParticleEffect();
        starsEffect.load(Gdx.files.internal("effects/win-stars.effect"), Gdx.files.internal("effects"));
        starsEffect.setPosition(360,640);
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Changing the id here does not rebuild the labels or colours that setupLayout already made
     * from it.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
