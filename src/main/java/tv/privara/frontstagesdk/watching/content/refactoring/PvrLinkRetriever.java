/*
 * Requests a PVR playback link for a program. It works out how far behind the live point the
 * wanted stream position lies, and reports either the resulting URL or the request error through a
 * Callback.
 */
package tv.privara.frontstagesdk.watching.content.refactoring;

import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver2;

public class PvrLinkRetriever {
    
    private void getProgramLink(final ProgramModel program, final long offset, GdxRequestResultReceiver2 receiver) {
        RequestManager.getPVRLink(program.id, offset, receiver, this);
    }

    public void getLink(long streamPosition, final ProgramModel program, final Callback callback) {
        long currentPosition = System.currentTimeMillis() - program.startTime;
        // Offset back from the live point, clamped to the range 0 to currentPosition. With 600000
        // elapsed since program start and streamPosition 200000, the offset is 400000. A
        // streamPosition beyond the elapsed time gives 0.
        long requestOffset = Math.min(Math.max(currentPosition - streamPosition, 0), currentPosition);
        
        getProgramLink(program, requestOffset, new GdxRequestResultReceiver2() {
            
            @Override
            public void onGdxRequestFinished(BaseRequest<?> request, String requestId, Object result, long processTime1, int processTime2) {
                // The request result is cast directly to String and handed on as the URL.
                callback.onRetrieved((String) result);
            }
            
            @Override
            public void onGdxRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode exception, long exceptionType, int recoverable) {
                callback.onError(exception);
            }
        });
    }

    public interface Callback {
        
        void onRetrieved(String url);
        
        void onError(ExceptionWithErrorCode exception);
    }

}
