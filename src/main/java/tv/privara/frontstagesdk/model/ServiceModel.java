/*
 * Parses a purchasable service from JSON: integer 1/0 flags, a map of named prices, a default fee
 * type, purchase type, adult flag and poster list. The default subscription price is taken from
 * the price map using the default fee type, and falls back to the plain "Subscription" price.
 * isFree and getDefaultSubscriptionPrice both read that chosen price. The availability and
 * subscribe/unsubscribe checks combine isSubscribed with the allow flags, where only the value 1
 * counts as true.
 */
package tv.privara.frontstagesdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.Log;

public class ServiceModel extends Entity {
    public long serviceGroupId;
    public String name;
    public String description;
    public String sign;
    public int isSubscribed;
    public int allowUnsubscribe;
    public int allowSubscription;

    public double activation;
    public double subscription;
    public double subscriptionPricePerDay;
    public double subscriptionPricePerMonth;
    /**
     * Price chosen in the constructor from servicePriceMap; it stays 0 when that map is absent.
     */
    private double subscriptionPriceByFeeType;

    private FeeType defaultSubscriptionFeeType;
    private PurchaseType mPurchaseType;
    private boolean mAdultContent;
    private List<String> mPosters;
    
    public enum FeeType {
        /**
         * Each constant's string is both the JSON value of defaultSubscriptionFeeType and the key
         * of its price in servicePriceMap.
         */
        SubscriptionPerDay("SubscriptionPerDay"),
        SubscriptionPerMonth("SubscriptionPerMonth");

        String mType;
        FeeType(String type)
        {
            this.mType = type;
        }

        @Override
        public String toString()
        {
            return mType;
        }
    }

    public enum PurchaseType {
        RENT, SUBSCRIPTION;
    }

    public ServiceModel(JSONObject jObj) {
        super(jObj);

        // One outer try: a JSONException on any key leaves every later field at its default, and
        // the error is logged.
        try {
            if (jObj.has("serviceGroupId"))
                this.serviceGroupId = jObj.getLong("serviceGroupId");

            if (jObj.has("name"))
                this.name = jObj.getString("name");

            if (jObj.has("description"))
                this.description = jObj.getString("description");

            if (jObj.has("sign"))
                this.sign = jObj.getString("sign");

            if (jObj.has("isSubscribed"))
                this.isSubscribed = jObj.getInt("isSubscribed");

            if (jObj.has("allowUnsubscribe"))
                this.allowUnsubscribe = jObj.getInt("allowUnsubscribe");

            if (jObj.has("allowSubscription"))
                this.allowSubscription = jObj.getInt("allowSubscription");

            if (jObj.has("isSubscribed"))
                this.isSubscribed = jObj.getInt("isSubscribed");

            if (jObj.has("defaultSubscriptionFeeType")) {
                String feeType = jObj.getString("defaultSubscriptionFeeType");
                // Compared case-insensitively. Any other string, including an unknown one, selects
                // SubscriptionPerDay.
                if (feeType.equalsIgnoreCase(FeeType.SubscriptionPerMonth.toString())) {
                    defaultSubscriptionFeeType = FeeType.SubscriptionPerMonth;
                } else {
                    defaultSubscriptionFeeType = FeeType.SubscriptionPerDay;
                }
            }

            // Without this map all prices stay 0, so isFree returns true.
            if (jObj.has("servicePriceMap")) {
                JSONObject pObj = jObj.getJSONObject("servicePriceMap");
                if (pObj.has("Activation"))
                    activation = pObj.getDouble("Activation");

                if (pObj.has("Subscription"))
                    subscription = pObj.getDouble("Subscription");

                if (pObj.has(FeeType.SubscriptionPerDay.toString())) {
                    subscriptionPricePerDay = pObj.getDouble(FeeType.SubscriptionPerDay.toString());
                }

                if (pObj.has(FeeType.SubscriptionPerMonth.toString())) {
                    subscriptionPricePerMonth = pObj.getDouble(FeeType.SubscriptionPerMonth.toString());
                }

                // Uses the price stored under the default fee type when the map has that key,
                // otherwise the "Subscription" price, which is 0 when absent. For example, with
                // fee type SubscriptionPerMonth and a map of Subscription 5 and
                // SubscriptionPerMonth 12, the result is 12; if SubscriptionPerMonth is missing,
                // it is 5.
                if (defaultSubscriptionFeeType != null && pObj.has(defaultSubscriptionFeeType.toString())) {
                    subscriptionPriceByFeeType = pObj.getDouble(defaultSubscriptionFeeType.toString());
                } else {
                    subscriptionPriceByFeeType = subscription;
                }
            }

            String key = "purchaseType";
            if (jObj.has(key)) {
                String type = jObj.getString(key);
                try {
                    // valueOf needs the exact constant name, RENT or SUBSCRIPTION, in upper case.
                    // Any other value is logged and leaves mPurchaseType null, and the exception
                    // is caught here so later keys are still parsed.
                    mPurchaseType = PurchaseType.valueOf(type);
                } catch (IllegalArgumentException e) {
                    Log.w(Log.APP, "Unknown purchase type: ", type);
                }
            }

            key = "adultContent";
            if (jObj.has(key)) {
                // Only the integer 1 marks adult content; any other number is false.
                mAdultContent = jObj.getInt(key) == 1;
            }

            key = "posters";
            if (jObj.has(key)) {
                JSONArray posters = jObj.getJSONArray(key);
                if (posters != null) {
                    // mPosters stays null when "posters" is absent, so getPosters can return null.
                    mPosters = new ArrayList<String>();
                    for (int i = 0; i < posters.length(); i++) {
                        mPosters.add(posters.getString(i));
                    }
                }
            }


        } catch (JSONException e) {
            Log.e(Log.DATA_CACHE, e);
        }
    }

