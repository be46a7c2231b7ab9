/*
 * Keeps up to 2048 program descriptions in an LRU map by program id and fills text views with
 * them. setText records the program each view now shows, then either shows a kept description at
 * once or clears the view, shows the spinner and calls get with a callback. get answers from the
 * map or loads the whole program through RequestManager, and on the Gdx thread reads the map again
 * for the reply.
 */
package tv.privara.frontstagesdk.cache;

import android.util.LruCache;

import java.util.Map;
import java.util.WeakHashMap;

import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;

/**
 * Program descriptions by program id. The program lists bring most of them; a missing one is
 * loaded with its program.
 */
public class ProgramDescriptionCache {

	/**
	 * Called on the Gdx thread.
	 */
	public interface DescriptionCallback {
		void onDescription(long programId, String description);

		void onError(long programId, ExceptionWithErrorCode e);
	}

	private static final int MAX_SIZE = 2048;
	private static final ProgramDescriptionCache INSTANCE = new ProgramDescriptionCache();

	/**
	 * The program each text view was last given, so a recycled view ignores an old reply. Gdx
	 * thread only.
	 */
	private static final Map<TextActor, Long> sViewPrograms = new WeakHashMap<TextActor, Long>();

	private final LruCache<Long, String> mDescriptions = new LruCache<Long, String>(MAX_SIZE);

	private ProgramDescriptionCache() {
	}

	public static ProgramDescriptionCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Shows the description in the view, with the spinner while it is being loaded.
	 */
	public static void setText(ProgramModel program, final TextActor view, final Spinner spinner) {
		// Recorded before any return, so a reply still pending for the view's previous program is
		// ignored by show.
		sViewPrograms.put(view, program.id);
		final String text = getInstance().get(program.id);
		if (text != null) {
			view.setText(text);
			spinner.setVisibility(3);
			return;
		}
		view.setText("");
		spinner.setVisibility(1);
		getInstance().get(program.id, new DescriptionCallback() {
			@Override
			public void onDescription(long programId, String description) {
				show(programId, description);
			}

			@Override
			public void onError(long programId, ExceptionWithErrorCode e) {
				// A failed load goes through the same check and view update as a success, with an
				// empty text.
				show(programId, "");
			}

			private void show(long programId, String description) {
				final Long shown = sViewPrograms.get(view);
				// Example: a view recycled from program 5 to 7 gets the late reply for 5; the map
				// says 7, so nothing changes.
				if (shown != null && shown == programId) {
					view.setText(description != null ? description : "");
					spinner.setVisibility(3);
				}
			}
		});
	}

	public void put(long programId, String description) {
		// Android's LruCache does not take null values, so a missing description is not stored and
		// get keeps returning null.
		if (description != null) {
			mDescriptions.put(programId, description);
		}
	}

	/**
	 * The kept description, or null.
	 */
	public String get(long programId) {
		return mDescriptions.get(programId);
	}

	/**
	 * Gives the description at once if it is kept, otherwise once the program is loaded.
	 */
	public void get(final long programId, final DescriptionCallback callback) {
		final String description = get(programId);
		if (description != null) {
			// A kept value is given right away on the calling thread; only the loaded path posts
			// to the Gdx thread.
			callback.onDescription(programId, description);
			return;
		}
		// Parsing the program puts its description here.
		RequestManager.getProgramById(programId, new RequestResultReceiver() {
			@Override
			public void onRequestError(BaseRequest<?> request, String requestId, final ExceptionWithErrorCode e, long arg1, int arg2) {
				GdxHelper.runOnGdxThread(new Runnable() {
					@Override
					public void run() {
						callback.onError(programId, e);
					}
				});
			}

			@Override
			public void onRequestFinished(BaseRequest<?> request, String requestId, Object result, long arg1, int arg2) {
				GdxHelper.runOnGdxThread(new Runnable() {
					@Override
					public void run() {
						// May still be null if the loaded program had no description; setText's
						// callback turns that into an empty text.
						callback.onDescription(programId, get(programId));
					}
				});
			}
		}, this);
	}

	public void clear() {
		mDescriptions.evictAll();
	}
}
