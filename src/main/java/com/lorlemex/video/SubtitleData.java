/*
 * One parsed subtitle cue: its index text, its content, and start and end times in milliseconds.
 */
package com.lorlemex.video;

public class SubtitleData
{
    public int PositionStart;
    public int PositionEnd;
    public String Text;
    public String SubID;
}
