/*
 * Text view that draws one glyph from an icon font, chosen by an icon type that keys the shared
 * ParseResourceUtil icon map. setView reads that entry's JSON through Gson into IconFont and
 * caches its code, color, size and second color. setData then turns the cached code into a
 * character, applies the shared typeface, size and color, and picks a color by pressed state. When
 * the type is not in the map, the type string itself is shown as plain text in a default or custom
 * color. onDraw calls setData again on each draw unless a direct color or size setter has cleared
 * reapplyOnDraw.
 */
package com.renlevio.viewutils.iconview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.renlevio.util.utils.Utils;
import com.renlevio.viewutils.R;

public class IconFontView extends AppCompatTextView {


    private String iconType;

    /**
     * Custom color used only by the plain-text branches; 0 means use R.color.titleIconColor.
     */
    private int normalColor;

    /**
     * 字符unicode
     */
    private String code;

    /**
     * 字符颜色
     */
    private String iconColor;

    /**
     * 字符串尺寸 dp
     */
    private int size;

    private String text;

    private String secondColor;

    IconFont icon;

    private boolean useSecondColor;

    /**
     * While true, onDraw reapplies setData, so the color follows the pressed state; the direct
     * color and size setters clear it so that onDraw does not overwrite their values.
     */
    private boolean reapplyOnDraw = true;


    public IconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public IconFontView(Context context) {
        super(context);
        init(context, null);
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
        useSecondColor = false;
        setView();
        invalidate();
    }

    /**
     * Like setIconType, but the glyph takes secondColor whatever the pressed state; unlike
     * setIconType it does not call invalidate.
     */
    public void setIconTypeSecondColor(String iconType) {
        this.iconType = iconType;
        useSecondColor = true;
        setView();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (reapplyOnDraw)
            setData();
    }


    /**
     * Parses the map value's toString as IconFont JSON and caches its fields before applying them,
     * because onDraw later reuses the cached values through setData without parsing again.
     */
    private void setView() {
        if (hasIcon()) {
            String value = ParseResourceUtil.getInstance().iconData.get(iconType).toString();
            Gson gson = new Gson();
            icon = gson.fromJson(value, IconFont.class);
            code = icon.getUnicode();
            iconColor = icon.getColor();
            size = icon.getSize();
            secondColor = icon.getSecondColor();
            setData();
        } else {
            setText(iconType);
           if(isPressed()){
               setTextColor(getResources().getColor(R.color.lightFontColor));
           } else{
               setTextColor(normalColor==0?getResources().getColor(R.color.titleIconColor):normalColor);
           }
        }
    }

    /**
     * True only for a non-null type that is a key of the shared icon map; the first getInstance
     * call builds the singleton, which reads all resources.
     */
    private boolean hasIcon(){
        return Utils.notNull(iconType)&&ParseResourceUtil.getInstance().iconData.containsKey(iconType);
    }

    /**
     * Uses the fields cached by setView, so it must not run for an icon before setView has filled
     * them; an icon entry with no code shows empty text.
     */
    private void setData() {
        if (hasIcon()) {
            if (Utils.notNull(code)) {
                text = code.toLowerCase();
                StringBuffer buffer = new StringBuffer("&#x");
                // Expects a 2-character prefix followed by 4 hex digits. For example, "0xE61A"
                // becomes "&#xe61a;", which fromHtml turns into that single character. A shorter
                // code throws StringIndexOutOfBoundsException.
                String unicode = text.substring(2, 6);
                buffer.append(unicode)
                        .append(";");
                CharSequence fromHtml = Html.fromHtml(buffer.toString());
                setText(fromHtml);
                Typeface iconFont = ParseResourceUtil.getInstance().typeface;
                setTypeface(iconFont);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                // Color precedence is useSecondColor, then pressed, then iconColor; in the first
                // two cases a null secondColor leaves the current color unchanged.
                if (useSecondColor) {
                    if (Utils.notNull(secondColor)) {
                        setTextColor(Color.parseColor(secondColor));
                    }
                } else if (isPressed()) {
                    if (Utils.notNull(secondColor)) {
                        setTextColor(Color.parseColor(secondColor));
                    }
                } else {
                    // iconColor must be a valid color string, or parseColor throws
                    // IllegalArgumentException.
                    setTextColor(Color.parseColor(iconColor));
                }
            } else {
                text = "";
                setText(text);
            }
        }else{
            // Same fallback as in setView, repeated here so that onDraw also refreshes the
            // pressed-state color of plain text.
            setText(iconType);
            if(isPressed()){
                setTextColor(getResources().getColor(R.color.lightFontColor));
            } else{
                setTextColor(normalColor==0?getResources().getColor(R.color.titleIconColor):normalColor);
            }
        }
    }


    /**
     * In the layout editor it returns before reaching the resource singleton; reapplyOnDraw is set
     * first so the preview still takes the default.
     */
    public void init(Context context, AttributeSet attrs) {
        reapplyOnDraw = true;
        if (isInEditMode()) {
            return;
        }
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFontView);
            // The clickable attribute defaults to true when absent from XML.
            boolean clickable = typedArray.getBoolean(R.styleable.IconFontView_clickable, true);
            String icontype = typedArray.getString(R.styleable.IconFontView_icontype);
            setIconType(icontype);
            setClickable(clickable);
            // The TypedArray is recycled only after both attributes have been read.
            typedArray.recycle();
        }
        // setView runs again after the XML type was applied; with no attributes the type stays
        // null and only the plain-text branch runs.
        setText(" ");
        setView();
    }


    /**
     * 直接修改字体样式 不通过外部xml 此时字体不能单独设置颜色
     * @param color
     */
    public void setIconColor(int color) {
        // Clearing reapplyOnDraw keeps this fixed color from being replaced by iconColor or the
        // pressed color on the next draw; a later setIconType still applies setData once.
        setTextColor(color);
        reapplyOnDraw = false;
    }


    /**
     * 直接修改字体样式 不通过外部xml 此时字体根据点击不同动态设置颜色
     * @param color
     */
    public void setIconTwoColor(int color) {
        // Only the plain-text branches read normalColor, so this has no effect on a glyph taken
        // from the icon map.
        normalColor = color;
        reapplyOnDraw = true;
    }
    /**
     * 设置字体大小 单位sp
     *
     * @param sizeSp
     */
    public void setIconSizeSP(int sizeSp) {
        // Clearing reapplyOnDraw stops onDraw from restoring the size in dp from the icon's JSON.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        reapplyOnDraw = false;
    }

    /**
     * 设置字体大小 单位dp
     *
     * @param sizeDp
     */
    public void setIconSizeDP(int sizeDp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        reapplyOnDraw = false;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
