/*
 * Feeds a list view with the apps fetched by GetApps, one row per entry, showing title, subtitle,
 * their colours and a logo loaded with Glide. On construction and on each reloadData, it matches
 * each entry's launch URL against installed package names and stores a launch intent when one is
 * found. getView then picks the button from that intent: Open starts the stored intent, and
 * Download opens the store page for the same package name. Each click sends a Google Analytics
 * event before acting, and any exception from either step is only logged.
 */
package com.lorlemex.appmatrix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.utils.Consts;

import java.util.List;

import mint.lib.R;

class AppMatrixAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the fetcher itself rather than a copy of its list, so count and items always reflect
     * that list's current contents.
     */
    private GetApps mApps;
    private static final String TAG = AppMatrixAdapter.class.getSimpleName();

    AppMatrixAdapter(Context mContext, GetApps apps) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mApps = apps;

        validateInstalledApps();
    }

    @Override
    public int getCount() {
        return mApps.getResult().size();
    }

    @Override
    public Object getItem(int position) {
        return mApps.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder tag
        // once, and later binds reuse them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.appmatrix_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.app_name);
            holder.description = (TextView) convertView.findViewById(R.id.app_description);
            holder.image = (ImageView) convertView.findViewById(R.id.app_image);
            holder.openBtn = (RelativeLayout) convertView.findViewById(R.id.btn_open_app);
            holder.downloadBtn = (RelativeLayout) convertView.findViewById(R.id.btn_download_app);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WallaAppInfo app = (WallaAppInfo) getItem(position);

        holder.title.setText(app.getTitle());
        holder.title.setTextColor(app.getmTitleColor());
        // A layout without app_image gives a null view here, and the logo load is then skipped.
        if (holder.image != null) {
            Glide.with(mContext).load(app.getLogoImgUrl()).into(holder.image);
        }
        holder.description.setText(app.getmSubtitle());
        holder.description.setTextColor(app.getmSubtitleColor());

        // Only validateInstalledApps sets the intent; non-null means the package is installed and
        // has a launchable activity.
        if (app.getIntent() != null) {
            holder.openBtn.setVisibility(View.VISIBLE);
            holder.downloadBtn.setVisibility(View.GONE);

            // Listeners are replaced on every bind, so a recycled row never keeps the previous
            // app's action.
            holder.openBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent(Consts.ANALYTICS_UI_ACTION, Consts.ANALYTICS_UI_ACTION_CLICK, Consts.ANALYTICS_UI_MORE_APPS_OPEN, 0);
                        mContext.startActivity(app.getIntent());
                    } catch (Exception e) {
                        Log.d(TAG, "onClick: " + e.getMessage(), e.getCause());
                    }
                }
            });
        } else {
            // Both visibilities are set on each bind because a recycled row may still show the
            // other button.
            holder.openBtn.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.VISIBLE);

            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent(Consts.ANALYTICS_UI_ACTION, Consts.ANALYTICS_UI_ACTION_CLICK, Consts.ANALYTICS_UI_MORE_APPS_DOWNLOAD, 0);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + app.getLaunchURL()));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Log.d(TAG, "onClick: " + e.getMessage());
                    }
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView description;
        ImageView image;
        RelativeLayout openBtn;
        RelativeLayout downloadBtn;
    }

    /**
     * Compares every listed app with every installed package. Each pass clears an app's intent
     * first, so an app removed since the last pass shows Download again.
     */
    private void validateInstalledApps() {
        PackageManager pm = mContext.getPackageManager();
        // Flag 0 asks for every visible installed package without extra metadata.
        List<ApplicationInfo> installedPackages = pm.getInstalledApplications(0);
        WallaAppInfo app;
        ApplicationInfo packageInfo;

        for (int i = 0; i < mApps.getResult().size(); i++) {
            app = mApps.getResult().get(i);
            app.setIntent(null);
            // The scan is entries times packages. getLaunchIntentForPackage returns null for a
            // package with no launcher activity, so such an app still shows Download.
            for (int j = 0; j < installedPackages.size(); j++) {
                packageInfo = installedPackages.get(j);
                if (packageInfo.packageName.equals(app.getLaunchURL())) {
                    try {
                        app.setIntent(pm.getLaunchIntentForPackage(packageInfo.packageName));
                    } catch (Exception e) {
                        Log.d(TAG, "validateInstalledApps: " + e.getMessage(), e.getCause());
                    }
                }
            }
        }
    }

    /**
     * Re-checks installs before redrawing, so apps installed or removed since the adapter was
     * built switch buttons.
     */
    void reloadData() {
        validateInstalledApps();
        notifyDataSetChanged();
    }
}
