package vip.qfq.sdk.ad.inner;

import android.app.Activity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.qfq.sdk.ad.util.AdPlatformUtils;
import vip.qfq.sdk.ad.util.AppActionUtils;

public class QfqNativeEvent {

    public WeakReference<Activity> mActivity;

    public QfqNativeEvent(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void handleAction(String funName, JSONObject jsonObject, IQfqNativeEventListener listener) {

        if (AdPlatformUtils.isEmpty(funName)) {

            throw new IllegalArgumentException("funName is null");
        }


        if (mActivity == null || mActivity.get() == null) {

            throw new IllegalArgumentException("activity is null");
        }

        if (funName.equals("writeData")) {
            AppActionUtils.writeData(mActivity.get(), jsonObject.optString("arg1"), jsonObject.optString("arg2"));
        } else if (funName.equals("readData")) {
            String result = AppActionUtils.readData(mActivity.get(), jsonObject.optString("arg1"));
            listener.callback(result);
        } else if (funName.equals("sign")) {
            String result = AppActionUtils.sign( jsonObject.optString("arg1"));
            listener.callback(result);
        } else if (funName.equals("getToken")) {
            String result = AppActionUtils.getToken();
            listener.callback(result);
        } else if (funName.equals("getMemberId")) {
            String result = AppActionUtils.getMemberId() ;
            listener.callback(result);
        } else if (funName.equals("openWechatMicrApp")) {

            AppActionUtils.openWechatMicrApp( jsonObject.optString("arg1"),  jsonObject.optString("arg2"));
        } else if (funName.equals("openInnerUrl")) {
            AppActionUtils.openInnerUrl(mActivity.get(), jsonObject.optString("arg1"),jsonObject.optString("arg2"),jsonObject.optString("arg3"));
        }else if (funName.equals("openXqActivity")){
            AppActionUtils.openXqActivity(mActivity.get(),null);
        }
    }

    public interface IQfqResUseListener {
        void fail();
        void success();
    }

    public interface IQfqNativeEventListener {
        void callback(String result);
    }

}
