/*
 * A resolver for one fixed provider name; PiDbResolver also receives 0.
 */
package com.bridera.appbooster.dao;

import com.bridera.pluginsdk.PiDbResolver;

public class SDCardDbProvider extends PiDbResolver {

	public SDCardDbProvider() {
		super("SDCardDBProvider", 0);
	}

}
