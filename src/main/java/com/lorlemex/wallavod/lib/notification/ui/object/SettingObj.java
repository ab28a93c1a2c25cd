/*
 * Describes one settings row: a type code taken from the four constants, which decides how
 * SettingsHolder draws it, and a label.
 */
package com.lorlemex.wallavod.lib.notification.ui.object;

public class SettingObj {
    public static final int SETTING_PUSH = 0;
    public static final int SETTING_TERMS_OF_USE = 1;
    public static final int SETTING_CONTACT_US = 2;
    public static final int SETTING_PRIVACY_POLICY = 3;

    public int type;
    /**
     * Holds a string resource id, not the text itself.
     */
    public int resourceName;

    public SettingObj(int type, int resourceName) {
        this.type = type;
        this.resourceName = resourceName;
    }
}
