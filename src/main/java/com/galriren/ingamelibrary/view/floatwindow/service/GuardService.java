/*
 * Declares a started service with no behavior of its own; binding returns null.
 */
package com.galriren.ingamelibrary.view.floatwindow.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GuardService extends Service {
    public GuardService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
