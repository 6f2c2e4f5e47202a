/*
 * Extends libGDX's AssetManager as one shared instance, created by initialize() and fetched with
 * get(), that can also read the game's category and question list types and FreeType fonts.
 * Loading runs in three stages that must be called in order. loadSync() queues the strings,
 * background and logo. loadFonts() generates every font and blocks until all queued assets are
 * done. load() then queues the skin, atlas, sounds, store images and data files, which need those
 * fonts and strings already in memory.
 */
package pl.evdatia.quizframework.utilities;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

import pl.evdatia.quizframework.config.QuizConfig;
import pl.evdatia.quizframework.utilities.loaders.CategoryLoader;
import pl.evdatia.quizframework.utilities.loaders.ImageGuessQuestionLoader;
import pl.evdatia.quizframework.utilities.loaders.TextABCDQuestionLoader;
import pl.evdatia.quizframework.utilities.loaders.TextGuessQuestionLoader;
import pl.evdatia.quizframework.utilities.loaders.TextImageChoiceQuestionLoader;

/**
 * The game's asset manager: registers the data loaders and loads everything in the splash screen's order.
 */
public class QuizAssetManager extends AssetManager {
    /**
     * Each entry is a font file name and a pixel size joined by the last underscore. For example,
     * loadFonts turns "righteous_60" into fonts/righteous.ttf at size 60, and the whole entry is
     * also the asset key.
     */
    private static final String[] FONTS = {QuizConfig.DEFAULT_FONT + "_26", QuizConfig.DEFAULT_FONT + "_30",
            QuizConfig.DEFAULT_FONT + "_36", QuizConfig.DEFAULT_FONT + "_40", QuizConfig.DEFAULT_FONT + "_50",
            QuizConfig.DEFAULT_FONT + "_52", QuizConfig.DEFAULT_FONT + "_54", "righteous_60", "righteous_80"};
    /**
     * Base names of the wav files under sounds/.
     */
    private static final String[] SOUNDS = {"click", "click-disabled", "answer-correct", "answer-wrong",
            "letter-remove", "level-unlocked"};
    /**
     * Base names of the png images under store/.
     */
    private static final String[] STORE_ITEMS = {"item1", "item2", "item3", "item5"};

    /**
     * Null until initialize() runs, so get() called before that returns null.
     */
    private static QuizAssetManager instance;

    public static void initialize() {
        instance = new QuizAssetManager(new InternalFileHandleResolver());
    }

    public static QuizAssetManager get() {
        return instance;
    }

    /**
     * The custom loaders use the same resolver as the built-in ones, so every list type and font
     * is found the same way.
     */
    private QuizAssetManager(FileHandleResolver resolver) {
        super(resolver);
        setLoader(CategoryList.class, new CategoryLoader(resolver));
        setLoader(TextABCDQuestionList.class, new TextABCDQuestionLoader(resolver));
        setLoader(TextGuessQuestionList.class, new TextGuessQuestionLoader(resolver));
        setLoader(ImageGuessQuestionList.class, new ImageGuessQuestionLoader(resolver));
        setLoader(TextImageChoiceQuestionList.class, new TextImageChoiceQuestionLoader(resolver));
        setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        // BitmapFont is mapped to the FreeType loader, so each BitmapFont load needs a parameter
        // naming its .ttf file, as loadFonts supplies.
        setLoader(BitmapFont.class, new FreetypeFontLoader(resolver));
    }

    /** What the splash screen itself shows: the texts, the background and the logo. */
    public void loadSync() {
        load("i18n/strings", I18NBundle.class);
        load("bg.png", Texture.class);
        // Blocks until the bundle alone is ready, because the next line reads the logo path from
        // it; the background stays queued.
        finishLoadingAsset("i18n/strings");
        load(strings().get("source.logo"), Texture.class);
    }

    /** Fonts are generated at once, so that the splash screen's next update() cannot finish them before load() ran. */
    public void loadFonts() {
        for (String font : FONTS) {
            FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
            parameter.fontFileName = "fonts/" + font.substring(0, font.lastIndexOf('_')) + ".ttf";
            // Parses the digits after the last underscore, so an entry without a numeric suffix
            // makes parseInt throw.
            parameter.fontParameters.size = Integer.parseInt(font.substring(font.lastIndexOf('_') + 1));
            load(font, BitmapFont.class, parameter);
        }
        // Blocks until every queued asset is loaded, including the background and logo left queued
        // by loadSync.
        finishLoading();
    }

    public void load() {
        ObjectMap<String, Object> fonts = new ObjectMap<String, Object>();
        for (String font : FONTS) {
            // get throws if a font is not loaded yet, so loadFonts must have finished first. The
            // map is keyed by entry name, so the skin can refer to fonts by those names.
            fonts.put(font, get(font, BitmapFont.class));
        }
        // The skin's atlas path is given explicitly rather than derived from the json file name.
        load("skin/skin.json", Skin.class, new SkinLoader.SkinParameter("skin/skin.atlas", fonts));
        load("game/game.pack", TextureAtlas.class);
        for (String sound : SOUNDS) {
            load("sounds/" + sound + ".wav", Sound.class);
        }
        for (String item : STORE_ITEMS) {
            load("store/" + item + ".png", Texture.class);
        }
        // Each source key in the bundle maps to the path of a data file, which the loader
        // registered for that type parses into the matching list.
        I18NBundle strings = strings();
        load(strings.get("source.categories"), CategoryList.class);
        load(strings.get("source.textAbcdQuestions"), TextABCDQuestionList.class);
        load(strings.get("source.textGuessQuestions"), TextGuessQuestionList.class);
        load(strings.get("source.imageGuessQuestions"), ImageGuessQuestionList.class);
        load(strings.get("source.textImageChoiceQuestions"), TextImageChoiceQuestionList.class);
    }

    /**
     * Valid only after loadSync has finished loading the bundle.
     */
    private I18NBundle strings() {
        return get("i18n/strings", I18NBundle.class);
    }
}
