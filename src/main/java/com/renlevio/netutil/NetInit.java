/*
 * Holds process-wide network settings: a loading-view delay, show and hide progress-dialog codes,
 * three timeouts, a JSON-request flag and a base URL. getInstance returns one shared instance,
 * built lazily from a default Builder, so it starts with the Builder's defaults. setBuilder copies
 * every value from a configured Builder in one step, while each individual setter changes a single
 * field. Either way, the change is visible to every caller holding the instance.
 */
package com.renlevio.netutil;

/**
 * Description: 网络加载UI相关配置和基本URL等
 */

public class NetInit {
    /**
     * 延迟加载loadingView
     **/
    private int LOADING_VIEW_DELAYED = 1000;
    /**
     * 显示网络loading
     **/
    private int SHOW_NET_PROGRESS_DIALOG = 39321;
    /**
     * 隐藏网络loading
     **/
    private int HIDE_NET_PROGRESS_DIALOG = 39320;
    /**
     * 连接超时时间
     */
    private int DEFAULT_CONNECT_TIMEOUT = 30;
    /**
     * 读取超时时间
     */
    private int DEFAULT_READ_TIMEOUT = 20;
    /**
     * 写入超时时间
     */
    private int DEFAULT_WRITE_TIMEOUT = 20;
    /**
     * 请求Json化
     */
    private boolean USE_JSON_REQUEST = false;
    /**
     * 服务器host + path
     */
    private String BASE_URL = "";

    /**
     * Values are copied out of the builder, so changing the builder afterwards does not affect
     * this instance until it is passed to setBuilder.
     */
    private NetInit(Builder builder) {
        initData(builder);
    }

    /**
     * Only the singleton holder calls this constructor; a fresh Builder supplies the defaults.
     */
    private NetInit() {
        this(new Builder());
    }

    /**
     * Overwrites all eight fields, including those the builder left at their defaults, so values
     * set earlier through the individual setters are replaced.
     */
    private void initData(Builder builder) {
        this.LOADING_VIEW_DELAYED = builder.LOADING_VIEW_DELAYED;
        this.SHOW_NET_PROGRESS_DIALOG = builder.SHOW_NET_PROGRESS_DIALOG;
        this.HIDE_NET_PROGRESS_DIALOG = builder.HIDE_NET_PROGRESS_DIALOG;
        this.DEFAULT_CONNECT_TIMEOUT = builder.DEFAULT_CONNECT_TIMEOUT;
        this.DEFAULT_READ_TIMEOUT = builder.DEFAULT_READ_TIMEOUT;
        this.DEFAULT_WRITE_TIMEOUT = builder.DEFAULT_WRITE_TIMEOUT;
        this.USE_JSON_REQUEST = builder.USE_JSON_REQUEST;
        this.BASE_URL = builder.BASE_URL;
    }

    /**
     * The JVM initializes the holder class on the first call, and that is when the instance is
     * built.
     */
    public static NetInit getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Copies the builder into the existing instance instead of replacing it, so references already
     * obtained from getInstance see the new values.
     */
    public void setBuilder(Builder builder) {
        initData(builder);
    }

    public int getLOADING_VIEW_DELAYED() {
        return LOADING_VIEW_DELAYED;
    }

    /**
     * Each setter changes one field on the shared instance and leaves the others as they are.
     */
    public void setLOADING_VIEW_DELAYED(int LOADING_VIEW_DELAYED) {
        this.LOADING_VIEW_DELAYED = LOADING_VIEW_DELAYED;
    }

    public int getSHOW_NET_PROGRESS_DIALOG() {
        return SHOW_NET_PROGRESS_DIALOG;
    }

    public void setSHOW_NET_PROGRESS_DIALOG(int SHOW_NET_PROGRESS_DIALOG) {
        this.SHOW_NET_PROGRESS_DIALOG = SHOW_NET_PROGRESS_DIALOG;
    }

    public int getHIDE_NET_PROGRESS_DIALOG() {
        return HIDE_NET_PROGRESS_DIALOG;
    }

    public void setHIDE_NET_PROGRESS_DIALOG(int HIDE_NET_PROGRESS_DIALOG) {
        this.HIDE_NET_PROGRESS_DIALOG = HIDE_NET_PROGRESS_DIALOG;
    }

    public int getDEFAULT_CONNECT_TIMEOUT() {
        return DEFAULT_CONNECT_TIMEOUT;
    }

