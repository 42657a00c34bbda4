/*
 * Holds mutable upload and reporting settings plus a set of StrategyItem groups keyed by integer
 * id, with every accessor synchronized on the owning object. The constructor seeds four groups,
 * ids 1, 2, 3 and 5555, and only group 5555 gets its own upload URL and real-time flag.
 * getStrategyItem hands out the stored item itself, whose own methods lock on the item rather than
 * on this config.
 */
package com.tencent.feedback.proguard;

import android.util.SparseArray;

import com.tencent.feedback.common.Copier;

public final class StrategyConfig
{
	/**
	 * 策略组
	 */
	private SparseArray<StrategyItem> strategyItems = null;
	
	/** 数据上报的URL*/
	private String     uploadUrl       = "http://monitor.example/analytics/upload";
	private int        recordId        = -1;    
	private int        maxReports      = 6;                              
	
	private int        reportMode      = 1;     
	private int        uploadMode      = 1;                          
	private String     appKey          = "*^@K#K@!";
	private String     secretKey       = "S(@L@L@)";
	private String     userId          = null;
	private boolean    enableUpload    = true;
	private boolean    enableCrashReport    = false;
	
	public StrategyConfig()
	{
		// Keys 3, 2, 1 are appended in descending order; SparseArray.append then falls back to
		// sorted insertion, so the keys end up ordered 1, 2, 3, 5555.
		strategyItems = new SparseArray<StrategyConfig.StrategyItem>(5);
		
		strategyItems.append(3, new StrategyItem(3));
		strategyItems.append(2, new StrategyItem(2));
		strategyItems.append(1, new StrategyItem(1));
		// Group 5555 differs from the others by its upload URL and realTimeEnabled set to true;
		// reportEnabled and debugMode stay false for all four groups.
		StrategyItem s = new StrategyItem(5555);
		s.setUploadUrl("http://update.example/gray/access");
		s.setRealTimeEnabled(true);
		strategyItems.append(5555, s);
		this.strategyItems = strategyItems;
	}
	
	public final synchronized String getUploadUrl()
	{
		return uploadUrl;
	}

	public final synchronized void setUploadUrl(String uploadUrl)
	{
		this.uploadUrl = uploadUrl;
	}

	public final synchronized int getRecordId()
	{
		return recordId;
	}

	public final synchronized void setRecordId(int recordId)
	{
		this.recordId = recordId;
	}

	public final synchronized int getMaxReports()
	{
		return maxReports;
	}

	public final synchronized void setMaxReports(int maxReports)
	{
		// Zero or negative values are ignored: setMaxReports(0) right after construction leaves
		// maxReports at 6.
		if (maxReports > 0) {
			this.maxReports = maxReports;
		}
	}

	public final synchronized String getAppKey()
	{
		return appKey;
	}

	public final synchronized void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	public final synchronized String getSecretKey()
	{
		return secretKey;
	}

	public final synchronized void setSecretKey(String secretKey)
	{
		this.secretKey = secretKey;
	}

	public final synchronized int getReportMode()
	{
		return reportMode;
	}

	public final synchronized void setReportMode(int reportMode)
	{
		this.reportMode = reportMode;
	}

	public final synchronized int getUploadMode()
	{
		return uploadMode;
	}

	public final synchronized void setUploadMode(int uploadMode)
	{
		this.uploadMode = uploadMode;
	}

	public final synchronized String getUserId()
	{
		return userId;
	}

	public final synchronized void setUserId(String userId)
	{
		this.userId = userId;
	}

	public final synchronized boolean isEnableUpload()
	{
		return enableUpload;
	}

	public final synchronized void setEnableUpload(boolean enableUpload)
	{
		this.enableUpload = enableUpload;
	}
	
    public final synchronized SparseArray<StrategyItem> getStrategyItems()
    {
        // Returns null only when strategyItems is null; otherwise returns whatever Copier.copy
        // yields for the map, computed while holding this object's lock.
        if (strategyItems == null) {
            return null;
        }
        // the instance is not used; the copy is made by the static method
        new Copier<>();
        return Copier.copy(strategyItems);
    }
    
    public final synchronized StrategyItem getStrategyItem(int appID)
    {
        // SparseArray.get gives null for an absent key, so getStrategyItem(4) returns null while
        // getStrategyItem(5555) returns the seeded item; changes made through the returned item
        // are seen by later lookups.
        return strategyItems != null ? strategyItems.get(appID) : null;
    }

	
	public final synchronized boolean isEnableCrashReport() {
		return enableCrashReport;
	}

	public final synchronized void setEnableCrashReport(boolean enableCrashReport) {
		this.enableCrashReport = enableCrashReport;
	}

    /**
     * 策略组定义
     */
    public static final class StrategyItem
    {
        /**
         * id is fixed at construction, and the config constructor stores each item under the key
         * equal to its id.
         */
        protected final int id;
        
    	/** 上报的URL*/
    	private String     uploadUrl       = "http://monitor.example/analytics/upload";
		
		/**
		 * All three flags start false and the upload URL starts equal to the config's default, so
		 * a new item differs from the config only after its setters run.
		 */
		private boolean reportEnabled       = false;

    	private boolean realTimeEnabled       = false;
    	
    	private boolean debugMode       = false;
		
		public StrategyItem(int id) {
			this.id = id;
		}


		public final synchronized String getUploadUrl() {
			return uploadUrl;
		}

		public final synchronized void setUploadUrl(String uploadUrl) {
			this.uploadUrl = uploadUrl;
		}

		public final synchronized boolean isReportEnabled() {
			return reportEnabled;
		}

		public final synchronized void setReportEnabled(boolean reportEnabled) {
			this.reportEnabled = reportEnabled;
		}

		public final synchronized boolean isRealTimeEnabled() {
			return realTimeEnabled;
		}

		public final synchronized void setRealTimeEnabled(boolean realTimeEnabled) {
			this.realTimeEnabled = realTimeEnabled;
		}

		public final synchronized boolean isDebugMode() {
			return debugMode;
		}

		public final synchronized void setDebugMode(boolean debugMode) {
			this.debugMode = debugMode;
		}


		public final synchronized int getId() {
			return id;
		}
	   
    }
	

   
}
