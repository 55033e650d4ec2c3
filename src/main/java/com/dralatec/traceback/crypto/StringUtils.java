/*
 * Stateless string parsing for the agent. It pulls app package names out of store and intent URLs,
 * reads URL query parameters, collects http(s) links from HTML and compares dotted version
 * strings. It also runs lists of regular expressions held in JSONArrays and reads or removes an
 * event's imp_extra object. Null input, bad URL encoding, malformed URLs and invalid patterns all
 * turn into null or an empty list instead of exceptions. extractPackageName and getQueryParameter
 * share decode, which maps URLDecoder errors to null.
 */
package com.dralatec.traceback.crypto;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * String helpers of the agent: URLs, query parameters, versions, regular expressions and the
 * "imp extra" entry of events.
 */
final class StringUtils {
    /** Key of the impression extra data in an event. */
    private static final String IMP_EXTRA_KEY = "imp_extra";

    /** A Java package name: at least two dot-separated identifiers. */
    private static final String PACKAGE = "[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+";

    /** A store id ("?id=" or "&id=") or an intent's package (";package=", "?package="). */
    private static final Pattern PACKAGE_PARAM = Pattern.compile("[?&;#](?:id|package)=(" + PACKAGE + ")");

    /** An href or src attribute (double-, single- or unquoted value), or a bare http(s) URL. */
    private static final Pattern HTML_URL = Pattern.compile(
            "(?i)\\b(?:href|src)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))|(https?://[^\\s\"'<>]+)");

    private StringUtils() {
    }

    /**
     * The app package named by a store or intent URL (its "id" or "package" parameter, also when
     * the URL is URL-encoded inside another URL), or the string itself when it is a package name
     * (e.g. an installer package). Null otherwise.
     */
    static String extractPackageName(String str) {
        if (str == null) {
            return null;
        }
        String text = str.trim();
        // A bare package name such as "com.example.app" (after trimming) is returned as is. A
        // single word such as "app" is not, because PACKAGE needs at least one dot.
        if (text.matches(PACKAGE)) {
            return text;
        }
        // Runs at most three rounds of matching, each followed by one URL-decode. For example,
        // text containing "details%3Fid%3Dcom.example.app" has no match in round one. Decoding
        // turns it into "details?id=com.example.app", and round two returns "com.example.app".
        for (int i = 0; i < 3; i++) {
            Matcher matcher = PACKAGE_PARAM.matcher(text);
            if (matcher.find()) {
                return matcher.group(1);
            }
            String decoded = decode(text);
            // Stops when the text is not validly encoded or decoding changes nothing, so a plain
            // string costs a single decode.
            if (decoded == null || decoded.equals(text)) {
                break;
            }
            text = decoded;
        }
        return null;
    }

