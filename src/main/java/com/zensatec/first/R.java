package com.zensatec.first;

public final class R {
    public static final class drawable {
		public static final int btnback=0x7f010000;
        public static final int icon = 0x7f010001;
        public static final int start = 0x7f010002;
        public static final int waliback = 0x7f010003;

        private drawable() {}
    }
    public static final class layout {
        public static final int activity_logo = 0x7f030000;

        private layout() {}
    }
    public static final class id {
        public static final int iv_start = 0x7f020000;
        public static final int tv_load1 = 0x7f020001;
        public static final int tv_load2 = 0x7f020002;
		public static final int tv_point1 = 0x7f020003;
		public static final int tv_point2 = 0x7f020004;
		public static final int tv_point3 = 0x7f020005;
		public static final int tv_point4 = 0x7f020006;
		public static final int tv_point5 = 0x7f020007;
		public static final int tv_point6 = 0x7f020008;
		public static final int tv_version = 0x7f020009;

        private id() {}
    }
    public static final class string {
        public static final int app_name = 0x7f040001;
		public static final int activity_name = 0x7f040000;
		public static final int cancel = 0x7f040002;
		public static final int exit = 0x7f040003;
		public static final int exit_tip = 0x7f040004;
		public static final int launcher_name = 0x7f040005;
		public static final int network_failure = 0x7f040006;
		public static final int no_internet = 0x7f040007;
		public static final int ok = 0x7f040008;

        private string() {}
    }
    public static final class xml {
        public static final int config = 0x7f050000;

        private xml() {}
    }

    private R() {}
}
