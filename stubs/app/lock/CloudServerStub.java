/*
 * Stand-in for the cloud (WUP) server that the app's cloud tips, config update, GUID, usage and
 * channel reports, lock recommendations and self-update check talk to. The real server can't be
 * had. This one listens on 127.0.0.1 only, decodes each request with the app's own codec
 * (WupPacket, DecryptedContainer, the JCE structs) and cipher (TccCryptor), and answers each
 * servant/function from its own data folder. It also serves plain files (with Content-Length and
 * Range) for the downloads.
 *
 * Start: java -cp <app classes + android-all> app.lock.CloudServerStub <dataDir> [port]
 * then point the app at it with the system property cloud.server=http://127.0.0.1:<port>.
 *
 * Data folder:
 *   files/                  plain files, served at /file/<name>: config and data files (the config
 *                           update compares their headers with the client's), APKs
 *   softupdate.properties   the newest app version: pkg, file (an APK in files/), major, minor,
 *                           build, buildno, hint, updatetype, tips.title, tips.content, tips.type
 *   activities/*.properties cloud activities: id, level, edittime, tips.title, tips.content,
 *                           tips.type, tips.priority, instr.N.id, instr.N.seq, instr.N.struct
 *                           (struct class in app.lock), instr.N.<field>=value (its public fields)
 *   conf.properties         status (1 = apply silently), tips.title, tips.content, tip.text, tip.url
 *   recommend.properties    package=number of users (lock recommendations)
 *   guids.properties        written: device key -> GUID
 *   reports/<servant>.<function>/<n>.wup   written: each report received (decrypted packet)
 */
