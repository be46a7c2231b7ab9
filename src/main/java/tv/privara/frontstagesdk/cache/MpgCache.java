/*
 * Singleton ResponseCache of program events loaded through RequestManager.getProgramEvents.
 * setPlayingContent picks from the cached value the events whose program id matches the content,
 * and getEvents and hasAvailableEvents read that selection. The selection is not refreshed when
 * the cached value changes, so it must be called again after a reload.
 */
package tv.privara.frontstagesdk.cache;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.model.ProgramEvent;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

/**
 * Кэш для хранения полученных с сервера событий программ.
 * 
 */
public class MpgCache extends ResponseCache<List<ProgramEvent>> {
	public final static MpgCache INSTANCE = new MpgCache();
	
	/**
	 * Список событий, предназначенных для контента, который сейчас смотрится. Должен обновляться через
	 * {@linkplain MpgCache#setPlayingContent(ProgramModel)}
	 */
	private List<ProgramEvent> mEventsForContent;


	private MpgCache() {
		super();

		mEventsForContent = null;
	}

	public static MpgCache getInstance() {
		return INSTANCE;
	}
	
	public List<ProgramEvent> getEvents() {
		return mEventsForContent;
	}
	
	/**
	 * Отвечает, есть ли события для текущего контента. хоть какое-нибудь.
	 */
	public boolean hasAvailableEvents() {
		return mEventsForContent != null && !mEventsForContent.isEmpty();
	}
	
	/**
	 * Stays null rather than empty when content is null, nothing is cached or no event matches, so
	 * callers of getEvents must handle null.
	 */
	public void setPlayingContent(ProgramModel content) {
		mEventsForContent = null;
		
		if (content != null) {
			List<ProgramEvent> events = getValue();
			if (events != null) {
				for (ProgramEvent event : events) {
					if (event.getProgramId() == content.id) {
						if (mEventsForContent == null)
							mEventsForContent = new ArrayList<ProgramEvent>();
						
						mEventsForContent.add(event);
					}
				}
			}
		}
	}
	
	/**
	 * The caller's receiver gets the events reply.
	 */
	@Override
	protected void update(RequestResultReceiver receiver) {
		RequestManager.getProgramEvents(receiver, this);
	}
}
