/*
 * Turns the text of a weather service response into weather records with their forecasts. Records
 * are separated by '~', and the first two tokens are a header that is skipped. Each record splits
 * on '^' into a weather part and forecast parts, and each part splits on '|' into fields.
 * parseWeatherMap keys whole records by weather id, while parseCasters reads a line-based stream
 * whose records also carry a city, time zone and audio trailer. A '*' field means no value:
 * numbers read as 0 and trailer strings as null.
 */
package com.galletix.weather;

import com.welderel.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class WeatherParser {

    private static ForecastRecord parseForecast(String record)
    {
        ForecastRecord rec = null;
        StringTokenizer tokens = new StringTokenizer(record,"|");
        // A forecast needs at least 18 '|' fields; with fewer it yields null, and fields past the
        // eighteenth are ignored.
        final int TOKENS_COUNT = 14+4;
        if (tokens.countTokens() >= TOKENS_COUNT) {
            int conditionId = 0;
            int dayOfWeek = 0;
            String date = null;
            int lowTempF = 0, highTempF = 0, lowTempC = 0, highTempC = 0;
            double currentTemp = 0;
            String condition = null, iconFilename = null, iconDescription = null, windDescription = null;
            int lowWindSpeedMph = 0, highWindSpeedMph = 0, windSpeedMph = 0;
            String windDirectionTxt = null;
            double humidity = 0;
            String currentTime = null;
            // Fields are read strictly by position, and the order is not grouped by meaning (low
            // Fahrenheit, condition, current temperature, then high Fahrenheit), so each nextToken
            // call must stay matched to its slot.
            conditionId = parseIntOrZero(tokens.nextToken());
            dayOfWeek = parseIntOrZero(tokens.nextToken());
            date = tokens.nextToken();
            lowTempF = parseIntOrZero(tokens.nextToken());
            condition = tokens.nextToken();
            currentTemp = parseDoubleOrZero(tokens.nextToken());
            highTempF = parseIntOrZero(tokens.nextToken());
            lowTempC = parseIntOrZero(tokens.nextToken());
            iconFilename = tokens.nextToken();
            iconDescription = tokens.nextToken();
            lowWindSpeedMph = parseIntOrZero(tokens.nextToken());
            highWindSpeedMph = parseIntOrZero(tokens.nextToken());
            windDirectionTxt = tokens.nextToken();
            windSpeedMph = parseIntOrZero(tokens.nextToken());
            windDescription = tokens.nextToken();
            humidity = parseDoubleOrZero(tokens.nextToken());
            highTempC = parseIntOrZero(tokens.nextToken());
            currentTime = tokens.nextToken();
            rec = new ForecastRecord(conditionId, dayOfWeek, date,
                    lowTempF, condition, currentTemp, highTempF, lowTempC,
                    iconFilename, iconDescription, lowWindSpeedMph, highWindSpeedMph,
                    windDirectionTxt, windSpeedMph, windDescription, humidity, highTempC,
                    currentTime);
        }
        return rec;
    }

    /**
     * Expects tokens split on '^': a weather part, then up to five forecast parts; a trailer is
     * read only if a part remains after five forecasts.
     */
    private static WeatherCasterRecord parseCaster(StringTokenizer tokens, ForecastSettings settings)
    {
        WeatherRecord weather = parseWeatherRecord(tokens.nextToken());

        List<ForecastRecord> forecasts = new ArrayList<ForecastRecord>();
        for (int i = 0; i < 5; i++) {
            if (tokens.hasMoreTokens()) {
                String record = tokens.nextToken();
                ForecastRecord forecast = parseForecast(record);
                forecasts.add(forecast);
            }
            else {
                break;
            }
        }

        String cityName = null;
        String timeZone = null;
        String audioUrl = null;

        if (tokens.hasMoreTokens()) {
            String recordText = tokens.nextToken();
            StringTokenizer fields = new StringTokenizer(recordText, "|");
            if (fields.hasMoreTokens()) {
                cityName = fields.nextToken();
                // A blank or '*' trailer field becomes null; for a trailer 'Lyon|*' the city is
                // 'Lyon' and the time zone null, and a missing audio field leaves audioUrl null.
                cityName = (StringUtils.isBlank(cityName) || "*".equals(cityName)) ? null : cityName;
                if (fields.hasMoreTokens()) {
                    timeZone = fields.nextToken();
                    timeZone = (StringUtils.isBlank(timeZone) || "*".equals(timeZone)) ? null : timeZone;
                    // An optional third field is the URL of the spoken forecast (mp3).
                    if (fields.hasMoreTokens()) {
                        audioUrl = fields.nextToken();
                        audioUrl = (StringUtils.isBlank(audioUrl) || "*".equals(audioUrl)) ? null : audioUrl;
                    }
                }
            }
        }

        weather.setForecasts(forecasts);

        WeatherCasterRecord caster = new WeatherCasterRecord(weather, cityName, timeZone, settings);
        caster.setAudioUrl(audioUrl);
        return caster;
    }

    /**
     * Returns an empty map when the text has fewer than two tokens, since both header tokens must
     * be present.
     */
    public static RecordMap<WeatherRecord> parseWeatherMap(String resultText, ForecastSettings settings)
    {
        RecordMap<WeatherRecord> map = new RecordMap<WeatherRecord>();
        StringTokenizer tokenizer = new StringTokenizer(resultText,"~");
        boolean isValid = false;
        if (tokenizer.hasMoreTokens()) {
            // skip first header token
            tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                // skip second header token
                tokenizer.nextToken();
                isValid = true;
            }
        }
        if (isValid) {
            while (tokenizer.hasMoreTokens()) {
                String recordStr = tokenizer.nextToken();
                // 'Err' records in any letter case are skipped, as are records without forecast
                // parts; a later record with the same id replaces the earlier value but keeps its
                // position.
                WeatherRecord rec = "Err".equalsIgnoreCase(recordStr) ? null : parseWeather(recordStr, settings);
                if (rec != null)
                    map.put(rec.getWeatherId(), rec);
            }
        }
        return map;
    }

    /**
     * Only the first line carries the two header tokens, and if it lacks them an IOException is
     * thrown; every later line is tokenized whole as caster records until readLine returns null.
     */
    public static List<WeatherCasterRecord> parseCasters(BufferedReader reader, ForecastSettings settings) throws IOException
    {
        List<WeatherCasterRecord> list = new ArrayList<WeatherCasterRecord>();
        boolean isValid = false;
        String line = reader.readLine();
        StringTokenizer tokenizer = new StringTokenizer(line,"~");
        if (tokenizer.hasMoreTokens()) {
            // skip first header token
            tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                // skip second header token
                tokenizer.nextToken();
                isValid = true;
            }
        }
        if(isValid) {
            while (true) {
                if (tokenizer.hasMoreTokens()) {
                    String next = tokenizer.nextToken();
                    // 'Err' tokens are skipped; each other token is one caster record.
                    if (!StringUtils.isEmpty(next) && !"Err".equalsIgnoreCase(next)) {
                        StringTokenizer casterToken = new StringTokenizer(next, "^");
                        WeatherCasterRecord casterRec = parseCaster(casterToken, settings);
                        list.add(casterRec);
                    }
                } else {
                    // When the current line is used up, the next line replaces the tokenizer; the
                    // loop ends only at end of stream.
                    line = reader.readLine();
                    if (line != null) {
                        tokenizer = new StringTokenizer(line, "~");
                    }
                    if (line == null)
                        break;
                }
            }
        }
        else
        {
            throw new IOException("unexpected input - can't handle");
        }

        return list;
    }

    private static double parseDoubleOrZero(String value)
    {
        // '*' gives 0; any other text must parse as a number or Double.parseDouble throws
        // NumberFormatException.
        return value.equals("*") ? 0 : Double.parseDouble(value);
    }

    /**
     * Unlike a caster record, every part after the first is a forecast, with no count limit and no
     * trailer; a string with only one '^' part returns null.
     */
    private static WeatherRecord parseWeather(String weatherStr, ForecastSettings settings)
    {
        WeatherRecord weather = null;
        StringTokenizer tokens = new StringTokenizer(weatherStr,"^");
        if (tokens.countTokens() > 1) {
            weather = parseWeatherRecord(tokens.nextToken());
            List<ForecastRecord> forecasts = new ArrayList<ForecastRecord>();
            while (tokens.hasMoreTokens()) {
                String forecastStr = tokens.nextToken();
                ForecastRecord forecast = parseForecast(forecastStr);
                forecasts.add(forecast);
            }
            weather.setForecasts(forecasts);
        }

        return weather;
    }

    private static int parseIntOrZero(String value)
    {
        // '*' gives 0; decimals or other non-integer text throw NumberFormatException.
        return value.equals("*") ? 0 : Integer.parseInt(value);
    }

    /**
     * Reads the first four '|' fields as id, city name, temperature unit and condition URL; extra
     * fields are ignored, and fewer than four throw NoSuchElementException.
     */
    private static WeatherRecord parseWeatherRecord(String recordText)
    {
        StringTokenizer tokens = new StringTokenizer(recordText, "|");
        String id = tokens.nextToken();
        String cityName = tokens.nextToken();
        String tempUnit = tokens.nextToken();
        String conditionUrl = tokens.nextToken();
        return new WeatherRecord(id, cityName, tempUnit, conditionUrl);
    }

}
