/*
 * ResponseCache for news grouped by sender; setServiceList must first find the NEWS service, and
 * until then update sends no request.
 */
package tv.privara.frontstagesdk.cache;

import java.util.List;

import tv.privara.frontstagesdk.model.SenderGrouppedNews;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

public class NewsCache extends ResponseCache<SenderGrouppedNews> {
	public static final NewsCache INSTANCE = new NewsCache();

	private ServiceModel mNewsService;

	private NewsCache() {
		super();
	}

	/**
	 * Запоминает из списка первый сервис с новостями
	 * @param list
	 */
	public void setServiceList(List<ServiceModel> list) {
		// Takes the first service whose sign is "NEWS" in any case; if none matches, the earlier
		// choice stays.
		for (ServiceModel service : list) {
			if ("NEWS".equalsIgnoreCase(service.sign)) {
				mNewsService = service;
				break;
			}
		}
	}
	
	@Override
	protected void update(RequestResultReceiver receiver) {
		// Without a known news service, update does nothing.
		if (mNewsService != null) {
			RequestManager.getNews(mNewsService.id, getResultReceiver(), this);
		}
	}
}
