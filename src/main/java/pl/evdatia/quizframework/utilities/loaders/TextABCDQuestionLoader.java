/*
 * Loads a JSON array of TextABCDQuestion records into a TextABCDQuestionList for libGDX's
 * AssetManager, using Gson so the objects are built by reflection from matching field names.
 */
package pl.evdatia.quizframework.utilities.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import pl.evdatia.quizframework.domain.TextABCDQuestion;
import pl.evdatia.quizframework.utilities.TextABCDQuestionList;

public class TextABCDQuestionLoader extends SynchronousAssetLoader<TextABCDQuestionList, AssetLoaderParameters<TextABCDQuestionList>> {

    public TextABCDQuestionLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public TextABCDQuestionList load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<TextABCDQuestionList> parameter) {
        String data = file.readString();
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the element type that erasure would drop, so Gson builds
        // TextABCDQuestion objects rather than maps. An empty file gives null, which is wrapped as
        // is.
        return new TextABCDQuestionList(gson.fromJson(data, new TypeToken<ArrayList<TextABCDQuestion>>(){}.getType()));
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<TextABCDQuestionList> parameter) {
        // Null means this asset has no dependencies.
        return null;
    }
}
