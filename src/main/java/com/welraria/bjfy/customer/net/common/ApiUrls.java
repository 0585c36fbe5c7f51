/*
 * Provides the server base address. It is read once from the app.baseUrl system property when the
 * class loads, with a fixed default used when that property is absent.
 */
package com.welraria.bjfy.customer.net.common;

public final class ApiUrls {
    public static final ApiUrls instance = new ApiUrls();

    public static final String baseUrl = System.getProperty("app.baseUrl", "https://app.transit-service.example:40005/tick/");

    public final String getBaseUrl() {
        return baseUrl;
    }
}
