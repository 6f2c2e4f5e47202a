/*
 * Loads a JSON array of TextImageChoiceQuestion objects through Gson into a
 * TextImageChoiceQuestionList for libGDX's AssetManager. Before wrapping the list, it rewrites
 * each question's answer names into image file paths.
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

import pl.evdatia.quizframework.domain.TextImageChoiceQuestion;
import pl.evdatia.quizframework.utilities.TextImageChoiceQuestionList;

public class TextImageChoiceQuestionLoader extends SynchronousAssetLoader<TextImageChoiceQuestionList, AssetLoaderParameters<TextImageChoiceQuestionList>> {
    public TextImageChoiceQuestionLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public TextImageChoiceQuestionList load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<TextImageChoiceQuestionList> parameter) {
        String data = file.readString();
        Gson gson = new Gson();
        // The TypeToken keeps ArrayList's element type at runtime, so Gson fills real
        // TextImageChoiceQuestion objects, which the loop below depends on.
        ArrayList<TextImageChoiceQuestion> questions = gson.fromJson(data, new TypeToken<ArrayList<TextImageChoiceQuestion>>(){}.getType());
        for (TextImageChoiceQuestion question : questions){
            // Each question must carry a non-null answers list. Entries are replaced in place by
            // index, so the list returned by getAnswers must be modifiable.
            for (int i =0; i < question.getAnswers().size(); i++){
               // A name such as "cat" becomes "images/cat.png".
               question.getAnswers().set(i, "images/" + question.getAnswers().get(i) + ".png");
            }
        }
        return new TextImageChoiceQuestionList(questions);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<TextImageChoiceQuestionList> parameter) {
        return null;
    }
}
