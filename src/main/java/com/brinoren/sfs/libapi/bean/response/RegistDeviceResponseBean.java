/*
 * Carries the settings returned when a device is registered: a single DataAttr groups plain values
 * and nested attribute beans for each feature area, such as version info, login links, web view
 * URLs and display orders. Most getters return exactly what was stored, but six Integer getters
 * substitute 0 for null: four in DataAttr and two build numbers in VersionAttr. Through those
 * getters a caller cannot tell an absent value from an explicit 0. Every nested class is
 * serializable with its own fixed serialVersionUID, and five of them declare no properties at all.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * 端末登録のレスポンスデータ（アプリの各種設定値）
 */
public class RegistDeviceResponseBean extends BaseResponseBean {
	/**
	 * Outer serialization version id; the nested classes carry their own, so changing one does not
	 * affect the others' streams.
	 */
	private static final long serialVersionUID = -805723596212674062L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Flat settings record. Nested attribute fields are null whenever not set, so each group such
	 * as android, bnid or webview needs its own null check before use.
	 */
	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 2697609648509995897L;

		/**
		 * The one camelCase property in this class; its accessors are getAcceptCountry and
		 * setAcceptCountry, and the array is kept by reference with no check on its entries.
		 */
		private String[] acceptCountry;
		private AndroidAttr android;
		private FctAttr fct;
		private MovieAttr movie;
		private PhotoAttr photo;
		private MusicAttr music;
		private BookAttr book;
		private LiveAttr live;
		private EventAttr event;
		private PresentAttr present;
		/**
		 * webview is a WebViewAttr, which carries url plus internallink, unlike the single-url
		 * attribute classes.
		 */
		private WebViewAttr webview;
		private AuctionAttr auction;
		/**
		 * This field, sns_with_nocomment, no_live_time_display and on_special_title_display are
		 * the Integer fields whose getters turn null into 0; the other Integer fields here, such
		 * as cpi and video_post_enabled, return null as stored.
		 */
		private Integer nousericoncamera;
		/**
		 * Raw date string; nothing here parses it or checks its format.
		 */
		private String iine_start_date;
		private Integer sns_with_nocomment;
		/**
		 * bnid and externalid hold separate link sets; either or both can be null.
		 */
		private BNIDAttr bnid;
		private MessageBoxAttr message_box;
		private ExternalIdAttr externalid;
		private LineAttr line;
		private WebinquiryAttr webinquiry;
		/**
		 * freeimage_menu and freeimage_menu_small are independent strings; there is no fallback
		 * from one to the other here.
		 */
		private String freeimage_menu;
		private String freeimage_menu_small;
		private Integer no_live_time_display;
		private TabSeqAttr tab_seq;
		/**
		 * The gfc_* values are plain strings with no URL validation, and gfc_game_ng_device is
		 * stored as one string, not an array.
		 */
		private String gfc_touch_webview_url;
		private String gfc_game_takeover_url;
		private String gfc_game_banner_url;
		private String gfc_game_webview_url;
		private String gfc_game_ng_device;
		private Integer on_special_title_display;
		private Integer video_post_enabled;
		/**
		 * The upload URL is kept apart from video_post_enabled; nothing here requires one when the
		 * other is set.
		 */
		private String video_post_prop_file_upload_url;
		/**
		 * cpi has no null default, unlike the four defaulted flags; unboxing an absent value
		 * throws NullPointerException.
		 */
		private Integer cpi;
		/**
		 * cpi_url and cpi_url_email_validation are separate strings; this class neither chooses
		 * between them nor builds either from cpi.
		 */
		private String cpi_url;
		private String cpi_url_email_validation;
		private ContentsHomeDispOrderAttr contents_home_disp_order;
		/**
		 * ss_id, default_language and language_setting_enabled pass through unchanged;
		 * language_setting_enabled is not defaulted, so null and 0 stay distinct.
		 */
		private String ss_id;
		private String default_language;
		private Integer language_setting_enabled;

