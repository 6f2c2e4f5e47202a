/*
 * Test harness that boots one QuizGame on a headless application thread and lets tests act on it
 * and look at it from the test thread. Every look or action is posted to the application thread
 * through onGdx and waited for, and waitUntil polls a condition there until it holds. Scene graph
 * queries walk the actors depth first and read private fields by reflection. Clicks fire touch
 * events at the point where the stage hits the actor. Platform calls are logged in calls, and
 * preferences live in a temporary folder.
 */
package pl.evdatia.quizframework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import pl.evdatia.quizframework.menu.screen.MainMenuScreen;
import pl.evdatia.quizframework.stubs.DesktopAdHandler;
import pl.evdatia.quizframework.stubs.DesktopFirebase;
import pl.evdatia.quizframework.stubs.DesktopInAppBilling;
import pl.evdatia.quizframework.stubs.DesktopPlayServices;
import pl.evdatia.quizframework.utilities.GameDataManager;
import pl.evdatia.quizframework.utilities.QuizAssetManager;

/** Runs the real QuizGame with the desktop stand-ins on libGDX's headless backend, with a mocked GL20. */
final class Headless {
    /**
     * Created once by start and kept for every later test in the same JVM.
     */
    static QuizGame game;
    /** What the game asked of the platform services, in order. */
    static final List<String> calls = new ArrayList<String>();

    private Headless() {
    }

    /** Starts the game once for all tests and waits for the main menu. */
    static synchronized QuizGame start() throws Exception {
        // The synchronized method and this null check make only the first caller build the game.
        if (game == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // the headless backend keeps preferences under the home folder: point it at a temporary one
            Path preferences = Files.createTempDirectory("quiz-prefs");
            // deleteOnExit deletes in the reverse order of registration, so the preferences file
            // goes before its folder, which must be empty to be deleted.
            preferences.toFile().deleteOnExit();
            preferences.resolve("musicquiz").toFile().deleteOnExit();
            // The setting is read relative to the home folder, so the temporary path is expressed
            // relative to it.
            config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(preferences) + "/";
            // Installed before the game is built, so any GL call made while the game starts
            // reaches the mock.
            Gdx.gl = Gdx.gl20 = mockGl();
            game = new QuizGame(new DesktopPlayServices() {
                @Override
                public void submitScore(int score) {
                    calls.add("submitScore " + score);
                    super.submitScore(score);
                }

                @Override
                public void rateGame() {
                    calls.add("rateGame");
                    super.rateGame();
                }

                @Override
                public void showToast(String text) {
                    calls.add("showToast " + text);
                    super.showToast(text);
                }

                @Override
                public void openDeveloperPage() {
                    calls.add("openDeveloperPage");
                    super.openDeveloperPage();
                }
            }, new DesktopInAppBilling() {
                @Override
                public void purchaseItem(String itemId) {
                    calls.add("purchaseItem " + itemId);
                    super.purchaseItem(itemId);
                }
            }, new DesktopAdHandler(), new DesktopFirebase());
            // The headless application runs the game loop on its own thread, so this returns while
            // the game may still be starting.
            new HeadlessApplication(game, config);
            waitUntil(() -> game.getScreen() instanceof MainMenuScreen);
        }
        return game;
    }

    /** Play, Arcade, the category and its set, as a player chooses them. */
    static void chooseSet(String category, String set) throws Exception {
        // Each step taps by visible text, so the labels must match the string table and the given
        // set names exactly.
        click(withText(stage(), string("ui.play")));
        click(withText(stage(), string("ui.gameMode.arcade")));
        click(withText(stage(), category));
        click(withText(stage(), set));
    }

    /** A new player: empty preferences, a new GameDataManager, and the main menu. */
    static void newPlayer() throws Exception {
        start();
        // Runs on the application thread so the reset cannot race a frame that reads the
        // preferences or the data manager.
        onGdx(() -> {
            Gdx.app.getPreferences("musicquiz").clear();
            Gdx.app.getPreferences("musicquiz").flush();
            // Replacing the singleton drops any progress held in memory; the new instance reads
            // the just-cleared preferences.
            GameDataManager.INSTANCE = newGameDataManager();
            game.loadMainMenu();
            return null;
        });
        // Cleared last, so calls records only what happens during the test itself.
        calls.clear();
    }

