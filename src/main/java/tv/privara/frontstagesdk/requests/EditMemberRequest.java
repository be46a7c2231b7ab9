package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.util.UrlBuilder;

/**
 * Request for editing member profile
 */
public class EditMemberRequest extends SubscriberRequest<Member> {

    public static final String NAME = "editMember";

    private static final String NAME_KEY = "name";
    private static final String PIN_KEY = "pin";
    private static final String PR_LEVEL_KEY = "prLevel";
    private static final String SPENDING_LIMIT_KEY = "spendingLimit";
    private static final String MEMBER_ID_KEY = "memberId";

    private final long mMemberId;
    private final String mPin;
    private final String mMemberName;
    private final int mPrLevel;
    private final double mSpendingLimit;

    /**
     * @param memberId      id of a member whose profile to be edited
     * @param memberName   new member name or same name in case when we don't need name to be modified
     * @param pin           new pin code or same pin in case when we don't need pin code to be modified
     * @param spendingLimit maximum spending limit or same spending limit in case when we don't need it to be modified
     * @param prLevel       maximum grade number or same pr level in case when we don't need it to be modified
     */
    public EditMemberRequest(long memberId, String memberName, String pin, double spendingLimit, int prLevel) {
        // The member name is also passed to the base request along with the request name, while
        // the other edited fields are not.
        super(NAME, memberName);

        mMemberId = memberId;
        mPin = pin;
        mMemberName = memberName;
        mPrLevel = prLevel;
        mSpendingLimit = spendingLimit;
    }

    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);

        // Every field is always sent, so a caller that wants to keep a value must pass its current
        // value back. Nothing is omitted when unchanged.
        builder.addParam(MEMBER_ID_KEY, Long.toString(mMemberId));
        builder.addParam(SPENDING_LIMIT_KEY, Double.toString(mSpendingLimit));
        builder.addParam(PR_LEVEL_KEY, Integer.toString(mPrLevel));
        builder.addParam(NAME_KEY, mMemberName);
        builder.addParam(PIN_KEY, mPin);
    }

    @Override
    protected Member processJsonResponse(JSONObject resultJson) throws JSONException {
        // The edited profile is read back from the "result" object. A response without it throws
        // JSONException.
        return new Member(resultJson.getJSONObject("result"));
    }
}
