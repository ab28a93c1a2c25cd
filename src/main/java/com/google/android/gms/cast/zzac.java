/*
 * Reacts to the finished task that stops a Cast remote display: it reports success or failure
 * through the service, tells any registered callbacks of a failure, and then hands null to the
 * service in either case.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzac implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService zzcj;

    zzac(CastRemoteDisplayLocalService service) {
        this.zzcj = service;
    }

    @Override
    public final void onComplete(Task<Void> result) {
        if (!result.isSuccessful()) {
            CastRemoteDisplayLocalService.access$2900(this.zzcj, "Unable to stop the remote display, result unsuccessful");
            // The callbacks reference may be empty, so failure is reported only when one is
            // present.
            if (this.zzcj.zzbt.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.zzcj.zzbt.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$2900(this.zzcj, "remote display stopped");
        }
        // Runs after both branches.
        CastRemoteDisplayLocalService.access$4900(this.zzcj, null);
    }
}
