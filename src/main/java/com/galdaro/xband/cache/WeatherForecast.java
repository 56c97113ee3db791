/*
 * Holds one weather forecast entry whose fields map to and from JSON through Gson's SerializedName
 * annotations, so most JSON keys differ from the field names. The shorter constructor leaves
 * typeDesc null and rainProbability 0, and toString prints them as "null" and 0.
 */
package com.galdaro.xband.cache;

import com.google.gson.annotations.SerializedName;

public class WeatherForecast {
    /**
     * index and timeStamp have no annotation, so their JSON keys are the field names themselves.
     */
    public int index;
    public long timeStamp;
    /**
     * The JSON key "digitType" fills the int field type, while the JSON key "type" fills the
     * String typeDesc; swapping the annotations would mismatch their types when parsing.
     */
    @SerializedName("digitType")
    public int type;
    @SerializedName("type")
    public String typeDesc;
    @SerializedName("lowTemp")
    public int minDegree;
    @SerializedName("highTemp")
    public int maxDegree;
    @SerializedName("rainProd")
    public int rainProbability;
    @SerializedName("humidity")
    public int humidity;
    @SerializedName("bringUmbrella")
    public boolean takeUmbrella;

    public WeatherForecast(int index, long timeStamp, int type, int minDegree, int maxDegree, int humidity, boolean takeUmbrella) {
        this.index = index;
        this.timeStamp = timeStamp;
        this.type = type;
        this.minDegree = minDegree;
        this.maxDegree = maxDegree;
        this.humidity = humidity;
        this.takeUmbrella = takeUmbrella;
    }

    public WeatherForecast(int index, long timeStamp, int type, String typeDesc, int minDegree, int maxDegree, int rainProbability, int humidity, boolean takeUmbrella) {
        this.index = index;
        this.timeStamp = timeStamp;
        this.type = type;
        this.typeDesc = typeDesc;
        this.minDegree = minDegree;
        this.maxDegree = maxDegree;
        this.rainProbability = rainProbability;
        this.humidity = humidity;
        this.takeUmbrella = takeUmbrella;
    }

    @Override
    public String toString() {
        return "WeatherForecast{" +
                "index=" + index +
                ", timeStamp=" + timeStamp +
                ", type=" + type +
                ", typeDesc='" + typeDesc + '\'' +
                ", minDegree=" + minDegree +
                ", maxDegree=" + maxDegree +
                ", rainProbability=" + rainProbability +
                ", humidity=" + humidity +
                ", takeUmbrella=" + takeUmbrella +
                '}';
    }
}
