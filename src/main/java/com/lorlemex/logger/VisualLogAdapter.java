/*
 * Feeds a list widget with the entries of Logger's visual log list, read afresh on every adapter
 * call rather than copied, so the list's current contents decide what is shown. Each row is one
 * TextView showing the formatted date and the message, tinted by log level, and a long press
 * copies the message text to the clipboard.
 */
package com.lorlemex.logger;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import mint.lib.R;

public class VisualLogAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    public VisualLogAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView do not repeat this check, so they
        // depend on getCount returning 0, since the widget only asks for positions below the
        // count.
        return Logger.getVisualLogList() == null ? 0 : Logger.getVisualLogList().size();
    }

    @Override
    public Object getItem(int position) {
        return Logger.getVisualLogList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.log_debug_devices_item, null);
        }

        LogMessage logMessage = Logger.getVisualLogList().get(position);
        // The cast needs the root view of the inflated row layout to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(String.format("%s: %s", logMessage.getDateFormatted(), logMessage.mMessage));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        final LogMessage message = logMessage;
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Gets a handle to the clipboard service.
                ClipboardManager clipboard = (ClipboardManager)
                        mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                // Put the message text on the clipboard.
                clipboard.setText(message.mMessage);

                Toast.makeText(mContext, "copied to clipboard.", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so any other long-click
                // handling on the view still runs.
                return false;
            }
        });

        // Levels with no case here keep the view's current background, which on a recycled view is
        // the colour of the row it showed before. The Token colour has no alpha byte and is
        // opaque; the other three are translucent.
        switch (logMessage.mLogLevel) {
            case Verbose:
                convertView.setBackgroundColor(Color.parseColor("#77FFFF00"));
                break;
            case Debug:
                convertView.setBackgroundColor(Color.parseColor("#77838383"));
                break;
            case Error:
                convertView.setBackgroundColor(Color.parseColor("#77FF0000"));
                break;
            case Token:
                convertView.setBackgroundColor(Color.parseColor("#63D700"));
                break;
        }

        convertView.setTag(logMessage);

        return convertView;
    }
}
