package com.wellavia.xy.guopan;

/**
 * @description 定义访问资源
 * 包括：
 *  1、2130903040 app name
 *  2、2130837504 image resource
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
    }
}
