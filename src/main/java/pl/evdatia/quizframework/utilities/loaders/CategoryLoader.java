/*
 * Loads a JSON array of categories from an asset file into a CategoryList for libGDX's
 * AssetManager, which calls getDependencies first and then load on its own loading path.
 */
package pl.evdatia.quizframework.utilities.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import pl.evdatia.quizframework.domain.Category;
import pl.evdatia.quizframework.utilities.CategoryList;

public class CategoryLoader extends SynchronousAssetLoader<CategoryList, AssetLoaderParameters<CategoryList>> {
    public CategoryLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public CategoryList load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<CategoryList> parameter) {
        String data = file.readString();
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic element type, so Gson builds Category objects;
        // passing ArrayList.class alone would give untyped maps.
        return new CategoryList(gson.fromJson(data, new TypeToken<ArrayList<Category>>(){}.getType()));
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<CategoryList> parameter) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        // Declaring the strings bundle as a dependency makes AssetManager load it before this list
        // is built.
        deps.add(new AssetDescriptor<I18NBundle>("i18n/strings", I18NBundle.class));
        return deps;
    }
}
