// Stand-in for the Tencent SuperPlayer kit's com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig: settings shared by all players.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    /** When true the small return button asks for floating-window play instead of going back. */
    public boolean enableFloatWindow;
    public TXRect floatViewRect = new TXRect();
    public int maxCacheItem = 5;
    public boolean enableHWAcceleration = true;
    public int renderMode;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }

    public static final class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
