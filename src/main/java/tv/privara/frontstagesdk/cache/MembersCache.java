package tv.privara.frontstagesdk.cache;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.network.NetworkManager;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.DetachableRequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver2;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;

/**
 * Хранилище списка участников, авторизованного участника и кешированного участника
 * для проверки доступа к контенту.
 */
public class MembersCache implements RequestResultReceiver {
	/**
	 * The cached member for access checks expires after 60*60*1000 = 3 600 000 ms.
	 */
	private static final long LAST_MEMBER_CACHE_TIMEOUT = 60 * 60 * 1000; // 1 час, мс
	
	private static final MembersCache INSTANCE = new MembersCache();
	
	/**
	 * Интерфейс, применяющийся для уведомления вызывающего о результате завершения операции.
	 */
	public interface OperationCallback {
		/**
		 * Удачное завершение операции.
		 * 
		 * @param requestId запрос
		 */
		void onSuccess(int requestId);
		
		/**
		 * Неудачное завершение операции 
		 * 
		 * @param requestId запрос
		 * @param exception ошибка
		 */
		void onError(ExceptionWithErrorCode exception, int requestId);
	}
	
	@SuppressWarnings("unused")
	private static class LastCachedMember {
		private Member mMember;
		private long mTime;
		
		/**
		 * The member is looked up now, so a later change to the list does not change this entry;
		 * an unknown id stores null.
		 */
		public LastCachedMember(long memberId, long time) {
			// тут же получаем участника из текущего списка
			mMember = MembersCache.getInstance().findMemberById(memberId);
			mTime = time;
		}

		public Member getMember() {
			return mMember;
		}

		public long getTime() {
			return mTime;
		}
	}
	
	private LastCachedMember mLastCachedMember = null;
	
	/**
	 * Получатель результатов запросов списка участников.
	 */
	private DetachableRequestResultReceiver mResultReceiver;
	
	/**
	 * Список всех участников (включая основную)
	 */
	private CopyOnWriteArrayList<Member> mMembers;
	
	/**
	 * Идентификатор участника, авторизованного последним.
	 * Изначально, -1, так что в этом случае считаем что авторизован основной участник
	 */
	long mAuthorizedMemeberId;
	
	/**
	 *  Приватный конструктор для Singleton
	 */
	private MembersCache() {
		// One receiver for the whole singleton; updateMembers() and onRequestError retries go
		// through it.
		mResultReceiver = new DetachableRequestResultReceiver(MembersCache.this);
		mMembers = new CopyOnWriteArrayList<>();
		mAuthorizedMemeberId = -1;
	}
	