    /**
     * get the fee type for current service.
     * we have two fee types: 
     *    SubscriptionPerDay
     *    SubscriptionPerMonth
     */
    public FeeType getDefaultSubscriptionFeeType() {
        return defaultSubscriptionFeeType;
    }
    
    public Double getDefaultSubscriptionPrice() {
        // Boxes the primitive field, so the result is never null and is 0.0 when no price was
        // parsed.
        return subscriptionPriceByFeeType;
    }

    public boolean isFree()
    {
        // Free only when the chosen price is exactly zero; a negative price does not count as
        // free.
        return Double.compare(subscriptionPriceByFeeType, 0) == 0;
    }

    public List<String> getPosters() {
        return mPosters;
    }

    public PurchaseType getPurchaseType() {
        return mPurchaseType;
    }

    public boolean isAdultContent() {
        return mAdultContent;
    }

    /**
     * An unsubscribed service is never available. A null sign matches any subscribed service, and
     * otherwise the sign is compared case-insensitively, so a null this.sign gives false.
     */
    public boolean isServiceAvailable(String sign)
    {
        if (!isSubscribed())
            return false;
            
        if (sign == null)
            return true;
        
        return sign.equalsIgnoreCase(this.sign);
    }
    
    /**
     * Same rules as isServiceAvailable, matched against name instead of sign.
     */
    public boolean isServiceAvailableByName(String name)
    {
        if (!isSubscribed())
            return false;
            
        if (name == null)
            return true;
        
        return name.equalsIgnoreCase(this.name);
    }
    
    public boolean isAllowUnsubscribe() {
        return allowUnsubscribe == 1 ? true : false;
    }

    /**
     * True when the service may be cancelled now: unsubscribing is allowed and the user is
     * subscribed.
     */
    public boolean isToUnsubscribed() {
        return allowUnsubscribe == 1 && isSubscribed();
    }

    public boolean isAllowSubscription() {
        return  allowSubscription == 1;
    }

    /**
     * True when the service may be offered now: subscription is allowed and the user is not
     * subscribed yet.
     */
    public boolean isToSubscribed() {
        return allowSubscription == 1 && !isSubscribed();
    }

    public boolean isSubscribed() {
        return isSubscribed == 1 ? true : false;
    }
}
