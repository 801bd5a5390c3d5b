/*
 * Supplies one TextView per status to the loading-status library, reusing the given view when it
 * already is a TextView. Codes 1 to 4 stand for loading, success, failed and empty. The failed
 * text invites a tap to retry, and unknown codes show blank but visible text.
 */
package vip.qfq.sdk.ad.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ui.loading.status.core.LoadingStatus;

/**
 * The app-wide loading-status views: a centred line of text for loading, failed and empty, and
 * nothing (gone) once loaded.
 */
public class GlobalAdapter implements LoadingStatus.Adapter {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;

    @Override
    public View getView(Context context, View convertView, int status) {
        // Any convertView that is not a TextView is replaced by a new one rather than reused.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        switch (status) {
            case STATUS_LOADING:
                view.setText("加载中…");
                break;
            case STATUS_LOAD_FAILED:
                view.setText("加载失败，点击重试");
                break;
            case STATUS_EMPTY_DATA:
                view.setText("暂无数据");
                break;
            default:
                view.setText("");
                break;
        }
        // Only success hides the view; every other status, known or not, shows it.
        view.setVisibility(status == STATUS_LOAD_SUCCESS ? View.GONE : View.VISIBLE);
        return view;
    }
}
