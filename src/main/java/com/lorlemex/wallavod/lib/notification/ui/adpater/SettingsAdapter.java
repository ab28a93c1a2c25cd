/*
 * Supplies a fixed settings list to a RecyclerView. The rows are built once in the constructor,
 * and each bound holder receives its SettingObj together with the listener passed in by the owner.
 */
package com.lorlemex.wallavod.lib.notification.ui.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.wallavod.lib.R;
import com.lorlemex.wallavod.lib.notification.ui.holder.SettingsHolder;
import com.lorlemex.wallavod.lib.notification.ui.object.SettingObj;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsHolder> {

    private final OnSettingClickedListener mSettingClickedListener;
    private ArrayList<SettingObj> mSettingList;

    public SettingsAdapter(OnSettingClickedListener listener){
        mSettingClickedListener = listener;
        initSettings();
    }

    /**
     * Display order is push, contact us, terms of use, privacy policy, taken from insertion order
     * here rather than from the type constants.
     */
    private void initSettings() {
        mSettingList = new ArrayList<>();
        mSettingList.add(new SettingObj(SettingObj.SETTING_PUSH, R.string.settings_push));
        mSettingList.add(new SettingObj(SettingObj.SETTING_CONTACT_US, R.string.settings_contact_us));
        mSettingList.add(new SettingObj(SettingObj.SETTING_TERMS_OF_USE, R.string.settings_terms_of_use));
        mSettingList.add(new SettingObj(SettingObj.SETTING_PRIVACY_POLICY, R.string.privacy_policy));
    }

    @Override
    public SettingsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.settings_item, parent, false);
        return new SettingsHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsHolder holder, int position) {
        // The same listener instance goes to every row, so all taps reach the object given to the
        // constructor.
        holder.setItem(mSettingList.get(position), mSettingClickedListener);
    }

    @Override
    public int getItemCount() {
        return mSettingList != null ? mSettingList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each setting type is its own view type, yet onCreateViewHolder ignores viewType and
        // inflates the same row layout for all.
        return mSettingList.get(position).type;
    }

    public interface OnSettingClickedListener {
        void onSettingClicked(SettingObj setting);
    }
}
