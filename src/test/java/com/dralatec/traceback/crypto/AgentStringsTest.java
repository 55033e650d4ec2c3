/*
 * Plain JUnit tests of StringUtils, with no Robolectric runner: version comparison, query
 * parameter reading, regex matches over one or several patterns, URL extraction from HTML, and
 * package names from store links.
 */
package com.dralatec.traceback.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;

/**
 * The string rules behind TraceAgent's services (StringUtils).
 */
public class AgentStringsTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // Compared as numbers, 10 > 9, although "4.10" sorts before "4.9" as text.
        assertTrue(StringUtils.versionCompare("4.10", "4.9") > 0);
        // The second part, 1 < 2, decides before the extra third part is looked at.
        assertTrue(StringUtils.versionCompare("4.1.3", "4.2") < 0);
        // A missing part counts as zero.
        assertEquals(0, StringUtils.versionCompare("1.2", "1.2.0"));
        // null compares equal to "0.0".
        assertEquals(0, StringUtils.versionCompare(null, "0.0"));
        // The "-beta" suffix does not change the result.
        assertEquals(0, StringUtils.versionCompare("3.1-beta", "3.1"));
    }

    @Test
    public void queryParametersAreDecodedAndStopAtTheFragment() {
        String url = "https://x.com/p?a=1&b=hello%20w+x&flag#c=2";
        // Both %20 and + decode to a space.
        assertEquals("hello w x", StringUtils.getQueryParameter(url, "b"));
        // A key with no "=" gives an empty string, not null.
        assertEquals("", StringUtils.getQueryParameter(url, "flag"));
        // "c" follows the "#", so it is not a query parameter.
        assertNull(StringUtils.getQueryParameter(url, "c"));
        assertNull(StringUtils.getQueryParameter("https://x.com/p", "a"));
        // A bad percent escape gives null rather than an exception.
        assertNull(StringUtils.getQueryParameter("https://x.com/p?a=%zz", "a"));
        // Keys are tried in array order: "z" is absent, so "a" gives "1".
        assertEquals("1", StringUtils.getFirstQueryParam(url, new JSONArray(Arrays.asList("z", "a", "b"))));
    }

    @Test
    public void regexMatchesUseTheFirstGroupWhenThereIsOne() {
        // With a group, each match yields the group's text.
        assertEquals(Arrays.asList("1", "22"), StringUtils.getAllRegexMatches("id=1 x id=22", "id=(\\d+)"));
        // Without a group, each match yields the whole match.
        assertEquals(Arrays.asList("a1", "b2"), StringUtils.getAllRegexMatches("a1 b2", "[a-z]\\d"));
        // The invalid pattern "(" gives an empty list rather than an exception.
        assertEquals(Collections.emptyList(), StringUtils.getAllRegexMatches("a1", "("));
        JSONArray regexes = new JSONArray(Arrays.asList("q=(\\w+)", "id=(\\d+)", "\\d"));
        // Every pattern contributes: q finds nothing, id=(\d+) gives 7 and \d gives 7 again;
        // duplicates are kept.
        assertEquals(Arrays.asList("7", "7"), StringUtils.getAllRegexMatches("id=7", regexes));
        // Patterns are tried in order and the first with a match wins.
        assertEquals("7", StringUtils.getFirstRegexMatch("id=7", regexes));
        assertNull(StringUtils.getFirstRegexMatch("none", regexes));
    }

    @Test
    public void htmlUrlsAreResolvedDeduplicatedAndInDocumentOrder() {
        String html = "<a href=\"/path?a=1&amp;b=2\">x</a><img src='img.png'>"
                + "<script src=//cdn.com/s.js></script> see https://text.com/page. "
                + "<a href=\"javascript:void(0)\"></a><a href=\"https://text.com/page\"></a>";
        // Against the base URL, "/path" resolves from the host root, "img.png" from /dir/, and
        // "//cdn.com" takes https; &amp; is decoded, javascript: is dropped, the trailing period
        // is cut from the text URL, and its repeat is dropped.
        assertEquals(Arrays.asList("https://site.com/path?a=1&b=2", "https://site.com/dir/img.png",
                        "https://cdn.com/s.js", "https://text.com/page"),
                StringUtils.getAllUrlsFromHtml(html, "https://site.com/dir/index.html"));
        // Without a base URL only the absolute URL is kept.
        assertEquals(Collections.singletonList("https://text.com/page"),
                StringUtils.getAllUrlsFromHtml(html, null));
    }

    @Test
    public void packageNamesComeFromStoreUrlsOrThePlainName() {
        // The id parameter names the package; referrer is ignored.
        assertEquals("com.x.y", StringUtils.extractPackageName("market://details?id=com.x.y&referrer=r"));
        assertEquals("com.x.y",
                StringUtils.extractPackageName("https://play.google.com/store/apps/details?id=com.x.y"));
        // A percent-encoded market link inside a parameter is decoded and searched.
        assertEquals("com.enc.app",
                StringUtils.extractPackageName("https://t.com/c?r=market%3A%2F%2Fdetails%3Fid%3Dcom.enc.app"));
        // A plain package name comes back as it is.
        assertEquals("com.android.vending", StringUtils.extractPackageName("com.android.vending"));
        assertNull(StringUtils.extractPackageName("https://example.com/x?q=1"));
        assertNull(StringUtils.extractPackageName(null));
    }
}
