/*
 * Shows the main layout, logs a line whenever the device is shaken, and sends one notice request
 * whose reply or error is only logged. The shake helper created in onCreate is stopped in
 * onDestroy.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.util.SensorManagerHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MainActivity extends AppCompatActivity {

    private SensorManagerHelper sensorHelper;

    private void requestNotice() {
        // Game id "1" and type "android" are sent as plain parameters, without the common
        // parameters or checkParamToken signature.
        OkHttpUtils.post().url("https://sdk.example/api/sdk/getIndexNotice").addParams("gameId", "1").addParams("type", "android").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sensorHelper = new SensorManagerHelper(this);
        sensorHelper.setOnShakeListener(() -> LogUtils.d("不要摇俺啦，好晕哦！"));

        requestNotice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sensorHelper is always assigned in onCreate, so it is set by the time onDestroy runs.
        sensorHelper.stop();
    }
}