	public static MembersCache getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Собственно добавляет участника на сервере и по ответу добавляет и в свою коллекцию
	 * 
	 * @param name имя
	 * @param pin пин код
	 * @param spendingLimi лимит расходов
	 * @param prLevelMax ограничение "родительского контроля"
	 * @param callback слушатель окончания операции
	 */
	public void addMember(String name, String pin, double spendingLimi, int prLevelMax, final OperationCallback callback, final int requestId) {
		// Any change to members drops the cached member so access is not checked against old data.
		resetCachedMember();
		
		RequestManager.addMember(name, pin, spendingLimi, prLevelMax, new OperationResultReceiver(callback, requestId) {
			@Override
			public void onRequestFinished(BaseRequest<?> request, String tag, Object response,
					long id, int index) {
				
				Member member = (Member) response;
				// The new member is added only after the server replies, before the caller's
				// callback runs.
				mMembers.add(member);

				super.onRequestFinished(request, tag, response, id, index);
			}
		}, this);
	}
	
	
	/**
	 * Метод проверки наличия в кеше участника и возможности с помощью него проверить разрешен или запрещен
	 * контент. Проверяет и время загрузки участника во избежании использования устаревшей информации.
	 * 
	 * @param content контент, для которого выполняется проверка
	 * @return контент разрешен для кешированного участника
	 */
	public boolean checkCachedMemberAllowedFor(AbstractVideoContent content) {
		// True only if a member is cached, still fresh and allowed this content. An expired entry
		// is cleared and gives false.
		if (mLastCachedMember != null) {
			Member cachedMember = mLastCachedMember.getMember();
			
			if (cachedMember != null) {
				// сошло ли время кеширования?
				boolean isTimeOver = System.currentTimeMillis() - mLastCachedMember.getTime() > LAST_MEMBER_CACHE_TIMEOUT;
				
				if (!isTimeOver) {
					// есть участник, время не кончилось, теперь посмотрим что он нам скажет
					boolean isAllowed = content.checkMemberAccess(cachedMember, true, true) == AbstractVideoContent.MemberAccess.ALLOWED;
					return isAllowed;
				}
				else {
					// время прошло, удаляем информацию о кешировании
					Log.trace(Log.CONTROLLER, "Time is over for cached member id: ", cachedMember.id);
					resetCachedMember();
				}
			}
		}
		return false;
	}
	
	
	/**
	 * По идентификатору удаляет участника на сервере и в списке на клиенте в приватной коллекции.
	 * 
	 * @param memberId идентификатор участника
	 * @param callback слушатель окончания операции
	 */
	public void deleteMember(final long memberId, final OperationCallback callback, final int requestId) {
		resetCachedMember();
		
		RequestManager.deleteMember(memberId, new OperationResultReceiver(callback, requestId) {
			
			@Override
			public void onRequestFinished(BaseRequest<?> request, String tag, Object response,
					long id, int index) {
				Member member = findMemberById(memberId);
				if (member != null) {
					// If the deleted member was the authorized one, fall back to -1, which means
					// the main member.
					mMembers.remove(member);
					
					if (mAuthorizedMemeberId == memberId) {
						mAuthorizedMemeberId = -1;
					}
				}
				super.onRequestFinished(request, tag, response, id, index);
			}
		}, this);
	}

	
	/**
	 * Изменяет участника на сервере и по ответу обновляет его в списке.
	 */
	public void editMember(final long memberId, final String name, final String pin, final double spendingLimit, final int prLevelMax, final OperationCallback callback, final int requestId) {
		resetCachedMember();
		
		RequestManager.editMember(memberId, name, pin, spendingLimit, prLevelMax, new OperationResultReceiver(callback, requestId) {
			
			@Override
			public void onRequestFinished(BaseRequest<?> request, String tag, Object response,
					long id, int index) {
				Member member = findMemberById(memberId);
				if (member != null) {
					member.update(name, pin, spendingLimit, prLevelMax);
				}
					
				super.onRequestFinished(request, tag, response, id, index);
			}
		}, this);
	}
	
	/**
	 * Searches the current list; CopyOnWriteArrayList iteration works on a snapshot, so concurrent
	 * changes do not throw.
	 */
	public Member findMemberById(long id) {
		for (Member member : mMembers) {
			if (member.id == id) {
				return member;
			}
		}
		
		return null;
	}
	
	
	public Member findMemberByPin(String pin) {
		for (Member member : mMembers) {
			if (TextUtils.equals(member.pin, pin)) {
				return member;
			}
		}
		
		return null;
	}
	
	
	/**
	 * -1 means no member authorized, so the main member's id is used; that is -1 too when there is
	 * no main member.
	 */
	public long getAuthorizedOrMainMemberId() {
		return (mAuthorizedMemeberId == -1) ? getMainMemberId() : mAuthorizedMemeberId;
	}
	
	
	public Member getCachedMember() {
		if (mLastCachedMember != null) {
			return mLastCachedMember.getMember();
		}
		
		return null;
	}
	
	
	public Member getMainMember() {
		for (Member member : mMembers) {
			if (member.isMain()) {
				return member;
			}
		}
		
		return null;
	}
	
	
	public long getMainMemberId() {
		Member mainMember = getMainMember();
		return ( mainMember != null ) ? mainMember.id : -1;
	}
	
	
	
