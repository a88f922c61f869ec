package com.drarazo.weimi.app;

import android.app.Service;
import android.content.Intent;

public abstract class WeiMiService extends Service {

    public void startActy(Class<?> actyClass) {
        // Starts actyClass in a new task from this service's context.
        Intent intent = new Intent(this, actyClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
