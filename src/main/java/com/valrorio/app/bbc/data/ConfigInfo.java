/*
 * Holds configuration received from the server: several page URLs, the server's system time, a
 * purchase period and a list of typed entries. Both nested classes are static, so they can be
 * built and filled on their own before being set on a ConfigInfo. Every value is text, so callers
 * parse times and values themselves.
 */
package com.valrorio.app.bbc.data;

import java.util.List;

/**
 * 
 * 配置
 * 
 *
 */
public class ConfigInfo {
	
	private String AboutUrl;
	private String NormalProblemUrl;
	private String ServiceAgreementUrl;
	private String AppDownloadUrl;
	/**
	 * Kept as an unparsed string, so any comparison with local time needs parsing first.
	 */
	private String SystemTime;
	private BuyInfo BuyInfo;	// 购买时间
	/**
	 * Stays null until setConfigData is called; no empty list is created by default.
	 */
	private List<ConfigData> ConfigData;

	/**
	 * The start and end of the purchase period, both as unparsed strings.
	 */
	public static class BuyInfo {
		private String BeginTime;
		private String EndTime;

		public String getBeginTime() {
			return BeginTime;
		}

		public void setBeginTime(String beginTime) {
			BeginTime = beginTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String endTime) {
			EndTime = endTime;
		}

	}

	/**
	 * One configuration entry with an id, a type string, a description and its value as text. No
	 * lookup method exists, so callers scan the list and match on Type or Id themselves.
	 */
	public static class ConfigData {
		private String Id;
		private String Type;
		private String Description;
		private String ValueInfo;

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public String getValueInfo() {
			return ValueInfo;
		}

		public void setValueInfo(String valueinfo) {
			ValueInfo = valueinfo;
		}

	}

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public ConfigInfo() {
	}

	public String getAboutUrl() {
		return AboutUrl;
	}

	public void setAboutUrl(String aboutUrl) {
		AboutUrl = aboutUrl;
	}

	public List<ConfigData> getConfigData() {
		return ConfigData;
	}

	public void setConfigData(List<ConfigData> configData) {
		ConfigData = configData;
	}
	
	public String getSystemTime() {
		return SystemTime;
	}

	public void setSystemTime(String systemTime) {
		SystemTime = systemTime;
	}

	public BuyInfo getBuyInfo() {
		return BuyInfo;
	}

	public void setBuyInfo(BuyInfo buyInfo) {
		BuyInfo = buyInfo;
	}

	public String getNormalProblemUrl() {
		return NormalProblemUrl;
	}

	public void setNormalProblemUrl(String normalProblemUrl) {
		NormalProblemUrl = normalProblemUrl;
	}

	public String getServiceAgreementUrl() {
		return ServiceAgreementUrl;
	}

	public void setServiceAgreementUrl(String serviceAgreementUrl) {
		ServiceAgreementUrl = serviceAgreementUrl;
	}

	public String getAppDownloadUrl() {
		return AppDownloadUrl;
	}

	public void setAppDownloadUrl(String appDownloadUrl) {
		AppDownloadUrl = appDownloadUrl;
	}
	
}
