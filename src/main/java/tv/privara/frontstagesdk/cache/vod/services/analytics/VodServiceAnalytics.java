/*
 * Callbacks a video-on-demand player session sends to a service's analytics: buffering, errors,
 * preparation and periodic ticks.
 */
package tv.privara.frontstagesdk.cache.vod.services.analytics;

public interface VodServiceAnalytics {

	void onBufferingStarted();

	void onHandleErrorCodes(String videoUrl, int what, int extra);

	void onVideoPrepared(boolean resumed);

	void onAct();

	void onBufferingStopped();

}
