/*
 * Sends every API call along one path. request turns the bean's parameter map into a URL-encoded
 * string, appends it to the URI for GET, and loops over execute, repeating only after an
 * IOException. execute opens an HttpURLConnection and writes a form or multipart body for POST. It
 * accepts only status 200 or 400, saves the Set-Cookie session into Preference so later calls send
 * it back, decodes the JSON into the requested bean class with JSONIC, and turns bad or error
 * responses into exceptions. The fetch methods each pair a request bean with its response class.
 */
package com.brinoren.sfs.libapi.net;

import android.text.TextUtils;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.core.Preference;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.exception.ErrorResponseException;
import com.brinoren.sfs.libapi.exception.HttpException;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libcommon.util.BLog;

import com.brinoren.sfs.libapi.bean.request.RegistDeviceRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistDeviceResponseBean;
import com.brinoren.sfs.libapi.bean.request.RegistBlackDeviceRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistBlackDeviceResponseBean;
import com.brinoren.sfs.libapi.bean.request.GetCountryCdRequestBean;
import com.brinoren.sfs.libapi.bean.response.GetCountryCdResponseBean;
import com.brinoren.sfs.libapi.bean.request.RegistCountryCdRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistCountryCdResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetAppstartImageRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetAppstartImageResponseBean;
import com.brinoren.sfs.libapi.bean.request.LatestContentsUpdateRequestBean;
import com.brinoren.sfs.libapi.bean.response.LatestContentsUpdateResponseBean;
import com.brinoren.sfs.libapi.bean.request.SFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.response.SFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.bean.request.RegistSFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistSFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.bean.request.SubscriptionStatusInAppRequestBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetLiveEmergencyMessageRequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetLiveEmergencyMessageResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.RegistCollectionV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.RegistCollectionV2ResponseBean;

import com.brinoren.sfs.libapi.bean.request.GetCollectionUserListRequestBean;
import com.brinoren.sfs.libapi.bean.response.GetCollectionUserListResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetDeliveryMovieListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetDeliveryMovieListV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetSFSUserInfoV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.LiveDetailV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.LiveDetailV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.LiveListRequestBean;
import com.brinoren.sfs.libapi.bean.response.LiveListResponseBean;
import com.brinoren.sfs.libapi.bean.request.PlayerParamV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.LiveParamV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.LiveParamV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.request.MovieDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.request.PlayerParamRequestBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.bean.request.RegistMovieHistoryRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistMovieHistoryResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostFCTFeedCommentV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostFCTFeedCommentV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostFCTFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostFCTFeedV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.RegistFavoriteMemberRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistFavoriteMemberResponseBean;
import com.brinoren.sfs.libapi.bean.request.RegistMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.request.UpdateMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.response.UpdateMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.request.RegistPhotoCustomAlbumRequestBean;
import com.brinoren.sfs.libapi.bean.response.RegistPhotoCustomAlbumResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SearchFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchFeedV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SearchUserV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchUserV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SetPushStatusV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SetPushStatusV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SwitchContentsIineV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchContentsIineV2ResponseBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SwitchTagFollowV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchTagFollowV2ResponseBean;

import net.arnx.jsonic.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * API通信ヘルパー.
 * 全APIは request(bean, ResponseBean.class) を通る:
 * GET(クエリ文字列) / POST(フォーム) / multipart(BaseMultipartRequestBean) で getParamMap() を送り、
 * セッションCookieを Preference に保持し、JSONをレスポンスBeanに変換する.
 */
public class APIRequestHelper {

	/**
	 * The same charset serves parameter URL encoding, the form body, multipart headers and values,
	 * and decoding of the response body, so both ends must use UTF-8 throughout.
	 */
	private static final String CHARSET = "UTF-8";

	/**
	 * 共通通信処理
	 * @param requestBean リクエスト
	 * @param cls レスポンスBeanのクラス
	 * @return レスポンスBean（メンテナンス・ワーニング時もそのまま返す）
	 * @throws HttpException 200/400以外のステータス
	 * @throws ErrorResponseException 結果コードがエラー(E)/強制エラー(F)
	 * @throws InvalidResponseBeanException 応答が空・ヘッダ無し
	 */
	protected static <E extends BaseResponseBean> E request(BaseRequestBean requestBean, Class<E> cls) throws Exception {
		// Runs once per logical request, before the URI is built, so the retries below do not
		// notify a second time.
		HttpController.getInstance().notifyRequest(requestBean);

		// This one map feeds the GET query string, the form POST body, or the multipart text
		// parts, depending on the method and the bean's type.
		Map<String, String> params = requestBean.getParamMap();
		String uri = requestBean.getRequestURI();
		boolean isGet = requestBean.getRequestMethod() == BaseRequestBean.RequestMethod.HTTP_GET;
		// Encoded even for POST, because a form POST sends this exact string as its body; {page=2,
		// word=a b} yields page=2&word=a+b, with pairs in the map's iteration order.
		String query = encodeParams(params);
		// An empty map adds nothing, so no dangling '?' appears; a URI that already has a query is
		// extended with '&', so /list?x=1 becomes /list?x=1&page=2.
		if (isGet && query.length() > 0) {
			uri = uri + (uri.indexOf('?') < 0 ? "?" : "&") + query;
		}
		BLog.d("API request: %s", uri);

		// The count is extra attempts, not total attempts. With the default 1, the first
		// IOException sees 1, decrements to 0 and retries, and the second sees 0 and rethrows,
		// giving two attempts; 0 or a negative value gives one attempt.
		int retry = Property.getCommRetryCount();
		while (true) {
			try {
				// Each pass opens a fresh connection inside execute. Any exception that is not an
				// IOException, including HttpException, ErrorResponseException and
				// InvalidResponseBeanException, leaves the loop at once without a retry.
				return execute(requestBean, cls, uri, isGet, query, params);
			} catch (IOException e) {
				// 通信エラーのみリトライする
				if (retry-- <= 0) {
					// The last IOException is rethrown as it is, so callers see the original
					// timeout or connection error.
					throw e;
				}
				// The next attempt starts at once, with no delay, and reuses the uri and query
				// already built.
				BLog.w("API retry: %s", uri);
			}
		}
	}

