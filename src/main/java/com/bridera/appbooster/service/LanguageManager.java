/*
 * Supplies translated strings from serialized language maps on external storage, next to the
 * languages listed in the built-in lang XML resource. An import takes a zip from the storage root
 * and extracts it into the lang directory. It is accepted only if its resources version is 1.3;
 * its string, string-array and integer-array entries are then keyed by name, the names are turned
 * into integer ids through the public int fields of a reflected class, and the id map is
 * serialized to a per-language map file. getString and getStringArray lazily deserialize that file
 * for the configured language, or for the system locale's language when none is configured, and
 * cache it in langMap, which setLanguage clears.
 */
package com.bridera.appbooster.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.util.Xml;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.model.LanguageInfo;
import com.bridera.appbooster.model.MultiValue;
import com.bridera.appbooster.server.back.BackEngine;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("UseSparseArrays")
public class LanguageManager {
	private String TAG = "LanguageManager";

	// resource file suffix
	private static final String ZIP_SUFFIX = "_resource.zip";
	/**
	 * Name of the XML data file extracted from a package; the lang-map file below is the
	 * serialized id map that hasLangFile and loadLangMap look for, e.g. "fr" gives
	 * "fr_lang_map.dat".
	 */
	private static final String DAT_SUFFIX = "_resource.dat";
	private static final String LANG_MAP_SUFFIX = "_lang_map.dat";

	private static final String externalRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * extractDir and langDir resolve to the same path, so the extracted data file and the map
	 * built from it sit side by side in the lang folder.
	 */
	private static final String extractDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "lang";
	private static final String langDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "lang";

	/**
	 * Cached id-to-value map for the current language; null or empty counts as not loaded, so
	 * while no map file exists every lookup tries to load it again.
	 */
	private HashMap<Integer, MultiValue> langMap = null;
	private static LanguageManager instance = null;

	/**
	 * Names of the languages marked status 1 in the XML resource; filled by the constructor, so it
	 * is non-null once getInstance has returned.
	 */
	private HashSet<String> installedLangs = null;

	/**
	 * Creates the instance on first call; that first call also parses the XML resource through the
	 * constructor.
	 */
	public static LanguageManager getInstance() {
		if (instance == null) {
			instance = new LanguageManager();
		}
		return instance;
	}

	private LanguageManager() {
		loadInstalledLanguages();
	}

	/**
	 * Parses the XML resource again on each call, so the list reflects map files imported since
	 * startup.
	 */
	public ArrayList<LanguageInfo> getLanguageList() {
		// 读取内置语言文件
		ArrayList<LanguageInfo> result = new ArrayList<LanguageInfo>();
		XmlResourceParser xmlp = QQSecureApplication.getContext()
				.getResources().getXml(R.xml.lang);
		LangXmlParser parser = new LangXmlParser();
		parser.parseLanguageList(xmlp, result);

		// languages that are not built in but have an imported map file are marked as imported
		if (result != null) {
			for (LanguageInfo info : result) {
				// Status 1 entries are built in and keep their status; any other entry becomes 2
				// only when isLanguageAvailable finds a map file for it.
				if (info.status != 1) {
					if (isLanguageAvailable(info.name)) {
						info.status = 2;
					}
				}
			}
		}
		return result;
	}

	private void loadInstalledLanguages() {
		installedLangs = new HashSet<String>();
		ArrayList<LanguageInfo> result = new ArrayList<LanguageInfo>();
		XmlResourceParser xmlp = QQSecureApplication.getContext()
				.getResources().getXml(R.xml.lang);
		LangXmlParser parser = new LangXmlParser();
		parser.parseLanguageList(xmlp, result);
		if (result != null) {
			for (LanguageInfo info : result) {
				if (info.status == 1) {
					installedLangs.add(info.name);
				}
			}
		}
	}

	// package format: resource.ZIP
	public boolean importLanguage(String language) {
		PackageLoader loader = new PackageLoader();
		return loader.loadPackage(language);
	}

