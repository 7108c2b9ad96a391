/*
 * Lazily built singleton that loads icon resources, preferring files in a renleVio cache directory
 * and falling back to bundled assets. Construction reads the iconfont and strings JSON into maps
 * and loads iconfont.ttf as a typeface. A failed read is printed and leaves the empty map or a
 * null typeface in place. The same cache-then-asset lookup serves HTML pages into a WebView and
 * decodes bitmaps under img.
 */
package com.renlevio.viewutils.iconview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.webkit.WebView;

import com.renlevio.ViewUtils;
import com.renlevio.util.utils.FileUtil;
import com.renlevio.util.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ParseResourceUtil {


    /**
     * Evaluated when the class initializes, so the application context must already be available
     * the first time this class is used.
     */
    public static final File resourcePath = FileUtil.getCacheDirectory(ViewUtils.getApplicationContext(), "renleVio");

    public Typeface typeface;

    /**
     * Keyed by icon type, with values whose toString is the icon's JSON; IconFontView reads this
     * map directly.
     */
    public HashMap<String, Object> iconData = new HashMap<>();

    private HashMap<String, Object> stringData = new HashMap<>();


    private ParseResourceUtil() {
       ParseResourceUtil.this.readLocalJson("iconfont");
        ParseResourceUtil.this.readLocalJson("strings");
        ParseResourceUtil.this.readLocalTTF();
    }

    /**
     * Java class initialization creates INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final ParseResourceUtil INSTANCE = new ParseResourceUtil();
    }


    public static ParseResourceUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * An unknown key is returned unchanged, so a missing entry "title" displays as "title".
     */
    public String getString(String key) {
        if (!getInstance().stringData.containsKey(key)) {
            return key;
        } else {
            return getInstance().stringData.get(key).toString();
        }
    }


    /**
     * The name selects the target map: "iconfont" fills iconData and any other name fills
     * stringData. Returns the JSON read, or "" when reading fails.
     */
    private String readLocalJson(String fileName) {
        String json = "";
        try {
            InputStream inputStream;
            // Prefer the copy in the cache directory, otherwise use the bundled asset
            File file = new File(resourcePath + "/" + fileName);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            } else {
                inputStream = ViewUtils.getApplicationContext().getResources().getAssets().open(fileName);
            }
            // The buffer is sized from available() and filled by a single read call.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
            if (fileName.equals("iconfont")) {
                iconData = Utils.jsonToMap(json);
            } else {
                stringData = Utils.jsonToMap(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * If both sources fail, typeface stays null, and IconFontView passes that null to setTypeface.
     */
    private void readLocalTTF() {
        File file = new File(resourcePath+"/iconfont.ttf");
        try {
            if (file.exists()) {
                typeface = Typeface.createFromFile(file);
            }else{
                typeface = Typeface.createFromAsset(ViewUtils.getApplicationContext().getAssets(), "iconfont.ttf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base URL points at views/static in the same place the page came from, cache or assets,
     * so relative links in the page resolve next to it.
     */
    public void loadResourceHtml(String url, WebView wView) {
        InputStream inputStream = null;
        try {
            File file = new File(resourcePath + "/views/"+url);
            String baseUrl = "";
            if(!file.exists()){
                inputStream = ViewUtils.getApplicationContext().getResources().getAssets().open("views/"+url);
                baseUrl = "file:///android_asset/views/static";
            }else{
                inputStream = new FileInputStream(file);
                baseUrl = "file://"+resourcePath + "/views/static";
            }
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            String htmlData = new String(buffer);
            wView.loadDataWithBaseURL(baseUrl, htmlData, "text/html", "UTF-8", "");
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=inputStream){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns null when opening throws; whether a file or asset decodes is left to BitmapFactory.
     */
    public Bitmap getResourceBitMap(String url) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            File file = new File(resourcePath + "/img/"+url);
            if (file.exists()){
                inputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } else{
                inputStream = ViewUtils.getApplicationContext().getResources().getAssets().open("img/" + url);
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
