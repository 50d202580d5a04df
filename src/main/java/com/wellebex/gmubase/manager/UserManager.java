/*
 * Keeps the user's profile fields (uid, token, mobile, nickname, photo URL, expiry date, extra
 * JSON, country, province, city, language, gender) in HybridCore's config storage and tells
 * registered listeners each time one is written or deleted. Every field has a setter, a getter and
 * a deleter built on one pattern: when GmuManager reports preview status only memory config under
 * an "lpruser." key is used; otherwise an isMemory flag picks persistent or memory config under a
 * "user." key, and most getters read persistent config first and fall back to memory. userLogin
 * and setUserInfo write several fields at once, and userLogin then notifies the current web page
 * or moves through the page stack according to the "login" GMU config. userLogout clears every
 * field and broadcasts. The only state held here is the static listener list; the field values
 * live in HybridCore config.
 */
package com.wellebex.gmubase.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.JSONUtil;
import com.wellebex.gmubase.widget.IHybridPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller shares the same listeners and the same stored fields.
 */
public class UserManager {
    /**
     * Holds each listener at most once, in registration order, which is also the order in which
     * they are notified.
     */
    private static final List<UserInfoChangeListener> mListeners = new ArrayList<>();

    /**
     * The value is the new text, or null after a delete. Gender arrives as decimal text such as
     * "1", and extra info arrives as JSON text.
     */
    public interface UserInfoChangeListener {
        void onUserInfoChanged(UserInfoKey key, String value);
    }

    /**
     * Listeners receive the constant itself, and getValue exposes its string. Storage keys are
     * spelled out in each accessor rather than built from these strings.
     */
    public enum UserInfoKey {
        UID("uid"),
        TOKEN("token"),
        MOBILE("mobile"),
        NICKNAME("nickname"),
        PHOTO_URL("photoURL"),
        EXPIRY_DATE("expiryDate"),
        EXTRA_INFO("extraInfo"),
        COUNTRY("country"),
        PROVINCE("province"),
        CITY("city"),
        LANGUAGE("language"),
        GENDER("gender");

        private final String value;

        UserInfoKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Null is ignored, and a listener that equals one already held is not added again, so it is
     * never notified twice for the same change.
     */
    public static void registerUserInfoChangeListener(UserInfoChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry. Passing a listener that was never registered changes nothing.
     */
    public static void unregisterUserInfoChangeListener(UserInfoChangeListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Listeners run synchronously on the caller's thread. One that throws stops the rest from
     * being told, and the exception reaches the caller of the setter or deleter.
     */
    private static void notifyUserInfoChanged(UserInfoKey key, String value) {
        // A copy is walked, so a listener may register or unregister listeners while it is told.
        for (UserInfoChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onUserInfoChanged(key, value);
        }
    }
    /**
     * This name is sent to the current IHybridPage through onMessage after a login. It is read
     * when the posted task runs, not when it is posted.
     */
    public static String USER_LOGIN_MESSAGE = "onUserLogin";
    public static String USER_LOGINOUT_MESSAGE = "onUserLoginOut";

    /**
     * In preview only the "lpruser." memory value counts. Otherwise a persistent value that is
     * null or empty falls through to memory. For example, persistent "" and memory "42" give "42".
     */
    public static String getUid() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.uid");
        }

        String uid = HybridCore.getInstance().readConfig("user.uid");
        if (TextUtils.isEmpty(uid)) {
            uid = HybridCore.getInstance().readMemoryConfig("user.uid");
        }
        return uid;
    }

