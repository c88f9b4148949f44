/*
 * Moshi-serialised agent record with accessors; secret has a setter but no getter here. toString
 * prints only id and environment, so secret, authorization and FCM token stay out of logs.
 */
package com.lanmezo.universal.agent;

import com.lanmezo.universal.api.Environment;
import com.squareup.moshi.Json;

/**
 * The registered agent, stored as JSON by AgentManager: the server-issued id and secret, the
 * environment it registered in, its authorization token and the FCM token last sent.
 */
public class Agent {

    @Json(name = "id")
    private String id;

    @Json(name = "secret")
    private String secret;

    /**
     * Serialised as the enum constant's name, for example "PROD".
     */
    @Json(name = "environment")
    private Environment environment;

    @Json(name = "authorization")
    private String authorization;

    /**
     * The stored key is "fcm-token", not the Java field name.
     */
    @Json(name = "fcm-token")
    private String fcmToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    @Override
    public String toString() {
        return "Agent{id=" + id + ", environment=" + environment + '}';
    }
}
