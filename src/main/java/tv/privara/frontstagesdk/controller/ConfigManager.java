/*
 * Holds the app's runtime configuration: middleware, API, DRM, push gateway, analytics and
 * set-top-box settings. The constructor reads a JSON config saved in SharedPrefs. It drops that
 * config if it fails isValidConfig or fails to parse, then hands it (or null) to init. init takes
 * each value from the JSON when it is present and non-empty, and otherwise from app resources.
 * setupConfig applies and persists a new JSON config the same way, and setBsaProps later overrides
 * the BSA url and mid from a report. Getters read the fields; several features return null or do
 * nothing when the matching Policies flag is off.
 */
package tv.privara.frontstagesdk.controller;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.net.URI;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.privara.frontstagesdk.Policies;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.network.NetworkManager;
import tv.privara.frontstagesdk.util.DeviceHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class ConfigManager {

    private static final String BSA_APIURL_KEY = "serverUrl";
    private static final String BSA_DBSIZELIM_KEY = "bsa_db_size_lim";
    private static final String BSA_MID_KEY = "middlewareId";
    private static final String BSA_REPSIZELIM_KEY = "bsa_report_size_lim";
    private static final String BSA_SENDFREQ_KEY = "bsa_send_freq";
    private static final String DRM_COMPANY_KEY = "drm_company";
    private static final String DRM_HOST_KEY = "drm_host";
    private static final String DRM_PORT_KEY = "drm_port";
    private static final String FLURRY_KEY = "flurry_agentid";
    /**
     * Both raw keystores in getKeystores are opened as BKS with this same password.
     */
    private static final String KEYSTORE_PASSWORD = "<keystore_password>";
    private static final String KEYSTORE_TYPE = "BKS";
    private static final String MGG_ISDN_KEY = "isdn";
    private static final String MGG_PARTNER_KEY = "partner_key";
    private static final String MGG_SIGN_KEY = "sign";
    private static final String MGG_TOKEN_KEY = "token";
    private static final String MGG_VIDEOID_KEY = "video_id";
    private static final String MW_HOST_KEY = "mw_host";
    private static final String MW_PORT_KEY = "mw_port";
    private static final String MW_QUERY_KEY = "mw_query";
    private static final String MW_SCHEME_KEY = "mw_scheme";
    private static final String MW_UADEF_KEY = "mw_useragent_wifi";
    private static final String MW_UAMOBILE_KEY = "mw_useragent_3g";
    private static final String MW_UATV_KEY = "mw_useragent_tv";
    private static final String NS_APP_KEY = "ns_app_type";
    private static final String NS_HOST_KEY = "ns_host";
    private static final String NS_PORT_KEY = "ns_port";
    private static final String NS_QUERY_KEY = "ns_query";
    private static final String NS_SCHEME_KEY = "ns_scheme";
    private static final String NS_SENDERID_KEY = "ns_sender_id";
    /**
     * Header name for the WebSocket subprotocol sent by makeStbConnHeaders; its value is
     * mStbProtocol.
     */
    private static final String PROTOCOL_HEADER_KEY = "Sec-WebSocket-Protocol";
    private static final String VK_KEY = "vkontakte_appid";

    private String mBsaApiUrl;
    private int mBsaDbLim;
    private String mBsaMid;
    private int mBsaReportLim;
    private int mBsaSendDelay;
    private String mCasBootUrl;
    private String mCasCompany;

    /**
     * Filled lazily by getDeviceId; volatile so a value written on one thread is seen by others.
     */
    private volatile String mDeviceId;
    private DeviceIdGenerator mDeviceIdGenerator;
    private String mFlurryId;
    private String mGcmApp;
    private String mGcmGateway;
    private String mGcmId;
    private boolean mIsConfigUpdated;
    private String mMggIdPrefix;
    private String mMggPartnerId;
    private String mMggPrvKey;
    private String mMggPubKey;
    private String mMggSalt;
    private String mMggSigninApiUrl;
    private String mMggVideoApiUrl;
    private String mServerApiUrl;
    private String mServerOpenApiUrl;
    private String mServerUrl;
    private int mStbPort;
    private String mStbProtocol;
    private String mStbScheme;
    /**
     * Starts equal to mUserAgentDef and changes only through updateUserAgent. init calls that only
     * when a config overrides one of the three agents, so otherwise this value stays even on a
     * set-top box until updateUserAgent is called from elsewhere.
     */
    private volatile String mUserAgent = "OTTANDROID";
    private String mUserAgentDef = "OTTANDROID";
    private String mUserAgentMobile = "OTTMOBILEANDR";
    private String mUserAgentTv = "OTTTVANDROID";
    private String mVkId;
    /**
     * These bitrates come only from integer resources in init; the JSON config never changes them.
     */
    int mTypical3gPlaybackBitrate;
    int mTypicalPlaybackBitrate;
    int mMax3gPlaybackBitrate;
    int mMaxPlaybackBitrate;

    /**
     * Optional source for the device id, tried by getDeviceId before DeviceHelper.
     */
    public static interface DeviceIdGenerator {
        String generate();
    }

    /**
     * Immutable pair of CAS boot url and company, built only by getDrm once both are non-empty.
     */
    public static final class Drm {
        private final String mCompany;
        private final String mUrl;

        private Drm(final String url, final String company) {
            mCompany = company;
            mUrl = url;
        }

        public String getCompany() {
            return mCompany;
        }

        public String getUrl() {
            return mUrl;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("Cas[").append(mCompany).append('|').append(mUrl).append(']').toString();
        }
    }


    /**
     * When nothing valid is saved, init gets null and every value comes from resources.
     */
    public ConfigManager() {
        final JSONObject savedConfig = getSavedConfig();
        Log.iIf(Log.CONTROLLER, savedConfig == null, "Predefined env");
        Log.iIf(Log.CONTROLLER, savedConfig != null, "Saved env");
        Log.traceIf(Log.CONTROLLER, savedConfig != null, savedConfig);
        init(savedConfig);
        dump();
    }

    /**
     * Logs only when verbose logging is allowed. Each feature's values are printed only when its
     * Policies flag is on; otherwise a single disabled line is printed for that feature.
     */
    private void dump() {
        if (Log.isAllowed(Log.VERBOSE)) {
            Log.trace(Log.CONTROLLER, "Config:", getConfigUrl());
            Log.trace(Log.CONTROLLER, "MW url:", mServerUrl);
            Log.trace(Log.CONTROLLER, "MW api:", mServerApiUrl);
            Log.trace(Log.CONTROLLER, "Open api url:", mServerOpenApiUrl);
            Log.trace(Log.CONTROLLER, "Typical 3g bitrate:", mTypical3gPlaybackBitrate);
            Log.trace(Log.CONTROLLER, "Typical bitrate:", mTypicalPlaybackBitrate);
            Log.trace(Log.CONTROLLER, "Max 3g bitrate:", mMax3gPlaybackBitrate);
            Log.trace(Log.CONTROLLER, "Max bitrate:", mMaxPlaybackBitrate);
            final Policies policies = TheApplication.getPolicies();
            Log.traceIf(Log.CONTROLLER, !policies.isVcasAllowed(), "CAS disabled");
            if (policies.isVcasAllowed()) {
                Log.trace(Log.CONTROLLER, "CAS company:", mCasCompany);
                Log.trace(Log.CONTROLLER, "CAS url:", mCasBootUrl);
            }
            Log.traceIf(Log.CONTROLLER, !policies.isFollowMeAllowed(), "Follow Me disabled");
            if (policies.isFollowMeAllowed()) {
                Log.trace(Log.CONTROLLER, "Stb protocol:", mStbProtocol);
                Log.trace(Log.CONTROLLER, "Stb scheme:", mStbScheme);
                Log.trace(Log.CONTROLLER, "Stb port:", mStbPort);
            }
            Log.traceIf(Log.CONTROLLER, !policies.isFlAnalyticsAllowed(), "Flurry disabled");
            if (policies.isFlAnalyticsAllowed()) {
                Log.trace(Log.CONTROLLER, "Flurry id:", mFlurryId);
            }
            Log.traceIf(Log.CONTROLLER, !policies.isVKSharingEnabled(), "Vk sharing disabled");
            if (policies.isVKSharingEnabled()) {
                Log.trace(Log.CONTROLLER, "Vk id:", mVkId);
            }
            Log.traceIf(Log.CONTROLLER, !policies.isBsAnalyticsAllowed(), "BSA disabled");
            if (policies.isBsAnalyticsAllowed()) {
                Log.trace(Log.CONTROLLER, "BSA report limit:", mBsaReportLim);
                Log.trace(Log.CONTROLLER, "BSA send delay:", mBsaSendDelay);
                Log.trace(Log.CONTROLLER, "BSA db limit:", mBsaDbLim);
                Log.trace(Log.CONTROLLER, "BSA api:", mBsaApiUrl);
                Log.trace(Log.CONTROLLER, "BSA mid:", mBsaMid);
            }
            Log.traceIf(Log.CONTROLLER, !policies.isGcmPushesAllowed(), "Gcm disabled");
            if (policies.isGcmPushesAllowed()) {
                Log.trace(Log.CONTROLLER, "GCM api:", mGcmGateway);
                Log.trace(Log.CONTROLLER, "GCM app:", mGcmApp);
                Log.trace(Log.CONTROLLER, "GCM id:", mGcmId);
            }
            Log.traceIf(Log.CONTROLLER, !policies.isMegogoAllowed(), "Megogo disabled");
            if (policies.isMegogoAllowed()) {
                Log.trace(Log.CONTROLLER, "Megogo pub key:", mMggPubKey);
                Log.trace(Log.CONTROLLER, "Megogo prefix:", mMggIdPrefix);
                Log.trace(Log.CONTROLLER, "Megogo partner:", mMggPartnerId);
                Log.trace(Log.CONTROLLER, "Megogo video url:", mMggVideoApiUrl);
                Log.trace(Log.CONTROLLER, "Megogo signin url:", mMggSigninApiUrl);
            }
        }
    }

    /**
     * Returns null when no env is saved, when the config fails isValidConfig, or on any parse
     * error. In the last two cases the stored env is also cleared, so the bad value is not read
     * again on the next start.
     */
    private JSONObject getSavedConfig() {
        final String json = SharedPrefs.getEnv();
        if (json == null) {
            Log.i(Log.CONTROLLER, "No saved conf");
            return null;
        }
        try {
            final JSONObject conf = new JSONObject(json);
            if (!isValidConfig(conf)) {
                Log.e(Log.CONTROLLER, "Bad saved conf");
                Log.trace(Log.CONTROLLER, conf);
                SharedPrefs.setEnv(null);
                return null;
            }
            return conf;
        } catch (Throwable t) {
            Log.e(Log.CONTROLLER, "Bad saved conf", t);
            SharedPrefs.setEnv(null);
            return null;
        }
    }

    /**
     * Hashes isdn=<id>partner_key=<partner>token=<token> followed by the private key, with no
     * separators between the pairs. The hex MD5 digest then gets the public key appended, and the
     * whole string is lowercased. Reads mMgg fields, which init sets only when Mgg is allowed.
     */
    private String makeMggHhSign(final long isdn) {
        final byte[] digest = MiscHelper.makeMd5Hash(new StringBuilder(64)
                .append(MGG_ISDN_KEY).append('=').append(makeMggId(isdn))
                .append(MGG_PARTNER_KEY).append('=').append(mMggPartnerId)
                .append(MGG_TOKEN_KEY).append('=').append(makeMggHhToken(isdn))
                .append(mMggPrvKey)
                .toString(), "UTF-8");
        final String sign = MiscHelper.toHexString(digest);
        return new StringBuilder(96).append(sign).append(mMggPubKey)
                .toString().toLowerCase();
    }

    /**
     * The token is the lowercase hex MD5 of the id, partner id and salt joined with nothing
     * between them. makeMggHhSign hashes this same token, so both calls must use the same isdn.
     */
    private String makeMggHhToken(final long isdn) {
        final byte[] digest = MiscHelper.makeMd5Hash(new StringBuilder(48)
                .append(makeMggId(isdn))
                .append(mMggPartnerId)
                .append(mMggSalt)
                .toString(), "UTF-8");
        return MiscHelper.toHexString(digest).toLowerCase();
    }

    /**
     * Joins the prefix and the number, then lowercases: with a prefix of "P" and isdn 42 the id is
     * "p42".
     */
    private String makeMggId(final long isdn) {
        return new StringBuilder(16).append(mMggIdPrefix).append(isdn)
                .toString().toLowerCase();
    }

    /**
     * Works like makeMggHhSign but hashes only video_id=<id> plus the private key; for example,
     * videoId 7 hashes "video_id=7" followed by the key.
     */
    private String makeMggVideoSign(final long videoId) {
        final byte[] digest = MiscHelper.makeMd5Hash(new StringBuilder(32)
                .append(MGG_VIDEOID_KEY).append('=').append(videoId)
                .append(mMggPrvKey)
                .toString(), "UTF-8");
        final String sign = MiscHelper.toHexString(digest);
        return new StringBuilder(48).append(sign).append(mMggPubKey)
                .toString().toLowerCase();
    }

    /**
     * Stores the JSON text so the next constructor run picks it up through getSavedConfig; a null
     * config is ignored.
     */
    private void saveConfig(final JSONObject config) {
        if (config != null) {
            SharedPrefs.setEnv(config.toString());
            Log.trace(Log.CONTROLLER, "Conf was saved:", config);
        }
    }

    /**
     * Leaves urlBuilder untouched when Mgg is not allowed, so the unset mMgg fields are never
     * used. The token and sign are computed from the same isdn so the server can check them
     * together.
     */
    public void buildMggSigninUrl(final UrlBuilder urlBuilder, final long isdn) {
        if (TheApplication.getPolicies().isMegogoAllowed()) {
            urlBuilder.setUrl(mMggSigninApiUrl)
                    .addParam(MGG_ISDN_KEY, makeMggId(isdn))
                    .addParam(MGG_PARTNER_KEY, mMggPartnerId)
                    .addParam(MGG_TOKEN_KEY, makeMggHhToken(isdn))
                    .addParam(MGG_SIGN_KEY, makeMggHhSign(isdn));
        }
    }

    /**
     * As with the signin url, nothing is set when Mgg is disallowed; the sign covers the same
     * videoId that is passed as the video_id param.
     */
    public void buildMggVideoUrl(final UrlBuilder urlBuilder, final long videoId) {
        if (TheApplication.getPolicies().isMegogoAllowed()) {
            urlBuilder.setUrl(mMggVideoApiUrl)
                    .addParam(MGG_VIDEOID_KEY, Long.toString(videoId))
                    .addParam(MGG_SIGN_KEY, makeMggVideoSign(videoId));
        }
    }

    public String getBsaApiUrl() {
        return mBsaApiUrl;
    }

    public int getBsaDbLim() {
        return mBsaDbLim;
    }

    public String getBsaMid() {
        if (!TextUtils.isEmpty(mBsaMid)) {
            return mBsaMid;
        }
        try {
            final URI uri = URI.create(mServerUrl);
            return uri.getHost();
        } catch (Exception e) {
            Log.e(Log.CONTROLLER, e);
        }
        return null;
    }

    public int getBsaReportLim() {
        return mBsaReportLim;
    }

    public int getBsaSendDelay() {
        return mBsaSendDelay;
    }

    /**
     * Read from resources on each call and never taken from the JSON config.
     */
    public String getConfigUrl() {
        return TheApplication.getAppContext().getString(R.string.env_server_url);
    }

    /**
     * Returns null when Policies disables proxies; otherwise returns whatever NetworkManager
     * currently reports.
     */
    public NetworkManager.Proxy getCurrentHttpProxy() {
        if (!TheApplication.getPolicies().isProxyAllowed()) {
            Log.d(Log.CONTROLLER, "Proxy is disabled");
            return null;
        }
        return NetworkManager.getHttpProxy();
    }

    /**
     * The installed generator is tried first, then DeviceHelper if the generator gave nothing. The
     * id is cached only once it is non-empty, so an empty result makes the next call try again.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            if (mDeviceIdGenerator != null) {
                mDeviceId = mDeviceIdGenerator.generate();
            }
            if (TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = DeviceHelper.getDeviceId(TheApplication.getAppContext());
            }
            Log.traceIf(Log.CONTROLLER, !TextUtils.isEmpty(mDeviceId), mDeviceId);
        }
        return mDeviceId;
    }

    /**
     * Returns null if CAS is disabled by Policies, or if either the boot url or the company is
     * empty; otherwise builds a new Drm on each call.
     */
    public Drm getDrm() {
        if (!TheApplication.getPolicies().isVcasAllowed()) {
            Log.w(Log.CONTROLLER, "Drm is disabled");
            return null;
        }
        if (TextUtils.isEmpty(mCasBootUrl)) {
            Log.w(Log.PLAYBACK, "Invalid boot url");
            return null;
        }
        if (TextUtils.isEmpty(mCasCompany)) {
            Log.w(Log.PLAYBACK, "Invalid boot company");
            return null;
        }
        final Drm drm = new Drm(mCasBootUrl, mCasCompany);
        Log.d(Log.CONTROLLER, drm);
        return drm;
    }

    /**
     * Returns the raw boot url without the policy and emptiness checks that getDrm applies.
     */
    public String getDrmUrl() {
        return mCasBootUrl;
    }

    public String getFacebookAppId() {
        return TextHelper.getString(R.string.facebook_app_id);
    }

    public String getFlurryAgentId() {
        return mFlurryId;
    }

    public String getGcmApp() {
        return mGcmApp;
    }

    public String getGcmGatewayApiUrl() {
        return mGcmGateway;
    }

    public String getGcmId() {
        return mGcmId;
    }

    /**
     * Loads two keystores from raw resources, both BKS with the same password; the array always
     * has two slots, whatever each load returns.
     */
    public KeyStore[] getKeystores() {
        return new KeyStore[] {
            MiscHelper.getKeystoreFromRawResource(
                    R.raw.mykeystore, KEYSTORE_TYPE, KEYSTORE_PASSWORD),
            MiscHelper.getKeystoreFromRawResource(
                    R.raw.extkeystore, KEYSTORE_TYPE, KEYSTORE_PASSWORD)
        };
    }

    public int getPlaybackMaxMobileBitrate() {
        return mMax3gPlaybackBitrate;
    }

    public int getPlaybackMaxWifiBitrate() {
        return mMaxPlaybackBitrate;
    }

    public int getPlaybackTypicalMobileBitrate() {
        return mTypical3gPlaybackBitrate;
    }

    public int getPlaybackTypicalWifiBitrate() {
        return mTypicalPlaybackBitrate;
    }

    public String getServerApiUrl() {
        return mServerApiUrl;
    }

    public String getServerOpenApiUrl() {
        return mServerOpenApiUrl;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getVkontakteAppId() {
        return mVkId;
    }

    /**
     * Every setting is rebuilt on each call, so fields absent from a new config revert to resource
     * defaults rather than keeping earlier values. Two groups are exceptions: user agents keep
     * earlier overrides, and Mgg fields stay as they were when Mgg is disallowed. mBsaApiUrl is
     * also reset here, which discards any setBsaProps override.
     */
    protected void init(final JSONObject config) {
        final Resources res = TheApplication.getAppContext().getResources();
        final String vkId = config != null ? config.optString(VK_KEY, null) : null;
        mVkId = TextUtils.isEmpty(vkId) ? res.getString(R.string.mw_vkontakte_appid) : vkId;
        // Assembles the middleware url from the scheme, host, port and query keys; when that is
        // absent, the resource server url and api query are joined with a slash.
        String mwUrl = config != null ? MiscHelper.getUrlFromJson(config,
                MW_SCHEME_KEY, MW_HOST_KEY, MW_PORT_KEY, MW_QUERY_KEY, null) : null;
        if (TextUtils.isEmpty(mwUrl)) {
            mwUrl = new StringBuilder(MiscHelper.verifyUrl(res.getString(R.string.mw_server_url), ""))
                .append('/').append(res.getString(R.string.mw_server_api_query)).toString();
        }
        // mServerApiUrl keeps the full url. mServerUrl is that url passed through
        // MiscHelper.verifyUrl with an empty second argument, and it is the base for the open api
        // url and for getBsaMid.
        mServerUrl = MiscHelper.verifyUrl(mwUrl, "");
        mServerApiUrl = mwUrl;
        mServerOpenApiUrl = new StringBuilder(mServerUrl).append('/')
                .append(res.getString(R.string.mw_server_open_api_query)).toString();

        // Parse ua stuff
        final String mua = config != null ? config.optString(MW_UAMOBILE_KEY, null) : null;
        // Each user agent override calls updateUserAgent right away so mUserAgent reflects it; an
        // absent or empty value keeps the current agent.
        if (!TextUtils.isEmpty(mua)) {
            mUserAgentMobile = mua;
            updateUserAgent();
        }
        final String wua = config != null ? config.optString(MW_UADEF_KEY, null) : null;
        if (!TextUtils.isEmpty(wua)) {
            mUserAgentDef = wua;
            updateUserAgent();
        }
        final String tva = config != null ? config.optString(MW_UATV_KEY, null) : null;
        if (!TextUtils.isEmpty(tva)) {
            mUserAgentTv = tva;
            updateUserAgent();
        }

        // Parse drm stuff
        final String company = config != null ? config.optString(DRM_COMPANY_KEY, null) : null;
        mCasCompany = TextUtils.isEmpty(company) ? res.getString(R.string.mw_vcas_boot_company) : company;
        // The DRM url is built from the host and port keys only, with no scheme or query keys.
        String protectedUrl = config != null ? MiscHelper.getUrlFromJson(config,
                null, DRM_HOST_KEY, DRM_PORT_KEY, null, null) : null;
        if (TextUtils.isEmpty(protectedUrl)) {
            protectedUrl = res.getString(R.string.mw_vcas_boot_url);
        }
        mCasBootUrl = protectedUrl;

        // Gcm
        final String gcmId = config != null ? config.optString(NS_SENDERID_KEY, null) : null;
        // The Gcm sender id, app type and gateway each fall back to resources separately, so a
        // config may override any subset of them.
        mGcmId = TextUtils.isEmpty(gcmId) ? res.getString(R.string.mw_gcm_sender_id) : gcmId;
        final String gcmApp = config != null ? config.optString(NS_APP_KEY, null) : null;
        mGcmApp = TextUtils.isEmpty(gcmApp) ? res.getString(R.string.mw_gcm_app_type) : gcmApp;
        String gcmUrl = config != null ? MiscHelper.getUrlFromJson(config,
                NS_SCHEME_KEY, NS_HOST_KEY, NS_PORT_KEY, NS_QUERY_KEY, null) : null;
        if (TextUtils.isEmpty(gcmUrl)) {
            gcmUrl = res.getString(R.string.mw_gcm_gateway_url);
        }
        mGcmGateway = gcmUrl;

        // Follow me
        mStbPort = res.getInteger(R.integer.tvbox_port);
        // Set-top-box settings come only from resources; makeStbUri and makeStbConnHeaders read
        // them.
        mStbScheme = res.getString(R.string.tvbox_scheme);
        mStbProtocol = res.getString(R.string.tvbox_protocol);

        // Bsa
        final int limr = config != null ? config.optInt(BSA_REPSIZELIM_KEY, Integer.MIN_VALUE) : Integer.MIN_VALUE;
        // A missing key yields Integer.MIN_VALUE, and any value that is not positive falls back to
        // the resource. For example, a bsa_send_freq of 0 or -5 uses bsa_cdc_send_freq, while 30
        // is kept.
        mBsaReportLim = limr > 0 ? limr : res.getInteger(R.integer.bsa_report_size_lim);
        final int limd = config != null ? config.optInt(BSA_DBSIZELIM_KEY, Integer.MIN_VALUE) : Integer.MIN_VALUE;
        mBsaDbLim = limd > 0 ? limd : res.getInteger(R.integer.bsa_db_size_lim);
        final int sfr = config != null ? config.optInt(BSA_SENDFREQ_KEY, Integer.MIN_VALUE) : Integer.MIN_VALUE;
        mBsaSendDelay = sfr > 0 ? sfr : res.getInteger(R.integer.bsa_cdc_send_freq);
        // The BSA api url is never read from the config here; only setBsaProps can replace it,
        // until the next init call resets it.
        String bsaurl = new StringBuilder(MiscHelper.verifyUrl(res.getString(R.string.bsa_server_url), ""))
                .append('/').append(res.getString(R.string.bsa_cdc_api_query)).toString();
        mBsaApiUrl = bsaurl;

        // Flurry
        final String flid = config != null ? config.optString(FLURRY_KEY, null) : null;
        mFlurryId = TextUtils.isEmpty(flid) ? res.getString(R.string.flurry_agent_id) : flid;

        mTypical3gPlaybackBitrate = res.getInteger(R.integer.player_3g_typical_bitrate);
        mTypicalPlaybackBitrate = res.getInteger(R.integer.player_wifi_typical_bitrate);
        mMax3gPlaybackBitrate = res.getInteger(R.integer.player_3g_max_bitrate);
        mMaxPlaybackBitrate = res.getInteger(R.integer.player_wifi_max_bitrate);

        // Megogo
        if (TheApplication.getPolicies().isMegogoAllowed()) {
            // Loaded only under the Mgg policy; otherwise these fields keep their earlier values,
            // which are null on a fresh instance. The build methods check the same policy before
            // using them.
            mMggSalt = res.getString(R.string.mgg_s);
            mMggPubKey = res.getString(R.string.mgg_pbk);
            mMggPrvKey = res.getString(R.string.mgg_prk);
            mMggIdPrefix = res.getString(R.string.mgg_idpf);
            mMggPartnerId = res.getString(R.string.mgg_pnid);
            mMggVideoApiUrl = res.getString(R.string.mgg_video_url);
            mMggSigninApiUrl = res.getString(R.string.mgg_signin_url);
        }
    }

    /**
     * Set only through setConfigUpdated; neither setupConfig nor init changes this flag.
     */
    public boolean isConfigUpdated() {
        return mIsConfigUpdated;
    }

    /**
     * Requires only that the middleware url pieces yield a non-null url; all other keys are
     * optional. If getUrlFromJson returned an empty string, the config would pass here, while init
     * would treat it as missing and use the resource default.
     */
    protected boolean isValidConfig(final JSONObject config) {
        return MiscHelper.getUrlFromJson(config,
                MW_SCHEME_KEY, MW_HOST_KEY, MW_PORT_KEY, MW_QUERY_KEY, null) != null;
    }

    /**
     * Builds a fresh mutable map on each call, holding only the subprotocol header for the
     * set-top-box connection.
     */
    public Map<String, String> makeStbConnHeaders() {
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put(PROTOCOL_HEADER_KEY, mStbProtocol);
        return headers;
    }

    public URI makeStbUri(final String host) {
        try {
            return new URI(mStbScheme, null, host, mStbPort, null, null, null);
        } catch (Exception e) {
            Log.e(Log.CONTROLLER, e);
        }
        return null;
    }

    /**
     * Does nothing when the report is null or BSA is disabled. The url and the mid are handled
     * separately, so a failure in one still lets the other apply; dump runs at the end either way.
     */
    public void setBsaProps(final JSONObject report) {
        if (report == null || !TheApplication.getPolicies().isBsAnalyticsAllowed()) {
            return;
        }
        // Set url
        if (report.has(BSA_APIURL_KEY)) {
            try {
                // Keeps only the scheme and authority of the given url; if both are empty,
                // mBsaApiUrl is left unchanged. URI.create throws on malformed input, and the
                // catch below logs that.
                final URI uri = URI.create(report.getString(BSA_APIURL_KEY));
                final StringBuilder sb = new StringBuilder(32);
                if (!TextUtils.isEmpty(uri.getScheme())) {
                    sb.append(uri.getScheme()).append("://");
                }
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    sb.append(uri.getAuthority());
                }
                if (!TextUtils.isEmpty(sb)) {
                    final String path = uri.getPath();
                    // Any other path is kept as is, and only a bare root gets the api query.
                    if (TextUtils.isEmpty(path) || (path.length() == 1 && path.charAt(0) == '/')) {
                        final Context ctx = TheApplication.getAppContext();
                        sb.append('/').append(ctx.getString(R.string.bsa_cdc_api_query));
                    } else {
                        sb.append(uri.getRawPath());
                    }
                    mBsaApiUrl = sb.toString();
                }
            } catch (Throwable t) {
                Log.e(Log.CONTROLLER, t);
            }
        }
        // Set mid
        if (report.has(BSA_MID_KEY)) {
            try {
                // Any failure reading the value is logged and the previous mid is kept. An empty
                // string is stored as is, but getBsaMid then falls back to the server host.
                mBsaMid = report.getString(BSA_MID_KEY);
            } catch (Throwable t) {
                Log.e(Log.CONTROLLER, t);
            }
        }
        dump();
    }

    public void setConfigUpdated(boolean updated) {
        mIsConfigUpdated = updated;
    }

    public void setDeviceIdGenerator(final DeviceIdGenerator generator) {
        mDeviceIdGenerator = generator;
    }

    /**
     * Returns false and changes nothing when the config fails isValidConfig. Otherwise init
     * applies the config before it is saved, so a config that makes init throw is never persisted.
     * A saved config is reloaded by the next constructor run.
     */
    public boolean setupConfig(final JSONObject config) {
        if (!isValidConfig(config)) {
            Log.e(Log.CONTROLLER, "Bad external conf");
            Log.trace(Log.CONTROLLER, config);
            return false;
        }
        Log.i(Log.CONTROLLER, "External conf");
        Log.trace(Log.CONTROLLER, config);
        init(config);
        saveConfig(config);
        dump();
        return true;
    }

    /**
     * On a set-top box, as reported by TheApplication.isStb, the TV agent is used, otherwise the
     * default one; the mobile agent is parsed but never chosen here.
     */
    public void updateUserAgent() {
        mUserAgent = TheApplication.isStb() ? mUserAgentTv : mUserAgentDef;
    }
}
