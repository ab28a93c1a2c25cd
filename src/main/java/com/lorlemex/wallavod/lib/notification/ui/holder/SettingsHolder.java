/*
 * Binds one settings row in a RecyclerView: it shows the row's label and either a push switch or a
 * whole-row click target, chosen by the setting type. Push rows register the holder with the
 * default EventBus so that NotificationEvent posts can lock, unlock and resync the switch, and
 * clear() unregisters it. The switch state combines the system notification permission with a
 * stored preference. Clicks on either kind of row go back to the adapter's listener with the row's
 * SettingObj.
 */
package com.lorlemex.wallavod.lib.notification.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.R;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.notification.NotificationEvent;
import com.lorlemex.wallavod.lib.notification.ui.adpater.SettingsAdapter;
import com.lorlemex.wallavod.lib.notification.ui.object.SettingObj;
import com.lorlemex.wallavod.lib.objects.Consts;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsHolder extends RecyclerView.ViewHolder {

    private TextView mSettingName;
    private SwitchCompat mPushBtn;

    /**
     * For a newly built holder, clear() finds nothing registered and does nothing.
     */
    public SettingsHolder(View v) {
        super(v);
        mSettingName = v.findViewById(R.id.settings_text);
        mPushBtn = v.findViewById(R.id.settings_switch_btn);
        clear();
    }

    /**
     * A null setting leaves the view as it is, so a reused holder keeps its earlier label and
     * listeners.
     */
    public void setItem(final SettingObj setting, final SettingsAdapter.OnSettingClickedListener onSettingClickedListener) {
        if(setting != null) {

            // Only SETTING_PUSH gets the switch; every other type becomes a clickable row.
            if(setting.type == SettingObj.SETTING_PUSH) {
                mPushBtn.setVisibility(View.VISIBLE);
                // A reused holder drops the whole-row click of the row it showed before.
                itemView.setOnClickListener(null);
                initSwitchBtn(setting, onSettingClickedListener);
                // EventBus throws if an object registers twice, so rebinding the same holder to a
                // push row must check first.
                if(!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }else {
                // With a null listener, the row still takes clicks but nothing happens.
                mPushBtn.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onSettingClickedListener != null) {
                            onSettingClickedListener.onSettingClicked(setting);
                        }
                    }
                });
            }

            // resourceName is used as a string resource id; an unknown id makes getString throw.
            mSettingName.setText(mSettingName.getContext().getResources().getString(setting.resourceName));
        }
    }

    /**
     * The checked state is set before the click listener is attached. Because this is an
     * OnClickListener and not a checked-change listener, programmatic setChecked calls here and in
     * the event handler never report a click.
     */
    private void initSwitchBtn(final SettingObj setting, final SettingsAdapter.OnSettingClickedListener onSettingClickedListener) {
        mPushBtn.setChecked(isNotificationOn());
        mPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onSettingClickedListener != null) {
                    onSettingClickedListener.onSettingClicked(setting);
                }
            }
        });
    }

    /**
     * Runs only while the holder is registered; with no thread mode given, it runs on the posting
     * thread, so these view calls need posts from the main thread.
     */
    @Subscribe
    public void NotificationEvent(NotificationEvent event) {
        switch(event.getType()) {
            // notifications enabled
            case NotificationEvent.IDLE:
                mPushBtn.setEnabled(true);
                // Re-reads the combined state, so the switch shows the real outcome rather than
                // whatever the user's tap left.
                mPushBtn.setChecked(isNotificationOn());
                break;
            // notifications disabled
            case NotificationEvent.LOADING:
                // A disabled switch ignores taps until an IDLE event enables it again; event types
                // not listed here leave it untouched.
                mPushBtn.setEnabled(false);
                break;
        }
    }

    /**
     * Does nothing when not registered, so it can be called repeatedly.
     */
    public void clear() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean isNotificationOn() {
        // Both must hold: for example, system notifications allowed and the preference never
        // written gives true through the default, while system notifications blocked gives false
        // whatever the preference says.
        return NotificationManagerCompat.from(mPushBtn.getContext()).areNotificationsEnabled() && PrefUtils.getBoolean(Consts.NOTIFICATION_ON, true);
    }
}
