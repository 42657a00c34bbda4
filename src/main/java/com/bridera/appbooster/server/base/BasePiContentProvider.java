/*
 * Acts as a front provider that forwards each ContentProvider call to a child provider chosen by
 * URI authority. Child providers live in a static map shared by every instance. addProvider
 * creates and stores one, removeProvider drops it, and onCreate empties the map, so children must
 * be added after this provider is created. For each call, the subclass's resolveUri turns the
 * incoming URI into the child's URI, and the child is looked up by that URI's authority. An
 * unresolved URI or unknown authority gives null or 0. applyBatch instead takes the authority from
 * its first operation.
 */
package com.bridera.appbooster.server.base;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import app.lock.MemoryMonitorBridge;

public abstract class BasePiContentProvider extends ContentProvider {

    protected static final HashMap<String, ContentProvider> providers;

    public static int defaultVersion = -1;

    static {
        providers = new HashMap<String, ContentProvider>();
    }

    public void addProvider(String authority, ContentProvider provider) {
        // An authority already present keeps its first provider; the new one is neither created
        // nor stored.
        if (!providers.containsKey(authority)) {
            try {
                // onCreate is called once here, before storing; if it throws, the error is
                // swallowed and the provider is still stored.
                provider.onCreate();
            } catch (Exception e) {
                String string = "add provider, err: " + e.getMessage();
            }
            providers.put(authority, provider);
        }
    }

    public void removeProvider(String authority) {
        providers.remove(authority);
    }

    /**
     * Result decides routing: a null return makes every forwarding method below return null or 0
     * without touching a child.
     */
    abstract protected Uri resolveUri(Uri uri);

    /**
     * Applied only to the non-null URI a child's insert returns, before it goes back to the
     * caller.
     */
    abstract protected Uri wrapUri(Uri uri);

    @Override
    public boolean onCreate() {
        MemoryMonitorBridge.trackObject(this);
        // Wipes providers added earlier through any instance, since the map is static.
        providers.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        uri = resolveUri(uri);
        if (uri != null) {
            String authority = uri.getAuthority();
            if (authority != null) {
                ContentProvider provider = providers.get(authority);
                if (provider != null) {
                    return provider.query(uri, projection, selection,
                            selectionArgs, sortOrder);
                }
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        uri = resolveUri(uri);
        if (uri != null) {
            String authority = uri.getAuthority();
            if (authority != null) {
                ContentProvider provider = providers.get(authority);
                if (provider != null) {
                    return provider.getType(uri);
                }
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        uri = resolveUri(uri);
        if (uri != null) {
            String authority = uri.getAuthority();
            if (authority != null) {
                ContentProvider provider = providers.get(authority);
                if (provider != null) {
                    Uri returned = provider.insert(uri, values);
                    // A child returning null is passed through unwrapped.
                    return (returned == null ? null : wrapUri(returned));
                }
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        uri = resolveUri(uri);
        if (uri != null) {
            String authority = uri.getAuthority();
            if (authority != null) {
                ContentProvider provider = providers.get(authority);
                if (provider != null) {
                    return provider.delete(uri, selection, selectionArgs);
                }
            }
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        uri = resolveUri(uri);
        if (uri != null) {
            String authority = uri.getAuthority();
            if (authority != null) {
                ContentProvider provider = providers.get(authority);
                if (provider != null) {
                    return provider.update(uri, values, selection, selectionArgs);
                }
            }
        }
        return 0;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {

        //第一个操作只用于携带目标authority（路径去掉开头的'/'），其余操作交给该provider处理
        if (operations.size() > 0) {
            ContentProviderOperation cp = operations.get(0);
            Uri uri = cp.getUri();
            String authority = uri.getPath().substring(1);
            if (providers != null) {
                // Removes the first operation from the caller's own list, even when no provider
                // matches.
                operations.remove(0);
                ContentProvider provider = providers.get(authority);
                if (provider != null) {
                    return provider.applyBatch(operations);
                }
            }
        }
        // An empty list or an unknown authority returns null rather than an empty result array.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
        uri = resolveUri(uri);
        if (uri != null) {
            String authority = uri.getAuthority();
            if (authority != null) {
                ContentProvider provider = providers.get(authority);
                if (provider != null) {
                    try {
                        // A FileNotFoundException from the child is swallowed and reported as
                        // null, so callers cannot tell it from a missing provider.
                        return provider.openAssetFile(uri, mode);
                    } catch (FileNotFoundException e) {
                        String sss = "open asset file, err: " + e.getMessage();
                    }
                }
            }
        }
        return null;
    }

}
