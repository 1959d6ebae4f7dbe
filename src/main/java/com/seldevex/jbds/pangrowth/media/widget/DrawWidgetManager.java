/*
 * A lazily created singleton that fetches DPSdk.factory() on each call and uses it to build a draw
 * feed widget from the given parameters. getInstance uses double-checked locking on a volatile
 * field, so concurrent first calls still create only one instance.
 */
package com.seldevex.jbds.pangrowth.media.widget;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public final class DrawWidgetManager {

    // 单例实例
    private static volatile DrawWidgetManager instance;

    private DrawWidgetManager() {}

    private IDPWidgetFactory createFactory() {
        return DPSdk.factory();
    }

    /**
     * 获取单例
     */
    public static DrawWidgetManager getInstance() {
        if (instance == null) {
            synchronized (DrawWidgetManager.class) {
                if (instance == null) {
                    instance = new DrawWidgetManager();
                }
            }
        }
        return instance;
    }

    public IDPWidget createDrawWidget(DPWidgetDrawParams params){
        return createFactory().createDraw(params);
    }
}
