package com.drarazo.weimi.app;

import android.app.Service;
import android.content.Intent;

public abstract class WeiMiService extends Service {

    public void startActy(Class<?> actyClass) {
        // Starts actyClass with a plain intent from this service's context.
        Intent intent = new Intent(this, actyClass);
        startActivity(intent);
    }
}