package app.lock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tccdb.TccCryptor;
import com.bridera.appbooster.plugin.cloud.tips.update.UpdateFileReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServerStub {
	private final File dataDir;
	private final HttpServer server;

	public CloudServerStub(File dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/wup", this::handleWup);
		server.createContext("/file/", this::handleFile);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: CloudServerStub <dataDir> [port]");
			System.exit(2);
		}
		CloudServerStub stub = new CloudServerStub(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		stub.start();
		System.out.println("cloud stand-in on " + stub.getBaseUrl() + " (set -Dcloud.server=" + stub.getBaseUrl() + ")");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// ---- WUP ----

	private void handleWup(HttpExchange ex) throws IOException {
		WupPacket req = new WupPacket();
		WupPacket reply = new WupPacket();
		byte[] plain = TccCryptor.decrypt(null, readAll(ex.getRequestBody()), null);
		req.decode(plain);
		reply.requestId = req.requestId;
		reply.servantName = req.servantName;
		reply.funcName = req.funcName;
		reply.ret = answer(req, reply, plain);
		byte[] body = TccCryptor.encrypt(null, reply.encode(), null);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Fills reply for the request's servant/function; returns the WUP return code. */
	int answer(WupPacket req, WupPacket reply, byte[] plain) throws IOException {
		String fn = req.servantName + "/" + req.funcName;
		switch (fn) {
		case "softupdate/getSoftUpdateTips":
			reply.put("cmdinfo", new UpdateCmdInfo(softUpdate(req.getObject("reqinfo", new SoftUpdateReqInfo()))));
			return 0;
		case "conf/getConfigTips": {
			ConfigRequest cr = req.getObject("reqinfo", new ConfigRequest());
			Properties conf = props(new File(dataDir, "conf.properties"));
			TipsInfo tips = conf.getProperty("tips.title") == null ? null
					: new TipsInfo(conf.getProperty("tips.title"), conf.getProperty("tips.content", ""), 0, 0);
			reply.put("cmdinfo", new ConfCmdInfo(new ConfHeader(intProp(conf, "status", 0)), null, tips, null,
					newerConfigs(cr.items)));
			return 0;
		}
		case "conf/getConfigV3CPT": {
			ConfigRequest cr = req.getObject("reqinfo", new ConfigRequest());
			Properties conf = props(new File(dataDir, "conf.properties"));
			reply.put("vecsrc", newerConfigs(cr.items));
			reply.put("tipinfo", new TipInfo(conf.getProperty("tip.text", ""), conf.getProperty("tip.url", "")));
			return 0;
		}
		case "cmdactivity/getActivityTips":
			reply.put("cmdinfo", new ActivityCmdInfo(activities()));
			return 0;
		case "androidguid/RequestGUID":
			reply.put("resp", guid(req.getObject("req", new SoftwareInfo())));
			return 0;
		case "sharkconf/getConfigTips": {
			ItemList2 items = req.getObject("req", new ItemList2());
			ScanReport2 rep = new ScanReport2();
			rep.itemList = newerDataFiles(items.items);
			reply.put("resp", rep);
			return 0;
		}
		case "softlock/getRecommendList":
			reply.put("cmdinfo", recommend(req.getObject("reqinfo", new ItemList())));
			return 0;
		case "info/reportTipsRes":
		case "report/reportSoftUsageInfo":
		case "info/reportChannelInfo":
			store(fn, plain);
			return 0;
		default:
			return ErrorCodes.WUP_ERROR_51;
		}
	}

	private ArrayList<ActivityData> softUpdate(SoftUpdateReqInfo req) throws IOException {
		ArrayList<ActivityData> list = new ArrayList<ActivityData>();
		Properties p = props(new File(dataDir, "softupdate.properties"));
		File apk = new File(new File(dataDir, "files"), p.getProperty("file", ""));
		if (req.reqInfo == null || !req.reqInfo.packageName.equals(p.getProperty("pkg")) || !apk.isFile()
				|| md5Hex(Files.readAllBytes(apk.toPath())).equalsIgnoreCase(req.extra == null ? "" : req.extra)) {
			return list;
		}
		SoftUpdateInfo info = new SoftUpdateInfo();
		info.url = fileUrl(apk.getName());
		info.updateType = intProp(p, "updatetype", 0);
		info.fileInfo = new ProductVersion(intProp(p, "major", 0), intProp(p, "minor", 0), intProp(p, "build", 0));
		info.flag = intProp(p, "buildno", 0);
		info.interval = (int) (apk.length() >> 10);
		info.hint = p.getProperty("hint", "");
		info.md5 = md5Hex(Files.readAllBytes(apk.toPath()));
		DecryptedContainer data = new DecryptedContainer();
		data.put("cloudcmd", info);
		ArrayList<InstrInfo> instrs = new ArrayList<InstrInfo>();
		instrs.add(new InstrInfo(200, req.seq, data.encode()));
		list.add(new ActivityData(new ActivityData.MessageInfo("softupdate." + info.flag),
				new ActivityData.Property(0, apk.lastModified() / 1000),
				new TipsInfo(p.getProperty("tips.title", ""), p.getProperty("tips.content", ""), intProp(p, "tips.type", 0), 0),
				instrs));
		return list;
	}

	private ArrayList<ActivityData> activities() throws IOException {
		ArrayList<ActivityData> list = new ArrayList<ActivityData>();
		File[] files = new File(dataDir, "activities").listFiles((d, n) -> n.endsWith(".properties"));
		if (files == null) {
			return list;
		}
		Arrays.sort(files);
		for (File f : files) {
			Properties p = props(f);
			ArrayList<InstrInfo> instrs = new ArrayList<InstrInfo>();
			for (int n = 0; p.getProperty("instr." + n + ".id") != null; n++) {
				String pre = "instr." + n + ".";
				DecryptedContainer data = new DecryptedContainer();
				data.put("cloudcmd", struct(p, pre));
				instrs.add(new InstrInfo(intProp(p, pre + "id", 0), intProp(p, pre + "seq", n), data.encode()));
			}
			list.add(new ActivityData(new ActivityData.MessageInfo(p.getProperty("id", f.getName())),
					new ActivityData.Property(intProp(p, "level", 0), Long.parseLong(p.getProperty("edittime", "0"))),
					new TipsInfo(p.getProperty("tips.title", ""), p.getProperty("tips.content", ""),
							intProp(p, "tips.type", 0), intProp(p, "tips.priority", 0)),
					instrs));
		}
		return list;
	}

	/** Builds the instruction's struct from its class name and public field values. */
	private JceStruct struct(Properties p, String pre) {
		try {
			JceStruct s = (JceStruct) Class.forName("app.lock." + p.getProperty(pre + "struct"))
					.getDeclaredConstructor().newInstance();
			for (Field f : s.getClass().getFields()) {
				String v = p.getProperty(pre + f.getName());
				if (v == null) {
					continue;
				}
				Class<?> t = f.getType();
				f.set(s, t == String.class ? v : t == int.class ? Integer.valueOf(v) : t == long.class ? Long.valueOf(v)
						: t == boolean.class ? Boolean.valueOf(v) : t == short.class ? Short.valueOf(v)
						: t == byte.class ? Byte.valueOf(v) : (Object) v);
			}
			return s;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("bad instruction " + pre + " in activities: " + e);
		}
	}

	/** Config files the server holds with another header digest than the client's copy. */
	private ArrayList<ConfigSource> newerConfigs(ArrayList<ConfInfo> confs) throws IOException {
		ArrayList<ConfigSource> out = new ArrayList<ConfigSource>();
		if (confs == null) {
			return out;
		}
		for (ConfInfo c : confs) {
			File f = new File(new File(dataDir, "files"), c.filename);
			if (!f.isFile()) {
				continue;
			}
			String digest = digest(f);
			if (!digest.equals(c.digest)) {
				out.add(new ConfigSource(c.filename, md5Hex(Files.readAllBytes(f.toPath())), c.type,
						fileUrl(f.getName()), 0, "", null, 0, (int) f.length()));
			}
		}
		return out;
	}

	/** The digest the client reports for its copy, by the same header rule (UpdateFileUtil). */
	private static String digest(File f) throws IOException {
		ConfInfo info = UpdateFileUtil.parseShortHeader(f.getAbsolutePath());
		return info != null && info.digest != null ? info.digest : md5Hex(Files.readAllBytes(f.toPath()));
	}

	/** Data files (files/<code>.dat) whose header differs from the client's block. */
	private ArrayList<ScanItem> newerDataFiles(ArrayList<DataBlock> blocks) {
		ArrayList<ScanItem> out = new ArrayList<ScanItem>();
		if (blocks == null) {
			return out;
		}
		for (DataBlock b : blocks) {
			File f = new File(new File(dataDir, "files"), b.code + ".dat");
			DataBlock mine = UpdateFileReader.readFile(f.getAbsolutePath());
			if (mine != null && (mine.version != b.version || !Arrays.equals(mine.payload, b.payload))) {
				ScanItem item = new ScanItem();
				item.code = b.code;
				item.payload = mine.payload;
				item.length = (int) f.length();
				item.label = fileUrl(f.getName());
				out.add(item);
			}
		}
		return out;
	}

	/** The device's GUID, kept per device key (device id, android id, MAC, package). */
	private synchronized StringHolder guid(SoftwareInfo sw) throws IOException {
		String key = md5Hex((sw.title + "|" + sw.signature + "|" + sw.description + "|" + sw.author)
				.getBytes(StandardCharsets.UTF_8));
		File file = new File(dataDir, "guids.properties");
		Properties p = props(file);
		String guid = p.getProperty(key);
		if (guid == null) {
			guid = UUID.randomUUID().toString().replace("-", "");
			p.setProperty(key, guid);
			try (OutputStream out = new FileOutputStream(file)) {
				p.store(out, "device key -> GUID");
			}
		}
		StringHolder h = new StringHolder();
		h.value = guid;
		return h;
	}

	/** Recommendations: requested packages that are not locked and are in the server's list. */
	private CountedItemList recommend(ItemList req) throws IOException {
		Properties p = props(new File(dataDir, "recommend.properties"));
		ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		if (req.items != null) {
			for (ItemInfo i : req.items) {
				if (i.lockState == 0 && p.getProperty(i.packageName) != null) {
					ItemInfo r = new ItemInfo();
					r.packageName = i.packageName;
					r.recommendReason = Long.parseLong(p.getProperty(i.packageName).trim());
					items.add(r);
				}
			}
		}
		return new CountedItemList(p.size(), items);
	}

	private synchronized void store(String fn, byte[] plain) throws IOException {
		File dir = new File(new File(dataDir, "reports"), fn.replace('/', '.'));
		dir.mkdirs();
		String[] names = dir.list();
		Files.write(new File(dir, (names == null ? 0 : names.length) + ".wup").toPath(), plain);
	}

	// ---- plain files ----

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private void handleFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/file/".length());
		File f = new File(new File(dataDir, "files"), name);
		if (name.contains("..") || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		long len = f.length();
		long start = 0;
		long end = len - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			if (m.group(1).isEmpty()) {
				start = Math.max(0, len - Long.parseLong(m.group(2)));
			} else {
				start = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty()) {
					end = Math.min(end, Long.parseLong(m.group(2)));
				}
			}
			if (start >= len || start > end) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
		}
		long count = end - start + 1;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", Long.toString(count));
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(status, count);
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(start);
			byte[] buf = new byte[8192];
			while (count > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, count));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				count -= n;
			}
		}
	}

	// ---- helpers ----

	private String fileUrl(String name) {
		return getBaseUrl() + "/file/" + name;
	}

	private static Properties props(File f) throws IOException {
		Properties p = new Properties();
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
		return p;
	}

	private static int intProp(Properties p, String key, int def) {
		String v = p.getProperty(key);
		return v == null ? def : Integer.parseInt(v.trim());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static String md5Hex(byte[] data) {
		try {
			return ByteUtils.toHexString(MessageDigest.getInstance("MD5").digest(data));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
