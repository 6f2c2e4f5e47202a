/*
 * Reads a JSON array of text guessing questions into a TextGuessQuestionList for libGDX's
 * AssetManager. Each element's category, question and answer keys are copied into a fresh
 * TextGuessQuestion, in file order. It follows the same per-field reading as the image loader,
 * with a question string in place of an image.
 */
package pl.evdatia.quizframework.utilities.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

import pl.evdatia.quizframework.domain.TextGuessQuestion;
import pl.evdatia.quizframework.utilities.TextGuessQuestionList;

public class TextGuessQuestionLoader extends SynchronousAssetLoader<TextGuessQuestionList, AssetLoaderParameters<TextGuessQuestionList>> {
    public TextGuessQuestionLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public TextGuessQuestionList load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<TextGuessQuestionList> parameter) {
        ArrayList<TextGuessQuestion> list = new ArrayList<TextGuessQuestion>();
        Json json = new Json();
        // Elements are walked as JsonValue nodes, and all three keys are required. A missing one
        // makes get return null, and the following asString call throws.
        ArrayList<JsonValue> elements = json.fromJson(ArrayList.class, file);
        for (JsonValue value : elements) {
            TextGuessQuestion gameElement = new TextGuessQuestion();
            gameElement.setCategoryId(value.get("category").asString());
            gameElement.setQuestion(value.get("question").asString());
            // Only the answer is upper-cased, so "Warsaw" becomes "WARSAW"; the question text
            // keeps its case.
            gameElement.setAnswer(value.get("answer").asString().toUpperCase());
            list.add(gameElement);
        }
        return new TextGuessQuestionList(list);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<TextGuessQuestionList> parameter) {
        return null;
    }
}