	public boolean isLanguageInstalled(String language) {
		// An empty set triggers a reparse, so if the XML marks no language as installed the
		// resource is parsed again on every call.
		if (installedLangs == null || installedLangs.size() == 0) {
			loadInstalledLanguages();

		}
		return installedLangs.contains(language);
	}

	public ArrayList<LanguageInfo> findLanguages() {
		return null;
	}

	/**
	 * True for a built-in language, otherwise only when its map file exists in the lang directory.
	 */
	public boolean isLanguageAvailable(String language) {
		return installedLangs.contains(language) ? true
				: hasLangFile(language);
	}

	private boolean hasLangFile(String language) {
		String langMapName = langMapFileName(language);
		File file = new File(langDir + File.separator + langMapName);
		return file.exists();
	}

	public boolean isLanguageValid(LanguageInfo lang) {
		return false;
	}

	/**
	 * An empty language means follow the system locale; the method returns true only when the
	 * effective language changes, and only then asks BackEngine to apply it. Examples: stored ""
	 * with system "en", setLanguage("en") returns false; stored "fr", setLanguage("") with system
	 * "fr" returns false; stored "fr", setLanguage("de") returns true.
	 */
	public boolean setLanguage(String language) {
		boolean ret = false;
		boolean changed = true;
		// An unavailable non-empty language is rejected before the stored setting is touched.
		if (!isLanguageAvailable(language) && !"".equals(language)) {
			return ret;
		}
		String currentLan = AppConfigDao.getInstance().getCurrentLanguage();
		if ("".equals(language)) {
			String systemLan = Resources.getSystem().getConfiguration().locale
					.getLanguage();
			if (currentLan.equals(systemLan)) {
				changed = false;
			}
		}
		if ("".equals(currentLan)) {
			String systemLan = Resources.getSystem().getConfiguration().locale
					.getLanguage();
			if (language.equals(systemLan)) {
				changed = false;
			}
		}
		if (!language.equals(currentLan)) {
			ret = changed;
		}
		// Stored even when ret is false, so an explicit choice and following the system are kept
		// apart although they show the same language.
		AppConfigDao.getInstance().setCurrentLanguage(language);
		// Dropping the cache makes the next getString load the map of the newly stored language.
		langMap = null;
		if (ret) {
			// ask the back engine service to apply the new language
			Intent backupIntent = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.back.BackEngine.class);
			backupIntent.setClass(QQSecureApplication.getContext(), BackEngine.class);
			backupIntent.putExtra("b.s.st.id", 16);
			QQSecureApplication.getContext().startService(backupIntent);
		}
		return ret;
	}

	/**
	 * The three file-name helpers return null for a null or empty language.
	 */
	private String zipFileName(String language) {
		return (language == null || "".equals(language)) ? null : language
				+ ZIP_SUFFIX;
	}

	private String datFileName(String language) {
		return (language == null || "".equals(language)) ? null : language
				+ DAT_SUFFIX;
	}

	private String langMapFileName(String language) {
		return (language == null || "".equals(language)) ? null : language
				+ LANG_MAP_SUFFIX;
	}

	/**
	 * Reads the whole file into memory before deserializing; a missing file or any read or
	 * deserialization failure returns early, leaving langMap as it was.
	 */
	private void loadLangMap(String language) {
		File file = null;
		String resPath = null;
		String fileName = langMapFileName(language);
		resPath = langDir + File.separator + fileName;
		file = new File(resPath);
		if (!file.exists()) {
			return;
		}

		byte[] tmpBytes = new byte[1024];
		ByteArrayInputStream bais = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		HashMap<Integer, MultiValue> ret = null;

		try {
			fis = new FileInputStream(file);
			baos = new ByteArrayOutputStream(1024);
			int bytesRead = 0;
			while ((bytesRead = fis.read(tmpBytes)) != -1) {
				baos.write(tmpBytes, 0, bytesRead);
			}
			// tmpBytes now holds the full file contents rather than the 1 KB read buffer.
			tmpBytes = baos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}

				if (fis != null) {
					fis.close();
				}

			} catch (IOException e2) {
				e2.printStackTrace();
				return;
			}
		}

		bais = new ByteArrayInputStream(tmpBytes);
		ObjectInputStream ois = null;
		try {
			// The map file sits on shared storage, so only the classes a language map holds are
			// read from it; any other class ends the load as a read error.
			ois = new ObjectInputStream(bais) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> c = super.resolveClass(desc);
					// Number is listed because a serialized Integer also carries its superclass
					// description; String[] and Integer[] cover the array fields of MultiValue.
					if (c == HashMap.class || c == Integer.class || c == Number.class || c == MultiValue.class
							|| c == String[].class || c == Integer[].class) {
						return c;
					}
					throw new InvalidClassException(desc.getName(), "not part of a language map");
				}
			};
			ret = (HashMap<Integer, MultiValue>) ois.readObject();

		} catch (StreamCorruptedException e2) {
			e2.printStackTrace();
			return;
		} catch (IOException e2) {
			e2.printStackTrace();
			return;
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
			return;
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (bais != null)
					bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Assigned only after a successful read, so a failed load never replaces the cache with a
		// partial map.
		langMap = ret;
	}

	private boolean isLangMapLoaded() {
		return (langMap == null || langMap.size() == 0) ? false : true;
	}

	/**
	 * Returns null when no map is found, the id is absent, or the entry was built from an array
	 * and has no single value.
	 */
	public String getString(int resId) {
		if (!isLangMapLoaded()) {
			String currentLan = AppConfigDao.getInstance().getCurrentLanguage();
			if ("".equals(currentLan)) {
				String sysLan = Resources.getSystem().getConfiguration().locale
						.getLanguage();
				loadLangMap(sysLan);
			} else {
				loadLangMap(currentLan);
			}
		}
		if (langMap != null) {
			MultiValue mv = langMap.get(resId);
			if (mv != null) {
				return mv.value;
			}
		}
		return null;
	}

	/**
	 * Returns only stringValues, so ids that came from an integer-array or a plain string give
	 * null.
	 */
	public String[] getStringArray(int resId) {
		if (!isLangMapLoaded()) {
			String currentLan = AppConfigDao.getInstance().getCurrentLanguage();
			if ("".equals(currentLan)) {
				String sysLan = Resources.getSystem().getConfiguration().locale
						.getLanguage();
				loadLangMap(sysLan);
			} else {
				loadLangMap(currentLan);
			}
		}
		if (langMap != null) {
			MultiValue mv = langMap.get(resId);
			if (mv != null) {
				return mv.stringValues;
			}
		}
		return null;
	}

	class PackageLoader {

		/**
		 * Returns false if the zip is missing, the version is not 1.3, or the reflected class
		 * cannot be found. Success means a map file exists afterwards; when no name matches,
		 * nothing is written, but a map file left by an earlier import still makes this return
		 * true.
		 */
		public boolean loadPackage(String language) {
			String packageName = LanguageManager.this.zipFileName(language);
			File packageFile = new File(externalRoot + File.separator
					+ packageName);

			if (!packageFile.exists()) {
				return false;
			}

			// 1. extract package to language-map data
			String langFile = LanguageManager.this.datFileName(language);

			File dataFile = extractZip(
					new File(externalRoot + File.separator + packageName),
					new File(extractDir + File.separator + langFile));
			// 2. check version

			if (!isVersionSupported(dataFile)) {
				return false;
			}

			// 3. read resource key-value in file.
			HashMap<String, MultiValue> stringResources = readStringMap(dataFile);
			for (MultiValue mv : stringResources.values()) {
				mv.toString();
			}
			Field[] fields = null;
			HashMap<String, Integer> id_name_map = null;
			try {
				// Reads every public field of the class as a static int to build a name-to-id
				// table.
				Class<?> classR = Class.forName("tcs.op$a");
				fields = classR.getFields();
				id_name_map = new HashMap<String, Integer>();
				for (int i = 0; i < fields.length; i++) {
					id_name_map.put(fields[i].getName(), fields[i].getInt(null));
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalAccessException e) {
				// An access failure is only printed, and merging goes on with the fields collected
				// so far.
				e.printStackTrace();
			}

			File mergedFile = new File(langDir + File.separator
					+ langMapFileName(language));
			mergedFile = mergeStringIds(stringResources, id_name_map,
					mergedFile);
			return (mergedFile != null && mergedFile.exists()) ? true : false;

		}

		private void verifyResourceIds() {
			Field[] fields = null;
			HashMap<String, Integer> verifyId_name = null;
			try {
				Class<?> classR = Class.forName("tcs.op$a");
				fields = classR.getFields();
				verifyId_name = new HashMap<String, Integer>();
				for (int i = 0; i < fields.length; i++) {

					verifyId_name.put(fields[i].getName(),
							fields[i].getInt(null));
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// replaces resource names by the ids of the string class and saves the result
		private File mergeStringIds(HashMap<String, MultiValue> stringMap,
				HashMap<String, Integer> id_name_map, File mapFile) {
			// Iterates the id table, so package names without a matching field are dropped.
			// Example: package names "a" and "b", fields a=5 and c=7, gives {5: value of a}.
			HashMap<Integer, MultiValue> resMap = new HashMap<Integer, MultiValue>();

			for (Map.Entry<String, Integer> entry : id_name_map.entrySet()) {
				MultiValue mv = stringMap.get(entry.getKey());
				if (mv != null) {
					resMap.put(entry.getValue(), mv);
				}
			}
			// Nothing is written when no name matched, so an existing map file is left unchanged.
			if (resMap == null || resMap.size() == 0) {
				return mapFile;
			}
			saveLangMap(resMap, mapFile);
			return mapFile;
		}

		/**
		 * Serializes to memory first, so a serialization failure returns before the target file is
		 * opened; opening it then replaces any earlier contents.
		 */
		private void saveLangMap(HashMap<Integer, MultiValue> map, File file) {
			if (map != null) {
				byte[] mapBytes = null;
				ByteArrayOutputStream baos = null;
				ObjectOutputStream oos = null;
				try {
					baos = new ByteArrayOutputStream();
					oos = new ObjectOutputStream(baos);
					oos.writeObject(map);
					oos.flush();
					mapBytes = baos.toByteArray();

				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				} finally {
					try {
						if (oos != null)
							oos.close();
						if (baos != null)
							baos.close();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				}

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(mapBytes);
					fos.flush();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}

		/**
		 * Every entry is written to the same target file, so with several entries the file ends
		 * with the last one. The file is returned even when extraction fails; a file that was
		 * never created then reads as version "", which isVersionSupported rejects.
		 */
		private File extractZip(File packageFile, File langDatFile) {
			try {
				ZipFile zipFile = new ZipFile(packageFile);
				ZipInputStream zis = new ZipInputStream(new FileInputStream(
						packageFile));
				ZipEntry target = null;
				while ((target = zis.getNextEntry()) != null) {
					if (!langDatFile.getParentFile().exists()) {
						langDatFile.getParentFile().mkdirs();
					}
					OutputStream os = new FileOutputStream(langDatFile);
					InputStream is = zipFile.getInputStream(target);
					int bytesRead = -1;
					// Copies one byte per read call.
					while ((bytesRead = is.read()) != -1) {
						os.write(bytesRead);
					}
					os.close();
					is.close();
				}

				zis.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return langDatFile;
		}

		private boolean isVersionSupported(File file) {
			String version = new LangXmlParser().readResourceVersion(file);
			// Needs an exact match; a resources tag without a version attribute yields null, which
			// is rejected.
			return "1.3".equals(version);
		}

		// 读取字符串值
		private HashMap<String, MultiValue> readStringMap(File proper) {
			HashMap<String, MultiValue> result = new HashMap<String, MultiValue>();
			LangXmlParser parser = new LangXmlParser();
			parser.parseStringResources(proper, result);
			return result;
		}
	}

	class LangXmlParser {

		/**
		 * Callers here always pass a non-null list, which is filled in place.
		 */
		public void parseLanguageList(XmlResourceParser parser,
				ArrayList<LanguageInfo> result) {
			if (result == null)
				result = new ArrayList<LanguageInfo>();
			XmlResourceParser xmlp = parser;
			LanguageInfo info;

			try {
				int event = xmlp.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						// every <Language> element describes one selectable language
						if ("Language".equals(xmlp.getName())) {
							info = new LanguageInfo();
							info.shortCode = xmlp
									.getAttributeValue(null, "name");
							// info.name takes the lang-short attribute; that value is what
							// installedLangs, setLanguage and the file names compare against.
							info.name = xmlp.getAttributeValue(null,
									"lang-short");
							// Missing status or order attributes default to 0, so such a language
							// counts as neither built in nor imported.
							info.status = xmlp.getAttributeIntValue(null,
									"status", 0);
							info.order = xmlp.getAttributeIntValue(null,
									"order", 0);
							result.add(info);
						}
						break;
					case XmlPullParser.END_TAG:

						break;
					default:
						break;
					}
					event = xmlp.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns the version attribute of the first resources tag, or "" if none is found or
		 * parsing fails; the finally block also closes the file on the early return.
		 */
		public String readResourceVersion(File file) {
			XmlPullParser parser = Xml.newPullParser();
			FileInputStream fis = null;
			String version = "";
			try {
				fis = new FileInputStream(file);
				parser.setInput(fis, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if ("resources".equals(tag)) {
							version = parser.getAttributeValue(null, "version");
							return version;
						}
						break;

					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return version;
		}

		/**
		 * Items are added to the list opened by the most recent string-array or integer-array
		 * start tag, and the list is converted when its end tag arrives. Example: an integer-array
		 * named x with item " 3 " becomes integerValues [3]. On a parse or I/O error this returns
		 * false, and entries already added stay in the map.
		 */
		public boolean parseStringResources(File dataFile,
				HashMap<String, MultiValue> map) {
			XmlPullParser parser = Xml.newPullParser();
			FileInputStream fis = null;
			boolean parseSuccess = true;
			ArrayList<String> stringArray = null;
			String arrayName = null;
			try {
				fis = new FileInputStream(dataFile);
				parser.setInput(fis, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if ("resources".equals(tag)) {

						} else if ("string".equals(tag)) {
							String resName = parser.getAttributeValue(null,
									"name");
							String resName2 = null;
							if (resName.equals("deep_clean_initializing")) {
								resName2 = resName + "";
							}
							MultiValue res = new MultiValue();
							// nextText moves the parser to the closing string tag, so the loop's
							// next() skips it and no END_TAG case runs for strings.
							res.value = parser.nextText().trim();
							if (resName != null && res != null) {
								map.put(resName, res);
							}
						} else if ("string-array".equals(tag)) {
							arrayName = parser.getAttributeValue(null,
									"name");
							stringArray = new ArrayList<String>();

						} else if ("integer-array".equals(tag)) {
							arrayName = parser.getAttributeValue(null,
									"name");
							stringArray = new ArrayList<String>();
						} else if ("item".equals(tag)) {
							String item = parser.nextText().trim();
							stringArray.add(item);
						}
						break;

					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if ("string-array".equals(tag)) {
							MultiValue mv = new MultiValue();
							mv.stringValues = stringArray
									.toArray(new String[stringArray.size()]);
							map.put(arrayName, mv);
						}
						else if ("integer-array".equals(tag)) {
							MultiValue mv = new MultiValue();
							Integer[] integerValues = new Integer[stringArray.size()];
							for (int i = 0; i < integerValues.length; i++) {
								// A non-numeric item throws NumberFormatException, which is not
								// caught here and leaves the method.
								integerValues[i] = Integer.valueOf(stringArray.get(i));
							}
							mv.integerValues = integerValues;
							map.put(arrayName, mv);
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				parseSuccess = false;
			} catch (IOException e) {
				e.printStackTrace();
				parseSuccess = false;
			}

			return parseSuccess;
		}
	}

}
