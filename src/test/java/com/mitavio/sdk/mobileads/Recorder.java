/*
 * Test double and log reader for the adapter tests. As a dynamic proxy it records every callback
 * call as text. ins reads the onIns* lines an adapter logged under "AdLog". keep blanks singleton
 * state for a test and returns a closeable that puts the state back.
 */
package com.mitavio.sdk.mobileads;

import static com.priletec.TestSupport.logs;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Records a callback's calls: "name" or "name errorMessage". */
final class Recorder implements InvocationHandler {
    final List<String> calls = new ArrayList<>();

    <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Only the first argument is kept, and brief shortens an AdapterError to its message.
        calls.add(args == null ? method.getName() : method.getName() + " " + brief(args[0]));
        return null;
    }

    /** The onIns* events the adapter reported, oldest first. */
    static List<String> ins(String adapter) {
        List<String> events = new ArrayList<>();
        for (String message : logs("AdLog")) {
            // The line "KKBidBanner onInsReady" matches the adapter "KKBidBanner" and keeps
            // "onInsReady"; the substring drops the name and the space after it.
            if (message.startsWith(adapter + " onIns")) events.add(brief(message.substring(adapter.length() + 1)));
        }
        return events;
    }

    private static String brief(Object error) {
        // For example, "onInsError AdapterError{x: key is empty}" becomes "onInsError key is
        // empty". The greedy match cuts everything up to the last ": ".
        return String.valueOf(error).replaceAll("AdapterError\\{.*: |}$", "");
    }

    /** Blanks the singletons' strings and sets; closing restores all fields. */
    @SuppressWarnings("unchecked")
    static AutoCloseable keep(Object... singletons) throws IllegalAccessException {
        List<Object[]> saved = new ArrayList<>();
        for (Object singleton : singletons) {
            for (Class<?> type = singleton.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    Object value = field.get(singleton);
                    // Sets are copied because they are cleared in place on the next line; other
                    // values are saved as they are.
                    saved.add(new Object[]{singleton, field, value instanceof Set ? new HashSet<>((Set<?>) value) : value});
                    if (value instanceof Set) ((Set<?>) value).clear();
                    if (value instanceof String) field.set(singleton, null);
                }
            }
        }
        return () -> {
            for (Object[] s : saved) {
                Object now = ((Field) s[1]).get(s[0]);
                // Sets are refilled in place, so anything holding the same set object sees the
                // restored contents; other fields are assigned back.
                if (now instanceof Set) {
                    ((Set<Object>) now).clear();
                    ((Set<Object>) now).addAll((Set<?>) s[2]);
                } else {
                    ((Field) s[1]).set(s[0], s[2]);
                }
            }
        };
    }
}
