/*
 * Leanback search fragment used only for voice input. It shows no results and handles typed text
 * itself, so no search is started from the text box. Its speech callback launches the system
 * recognizer under REQUEST_SPEECH. onActivityResult takes the first recognized phrase and passes
 * it to the GLListener on the Gdx thread. The host activity must be a SnowflakeActivity for the
 * query to be set and for voice input to be reset afterwards.
 */
package tv.privara.frontstagesdk.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v17.leanback.app.SearchFragment;
import android.support.v17.leanback.widget.SpeechRecognitionCallback;
import android.support.v17.leanback.widget.ObjectAdapter;

import java.util.ArrayList;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.SnowflakeActivity;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;

public class VoiceSearchFragment extends SearchFragment implements SearchFragment.SearchResultProvider {

    public static final String TAG = VoiceSearchFragment.class.getSimpleName();

    /**
     * Used both to start the recognizer and to pick out its answer in onActivityResult.
     */
    public static final int REQUEST_SPEECH = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(Log.APP, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        if (requestCode == REQUEST_SPEECH) {
            if(resultCode == Activity.RESULT_OK) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String words;
                // Only the first phrase in the list is used; a missing or empty list leaves words
                // null, and no query is set.
                if (matches != null && matches.size() > 0){
                    words = matches.get(0);
                } else {
                    words = null;
                }
                if(words != null && getActivity() instanceof SnowflakeActivity){
                    final GLListener glListener = ((SnowflakeActivity)getActivity()).getGLListener();
                    final String text = words;
                    // The query is set from the Gdx thread rather than the Android thread this
                    // callback runs on.
                    GdxHelper.runOnGdxThread(new Runnable() {
                        @Override
                        public void run() {
                            glListener.setSearchQuery(text);
                        }
                    });
                }
            }
            // Reset runs for every REQUEST_SPEECH result, including a cancelled or failed
            // recognition.
            if(getActivity() instanceof SnowflakeActivity){
                ((SnowflakeActivity) getActivity()).resetVoiceSearchInput();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSearchResultProvider(this);
        setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
            @Override
            public void recognizeSpeech() {
                Log.i(Log.APP, "recognizeSpeech");
                try {
                    // getRecognizerIntent comes from the leanback SearchFragment.
                    startActivityForResult(getRecognizerIntent(), REQUEST_SPEECH);
                } catch (ActivityNotFoundException e) {
                    Log.e(Log.APP,"Cannot find activity for speech recognizer", e);
                }
            }
        });
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        // A null adapter means the fragment never lists results of its own.
        return null;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Returning true marks the text as handled, so typing starts no search here.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submitted query is also consumed without starting a search.
        return true;
    }
}
