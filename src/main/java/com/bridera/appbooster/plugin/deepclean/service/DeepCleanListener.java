/*
 * Receives the events of a deep clean for each category, from items found and scan status through
 * cleaning progress to the end of that category.
 */
package com.bridera.appbooster.plugin.deepclean.service;

public interface DeepCleanListener {

	void onItemFound(final int category, final long cleanable, final int count);

	void onProgress(final int category, final long cleanedSize, final long total, final int cleanedCount, final long totalCount);

	void onStatus(final int category, final int status, final String currentPath);

	void onCategoryDone(final int category);
}
