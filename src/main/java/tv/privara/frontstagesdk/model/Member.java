package tv.privara.frontstagesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

/**
 * Represents family member
 */
public class Member extends Entity {

	/**
	 * {@link #type} value for main member
	 */
	public static final int MAIN_MEMBER_TYPE = 1;

	/**
	 * Consists of 4 digits
	 */
	public static final int PIN_DIGITS_COUNT = 4;
	public static final String DEFAULT_PIN = "";
	public static final String DEFAULT_NAME = "";
	public static final int DEFAULT_PR_LEVEL = ParentalRating.LEVEL_DEFAULT;
	/**
	 * -1 is the "no limit" sentinel; hasSpendingLimit and isPriceAllowed compare against this
	 * exact value.
	 */
	public static final int DEFAULT_SPENDING_LIMIT = -1;

	public String pin;
	public String name;
	public double spendingLimit;
	private int prLevel;
	private final int type;

	public Member(JSONObject json) {

		super(json);
		// Defaults are set before parsing so that missing keys, or keys skipped after a parse
		// failure, leave these values in place.
		prLevel = DEFAULT_PR_LEVEL;
		spendingLimit = DEFAULT_SPENDING_LIMIT;

		/* Holder for member type*/
		int localType = -1;

		// One JSONException aborts the remaining keys, so the fields after the failing one keep
		// their defaults.
		try {
			if(json.has("pin"))
				pin = json.getString("pin");

			if(json.has("name"))
				name = json.getString("name");

			if(json.has("spendingLimit"))
				spendingLimit = json.getDouble("spendingLimit");

			if(json.has("prLevel"))
				prLevel = json.getInt("prLevel");

			if(json.has("type"))
				localType = json.getInt("type");

		} catch(JSONException x) {
			Log.e(Log.DATA_CACHE, x);
		}

		// The type is assigned once, outside the try block, because a final field must be set on
		// every path; it stays -1 when the key is missing or parsing fails.
		type = localType;
	}

	/**
	 * Checks if model broadcasting is allowed
	 * for specified prLevel.
	 * Returns true if broadcasting is allowed and false otherwise.
	 */
	private boolean hasMediaAccess(int prLevel, boolean hasSecurityCheck) {

		/* Media is allowed for member in the following cases:
		* 1. Member has no parental limitation
		* 2. if prLevel is lower or equal setting prLevel and no special cases
		*/

		if(this.prLevel < 0)
			return true;

		/* Member with 18+ level can view any lower level media,
		* but 18+ media requires security check
		*/
		if(this.prLevel == ParentalRating.LEVEL_18_PLUS)
			return prLevel < ParentalRating.LEVEL_18_PLUS || hasSecurityCheck;

		/* User can watch media with not more prLevel than allowed.
		*/
		return this.prLevel >= prLevel;
	}

	public int getParentLevel() {

		return prLevel;
	}

	/**
	 * Checks if channel broadcasting is allowed.<br>
	 * Returns true if broadcasting is allowed and false otherwise.
	 */
	public boolean hasAccessTo(ChannelModel channel, boolean hasSecurityCheck) {

		// A null channel is denied rather than treated as unrestricted.
		return channel != null && hasMediaAccess(channel.prLevel, hasSecurityCheck);
	}

	/**
	 * Checks if program broadcasting is allowed.<br>
	 * Returns true if broadcasting is allowed and false otherwise.
	 */
	public boolean hasAccessTo(ProgramModel program, boolean hasSecurityCheck) {

		return program != null && hasMediaAccess(program.prLevel, hasSecurityCheck);
	}

	/**
	 * Checks if video broadcasting is allowed.<br>
	 * Returns true if broadcasting is allowed and false otherwise.
	 */
	public boolean hasAccessTo(VODShortItemModel video, boolean hasSecurityCheck) {

		return video != null && hasMediaAccess(video.prLevel, hasSecurityCheck);
	}

	public boolean hasAgeLimit() {

		// Any negative level, including LEVEL_DEFAULT, means there is no age limit, matching the
		// "prLevel < 0" branch in hasMediaAccess.
		return prLevel >= 0;
	}

	public boolean hasSpendingLimit() {

		// This is an exact comparison with the -1 sentinel, so any other negative limit still
		// counts as a limit.
		return spendingLimit != -1;
	}

	public boolean isMain() {

		return type == MAIN_MEMBER_TYPE;
	}

	/**
	 * Check if member may spend specified money
	 * Returns true if spending is allowed and false if it exceeds member spending limit
	 */
	public boolean isPriceAllowed(double price) {

		// The limit is inclusive: with a limit of 10.0, a price of 10.0 is allowed and 10.01 is
		// not.
		return spendingLimit == -1 || price <= spendingLimit;
	}

	/**
	 * Updates member properties
	 */
	public void update(String name, String pin, double spendingLimit, int prLevel) {
		// No validation happens here; passing -1 removes the spending limit, and a negative
		// prLevel removes the age limit.
		this.spendingLimit = spendingLimit;
		this.prLevel = prLevel;
		this.name = name;
		this.pin = pin;
	}
}