    /** What the game reads at its next start. */
    static GameDataManager newGameDataManager() throws Exception {
        // The constructor is not public, hence setAccessible; each call gives a separate instance
        // that loads the saved state.
        Constructor<GameDataManager> constructor = GameDataManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    static <T> T onGdx(Callable<T> task) throws Exception {
        // When already on the application thread, posting and then waiting would block the very
        // thread that must run the task, so it runs directly.
        if (Thread.currentThread().getName().equals("HeadlessApplication")) return task.call();
        FutureTask<T> future = new FutureTask<T>(task);
        Gdx.app.postRunnable(future);
        // Waits at most 20 seconds; a task that throws surfaces here as an ExecutionException, and
        // a stuck one as a TimeoutException.
        return future.get(20, TimeUnit.SECONDS);
    }

    interface Condition {
        /**
         * Like Callable but returning a boolean, so a condition may throw the reflection errors
         * that field can raise.
         */
        boolean holds() throws Exception;
    }

    static void waitUntil(Condition condition) throws Exception {
        // Gives a condition 20 seconds and checks it every 20 milliseconds; a null Gdx.app, before
        // the application exists, counts as not holding.
        long end = System.currentTimeMillis() + 20000;
        while (!(Gdx.app != null && onGdx(condition::holds))) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** A private field of a screen or stage, such as the stage a screen shows. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, so fields declared in a base
        // class are found; the first declaration met wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The unchecked cast lets callers assign the result to any type; a wrong type
                // fails only where the value is used.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Stage stage() throws Exception {
        // Every screen read through this is expected to keep its stage in a field named stage.
        return onGdx(() -> field(game.getScreen(), "stage"));
    }

    /** Presses a key through the screen's own key processor. */
    static void key(int keycode) throws Exception {
        // Calls the screen's backProcessor field directly rather than going through Gdx.input, and
        // does so on the application thread.
        onGdx(() -> ((InputProcessor) field(game.getScreen(), "backProcessor")).keyDown(keycode));
    }

    static void escape() throws Exception {
        key(Input.Keys.ESCAPE);
    }

    /** Clicks the actor where it is shown: the touch goes to what the stage hits there, as a finger's would. */
    static void click(Actor actor) throws Exception {
        // Two frames first let earlier changes be laid out, so the hit test sees current
        // positions.
        frames(2);
        tap(actor, true);
        frames(1);
    }

    /** A touch where the actor is shown, at once; when checked, the stage must hit the actor there. */
    static void tap(Actor actor, boolean check) throws Exception {
        onGdx(() -> {
            Stage stage = actor.getStage();
            // Takes the actor's centre and turns it into stage coordinates.
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            // hit with touchable set to true finds what a finger would press at that point.
            Actor target = stage.hit(point.x, point.y, true);
            // When checked, the hit must be the actor itself or something inside it, such as the
            // label of a button; anything else, or nothing at all, fails.
            if (check && (target == null || !(target == actor || target.isDescendantOf(actor)))) {
                throw new AssertionError("not clickable: " + actor + " (hit " + target + ")");
            }
            // An unchecked tap on empty space does nothing.
            if (target == null) return null;
            // touchDown and then touchUp go to the hit actor; fire also passes them to its
            // parents' listeners, so a button around a hit label sees the press.
            for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setType(type);
                event.setStage(stage);
                event.setStageX(point.x);
                event.setStageY(point.y);
                target.fire(event);
            }
            return null;
        });
        frames(1);
    }

    /** Lets the game render the given number of frames, so that what changed is laid out. */
    static void frames(int count) throws Exception {
        // i runs from 0 to count, so count + 1 empty tasks are posted one after another; each one
        // waits for the application loop to run it.
        for (int i = 0; i <= count; i++) onGdx(() -> null);
    }

    static <T extends Actor> List<T> find(Stage stage, Class<T> type) throws Exception {
        // Searches from the root, so every actor of the stage is included.
        return find(stage.getRoot(), type);
    }

    static <T extends Actor> List<T> find(Actor root, Class<T> type) throws Exception {
        // The walk runs on the application thread so the children do not change while they are
        // read.
        return onGdx(() -> {
            List<T> found = new ArrayList<T>();
            collect(root, type, found);
            return found;
        });
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        // Depth first, each actor is added before its children, and the children are visited in
        // order.
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
        }
    }

    /** The button or label that shows the text. */
    static Actor withText(Stage stage, String text) throws Exception {
        return withText(stage.getRoot(), text);
    }

    static Actor withText(Actor root, String text) throws Exception {
        // The first match in depth-first order wins, so a button comes before its own label
        // showing the same text.
        for (Actor actor : find(root, Actor.class)) {
            CharSequence shown = actor instanceof TextButton ? ((TextButton) actor).getText()
                    : actor instanceof ImageTextButton ? ((ImageTextButton) actor).getText()
                    : actor instanceof Label ? ((Label) actor).getText() : null;
            // Only exact text matches, and isVisible checks this actor alone, not its parents.
            if (shown != null && shown.toString().equals(text) && actor.isVisible()) return actor;
        }
        throw new AssertionError("no actor shows " + text);
    }

    static String string(String key) {
        // Texts come from the strings bundle loaded by the asset manager.
        return QuizAssetManager.get().get("i18n/strings", com.badlogic.gdx.utils.I18NBundle.class).get(key);
    }

    static Skin skin() {
        // The skin loaded by the asset manager; openLevel compares its styles by identity.
        return QuizAssetManager.get().get("skin/skin.json", Skin.class);
    }

    /** GL20 that does nothing, but lets shaders compile and link. */
    private static GL20 mockGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            // Shader and program creation return handle 1, since in GL a 0 handle means creation
            // failed.
            if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
            // The compile and link status queries write 1 into the result buffer, so each shader
            // reads as compiled and each program as linked.
            if ((name.equals("glGetShaderiv") && (Integer) args[1] == GL20.GL_COMPILE_STATUS)
                    || (name.equals("glGetProgramiv") && (Integer) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
                return null;
            }
            // Any other call returns the zero value of its return type, and null for objects and
            // void methods.
            Class<?> type = method.getReturnType();
            if (type == int.class) return 0;
            if (type == boolean.class) return false;
            if (type == String.class) return "";
            return null;
        });
    }
}
