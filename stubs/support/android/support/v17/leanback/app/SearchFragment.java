// Stand-in for the leanback library's SearchFragment (the android.app.Fragment one): no search UI;
// when first resumed it starts speech recognition through the callback it was given.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.SpeechRecognitionCallback;

public class SearchFragment extends Fragment {

    private SearchResultProvider mProvider;
    private SpeechRecognitionCallback mSpeechRecognitionCallback;
    private boolean mRecognitionStarted;

    public void setSearchResultProvider(SearchResultProvider provider) {
        // Kept but never called here; leanback's SearchFragment passes typed and submitted queries
        // to it and shows its results adapter.
        mProvider = provider;
    }

    public void setSpeechRecognitionCallback(SpeechRecognitionCallback callback) {
        mSpeechRecognitionCallback = callback;
    }

    public Intent getRecognizerIntent() {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mRecognitionStarted && mSpeechRecognitionCallback != null) {
            mRecognitionStarted = true;
            mSpeechRecognitionCallback.recognizeSpeech();
        }
    }

    public interface SearchResultProvider {

        ObjectAdapter getResultsAdapter();

        boolean onQueryTextChange(String newQuery);

        boolean onQueryTextSubmit(String query);
    }
}
