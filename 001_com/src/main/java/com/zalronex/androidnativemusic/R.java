package com.zalronex.androidnativemusic;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static int awesome_dialog_cancel=0x7f020003;
        public static int awesome_dialog_message=0x7f020001;
        public static int awesome_dialog_ok=0x7f020002;
        public static int awesome_dialog_title=0x7f020000;
    }
}
