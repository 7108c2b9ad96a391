// Stand-in for the Weex SDK's BasicComponentData: a component's ref (its id on the page) and type.
package com.taobao.weex.ui.action;

public class BasicComponentData {
    private final String ref;
    private final String componentType;

    public BasicComponentData(String ref, String componentType) {
        this.ref = ref;
        this.componentType = componentType;
    }

    public String getRef() {
        return ref;
    }

    public String getComponentType() {
        return componentType;
    }
}
