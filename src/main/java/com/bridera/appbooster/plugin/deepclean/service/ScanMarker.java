/*
 * Declares no members, so implementing it adds no behaviour.
 */
package com.bridera.appbooster.plugin.deepclean.service;

public interface ScanMarker {
}