		public String[] getAcceptCountry() {
			return acceptCountry;
		}
		public void setAcceptCountry(String[] acceptCountry) {
			this.acceptCountry = acceptCountry;
		}

		public AndroidAttr getAndroid() {
			return android;
		}
		public void setAndroid(AndroidAttr android) {
			this.android = android;
		}

		public FctAttr getFct() {
			return fct;
		}
		public void setFct(FctAttr fct) {
			this.fct = fct;
		}

		public MovieAttr getMovie() {
			return movie;
		}
		public void setMovie(MovieAttr movie) {
			this.movie = movie;
		}

		public PhotoAttr getPhoto() {
			return photo;
		}
		public void setPhoto(PhotoAttr photo) {
			this.photo = photo;
		}

		public MusicAttr getMusic() {
			return music;
		}
		public void setMusic(MusicAttr music) {
			this.music = music;
		}

		public BookAttr getBook() {
			return book;
		}
		public void setBook(BookAttr book) {
			this.book = book;
		}

		public LiveAttr getLive() {
			return live;
		}
		public void setLive(LiveAttr live) {
			this.live = live;
		}

		public EventAttr getEvent() {
			return event;
		}
		public void setEvent(EventAttr event) {
			this.event = event;
		}

		public PresentAttr getPresent() {
			return present;
		}
		public void setPresent(PresentAttr present) {
			this.present = present;
		}

		public WebViewAttr getWebview() {
			return webview;
		}
		public void setWebview(WebViewAttr webview) {
			this.webview = webview;
		}

		public AuctionAttr getAuction() {
			return auction;
		}
		public void setAuction(AuctionAttr auction) {
			this.auction = auction;
		}

		/**
		 * Returns 0 when the field is null. The conditional mixes Integer and int, so its type is
		 * int: the stored value is unboxed only after the null test and reboxed on return, and
		 * null never reaches the unboxing. For example, a bean whose setter got null, or was never
		 * called, reports 0 here.
		 */
		public Integer getNousericoncamera() {
			return nousericoncamera != null ? nousericoncamera : 0;
		}
		/**
		 * Stores null as given; the 0 default is applied only when reading, so setting null and
		 * then reading gives 0.
		 */
		public void setNousericoncamera(Integer nousericoncamera) {
			this.nousericoncamera = nousericoncamera;
		}

		public String getIine_start_date() {
			return iine_start_date;
		}
		public void setIine_start_date(String iine_start_date) {
			this.iine_start_date = iine_start_date;
		}

		/**
		 * Same null-to-0 default as getNousericoncamera; a stored 1 returns 1 and a stored null
		 * returns 0.
		 */
		public Integer getSns_with_nocomment() {
			return sns_with_nocomment != null ? sns_with_nocomment : 0;
		}
		public void setSns_with_nocomment(Integer sns_with_nocomment) {
			this.sns_with_nocomment = sns_with_nocomment;
		}

		public BNIDAttr getBnid() {
			return bnid;
		}
		public void setBnid(BNIDAttr bnid) {
			this.bnid = bnid;
		}

		public MessageBoxAttr getMessage_box() {
			return message_box;
		}
		public void setMessage_box(MessageBoxAttr message_box) {
			this.message_box = message_box;
		}

		public ExternalIdAttr getExternalid() {
			return externalid;
		}
		public void setExternalid(ExternalIdAttr externalid) {
			this.externalid = externalid;
		}

		public LineAttr getLine() {
			return line;
		}
		public void setLine(LineAttr line) {
			this.line = line;
		}

		public WebinquiryAttr getWebinquiry() {
			return webinquiry;
		}
		public void setWebinquiry(WebinquiryAttr webinquiry) {
			this.webinquiry = webinquiry;
		}

		public String getFreeimage_menu() {
			return freeimage_menu;
		}
		public void setFreeimage_menu(String freeimage_menu) {
			this.freeimage_menu = freeimage_menu;
		}

