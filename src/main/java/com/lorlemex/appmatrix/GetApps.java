/*
 * Downloads an XML list of apps, parses each item element into a WallaAppInfo and keeps the list
 * sorted by sort index for the adapter. call fetches from the custom URL if one was set, otherwise
 * from the get_apps_url setting, and reports through the listener with type 1 and status 0 on
 * success, or -1 on failure or no network. On success the response is written to a private
 * temporary file, read back through an XmlPullParser and then deleted. Results accumulate in one
 * list that getResult returns directly, so a second call appends to the earlier entries.
 */
package com.lorlemex.appmatrix;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.helpers.retrofit_services.ServiceManager;
import com.lorlemex.logger.Logger;
import com.lorlemex.shared.WallaAppSettings;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetApps {

    private String mFileName, customUrl;
    private ArrayList<WallaAppInfo> wallaAppInfo;
    private IGeneralListener mListener;
    private Context context;

    public GetApps(Context c, IGeneralListener listener) {
        context = c;
        // The name is the millisecond clock value followed by .tmp. It is fixed per instance, so
        // every call on the same object reuses one file name.
        mFileName = System.currentTimeMillis() + ".tmp";
        wallaAppInfo = new ArrayList<WallaAppInfo>();
        mListener = listener;
    }

    public void call() {

        // Without a network, the call ends at once as a failure.
        if (!GeneralUtils.isNetworkAvail(context)) {
            Logger.l("no network - abort call " + this);
            // This path reports synchronously, before call returns; -1 matches ListenerStatus.Fail
            // in MatrixDialog.
            mListener.onDone(1, -1);
            return;
        }
        // A custom URL, once set, overrides the settings URL for every later call.
        new ServiceManager().fetchDataAsync((customUrl == null) ? getURL() : customUrl, new ServiceManager.CallBack() {

            @Override
            public void onSuccess(String sRes) {
                // The listener runs only after parsing and sorting finish. Parse errors are only
                // logged, so status 0 can arrive with few or no entries.
                handleDoc(sRes);
                mListener.onDone(1, 0);
            }

            @Override
            public void onFail() {
                mListener.onDone(1, -1);
            }
        });
    }

    public ArrayList<WallaAppInfo> getResult() {
        return wallaAppInfo;
    }


    private String getURL() {
        return WallaAppSettings.getInstance().getSettingString("get_apps_url");
    }


    private void handleDoc(String sXMLData) {
        FileInputStream s = null;
        // The file is written and parsed with the same getEncoding value, so the bytes decode as
        // they were written.
        saveTextFile(mFileName, sXMLData, getEncoding());
        try {
            s = context.getApplicationContext().openFileInput(mFileName);
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser p = factory.newPullParser();
                p.setInput(s, getEncoding());
                parseXML(p);
            } catch (Exception e) {
                Logger.l(e);
            }
            s.close();
        } catch (Exception e) {
            Log.d(TAG, "handleDoc: " + e.getMessage(), e.getCause());
        }

        // Reached whether parsing succeeded or not, because both catches fall through, so the
        // temporary file is removed either way.
        context.deleteFile(mFileName);
    }


    private void saveTextFile(String szFileName, String szText, String szEncoding) {
        Logger.l("Save text file " + szFileName + " : " + szText);

        FileOutputStream fos = null;

        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            fos = context.openFileOutput(szFileName, Context.MODE_PRIVATE);
            if (fos != null) {
                // Closing the BufferedWriter flushes it and closes the stream beneath it.
                BufferedWriter fout = new BufferedWriter(new OutputStreamWriter(fos, szEncoding));
                fout.write(szText);
                fout.close();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e.getCause());
        }
    }


    private void parseXML(XmlPullParser parser) {
        try {
            int event_type;
            String name;
            // For each start tag named item, parseApp consumes that item and leaves the parser on
            // the item's end tag; the next() below then steps past it.
            while (XmlPullParser.END_DOCUMENT != (event_type = parser.getEventType())) {
                name = parser.getName();
                // The event type is checked first, so equals only runs on start tags, where
                // getName is never null.
                if ((XmlPullParser.START_TAG == event_type) && name.equals("item")) {
                    WallaAppInfo item = parseApp(parser);
                    if (item != null) {
                        wallaAppInfo.add(item);
                    }
                }
                parser.next();
            }
        } catch (Exception e) {
            Logger.l(e);
        }

        // Ascending by sort index. Collections.sort is stable, so entries with equal indexes keep
        // their document order.
        Collections.sort(wallaAppInfo, new Comparator<WallaAppInfo>() {
            public int compare(WallaAppInfo a1, WallaAppInfo a2) {
                if (a1.getmSortIndex() < a2.getmSortIndex()) return -1;
                if (a1.getmSortIndex() > a2.getmSortIndex()) return 1;
                return 0;
            }
        });
    }

    private static final String TITLE = "title",
            SUB_TITLE = "subtitle",
            TITLE_FONT_COLOR = "titleFontColor",
            SUB_FONT_COLOR = "subtitleFontColor",
            LAUNCH_URL = "launchURL",
            DOWNLOAD_URL = "downloadURL",
            SORT_INDEX = "sortIndex",
            LOGO_URL = "logoImgURL";
    private static final String TAG = GetApps.class.getSimpleName();

    private WallaAppInfo parseApp(XmlPullParser parser) {
        WallaAppInfo item = new WallaAppInfo();
        try {
            int event_type;
            String name;
            // The tag name the loop starts on, item when called from parseXML, marks where this
            // entry ends.
            String root_name = parser.getName();
            boolean done = false;
            while ((false == done) && (XmlPullParser.END_DOCUMENT != (event_type = parser.getEventType()))) {
                name = parser.getName();
                if (XmlPullParser.START_TAG == event_type) {
                    // Each known child tag steps once to its text and stores it. Unknown tags are
                    // skipped, and the loop still walks through their children.
                    switch (name) {
                        case TITLE:
                            parser.next();
                            item.setmTitle(parser.getText());
                            break;
                        case SUB_TITLE:
                            parser.next();
                            item.setmSubtitle(parser.getText());
                            break;
                        case TITLE_FONT_COLOR:
                            parser.next();
                            // Color.parseColor accepts only forms like #RRGGBB, #AARRGGBB or a
                            // colour name, and it throws on anything else, which drops the whole
                            // item through the outer catch.
                            item.setmTitleColor(Color.parseColor(parser.getText()));
                            break;
                        case SUB_FONT_COLOR:
                            parser.next();
                            item.setmSubtitleColor(Color.parseColor(parser.getText()));
                            break;
                        case LAUNCH_URL:
                            parser.next();
                            item.setLaunchURL(parser.getText());
                            break;
                        case DOWNLOAD_URL:
                            parser.next();
                            item.setmDownloadURL(parser.getText());
                            break;
                        case SORT_INDEX:
                            parser.next();
                            // A bad sort index is caught here, so the item is kept and its sort
                            // index is never set by this method.
                            try {
                                item.setmSortIndex(Integer.parseInt(parser.getText()));
                            } catch (Exception e) {
                                Logger.l(e);
                            }
                            break;
                        case LOGO_URL:
                            parser.next();
                            item.setLogoImgUrl(parser.getText());
                            break;
                        default:
                            break;
                    }// switch
                } else if (XmlPullParser.END_TAG == event_type) {
                    // Ends on the entry's own end tag, leaving the parser there for parseXML to
                    // advance.
                    if (name.equals(root_name)) done = true;
                }
                if (false == done) parser.next();
            } // while

        } catch (Exception e) {
            Logger.l(e);
            // A null item tells parseXML to skip this entry.
            item = null;
        }
        return item;
    }

    /**
     * Protected so a subclass can change the charset; saving and parsing both use it.
     */
    protected String getEncoding() {
        return "UTF-8";
    }

    public void setCustomUrl(String moreUrl) {
        this.customUrl = moreUrl;
    }
}
