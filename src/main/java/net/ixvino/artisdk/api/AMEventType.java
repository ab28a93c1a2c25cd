package net.ixvino.artisdk.api;

/**
 * The events the SDK can report, each with an integer value and a string key.
 */
public enum AMEventType {

    //the SDK has completed to initialize
    EVT_INIT_COMPLETE(1),

    //*Complex Implementation
    //the SDK is requesting a content pause (in complex implementation, the content Player should pause the content)
    EVT_PAUSE_REQUEST(2),

    //*Complex Implementation- the SDK is requesting a content pause stop
    EVT_RESUME_REQUEST(3),

    //*Simple Implementation - the SDK started displaying AdBreak (know as video ad)
    EVT_LINEAR_AD_START(7),

    //*Complex Implementation - the SDK has paused the delivery of AdBreak (know as video ad)
    EVT_LINEAR_AD_PAUSE(8),

    //*Complex Implementation - the SDK has resumed the video ad after it had been paused
    EVT_LINEAR_AD_RESUME(9),

    //*Complex Implementation - the SDK has completed the AdBreak
    EVT_LINEAR_AD_STOP(10),

    //*Simple Implementation - the SDK has ended the current session. In simpler implementation the CP should now resume the content
    EVT_SESSION_END(11),

    //*Simple Implementation A general SDK error has occurred. In simpler implementation the CP should now resume the content
    EVT_ERROR(13),

    //*Complex Implementation- The SDK started displaying AdBreak
    @Deprecated
    EVT_AD_SHOW(4),

    //*Complex Implementation- The SDK has completed displaying AdBreak
    @Deprecated
    EVT_AD_HIDE(5),

    //*Complex Implementation This is the CTR event - the user clicked on the ad
    @Deprecated
    EVT_AD_CLICK(6),

    //*Simple Implementation - the SDK has missed an opportunity to display an ad. In simpler implementation the CP should now resume the content
    @Deprecated
    EVT_AD_MISSED(12),

    //*Complex Implementation- The user has touched on the device screen - when receive this message the CP should pause the video player
    @Deprecated
    EVT_AD_SCREEN_TOUCH_DOWN(14),

    //*Complex Implementation- The user has stopped the screen touch - when receive this message the CP should resume the video player
    @Deprecated
    EVT_AD_SCREEN_TOUCH_UP(15);

    /**
     * Protocol code, not the ordinal. Declaration order differs from code order, so use
     * getIntValue(), never ordinal().
     */
    private int value;

    private AMEventType(int value) {
        this.value = value;
    }

    /**
     * Case-insensitive lookup by string key. A null or unrecognised key returns EVT_ERROR, the
     * same result as "error", so callers cannot tell them apart.
     */
    public static AMEventType getIntValue(String stringValue) {

        if(stringValue != null) {
            if ((stringValue.equalsIgnoreCase("onInitComplete"))) {
                return EVT_INIT_COMPLETE;
            } else if ((stringValue.equalsIgnoreCase("onPauseRequest"))) {
                return EVT_PAUSE_REQUEST;
            } else if ((stringValue.equalsIgnoreCase("onResumeRequest"))) {
                return EVT_RESUME_REQUEST;
            } else if ((stringValue.equalsIgnoreCase("onAdShow"))) {
                return EVT_AD_SHOW;
            } else if ((stringValue.equalsIgnoreCase("onAdHide"))) {
                return EVT_AD_HIDE;
            } else if ((stringValue.equalsIgnoreCase("onClickAd"))) {
                return EVT_AD_CLICK;
            } else if ((stringValue.equalsIgnoreCase("onLinearStart"))) {
                return EVT_LINEAR_AD_START;
            } else if ((stringValue.equalsIgnoreCase("onLinearPause"))) {
                return EVT_LINEAR_AD_PAUSE;
            } else if ((stringValue.equalsIgnoreCase("onLinearResume"))) {
                return EVT_LINEAR_AD_RESUME;
            } else if ((stringValue.equalsIgnoreCase("onLinearStop"))) {
                return EVT_LINEAR_AD_STOP;
            } else if ((stringValue.equalsIgnoreCase("onSessionEnd"))) {
                return EVT_SESSION_END;
            } else if ((stringValue.equalsIgnoreCase("onAdMissed"))) {
                return EVT_AD_MISSED;
            } else if ((stringValue.equalsIgnoreCase("error"))) {
                return EVT_ERROR;
            } else if ((stringValue.equalsIgnoreCase("onAdScreenTouchDown"))) {
                return EVT_AD_SCREEN_TOUCH_DOWN;
            } else if ((stringValue.equalsIgnoreCase("onAdScreenTouchUp"))) {
                return EVT_AD_SCREEN_TOUCH_UP;
            } else {
                return EVT_ERROR;
            }
        }else{
            return EVT_ERROR;
        }
    }

    /**
     * Inverse of getIntValue(String): every key returned here maps back to the same constant. A
     * null eventType makes the switch throw NullPointerException.
     */
    public static String getStringValue(AMEventType eventType){
        String result;
        switch (eventType){
            case EVT_INIT_COMPLETE:
                result = "onInitComplete";
                break;

            case EVT_PAUSE_REQUEST:
                result = "onPauseRequest";
                break;

            case EVT_RESUME_REQUEST:
                result = "onResumeRequest";
                break;

            case EVT_AD_SHOW:
                result = "onAdShow";
                break;

            case EVT_AD_HIDE:
                result = "onAdHide";
                break;

            case EVT_AD_CLICK:
                result = "onClickAd";
                break;

            case EVT_LINEAR_AD_START:
                result = "onLinearStart";
                break;

            case EVT_LINEAR_AD_PAUSE:
                result = "onLinearPause";
                break;

            case EVT_LINEAR_AD_RESUME:
                result = "onLinearResume";
                break;

            case EVT_LINEAR_AD_STOP:
                result = "onLinearStop";
                break;

            case EVT_SESSION_END:
                result = "onSessionEnd";
                break;

            case EVT_AD_MISSED:
                result = "onAdMissed";
                break;

            case EVT_ERROR:
                result = "error";
                break;

            case EVT_AD_SCREEN_TOUCH_DOWN:
                result = "onAdScreenTouchDown";
                break;

            case EVT_AD_SCREEN_TOUCH_UP:
                result = "onAdScreenTouchUp";
                break;

            // Not reached by any current constant.
            default:
             result = "error";
        }

        return result;
    }

    public int getIntValue() {
        return value;
    }
}
