/*
 * Loads software lists per category from encrypted asset files and answers whether an installed
 * package matches an entry in a given list. checkThreat reads resultCache, keyed by the category's
 * string, loads on a miss and stores the result; matching goes by package name and signature
 * digest, or by size for one category. init fetches the scan engine the matchers need and
 * registers the update listener, which maps an update's flag to a category and reloads it only if
 * already cached; finalize removes the listener.
 */
package app.lock;

import android.content.Context;

import com.tencent.tccdb.TccCryptor;
import com.tencent.tmsecure.common.TMSApplication;
import com.tencent.tmsecure.module.update.UpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

final class UpdateResultCache extends com.tencent.tmsecure.common.ComponentBase {
	private HashMap<String, SoftList> resultCache; 
	/**
	 * Flag under which init registers the update listener and finalize removes it.
	 */
	private static final int SCAN_TYPE_FULL = 0x101FFFC0;
	private ScanManager scanEngine;
    private com.tencent.tmsecure.module.update.UpdateInfoListener updateListener;

	/**
	 * Always reads the file afresh and neither consults nor fills resultCache.
	 */
	public SoftList queryResult(SoftListCategory listCategory) {
        return loadCachedResult(listCategory.toString(), getCategoryName(listCategory));
    }
	
	/**
	 * Lookup and load run under the map's lock, so a second thread finds the list the first stored
	 * instead of loading it again; a failed load returns false without caching, so the next call
	 * retries.
	 */
	public boolean checkThreat(String packageName, SoftListCategory listCategory) {
        SoftList list;
        synchronized (resultCache) {
        list = resultCache.get(listCategory.toString());
        if (list == null)
        {
            list = loadCachedResult(listCategory.toString(), getCategoryName(listCategory));
            if (list == null)
            	return false;
            else {
            	resultCache.put(listCategory.toString(), list);
            }
        }
        }
        // Category value 3 matches by size; every other value, listed or not, goes to
        // matchEntries, so the listed cases only restate the default.
        switch (listCategory.value()) {
            default:
            	return matchEntries(packageName, list);

            case 3:
            	return matchBySize(packageName, list);            	

            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
                return this.matchEntries(packageName, list);            	
        }
    }
	
    /**
     * True only when the engine finds info for the path and its signatureCermMD5 entry is present
     * and equal to label; a missing info or entry gives false.
     */
    private boolean checkSignature(String path, String label) {
        AppInfo6 info = scanEngine.findAppInfo(path, 16);
        if ((info != null) && (info.get("signatureCermMD5") != null) && ((info.get("signatureCermMD5")).equals(label)))
        	return true;
        else
        	return false;
    }
    
    /**
     * A null category, from a flag the listener does not map, does nothing. Only categories
     * already cached are reloaded, so updates never load unqueried lists; if the reload fails the
     * key maps to null and checkThreat treats it as a miss.
     */
    private void refreshCache(SoftListCategory listCategory) {
        if (listCategory != null) {
            synchronized (resultCache) {
            	String channel = listCategory.toString();
                if (resultCache.containsKey(channel))
                    resultCache.put(channel, loadCachedResult(channel, getCategoryName(listCategory)));
            }
            return;
        }
    }

    /**
     * Values without a case give an empty name, which makes loadCachedResult return null.
     */
    private String getCategoryName(SoftListCategory listCategory) {
        String name = "";
        switch (listCategory.value()) {
            default:    name = "";
                        break;
            case 0:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileF;
                        break;
            case 1:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileH;
                        break;
            case 2:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileD;
                        break;
            case 3:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileG;
                        break;
            case 4:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileC;
                        break;
            case 5:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileE;
                        break;
            case 17:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileI;
                        break;
            case 19:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileJ;
                        break;
            case 20:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileK;
                        break;
            case 21:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileL;
                        break;
            case 22:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileM;
                        break;
            case 23:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileN;
                        break;
            case 24:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileO;
                        break;
            case 26:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileP;
                        break;
            case 27:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileQ;
                        break;
            case 28:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileR;
                        break;
            case 29:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileT;
                        break;
            case 30:
            	name = com.tencent.tmsecure.module.update.UpdateConstants.dataFileS;
                        break;
        }
        return name;
    }
    
