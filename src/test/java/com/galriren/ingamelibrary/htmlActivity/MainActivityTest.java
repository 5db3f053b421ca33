/*
 * Launches the demo screen as a launcher would, on a device given an accelerometer, and follows
 * what the screen logs under the LogUtils tag. The screen's start-up request is refused by the
 * backend, and that refusal is logged. Accelerometer events then either stay below the shake
 * threshold or log the shake message once. Pressing back must leave no sensor listener registered.
 */
package com.galriren.ingamelibrary.htmlActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import backend.Backend;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import start.AppHost;
import start.AppStart;

/**
 * The library's demo screen, started as a launcher starts it, on a device with an accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The message expected in the log for each detected shake.
     */
    private static final String SHAKE = "不要摇俺啦，好晕哦！";

    @Test
    public void logsTheNoticeAnswerAndOneShakeUntilItCloses() throws Exception {
        Backend backend = AppStart.startBackend();
        try {
            AppHost host = new AppHost();
            Application app = host.launch().getApplication();
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            // Adds an accelerometer to the shadow sensor manager, so the screen can find one.
            shadowOf(sensors).addSensor(accelerometer);
            app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            host.settle();
            assertTrue(host.top() instanceof MainActivity);
            // The backend refuses its unsigned request of game 1.
            assertTrue(logged().contains("response :{\"code\":\"401\",\"msg\":\"Game check error\"}"));

            int before = logged().size();
            // A mild tilt (x 4 and z 1, beside gravity 9.8) logs nothing.
            move(sensors, accelerometer, 4f, 9.8f, 1f);
            assertEquals(before, logged().size());
            // A shake and another within half a second are one shake.
            move(sensors, accelerometer, 30f, 9.8f, 5f);
            move(sensors, accelerometer, -30f, 9.8f, -5f);
            // Only one shake message is new since the count taken before.
            assertEquals(List.of(SHAKE), logged().subList(before, logged().size()));

            host.pressBack();
            host.settle();
            // Once the screen has closed, no sensor listener remains.
            assertTrue(shadowOf(sensors).getListeners().isEmpty());
        } finally {
            backend.stop();
        }
    }

    private static void move(SensorManager sensors, Sensor accelerometer, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    /**
     * Messages under the LogUtils tag, in the order they were logged.
     */
    private static List<String> logged() {
        return ShadowLog.getLogsForTag("LogUtils").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
