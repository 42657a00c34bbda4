/*
 * Maps plugin records (IPiInfo) to and from rows of a content provider reached through the plugin
 * URI prefix plus "ConfigProvider". Reads go through queryXmlTable and queryLocTable. The private
 * queryPiInfos merges their results by id, taking description fields from xml rows and copying
 * device state in from loc rows. Writes turn each record into one update operation keyed on its
 * id, and applyBatch sends them together behind an assert operation. Reads and writes end in
 * close(), which shares the lazily created main-thread Handler and closeRunnable.
 */
package com.bridera.appbooster.server.base;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;

import com.bridera.appbooster.server.fore.ForePiContentProvider;
import com.bridera.pluginsdk.IPiInfo;

import java.util.ArrayList;
import java.util.Collection;

import app.lock.PiDescriptorParser;

/**
 * Reads and writes plugin info in two provider tables chosen by a bit mask: 1 is the xml table
 * (the plugin's description), 2 the loc table (its state on this device), 3 both. Every access
 * reschedules the provider's close.
 */
public class PiInfoStore {

    /**
     * Created on the first close() call and bound to the main looper, so closeRunnable runs on the
     * main thread; close() is synchronized, so only one Handler is made.
     */
    private Handler mHandler;
    /**
     * Posted by close() with a 3 s delay; it issues a delete on the /close path of baseUri, and
     * any exception from that request is swallowed so none escapes on the main thread.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Uri uri = Uri.parse(baseUri + "/close");
                resolver.delete(uri, null, null);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Fetched once when the class loads, so CrashHandler.getContext() must already return a
     * context by the first use of PiInfoStore; every instance shares it.
     */
    private static final ContentResolver resolver = CrashHandler.getContext().getContentResolver();
    private String authority = "ConfigProvider";
    private String baseUri = ForePiContentProvider.getPluginUriPrefix() + authority;

    /**
     * Clears both tables through the /init path, xml first and then loc, and only then saves with
     * mask 3; a null or empty collection leaves the tables cleared and saves nothing.
     */
    public void initPiInfos(Collection<IPiInfo> piInfos) {
        Uri uri = Uri.parse(baseUri + "/init?xml_pi_info_table");
        resolver.delete(uri, null, null);
        uri = Uri.parse(baseUri + "/init?loc_pi_info_table");
        resolver.delete(uri, null, null);

        savePiInfos(piInfos, 3);
    }

    public ArrayList<IPiInfo> queryPiInfos(int runType, int whichTable) {
        // An appId of -1 fails the appId > 0 test in both readers, so no id filter is applied.
        return queryPiInfos(runType, -1, whichTable);
    }