    public UpdateResultCache() {
        resultCache = new HashMap<String, SoftList>(1);
        // Each update flag is a single bit mapped to one category: flag 256 selects WHITELIST_ROM
        // and refreshes it, while a flag with no case leaves the category null and refreshCache
        // ignores it.
        updateListener = new com.tencent.tmsecure.module.update.UpdateInfoListener() {

	    	@Override
	    	public void onUpdateInfo(UpdateInfo updateInfo) {
				SoftListCategory listCategory = null;
	            switch (updateInfo.fileFlag) {
	                case 64:
	                	listCategory = SoftListCategory.BLACKLIST_ROM_THIRDPART;
	                    break;

	                case 128:
	                	listCategory = SoftListCategory.BLACKLIST_ROM;
	                    break;

	                case 256:
	                	listCategory = SoftListCategory.WHITELIST_ROM;
	                    break;

	                case 512:
	                	listCategory = SoftListCategory.WHITELIST_COMMON;
	                    break;

	                case 1024:
	                	listCategory = SoftListCategory.WHITELIST_UNUSUAL;
	                    break;

	                case 2048:
	                	listCategory = SoftListCategory.BLACKLIST_WITHPLUGIN;
	                    break;

	                case 4096:
	                	listCategory = SoftListCategory.PRIVACYLOCKLIST_USUAL;
	                    break;

	                case 8192:
	                	listCategory = SoftListCategory.BLACKLIST_KILL_PROCESSES;
	                    break;

	                case 16384:
	                	listCategory = SoftListCategory.WHITELIST_KILL_PROCESS;
	                    break;

	                case 32768:
	                	listCategory = SoftListCategory.WHITELIST_AUTO_ROOT;
	                    break;

	                case 65536:
	                	listCategory = SoftListCategory.WHITELIST_PERMISSION_CONTROL;
	                    break;

	                case 131072:
	                	listCategory = SoftListCategory.CAMERA_SOFTWARE_LIST;
	                    break;

	                case 262144:
	                	listCategory = SoftListCategory.DEEPCLEAN_SOFTWARE_LIST;
	                    break;

	                case 524288:
	                	listCategory = SoftListCategory.DEEPCLEAN_SOFT_PATH_LIST;
	                    break;

	                case 1048576:
	                	listCategory = SoftListCategory.PERMIS_MONITOR_LIST;
	                    break;

	                case 268435456:
	                	listCategory = SoftListCategory.DEEP_CLEAN_MEDIA_SRC_PATH;
	                    break;
	            }
	            refreshCache(listCategory);
	    	}

        };
    }

