/*
 * Draggable on-screen button that opens a full-screen dialog listing Logger's filtered in-memory
 * entries. The dialog is built on the first open and only toggled after that. Its checkboxes flip
 * Logger's static filter flags, rebuild the filtered list and refresh the adapter, while its
 * buttons share or delete the log file. When registered as Logger's listener it refreshes the list
 * as entries arrive, and on construction it adds a device-token entry to the in-memory log.
 */
package com.lorlemex.logger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlemex.shared.BaseMintApplication;

import mint.lib.R;

public class LogWidget extends DragButton implements ILogListener {

    private Context mContext;
    /**
     * Built on the first open and reused afterwards; null until then.
     */
    private Dialog mLogDialog;
    private ListView mLogList;
    /**
     * Created together with the dialog; null before the first open, which is why updateLog checks
     * it.
     */
    private VisualLogAdapter mLogAdapter;

    //fields for indicating click VS move.

    private float oldXvalue;
    /**
     * Touch-down position used to tell a tap from a drag in onTouchEvent.
     */
    private float oldYvalue;

    /**
     * Result of the last tap test in onTouchEvent.
     */
    private boolean pressed = false;
    private static final int INVALID_POINTER_ID = -1;


    public LogWidget(Context context) {
        super(context);
        init(context);
    }

    public LogWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LogWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void updateLog(LogLevel logLevel, String tag, String message) {
        // The arguments are ignored; the adapter is only told to redraw, and only once the dialog
        // exists.
        if (mLogAdapter != null) {
            mLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single taps reported by the drag button base also open or toggle the dialog.
     */
    @Override
    protected void onSingleTap() {
        super.onSingleTap();
        openWidget();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Records the touch-down point; every event is still passed on to the base class so
        // dragging keeps working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final float x = ev.getX();
            final float y = ev.getY();

            oldXvalue = x;
            oldYvalue = y;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only horizontal travel is compared: moving under 20 pixels between down and up
            // counts as a tap. For example, down at x=100 and up at x=115 opens the dialog, while
            // up at x=130 does not.
            if (Math.abs(ev.getX() - oldXvalue) < 20) {
                pressed = true;
            } else {
                pressed = false;
            }
            if (pressed) {
                openWidget();
            }
        }
        return super.onTouchEvent(ev);
    }

    private void openWidget() {
        // After the first open the existing dialog is only shown or hidden, so its contents,
        // including the file-size label, are built once.
        if (mLogDialog != null) {
            if (mLogDialog.isShowing()) {
                mLogDialog.hide();
            } else {
                mLogDialog.show();
            }
        } else {
            mLogDialog = new Dialog(mContext, R.style.Log_Fullscreen);
            // The settings label gets the file size formatted by getFileSize; a missing file
            // reports -1, which shows as "-1".
            mLogDialog.setContentView(R.layout.log_debug_devices);

            ((TextView) mLogDialog.findViewById(R.id.log_settings_button)).append(" File Size: " + getFileSize(Logger.getFileSize()));

            mLogDialog.findViewById(R.id.log_del_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDeleteDialog();
                }
            });

            mLogDialog.findViewById(R.id.log_shear_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Logger.fileExists()) {
                        Intent returnIntent = new Intent(Intent.ACTION_SEND);
                        returnIntent.setType("text/plain");
                        String path = Logger.getFilePath();
                        Uri uri = Uri.parse("file://" + path);
                        returnIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        view.getContext().startActivity(Intent.createChooser(returnIntent, ""));
                    } else {
                        Toast.makeText(mContext, "No File!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            ((CheckBox) mLogDialog.findViewById(R.id.token_debug)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A checked box means the level is shown, so the flag stores the inverse; the
                    // filtered list is rebuilt before the adapter refreshes.
                    Logger.isTokenFiltered = !isChecked;
                    Logger.filterVisualLog();
                    mLogAdapter.notifyDataSetChanged();
                }
            });

            ((CheckBox) mLogDialog.findViewById(R.id.checkbox_debug)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.isDebugFiltered = !isChecked;
                    Logger.filterVisualLog();
                    mLogAdapter.notifyDataSetChanged();
                }
            });

            ((CheckBox) mLogDialog.findViewById(R.id.checkbox_warning)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This box sets isWarningFiltered, which Logger applies to Verbose entries.
                    Logger.isWarningFiltered = !isChecked;
                    Logger.filterVisualLog();
                    mLogAdapter.notifyDataSetChanged();
                }
            });

            ((CheckBox) mLogDialog.findViewById(R.id.checkbox_error)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.isErrorFiltered = !isChecked;
                    Logger.filterVisualLog();
                    mLogAdapter.notifyDataSetChanged();
                }
            });

            ((CheckBox) mLogDialog.findViewById(R.id.checkbox_ads)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.isAdsFiltered = !isChecked;
                    Logger.filterVisualLog();
                    mLogAdapter.notifyDataSetChanged();
                }
            });

            // The adapter and list are attached before the dialog is first shown, so the checkbox
            // and delete callbacks always find mLogAdapter set.
            mLogList = (ListView) mLogDialog.findViewById(R.id.log_list);
            mLogAdapter = new VisualLogAdapter(mContext);
            mLogList.setAdapter(mLogAdapter);
            mLogDialog.show();
        }
    }

    private void setDeleteDialog() {
        // Asks for confirmation first. On Delete, Logger removes the file and clears both
        // in-memory lists, and only when that succeeds does the list refresh and a toast appear.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Delete Log File ?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Delete log file
                        if (Logger.deleteLogFile()) {
                            mLogAdapter.notifyDataSetChanged();
                            Toast.makeText(mContext, "Log file deleted", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Formats a byte count with decimal steps of 1000; below 1000 the bare number is returned
     * without a unit. Example: 1,500,000 becomes 1500 and then 1.5, giving "1.5MB". 250,000
     * becomes 250.0, formatted "250.0" and trimmed to "250KB". 200,000 is a multiple of 100 and
     * formats directly as "200KB".
     */
    private String getFileSize(long fileSize) {
        double result = fileSize;
        String[] s = {"KB", "MB", "GB", "TB"};

        if (fileSize < 1000) return Long.toString(fileSize);
        for (int i = 0; i < s.length; i++) {
            result /= 1000;
            if (result < 1000) {
                String value = String.format(result % 100 == 0 ? "%.0f" : "%.1f", result);

                value = String.format("%s", value);

                Integer len = value.length();
                value = value.endsWith(".00") ? value.substring(0, len - 3) : value.endsWith(".0") ? value.substring(0, len - 2) : value;
                return value.concat(s[i]);
            }
        }
        // Reached only for values of 1000 TB or more.
        return null;
    }


    /**
     * Resets the dialog state so the first tap builds a fresh dialog, then adds the token entry.
     */
    private void init(Context context) {
        mContext = context;
        mLogAdapter = null;
        mLogList = null;
        mLogDialog = null;
        addTokenToLog();
    }

    private void addTokenToLog() {
        // The entry goes to memory only, not to the file, and only while Logger's logging is
        // active; the stored preference value, or "Not Set", becomes the message.
        Logger.updateVisualLog(LogLevel.Token, "Device Token", BaseMintApplication.getInstance().getSharedPrefs().getPrefString("Walla_Push_Notification_Token", "Not Set"), false);
    }
}
