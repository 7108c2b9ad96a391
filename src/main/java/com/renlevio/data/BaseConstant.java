/*
 * Shared keys and codes, including the result code and extra key that ScanActivity uses to return
 * URLs.
 */
package com.renlevio.data;

public class BaseConstant {
    /**
     * Fragment 相关
     */
    public static final String KEY_FRAGMENT_INVISIBLE = "key_fragment_invisible";
    public static final int RESULT_SCAN_URL_CODE = 0x2222;
    public static final String SCAN_URL_DATA = "scan_url_data";
}