	/**
	 * Takes the app's size from the engine's info and finds the first entry whose versionCode
	 * equals it; that entry must have an empty or equal package name, and then the signature check
	 * against its label decides. Example: size 4096 meets an entry with versionCode 4096 and an
	 * empty package name, so the result is checkSignature(packageName, label). Later entries of
	 * the same size are never tried.
	 */
	private boolean matchBySize(String packageName, SoftList list) {
        AppInfo6 info = scanEngine.findAppInfo(packageName, 8);
        long size;
        SoftElementInfo configEntry = null;
        if (info != null)
            size = ((Long)info.get("size")).longValue();
        else
            return false;
        Iterator<SoftElementInfo> iterator = list.softList.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            SoftElementInfo entry = iterator.next();
            if (entry.versionCode == size) {
                configEntry = entry;
                break;
            }
        } while (true);
        if (configEntry != null)
            if (configEntry.packageName.length() == 0 || configEntry.packageName.equals(packageName))
            	return checkSignature(packageName, configEntry.label);
            else
                return false;
        else
            return false;
	}
	
	/**
	 * Picks the first entry whose package name equals the given one, or whose name is empty and
	 * whose label matches the app's signature. An entry with an empty label or empty name then
	 * matches outright; otherwise the signature must equal its label. Example: an entry named
	 * com.a with empty label matches com.a by name alone, while one labelled X also needs the
	 * digest to be X.
	 */
	private boolean matchEntries(String packageName, SoftList softList) {
        SoftElementInfo configEntry = null;
        Iterator<SoftElementInfo> iterator = softList.softList.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            SoftElementInfo entry = iterator.next();
            if (entry.packageName.equals(packageName) || (entry.packageName.length() == 0 && checkSignature(packageName, entry.label))) {
                configEntry = entry;
                break;
            }
        } while (true);
        if (configEntry != null)
            if (configEntry.label.length() == 0 || configEntry.packageName.length() == 0)
            	return true;
            else
            	return checkSignature(packageName, configEntry.label);
        else
            return false;		
	}

    /**
     * scanEngine is set only here, so both matchers need init to have run first; the listener is
     * registered under the same flag finalize uses to remove it.
     */
    @Override
    public void init(Context context) {
        scanEngine = com.tencent.tmsecure.common.ManagerFactory.getManager(ScanManager.class);
        com.tencent.tmsecure.common.ManagerFactory.getManager(com.tencent.tmsecure.module.update.UpdateManager.class).addUpdateInfoListener(SCAN_TYPE_FULL, updateListener);
    }

    @Override
    protected void finalize() throws Throwable {
        com.tencent.tmsecure.common.ManagerFactory.getManager(com.tencent.tmsecure.module.update.UpdateManager.class).removeUpdateInfoListener(SCAN_TYPE_FULL);
        super.finalize();
    }

    /**
     * Returns null for a null or empty name, when the asset cannot be extracted or the file is
     * absent, when the checksum differs, or on any exception; the loop body runs once, since every
     * path leaves by return or break. When getStruct returns null, an empty SoftList is returned
     * instead.
     */
    public SoftList loadCachedResult(String list, String filename) {
        do
        {
            SoftList softList;
            if (filename == null)
                return null;
            if (filename.length() == 0)
                return null;
            // The asset name is replaced by the extracted file's path, and the empty checks repeat
            // on that path.
            filename = ImageFileUtil.extractAsset(TMSApplication.getApplicaionContext(), filename, null);
            if (filename == null)
                return null;
            if (filename.length() == 0)
                return null;
            File file = new File(filename);
            if (!file.exists())
                break;
            FileInputStream input = null;
            try
            {
                Packet packet;
                byte data[];
                DecryptedContainer container;
                byte decrypted[];
            	input = new FileInputStream(file);
                // available() then sizes a buffer for the bytes left after the header, taken with
                // one read call.
                packet = PacketIo.readPacket(input);
            	data = new byte[input.available()];
                input.read(data);

                // The header read first carries the checksum of the encrypted body that follows.
                if (!ByteUtils.toHexString(Md5Util.md5Bytes(data)).equals(ByteUtils.toHexString(packet.getPayload())))
                    return null;
            	// Only a body whose digest matched is decrypted and decoded; getStruct gets a
            	// blank SoftList as template for the entry under key list.
            	decrypted = TccCryptor.decrypt(TMSApplication.getApplicaionContext(), data, null);
            	container = new DecryptedContainer();
                container.decode(decrypted);
                softList = container.getStruct(list, new SoftList());
                if (softList != null) {
                	return softList;
                }
                softList = new SoftList();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            } finally {
                try
                {
                    if (input != null)
                        input.close();
                }
                catch (IOException closeException)
                {
                    closeException.printStackTrace();
                }
            	
            }
            return softList;
        } while (true);
        return null;
    }

	@Override
	public int getDepth() {
		return 0;
	}

}
