package com.google.android.gms.tagmanager.impl;

public final class R {

    private R() {
    }

    public final static class string {

        private string() {
        }

        public final static int tagmanager_preview_dialog_button;

        public final static int tagmanager_preview_dialog_message;

        public final static int tagmanager_preview_dialog_title;

        static {
            tagmanager_preview_dialog_button = 2131624275;
            tagmanager_preview_dialog_message = 2131624276;
            tagmanager_preview_dialog_title = 2131624277;
        }
    }
}
