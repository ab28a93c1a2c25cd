/*
 * Carries one flag, fixed at construction, telling whether an image is selected.
 */
package com.lorlemex.wallavod.lib.bus;

public class DrawerEvent {
    private boolean isImageSelected;

    public DrawerEvent(boolean isImageSelected){
        this.isImageSelected = isImageSelected;
    }

    public boolean isImageSelected() {
        return isImageSelected;
    }
}
