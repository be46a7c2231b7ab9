// Stand-in for the leanback library's SpeechRecognitionCallback.
package android.support.v17.leanback.widget;

public interface SpeechRecognitionCallback {

    void recognizeSpeech();
}
