/*
 * Fills a WeatherForecastBuilder through chained setters, then getWriteInstance copies its fields
 * into a fixed 10-byte sub-data array for one forecast day. A field that is never set goes out as
 * 0 or false. The builder keeps its fields after use, so one builder can serve several days if the
 * index and values are changed in between.
 */
package com.lanriren.api.req;

/**
 * One day of the weather forecast: [index] [day's time stamp in s, 4 bytes] [weather type]
 * [min degree] [max degree] [humidity] [take umbrella].
 */
public class WeatherForecastReq extends BaseReqCmd {
    private static final byte KEY = 0x1F;

    private WeatherForecastReq(byte... subData) {
        super(KEY, subData);
    }

    public static WeatherForecastReq getWriteInstance(WeatherForecastBuilder builder) {
        // 1 index byte + 4 time-stamp bytes + 5 one-byte fields = 10.
        byte[] sub = new byte[10];
        sub[0] = (byte) builder.index;
        putLe(sub, 1, builder.timeStamp, 4);
        sub[5] = (byte) builder.weatherType;
        // Degrees are cast to a byte, so -5 goes out as 0xFB, the two's-complement low byte, and
        // anything past 255 wraps.
        sub[6] = (byte) builder.minDegree;
        sub[7] = (byte) builder.maxDegree;
        sub[8] = (byte) builder.humidity;
        sub[9] = bool(builder.takeUmbrella);
        return new WeatherForecastReq(sub);
    }

    /**
     * Each setter stores one field and returns this, so the calls can be chained.
     */
    public static class WeatherForecastBuilder {
        private int index;
        private long timeStamp;
        private int weatherType;
        private int minDegree;
        private int maxDegree;
        private int humidity;
        private boolean takeUmbrella;

        public WeatherForecastBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public WeatherForecastBuilder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WeatherForecastBuilder setWeatherType(int weatherType) {
            this.weatherType = weatherType;
            return this;
        }

        public WeatherForecastBuilder setMinDegree(int minDegree) {
            this.minDegree = minDegree;
            return this;
        }

        public WeatherForecastBuilder setMaxDegree(int maxDegree) {
            this.maxDegree = maxDegree;
            return this;
        }

        public WeatherForecastBuilder setHumidity(int humidity) {
            this.humidity = humidity;
            return this;
        }

        public WeatherForecastBuilder setTakeUmbrella(boolean takeUmbrella) {
            this.takeUmbrella = takeUmbrella;
            return this;
        }
    }
}
