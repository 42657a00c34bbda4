/*
 * Carries 18 fields exchanged with the JCE streams under tags 0 to 17, each with a plain getter
 * and setter. readFrom reads only tag 0 (qq) with a true flag and the other 17 with false. writeTo
 * always writes qq, the int fields and ruleType, and skips any null string or a null extraInfo.
 * Tag 9 holds a ProductVersion, read against a static template built on first use. equals compares
 * all 18 fields through JceUtil, while hashCode returns the same value for every instance.
 */
package app.lock;

public final class UserInfo extends JceStruct implements Cloneable{

	static int g_cache_channel;
	/**
	 * Template ProductVersion passed with tag 9 in readFrom; it is created on the first read of
	 * any UserInfo and reused by every later one.
	 */
	static ProductVersion g_cache_userInfo;
	static int g_cache_platform;
	public String qq = "";
	public String nickname = "";
	public String phone = "";
	public String email = "";
	public String company = "";
	public String title = "";
	public String imei = "";
	/**
	 * platform and channel start from the int values of NetworkType.NONE and Channel.DEFAULT, and
	 * on a fresh instance those are the values readFrom passes with tags 7 and 8.
	 */
	public int platform = NetworkType.NONE.value();
	public int channel = Channel.DEFAULT.value();
	/**
	 * extraInfo starts null, so writeTo omits tag 9 until it is set.
	 */
	public ProductVersion extraInfo = null;
	public String remark = "";
	public String ticket = "";
	public int status = 0;
	public int flags = 0;
	public int count = 0;
	public int timestamp = 0;
	public String token = "";
	public short ruleType = 0;
	