    public void setDEFAULT_CONNECT_TIMEOUT(int DEFAULT_CONNECT_TIMEOUT) {
        this.DEFAULT_CONNECT_TIMEOUT = DEFAULT_CONNECT_TIMEOUT;
    }

    public int getDEFAULT_READ_TIMEOUT() {
        return DEFAULT_READ_TIMEOUT;
    }

    public void setDEFAULT_READ_TIMEOUT(int DEFAULT_READ_TIMEOUT) {
        this.DEFAULT_READ_TIMEOUT = DEFAULT_READ_TIMEOUT;
    }

    public int getDEFAULT_WRITE_TIMEOUT() {
        return DEFAULT_WRITE_TIMEOUT;
    }

    public void setDEFAULT_WRITE_TIMEOUT(int DEFAULT_WRITE_TIMEOUT) {
        this.DEFAULT_WRITE_TIMEOUT = DEFAULT_WRITE_TIMEOUT;
    }

    public boolean isUSE_JSON_REQUEST() {
        return USE_JSON_REQUEST;
    }

    public void setUSE_JSON_REQUEST(boolean USE_JSON_REQUEST) {
        this.USE_JSON_REQUEST = USE_JSON_REQUEST;
    }

    public String getBASE_URL() {
        return BASE_URL;
    }

    public void setBASE_URL(String BASE_URL) {
        this.BASE_URL = BASE_URL;
    }

    /**
     * Lazy-holder idiom: the nested class is not loaded until getInstance first touches it.
     */
    private static class SingletonHolder {
        private static NetInit instance = new NetInit();
    }

    /**
     * Mutable builder whose field initializers are the defaults. Chain its setters, then pass it
     * to setBuilder.
     */
    public static class Builder {
        int LOADING_VIEW_DELAYED = 1000;
        int SHOW_NET_PROGRESS_DIALOG = 39321;
        int HIDE_NET_PROGRESS_DIALOG = 39320;
        private int DEFAULT_CONNECT_TIMEOUT = 30;
        private int DEFAULT_READ_TIMEOUT = 20;
        private int DEFAULT_WRITE_TIMEOUT = 20;
        private boolean USE_JSON_REQUEST = false;
        private String BASE_URL = "";

        /**
         * Each setter returns this so that calls can be chained.
         */
        public Builder setLoadingViewDelayed(int val) {
            LOADING_VIEW_DELAYED = val;
            return this;
        }

        public Builder setShowNetProgressDialog(int val) {
            SHOW_NET_PROGRESS_DIALOG = val;
            return this;
        }

        public Builder setHideNetProgressDialog(int val) {
            HIDE_NET_PROGRESS_DIALOG = val;
            return this;
        }

        public Builder setDEFAULT_CONNECT_TIMEOUT(int val) {
            DEFAULT_CONNECT_TIMEOUT = val;
            return this;
        }

        public Builder setDEFAULT_READ_TIMEOUT(int val) {
            DEFAULT_READ_TIMEOUT = val;
            return this;
        }

        public Builder setDEFAULT_WRITE_TIMEOUT(int val) {
            DEFAULT_WRITE_TIMEOUT = val;
            return this;
        }

        public Builder setUSE_JSON_REQUEST(boolean val) {
            USE_JSON_REQUEST = val;
            return this;
        }

        public Builder setBASE_URL(String val) {
            BASE_URL = val;
            return this;
        }

        /**
         * These getters expose the same values that initData copies, so callers can inspect a
         * builder before applying it.
         */
        public String getBASE_URL() {
            return BASE_URL;
        }

        public boolean isUSE_JSON_REQUEST() {
            return USE_JSON_REQUEST;
        }

        public int getDEFAULT_CONNECT_TIMEOUT() {
            return DEFAULT_CONNECT_TIMEOUT;
        }

        public int getDEFAULT_READ_TIMEOUT() {
            return DEFAULT_READ_TIMEOUT;
        }

        public int getDEFAULT_WRITE_TIMEOUT() {
            return DEFAULT_WRITE_TIMEOUT;
        }

        public int getLOADING_VIEW_DELAYED() {
            return LOADING_VIEW_DELAYED;
        }

        public int getSHOW_NET_PROGRESS_DIALOG() {
            return SHOW_NET_PROGRESS_DIALOG;
        }

        public int getHIDE_NET_PROGRESS_DIALOG() {
            return HIDE_NET_PROGRESS_DIALOG;
        }
    }
}
