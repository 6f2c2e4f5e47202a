/*
 * Turns a JSON array file into an ImageGuessQuestionList for libGDX's AssetManager, which calls
 * load synchronously once this loader is registered for that type. Each array element is copied
 * field by field into a new ImageGuessQuestion, keeping file order.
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

import pl.evdatia.quizframework.domain.ImageGuessQuestion;
import pl.evdatia.quizframework.utilities.ImageGuessQuestionList;

public class ImageGuessQuestionLoader extends SynchronousAssetLoader<ImageGuessQuestionList, AssetLoaderParameters<ImageGuessQuestionList>> {
    public ImageGuessQuestionLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ImageGuessQuestionList load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<ImageGuessQuestionList> parameter) {
        ArrayList<ImageGuessQuestion> list = new ArrayList<ImageGuessQuestion>();
        Json json = new Json();
        // No element class is given, and each entry is then handled as a raw JsonValue. A key that
        // is absent makes get return null, so asString throws and the whole load fails.
        ArrayList<JsonValue> elements = json.fromJson(ArrayList.class, file);
        for (JsonValue value : elements) {
            ImageGuessQuestion gameElement = new ImageGuessQuestion();
            gameElement.setCategoryId(value.get("category").asString());
            // Answers are kept in upper case, so "paris" is stored as "PARIS".
            gameElement.setAnswer(value.get("answer").asString().toUpperCase());
            gameElement.setTextureId(value.get("image").asString());
            list.add(gameElement);
        }
        return new ImageGuessQuestionList(list);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<ImageGuessQuestionList> parameter) {
        // Returning null tells the AssetManager there are no other assets to load first.
        return null;
    }
}