	/**
	 * Field initializers have already run, so each setter call reassigns the value its field
	 * holds, and the result equals the initial defaults.
	 */
	public UserInfo() {
	     setQq(this.qq);
	     setNickname(this.nickname);
	     setPhone(this.phone);
	     setEmail(this.email);
	     setCompany(this.company);
	     setTitle(this.title);
	     setImei(this.imei);
	     setPlatform(this.platform);
	     setChannel(this.channel);
	     setExtraInfo(this.extraInfo);
	     setRemark(this.remark);
	     setTicket(this.ticket);
	     setStatus(this.status);
	     setFlags(this.flags);
	     setCount(this.count);
	     setTimestamp(this.timestamp);
	     setToken(this.token);
	     setRuleType(this.ruleType);
	}
	/**
	 * Stores each argument through its setter without checks. A null string here later makes
	 * writeTo skip that tag, except qq at tag 0, which is written unconditionally.
	 */
	public UserInfo(String qq, String nickname, String phone, String email, String company, String title, String imei, int platform, int channel, ProductVersion extraInfo, String remark, String ticket, int status, int flags, int count, int timestamp, String token, short ruleType) {
	     setQq(qq);
	     setNickname(nickname);
	     setPhone(phone);
	     setEmail(email);
	     setCompany(company);
	     setTitle(title);
	     setImei(imei);
	     setPlatform(platform);
	     setChannel(channel);
	     setExtraInfo(extraInfo);
	     setRemark(remark);
	     setTicket(ticket);
	     setStatus(status);
	     setFlags(flags);
	     setCount(count);
	     setTimestamp(timestamp);
	     setToken(token);
	     setRuleType(ruleType);
	}
	public void setQq(String qq) {
	     this.qq = qq;
	}
	public String getQq() {
	     return this.qq;
	}
	public void setNickname(String nickname) {
	     this.nickname = nickname;
	}
	public String getNickname() {
	     return this.nickname;
	}
	public void setPhone(String phone) {
	     this.phone = phone;
	}
	public String getPhone() {
	     return this.phone;
	}
	public void setEmail(String email) {
	     this.email = email;
	}
	public String getEmail() {
	     return this.email;
	}
	public void setCompany(String company) {
	     this.company = company;
	}
	public String getCompany() {
	     return this.company;
	}
	public void setTitle(String title) {
	     this.title = title;
	}
	public String getTitle() {
	     return this.title;
	}
	public void setImei(String imei) {
	     this.imei = imei;
	}
	public String getImei() {
	     return this.imei;
	}
	public void setPlatform(int platform) {
	     this.platform = platform;
	}
	public int getPlatform() {
	     return this.platform;
	}
	public void setChannel(int channel) {
	     this.channel = channel;
	}
	public int getChannel() {
	     return this.channel;
	}
	public void setExtraInfo(ProductVersion extraInfo) {
	     this.extraInfo = extraInfo;
	}
	public ProductVersion getExtraInfo() {
	     return this.extraInfo;
	}
	public void setRemark(String remark) {
	     this.remark = remark;
	}
	public String getRemark() {
	     return this.remark;
	}
	public void setTicket(String ticket) {
	     this.ticket = ticket;
	}
	public String getTicket() {
	     return this.ticket;
	}
	public void setStatus(int status) {
	     this.status = status;
	}
	public int getStatus() {
	     return this.status;
	}
	public void setFlags(int flags) {
	     this.flags = flags;
	}
	public int getFlags() {
	     return this.flags;
	}
	public void setCount(int count) {
	     this.count = count;
	}
	public int getCount() {
	     return this.count;
	}
	public void setTimestamp(int timestamp) {
	     this.timestamp = timestamp;
	}
	public int getTimestamp() {
	     return this.timestamp;
	}
	public void setToken(String token) {
	     this.token = token;
	}
	public String getToken() {
	     return this.token;
	}
	public void setRuleType(short ruleType) {
	     this.ruleType = ruleType;
	}
	public short getRuleType() {
	     return this.ruleType;
	}
	@Override
	public boolean equals(Object o) {
	     // Returns false for null, then compares the 18 fields in tag order and stops at the first
	     // pair reported unequal; ruleType alone goes through JceUtil.a instead of JceUtil.equals.
	     if(o == null)
	         return false;
	     UserInfo userinfo = (UserInfo)o;
	     return 
	             JceUtil.equals(this.qq, userinfo.qq) 
	             &&
	             JceUtil.equals(this.nickname, userinfo.nickname) 
	             &&
	             JceUtil.equals(this.phone, userinfo.phone) 
	             &&
	             JceUtil.equals(this.email, userinfo.email) 
	             &&
	             JceUtil.equals(this.company, userinfo.company) 
	             &&
	             JceUtil.equals(this.title, userinfo.title) 
	             &&
	             JceUtil.equals(this.imei, userinfo.imei) 
	             &&
	             JceUtil.equals(this.platform, userinfo.platform) 
	             &&
	             JceUtil.equals(this.channel, userinfo.channel) 
	             &&
	             JceUtil.equals(this.extraInfo, userinfo.extraInfo) 
	             &&
	             JceUtil.equals(this.remark, userinfo.remark) 
	             &&
	             JceUtil.equals(this.ticket, userinfo.ticket) 
	             &&
	             JceUtil.equals(this.status, userinfo.status) 
	             &&
	             JceUtil.equals(this.flags, userinfo.flags) 
	             &&
	             JceUtil.equals(this.count, userinfo.count) 
	             &&
	             JceUtil.equals(this.timestamp, userinfo.timestamp) 
	             &&
	             JceUtil.equals(this.token, userinfo.token) 
	             &&
	             JceUtil.a(this.ruleType, userinfo.ruleType) 
	    ;
	}
	/**
	 * On every call it throws and immediately catches an exception with the message "Need define
	 * key first!", prints its stack trace, and returns 0, so all instances share one hash value.
	 */
	@Override
	public int hashCode() {
	     try {
	         throw new Exception("Need define key first!");
	     }
	     catch(Exception exception) {
	         exception.printStackTrace();
	     }
	     return 0;
	}
	/**
	 * UserInfo declares Cloneable, but the copy comes from the superclass clone. On
	 * CloneNotSupportedException the assert fires when assertions are on, and otherwise null is
	 * returned.
	 */
	@Override
	public Object clone() {
	     Object o = null;
	     try {
	         o = super.clone();
	     }
	     catch(CloneNotSupportedException clonenotsupportedexception) {
	         assert false;
	     }
	     return o;
	}	
	@Override
	public void writeTo(JceOutputStream jceoutputstream) {
	     // qq is the only string written without a null check, matching its true flag in readFrom;
	     // every later string goes through a null guard.
	     jceoutputstream.s(this.qq, 0);
	     if(this.nickname != null) {
	     	     jceoutputstream.s(this.nickname, 1);
	     }
	     if(this.phone != null) {
	     	     jceoutputstream.s(this.phone, 2);
	     }
	     if(this.email != null) {
	     	     jceoutputstream.s(this.email, 3);
	     }
	     if(this.company != null) {
	     	     jceoutputstream.s(this.company, 4);
	     }
	     if(this.title != null) {
	     	     jceoutputstream.s(this.title, 5);
	     }
	     if(this.imei != null) {
	     	     jceoutputstream.s(this.imei, 6);
	     }
	     // The int fields and ruleType cannot be null and are always written; on a default
	     // instance platform and channel carry the NetworkType.NONE and Channel.DEFAULT values.
	     jceoutputstream.j(this.platform, 7);
	     jceoutputstream.j(this.channel, 8);
	     if(this.extraInfo != null) {
	     	     jceoutputstream.a(this.extraInfo, 9);
	     }
	     if(this.remark != null) {
	     	     jceoutputstream.s(this.remark, 10);
	     }
	     if(this.ticket != null) {
	     	     jceoutputstream.s(this.ticket, 11);
	     }
	     jceoutputstream.j(this.status, 12);
	     jceoutputstream.j(this.flags, 13);
	     jceoutputstream.j(this.count, 14);
	     jceoutputstream.j(this.timestamp, 15);
	     if(this.token != null) {
	     	     jceoutputstream.s(this.token, 16);
	     }
	     jceoutputstream.a(this.ruleType, 17);
	}
	@Override
	public void readFrom(JceInputStream jceinputstream) {
	     // Each value goes through its setter in tag order 0 to 17. String reads pass only tag and
	     // flag, while the int and short reads also pass the field's current value.
	     this.setQq(jceinputstream.c(0, true));
	     this.setNickname(jceinputstream.c(1, false));
             this.setPhone(jceinputstream.c(2, false));
	     this.setEmail(jceinputstream.c(3, false));
	     this.setCompany(jceinputstream.c(4, false));
	     this.setTitle(jceinputstream.c(5, false));
	     this.setImei(jceinputstream.c(6, false));
	     this.setPlatform(jceinputstream.c(this.platform, 7, false));
	     this.setChannel(jceinputstream.c(this.channel, 8, false));
	     // The template is built only while still null, so every later call, on this or any other
	     // instance, reuses the same ProductVersion object.
	     if(g_cache_userInfo == null)
	     	     g_cache_userInfo = new ProductVersion();
	     // The stream's result is cast to ProductVersion and stored through setExtraInfo,
	     // replacing whatever extraInfo held.
	     this.setExtraInfo((ProductVersion)jceinputstream.b(g_cache_userInfo, 9, false));
	     this.setRemark(jceinputstream.c(10, false));
	     this.setTicket(jceinputstream.c(11, false));
	     this.setStatus(jceinputstream.c(this.status, 12, false));
	     this.setFlags(jceinputstream.c(this.flags, 13, false));
	     this.setCount(jceinputstream.c(this.count, 14, false));
	     this.setTimestamp(jceinputstream.c(this.timestamp, 15, false));
	     this.setToken(jceinputstream.c(16, false));
	     this.setRuleType(jceinputstream.a(this.ruleType, 17, false));
	}
	/**
	 * getJceName and getStructName return the same fixed string.
	 */
	public String getJceName()
	{
	 return "QQPIM.UserInfo";
	}
	public String getStructName()
	{
	 return "QQPIM.UserInfo";
	}	
}