    static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The URL-decoded value of the first query parameter named key ("" when it has no '='), null
     * when the URL has no such parameter, is null or is not validly encoded.
     */
    static String getQueryParameter(String url, String key) {
        if (url == null || key == null) {
            return null;
        }
        // Everything before the first '?' is ignored; a URL without '?' has no parameters.
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        // The fragment is cut off, so "a?x=1#y=2" has parameter x but not y.
        int end = url.indexOf('#', start);
        String query = url.substring(start + 1, end < 0 ? url.length() : end);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Names are decoded before comparing, so key must be given decoded: "q%20s=1" matches
            // key "q s".
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // One badly encoded pair ends the whole search with null, even if key appears after
            // it.
            if (name == null || value == null) {
                return null;
            }
            if (name.equals(key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * The value of the first parameter of names (in array order) that the URL has; null if none.
     */
    static String getFirstQueryParam(String url, JSONArray names) {
        if (names == null) {
            return null;
        }
        for (int i = 0; i < names.length(); i++) {
            // A missing or null entry gives a null key, which getQueryParameter answers with null,
            // so that name is skipped.
            String value = getQueryParameter(url, names.optString(i, null));
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The http and https URLs of the HTML, in document order and without duplicates: the values
     * of href and src attributes, resolved against baseUrl when relative (dropped when there is no
     * baseUrl), and absolute URLs anywhere else in the text. "&amp;amp;" is read as '&amp;';
     * trailing punctuation of a URL in text is left out.
     */
    static List<String> getAllUrlsFromHtml(String html, String baseUrl) {
        // The LinkedHashSet drops repeats while keeping first-seen order.
        Set<String> urls = new LinkedHashSet<String>();
        if (html == null) {
            return new ArrayList<String>(urls);
        }
        Matcher matcher = HTML_URL.matcher(html);
        while (matcher.find()) {
            String url;
            if (matcher.group(4) != null) {
                url = resolve(null, matcher.group(4).replaceAll("[.,;:!?)]+$", ""));
            } else {
                // Exactly one of groups 1 to 3 matched: the double-quoted, single-quoted or
                // unquoted value. An empty quoted value is "", which resolve drops.
                String value = matcher.group(1) != null ? matcher.group(1)
                        : matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
                url = resolve(baseUrl, value.trim());
            }
            if (url != null) {
                urls.add(url);
            }
        }
        return new ArrayList<String>(urls);
    }

    private static String resolve(String baseUrl, String value) {
        // Entity-encoded ampersands become real ones, so "a?x=1&amp;y=2" resolves to "a?x=1&y=2".
        String link = value.replace("&amp;", "&");
        if (link.isEmpty()) {
            return null;
        }
        try {
            URL url = baseUrl != null ? new URL(new URL(baseUrl), link) : new URL(link);
            String protocol = url.getProtocol();
            // Only http and https pass; other schemes are dropped here or fail to parse.
            return protocol.equals("http") || protocol.equals("https") ? url.toString() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("4.10" &gt; "4.9"); a missing part is 0
     * ("1.2" equals "1.2.0"), a part counts by its leading digits (none: 0), and a null or empty
     * version is "0". Negative, 0 or positive as a is lower, equal or higher.
     */
    static int versionCompare(String a, String b) {
        // For "2.0-beta" against "2", the parts are ["2","0-beta"] and ["2"]. First 2 equals 2,
        // then 0 (the leading digits of "0-beta") equals the padded 0, so the result is 0.
        String[] partsA = versionParts(a);
        String[] partsB = versionParts(b);
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            long x = i < partsA.length ? leadingNumber(partsA[i]) : 0;
            long y = i < partsB.length ? leadingNumber(partsB[i]) : 0;
            if (x != y) {
                // Only -1, 0 or 1 is returned, never a difference of the numbers.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static String[] versionParts(String version) {
        // Surrounding spaces are trimmed; a blank version has no parts and compares as all zeros.
        return version == null || version.trim().isEmpty() ? new String[0] : version.trim().split("\\.");
    }

    private static long leadingNumber(String part) {
        int end = 0;
        // At most 18 digits are read, so parseLong cannot overflow; a part of twenty 9s counts as
        // its first eighteen.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    static void removeImpExtra(JSONObject json) {
        if (json != null) {
            // Removing a key that is absent changes nothing.
            json.remove(IMP_EXTRA_KEY);
        }
    }

    /**
     * The event's imp extra object; null when it has none.
     */
    static JSONObject getImpExtra(JSONObject json) {
        // optJSONObject also returns null when the entry exists but is not an object, so
        // hasImpExtra is false for a string value.
        return json != null ? json.optJSONObject(IMP_EXTRA_KEY) : null;
    }

    static boolean hasImpExtra(JSONObject json) {
        return getImpExtra(json) != null;
    }

    /**
     * Every match of regex in src, in order: its group 1 when the pattern has a group (matches
     * where group 1 took no part are left out), else the whole match. Empty when an argument is
     * null or the pattern is invalid.
     */
    static List<String> getAllRegexMatches(String src, String regex) {
        List<String> matches = new ArrayList<String>();
        if (src == null || regex == null) {
            return matches;
        }
        Matcher matcher;
        try {
            matcher = Pattern.compile(regex).matcher(src);
        } catch (PatternSyntaxException e) {
            return matches;
        }
        // Only group 1 is used even when the pattern has more groups, so "(a)(b)" yields "a" for
        // each match.
        int group = matcher.groupCount() > 0 ? 1 : 0;
        while (matcher.find()) {
            // For example, "x(\d+)?" on "x1 x" yields just "1", because the second match has no
            // group 1.
            if (matcher.group(group) != null) {
                matches.add(matcher.group(group));
            }
        }
        return matches;
    }

    /**
     * The matches of each regex of the array, one regex after the other.
     */
    static List<String> getAllRegexMatches(String src, JSONArray regexes) {
        List<String> matches = new ArrayList<String>();
        for (int i = 0; regexes != null && i < regexes.length(); i++) {
            // Invalid or null patterns add nothing, so one bad entry does not stop the rest.
            matches.addAll(getAllRegexMatches(src, regexes.optString(i, null)));
        }
        return matches;
    }

    /**
     * The first match of the first regex of the array that matches; null if none does.
     */
    static String getFirstRegexMatch(String src, JSONArray regexes) {
        for (int i = 0; regexes != null && i < regexes.length(); i++) {
            // The first array entry with any match wins, even if a later entry matches earlier in
            // src.
            List<String> matches = getAllRegexMatches(src, regexes.optString(i, null));
            if (!matches.isEmpty()) {
                return matches.get(0);
            }
        }
        return null;
    }

    /**
     * URL-decodes (UTF-8, '+' as space); null when the text is not validly encoded.
     */
    private static String decode(String text) {
        try {
            // '+' becomes a space, and a bad % escape throws IllegalArgumentException, which is
            // caught below.
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