	/**
	 * Returns the live list, not a copy; a later getMemberList response puts a new list in the
	 * field, which this reference will not follow.
	 */
	public List<Member> getMembers() {
		return mMembers;
	}
	
	
	/**
	 * Проверка всех закэшированных участников на запрещенность контента
	 */
	public boolean haveMembersDisallowedTo(AbstractVideoContent content) {
		boolean result = false;
		
		for (Member member : mMembers) {
			// Any member with a result other than ALLOWED counts as disallowed; an empty list
			// gives false.
			if (content.checkMemberAccess(member, false, false) != AbstractVideoContent.MemberAccess.ALLOWED) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	
	@Override
	public void onRequestError(BaseRequest<?> request, String tag, ExceptionWithErrorCode exception, long id, int index) {
		Log.trace(Log.DATA_CACHE, request);
		
		// Every network error is retried, whatever the request.
		if (exception.isNetworkError())
			RequestManager.repeatRequest(request, tag, NetworkManager.getRrDelayMillis(), mResultReceiver, id, index, this);
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onRequestFinished(BaseRequest<?> request, String tag, Object response, long id, int index) {
		Log.trace(Log.DATA_CACHE, request);
		
		// Only the member list response replaces the collection; other requests update it in their
		// own receivers.
		if (TextUtils.equals(request.getName(), "getMemberList")) {
			mMembers = new CopyOnWriteArrayList<>((List<Member>) response);
			
			// If the authorized member is gone from the new list, fall back to the main member.
			if (mAuthorizedMemeberId != -1 && findMemberById(mAuthorizedMemeberId) == null) {
				// авторизованного участника больше нет в списке
				mAuthorizedMemeberId = -1;
			}
		}
	}
	
	
	public void reset() {
		mAuthorizedMemeberId = -1;
		resetCachedMember();
		mMembers.clear();
	}
	
	
	public void resetCachedMember() {
		mLastCachedMember = null;
	}
	
	
	public void setAuthorizedMemberId(long id) {
		mAuthorizedMemeberId = id;
	}
	
	
	/**
	 * Кеширует участника с указанным id вместе с текущим временем
	 * 
	 * @param id идентификатор участника
	 */
	public void setCachedMember(long id) {
		mLastCachedMember = new LastCachedMember(id, System.currentTimeMillis());
	}
	
	
	public void updateMembers() {
		RequestManager.getMemberList(mResultReceiver, this);
		resetCachedMember();
	}
	
	
	public void updateMembers(final OperationCallback callback, final int requestId) {
		// This receiver repeats the request itself on network errors and reports other errors to
		// the callback. Success first updates the cache, then calls the callback.
		RequestManager.getMemberList(new OperationResultReceiver(callback, requestId) {
			@Override
			public void onGdxRequestError(BaseRequest<?> request, String tag, ExceptionWithErrorCode exception, long id, int index) {
				if (exception.isNetworkError())
					RequestManager.repeatRequest(request, tag, NetworkManager.getRrDelayMillis(), this, id, index, MembersCache.this);
				else
					super.onGdxRequestError(request, tag, exception, id, index);
			}
			
			@Override
			public void onGdxRequestFinished(BaseRequest<?> request, String tag, Object response,
					long id, int index) {
				
				MembersCache.this.onRequestFinished(request, tag, response, id, index);
				super.onGdxRequestFinished(request, tag, response, id, index);
			}
		}, this);
		
	}

	/**
	 * Result receiver, который не хранит жесткой ссылки на callback
	 */
	private class OperationResultReceiver extends GdxRequestResultReceiver2 {
		/**
		 * Ссылка на слушателя, предназначенную для уведомления о результаты операции.
		 * Обертка позволяет приложению выкинуть ссылку и не бояться за утечку памяти
		 */
		final WeakReference<OperationCallback> callbackRef;
		
		/**
		 * Идентификатор, передаваемый в callback.
		 */
		final int requestId;
		
		OperationResultReceiver(OperationCallback callback, int requestId) {
			callbackRef = new WeakReference<OperationCallback>(callback);
			this.requestId = requestId;
		}

		@Override
		public void onGdxRequestError(BaseRequest<?> request, String tag,
				ExceptionWithErrorCode exception, long id, int index) {
			OperationCallback callback = callbackRef.get();
			if (callback != null) {
				callback.onError(exception, requestId);
			}
		}

		@Override
		public void onGdxRequestFinished(BaseRequest<?> request,
				String tag, Object response, long id, int index) {
			OperationCallback callback = callbackRef.get();
			if (callback != null) {
				callback.onSuccess(requestId);
			}
		}
	}
}