		public String getFreeimage_menu_small() {
			return freeimage_menu_small;
		}
		public void setFreeimage_menu_small(String freeimage_menu_small) {
			this.freeimage_menu_small = freeimage_menu_small;
		}

		/**
		 * Defaults null to 0 like the other flag getters in this class.
		 */
		public Integer getNo_live_time_display() {
			return no_live_time_display != null ? no_live_time_display : 0;
		}
		public void setNo_live_time_display(Integer no_live_time_display) {
			this.no_live_time_display = no_live_time_display;
		}

		public TabSeqAttr getTab_seq() {
			return tab_seq;
		}
		public void setTab_seq(TabSeqAttr tab_seq) {
			this.tab_seq = tab_seq;
		}

		public String getGfc_touch_webview_url() {
			return gfc_touch_webview_url;
		}
		public void setGfc_touch_webview_url(String gfc_touch_webview_url) {
			this.gfc_touch_webview_url = gfc_touch_webview_url;
		}

		public String getGfc_game_takeover_url() {
			return gfc_game_takeover_url;
		}
		public void setGfc_game_takeover_url(String gfc_game_takeover_url) {
			this.gfc_game_takeover_url = gfc_game_takeover_url;
		}

		public String getGfc_game_banner_url() {
			return gfc_game_banner_url;
		}
		public void setGfc_game_banner_url(String gfc_game_banner_url) {
			this.gfc_game_banner_url = gfc_game_banner_url;
		}

		public String getGfc_game_webview_url() {
			return gfc_game_webview_url;
		}
		public void setGfc_game_webview_url(String gfc_game_webview_url) {
			this.gfc_game_webview_url = gfc_game_webview_url;
		}

		public String getGfc_game_ng_device() {
			return gfc_game_ng_device;
		}
		public void setGfc_game_ng_device(String gfc_game_ng_device) {
			this.gfc_game_ng_device = gfc_game_ng_device;
		}

		/**
		 * Defaults null to 0; any stored value, negatives included, is returned unchanged.
		 */
		public Integer getOn_special_title_display() {
			return on_special_title_display != null ? on_special_title_display : 0;
		}
		public void setOn_special_title_display(Integer on_special_title_display) {
			this.on_special_title_display = on_special_title_display;
		}

		/**
		 * Returns null when unset, unlike the defaulted flag getters; unboxing the result into an
		 * int without a null check throws NullPointerException.
		 */
		public Integer getVideo_post_enabled() {
			return video_post_enabled;
		}
		public void setVideo_post_enabled(Integer video_post_enabled) {
			this.video_post_enabled = video_post_enabled;
		}

		public String getVideo_post_prop_file_upload_url() {
			return video_post_prop_file_upload_url;
		}
		public void setVideo_post_prop_file_upload_url(String video_post_prop_file_upload_url) {
			this.video_post_prop_file_upload_url = video_post_prop_file_upload_url;
		}

		public Integer getCpi() {
			return cpi;
		}
		public void setCpi(Integer cpi) {
			this.cpi = cpi;
		}

		public String getCpi_url() {
			return cpi_url;
		}
		public void setCpi_url(String cpi_url) {
			this.cpi_url = cpi_url;
		}

		public String getCpi_url_email_validation() {
			return cpi_url_email_validation;
		}
		public void setCpi_url_email_validation(String cpi_url_email_validation) {
			this.cpi_url_email_validation = cpi_url_email_validation;
		}

		public ContentsHomeDispOrderAttr getContents_home_disp_order() {
			return contents_home_disp_order;
		}
		public void setContents_home_disp_order(ContentsHomeDispOrderAttr contents_home_disp_order) {
			this.contents_home_disp_order = contents_home_disp_order;
		}

		public String getSs_id() {
			return ss_id;
		}
		public void setSs_id(String ss_id) {
			this.ss_id = ss_id;
		}

