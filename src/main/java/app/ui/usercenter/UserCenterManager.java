/*
 * Process-wide holder for user center data, shared through LiveData. refreshData sends two
 * requests: withdrawlist fills the model part and blank fills the ext part. Both responses write
 * into the same object returned by getWithdrawModel and republish it. Menu rows depend on the
 * app-open flag and are published to menuItemsLiveData. Check-in settings and dialogs are
 * delegated to HomeSettingHelper, whose LiveData is exposed here. setExt and setMenuItems use
 * setValue on the main thread and postValue on any other thread.
 */
package app.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtil;
import app.util.JsonUtil;

import org.json.JSONObject;

import vip.qfq.component.R;
import vip.qfq.component.storage.QfqBaseDataModel;
import vip.qfq.component.storage.QfqExtModel;
import vip.qfq.component.storage.QfqHomeSettingModel;
import vip.qfq.component.storage.QfqWithdrawListModel;
import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;

public class UserCenterManager {
    public interface ItemClickInterceptor {
        boolean shouldHandleItem(int position, SettingItem item);
    }

    /**
     * Created eagerly; getInstance returns this one instance.
     */
    public static final UserCenterManager INSTANCE = new UserCenterManager();

    public final MutableLiveData<QfqBaseDataModel<QfqWithdrawListModel>> withdrawListLiveData = new MutableLiveData<QfqBaseDataModel<QfqWithdrawListModel>>();
    public final MutableLiveData<List<SettingItem>> menuItemsLiveData = new MutableLiveData<>();
    public final HomeSettingHelper homeSettingHelper = new HomeSettingHelper();

    /**
     * Public field that getItemFilter reads back.
     */
    public ItemClickInterceptor itemFilter;
    /**
     * Handed out while nothing is published, so an ext posted from another thread and a withdraw
     * list that is set before that post arrives fill the same model.
     */
    public final QfqBaseDataModel<QfqWithdrawListModel> unpublishedModel = new QfqBaseDataModel<>();

    public static UserCenterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns 0 until an ext has been stored, for example before the blank response arrives.
     */
    public int getCoin() {
        QfqExtModel ext = getWithdrawModel().ext;
        if (ext != null) {
            return ext.getCoin();
        }
        return 0;
    }

    public LiveData<QfqHomeSettingModel> getHomeSettingLiveData() {
        return homeSettingHelper.homeSettingLiveData;
    }

    public ItemClickInterceptor getItemFilter() {
        return itemFilter;
    }

    public LiveData<List<SettingItem>> getMenuItemsLiveData() {
        return menuItemsLiveData;
    }

    /**
     * Returns the current value or, while none is published, the one unpublished model. Changes
     * count only once it is published.
     */
    public QfqBaseDataModel<QfqWithdrawListModel> getWithdrawModel() {
        QfqBaseDataModel<QfqWithdrawListModel> value = withdrawListLiveData.getValue();
        if (value == null) {
            value = unpublishedModel;
        }
        return value;
    }

    public void buildMenuItems(Context context) {
        ArrayList<SettingItem> items = new ArrayList<>();
        // When the app is open, the person and withdraw rows come first, giving six rows;
        // otherwise there are four.
        if (QfqSdkInnerApi.getApiManager().isAppOpen()) {
            items.add(new SettingItem("个人资料", "person", R.drawable.user_coin_person, ""));
            items.add(new SettingItem("提现明细", "withdraw", R.drawable.user_coin_withdraw, ""));
        }
        items.add(new SettingItem("意见反馈", "feedback", R.drawable.user_coin_feedback, ""));
        items.add(new SettingItem("隐私政策", "privacy", R.drawable.user_coin_privacy, ""));
        items.add(new SettingItem("用户协议", "agreement", R.drawable.user_coin_agreement, ""));
        // The version row's trailing text is V followed by the app's version name.
        items.add(new SettingItem("当前版本", "version", R.drawable.user_coin_version, "V" + AppUtil.getVersionName(context.getApplicationContext())));
        setMenuItems(items);
    }

    public void observeWithdrawList(LifecycleOwner owner, Observer<? super QfqBaseDataModel<QfqWithdrawListModel>> observer) {
        // Observers follow the owner's lifecycle and receive the current value when they become
        // active.
        withdrawListLiveData.observe(owner, observer);
    }

    public void refreshData() {
        QfqInnerApiManager apiManager = QfqSdkInnerApi.getApiManager();
        // Both requests pass a null base URL. Errors are ignored, so earlier data stays published.
        apiManager.getQfqDataWithPath(null, "withdrawlist", null, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onErrorResponse(String error) {
            }

            @Override
            public void onResponse(JSONObject object) {
                if (object == null) return;
                // The TypeToken keeps the generic type, so the inner model is parsed as
                // QfqWithdrawListModel.
                Type type = new TypeToken<QfqBaseDataModel<QfqWithdrawListModel>>() {
                }.getType();
                QfqBaseDataModel<QfqWithdrawListModel> listModel = JsonUtil.fromJson(object.toString(), type);

                if (listModel != null && listModel.model != null) {
                    // Only the model part is copied into the shared object, so an ext stored
                    // earlier survives this update.
                    QfqBaseDataModel<QfqWithdrawListModel> model = getWithdrawModel();
                    model.model = listModel.model;
                    // Republishes the same object, so observers see both the model part and the
                    // ext part.
                    withdrawListLiveData.setValue(model);
                }
            }
        });

        apiManager.getQfqDataWithPath(null, "blank", null, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onErrorResponse(String error) {
            }

            @Override
            public void onResponse(JSONObject object) {
                if (object == null) return;

                // A response without ext, or with an ext that is not an object, changes nothing.
                if (object.has("ext")) {
                    JSONObject extJson = object.optJSONObject("ext");
                    if (extJson == null) return;

                    QfqExtModel ext = JsonUtil.fromJson(extJson.toString(), QfqExtModel.class);
                    setExt(ext);
                }
            }
        });
    }

    public void showHomeSetting(final Activity activity, final int requestCode) {
        homeSettingHelper.showCheckInDialogs(activity, requestCode);
    }

    public void setExt(QfqExtModel ext) {
        // A null ext is ignored, so the earlier value stays.
        if (ext == null) return;
        QfqBaseDataModel<QfqWithdrawListModel> model = getWithdrawModel();
        model.ext = ext;
        // Both paths publish the same object that was just updated.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            withdrawListLiveData.setValue(model);
        } else {
            withdrawListLiveData.postValue(model);
        }
    }

    public void setMenuItems(List<SettingItem> items) {
        // A null or empty list is ignored, so the last published rows stay.
        if (items == null || items.isEmpty()) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            menuItemsLiveData.setValue(items);
        } else {
            menuItemsLiveData.postValue(items);
        }
    }
}
