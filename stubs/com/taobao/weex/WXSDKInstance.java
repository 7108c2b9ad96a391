// Stand-in for the Weex SDK's WXSDKInstance: one page. There is no JS engine and no renderer: the page
// is a plain view that shows its URL. What the page's JS would do is done through the public calls
// below: call a module method by module and method name, place a component by type, set its
// attributes and call its methods, listen to global events. Events components fire to the page are
// collected in getFiredEvents().
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    /** An event a component fired to the page. */
    public static class FiredEvent {
        public final String ref;
        public final String type;
        public final Map<String, Object> params;
        public final Map<String, Object> domChanges;

        FiredEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
            this.ref = ref;
            this.type = type;
            this.params = params;
            this.domChanges = domChanges;
        }
    }

    private final Context context;
    private final WXVContainer<FrameLayout> root;
    private final Map<String, WXModule> modules = new HashMap<>();
    private final Map<String, List<JSCallback>> globalListeners = new HashMap<>();
    private final List<WXComponent> components = new ArrayList<>();
    private final List<FiredEvent> firedEvents = new ArrayList<>();
    private String bundleUrl;
    private Map<String, Object> options;
    private int lastRef;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
        root = new WXVContainer<FrameLayout>(this, null, new BasicComponentData("_root", "div")) {
            @Override
            protected FrameLayout initComponentHostView(@NonNull Context c) {
                return new FrameLayout(c);
            }
        };
        root.createView();
    }

    public Context getContext() {
        return context;
    }

    /** Shows the page of url (a view with the URL as text, and the components placed later) in container. */
    public void renderByUrl(String url, Map<String, Object> options, ViewGroup container) {
        this.bundleUrl = url;
        this.options = options;
        TextView page = new TextView(context);
        page.setText(url);
        root.getHostView().addView(page);
        container.addView(root.getHostView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    // ---- global events ----

    /** The page's JS listens to a global event (globalEvent.addEventListener). */
    public void addGlobalEventListener(String eventName, JSCallback callback) {
        List<JSCallback> listeners = globalListeners.get(eventName);
        if (listeners == null) {
            listeners = new ArrayList<>();
            globalListeners.put(eventName, listeners);
        }
        listeners.add(callback);
    }

    /** Calls every listener of eventName with params (invokeAndKeepAlive). */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        List<JSCallback> listeners = globalListeners.get(eventName);
        if (listeners == null) return;
        for (JSCallback callback : new ArrayList<>(listeners)) {
            callback.invokeAndKeepAlive(params);
        }
    }

    // ---- modules ----

    /** The page's module of that registered name, made on first use with mWXSDKInstance set. */
    public WXModule getModule(String name) {
        WXModule module = modules.get(name);
        if (module == null) {
            Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(name);
            if (moduleClass == null) throw new IllegalArgumentException("no module registered as " + name);
            module = (WXModule) construct(moduleClass.getConstructors()[0]);
            module.mWXSDKInstance = this;
            modules.put(name, module);
        }
        return module;
    }

    /**
     * As the page's JS calls weex.requireModule(module)[method](args...): runs the @JSMethod of that
     * name and argument count on the main thread (directly when called there, else posted; then null
     * is returned). Numbers and numeric strings are converted to the declared number types.
     */
    public Object callModuleMethod(String module, String method, Object... args) {
        WXModule target = getModule(module);
        return onMainThread(target, findMethod(target.getClass(), method, args.length, false), args);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : new ArrayList<>(modules.values())) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---- components ----

    /** Places a component of a registered type in parent (null: the page itself) and returns it. */
    public WXComponent createComponent(String type, WXVContainer parent) {
        Class<? extends WXComponent> componentClass = WXSDKEngine.getComponentClass(type);
        if (componentClass == null) throw new IllegalArgumentException("no component registered as " + type);
        WXVContainer container = parent == null ? root : parent;
        BasicComponentData data = new BasicComponentData(String.valueOf(++lastRef), type);
        Constructor<?> constructor = componentClass.getConstructors()[0];
        WXComponent component = (WXComponent) (constructor.getParameterTypes().length == 4
                ? construct(constructor, this, container, false, data)
                : construct(constructor, this, container, data));
        component.createView();
        container.addChild(component);
        components.add(component);
        return component;
    }

    /** Sets a component attribute as the page's template would (the @WXComponentProp of that name). */
    public void setComponentProp(WXComponent component, String name, Object value) {
        onMainThread(component, findMethod(component.getClass(), name, 1, true), new Object[]{value});
    }

    /** Calls a component's @JSMethod as the page's JS would ($refs.x.method(args...)). */
    public Object callComponentMethod(WXComponent component, String method, Object... args) {
        return onMainThread(component, findMethod(component.getClass(), method, args.length, false), args);
    }

    /** Called by WXComponent.fireEvent for events the page listens to. */
    public void fireEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        firedEvents.add(new FiredEvent(ref, type, params, domChanges));
    }

    public List<FiredEvent> getFiredEvents() {
        return firedEvents;
    }

    // ---- end ----

    /** The host activity ends: components hear onActivityDestroy, then the page is destroyed. */
    public void onActivityDestroy() {
        if (destroyed) return;
        for (WXComponent component : components) {
            component.onActivityDestroy();
        }
        destroy();
    }

    /** Destroys the components, drops modules and listeners and takes the page view off its container. */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        for (WXComponent component : components) {
            component.destroy();
        }
        components.clear();
        modules.clear();
        globalListeners.clear();
        root.destroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // ---- the JS bridge's reflection ----

    private static Method findMethod(Class<?> type, String name, int argCount, boolean prop) {
        for (Method m : type.getMethods()) {
            if (m.getParameterTypes().length != argCount) continue;
            WXComponentProp p = m.getAnnotation(WXComponentProp.class);
            if (prop ? p != null && p.name().equals(name)
                    : m.isAnnotationPresent(JSMethod.class) && m.getName().equals(name)) {
                return m;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no " + (prop ? "prop " : "@JSMethod ")
                + name + " taking " + argCount + " arguments");
    }

    private static Object onMainThread(Object target, Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] converted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            converted[i] = convert(args[i], types[i]);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return invoke(target, method, converted);
        }
        new Handler(Looper.getMainLooper()).post(() -> invoke(target, method, converted));
        return null;
    }

    /** JS values to the declared type: numbers (or numeric strings) to number types, "true" to boolean, anything to String. */
    private static Object convert(Object value, Class<?> type) {
        if (value == null) return null;
        if (type == int.class) type = Integer.class;
        else if (type == long.class) type = Long.class;
        else if (type == double.class) type = Double.class;
        else if (type == float.class) type = Float.class;
        else if (type == boolean.class) type = Boolean.class;
        if (type.isInstance(value)) return value;
        if (type == String.class) return value.toString();
        if (type == Boolean.class) return Boolean.valueOf(value.toString());
        if (!Number.class.isAssignableFrom(type)) return value;
        Number n = value instanceof Number ? (Number) value : new BigDecimal(value.toString());
        if (type == Integer.class) return n.intValue();
        if (type == Long.class) return n.longValue();
        if (type == Double.class) return n.doubleValue();
        if (type == Float.class) return n.floatValue();
        return value;
    }

    private static Object invoke(Object target, Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object construct(Constructor<?> constructor, Object... args) {
        try {
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) return (RuntimeException) cause;
        if (cause instanceof Error) throw (Error) cause;
        return new RuntimeException(cause);
    }
}
