package com.example;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f060022;
        public static int purple_200 = 0x7f060058;
        public static int purple_500 = 0x7f060059;
        public static int purple_700 = 0x7f06005a;
        public static int splash_window_bg = 0x7f060061;
        public static int teal_200 = 0x7f060068;
        public static int teal_700 = 0x7f060069;
        public static int white = 0x7f06006e;

        private color() {}
    }

    public static final class drawable {
        public static int ic_brand_logo = 0x7f08006e;
        public static int ic_launcher_background = 0x7f080075;
        public static int ic_launcher_fg_source = 0x7f080076;
        public static int ic_launcher_foreground = 0x7f080077;
        public static int ic_stat_notification = 0x7f080078;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class raw {
        public static int err = 0x7f0e0000;
        public static int escan = 0x7f0e0001;
        public static int noti = 0x7f0e0002;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 0x7f0f001c;
        public static int app_subtitle = 0x7f0f001d;
        public static int rhopo_subtitle = 0x7f0f0087;
        public static int rhopo_title = 0x7f0f0088;

        private string() {}
    }

    public static final class style {
        public static int Theme_MyApplication = 0x7f10010f;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
        public static int file_paths = 0x7f120002;

        private xml() {}
    }
}
