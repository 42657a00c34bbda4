package com.bridera.appbooster.server.base;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

/**
 * A cursor read through a plugin provider. Closing it also tells the provider to release the
 * query it opened under the same token ("<baseUri>/close_<token>").
 */
public class RemoteCursor extends CursorWrapper {
    private final ContentResolver resolver;
    private final String baseUri;
    private final String token;
    private boolean released = false;

    private RemoteCursor(Cursor cursor, ContentResolver resolver, String baseUri, String token) {
        super(cursor);
        this.resolver = resolver;
        this.baseUri = baseUri;
        this.token = token;
    }

    /**
     * Null for a null cursor.
     */
    public static RemoteCursor wrap(Cursor cursor, ContentResolver resolver, String baseUri, String token) {
        if (cursor == null) {
            return null;
        }
        return new RemoteCursor(cursor, resolver, baseUri, token);
    }

    @Override
    public void close() {
        super.close();
        if (!released) {
            released = true;
            try {
                resolver.delete(Uri.parse(baseUri + "/close_" + token), null, null);
            } catch (Exception e) {
            }
        }
    }
}
