/*
 * Holds one news message read from a JSON object and can write it back with the same keys, so a
 * message survives a round trip through getJSON and the constructor. A missing key leaves that
 * field at its default. A parse error is logged and keeps the fields that were read before it. The
 * date stays as the raw string and is parsed only on demand by getFmtDate.
 */
package tv.privara.frontstagesdk.model;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TimeHelper;

/*
<news>
  <new>
      <text>Lietuviškų kanalų paketas</text>
      <isIndividual>0</isIndividual>
      <date>09-06-2015</date>
      <priority>7</priority>
      <title>Naujas produktas!</title>
  </new>
  <new>
      <text>Prasideda pirmas sezonas.</text>
      <isIndividual>1</isIndividual>
      <date>11-05-2015</date>
      <priority>8</priority>
      <title>Dexter</title>
  </new>
</news>
* */

/**
 * Messages model
 */
@SuppressWarnings("unused")
public class News {
	/**
	 * News can be for all members, or just for one particulate member.
	 */
	private int mIsIndividual = 1;

	private String mDate;

	private String mSender = "";
	private String mTitle = "";

	private String mText = "";

	private int mPriority;

	public News(final JSONObject json) {

		try {
			if (json.has("date")) {
				mDate = json.getString("date");
			}

			if (json.has("title")) {
				mTitle = json.getString("title");
			}

			if (json.has("text")) {
				mText = json.getString("text");
			}

			if (json.has("isIndividual")) {
				mIsIndividual = json.getInt("isIndividual");
			}

			if (json.has("priority")) {
				mPriority = json.getInt("priority");
			}

			if (json.has("sender")) {
				mSender = json.getString("sender");
			}
		} catch(Exception x) {
			Log.e(Log.DATA_CACHE, x);
		}
	}

	/**
	 * Parses the stored date with the day-month-year formatter and reformats it as day and month
	 * only; if parsing fails, the exception is logged and an empty string is returned.
	 */
	public String getFmtDate() {
		try {
			Date date = TimeHelper.getDateFormatter_ddMMyyyy().parse(mDate);

			return TimeHelper.getDateFormatter_ddMM().format(date);
		} catch (Exception x) {
			Log.e(Log.DATA_CACHE, x);
		}

		return "";
	}

	public JSONObject getJSON() {

		final JSONObject json = new JSONObject();

		try {
			if (mDate != null) {
				json.put("date", mDate);
			}

			// Empty strings are the defaults, so leaving them out still restores the same values
			// when the JSON is read back; priority and isIndividual are always written.
			if (!mTitle.isEmpty()) {
				json.put("title", mTitle);
			}

			if (!mText.isEmpty()) {
				json.put("text", mText);
			}

			if (!mSender.isEmpty()) {
				json.put("sender", mSender);
			}

			json.put("priority", mPriority);
			json.put("isIndividual", mIsIndividual);

			return json;
		} catch (Exception x) {
			Log.e(Log.DATA_CACHE, x);
		}

		return null;
	}

	public String getSender() {

		return mSender;
	}

	public String getText() {

		return mText;
	}

	public String getTitle() {

		return mTitle;
	}

	/**
	 * A message without isIndividual keeps the default 1 and so counts as individual; only 0 makes
	 * it common, and isIndividual returns the exact opposite.
	 */
	public boolean isCommon() {

		return mIsIndividual == 0;
	}

	public boolean isIndividual() {

		return mIsIndividual != 0;
	}

	/**
	 * Weak check for equality.
	 * Check only this model fields, and exclude the ones that can
	 * dynamically change.
	 */
	public boolean isWeakEquals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj instanceof News) {
			final News other = (News) obj;

			// Date, priority and isIndividual are left out, so two messages with the same sender,
			// title and text match even when those other fields differ.
			if (
				TextUtils.equals(mSender, other.mSender)
				&&
				TextUtils.equals(mTitle, other.mTitle)
				&&
				TextUtils.equals(mText, other.mText)
			) {
				return true;
			}
		}

		return false;
	}
}
