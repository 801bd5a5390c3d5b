/*
 * Parses the sign-in answer: the common fields through commonJsonObjToJavaBean, then the user's
 * id, coins and sign-up time from model.
 */
package vip.qfq.sdk.ad.model;

import java.util.Date;

import org.json.JSONObject;

/**
 * The sign-in answer: the user in model, the token and coins in ext.
 */
public class QfqUser extends QfqBaseInfo {

    public QfqUserInfo model;

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject jsonObject) {
        commonJsonObjToJavaBean(jsonObject);
        JSONObject json = jsonObject.optJSONObject("model");
        // Without a model object the previous model is kept. Missing keys give an empty id, 0
        // coins and a date of 0 milliseconds, the epoch.
        if (json != null) {
            QfqUserInfo info = new QfqUserInfo();
            info.setId(json.optString("id"));
            info.setCoin(json.optInt("coin"));
            info.setRegistTime(new Date(json.optLong("registTime")));
            model = info;
        }
        return this;
    }

    public QfqUserInfo getModel() {
        return model;
    }
}
