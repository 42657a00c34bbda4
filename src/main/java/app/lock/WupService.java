package app.lock;

import android.content.Context;
import android.provider.Settings;

import com.tencent.tmsecure.common.ComponentBase;
import com.tencent.tmsecure.common.TMSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The WUP request layer: each request goes out as a WupPacket (servant, function, named JCE
 * values), encrypted and posted by NetworkUtil2.postEncryptedRequest, and the reply packet is kept
 * on the request for invoke. The server address is the system property "cloud.server" (base URL,
 * e.g. http://127.0.0.1:8765); requests are posted to its "/wup" path. Without it every request
 * fails with -6000, as postEncryptedRequest does for a null address.
 */
public class WupService extends ComponentBase implements RequestDispatcher {
	public static final String SERVER_PROPERTY = "cloud.server";
	private static final AtomicInteger sRequestId = new AtomicInteger(1);
	private Context mContext;

	@Override
	public void init(Context context) {
		mContext = context;
	}

	public RequestDispatcher getHelper() {
		return this;
	}

	static String getServerAddress() {
		String base = System.getProperty(SERVER_PROPERTY);
		return base == null ? null : base.replaceAll("/+$", "") + "/wup";
	}

	@Override
	public int handle(WupRequest request) {
		WupPacket packet = new WupPacket();
		packet.requestId = sRequestId.getAndIncrement();
		packet.servantName = request.info.module;
		packet.funcName = request.info.method;
		if (request.extras != null) {
			for (Map.Entry<String, Object> en : request.extras.entrySet()) {
				packet.put(en.getKey(), en.getValue());
			}
		}
		SessionHandler reply = new SessionHandler();
		int err = NetworkUtil2.postEncryptedRequest(getServerAddress(), packet, reply);
		if (err == 0) {
			request.responsePacket = reply;
			err = reply.ret;
		}
		return err;
	}

	@Override
	public Object invoke(SessionHandler handler, String name, Object arg) {
		return handler == null ? null : handler.getObject(name, arg);
	}

	/** Reports the channel (info/reportChannelInfo); 0 when the server took it. */
	public int getPushState() {
		WupRequest request = RequestTable.getRequest(RequestTable.REPORT_CHANNEL_INFO);
		ChannelInfo channel = new ChannelInfo();
		channel.channelId = nullToEmpty(TMSApplication.getStrFromEnvMap("channel"));
		channel.extra = nullToEmpty(TMSApplication.getStrFromEnvMap("lc"));
		request.extras = baseParams();
		request.extras.put("channelinfo", channel);
		return handle(request);
	}

	/** Asks for lock recommendations (softlock/getRecommendList) for the given packages. */
	public int fetchUpdate(ItemList items, AtomicReference<CountedItemList> result) {
		WupRequest request = RequestTable.getRequest(RequestTable.GET_RECOMMEND_LIST);
		request.extras = baseParams();
		request.extras.put("reqinfo", items);
		int err = handle(request);
		if (err == 0) {
			result.set((CountedItemList) invoke(request.responsePacket, "cmdinfo", new CountedItemList()));
		}
		return err;
	}

	/**
	 * Sends the local config files' headers (conf/getConfigV3CPT); fills sources with the files
	 * the server holds newer and tip with its tip.
	 */
	@SuppressWarnings("unchecked")
	public int submitBatch(ArrayList<ConfInfo> confs, ArrayList<ConfigSource> sources, AtomicReference<TipInfo> tip) {
		WupRequest request = RequestTable.getRequest(RequestTable.GET_CONFIG_V3_CPT);
		request.extras = baseParams();
		request.extras.put("reqinfo", new ConfigRequest(confs));
		int err = handle(request);
		if (err == 0) {
			ArrayList<ConfigSource> proto = new ArrayList<ConfigSource>();
			proto.add(new ConfigSource());
			ArrayList<ConfigSource> got = (ArrayList<ConfigSource>) invoke(request.responsePacket, "vecsrc", proto);
			if (got != null) {
				sources.addAll(got);
			}
			tip.set((TipInfo) invoke(request.responsePacket, "tipinfo", new TipInfo()));
		}
		return err;
	}

	private HashMap<String, Object> baseParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phonetype", getPrimaryStore());
		map.put("userinfo", getNetworkStore());
		return map;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private String version() {
		return TMSApplication.getStrFromEnvMap("pversion") + "." + TMSApplication.getStrFromEnvMap("cversion")
				+ "." + TMSApplication.getStrFromEnvMap("hotfix");
	}

	@Override
	public AppInfo3 getDataStore() {
		return new AppInfo3();
	}

	@Override
	public UserInfo getNetworkStore() {
		UserInfo info = new UserInfo();
		info.imei = nullToEmpty(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		info.token = GuidManager.getInstance().getGuid();
		return info;
	}

	@Override
	public PlatformInfo getPrimaryStore() {
		PlatformInfo info = new PlatformInfo();
		info.subPlatform = TMSApplication.getIntFromEnvMap("sub_platform");
		return info;
	}

	@Override
	public ClientInfo getSecondaryStore() {
		return new ClientInfo();
	}

	@Override
	public DeviceDetail getSettingsStore() {
		DeviceDetail detail = new DeviceDetail();
		detail.guid = GuidManager.getInstance().getGuid();
		detail.lc = nullToEmpty(TMSApplication.getStrFromEnvMap("lc"));
		detail.version = version();
		return detail;
	}
}
