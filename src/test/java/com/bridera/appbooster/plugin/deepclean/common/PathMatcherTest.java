/*
 * Checks PathMatcher's static helpers on literal inputs: matching paths against patterns, spotting
 * hidden entries below listed directories and taking a file's extension.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** The deep-clean rule paths: wildcard segments, hidden entries under a dir, extensions. */
public class PathMatcherTest {

    @Test
    public void wildcardMatchesOneSegmentAndPlainPathsMatchWhole() {
        // A leading slash on the path doesn't stop a match, and one non-matching pattern in the
        // list doesn't either; * stands for exactly one segment.
        assertTrue(PathMatcher.matchesAnyPattern("/tencent/a/cache", Arrays.asList("x", "tencent/*/cache")));
        // "a/b" is two segments, so * cannot cover it.
        assertFalse(PathMatcher.matchesAnyPattern("tencent/a/b/cache", Arrays.asList("tencent/*/cache")));
        assertTrue(PathMatcher.matchesAnyPattern("/DCIM/.thumbnails", Arrays.asList("DCIM/.thumbnails")));
        assertFalse(PathMatcher.matchesAnyPattern("DCIM/thumbs", Arrays.asList("DCIM/.thumbnails")));
    }

    @Test
    public void hiddenEntriesUnderListedDirsAndExtensions() {
        // The first entry below /sd starts with a dot, so it counts; a plain cache folder does
        // not.
        assertTrue(PathMatcher.isUnderAnyDir(Arrays.asList("/sd"), new File("/sd/.cache/x")));
        assertFalse(PathMatcher.isUnderAnyDir(Arrays.asList("/sd"), new File("/sd/cache")));
        assertEquals("apk", PathMatcher.getFileExtension("a/b.apk"));
        // A name that ends in a dot has no extension and gives null, not an empty string.
        assertNull(PathMatcher.getFileExtension("a/b."));
    }
}
