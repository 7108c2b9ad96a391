// Stand-in for the Weex SDK's @JSMethod: marks a module or component method a page may call.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /** Run on the UI thread (this stand-in runs every call there). */
    boolean uiThread() default true;
}
