/*
 * Back-end environments, each with a fixed default base URL, plus a lenient lookup by name.
 */
package com.lanmezo.universal.api;

/**
 * Back-end environments. Each knows its default API base URL; a setting may point it elsewhere
 * at run time.
 */
public enum Environment {
    PROD("https://api.prod.example.com/"),
    PPR("https://api.ppr.example.com/"),
    QUALIF("https://api.qualif.example.com/"),
    DEV("https://api.dev.example.com/");

    public final String baseUrl;

    Environment(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The environment of this name (any case); PROD for null or an unknown name.
     */
    public static Environment with(String name) {
        // Matching ignores case, so with("dev") returns DEV; a null name never matches because
        // equalsIgnoreCase(null) is false, so it falls through to PROD.
        for (Environment environment : values()) {
            if (environment.name().equalsIgnoreCase(name)) {
                return environment;
            }
        }
        return PROD;
    }
}
