package com.lanreza.vidmate.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.network.AppApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the feedback that a screen has reported (its "feedback" and "report" events) to the app's
 * API, and puts the keyboard away. Feedback that the API did not take is kept for the next send.
 */
public class FeedbackSubmitter {
    public static void submit(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSoftInput(activity, focus);
        }
        List<JSONObject> feedback = Analytics.getInstance().take("feedback", "report");
        if (feedback.isEmpty()) {
            return;
        }
        AppApi.create().feedback(AppApi.json(new JSONArray(feedback).toString())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    Analytics.getInstance().putBack(feedback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Analytics.getInstance().putBack(feedback);
            }
        });
    }

    /** Hides the keyboard of the view. */
    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
