package com.pelbetec.app;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230940;
        public static int ic_launcher_foreground = 2131230941;
        public static int ic_notification = 2131230942;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int player_full = 2131558467;
        public static int player_fullscreen = 2131558468;
        public static int player_hero = 2131558469;

        private layout() {
        }
    }

    public static final class color {
        public static int brand = 2131099681;
        public static int brand_deep = 2131099682;
        public static int window_bg = 2131099786;

        private color() {
        }
    }

    public static final class style {
        public static int Theme_PelbeTec = 2131886393;
        public static int Theme_PelbeTec_Share = 2131886394;

        private style() {
        }
    }

    public static final class string {
        public static int gcm_defaultSenderId = 2131820685;
        public static int google_api_key = 2131820686;
        public static int google_app_id = 2131820687;
        public static int google_crash_reporting_api_key = 2131820688;
        public static int google_storage_bucket = 2131820689;
        public static int project_id = 2131820758;

        private string() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132017153;

        private xml() {
        }
    }
}
