package com.velvara.continuousoperation;

public final class R {
    public static final class string {
        public static final int app_name = 2131230756;
    }

    public static final class raw {
        public static final int msg = 2131165185;
        public static final int ring = 2131165186;
    }
}
