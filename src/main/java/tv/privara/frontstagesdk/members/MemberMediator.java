package tv.privara.frontstagesdk.members;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * This class is used as intermediate object to make interaction between
 * MemberInfoScreen and Profiles tabs
 */
public class MemberMediator {

	public final static int NO_MEMBER = -1;
	public final static int MIN_NAME_LENGTH = 3;
	public final static int MAX_NAME_LENGTH = 24;

    public final static int NO_LIMIT_VALUE = -1;

    public final static int MAX_BUDGET_COUNT = 5;
    public final static int MAX_BUDGET_VALUE = 10000;

	public final static String TAG = PopupMessage.makeTag(MemberMediator.class, "ValidateResult");

	/**
	 * Validation outcome. valid is true only for the no-argument constructor; any constructor with
	 * a message sets it false. The shared constants are compared by identity.
	 */
	public static class ValidateResult {
		public static ValidateResult OK = new ValidateResult();
		
		public static ValidateResult BAD_USER = new ValidateResult(R.string.members_validation_error_name);
		public static ValidateResult BAD_PIN = new ValidateResult(R.string.members_validation_error_pin);
        public static ValidateResult BAD_BUDGET = new ValidateResult(R.string.members_validation_error_budget);

		public boolean valid = true;
		public String result = "";
		
		public ValidateResult() {}
		
		public ValidateResult(int resourceId) {
			this(TextHelper.getString(resourceId));
		}
		
		public ValidateResult(String result) {
			this.result = result;
			valid = false;
		}
	}

	// Fields
	private long mMemberId = NO_MEMBER;
	private String mName = "";
	private String mPin = "";
	/**
	 * NO_LIMIT_VALUE (-1) is the starting value for both budget and parental level until a member
	 * is loaded or set.
	 */
	private double mSpendingLimit = NO_LIMIT_VALUE;
	private int mPrLevel = NO_LIMIT_VALUE;
	// New user creation mode or editing exist user
	private boolean mIsNewUser = false;
	// Admin mode, allow to edit child accounts
	private boolean mIsAdminMode = false;
	// When user starts to edit exist user, we store it there
	private Member mEditingMember = null;

	/** Returns exist member object used when we edit exist user */
	public Member getEditingMember() {
		return mEditingMember;
	}

	public long getMemberId() {
		return mMemberId;
	}

	public String getName() {
		return mName;
	}

	public String getPin() {
		return mPin;
	}

	public int getPrLevel() {
		return mPrLevel;
	}

	public double getSpendingLimit() {
		return mSpendingLimit;
	}

	public boolean isAdminMode() {
		return mIsAdminMode;
	}

	/** Returns true if main user profile is editing */
	public boolean isMain() {
		// False while there is no editing member, for example when creating a new one.
		return mEditingMember != null ? mEditingMember.isMain() : false;
	}

	public boolean isNewUser() {
		return mIsNewUser;
	}

	/**
	 * Checks if local data differ from the edited member data
	 * 
	 * @return true if there is no edited member or some local value differs from it
	 */
	public boolean isSomeFieldChanged() {
		// Name and PIN are compared case-insensitively, so a case-only change does not count as a
		// change. The budget is compared as an exact double.
		return mEditingMember == null
				|| !TextHelper.equalsIc(mName, mEditingMember.name)
				|| !TextHelper.equalsIc(mPin, mEditingMember.pin)
				|| mPrLevel != mEditingMember.getParentLevel()
                || mSpendingLimit != mEditingMember.spendingLimit;
	}

	/**
	 * This method is used to react to errors that may occur while some actions
	 * are in progress. In this case may be used to revive input focus for
	 * example
	 */
	public void onError(ExceptionWithErrorCode e) {

	}

	public void setAdminMode(boolean isItemMode) {
		this.mIsAdminMode = isItemMode;
	}

	/**
	 * A null member leaves every field as it is, including any defaults.
	 */
	public void setEditingMember(Member args) {
		this.mEditingMember = args;

		if (mEditingMember != null) {
			mMemberId = mEditingMember.id;
			mName = mEditingMember.name;
			mPin = mEditingMember.pin;
			mPrLevel = mEditingMember.getParentLevel();
            mSpendingLimit = mEditingMember.spendingLimit;
		}
	}

	public void setMemberId(int memberId) {
		this.mMemberId = memberId;
	}

	public void setName(String typedText) {
		mName = typedText;
	}

	public void setNewUser(boolean isNew) {
		this.mIsNewUser = isNew;

	}
	
	public void setPin(String typedText) {
		mPin = typedText;
	}

	public void setPrLevel(int prLevel) {
		this.mPrLevel = prLevel;
	}

	public void setSpendingLimit(double spendingLimit) {
		this.mSpendingLimit = spendingLimit;
	}

	/**
	 * Validators routines
	 */

	public ValidateResult validateBudget() {
		// Only the upper bound is checked, so the -1 no-limit value and other negatives pass. For
		// example, 10000 passes and 10000.01 fails.
		if (mSpendingLimit > MAX_BUDGET_VALUE) {
			return ValidateResult.BAD_BUDGET;
		}
		return ValidateResult.OK;
	}

	/**
	 * Stops at the first failure in the order name, PIN, budget, so only one message is ever
	 * shown.
	 */
	public ValidateResult validateFields() {

		ValidateResult result = validateName();
		if (result != ValidateResult.OK)
			return result;

		result = validatePin();
		if (result != ValidateResult.OK)
			return result;

        result = validateBudget();
        if (result != ValidateResult.OK)
            return result;

		return ValidateResult.OK;
	}

	public ValidateResult validateName() {
		// Length must be 3 to 24 inclusive. For example, "Bob" passes and "Al" fails.
		return (mName == null || mName.length() < MIN_NAME_LENGTH || mName
				.length() > MAX_NAME_LENGTH) ? ValidateResult.BAD_USER
				: ValidateResult.OK;
	}

	public ValidateResult validatePin() {
		// PIN needs at least 4 characters; there is no upper bound and no digit check.
		return mPin == null || mPin.length() < 4 ? ValidateResult.BAD_PIN : ValidateResult.OK;
	}

	/**
	 * On failure, shows a screen popup with the first failing validator's message under TAG.
	 * hideByClick sets whether a click dismisses it.
	 */
	public boolean validateProcess(boolean hideByClick) {
		
		ValidateResult validateResult = validateFields();
        if (validateResult.valid) return true;
			
			PopupMessagesController.show(PopupMessage.getBuilder()
				.setHeaderText(TextHelper.getString(R.string.members_validation_error_header))
				.setBodyText(validateResult.result).setTag(TAG)
		    	.setPopupType(PopupMessage.PopupType.SCREEN)
		    	.hideByClick(hideByClick)
		    	.build());

		return false;
	}
}
