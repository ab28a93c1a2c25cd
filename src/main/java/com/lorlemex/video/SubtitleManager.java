/*
 * Downloads a subtitle file asynchronously, splits it into cues in time order and answers which
 * cue covers a playback position. The constructor starts the fetch; the success callback strips
 * carriage returns, parses the text into mSubsList and sets isPrepared only if parsing does not
 * throw. getSub binary-searches that list, so callers should check isPrepared, since before then
 * the list is empty and every lookup returns null.
 */
package com.lorlemex.video;

import android.util.Log;

import com.lorlemex.helpers.retrofit_services.ServiceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SubtitleManager
{
	private String mSubtitlesFullText = null;
	/**
	 * Filled by the fetch callback; it stays empty when the fetch fails.
	 */
	public ArrayList<SubtitleData> mSubsList = null;
	public boolean isPrepared = false;

	public SubtitleManager(String url)
	{
	    mSubsList = new ArrayList<SubtitleData>();

		// Loading is asynchronous, so the constructor returns before any cue exists.
		loadSubs(url);
	}

	private void loadSubs(String url)
	{
		// Braces are percent-encoded, { as %7B and } as %7D, because they are not allowed
		// unencoded in a URL.
		url = url.replace("{", "%7B");
		url = url.replace("}", "%7D");

		ServiceManager serviceManager = new ServiceManager();
		serviceManager.fetchDataAsync(url, new ServiceManager.CallBack() {

                @Override
                public void onSuccess(String result) {
                    mSubtitlesFullText = result;
                    // Removing \r lets files with CRLF line endings split on "\n\n" and "\n"
                    // exactly like LF files.
                    mSubtitlesFullText = mSubtitlesFullText.replace("\r", "");
                    initSubs();
                }

                @Override
                public void onFail() {
                }
            });
	}

	private void initSubs()
	{
		if (mSubtitlesFullText != null)
		{

			if (!parseSubtitles(mSubtitlesFullText))
			{
				Log.e("SubtitleManager", "Error parsing subtitles. see previous errors for details.");

			}
			else isPrepared = true;
		}
	}

	private boolean parseSubtitles(String subtitlesText)
	{
		if (subtitlesText == null)
			return false;
		if (subtitlesText.length() == 0)
			return false;

		try
		{
			boolean result = true;
			// For the block "1\n00:00:01,000 --> 00:00:02,500\nHello\nWorld", the index is "1",
			// the timing line is the second line and the content is "Hello\nWorld".
			String[] subtitlesArr = subtitlesText.split("\n\n");
			for (int i=0; i<subtitlesArr.length; i++)
			{
				String[] subTextArr = subtitlesArr[i].split("\n");
				// Blocks with fewer than three lines, or whose timing line lacks exactly one " -->
				// ", are skipped without error.
				if (subTextArr.length >= 3)
				{
					String subIndex = subTextArr[0];
                    String subtitlesTimeStr = subTextArr[1];
                    String subContent = subTextArr[2];


                    for (int j=3; j<subTextArr.length; j++)
                        subContent += "\n" + subTextArr[j];

					String[] startEnd = subtitlesTimeStr.split(" --> ");
					if (startEnd.length == 2)
					{

						String startTimeStr = startEnd[0];
						String endTimeStr = startEnd[1];

						int start = convertTimeStrPosition(startTimeStr);
						int end = convertTimeStrPosition(endTimeStr);

						SubtitleData subData = new SubtitleData();
						subData.SubID = subIndex;
						subData.Text = subContent;
						subData.PositionStart = start;
						subData.PositionEnd = end;

						mSubsList.add(subData);
					}
				}
			}
			return result;
		}
		catch (Exception e)
		{
			Log.e("SubtitleManager", e.getMessage());
			return false;
		}
	}

	private int convertTimeStrPosition(String timeStr)
	{
		try
		{
			// Parsing in GMT makes the result milliseconds from midnight: "00:01:02,500" gives
			// 62500, while unparsable text gives -1.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss,SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date;

			date = sdf.parse(timeStr);
			return (int) date.getTime();

		}
		catch (ParseException e)
		{
			Log.e("SubtitleManager", e.getMessage());
		}

		return -1;
	}

	public SubtitleData getSub(int position)
	{
        try
        {
            int low = 0;
            int high = mSubsList.size() - 1;

            // binary search over subtitles ordered by time
            while (low <= high)
            {
                // The search assumes cues sorted by time without overlap. With cues 0–1000 and
                // 2000–3000 and position 1500, mid 0 ends at or before 1500 so low becomes 1; mid
                // 1 starts at or after 1500 so high becomes 0, and the loop ends returning null.
                int mid = (low + high) / 2;
                if (mSubsList.get(mid).PositionStart <= position && mSubsList.get(mid).PositionEnd >= position)
                {
                    return mSubsList.get(mid);
                }
                else if (mSubsList.get(mid).PositionEnd <= position)
                    low = mid + 1;
                if (mSubsList.get(mid).PositionStart >= position)
                    high = mid - 1;
            }
        }
        catch (Exception e)
        {
            Log.e("SubtitleManager", e.getMessage());
            return null;
        }
        return null;
	}
}
