/*
 * Parses a weather JSON object once in its constructor and keeps four strings for display. A
 * missing key or an empty "weather" array makes the constructor throw JSONException, so a built
 * WeatherInfo always holds all four values.
 */
package com.belsato.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current weather of one place, read from a weather response:
 * {"name", "main":{"temp" (Kelvin)}, "weather":[{"main", "icon"}]}.
 */
public class WeatherInfo {
    private String temprature;
    private String location;
    private String weatherCondition;
    private String weatherIcon;

    public WeatherInfo(JSONObject response) throws JSONException {
        location = response.getString("name");
        // Read as a string, so the value keeps its JSON text, e.g. "289.15", and any conversion is
        // left to the caller.
        temprature = response.getJSONObject("main").getString("temp");
        // Only the first listed condition is used when several are given.
        JSONObject weather = response.getJSONArray("weather").getJSONObject(0);
        weatherCondition = weather.getString("main");
        weatherIcon = weather.getString("icon");
    }

    public String getTemprature() {
        return temprature;
    }

    public String getLocation() {
        return location;
    }

    public String getWeatherConditiongString() {
        return weatherCondition;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }
}