	/**
	 * Performs one HTTP exchange in order: configure the connection, send the body that matches
	 * the method and bean type, check the status, save cookies, then decode and check the JSON.
	 * Once the connection is open, the finally block disconnects it whether the exchange returns
	 * or throws.
	 */
	private static <E extends BaseResponseBean> E execute(BaseRequestBean requestBean, Class<E> cls, String uri, boolean isGet,
			String query, Map<String, String> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		try {
			// The timeouts come from Property, so they are 15 s to connect and 30 s to read unless
			// resources override them. A timeout surfaces as an IOException, which request
			// retries.
			conn.setConnectTimeout(Property.getHttpTimeOut());
			conn.setReadTimeout(Property.getHttpSoTimeOut());
			// HttpURLConnection follows redirects on its own, so the status checked below is the
			// final response's status.
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("User-Agent", Property.getUserAgent());
			// Sends back the session cookie that keepCookie saved from an earlier response. While
			// the stored name is null or empty, as on the very first call, no Cookie header is
			// added.
			String cookieName = Preference.getCookieName();
			if (!TextUtils.isEmpty(cookieName)) {
				conn.setRequestProperty("Cookie", cookieName + "=" + Preference.getCookieValue());
			}
			// GET needs no body, because the parameters are already part of uri.
			if (isGet) {
				conn.setRequestMethod("GET");
			} else if (requestBean instanceof BaseMultipartRequestBean) {
				// A new random boundary per request, "----sfs" followed by the 32 hex digits of a
				// UUID with its dashes removed, makes a clash with part contents unlikely.
				String boundary = "----sfs" + UUID.randomUUID().toString().replace("-", "");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				// Text parameters and byte parts both go into the multipart body. writeMultipart
				// closes the output stream before the response is read.
				writeMultipart(conn.getOutputStream(), boundary, params, ((BaseMultipartRequestBean) requestBean).getByteMap());
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream os = conn.getOutputStream();
				// The string that would have formed a GET query becomes the body here; an empty
				// map sends an empty body.
				os.write(query.getBytes(CHARSET));
				os.close();
			}

			// getResponseCode completes the exchange and reads the status line. Network failures
			// at this point are IOExceptions, so request retries them.
			int statusCode = conn.getResponseCode();
			// A 400 is handled like a 200 so that its body, read from the error stream below, is
			// decoded and judged by its result code. Any other status, such as 404 or 500, becomes
			// an HttpException, which is not retried.
			if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_BAD_REQUEST) {
				String message = "Http Error statusCode[" + statusCode + "]";
				BLog.e(message);
				throw new HttpException(message, statusCode);
			}
			// Cookies are saved before the body is checked, so a session set by a response that
			// later fails validation or carries an error code is still kept.
			keepCookie(conn);

			// For a 400, HttpURLConnection gives the body only through getErrorStream, which can
			// be null when there is no body; that case becomes an empty string.
			InputStream is = statusCode == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			String json = is == null ? "" : readString(is);
			BLog.d("JSON:【%s】", json);

			// A body of only whitespace skips decoding and leaves bean null; anything else is
			// decoded by JSONIC into a new instance of cls.
			E bean = json.trim().length() == 0 ? null : JSON.decode(json, cls);
			// A null bean and a bean without a header are both invalid. The possibly null bean
			// goes into the exception so callers can still inspect it.
			if (bean == null || bean.getHead() == null) {
				throw new InvalidResponseBeanException("invalid response: " + uri, bean);
			}
			// getDate returns 0 when the response has no Date header, so the server time is set
			// only when that header was present.
			if (conn.getDate() > 0) {
				bean.setServerDate(new Date(conn.getDate()));
			}
			// Only isError and isFatal cause a throw; any other result code returns the bean
			// normally, and the caller checks it there.
			if (bean.isError() || bean.isFatal()) {
				throw new ErrorResponseException(bean.getHead().getResultCode(), bean);
			}
			return bean;
		} finally {
			// Runs on every outcome once the connection exists, including the exceptions thrown
			// above, so no connection is left open after a failed attempt.
			conn.disconnect();
		}
	}

	/** Set-Cookie のセッションCookieを保持 */
	private static void keepCookie(HttpURLConnection conn) {
		// Looks at every header whose name matches Set-Cookie in any case; the status line's entry
		// has a null key and fails the match.
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String cookie : header.getValue()) {
				// Keeps only the name=value part before the first ';', dropping attributes:
				// "SESSID=abc; Path=/; HttpOnly" stores name SESSID and value abc.
				String pair = cookie.split(";", 2)[0];
				int eq = pair.indexOf('=');
				// eq > 0 skips entries with no '=' or with an empty name such as "=abc"; an empty
				// value is allowed, so "SESSID=" stores an empty value.
				if (eq > 0) {
					// Preference holds a single name/value pair, so when several Set-Cookie
					// entries arrive, the last valid one replaces the earlier ones and any
					// previously saved session.
					Preference.setCookieName(pair.substring(0, eq).trim());
					Preference.setCookieValue(pair.substring(eq + 1).trim());
				}
			}
		}
	}

	/**
	 * Joins key=value pairs with '&' and encodes each side with URLEncoder, which turns spaces
	 * into '+' and reserved characters into %XX, so {q=a&b} becomes q=a%26b. An empty map gives an
	 * empty string, and a null key or value makes URLEncoder throw NullPointerException.
	 */
	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=').append(URLEncoder.encode(entry.getValue(), CHARSET));
		}
		return sb.toString();
	}

	/**
	 * Writes a multipart/form-data body: one text part per parameter, then one file part per byte
	 * entry with its filename and MIME type, then the closing boundary. Text values are written as
	 * raw UTF-8, not URL-encoded as in the form body.
	 */
	private static void writeMultipart(OutputStream os, String boundary, Map<String, String> params,
			Map<String, BaseMultipartRequestBean.MultipartByte> bytes) throws IOException {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
					+ "Content-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
			os.write(entry.getValue().getBytes(CHARSET));
			// Each part ends with CRLF so the next boundary line starts on its own line, as the
			// multipart format requires.
			os.write("\r\n".getBytes(CHARSET));
		}
		for (Map.Entry<String, BaseMultipartRequestBean.MultipartByte> entry : bytes.entrySet()) {
			BaseMultipartRequestBean.MultipartByte part = entry.getValue();
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
					+ part.getFilename() + "\"\r\nContent-Type: " + part.getMimeType() + "\r\n\r\n").getBytes(CHARSET));
			os.write(part.getBytes());
			os.write("\r\n".getBytes(CHARSET));
		}
		// The trailing "--" marks the final boundary, and closing the stream ends the request body
		// before execute reads the response.
		os.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		os.close();
	}

	/**
	 * Buffers the whole body in memory in 8 KB chunks and decodes it as UTF-8 only at the end, so
	 * a multi-byte character split across two chunks is still decoded whole.
	 */
	private static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		is.close();
		return out.toString(CHARSET);
	}

	// ---- APIs ----

	public static RegistDeviceResponseBean fetchRegistDevice(RegistDeviceRequestBean requestBean) throws Exception {
		// Each fetch method hands its bean to request with the matching response class; the
		// generic return type follows that class, so no cast is needed. request does blocking
		// network I/O on the calling thread, which on Android must not be the main thread.
		return request(requestBean, RegistDeviceResponseBean.class);
	}

	/**
	 * Failures reach the caller by cause: network problems as IOException once the retries are
	 * used up, an unexpected HTTP status as HttpException, a blank or headerless body as
	 * InvalidResponseBeanException, and an error or fatal result code as ErrorResponseException.
	 */
	public static RegistBlackDeviceResponseBean fetchRegistBlackDevice(RegistBlackDeviceRequestBean requestBean) throws Exception {
		return request(requestBean, RegistBlackDeviceResponseBean.class);
	}

	/**
	 * Because a 400 is decoded like a 200, this returns normally when a 400 body carries a result
	 * code that is neither error nor fatal.
	 */
	public static GetCountryCdResponseBean fetchGetCountryCd(GetCountryCdRequestBean requestBean) throws Exception {
		return request(requestBean, GetCountryCdResponseBean.class);
	}

	public static RegistCountryCdResponseBean fetchRegistCountryCd(RegistCountryCdRequestBean requestBean) throws Exception {
		return request(requestBean, RegistCountryCdResponseBean.class);
	}

	/**
	 * When the response had a Date header, setServerDate has already been applied to the returned
	 * bean, so the server's time can be read from it.
	 */
	public static GetAppstartImageResponseBean fetchGetAppstartImage(GetAppstartImageRequestBean requestBean) throws Exception {
		return request(requestBean, GetAppstartImageResponseBean.class);
	}

	public static LatestContentsUpdateResponseBean fetchLatestContentsUpdate(LatestContentsUpdateRequestBean requestBean) throws Exception {
		return request(requestBean, LatestContentsUpdateResponseBean.class);
	}

	public static SFSUserInfoResponseBean fetchSFSUserInfo(SFSUserInfoRequestBean requestBean) throws Exception {
		return request(requestBean, SFSUserInfoResponseBean.class);
	}

	public static RegistSFSUserInfoResponseBean fetchRegistSFSUserInfo(RegistSFSUserInfoRequestBean requestBean) throws Exception {
		return request(requestBean, RegistSFSUserInfoResponseBean.class);
	}

	public static SubscriptionStatusInAppResponseBean fetchSubscriptionStatusInApp(SubscriptionStatusInAppRequestBean requestBean) throws Exception {
		return request(requestBean, SubscriptionStatusInAppResponseBean.class);
	}

	public static GetLiveEmergencyMessageResponseBean fetchGetLiveEmergencyMessage(GetLiveEmergencyMessageRequestBean requestBean) throws Exception {
		return request(requestBean, GetLiveEmergencyMessageResponseBean.class);
	}

	public static GetCollectionUserListResponseBean fetchGetCollectionUserList(GetCollectionUserListRequestBean requestBean) throws Exception {
		return request(requestBean, GetCollectionUserListResponseBean.class);
	}

	public static GetDeliveryMovieListV2ResponseBean fetchGetDeliveryMovieListV2(GetDeliveryMovieListV2RequestBean requestBean) throws Exception {
		return request(requestBean, GetDeliveryMovieListV2ResponseBean.class);
	}

	/**
	 * Whether this goes out as GET or POST depends only on the request bean's getRequestMethod;
	 * the URI also comes from the bean, with connection settings from Property.
	 */
	public static GetSFSUserInfoV2ResponseBean fetchGetSFSUserInfoV2(GetSFSUserInfoV2RequestBean requestBean) throws Exception {
		return request(requestBean, GetSFSUserInfoV2ResponseBean.class);
	}

	public static LiveDetailV2ResponseBean fetchLiveDetailV2(LiveDetailV2RequestBean requestBean) throws Exception {
		return request(requestBean, LiveDetailV2ResponseBean.class);
	}

	public static LiveListResponseBean fetchLiveList(LiveListRequestBean requestBean) throws Exception {
		return request(requestBean, LiveListResponseBean.class);
	}

	public static PlayerParamV2ResponseBean fetchPlayerParamV2(PlayerParamV2RequestBean requestBean) throws Exception {
		return request(requestBean, PlayerParamV2ResponseBean.class);
	}

	public static LiveParamV2ResponseBean fetchLiveParamV2(LiveParamV2RequestBean requestBean) throws Exception {
		return request(requestBean, LiveParamV2ResponseBean.class);
	}

	public static MemberCertResponseBean fetchMemberCert(MemberCertRequestBean requestBean) throws Exception {
		return request(requestBean, MemberCertResponseBean.class);
	}

	public static MovieDetailResponseBean fetchMovieDetail(MovieDetailRequestBean requestBean) throws Exception {
		return request(requestBean, MovieDetailResponseBean.class);
	}

	public static PlayerParamResponseBean fetchPlayerParam(PlayerParamRequestBean requestBean) throws Exception {
		return request(requestBean, PlayerParamResponseBean.class);
	}

	public static RegistMovieHistoryResponseBean fetchRegistMovieHistory(RegistMovieHistoryRequestBean requestBean) throws Exception {
		return request(requestBean, RegistMovieHistoryResponseBean.class);
	}

	public static PostFCTFeedCommentV2ResponseBean fetchPostFCTFeedCommentV2(PostFCTFeedCommentV2RequestBean requestBean) throws Exception {
		return request(requestBean, PostFCTFeedCommentV2ResponseBean.class);
	}

	/**
	 * If its request bean extends BaseMultipartRequestBean and is not GET, execute sends it as
	 * multipart with the bean's byte parts; otherwise the parameters go out as a form or query
	 * string.
	 */
	public static PostFCTFeedV2ResponseBean fetchPostFCTFeedV2(PostFCTFeedV2RequestBean requestBean) throws Exception {
		return request(requestBean, PostFCTFeedV2ResponseBean.class);
	}

	public static RegistFavoriteMemberResponseBean fetchRegistFavoriteMember(RegistFavoriteMemberRequestBean requestBean) throws Exception {
		return request(requestBean, RegistFavoriteMemberResponseBean.class);
	}

	public static RegistMyPlaylistResponseBean fetchRegistMyPlaylist(RegistMyPlaylistRequestBean requestBean) throws Exception {
		return request(requestBean, RegistMyPlaylistResponseBean.class);
	}

	public static UpdateMyPlaylistResponseBean fetchUpdateMyPlaylist(UpdateMyPlaylistRequestBean requestBean) throws Exception {
		return request(requestBean, UpdateMyPlaylistResponseBean.class);
	}

	/**
	 * This follows the same rule as the post methods: multipart is chosen only from the bean's
	 * type, and files travel as byte parts with a filename and MIME type.
	 */
	public static RegistPhotoCustomAlbumResponseBean fetchRegistPhotoCustomAlbum(RegistPhotoCustomAlbumRequestBean requestBean) throws Exception {
		return request(requestBean, RegistPhotoCustomAlbumResponseBean.class);
	}

	/**
	 * The feed array and count are under getData(); the count reads 0 when absent, but getData()
	 * is null when the response had no data object.
	 */
	public static SearchFeedV2ResponseBean fetchSearchFeedV2(SearchFeedV2RequestBean requestBean) throws Exception {
		return request(requestBean, SearchFeedV2ResponseBean.class);
	}

	/**
	 * getData().getUser_list() may be null even when getTotal_count() reports 0, so check the
	 * array separately.
	 */
	public static SearchUserV2ResponseBean fetchSearchUserV2(SearchUserV2RequestBean requestBean) throws Exception {
		return request(requestBean, SearchUserV2ResponseBean.class);
	}

	/**
	 * The response class has no fields of its own, so a normal return is the only sign of success;
	 * error and fatal codes throw instead.
	 */
	public static SetPushStatusV2ResponseBean fetchSetPushStatusV2(SetPushStatusV2RequestBean requestBean) throws Exception {
		return request(requestBean, SetPushStatusV2ResponseBean.class);
	}

	/**
	 * As with fetchSetPushStatusV2, the returned bean holds only the inherited header.
	 */
	public static SwitchContentsIineV2ResponseBean fetchSwitchContentsIineV2(SwitchContentsIineV2RequestBean requestBean) throws Exception {
		return request(requestBean, SwitchContentsIineV2ResponseBean.class);
	}

	public static SwitchTagFollowV2ResponseBean fetchSwitchTagFollowV2(SwitchTagFollowV2RequestBean requestBean) throws Exception {
		return request(requestBean, SwitchTagFollowV2ResponseBean.class);
	}

	/**
	 * The new ID is read with getData().getCollection_id(), an Integer that is null when the
	 * response omits it.
	 */
	public static RegistCollectionV2ResponseBean fetchRegistCollectionV2(RegistCollectionV2RequestBean requestBean) throws Exception {
		return request(requestBean, RegistCollectionV2ResponseBean.class);
	}

	/**
	 * Types from here on are written fully qualified instead of imported; they go through request
	 * in the same way.
	 */
	public static com.brinoren.sfs.libapi.bean.response.MusicAlbumListResponseBean fetchMusicAlbumList(com.brinoren.sfs.libapi.bean.request.MusicAlbumListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MusicAlbumListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.MusicGenreListResponseBean fetchMusicGenreList(com.brinoren.sfs.libapi.bean.request.MusicGenreListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MusicGenreListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean fetchMusicMyPlaylistList(com.brinoren.sfs.libapi.bean.request.MusicMyPlaylistListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.MusicFavoritePlaylistListResponseBean fetchMusicFavoritePlaylistList(com.brinoren.sfs.libapi.bean.request.MusicFavoritePlaylistListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MusicFavoritePlaylistListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean fetchMusicPlaylistDetail(com.brinoren.sfs.libapi.bean.request.MusicPlaylistDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean fetchMusicAlbumDetail(com.brinoren.sfs.libapi.bean.request.MusicAlbumDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.ConfirmDeliveryMusicTrackResponseBean fetchConfirmDeliveryMusicTrack(com.brinoren.sfs.libapi.bean.request.ConfirmDeliveryMusicTrackRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.ConfirmDeliveryMusicTrackResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.AddPlaylistToFavoriteResponseBean fetchAddPlaylistToFavorite(com.brinoren.sfs.libapi.bean.request.AddPlaylistToFavoriteRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.AddPlaylistToFavoriteResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.RemovePlaylistFromFavoriteResponseBean fetchRemovePlaylistFromFavorite(com.brinoren.sfs.libapi.bean.request.RemovePlaylistFromFavoriteRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.RemovePlaylistFromFavoriteResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.DeleteMyPlaylistResponseBean fetchDeleteMyPlaylist(com.brinoren.sfs.libapi.bean.request.DeleteMyPlaylistRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.DeleteMyPlaylistResponseBean.class);
	}

	/**
	 * Response classes from the renewal package, like this one, are handled the same way as those
	 * from the base package.
	 */
	public static com.brinoren.sfs.libapi.bean.response.renewal.GetMusicAlbumListV2ResponseBean fetchGetMusicAlbumListV2(com.brinoren.sfs.libapi.bean.request.renewal.GetMusicAlbumListV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetMusicAlbumListV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.DownloadURLResponseBean fetchDownloadURL(com.brinoren.sfs.libapi.bean.request.DownloadURLRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.DownloadURLResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean fetchBookSeriesDetail(com.brinoren.sfs.libapi.bean.request.BookSeriesDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.BookPlayParamResponseBean fetchBookPlayParam(com.brinoren.sfs.libapi.bean.request.BookPlayParamRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.BookPlayParamResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTTagFeedListResponseBean fetchFCTTagFeedList(com.brinoren.sfs.libapi.bean.request.FCTTagFeedListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTTagFeedListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTUserFeedListResponseBean fetchFCTUserFeedList(com.brinoren.sfs.libapi.bean.request.FCTUserFeedListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTUserFeedListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean fetchFCTOfficialFeedList(com.brinoren.sfs.libapi.bean.request.FCTOfficialFeedListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTMyFeedListResponseBean fetchFCTMyFeedList(com.brinoren.sfs.libapi.bean.request.FCTMyFeedListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTMyFeedListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTFavoriteFeedListResponseBean fetchFCTFavoriteFeedList(com.brinoren.sfs.libapi.bean.request.FCTFavoriteFeedListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTFavoriteFeedListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean fetchFCTFeedDetail(com.brinoren.sfs.libapi.bean.request.FCTFeedDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean fetchFCTFeedCommentList(com.brinoren.sfs.libapi.bean.request.FCTFeedCommentListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTFeedIineListResponseBean fetchFCTFeedIineList(com.brinoren.sfs.libapi.bean.request.FCTFeedIineListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTFeedIineListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTNotificationListResponseBean fetchFCTNotificationList(com.brinoren.sfs.libapi.bean.request.FCTNotificationListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTNotificationListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTTagListResponseBean fetchFCTTagList(com.brinoren.sfs.libapi.bean.request.FCTTagListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTTagListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedResponseBean fetchDeleteFCTFeed(com.brinoren.sfs.libapi.bean.request.DeleteFCTFeedRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedCommentResponseBean fetchDeleteFCTFeedComment(com.brinoren.sfs.libapi.bean.request.DeleteFCTFeedCommentRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedCommentResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.PostFCTFeedCommentResponseBean fetchPostFCTFeedComment(com.brinoren.sfs.libapi.bean.request.PostFCTFeedCommentRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.PostFCTFeedCommentResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.PostFCTReportResponseBean fetchPostFCTReport(com.brinoren.sfs.libapi.bean.request.PostFCTReportRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.PostFCTReportResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean fetchFlexHtmlUrl(com.brinoren.sfs.libapi.bean.request.FlexHtmlUrlRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.SwitchBlockMemberResponseBean fetchSwitchBlockMember(com.brinoren.sfs.libapi.bean.request.SwitchBlockMemberRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.SwitchBlockMemberResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.GetFCTRecommendedFollowResponseBean fetchGetFCTRecommendedFollow(com.brinoren.sfs.libapi.bean.request.GetFCTRecommendedFollowRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.GetFCTRecommendedFollowResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetContentsRelatedFeedListV2ResponseBean fetchGetContentsRelatedFeedListV2(com.brinoren.sfs.libapi.bean.request.renewal.GetContentsRelatedFeedListV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetContentsRelatedFeedListV2ResponseBean.class);
	}

	/**
	 * Unlike fetchSearchFeedV2, getTotal_count() on this result returns null when the count is
	 * absent, so unboxing it into an int throws.
	 */
	public static com.brinoren.sfs.libapi.bean.response.renewal.SearchOfficialFeedV2ResponseBean fetchSearchOfficialFeedV2(com.brinoren.sfs.libapi.bean.request.renewal.SearchOfficialFeedV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.SearchOfficialFeedV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetFCTTagListV2ResponseBean fetchGetFCTTagListV2(com.brinoren.sfs.libapi.bean.request.renewal.GetFCTTagListV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetFCTTagListV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetStampListV2ResponseBean fetchGetStampListV2(com.brinoren.sfs.libapi.bean.request.renewal.GetStampListV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetStampListV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetSuggestV2ResponseBean fetchGetSuggestV2(com.brinoren.sfs.libapi.bean.request.renewal.GetSuggestV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetSuggestV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.GetNotificationListResponseBean fetchGetNotificationList(com.brinoren.sfs.libapi.bean.request.GetNotificationListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.GetNotificationListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.RegistNotificationHistoryResponseBean fetchRegistNotificationHistory(com.brinoren.sfs.libapi.bean.request.RegistNotificationHistoryRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.RegistNotificationHistoryResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean fetchSearchContents(com.brinoren.sfs.libapi.bean.request.SearchContentsRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean fetchPhotoAlbumDetail(com.brinoren.sfs.libapi.bean.request.PhotoAlbumDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumDetailResponseBean fetchPhotoCustomAlbumDetail(com.brinoren.sfs.libapi.bean.request.PhotoCustomAlbumDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumDetailResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean fetchPhotoCustomAlbumList(com.brinoren.sfs.libapi.bean.request.PhotoCustomAlbumListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean.class);
	}

	/**
	 * Reuses PhotoCustomAlbumListResponseBean, so its result has the same shape as
	 * fetchPhotoCustomAlbumList even though the request bean differs.
	 */
	public static com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean fetchPhotoMyPhotoCustomAlbumList(com.brinoren.sfs.libapi.bean.request.PhotoMyPhotoCustomAlbumListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetPresentDetailResponseBean fetchGetPresentDetail(com.brinoren.sfs.libapi.bean.request.renewal.GetPresentDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetPresentDetailResponseBean.class);
	}
	public static com.brinoren.sfs.libapi.bean.response.renewal.PostPresentApplicantResponseBean fetchPostPresentApplicant(com.brinoren.sfs.libapi.bean.request.renewal.PostPresentApplicantRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.PostPresentApplicantResponseBean.class);
	}
	public static com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteListResponseBean fetchGetEnqueteList(com.brinoren.sfs.libapi.bean.request.renewal.GetEnqueteListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteListResponseBean.class);
	}
	public static com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteDetailResponseBean fetchGetEnqueteDetail(com.brinoren.sfs.libapi.bean.request.renewal.GetEnqueteDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteDetailResponseBean.class);
	}
	public static com.brinoren.sfs.libapi.bean.response.renewal.PostEnqueteAnswerResponseBean fetchPostEnqueteAnswer(com.brinoren.sfs.libapi.bean.request.renewal.PostEnqueteAnswerRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.PostEnqueteAnswerResponseBean.class);
	}


	/**
	 * Like every call, this is sent again after an IOException, such as a read timeout after the
	 * server already handled it, so the server can receive the same submission twice.
	 */
	public static com.brinoren.sfs.libapi.bean.response.BeginProductPurchaseResponseBean fetchBeginProductPurchase(com.brinoren.sfs.libapi.bean.request.BeginProductPurchaseRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.BeginProductPurchaseResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.BeginProductPurchaseV2ResponseBean fetchBeginProductPurchaseV2(com.brinoren.sfs.libapi.bean.request.renewal.BeginProductPurchaseV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.BeginProductPurchaseV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.BlockMemberListResponseBean fetchBlockMemberList(com.brinoren.sfs.libapi.bean.request.BlockMemberListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.BlockMemberListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.ContactTypeResponseBean fetchContactType(com.brinoren.sfs.libapi.bean.request.ContactTypeRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.ContactTypeResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.EventDetailResponseBean fetchEventDetail(com.brinoren.sfs.libapi.bean.request.EventDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.EventDetailResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.EventListResponseBean fetchEventList(com.brinoren.sfs.libapi.bean.request.EventListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.EventListResponseBean.class);
	}

	/**
	 * If its response carries Set-Cookie, keepCookie replaces the saved session, and later calls
	 * send the new value; a response with no Set-Cookie leaves the old session in place.
	 */
	public static com.brinoren.sfs.libapi.bean.response.ExternalIdLogoutResponseBean fetchExternalIdLogout(com.brinoren.sfs.libapi.bean.request.ExternalIdLogoutRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.ExternalIdLogoutResponseBean.class);
	}

	/**
	 * The same cookie rule applies: only a Set-Cookie on this response changes what later calls
	 * send.
	 */
	public static com.brinoren.sfs.libapi.bean.response.ExternalIdSPLoginResponseBean fetchExternalIdSPLogin(com.brinoren.sfs.libapi.bean.request.ExternalIdSPLoginRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.ExternalIdSPLoginResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FCTTabListResponseBean fetchFCTTabList(com.brinoren.sfs.libapi.bean.request.FCTTabListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FCTTabListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.FavoriteMemberListResponseBean fetchFavoriteMemberList(com.brinoren.sfs.libapi.bean.request.FavoriteMemberListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.FavoriteMemberListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetCollectionListV2ResponseBean fetchGetCollectionListV2(com.brinoren.sfs.libapi.bean.request.renewal.GetCollectionListV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetCollectionListV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetCpiMemberStatusResponseBean fetchGetCpiMemberStatus(com.brinoren.sfs.libapi.bean.request.renewal.GetCpiMemberStatusRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetCpiMemberStatusResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsDetailResponseBean fetchGetGoodsDetail(com.brinoren.sfs.libapi.bean.request.renewal.GetGoodsDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsDetailResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsListResponseBean fetchGetGoodsList(com.brinoren.sfs.libapi.bean.request.renewal.GetGoodsListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetIineContentsListV2ResponseBean fetchGetIineContentsListV2(com.brinoren.sfs.libapi.bean.request.renewal.GetIineContentsListV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetIineContentsListV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.GetMypageActivityResponseBean fetchGetMypageActivity(com.brinoren.sfs.libapi.bean.request.GetMypageActivityRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.GetMypageActivityResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetPresentListResponseBean fetchGetPresentList(com.brinoren.sfs.libapi.bean.request.renewal.GetPresentListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetPresentListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetPushStatusV2ResponseBean fetchGetPushStatusV2(com.brinoren.sfs.libapi.bean.request.renewal.GetPushStatusV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetPushStatusV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.GetRegistrationImageResponseBean fetchGetRegistrationImage(com.brinoren.sfs.libapi.bean.request.renewal.GetRegistrationImageRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.GetRegistrationImageResponseBean.class);
	}

	/**
	 * Beans from the annual package pass through the same request path as the rest.
	 */
	public static com.brinoren.sfs.libapi.bean.response.annual.GetSubscriptionStatusNewResponseBean fetchGetSubscriptionStatusNew(com.brinoren.sfs.libapi.bean.request.annual.GetSubscriptionStatusNewRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.annual.GetSubscriptionStatusNewResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.MemberPurchaseListResponseBean fetchMemberPurchaseList(com.brinoren.sfs.libapi.bean.request.MemberPurchaseListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MemberPurchaseListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.MessageCardDetailResponseBean fetchMessageCardDetail(com.brinoren.sfs.libapi.bean.request.MessageCardDetailRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MessageCardDetailResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.MessageCardListResponseBean fetchMessageCardList(com.brinoren.sfs.libapi.bean.request.MessageCardListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MessageCardListResponseBean.class);
	}

	/**
	 * Reuses MessageCardListResponseBean, so its result matches fetchMessageCardList although the
	 * request bean is the V2 one.
	 */
	public static com.brinoren.sfs.libapi.bean.response.MessageCardListResponseBean fetchMessageCardListV2(com.brinoren.sfs.libapi.bean.request.MessageCardListV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.MessageCardListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.annual.NotifyDowngradeSubscriptionResponseBean fetchNotifyDowngradeSubscription(com.brinoren.sfs.libapi.bean.request.annual.NotifyDowngradeSubscriptionRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.annual.NotifyDowngradeSubscriptionResponseBean.class);
	}

	/**
	 * It is resent on IOException like fetchBeginProductPurchase, so a lost response can lead to a
	 * second submission.
	 */
	public static com.brinoren.sfs.libapi.bean.response.NotifyProductPurchaseResponseBean fetchNotifyProductPurchase(com.brinoren.sfs.libapi.bean.request.NotifyProductPurchaseRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.NotifyProductPurchaseResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.NotifyProductPurchaseV2ResponseBean fetchNotifyProductPurchaseV2(com.brinoren.sfs.libapi.bean.request.renewal.NotifyProductPurchaseV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.NotifyProductPurchaseV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.NotifySubscriptionResponseBean fetchNotifySubscription(com.brinoren.sfs.libapi.bean.request.NotifySubscriptionRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.NotifySubscriptionResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.PostFCTFeedResponseBean fetchPostFCTFeed(com.brinoren.sfs.libapi.bean.request.PostFCTFeedRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.PostFCTFeedResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.PostGoodsApplicantResponseBean fetchPostGoodsApplicant(com.brinoren.sfs.libapi.bean.request.renewal.PostGoodsApplicantRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.PostGoodsApplicantResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.ProductPurchaseListResponseBean fetchProductPurchaseList(com.brinoren.sfs.libapi.bean.request.ProductPurchaseListRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.ProductPurchaseListResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.RegistBadgeV2ResponseBean fetchRegistBadgeV2(com.brinoren.sfs.libapi.bean.request.renewal.RegistBadgeV2RequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.RegistBadgeV2ResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.renewal.RegistCheckGameUserNoResponseBean fetchRegistCheckGameUserNo(com.brinoren.sfs.libapi.bean.request.renewal.RegistCheckGameUserNoRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.renewal.RegistCheckGameUserNoResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.RegistContactResponseBean fetchRegistContact(com.brinoren.sfs.libapi.bean.request.RegistContactRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.RegistContactResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.RegisterGamePurchaseInfoResponseBean fetchRegisterGamePurchaseInfo(com.brinoren.sfs.libapi.bean.request.RegisterGamePurchaseInfoRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.RegisterGamePurchaseInfoResponseBean.class);
	}

	/**
	 * An error or fatal result arrives as ErrorResponseException; getResultCode() gives the
	 * server's code and getHeadMessage() the header message.
	 */
	public static com.brinoren.sfs.libapi.bean.response.SFSBindBNIDResponseBean fetchSFSBindBNID(com.brinoren.sfs.libapi.bean.request.SFSBindBNIDRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.SFSBindBNIDResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.SFSResignBNIDResponseBean fetchSFSResignBNID(com.brinoren.sfs.libapi.bean.request.SFSResignBNIDRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.SFSResignBNIDResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.SFSUnbindBNIDResponseBean fetchSFSUnbindBNID(com.brinoren.sfs.libapi.bean.request.SFSUnbindBNIDRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.SFSUnbindBNIDResponseBean.class);
	}

	public static com.brinoren.sfs.libapi.bean.response.SetPushStatusResponseBean fetchSetPushStatus(com.brinoren.sfs.libapi.bean.request.SetPushStatusRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.SetPushStatusResponseBean.class);
	}

	/**
	 * Only a 200 or 400 response with a non-error result code returns normally here, as with every
	 * fetch method.
	 */
	public static com.brinoren.sfs.libapi.bean.response.ValidateGamePurchaseResponseBean fetchValidateGamePurchase(com.brinoren.sfs.libapi.bean.request.ValidateGamePurchaseRequestBean requestBean) throws Exception {
		return request(requestBean, com.brinoren.sfs.libapi.bean.response.ValidateGamePurchaseResponseBean.class);
	}
}
