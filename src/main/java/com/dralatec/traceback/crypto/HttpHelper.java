package com.dralatec.traceback.crypto;

import com.dralatec.traceback.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * This is a light weight HTTP library that uses HttpURLConnection.
 */
public final class HttpHelper {
    private static final long DECODE_KEY = -8425861018134631342L;
    private static char[] encodedChars = {};

    /**
     * Sends the JSON object with an appended checksum as an HTTP POST request.
     * Bodies longer than 256 characters are sent GZIP compressed.
     *
     * @param event A JSON object containing information about the HTTP request.
     * @param url The URL to send the JSON event to.
     * @return The HTTP result, or null if an exception occurred.
     */
    public static HttpResult postJson(JSONObject event, String url) {
        HttpURLConnection connection = null;

        try {
            URL siteURL = new URL(url);
            connection = (HttpURLConnection) siteURL.openConnection();
            connection.setRequestMethod(decodeString('\u0485', 95, 4).intern());
            connection.setRequestProperty(decodeString('\ub5ae', 99, 12).intern(),
                    decodeString('\0', 111, 31).intern());

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);

            String jsonStr = event.toString();
            String hash = CryptoUtils.checksum(jsonStr);

            String checksum = jsonStr.substring(0, jsonStr.lastIndexOf('}')) +
                    decodeString('\u5bb5', 167, 7).intern() + hash +
                    decodeString('\0', 174, 2).intern();

            byte[] jsonBytes = checksum.getBytes(decodeString('\0', 70, 5).intern());
            byte[] postData = jsonBytes;
            switch (checksum.length() > 256 ? 1 : 0) {
                case 1:
                    connection.setRequestProperty(decodeString('\u7032', 75, 16).intern(),
                            decodeString('\0', 91, 4).intern());
                    postData = gzipCompress(jsonBytes);
                    break;
            }

            long startRTT = CryptoUtils.currentTime();

            connection.connect();
            DataOutputStream wr = null;

            try {
                wr = new DataOutputStream(connection.getOutputStream());
                wr.write(postData);
                wr.flush();
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (Exception ignored) {
                    }
                }
            }

            String rawResponse = readResponse(connection);
            int statusCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            if (statusCode >= 400) {
                connection.disconnect();
            }

            return new HttpResult(rawResponse, statusCode, responseMessage,
                    CryptoUtils.currentTime() - startRTT);
        } catch (Exception e) {
            LogUtils.LogError(decodeString('\ua2c1', 0, 15).intern(),
                    decodeString('\0', 15, 28).intern() + e.getLocalizedMessage(), e);
        }

        return null;
    }

    /**
     * Sends an HTTP GET request to the given URL and waits for the result.
     *
     * @return HttpResult object that is returned on success GET query or null if exception
     *         occurred.
     */
    public static HttpResult sendGet(String siteUrl) {
        try {
            URL url = new URL(siteUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(decodeString('\0', 142, 3).intern());

            long startRTT = CryptoUtils.currentTime();
            String rawResponse = readResponse(connection);
            int statusCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            if (statusCode >= 400) {
                connection.disconnect();
            }

            return new HttpResult(rawResponse, statusCode, responseMessage,
                    CryptoUtils.currentTime() - startRTT);
        } catch (Exception e) {
            LogUtils.LogError(decodeString('\ua2c1', 0, 15).intern(),
                    decodeString('\0', 43, 27).intern() + e.getLocalizedMessage(), e);
        }

        return null;
    }

    private static String readResponse(HttpURLConnection connection) {
        String responseString = null;

        // Get Response
        InputStream is = null;
        BufferedReader rd = null;
        try {
            is = connection.getInputStream();
            rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                // Lines are joined with '\r'
                if (response.length() > 0) {
                    response.append('\r');
                }
                response.append(line);
            }

            responseString = response.toString();
        } catch (Exception e) {
            LogUtils.LogError(decodeString('\ua2c1', 0, 15).intern(),
                    decodeString('\0', 145, 22).intern(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }

            if (rd != null) {
                try {
                    rd.close();
                } catch (Exception ignored) {
                }
            }
        }

        return responseString;
    }

    private static byte[] gzipCompress(byte[] convertedBytes) {
        ByteArrayOutputStream gzipped = null;
        GZIPOutputStream gos = null;

        try {
            gzipped = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(gzipped);
            gos.write(convertedBytes);
            gos.flush();
            gos.close();

            return gzipped.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Extracts the body of an HTTP Result.
     *
     * @param response The HTTP Result object.
     * @return The body of the HTTP Result, or null if there is no result.
     */
    public static String extractBody(HttpResult response) {
        if (response == null) {
            return null;
        }

        return response.getBody();
    }

    /**
     * Decodes an obfuscated string stored in {@code encodedChars}.
     *
     * @param key The character key mixed into every character.
     * @param offset The start index in {@code encodedChars}.
     * @param length The number of characters to decode.
     * @return The decoded string.
     */
    private static String decodeString(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * DECODE_KEY ^ key);
        }
        return new String(chars);
    }
}
