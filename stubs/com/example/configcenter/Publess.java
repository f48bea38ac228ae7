package com.example.configcenter;

import com.example.configcenterannotation.BssConfig;
import com.jakewharton.rxrelay2.BehaviorRelay;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;

/**
 * Stand-in for the config centre client: its state (Ready once the host has loaded the configs),
 * and for a config class (@BssConfig) the parse of its pulled properties by the config's parser
 * (the class named after the config, beside it). The config server's values are kept in memory,
 * as the host loads them (put); a config without values parses to its defaults.
 */
public final class Publess {
    public enum State {
        Init, Ready
    }

    public static final BehaviorRelay<State> state = BehaviorRelay.createDefault(State.Init);

    private static final Map<String, Map<String, String>> VALUES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Config<?>> CONFIGS = new ConcurrentHashMap<>();

    private Publess() {
    }

    /** The host loads the properties of config bssCode/name. */
    public static void put(String bssCode, String name, Map<String, String> properties) {
        VALUES.put(bssCode + "/" + name, properties);
    }

    /** The host has loaded the configs. */
    public static void ready() {
        state.accept(State.Ready);
    }

    @SuppressWarnings("unchecked")
    public static <T> Config<T> of(Class<T> cls) {
        return (Config<T>) CONFIGS.computeIfAbsent(cls, Config::new);
    }

    /** One config: its last pulled value, or its default. */
    public static final class Config<T> {
        private final BaseConfig parser;
        private volatile T data;

        Config(Class<T> cls) {
            BssConfig annotation = cls.getAnnotation(BssConfig.class);
            try {
                parser = (BaseConfig) Class.forName(cls.getPackage().getName() + "." + annotation.name())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no parser for " + cls, e);
            }
        }

        /** Parses the config's current properties, keeps and gives the value. */
        @SuppressWarnings("unchecked")
        public Observable<T> pull() {
            return Observable.fromCallable(() -> {
                Map<String, String> properties = VALUES.get(parser.getBssCode() + "/" + parser.getName());
                data = (T) parser.parse(properties == null ? Collections.emptyMap() : properties);
                return data;
            });
        }

        @SuppressWarnings("unchecked")
        public T getData() {
            T value = data;
            return value != null ? value : (T) parser.createDefault();
        }
    }
}