    /**
     * Run type 3 skips the pluginType filter; the first merged record or null comes back. An appId
     * of 0 or below applies no filter, which yields the lowest-id record, since rows arrive sorted
     * by xa.
     */
    public IPiInfo queryPiInfo(int appId) {
        ArrayList<IPiInfo> piInfos = queryPiInfos(3, appId, 3);
        if (piInfos != null && piInfos.size() > 0) {
            return piInfos.get(0);
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when neither selected table yields rows. When xml rows
     * exist they form the result and loc rows only supply state to them; otherwise the loc rows
     * are returned with only their loc fields read.
     */
    private ArrayList<IPiInfo> queryPiInfos(int runType, int appId, int whichTable) {
        ArrayList<IPiInfo> pis = null;
        ArrayList<IPiInfo> x_pis = ((whichTable & 1) != 0 ? queryXmlPiInfos(runType, appId) : null);
        ArrayList<IPiInfo> l_pis = ((whichTable & 2) != 0 ? queryLocPiInfos(appId) : null);

        if (x_pis != null && x_pis.size() > 0) {
            pis = new ArrayList<IPiInfo>();
            pis.addAll(x_pis);
        }

        if (l_pis != null && l_pis.size() > 0) {
            if (pis == null) {
                pis = new ArrayList<IPiInfo>();
                pis.addAll(l_pis);
            } else {
                // For each xml record, the first loc record with the same id overwrites its ten
                // device-state fields. Example: xml ids 5 and 7 with loc ids 7 and 9 give records
                // 5 and 7, with 7 carrying loc state, and loc id 9 is dropped.
                for (IPiInfo x : pis) {
                    for (IPiInfo l : l_pis) {
                        if (x.id == l.id) {
                            x.downImage = l.downImage;
                            x.downApk = l.downApk;
                            x.previewApk = l.previewApk;
                            x.isPreview = l.isPreview;
                            x.isDown = l.isDown;
                            x.state = l.state;
                            x.installState = l.installState;
                            x.enabled = l.enabled;
                            x.installed = l.installed;
                            x.everInstalled = l.everInstalled;
                            break;
                        }
                    }
                }
            }
        }
        // Each reader already called close(); extra calls only push the single pending close
        // request back.
        close();
        return pis;
    }

    private ArrayList<IPiInfo> queryXmlPiInfos(int runType, int appId) {
        String selection = null;
        if (appId > 0) {
            selection = "(xa=" + appId + ")";
        }

        // run type 3 matches every entry
        if (runType != 3) {
            // Rows whose xd is 2 match every run type. Example: appId 12 and run type 1 give
            // "(xa=12) AND (xd=1 OR xd=2)"; appId -1 and run type 0 give "(xd=0 OR xd=2)".
            selection = (selection == null ? "" : (selection + " AND "))
                    + "(xd=" + runType + " OR xd=2)";
        }
        ArrayList<IPiInfo> piInfos = queryXmlTable(selection);
        close();
        return piInfos;
    }

    /**
     * Takes no run type, so loc rows are filtered by id alone or not at all.
     */
    private ArrayList<IPiInfo> queryLocPiInfos(int appId) {
        String selection = null;
        if (appId > 0) {
            selection = "(xa=" + appId + ")";
        }

        ArrayList<IPiInfo> piInfos = queryLocTable(selection);
        close();
        return piInfos;
    }

    /**
     * Sends a delete on the /query?pi_state_table URI with the bare id as the whole selection
     * string, e.g. "42". It returns the count from ContentResolver.delete, or 0 if that throws
     * IllegalArgumentException.
     */
    public int deletePiState(int appId) {
        int result = 0;
        try {
            Uri uri = Uri.parse(baseUri + "/query?pi_state_table");
            result = resolver.delete(uri, String.valueOf(appId), null);
        } catch (IllegalArgumentException e) {
        }
        return result;
    }

    public void savePiInfos(Collection<IPiInfo> pis, int whichTable) {
        if (pis != null && pis.size() > 0) {
            String tableName = null;
            // Mask 3 selects both_pi_info_table, 1 the xml table and 2 the loc table; a mask with
            // neither low bit, such as 0 or 4, leaves tableName null, so nothing is written and no
            // close is scheduled.
            if ((whichTable & 1) != 0 && (whichTable & 2) != 0) {
                tableName = "both_pi_info_table";
            } else {
                if ((whichTable & 1) != 0) {
                    tableName = "xml_pi_info_table";
                } else if ((whichTable & 2) != 0) {
                    tableName = "loc_pi_info_table";
                }
            }
            if (tableName != null) {
                ArrayList<ContentProviderOperation> sqlOps = new ArrayList<ContentProviderOperation>();
                for (IPiInfo pi : pis) {
                    // Each operation updates only the row whose xa equals the record's id, e.g.
                    // "xa=42".
                    StringBuffer sb = new StringBuffer();
                    sb.append("xa=");
                    sb.append(pi.id);
                    // The same mask decides which columns buildValues fills, so a loc-only save
                    // leaves xml columns untouched.
                    ContentValues valueMap = buildValues(pi, whichTable);
                    sqlOps.add(ContentProviderOperation.newUpdate(buildUpdateUri(tableName))
                            .withValues(valueMap)
                            .withSelection(sb.toString(), null)
                            .build());
                }
                applyBatch(sqlOps);
                close();
            }
        }
    }

    private ArrayList<IPiInfo> queryXmlTable(String selection) {
        // A process-type and sequence tag goes into the URI path and is also given to
        // RemoteCursor.wrap, so each query call uses its own URI.
        String seq = CrashHandler.getProcessType() + "-" + CrashHandler.nextSequence();
        Uri uri = Uri.parse(baseUri + "/query_" + seq + "?xml_pi_info_table");
        // Starts empty and is returned even when no rows are read, so callers get an empty list
        // here rather than null.
        ArrayList<IPiInfo> piInfos = new ArrayList<IPiInfo>();
        // Sorted by xa ascending, so records come back in id order.
        Cursor tmpCursor = resolver.query(uri, null, selection, null, "xa asc");
        RemoteCursor cursor = RemoteCursor.wrap(tmpCursor, resolver, baseUri, seq);
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex("xa");
            int versionIndex = cursor.getColumnIndex("xb");
            int downIndex = cursor.getColumnIndex("xc");
            int previewIndex = cursor.getColumnIndex("xd");
            int hotIndex = cursor.getColumnIndex("xe");
            int allowPreviewIndex = cursor.getColumnIndex("xf");
            int allowDownIndex = cursor.getColumnIndex("xg");
            int allowLockIndex = cursor.getColumnIndex("xh");
            int nameIndex = cursor.getColumnIndex("xi");
            int pnameIndex = cursor.getColumnIndex("xj");
            int mdir = cursor.getColumnIndex("xk");
            int downUrl = cursor.getColumnIndex("xl");
            int builtInIndex = cursor.getColumnIndex("xm");
            int loadTypeIndex = cursor.getColumnIndex("xn");
            int pathIndex = cursor.getColumnIndex("xo");
            int classIndex = cursor.getColumnIndex("xp");
            int auxClassIndex = cursor.getColumnIndex("xq");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                IPiInfo pi = new IPiInfo();
                pi.id = cursor.getInt(idIndex);
                pi.version = cursor.getInt(versionIndex);
                pi.downType = cursor.getInt(downIndex);
                pi.pluginType = cursor.getInt(previewIndex);
                pi.hotLevel = cursor.getInt(hotIndex);
                // Flag columns count as true only when they hold exactly 1; any other number reads
                // as false.
                pi.allowPreview = cursor.getInt(allowPreviewIndex) == 1;
                pi.allowDown = cursor.getInt(allowDownIndex) == 1;
                pi.allowLock = cursor.getInt(allowLockIndex) == 1;
                pi.name = cursor.getString(nameIndex);
                pi.packageName = cursor.getString(pnameIndex);
                pi.mainDir = cursor.getString(mdir);
                // The xl text is turned into slots by parseSegments; a NULL value leaves
                // dependencies null.
                pi.dependencies = parseSegments(cursor.getString(downUrl));
                pi.builtIn = cursor.getInt(builtInIndex) == 1;
                pi.loadType = cursor.getInt(loadTypeIndex);
                pi.path = cursor.getString(pathIndex);
                pi.className = cursor.getString(classIndex);
                pi.auxClassName = cursor.getString(auxClassIndex);

                piInfos.add(pi);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return piInfos;
    }

    private ArrayList<IPiInfo> queryLocTable(String selection) {
        String seq = CrashHandler.getProcessType() + "-" + CrashHandler.nextSequence();
        Uri uri = Uri.parse(baseUri + "/query_" + seq + "?loc_pi_info_table");
        ArrayList<IPiInfo> piInfos = new ArrayList<IPiInfo>();
        Cursor tmpCursor = resolver.query(uri, null, selection, null, "xa asc");
        // A null cursor from the resolver skips reading and leaves the list empty.
        if (tmpCursor != null) {
            RemoteCursor cursor = RemoteCursor.wrap(tmpCursor, resolver, baseUri, seq);
            int idIndex = cursor.getColumnIndex("xa");

            int downImgIndex = cursor.getColumnIndex("lc");
            int isDownIndex = cursor.getColumnIndex("la");
            int isPreviewIndex = cursor.getColumnIndex("lb");
            int previewIndex = cursor.getColumnIndex("le");
            int downIndex = cursor.getColumnIndex("ld");
            int stateIndex = cursor.getColumnIndex("lf");
            int installStateIndex = cursor.getColumnIndex("lg");
            int enabledIndex = cursor.getColumnIndex("lh");
            int installedIndex = cursor.getColumnIndex("li");
            int everInstalledIndex = cursor.getColumnIndex("lj");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                IPiInfo pi = new IPiInfo();
                pi.id = cursor.getInt(idIndex);

                pi.downImage = cursor.getInt(downImgIndex);
                pi.isDown = cursor.getInt(isDownIndex) == 1;
                pi.isPreview = cursor.getInt(isPreviewIndex) == 1;

                pi.previewApk = cursor.getString(previewIndex);
                pi.downApk = cursor.getString(downIndex);
                pi.state = cursor.getInt(stateIndex);
                pi.installState = cursor.getInt(installStateIndex);
                pi.enabled = cursor.getInt(enabledIndex) == 1;
                pi.installed = cursor.getInt(installedIndex) == 1;
                pi.everInstalled = cursor.getInt(everInstalledIndex) == 1;

                piInfos.add(pi);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return piInfos;
    }

    /**
     * Builds the values for one update. Integer fields equal to -1 and null strings are left out,
     * so the update keeps what the row already holds for them. Flags, loadType, state and
     * installState are written whenever their table is selected, and xa in every case.
     */
    private ContentValues buildValues(IPiInfo psm, int whichTable) {
        ContentValues values = new ContentValues();
        values.put("xa", psm.id);

        if ((whichTable & 1) != 0) {
            values.put("xf", psm.allowPreview ? 1 : 0);
            values.put("xg", psm.allowDown ? 1 : 0);
            values.put("xh", psm.allowLock ? 1 : 0);

            // Example: a record with version -1 and name null, saved with mask 1, writes xa, xf,
            // xg, xh, xm, xn and whichever other fields are set, but neither xb nor xi.
            if (psm.version != -1) {
                values.put("xb", psm.version);
            }
            if (psm.downType != -1) {
                values.put("xc", psm.downType);
            }
            if (psm.pluginType != -1) {
                values.put("xd", psm.pluginType);
            }
            if (psm.hotLevel != -1) {
                values.put("xe", psm.hotLevel);
            }
            if (psm.name != null) {
                values.put("xi", psm.name);
            }
            if (psm.packageName != null) {
                values.put("xj", psm.packageName);
            }
            if (psm.mainDir != null) {
                values.put("xk", psm.mainDir);
            }
            // A non-null but empty list serializes to null, so xl is written as NULL rather than
            // left out.
            if (psm.dependencies != null) {
                values.put("xl", serializeSegments(psm.dependencies));
            }
            values.put("xm", psm.builtIn ? 1 : 0);
            values.put("xn", psm.loadType);
            if (psm.path != null) {
                values.put("xo", psm.path);
            }
            if (psm.className != null) {
                values.put("xp", psm.className);
            }
            if (psm.auxClassName != null) {
                values.put("xq", psm.auxClassName);
            }
        }
        if ((whichTable & 2) != 0) {
            values.put("la", psm.isDown ? 1 : 0);
            values.put("lb", psm.isPreview ? 1 : 0);
            if (psm.downImage != -1) {
                values.put("lc", psm.downImage);
            }
            if (psm.previewApk != null) {
                values.put("le", psm.previewApk);
            }

            if (psm.downApk != null) {
                values.put("ld", psm.downApk);
            }
            // The side's run state: loaded (state), install state and flags.
            values.put("lf", psm.state);
            values.put("lg", psm.installState);
            values.put("lh", psm.enabled ? 1 : 0);
            values.put("li", psm.installed ? 1 : 0);
            values.put("lj", psm.everInstalled ? 1 : 0);
        }
        return values;
    }

    private Uri buildUpdateUri(String tableName) {
        StringBuffer sb1 = new StringBuffer("content://");
        sb1.append(authority);
        sb1.append("/update?");
        sb1.append(tableName);
        return Uri.parse(sb1.toString());
    }

    private ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> sqlOps) {
        ContentProviderResult[] result = null;
        try {
            Uri uri = Uri.parse(baseUri);
            ContentValues values = new ContentValues();
            values.put("author", authority);
            // The assert on baseUri, with author set to the authority, goes first, so a failed
            // assertion raises OperationApplicationException before any update in a provider that
            // applies operations in order. The insert changes the caller's list in place.
            sqlOps.add(0, ContentProviderOperation.newAssertQuery(uri)
                    .withValues(values)
                    .build());
            // The batch is sent to the plugin authority from ForePiContentProvider, not to the
            // authority field used inside the update URIs.
            result = resolver.applyBatch(ForePiContentProvider.getPluginAuthority(), sqlOps);
        } catch (RemoteException e) {
            String error = "applyBatch, err: " + e.getMessage();
        } catch (OperationApplicationException e) {
            String error = "applyBatch, err: " + e.getMessage();
        } catch (SQLiteDiskIOException e) {
            String error = "applyBatch, err: " + e.getMessage();
        }
        // Null after any of the three caught exceptions; other runtime exceptions propagate to the
        // caller.
        return result;
    }

    /**
     * Debounces the close request, since removing the pending runnable before reposting means only
     * the latest call counts. Example: calls at 0 s and 2 s produce one closeRunnable run at about
     * 5 s.
     */
    private synchronized void close() {
        if (mHandler == null) {
            mHandler = new Handler(CrashHandler.getContext().getMainLooper());
        }
        mHandler.removeCallbacks(closeRunnable);
        mHandler.postDelayed(closeRunnable, 3000);
    }

    /**
     * Reads text like "3,1,0;8,2,1;" into two slots of id, category and level. Segments with fewer
     * than three comma-separated items are skipped and extra items are ignored; a non-numeric item
     * throws NumberFormatException. Null input gives null, and an empty string gives an empty
     * list.
     */
    private ArrayList<PiDescriptorParser.PiSlot> parseSegments(String json) {
        ArrayList<PiDescriptorParser.PiSlot> segments = null;
        if (json != null) {
            segments = new ArrayList<PiDescriptorParser.PiSlot>();
            String[] seperated = json.split(";");
            for (String segmentStr : seperated) {
                String[] items = segmentStr.split(",");
                if (items != null && items.length >= 3) {
                    PiDescriptorParser.PiSlot slot = new PiDescriptorParser.PiSlot();
                    slot.id = Integer.valueOf(items[0]);
                    slot.category = Integer.valueOf(items[1]);
                    slot.level = Integer.valueOf(items[2]);
                    segments.add(slot);
                }
            }
        }
        return segments;
    }

    /**
     * Inverse of parseSegments: each slot becomes "id,category,level;", so slots (3,1,0) and
     * (8,2,1) give "3,1,0;8,2,1;". Null or empty input gives null.
     */
    private String serializeSegments(ArrayList<PiDescriptorParser.PiSlot> segments) {
        String json = null;
        if (segments != null && segments.size() > 0) {
            json = "";
            for (PiDescriptorParser.PiSlot slot : segments) {
                json += String.valueOf(slot.id) + ",";
                json += String.valueOf(slot.category) + ",";
                json += String.valueOf(slot.level) + ";";
            }
        }
        return json;
    }
}