		public String getDefault_language() {
			return default_language;
		}
		public void setDefault_language(String default_language) {
			this.default_language = default_language;
		}

		/**
		 * Also returns null when unset; no default applies.
		 */
		public Integer getLanguage_setting_enabled() {
			return language_setting_enabled;
		}
		public void setLanguage_setting_enabled(Integer language_setting_enabled) {
			this.language_setting_enabled = language_setting_enabled;
		}
	}

	/** 端末属性 */
	public static class AndroidAttr implements Serializable {
		private static final long serialVersionUID = -934704781169678595L;

		/**
		 * Both iab and version are nullable nested beans, so reading a build number takes null
		 * checks on android and version first.
		 */
		private IabAttr iab;
		private VersionAttr version;

		public IabAttr getIab() {
			return iab;
		}
		public void setIab(IabAttr iab) {
			this.iab = iab;
		}

		public VersionAttr getVersion() {
			return version;
		}
		public void setVersion(VersionAttr version) {
			this.version = version;
		}
	}

	/** 課金属性 */
	public static class IabAttr implements Serializable {
		private static final long serialVersionUID = 3508856379862604949L;

		/**
		 * Kept as a String with no format check.
		 */
		private String subscription_id;

		public String getSubscription_id() {
			return subscription_id;
		}
		public void setSubscription_id(String subscription_id) {
			this.subscription_id = subscription_id;
		}
	}

	/** バージョン属性 */
	public static class VersionAttr implements Serializable {
		private static final long serialVersionUID = -2415872195156498127L;

		/**
		 * latest_build and require_build are the only properties in this class with a null-to-0
		 * getter; the version strings, the comment and url return null when unset.
		 */
		private Integer latest_build;
		/**
		 * The version strings are separate from the build numbers; nothing here keeps
		 * latest_version consistent with latest_build.
		 */
		private String latest_version;
		private String latest_comment;
		private Integer require_build;
		private String require_version;
		/**
		 * url is a plain string with no link to the build numbers.
		 */
		private String url;

		/**
		 * Returns 0 for null, so an absent latest build reads the same as build 0; for example, a
		 * check such as current < getLatest_build() is false for any current build of 0 or more
		 * when the value is missing.
		 */
		public Integer getLatest_build() {
			return latest_build != null ? latest_build : 0;
		}
		public void setLatest_build(Integer latest_build) {
			this.latest_build = latest_build;
		}

		public String getLatest_version() {
			return latest_version;
		}
		public void setLatest_version(String latest_version) {
			this.latest_version = latest_version;
		}

		public String getLatest_comment() {
			return latest_comment;
		}
		public void setLatest_comment(String latest_comment) {
			this.latest_comment = latest_comment;
		}

		/**
		 * Same default: with require_build null this returns 0, so a comparison like current <
		 * getRequire_build() cannot be true for a non-negative current build.
		 */
		public Integer getRequire_build() {
			return require_build != null ? require_build : 0;
		}
		public void setRequire_build(Integer require_build) {
			this.require_build = require_build;
		}

		public String getRequire_version() {
			return require_version;
		}
		public void setRequire_version(String require_version) {
			this.require_version = require_version;
		}

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** ファンフィード属性 */
	public static class FctAttr implements Serializable {
		private static final long serialVersionUID = 1682109875391968529L;

		/**
		 * fan_feed_members_only and post_user_photo_enabled are nullable Integer values with no
		 * default, unlike the flag getters in DataAttr.
		 */
		private Integer fan_feed_members_only;
		private Integer post_user_photo_enabled;
		/**
		 * Plain string with no URL check.
		 */
		private String post_sns_officialnews_url;

		public Integer getFan_feed_members_only() {
			return fan_feed_members_only;
		}
		public void setFan_feed_members_only(Integer fan_feed_members_only) {
			this.fan_feed_members_only = fan_feed_members_only;
		}

		public Integer getPost_user_photo_enabled() {
			return post_user_photo_enabled;
		}
		public void setPost_user_photo_enabled(Integer post_user_photo_enabled) {
			this.post_user_photo_enabled = post_user_photo_enabled;
		}

		public String getPost_sns_officialnews_url() {
			return post_sns_officialnews_url;
		}
		public void setPost_sns_officialnews_url(String post_sns_officialnews_url) {
			this.post_sns_officialnews_url = post_sns_officialnews_url;
		}
	}

	/** 動画属性 */
	public static class MovieAttr implements Serializable {
		/**
		 * MovieAttr, like PhotoAttr, MusicAttr, BookAttr and EventAttr, declares no properties, so
		 * its instances carry no data; only the version id is defined.
		 */
		private static final long serialVersionUID = 4576206060376515673L;
	}

	/** フォト属性 */
	public static class PhotoAttr implements Serializable {
		private static final long serialVersionUID = 263145323025387822L;
	}

	/** 音楽属性 */
	public static class MusicAttr implements Serializable {
		private static final long serialVersionUID = -1182960017344892701L;
	}

	/** 本属性 */
	public static class BookAttr implements Serializable {
		private static final long serialVersionUID = -1963853410087331369L;
	}

	/** イベント属性 */
	public static class EventAttr implements Serializable {
		/**
		 * No properties; getEvent returns either null or an empty instance.
		 */
		private static final long serialVersionUID = 1621307469524219834L;
	}

	/** ライブ属性 */
	public static class LiveAttr implements Serializable {
		private static final long serialVersionUID = 3732049047173697898L;

		/**
		 * LiveAttr, PresentAttr, AuctionAttr, LineAttr, WebinquiryAttr and MessageBoxAttr each
		 * hold one url string with no validation; they are separate classes with the same shape,
		 * so a value of one cannot be assigned to a field of another.
		 */
		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** プレゼント属性 */
	public static class PresentAttr implements Serializable {
		private static final long serialVersionUID = 4162690264366569711L;

		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** WebView属性 */
	public static class WebViewAttr implements Serializable {
		private static final long serialVersionUID = -202814081862886517L;

		private String url;
		/**
		 * Second string beside url; the two are set independently and neither is derived from the
		 * other.
		 */
		private String internallink;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}

		public String getInternallink() {
			return internallink;
		}
		public void setInternallink(String internallink) {
			this.internallink = internallink;
		}
	}

	/** オークション属性 */
	public static class AuctionAttr implements Serializable {
		private static final long serialVersionUID = -948678262624108340L;

		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** line属性 */
	public static class LineAttr implements Serializable {
		private static final long serialVersionUID = -3048403137447538568L;

		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** お問い合わせ属性 */
	public static class WebinquiryAttr implements Serializable {
		private static final long serialVersionUID = -1850562101538523112L;

		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** MessageBox属性 */
	public static class MessageBoxAttr implements Serializable {
		private static final long serialVersionUID = 2056686081395261841L;

		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** BNID属性 */
	public static class BNIDAttr implements Serializable {
		private static final long serialVersionUID = 4033822388077390280L;

		/**
		 * Login, logout, create and update each have a target URL and a redirect or return value;
		 * the pairs are independent strings, and nothing here builds one from the other.
		 */
		private String login_url;
		private String login_redirect_url;
		private String logout_url;
		private String logout_redirect_url;
		private String create_url;
		private String create_redirect_url;
		private String update_url;
		/**
		 * The update pair uses update_backto, not update_redirect_url as in ExternalIdAttr, so the
		 * accessor names are getUpdate_backto and setUpdate_backto.
		 */
		private String update_backto;
		/**
		 * Stored as a plain string with no check.
		 */
		private String client_id;
		/**
		 * bnid_image, bnid_unreg and bnid_detail are further plain strings returned as stored.
		 */
		private String bnid_image;
		private String bnid_unreg;
		private String bnid_detail;

		public String getLogin_url() {
			return login_url;
		}
		public void setLogin_url(String login_url) {
			this.login_url = login_url;
		}

		public String getLogin_redirect_url() {
			return login_redirect_url;
		}
		public void setLogin_redirect_url(String login_redirect_url) {
			this.login_redirect_url = login_redirect_url;
		}

		public String getLogout_url() {
			return logout_url;
		}
		public void setLogout_url(String logout_url) {
			this.logout_url = logout_url;
		}

		public String getLogout_redirect_url() {
			return logout_redirect_url;
		}
		public void setLogout_redirect_url(String logout_redirect_url) {
			this.logout_redirect_url = logout_redirect_url;
		}

		public String getCreate_url() {
			return create_url;
		}
		public void setCreate_url(String create_url) {
			this.create_url = create_url;
		}

		public String getCreate_redirect_url() {
			return create_redirect_url;
		}
		public void setCreate_redirect_url(String create_redirect_url) {
			this.create_redirect_url = create_redirect_url;
		}

		public String getUpdate_url() {
			return update_url;
		}
		public void setUpdate_url(String update_url) {
			this.update_url = update_url;
		}

		public String getUpdate_backto() {
			return update_backto;
		}
		public void setUpdate_backto(String update_backto) {
			this.update_backto = update_backto;
		}

		public String getClient_id() {
			return client_id;
		}
		public void setClient_id(String client_id) {
			this.client_id = client_id;
		}

		public String getBnid_image() {
			return bnid_image;
		}
		public void setBnid_image(String bnid_image) {
			this.bnid_image = bnid_image;
		}

		public String getBnid_unreg() {
			return bnid_unreg;
		}
		public void setBnid_unreg(String bnid_unreg) {
			this.bnid_unreg = bnid_unreg;
		}

		public String getBnid_detail() {
			return bnid_detail;
		}
		public void setBnid_detail(String bnid_detail) {
			this.bnid_detail = bnid_detail;
		}
	}

	/** ExternalID属性 */
	public static class ExternalIdAttr implements Serializable {
		private static final long serialVersionUID = -4150217907098640372L;

		/**
		 * A link set like BNIDAttr's but with no logout pair and with update_redirect_url; the two
		 * classes share no code, so a change to one does not carry over to the other.
		 */
		private String login_url;
		private String login_redirect_url;
		private String create_url;
		private String create_redirect_url;
		private String update_url;
		private String update_redirect_url;
		/**
		 * externalid_detail and externalid_image sit where bnid_detail and bnid_image do in
		 * BNIDAttr but are separate properties.
		 */
		private String externalid_detail;
		private String externalid_image;

		public String getLogin_url() {
			return login_url;
		}
		public void setLogin_url(String login_url) {
			this.login_url = login_url;
		}

		public String getLogin_redirect_url() {
			return login_redirect_url;
		}
		public void setLogin_redirect_url(String login_redirect_url) {
			this.login_redirect_url = login_redirect_url;
		}

		public String getCreate_url() {
			return create_url;
		}
		public void setCreate_url(String create_url) {
			this.create_url = create_url;
		}

		public String getCreate_redirect_url() {
			return create_redirect_url;
		}
		public void setCreate_redirect_url(String create_redirect_url) {
			this.create_redirect_url = create_redirect_url;
		}

		public String getUpdate_url() {
			return update_url;
		}
		public void setUpdate_url(String update_url) {
			this.update_url = update_url;
		}

		public String getUpdate_redirect_url() {
			return update_redirect_url;
		}
		public void setUpdate_redirect_url(String update_redirect_url) {
			this.update_redirect_url = update_redirect_url;
		}

		public String getExternalid_detail() {
			return externalid_detail;
		}
		public void setExternalid_detail(String externalid_detail) {
			this.externalid_detail = externalid_detail;
		}

		public String getExternalid_image() {
			return externalid_image;
		}
		public void setExternalid_image(String externalid_image) {
			this.externalid_image = externalid_image;
		}
	}

	/** ニュースタブの表示順 */
	public static class TabSeqAttr implements Serializable {
		private static final long serialVersionUID = 2446489913198192341L;

		/**
		 * Each position is a nullable Integer with no default; the class does not check that the
		 * values are distinct or form a sequence, so duplicate or missing positions pass through
		 * as given.
		 */
		private Integer all;
		private Integer news;
		private Integer selecttag;
		private Integer favorite;

		/**
		 * Returns null when unset; unboxing into an int without a check throws
		 * NullPointerException.
		 */
		public Integer getAll() {
			return all;
		}
		public void setAll(Integer all) {
			this.all = all;
		}

		public Integer getNews() {
			return news;
		}
		public void setNews(Integer news) {
			this.news = news;
		}

		public Integer getSelecttag() {
			return selecttag;
		}
		public void setSelecttag(Integer selecttag) {
			this.selecttag = selecttag;
		}

		public Integer getFavorite() {
			return favorite;
		}
		public void setFavorite(Integer favorite) {
			this.favorite = favorite;
		}
	}

	/** ホームのコンテンツ表示順 */
	public static class ContentsHomeDispOrderAttr implements Serializable {
		private static final long serialVersionUID = 1225908255635803563L;

		/**
		 * Fifteen nullable Integer positions, one per named section; as in TabSeqAttr there is no
		 * default, range or uniqueness check, so any ordering logic must handle null and ties.
		 */
		private Integer history;
		private Integer news;
		private Integer movie;
		private Integer live;
		private Integer music;
		private Integer playlist;
		private Integer photo;
		private Integer customalbum;
		private Integer book;
		private Integer event;
		private Integer present;
		private Integer goods;
		private Integer enquete;
		private Integer auction;
		private Integer game;

		/**
		 * Returns the stored Integer or null; unlike the DataAttr flag getters, no 0 default
		 * applies.
		 */
		public Integer getHistory() {
			return history;
		}
		public void setHistory(Integer history) {
			this.history = history;
		}

		public Integer getNews() {
			return news;
		}
		public void setNews(Integer news) {
			this.news = news;
		}

		public Integer getMovie() {
			return movie;
		}
		public void setMovie(Integer movie) {
			this.movie = movie;
		}

		public Integer getLive() {
			return live;
		}
		public void setLive(Integer live) {
			this.live = live;
		}

		public Integer getMusic() {
			return music;
		}
		public void setMusic(Integer music) {
			this.music = music;
		}

		public Integer getPlaylist() {
			return playlist;
		}
		public void setPlaylist(Integer playlist) {
			this.playlist = playlist;
		}

		public Integer getPhoto() {
			return photo;
		}
		public void setPhoto(Integer photo) {
			this.photo = photo;
		}

		public Integer getCustomalbum() {
			return customalbum;
		}
		public void setCustomalbum(Integer customalbum) {
			this.customalbum = customalbum;
		}

		public Integer getBook() {
			return book;
		}
		public void setBook(Integer book) {
			this.book = book;
		}

		public Integer getEvent() {
			return event;
		}
		public void setEvent(Integer event) {
			this.event = event;
		}

		public Integer getPresent() {
			return present;
		}
		public void setPresent(Integer present) {
			this.present = present;
		}

		public Integer getGoods() {
			return goods;
		}
		public void setGoods(Integer goods) {
			this.goods = goods;
		}

		public Integer getEnquete() {
			return enquete;
		}
		public void setEnquete(Integer enquete) {
			this.enquete = enquete;
		}

		public Integer getAuction() {
			return auction;
		}
		public void setAuction(Integer auction) {
			this.auction = auction;
		}

		public Integer getGame() {
			return game;
		}
		public void setGame(Integer game) {
			this.game = game;
		}
	}
}
