/*
 * One found file. SS uses type 3 for empty dirs and 4 for broken APKs.
 */
package com.bridera.appbooster.plugin.deepclean.model.rubbish;

import java.io.File;

public class RubbishEntry {

	public int type;

	public File file;

	public boolean selected;

	public String description;
}
