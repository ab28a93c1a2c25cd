/*
 * Background service that cancels one posted notification. The notification id comes from the
 * pushId extra of the incoming intent. It is -1 when the extra is absent. IntentService handles
 * each intent on a worker thread, one at a time.
 */
package com.lorlemex.shared;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;

public class DismissPushIntentService extends IntentService {

    public static final String PUSH_ID = "pushId";

    public DismissPushIntentService(String name) {
        super(name);
    }

    /**
     * Needs a no-argument constructor so the system can create the service when it is declared in
     * the manifest.
     */
    public DismissPushIntentService() {
        super(DismissPushIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When pushId is missing, the service cancels id -1.
        dismissPush(intent.getIntExtra(PUSH_ID, -1));
    }

    private void dismissPush(int idPush){
       NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
       notifManager.cancel(idPush);
    }

}
