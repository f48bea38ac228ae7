package com.yy.mobile;

import com.bratevik.api.mobile.YYHandler;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host app's handler manager: holds YYHandlers and hands each event to the
 * handler methods marked for its message id, on that handler's own looper.
 */
public class YYHandlerMgr {
    private final List<YYHandler> handlers = new CopyOnWriteArrayList<>();

    public void add(YYHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void remove(YYHandler handler) {
        handlers.remove(handler);
    }

    public void dispatch(int message, Object event) {
        for (YYHandler handler : handlers) {
            for (Method method : handler.getClass().getDeclaredMethods()) {
                YYHandler.MessageHandler mark = method.getAnnotation(YYHandler.MessageHandler.class);
                if (mark != null && mark.message() == message) {
                    method.setAccessible(true);
                    handler.post(() -> {
                        try {
                            method.invoke(handler, event);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                }
            }
        }
    }
}
