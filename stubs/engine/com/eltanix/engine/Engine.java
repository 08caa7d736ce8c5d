/*
 * Stand-in for the engine's native side (the host program, not rebuilt): every native callback the
 * bridges make reaches a shadow of its class, which records it here, in one log, and prints it.
 */
package com.eltanix.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Engine {
    /** One native call: its method name and arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        public Object arg(int index) {
            return args[index];
        }

        @Override
        public String toString() {
            String text = Arrays.deepToString(args);
            return name + "(" + text.substring(1, text.length() - 1) + ")";
        }
    }

    private static final List<Call> s_calls = new ArrayList<>();

    static void received(String name, Object... args) {
        Call call = new Call(name, args);
        synchronized (s_calls) {
            s_calls.add(call);
        }
        System.out.println("engine <- " + call);
    }

    public static List<Call> calls() {
        synchronized (s_calls) {
            return new ArrayList<>(s_calls);
        }
    }

    /** The calls of the named method, in order. */
    public static List<Call> calls(String name) {
        List<Call> named = new ArrayList<>();
        for (Call call : calls()) {
            if (call.name.equals(name)) {
                named.add(call);
            }
        }
        return named;
    }

    public static void clear() {
        synchronized (s_calls) {
            s_calls.clear();
        }
    }
}