    /**
     * A null uid is dropped: nothing is written and nobody is notified. An empty string is
     * written.
     */
    public static void setUid(String uid, boolean isMemory) {
        if (uid != null) {
            // The comparison must run before the write, because getUid would otherwise already
            // return the new value. With current "a", setUid("b") kills the miniapp process, and
            // so does a first login where getUid is null. setUid("a") does not kill it but still
            // writes and notifies.
            if (!uid.equals(getUid())) {
                HybridCore.getInstance().getPageManager().killMiniappProcess();
            }
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.uid", uid);
            } else {
                // isMemory only matters outside preview. Because getters prefer persistent config,
                // a memory write is hidden while a non-empty persistent value exists: with
                // persistent "a", setUid("b", true) leaves getUid returning "a".
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.uid", uid);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.uid", uid);
                }
            }
            notifyUserInfoChanged(UserInfoKey.UID, uid);
        }
    }

    /**
     * The uid is checked before it is deleted, so tasks are finished only when a user was present.
     */
    public static void deleteUid() {
        if (!TextUtils.isEmpty(getUid())) {
            GmuManager.getInstance().finishAllLMATask();
        }
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.uid");
        } else {
            HybridCore.getInstance().deleteConfig("user.uid");
            HybridCore.getInstance().deleteMemoryConfig("user.uid");
        }
        // Listeners are told null even when nothing was stored.
        notifyUserInfoChanged(UserInfoKey.UID, null);
    }

    /**
     * Follows getUid's order of lookup: preview memory, then persistent, then memory when empty.
     */
    public static String getToken() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.token");
        }
        String token = HybridCore.getInstance().readConfig("user.token");
        if (TextUtils.isEmpty(token)) {
            token = HybridCore.getInstance().readMemoryConfig("user.token");
        }
        return token;
    }

    /**
     * Unlike setUid, a token change does not kill the miniapp process. Null is dropped without
     * notifying.
     */
    public static void setToken(String token, boolean isMemory) {
        if (token != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.token", token);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.token", token);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.token", token);
                }
            }
            notifyUserInfoChanged(UserInfoKey.TOKEN, token);
        }
    }
    /**
     * Clears both stores outside preview for the same reason as deleteUid.
     */
    public static void deleteToken() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.token");
        } else {
            HybridCore.getInstance().deleteConfig("user.token");
            HybridCore.getInstance().deleteMemoryConfig("user.token");
        }
        notifyUserInfoChanged(UserInfoKey.TOKEN, null);
    }
    /**
     * Same read order as getUid.
     */
    public static String getMobile() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.mobile");
        }
        String mobile = HybridCore.getInstance().readConfig("user.mobile");
        if (TextUtils.isEmpty(mobile)) {
            mobile = HybridCore.getInstance().readMemoryConfig("user.mobile");
        }
        return mobile;
    }

    /**
     * Null is dropped and an empty string is written; the mobile has no check on its format.
     */
    public static void setMobile(String mobile, boolean isMemory) {
        if (mobile != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.mobile", mobile);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.mobile", mobile);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.mobile", mobile);
                }
            }
            notifyUserInfoChanged(UserInfoKey.MOBILE, mobile);
        }
    }
    /**
     * Notifies MOBILE with null after clearing.
     */
    public static void deleteMobile() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.mobile");
        } else {
            HybridCore.getInstance().deleteConfig("user.mobile");
            HybridCore.getInstance().deleteMemoryConfig("user.mobile");
        }
        notifyUserInfoChanged(UserInfoKey.MOBILE, null);
    }

    /**
     * Same read order as getUid.
     */
    public static String getNickname() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.nickname");
        }
        String nickname = HybridCore.getInstance().readConfig("user.nickname");
        if (TextUtils.isEmpty(nickname)) {
            nickname = HybridCore.getInstance().readMemoryConfig("user.nickname");
        }
        return nickname;
    }

    /**
     * Null is dropped; preview mode ignores isMemory.
     */
    public static void setNickname(String nickname, boolean isMemory) {
        if (nickname != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.nickname", nickname);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.nickname", nickname);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.nickname", nickname);
                }
            }
            notifyUserInfoChanged(UserInfoKey.NICKNAME, nickname);
        }
    }

    /**
     * Both stores are cleared outside preview so that no stale memory value resurfaces.
     */
    public static void deleteNickname() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.nickname");
        } else {
            HybridCore.getInstance().deleteConfig("user.nickname");
            HybridCore.getInstance().deleteMemoryConfig("user.nickname");
        }
        notifyUserInfoChanged(UserInfoKey.NICKNAME, null);
    }

    /**
     * Same read order as getUid.
     */
    public static String getPhotoURL() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.photoURL");
        }
        String photoURL = HybridCore.getInstance().readConfig("user.photoURL");
        if (TextUtils.isEmpty(photoURL)) {
            photoURL = HybridCore.getInstance().readMemoryConfig("user.photoURL");
        }
        return photoURL;
    }

    /**
     * Null is dropped; the URL text is stored as given.
     */
    public static void setPhotoURL(String photoURL, boolean isMemory) {
        if (photoURL != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.photoURL", photoURL);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.photoURL", photoURL);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.photoURL", photoURL);
                }
            }
            notifyUserInfoChanged(UserInfoKey.PHOTO_URL, photoURL);
        }
    }

    /**
     * The storage key is spelled "ExpiryDate" with a capital E, unlike the enum string
     * "expiryDate". The getter, setter and deleter all use that spelling, so any change must cover
     * all three together.
     */
    public static String getExpiryDate() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.ExpiryDate");
        }
        String ExpiryDate = HybridCore.getInstance().readConfig("user.ExpiryDate");
        if (TextUtils.isEmpty(ExpiryDate)) {
            ExpiryDate = HybridCore.getInstance().readMemoryConfig("user.ExpiryDate");
        }
        return ExpiryDate;
    }

    /**
     * Null is dropped; the date is stored as opaque text and never parsed.
     */
    public static void setExpiryDate(String ExpiryDate, boolean isMemory) {
        if (ExpiryDate != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.ExpiryDate", ExpiryDate);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.ExpiryDate", ExpiryDate);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.ExpiryDate", ExpiryDate);
                }
            }
            notifyUserInfoChanged(UserInfoKey.EXPIRY_DATE, ExpiryDate);
        }
    }

    /**
     * Uses the same "photoURL" keys as the getter and setter.
     */
    public static void deletePhotoURL() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.photoURL");
        } else {
            HybridCore.getInstance().deleteConfig("user.photoURL");
            HybridCore.getInstance().deleteMemoryConfig("user.photoURL");
        }
        notifyUserInfoChanged(UserInfoKey.PHOTO_URL, null);
    }

    /**
     * Uses the capitalised "ExpiryDate" keys, matching the getter and setter.
     */
    public static void deleteExpiryDate() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.ExpiryDate");
        } else {
            HybridCore.getInstance().deleteConfig("user.ExpiryDate");
            HybridCore.getInstance().deleteMemoryConfig("user.ExpiryDate");
        }
        notifyUserInfoChanged(UserInfoKey.EXPIRY_DATE, null);
    }

    /**
     * A field passed as "" is skipped. A null field passes the check, but its setter drops it, so
     * both "" and null leave the stored value untouched. The uid is written first, so a miniapp
     * process kill triggered by a changed uid happens before the other fields change.
     */
    public static void userLogin(String uid, String token, String mobile, String nickname, String photoURL,
                                 String expiryDate, JSONObject extraInfo, final boolean isMemory) {
        if (!"".equals(uid)) {
            setUid(uid, isMemory);
        }
        if (!"".equals(mobile)) {
            setMobile(mobile, isMemory);
        }
        if (!"".equals(token)) {
            setToken(token, isMemory);
        }
        if (!"".equals(nickname)) {
            setNickname(nickname, isMemory);
        }
        if(!"".equals(photoURL)) {
            setPhotoURL(photoURL, isMemory);
        }
        if(!"".equals(expiryDate)) {
            setExpiryDate(expiryDate, isMemory);
        }
        // Extra info is skipped when it is null or serialises to "{}", so an empty object never
        // overwrites stored extra info.
        if(extraInfo != null && !"{}".equals(extraInfo.toString())) {
            setExtraInfo(extraInfo, isMemory);
        }

        // The same "ONLOGINOUT" action that userLogout sends is also broadcast on login, before
        // any page handling. The current activity must be non-null here.
        Intent intent1 = new Intent();
        intent1.setAction("ONLOGINOUT");
        HybridCore.getInstance().getPageManager().getCurrentActivity().sendBroadcast(intent1);

        Object currentPage = HybridCore.getInstance().getPageManager().getCurrentPage();
        // The match is on the simple name of the page's direct superclass. A page whose class is
        // itself named WebGMUFragment, or that sits two levels below it, does not match and falls
        // through to the page-count branches.
        if(currentPage != null &&
                ("WebGMUFragment".equals(currentPage.getClass().getSuperclass().getSimpleName()) ||
                    "CommonWebFragment".equals(currentPage.getClass().getSuperclass().getSimpleName()))) {

            // 在主线程上把登录消息发给当前的 Web 页面
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The current page is read again when the task runs and checked with
                    // instanceof, because it may have changed between posting and running.
                    if(HybridCore.getInstance().getPageManager().getCurrentPage() instanceof IHybridPage) {
                        ((IHybridPage)HybridCore.getInstance().getPageManager().getCurrentPage()).onMessage(USER_LOGIN_MESSAGE, null);
                    }
                }
            });
        }
        // 页面栈较深时，按登录配置决定回退或跳转
        else if (HybridCore.getInstance().getPageManager().getPageCount() > 2) {
            // In preview the login success is only broadcast; no navigation takes place.
            if(GmuManager.getInstance().getPreviewStatus()) {
                Intent intent = new Intent();
                intent.setAction("ONLOGINSUCCESS");
                HybridCore.getInstance().getPageManager().getCurrentActivity().sendBroadcast(intent);
            } else {
                try {
                    // getJSONObject throws JSONException when "inputParams" is present but is not
                    // an object; that lands in the catch, which steps back one page.
                    JSONObject loginConfig = GmuManager.getInstance().loadGmuConfig("login");
                    // Only a presentModally value of true flips this flag. For example,
                    // inputParams {"presentModally":true} gives false and takes the branch below
                    // that opens or returns to the main page.
                    boolean needShowMainPage = true;
                    if(loginConfig != null &&
                            loginConfig.has("inputParams") &&
                            loginConfig.getJSONObject("inputParams") != null) {
                        // An absent presentModally reads as false.
                        if(loginConfig.getJSONObject("inputParams").optBoolean("presentModally")) {
                            needShowMainPage = false;
                        }
                    }
                    if(!needShowMainPage) {
                        // The tab index is set to "0" before navigating, so the main page opens on
                        // its first tab.
                        AppConfig.setConfig("switchTabIndex", "0");
                        Object page = HybridCore.getInstance().getPageManager().getPageAt(0);

                        TemplateItem template = HybridCore.getInstance().getTemplateParser().getTemplate("main");
                        if(!(page != null && template != null && page.getClass().getName().equals(template.getClassname()))) {
                            GmuManager.getInstance().openGmu(
                                    HybridCore.getInstance().getPageManager().getCurrentActivity(),
                                    "gmu://main", null, null);
                            HybridCore.getInstance().getPageManager().clearAllPages();
                        } else {
                            if(GmuManager.getInstance().getPreviewStatus()) {
                                HybridCore.getInstance().getPageManager().back(4);
                            } else {
                                HybridCore.getInstance().getPageManager().back(2);
                            }
                        }
                    } else {
                        // The callback is looked up by the dotted path "inputParams.callback" and
                        // any non-null value is turned into text.
                        Object callback = JSONUtil.getJsonData(loginConfig, "inputParams.callback");
                        if(callback != null) {
                            String callbackUrl = callback.toString();
                            if(callbackUrl.startsWith("gmu://main")) {
                                HybridCore.getInstance().getPageManager().back(2);
                            } else {
                                HybridCore.getInstance().getPageManager().back();
                                GmuManager.getInstance().openGmu(
                                        HybridCore.getInstance().getPageManager().getCurrentActivity(),
                                        callbackUrl, null, null);
                            }
                        } else {
                            // With no callback, the flow only steps back one page.
                            HybridCore.getInstance().getPageManager().back();
                        }
                    }
                } catch (JSONException e) {
                    // On a malformed config, the trace is logged and the flow falls back to a
                    // single back step.
                    e.printStackTrace();
                    HybridCore.getInstance().getPageManager().back();
                }
            }
        }
        else {
            // Reached when the current page is not a matching web fragment and the page count is 2
            // or less; only the success broadcast is sent.
            Intent intent = new Intent();
            intent.setAction("ONLOGINSUCCESS");
            HybridCore.getInstance().getPageManager().getCurrentActivity().sendBroadcast(intent);
        }
    }

    /**
     * clearAll notifies every key with null before the broadcast, so listeners already see empty
     * values when receivers run.
     */
    public static void userLogout() {
        clearAll();
        Intent intent = new Intent();
        intent.setAction("ONLOGINOUT");
        HybridCore.getInstance().getPageManager().getCurrentActivity().sendBroadcast(intent);
    }

    /**
     * Each delete sends its own notification, so listeners get twelve null notifications in this
     * order, with UID first. Deleting the uid first means finishAllLMATask sees the uid still
     * present.
     */
    public static void clearAll() {
        deleteUid();
        deleteToken();
        deleteMobile();
        deleteNickname();
        deletePhotoURL();
        deleteExtraInfo();
        deleteExpiryDate();
        deleteCountry();
        deleteProvince();
        deleteCity();
        deleteLanguage();
        deleteGender();
    }

    /**
     * Writes fields under the same rules as userLogin ("" or null skip a field, an empty extra
     * object is skipped) but sends no broadcast and does no navigation.
     */
    public static void setUserInfo(String uid, String token, String mobile, String nickname, String photoURL,
                                 String expiryDate, JSONObject extraInfo, final boolean isMemory) {
        if (!"".equals(uid)) {
            setUid(uid, isMemory);
        }
        if (!"".equals(mobile)) {
            setMobile(mobile, isMemory);
        }
        if (!"".equals(token)) {
            setToken(token, isMemory);
        }
        if (!"".equals(nickname)) {
            setNickname(nickname, isMemory);
        }
        if (!"".equals(photoURL)) {
            setPhotoURL(photoURL, isMemory);
        }
        if (!"".equals(expiryDate)) {
            setExpiryDate(expiryDate, isMemory);
        }
        if (extraInfo != null && !"{}".equals(extraInfo.toString())) {
            setExtraInfo(extraInfo, isMemory);
        }
    }

    /**
     * Follows getUid, so the answer depends on preview status. A uid stored as "" counts as logged
     * out.
     */
    public static boolean userHasLogin() {
        return !TextUtils.isEmpty(getUid());
    }

    /**
     * 扩展信息的存储和获取
     */
    public static void setExtraInfo(JSONObject extraInfo, boolean isMemory) {
        // The object is stored as its JSON text, and listeners receive that same text. A null
        // object is dropped without notifying.
        if (extraInfo != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.extraInfo",
                        extraInfo.toString());
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.extraInfo",
                            extraInfo.toString());
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.extraInfo",
                            extraInfo.toString());
                }
            }
            notifyUserInfoChanged(UserInfoKey.EXTRA_INFO, extraInfo.toString());
        }
    }

    /**
     * A stored value that is not valid JSON is caught and logged, and null is returned.
     */
    public static JSONObject getExtraInfo() {
        JSONObject jExtraInfo = null;
        try {
            String extraInfo = null;
            // In preview only memory is read. Outside preview persistent config is read first,
            // with memory as the fallback.
            if (GmuManager.getInstance().getPreviewStatus()) {
                extraInfo = HybridCore.getInstance().readMemoryConfig("lpruser.extraInfo");
            } else {
                extraInfo = HybridCore.getInstance().readConfig("user.extraInfo");

                if (TextUtils.isEmpty(extraInfo)) {
                    extraInfo = HybridCore.getInstance().readMemoryConfig("user.extraInfo");
                }
            }

            // A missing or empty value returns null without parsing, while a stored "{}" returns
            // an empty object rather than null.
            if (!TextUtils.isEmpty(extraInfo)) {
                jExtraInfo = new JSONObject(extraInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jExtraInfo;
    }

    /**
     * Clears both stores outside preview and notifies EXTRA_INFO with null.
     */
    public static void deleteExtraInfo() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.extraInfo");
        } else {
            HybridCore.getInstance().deleteConfig("user.extraInfo");
            HybridCore.getInstance().deleteMemoryConfig("user.extraInfo");
        }
        notifyUserInfoChanged(UserInfoKey.EXTRA_INFO, null);
    }


    /**
     * Null is dropped; any other text, including "", is written and notified.
     */
    public static void setCountry(String value, boolean isMemory) {
        if (value != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.country", value);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.country", value);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.country", value);
                }
            }
            notifyUserInfoChanged(UserInfoKey.COUNTRY, value);
        }
    }

    /**
     * Same read order as the other text getters.
     */
    public static String getCountry() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.country");
        }
        String value = HybridCore.getInstance().readConfig("user.country");
        if (TextUtils.isEmpty(value)) {
            value = HybridCore.getInstance().readMemoryConfig("user.country");
        }
        return value;
    }

    /**
     * Clears both country stores outside preview.
     */
    public static void deleteCountry() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.country");
        } else {
            HybridCore.getInstance().deleteConfig("user.country");
            HybridCore.getInstance().deleteMemoryConfig("user.country");
        }
        notifyUserInfoChanged(UserInfoKey.COUNTRY, null);
    }

    /**
     * Same write rules as setCountry.
     */
    public static void setProvince(String value, boolean isMemory) {
        if (value != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.province", value);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.province", value);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.province", value);
                }
            }
            notifyUserInfoChanged(UserInfoKey.PROVINCE, value);
        }
    }

    /**
     * Same read order as the other text getters.
     */
    public static String getProvince() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.province");
        }
        String value = HybridCore.getInstance().readConfig("user.province");
        if (TextUtils.isEmpty(value)) {
            value = HybridCore.getInstance().readMemoryConfig("user.province");
        }
        return value;
    }

    /**
     * Clears both province stores outside preview.
     */
    public static void deleteProvince() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.province");
        } else {
            HybridCore.getInstance().deleteConfig("user.province");
            HybridCore.getInstance().deleteMemoryConfig("user.province");
        }
        notifyUserInfoChanged(UserInfoKey.PROVINCE, null);
    }

    /**
     * Same write rules as setCountry.
     */
    public static void setCity(String value, boolean isMemory) {
        if (value != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.city", value);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.city", value);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.city", value);
                }
            }
            notifyUserInfoChanged(UserInfoKey.CITY, value);
        }
    }

    /**
     * Same read order as the other text getters.
     */
    public static String getCity() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            return HybridCore.getInstance().readMemoryConfig("lpruser.city");
        }
        String value = HybridCore.getInstance().readConfig("user.city");
        if (TextUtils.isEmpty(value)) {
            value = HybridCore.getInstance().readMemoryConfig("user.city");
        }
        return value;
    }

    /**
     * Clears both city stores outside preview.
     */
    public static void deleteCity() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.city");
        } else {
            HybridCore.getInstance().deleteConfig("user.city");
            HybridCore.getInstance().deleteMemoryConfig("user.city");
        }
        notifyUserInfoChanged(UserInfoKey.CITY, null);
    }

    /**
     * Writes and notifies like the other setters. getLanguage does not read these keys, so a value
     * stored here only reaches callers through listeners.
     */
    public static void setLanguage(String value, boolean isMemory) {
        if (value != null) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.language", value);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.language", value);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.language", value);
                }
            }
            notifyUserInfoChanged(UserInfoKey.LANGUAGE, value);
        }
    }

    /**
     * Returns the constant "zh_CN" whatever is stored, in preview or not.
     */
    public static String getLanguage() {
        return "zh_CN";
    }

    /**
     * Clears the stored language and notifies LANGUAGE with null; getLanguage's result does not
     * change.
     */
    public static void deleteLanguage() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.language");
        } else {
            HybridCore.getInstance().deleteConfig("user.language");
            HybridCore.getInstance().deleteMemoryConfig("user.language");
        }
        notifyUserInfoChanged(UserInfoKey.LANGUAGE, null);
    }

    /**
     * Only 0, 1 and 2 are accepted. Any other value is dropped with no write and no notification.
     * The number is stored as decimal text, so 2 becomes "2".
     */
    public static void setGender(int gender, boolean isMemory) {
        if (gender == 0 || gender == 1 || gender == 2) {
            if (GmuManager.getInstance().getPreviewStatus()) {
                HybridCore.getInstance().writeMemoryConfig("lpruser.gender", "" + gender);
            } else {
                if (!isMemory) {
                    HybridCore.getInstance().writeConfig("user.gender", "" + gender);
                } else {
                    HybridCore.getInstance().writeMemoryConfig("user.gender", "" + gender);
                }
            }
            notifyUserInfoChanged(UserInfoKey.GENDER, "" + gender);
        }
    }

    /**
     * An absent value returns 0, the same as a stored "0", so callers cannot tell an unset gender
     * from 0. Text that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    public static int getGender() {
        String value = null;
        if (GmuManager.getInstance().getPreviewStatus()) {
            value = HybridCore.getInstance().readMemoryConfig("lpruser.gender");
        } else {
            value = HybridCore.getInstance().readConfig("user.gender");
            if (TextUtils.isEmpty(value)) {
                value = HybridCore.getInstance().readMemoryConfig("user.gender");
            }
        }
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * After this call getGender returns 0, while listeners are told null.
     */
    public static void deleteGender() {
        if (GmuManager.getInstance().getPreviewStatus()) {
            HybridCore.getInstance().deleteMemoryConfig("lpruser.gender");
        } else {
            HybridCore.getInstance().deleteConfig("user.gender");
            HybridCore.getInstance().deleteMemoryConfig("user.gender");
        }
        notifyUserInfoChanged(UserInfoKey.GENDER, null);
    }
}
