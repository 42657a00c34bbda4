/*
 * A resolver for one fixed provider name, with 0 as PiDbResolver's second argument.
 */
package com.bridera.appbooster.dao;

import com.bridera.pluginsdk.PiDbResolver;

public class QQSecureProvider2 extends PiDbResolver {

	public QQSecureProvider2() {
		super("QQSecureProvider", 0);
	}

}
