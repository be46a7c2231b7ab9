/*
 * Static entry point for the SDK's server, STB and logging calls. Each public method turns its
 * arguments into one request object, queues it on the RequestService singleton and returns the id
 * string that addRequest or repeatRequest gives back. The resultReceiver gets the outcome, and
 * group tags the request so that cancelRequestsByOwner can drop it later. The class keeps no state
 * of its own; a few methods read current values from MembersCache or RecommendationsCache, and the
 * four cast methods and pingStb all go through sendToStb.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.MembersCache;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;
import tv.privara.frontstagesdk.controller.auth.Creds;
import tv.privara.frontstagesdk.model.Bookmark;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.requests.ivi.IVICommand;
import tv.privara.frontstagesdk.requests.ivi.logger.IviBandwithLogRequest;
import tv.privara.frontstagesdk.requests.ivi.logger.IviErrorLogRequest;
import tv.privara.frontstagesdk.requests.ivi.logger.IviLoadTimeLogRequest;
import tv.privara.frontstagesdk.requests.ivi.logger.IviTimeLogRequest;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.requests.service.RequestService;
import tv.privara.frontstagesdk.util.Log;

public class RequestManager {

	/**
	 * Most methods below follow this pattern: build the request from the arguments, queue it with
	 * addRequest and return the id. The caller can keep that id to cancel this one request through
	 * cancelRequestsByIds.
	 */
	public static String addBookmark(long movieId, Bookmark.ContentType type, long bookmarkTime,
									 RequestResultReceiver resultReceiver, Object group) {
		AddBookmarkRequest request = new AddBookmarkRequest(movieId, type, bookmarkTime);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Добавить нового пользователя с указанной статистикой.
	 * @param name Имя пользователя
	 * @param surname Фамилия пользователя
	 * @param dayRating Рейтинг дня рождения
	 * @param ageGroup Возрастная группа
	 */
	public static String addMember(String name, String surname, double dayRating, int ageGroup,
									   RequestResultReceiver resultReceiver, Object group) {
		// The arguments go to AddMemberRequest without any checks, so empty names or out-of-range
		// ratings reach the request exactly as given.
		AddMemberRequest request = new AddMemberRequest(name, surname, dayRating, ageGroup);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String addProgramReminder(long programId, boolean isNotify, RequestResultReceiver resultReceiver, Object group) {
		AddProgramReminderRequest request = new AddProgramReminderRequest(programId, isNotify);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
	
	public static String addServiceToSubscription(long subId, RequestResultReceiver resultReceiver, Object group) {
		AddServiceToSubscriptionRequest request = new AddServiceToSubscriptionRequest(subId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
	
	/**
	 * No caller data is involved, so the command carries nothing beyond what it builds itself.
	 */
	public static String bsaReport(RequestResultReceiver resultReceiver, Object group) {
		BsaReportCommand request = new BsaReportCommand();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Delegates with no filter; the by-id and by-owner variants below narrow what gets cancelled.
	 */
	public static void cancelAllRequests() {
		RequestService.getInstance().cancelAllRequests();
	}
	
	/**
	 * Despite the cancel prefix, this queues a new RemoveProgramReminderRequest and returns its
	 * id. It does not cancel a queued request the way cancelRequestsByIds does.
	 */
	public static String cancelProgramReminder(long programId, boolean isNotify, RequestResultReceiver resultReceiver, Object group) {
		RemoveProgramReminderRequest request = new RemoveProgramReminderRequest(programId, isNotify);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * List form of cancelling by id; pass the strings returned by the methods of this class.
	 */
	public static void cancelRequestsByIds(List<String> reqIds) {
		RequestService.getInstance().cancelRequestsByIds(reqIds);
	}
	
	/**
	 * Varargs form, so one id or a few ids can be passed without building a list; a call with no
	 * arguments passes an empty array.
	 */
	public static void cancelRequestsByIds(String... reqIds) {
		RequestService.getInstance().cancelRequestsByIds(reqIds);
	}

	/**
	 * Cancels by the group object the requests were queued with, so callers that pass the same
	 * group to many requests can drop them together.
	 */
	public static void cancelRequestsByOwner(Object group) {
		RequestService.getInstance().cancelRequestsByOwner(group);
	}

	/**
	 * Casting has two steps: the request factory renders the target as a post string, then
	 * sendToStb wraps it in an StbRequest for the box named stbName. Live casts have no
	 * subscription, so -1 fills that slot; for example, programId 5 and channelId 7 become
	 * createStbCastRequest(live, 5, -1, 7).
	 */
	public static String castLiveToStb(String stbName, long programId, long channelId,
				RequestResultReceiver resultReceiver, Object group) {
		String request = TheApplication.getReqFactory().
				createStbCastRequest(RequestFactory.StbCastMediaType.live, programId, -1, channelId);
		return sendToStb(stbName, request, resultReceiver, group);
	}

	/**
	 * Same as the live cast but with the pvr media type; the program is still given by programId
	 * and channelId, with -1 for subscription.
	 */
	public static String castPvrToStb(String stbName, long programId, long channelId,
				RequestResultReceiver resultReceiver, Object group) {
		String request = TheApplication.getReqFactory().
				createStbCastRequest(RequestFactory.StbCastMediaType.pvr, programId, -1, channelId);
		return sendToStb(stbName, request, resultReceiver, group);
	}

	/**
	 * The only cast that passes a real subscription id; movieId, subscriptionId and serviceId fill
	 * the three id slots in that order.
	 */
	public static String castSvodToStb(String stbName, long movieId, long subscriptionId, long serviceId,
				RequestResultReceiver resultReceiver, Object group) {
		String request = TheApplication.getReqFactory().
				createStbCastRequest(RequestFactory.StbCastMediaType.svod, movieId, subscriptionId, serviceId);
		return sendToStb(stbName, request, resultReceiver, group);
	}

	/**
	 * Plain VOD casts need no subscription, so -1 fills the middle slot and serviceId the last.
	 */
	public static String castVodToStb(String stbName, long movieId, long serviceId,
				RequestResultReceiver resultReceiver, Object group) {
		String request = TheApplication.getReqFactory().
				createStbCastRequest(RequestFactory.StbCastMediaType.vod, movieId, -1, serviceId);
		return sendToStb(stbName, request, resultReceiver, group);
	}

	/**
	 * Changes login password.
	 * @param oldPassword Old password.
	 * @param newPassword New password.
	 * @param resultReceiver See {@link RequestResultReceiver}
	 * @param group Group ID.
	 * @return Request ID.
	 */
	public static String changePassword(String oldPassword, String newPassword,
										RequestResultReceiver resultReceiver, Object group) {
		PasswordChangeCommand request = new PasswordChangeCommand(oldPassword, newPassword);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Подтвердить заказ записи прямой трансляции в Pvr сервисе.
	 * @param orderId Id заказа
	 */
	public static String commitOrderPvr(long orderId, RequestResultReceiver resultReceiver, Object group) {
		// The member is not a parameter: MembersCache supplies the main member id at the moment of
		// the call, so the commit is made for that member. rollbackOrderPvr, by contrast, takes
		// its memberId from the caller.
		CommitOrderPvrRequest request = new CommitOrderPvrRequest(orderId, MembersCache.getInstance().getMainMemberId());
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Подтвердить оплату заказа.
	 * @param orderId Id заказа
	 * @param price Стоимоть заказа
	 */
	public static String confirmOrderVod(long orderId, long price,
									RequestResultReceiver resultReceiver, Object group) {
		// The price travels with the order id; orderVod takes a price of the same long type when
		// the order is placed.
		ConfirmOrderVODRequest request = new ConfirmOrderVODRequest(orderId, price);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String deleteMember(long memberId, RequestResultReceiver resultReceiver, Object group) {
		DelMemberRequest request = new DelMemberRequest(memberId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Изменить информацию о пользователе.
	 * @param memberId id пользователя
	 * @param name имя пользователя
	 * @param dayRating Рейтинг дня рождения
	 * @param ageGroup Возрастная группа
	 */
	public static String editMember(long memberId, String name, String surname, double dayRating, int ageGroup,
									   RequestResultReceiver resultReceiver, Object group) {
		EditMemberRequest request = new EditMemberRequest(memberId, name, surname, dayRating, ageGroup);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getAllServices(RequestResultReceiver resultReceiver, Object group) {
		GetAllServicesRequest request = new GetAllServicesRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getBalance(RequestResultReceiver resultReceiver, Object group) {
		GetBalanceRequest request = new GetBalanceRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getCategoryList(RequestResultReceiver resultReceiver, Object group) {
		GetCategoryListRequest request = new GetCategoryListRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * categoryId and type are not stored in the request object but handed to RequestService beside
	 * it, in the same long and int slots that login uses for arg1 and arg2. A positive delay makes
	 * the call repeating, with a null id and delay in the interval position; zero or a negative
	 * delay runs it once. For example, delay 60000 goes through repeatRequest and delay 0 through
	 * addRequest.
	 */
	public static String getChannelList(long categoryId, int type,
			RequestResultReceiver resultReceiver, Object group, long delay) {
		GetChannelListRequest request = new GetChannelListRequest();
		if (delay > 0) {
			return RequestService.getInstance().repeatRequest(request, null, delay, resultReceiver, categoryId, type, group);
		}
		return RequestService.getInstance().addRequest(request, resultReceiver, categoryId, type, group);
	}

	public static String getChannelServiceList(RequestResultReceiver resultReceiver, Object group) {
		GetChannelServiceListRequest request = new GetChannelServiceListRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getContentCategories(List<String> contentTypes, boolean isAdult,
							RequestResultReceiver resultReceiver, Object group) {
		GetContentCategoryList request = new GetContentCategoryList(contentTypes, isAdult);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getContentItemInfo(long contentId, boolean getPurchaseInfo,
											RequestResultReceiver resultReceiver, Object group) {
		GetContentItemInfoRequest request = new GetContentItemInfoRequest(contentId, getPurchaseInfo);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * startIndex and numOfItems select a page of the result; both are forwarded without checks.
	 */
	public static String getContentShortItems(List<Integer> catIds, List<String> contentTypes,
			int startIndex, int numOfItems, RequestResultReceiver resultReceiver, Object group) {
		GetContentShortItemsRequest request = new GetContentShortItemsRequest(catIds, contentTypes,
				startIndex, numOfItems);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Unpaged form: forwards -1 for both startIndex and numOfItems.
	 */
	public static String getContentShortItems(List<Integer> catIds, List<String> contentTypes,
			RequestResultReceiver resultReceiver, Object group) {
		return getContentShortItems(catIds, contentTypes, -1, -1, resultReceiver, group);
	}

	/**
	 * Получить список текущих программ.
	 */
	public static String getCurrentPrograms(RequestResultReceiver resultReceiver, Object group) {
		GetCurrentProgramList request = new GetCurrentProgramList();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getHousehold(RequestResultReceiver resultReceiver, Object group) {
		GetHouseholdRequest request = new GetHouseholdRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * The IVI command comes from the static factory IVICommand.getUrlCommand rather than a
	 * constructor; hd is passed to it along with the video id.
	 */
	public static String getIviVideoUrl(String videoId, boolean hd,
						RequestResultReceiver resultReceiver, Object group) {
		return RequestService.getInstance().addRequest(IVICommand.getUrlCommand(videoId, hd), resultReceiver, group);
	}

	/**
	 * Извлечь список доступных битрейтов #M3U8-потока, используя прямую ссылку,
	 * которую надо взять из ответа при запросе фильма/эпизода к серверу.
	 */
	public static String getM3U8Bandwidths(String url, RequestResultReceiver resultReceiver, Object group) {
		GetM3U8BandwidthsRequest request = new GetM3U8BandwidthsRequest(url);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * The request object comes from the application-wide request factory, the same source the cast
	 * methods use for their post strings.
	 */
	public static String getMegogoVideoUrl(long movieId, RequestResultReceiver resultReceiver, Object group) {
		return RequestService.getInstance()
				.addRequest(TheApplication.getReqFactory().getMegogoVideoUrlRequest(movieId), resultReceiver, group);
	}

	/**
	 * Получить список пользователей.
	 */
	public static String getMemberList(RequestResultReceiver resultReceiver, Object group) {
		GetMemberListRequest request = new GetMemberListRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getNews(long categoryId, RequestResultReceiver resultReceiver, Object group) {
		GetNewsRequest request = new GetNewsRequest(categoryId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Получить список ближайших программ (не ранее текущей).
	 */
	public static String getNowNextPrograms(RequestResultReceiver resultReceiver, Object group) {
		GetNowNextProgramList request = new GetNowNextProgramList();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getOrderByYear(boolean paid, RequestResultReceiver resultReceiver, Object group) {
		GetOrderByYearRequest request = new GetOrderByYearRequest(paid);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getOrderListByMonth(int month, RequestResultReceiver resultReceiver, Object group) {
		GetOrderListByMonthRequest request = new GetOrderListByMonthRequest(month);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getOrderedVodList(String containsName, RequestResultReceiver resultReceiver, Object group) {
		GetOrderedVODListRequest request = new GetOrderedVODListRequest(containsName);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * startTimeMs is a boxed Long so that callers can pass null; the one-id overload below relies
	 * on that.
	 */
	public static String getPVRLink(long channelId, Long startTimeMs, RequestResultReceiver resultReceiver, Object group) {
		GetPVRLink request = new GetPVRLink(channelId, startTimeMs);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
	
	/**
	 * Forwards its single id in the channelId position with a null start time, so both overloads
	 * build the same GetPVRLink type.
	 */
	public static String getPVRLink(long pvrCallId, RequestResultReceiver resultReceiver, Object group) {
		return getPVRLink(pvrCallId, null, resultReceiver, group);
	}
	
	public static String getProgramById(long programId, RequestResultReceiver resultReceiver, Object group) {
		GetProgramById request = new GetProgramById(programId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getProgramEvents(RequestResultReceiver resultReceiver, Object group) {
		GetProgramEventsRequest request = new GetProgramEventsRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Получить список программ для канала в выбранном диапазоне дат.
	 */
	public static String getProgramList(long channelId, long fromDate, long toDate,
										RequestResultReceiver resultReceiver, Object group) {
		GetProgramListRequest request = new GetProgramListRequest(channelId, fromDate, toDate);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Получить информацию о программах по их ID.
	 *
	 * @param programIds   Список ID искомых программ.
	 */
	public static String getProgramListByIds(List<Long> programIds, RequestResultReceiver resultReceiver, Object group) {
		GetProgramListByIdsRequest request = new GetProgramListByIdsRequest(programIds);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getPvrList(RequestResultReceiver resultReceiver, Object group) {
		GetPvrListRequest request = new GetPvrListRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getRecommendations(RequestResultReceiver resultReceiver, Object group) {
		GetRecommendationsCommand command = new GetRecommendationsCommand();
		return RequestService.getInstance().addRequest(command, resultReceiver, group);
	}
	
	public static String getSearchHistory(RequestResultReceiver resultReceiver, Object group) {
		GetSearchHistoryRequest request = new GetSearchHistoryRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Получить список сезонов для указанного сериала
	 */
	public static String getSeasonsList(long serialId, RequestResultReceiver resultReceiver, Object group) {
		GetSeasonsListRequest request = new GetSeasonsListRequest(serialId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Uses the GetSeriesListRequest constructor that also takes a genre; getSeriesList below uses
	 * the one that takes only the country.
	 */
	public static String getSeries(long country, int genre, RequestResultReceiver resultReceiver, Object group) {
		GetSeriesListRequest request = new GetSeriesListRequest(country, genre);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String getSeriesList(long country, RequestResultReceiver resultReceiver, Object group) {
		GetSeriesListRequest request = new GetSeriesListRequest(country);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
	
	public static String getSubscribedSvodList(RequestResultReceiver resultReceiver, Object group) {
		GetSubscribedSvodItemsRequest request = new GetSubscribedSvodItemsRequest();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}	
	
	public static String getSvodItems(long subscriptionId, RequestResultReceiver resultReceiver, Object group) {
		GetSVODItemsRequest request = new GetSVODItemsRequest(subscriptionId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
	
	public static String getTrialStartupCommand(RequestResultReceiver resultReceiver, Object group) {
		GetTrialStartupCommand command = new GetTrialStartupCommand();
		return RequestService.getInstance().addRequest(command, resultReceiver, group);
	}
	
	/**
	 * Like all five IVI log methods, this queues with a null receiver, so no receiver is notified
	 * and the caller gets only the id back.
	 */
	public static String iviBandwidthRequest(long itemId, IviWatchContext viewingContext, Object group) {
		IviBandwithLogRequest request = new IviBandwithLogRequest(itemId, viewingContext);
		return RequestService.getInstance().addRequest(request, null, group);
	}
	
	public static String iviBufferingRequest(boolean realBuffering, long itemId, long bufferingSeconds,
				long channelId, IviWatchContext viewingContext, Object group) {
		// load time type: 4 for real buffering, 2 otherwise
		IviLoadTimeLogRequest request = new IviLoadTimeLogRequest(itemId, bufferingSeconds, channelId,
				realBuffering ? 4 : 2, viewingContext);
		return RequestService.getInstance().addRequest(request, null, group);
	}
	
	/**
	 * errorId and duration go to the error log request unchanged, with the same watch context the
	 * other IVI logs use.
	 */
	public static String iviErrorRequest(int errorId, int duration, IviWatchContext viewingContext, Object group) {
		IviErrorLogRequest request = new IviErrorLogRequest(errorId, duration, viewingContext);
		return RequestService.getInstance().addRequest(request, null, group);
	}
	
	public static String iviLoadRequest(long itemId, long seconds, int heightPixels,
									   IviWatchContext viewingContext, Object group) {
		// load time type 1: initial load
		IviLoadTimeLogRequest request = new IviLoadTimeLogRequest(itemId, seconds, heightPixels,
				1, viewingContext);
		return RequestService.getInstance().addRequest(request, null, group);
	}
	
	/**
	 * watchTime is forwarded as given; no unit conversion happens here.
	 */
	public static String iviTimeRequest(long itemId, long watchTime, IviWatchContext viewingContext, Object group) {
		IviTimeLogRequest request = new IviTimeLogRequest(itemId, watchTime, viewingContext);
		return RequestService.getInstance().addRequest(request, null, group);
	}
	
	/**
	 * Unlike most methods here, login, logout and relogin take arg1 and arg2, which RequestService
	 * hands back unchanged to the receiver's callbacks.
	 */
	public static String login(Creds creds, boolean isRemember, RequestResultReceiver resultReceiver, 
				long arg1, int arg2, Object group) {
		// The isRemember flag travels inside LoginCommand, while arg1 and arg2 stay outside it and
		// go with RequestService.
		LoginCommand request = new LoginCommand(creds, isRemember);
		return RequestService.getInstance().addRequest(request, resultReceiver, arg1, arg2, group);
	}	

	public static String logout(RequestResultReceiver resultReceiver, long arg1, int arg2, Object group) {
		// Carries no data of its own; arg1 and arg2 pass through as they do for login.
		LogoutCommand request = new LogoutCommand();
		return RequestService.getInstance().addRequest(request, resultReceiver, arg1, arg2, group);
	}

	/**
	 * Записать на PVR передачу указанного события.
	 * @param eventId Id события
	 * @param subscriptionGroupId SubscriptionGroupId
	 */
	public static String orderPvr(long eventId, String subscriptionGroupId, 
								  RequestResultReceiver resultReceiver, 
								  Object group) {
		// Like commitOrderPvr, this reads the member id from MembersCache at call time;
		// subscriptionGroupId is a string here, while the ids are longs.
		OrderPvrRequest request = new OrderPvrRequest(eventId, MembersCache.getInstance().getMainMemberId(), subscriptionGroupId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
	
	public static String orderVod(long itemId, long serviceId, long price,
								  RequestResultReceiver resultReceiver, 
								  Object group) {
		OrderVODRequest request = new OrderVODRequest(itemId, serviceId, price);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
	
	/**
	 * Пингануть приставку.
	 */
	public static String pingStb(String stbName, RequestResultReceiver resultReceiver, Object group) {
		// A ping is an StbRequest with a null post string; the cast methods differ only in
		// supplying a non-null one.
		return sendToStb(stbName, null, resultReceiver, group);
	}

	/**
	 * Asks service to prepare selected episode for streaming.
	 * @param movieId Movie ID.
	 * @param requestListener Listener to pass result.
	 * @param group Group.
	 */
	public static String prepareEpisode(long movieId, RequestResultReceiver requestListener, Object group) {
		PrepareEpisodeCommand command = new PrepareEpisodeCommand(movieId);
		return RequestService.getInstance().addRequest(command, requestListener, group);
	}

	public static String registerUser(String login, String pass, String email, ServiceModel.FeeType feeType,
							   RequestResultReceiver resultReceiver, Object group) {
		RegisterUserCommand request = new RegisterUserCommand(login, pass, email, feeType);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}	

	public static String relogin(Creds creds, ReloginCommand.Builder builder, RequestResultReceiver resultReceiver,
								 long arg1, int arg2, Object group) {
		// The builder is handed to ReloginCommand as is, together with the credentials; arg1 and
		// arg2 pass through as they do for login.
		ReloginCommand request = new ReloginCommand(creds, builder);
		return RequestService.getInstance().addRequest(request, resultReceiver, arg1, arg2, group);
	}	

	public static String removeServiceFromSubscription(long serviceId, RequestResultReceiver resultReceiver, Object group) {
		RemoveServiceFromSubscriptionRequest request = new RemoveServiceFromSubscriptionRequest(serviceId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}	

	/**
	 * Выполнить периодически повторяющийся запрос.
	 * 
	 * @param request    запрос, реализующий интерфейс repeat(), определяющий дальнейшее его поведение
	 * @param reqOrder   id запроса, можно использовать "" или null, тогда он будет сгенерирован автоматически
	 * @param interval   интервал повторения запроса в миллисекундах, можно указать 0
	 * @param listener   слушатель, который будет вызываться при получении очередного ответа
	 * @param startDelay задержка перед началом выполнения запроса в мс, по умолчанию 0
	 * @param retriesNum кол-во неудачных попыток перед прерыванием выполнения, по умолчанию 0 - можно не ограничивать
	 * @param group      список запросов, можно использовать для сброса запросов
	 * @return           id запроса
	 */
	public static String repeatRequest(BaseRequest<?> request, String reqOrder, long interval, RequestResultReceiver listener, long startDelay, int retriesNum, Object group) {
		// Passes every argument straight through, so the rules in the doc comment above are
		// applied by RequestService, not here.
		return RequestService.getInstance().repeatRequest(request, reqOrder, interval, listener, startDelay, retriesNum, group);
	}

	/**
	 * Выполнить периодически повторяющийся запрос (см. описание параметров выше).
	 */
	public static String repeatRequest(BaseRequest<?> request, String reqOrder, long interval, RequestResultReceiver listener, Object group) {
		// Short form with startDelay 0 and retriesNum 0, which by the defaults documented above
		// means it starts at once with no limit on failed attempts.
		return repeatRequest(request, reqOrder, interval, listener, 0, 0, group);
	}

	/**
	 * Откатить назад операцию оплаты записи с использованием Сервиса.
	 * @param orderId Id заказа.
	 * @param memberId Id пользователя.
	 */
	public static String rollbackOrderPvr(long orderId, long memberId,
										  RequestResultReceiver resultReceiver, Object group) {
		// Unlike commitOrderPvr, the caller supplies memberId, so a rollback can name a member
		// other than the cached main one.
		RollbackOrderPvrRequest request = new RollbackOrderPvrRequest(orderId, memberId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String search(int groupId, String searchString, boolean isSaveInHistory,
								RequestResultReceiver resultReceiver, Object group) {
		// SearchRequest defines GROUP_ALL through GROUP_SERIES (0 to 4) for groupId; the value is
		// forwarded without a range check.
		SearchRequest request = new SearchRequest(groupId, searchString, isSaveInHistory);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Отправить на сервер токен для Google Cloud Messaging.
	 * @param gcmTokenStr Токен.
	 * @param memberId Id пользователя.
	 */
	public static String sendGcmToken(String gcmTokenStr, long memberId, boolean notify,
									  RequestResultReceiver resultReceiver, Object group) {
		GcmTokenRequest request = new GcmTokenRequest(gcmTokenStr, memberId, notify);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}	

	public static String sendLog(String extraInfo, RequestResultReceiver resultReceiver, Object group) {
		// extraInfo is the only caller data in the email log command; sendLogToServer below takes
		// none.
		SendEmailLogCommand request = new SendEmailLogCommand(extraInfo);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String sendLogToServer(RequestResultReceiver resultReceiver, Object group) {
		SendServerLogCommand request = new SendServerLogCommand();
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	/**
	 * Shared by the four cast methods and pingStb; postString is null only for a ping.
	 */
	private static String sendToStb(String stbName, String postString, RequestResultReceiver resultReceiver, Object group) {
		StbRequest request = new StbRequest(stbName, postString);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
	
	public static String sendUDP(String message, Object group) {
		UdpMessage request = new UdpMessage(message);
		// UDP messages are queued with a null receiver, so only the id comes back.
		return RequestService.getInstance().addRequest(request, null, group);
	}
	
	public static String sendUDPHello(Object group) {
		// Takes no text: UdpHelloMessage is built with no arguments, and like sendUDP it has no
		// receiver.
		UdpHelloMessage request = new UdpHelloMessage();
		return RequestService.getInstance().addRequest(request, null, group);
	}
	
	public static String setChannelNumber(long serviceId, int nextServiceId, int number, RequestResultReceiver resultReceiver, Object group) {
		// serviceId is a long but nextServiceId is an int; both go to the request with the new
		// number as given.
		SetChannelNumberRequest request = new SetChannelNumberRequest(serviceId, nextServiceId, number);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String setChannelParentalRating(long serviceId, int genreMask, int age,
												 RequestResultReceiver resultReceiver, Object group) {
		// genreMask and age are forwarded as given; no mask bits or age range are checked here.
		SetChannelParentalRatingRequest request = new SetChannelParentalRatingRequest(serviceId, genreMask, age);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
	
	public static String setFavoriteChannel(long serviceId, boolean isFavorite, RequestResultReceiver resultReceiver, Object group) {
		SetFavoriteChannelRequest request = new SetFavoriteChannelRequest(serviceId, isFavorite);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String setHiddenChannel(long serviceId, boolean isHidden, RequestResultReceiver resultReceiver, Object group) {
		SetHiddenChannelRequest request = new SetHiddenChannelRequest(serviceId, isHidden);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}

	public static String setIviWatched(IviWatchContext ctx, RequestResultReceiver resultReceiver, Object group) {
		// Like getIviVideoUrl, the command comes from an IVICommand static factory, here built
		// from the watch context.
		return RequestService.getInstance().addRequest(IVICommand.setWatchCommand(ctx), resultReceiver, group);
	}	

	/**
	 * Установим язык (для корректной обработки всего остального, например вывода ошибок).
	 */
	public static String setLanguage(RequestResultReceiver resultReceiver, Object sender) {
		// Passes null to SetLanguageRequest instead of a caller value, and the sender argument
		// serves as the group.
		SetLanguageRequest request = new SetLanguageRequest(null);
		return RequestService.getInstance().addRequest(request, resultReceiver, sender);
	}

	public static String trackRecommends(long contentId, TrackRecommends.Event event) {
		// Logs before queuing; a null event fails right here with NullPointerException, because
		// getName is called on it.
		Log.d(Log.CONTROLLER, "trackRecommends, contentId: ", contentId, ", event: ", event.getName());
		// The id is read from RecommendationsCache when the event is sent, tying the event to
		// whatever id the cache holds at that moment.
		String requestId = RecommendationsCache.getInstance().getId();
		// Queued with neither receiver nor group, so no callback runs and only the returned id
		// identifies the request.
		return RequestService.getInstance().addRequest(new TrackRecommends(contentId, requestId, event), null, null);
	}

	public static String trackRecommends(TrackRecommends.Event event) {
		// Form for events with no content item: -1 fills the content id.
		return trackRecommends(-1, event);
	}

	public static String updateAccountByPhone(String phone, int regionId, RequestResultReceiver resultReceiver, Object group) {
		// phone and regionId go into the request unchanged; nothing here checks the phone format.
		UpdateAccountByPhone request = new UpdateAccountByPhone(phone, regionId);
		return RequestService.getInstance().addRequest(request, resultReceiver, group);
	}
}
