/*
 * Signs the device in by sending a "user/login" request through AdManager and turning the JSON
 * answer into a QfqUser. A user that passes every check is handed to QfqAdSdkCore, and getUser
 * reads it back from there. getUser therefore returns null until a login has succeeded. The WeChat
 * bind listener is only stored here, on the single shared instance, for other code to fetch.
 */
package vip.qfq.sdk.ad;

import vip.qfq.sdk.ad.manager.AdManager;
import vip.qfq.sdk.ad.model.QfqUser;
import vip.qfq.sdk.ad.model.QfqUserInfo;
import vip.qfq.sdk.ad.model.request.BaseRequest;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * Signs the device in and holds the signed-in user (kept by {@link QfqAdSdkCore}).
 */
public class QfqUserManager {

    public interface UserListener {
        void loginSucceed(QfqUserInfo info);

        void loginFailed(String errorMsg);
    }

    /** Opens a WeChat mini program: its original id and the page path. */
    public interface WxBindListener {
        void onWxBind(String userName, String path);
    }

    /**
     * There is one shared instance, so the bind listener set on it is seen by every caller of
     * getInstance.
     */
    private static final QfqUserManager INSTANCE = new QfqUserManager();

    /**
     * This is only held. Setting null clears it, and getWxBindListener then returns null.
     */
    private WxBindListener wxBindListener;

    public static QfqUserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the device id; the answer's model is the user and its ext carries the token. Any
     * status but 0, a missing user or a network error reports loginFailed.
     */
    public void login(final UserListener listener) {
        AdManager.getInstance().request(new BaseRequest("user/login"), response -> {
            QfqUser user = null;
            try {
                // An answer that does not parse leaves user null. The check below then reports
                // that case as "bad answer".
                user = (QfqUser) new QfqUser().jsonObjToJavaBean(response);
            } catch (Exception ignore) {
            }
            // Success needs status 0, a model and a non-empty token. Failing any one of these
            // sends the server's msg to loginFailed.
            if (user == null || user.getStatus() != 0 || user.getModel() == null
                    || user.getExt() == null || user.getExt().getToken().isEmpty()) {
                if (listener != null) {
                    listener.loginFailed(user == null ? "bad answer" : user.getMsg());
                }
                return;
            }
            // The user is stored before loginSucceed is called, so the listener can already read
            // it through getUser.
            QfqAdSdkCore.getInstance().setUser(user);
            if (listener != null) {
                listener.loginSucceed(user.getModel());
            }
        }, error -> {
            if (listener != null) {
                listener.loginFailed(error.getMessage());
            }
        });
    }

    public QfqUserInfo getUser() {
        QfqUser user = QfqAdSdkCore.getInstance().getUser();
        // The answer's model is unwrapped here. This is null before the first successful login.
        return user == null ? null : user.getModel();
    }

    public void setWxBindListener(WxBindListener listener) {
        wxBindListener = listener;
    }

    public WxBindListener getWxBindListener() {
        return wxBindListener;
    }
}
