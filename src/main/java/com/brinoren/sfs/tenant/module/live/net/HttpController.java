/*
 * Sends GET requests through one lazily created, shared DefaultHttpClient and turns the JSON
 * replies into response beans. getClient and requestBean both call initSetting, which builds the
 * client once with timeouts, HTTP/1.1, UTF-8, plain and TLS schemes and the app user agent. The
 * client is static, so every HttpController call and BitmapRequestHelper share its connection
 * pool. requestBean splits the request URI into an HttpHost and a path-only GET, rejects statuses
 * other than 200 and 400, and parses the body with JSONParser. The client's request director
 * retries failed I/O a configured number of times.
 */
package com.brinoren.sfs.tenant.module.live.net;

import android.net.Uri;

import com.evtato.common.core.Property;
import com.evtato.common.util.BLog;
import com.brinoren.sfs.tenant.module.live.bean.request.BaseRequestBean;
import com.brinoren.sfs.tenant.module.live.bean.response.BaseResponseBean;
import com.brinoren.sfs.tenant.module.live.exception.HttpException;
import com.brinoren.sfs.tenant.module.live.json.JSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public class HttpController {

	private static final int HTTP_PORT = 80;
	private static final int HTTPS_PORT = 443;

	private static HttpController httpController;
	/**
	 * Shared by all callers; created on the first initSetting call and reused afterwards.
	 */
	private static DefaultHttpClient httpClient;
	
	public static HttpController getInstance() {

		if (httpController == null) {
			httpController = new HttpController();
		}

		return httpController;
	}

	private HttpController() {}

	/**
	 * Later calls return at once because the client is already built, so calling this before every
	 * request is cheap.
	 */
	private void initSetting() throws Exception {

		if (httpClient != null) {
			return;
		}

		httpClient = createClient();
	}

	private DefaultHttpClient createClient() throws Exception {

		HttpParams params = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(params, Property.getHttpTimeOut());
		HttpConnectionParams.setSoTimeout(params, Property.getHttpSoTimeOut());
    	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    	HttpProtocolParams.setContentCharset(params, "UTF-8");

    	SchemeRegistry schemeRegistry = new SchemeRegistry();
    	schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
    	SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
    	schemeRegistry.register(new Scheme("https", sslSocketFactory, HTTPS_PORT));
    	
    	// ThreadSafeClientConnManager lets the single shared client serve requests from several
    	// threads at once.
    	ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
    	
    	DefaultHttpClient client = new RetryableDefaultHttpClient(manager, params);
    	// The user agent comes from the libapi Property class, while the timeouts above come from
    	// the evtato Property class.
    	client.getParams().setParameter(HttpProtocolParams.USER_AGENT, com.brinoren.sfs.libapi.core.Property.getUserAgent());
    	
		return client;
	}

	/**
	 * HttpClientを生成して返却
	 */
	public static DefaultHttpClient getClient() throws Exception {
		getInstance().initSetting();
		return httpClient;
	}

	public <E extends BaseResponseBean> E requestBean(Class<E> cls, BaseRequestBean requestBean) throws Exception {

		E bean = null;
		initSetting();
		
        URI uri = requestBean.getRequestURI();
		
		String hostName = uri.getHost();
		String protocol = uri.getScheme();
		HttpHost host = null;
		if ("http".equals(protocol)) {
			host = new HttpHost(hostName, uri.getPort() != -1 ? uri.getPort() : HTTP_PORT, protocol);
		}
		else {
			host = new HttpHost(hostName, uri.getPort() != -1 ? uri.getPort() : HTTPS_PORT, protocol); //SSL,TLS
		}
        // Only the raw path goes into the request line; the target host and port travel separately
        // in the HttpHost passed to execute.
        HttpGet httpGet = createHttpGet(requestBean.getRequestURI());
        
		bean = requestBean(cls, host, httpGet);
		
		return bean;
	}
	
	private <E extends BaseResponseBean> E requestBean(Class<E> cls, HttpHost host, HttpRequest request) throws Exception {
		
    	HttpResponse response = httpClient.execute(host, request);
		int statusCode = response.getStatusLine().getStatusCode();

		// A 400 reply is still read as JSON, so its body reaches the caller as a bean; every other
		// status becomes an HttpException carrying the code.
		if (statusCode != 200 && statusCode != 400) {
			String message = "Http Error statusCode[" + statusCode + "]";
    		HttpException e = new HttpException(message, statusCode);
    		// Consuming the entity releases the pooled connection before the exception leaves the
    		// method.
    		if (response.getEntity() != null) {
    			response.getEntity().consumeContent();
    		}
    		BLog.e(message);
    		throw e;
    	}

    	return readJSON(response, cls);
	}
	
	private HttpGet createHttpGet(URI requestUri) throws Exception {

		Uri.Builder b = new Uri.Builder();
		b.path(requestUri.getRawPath());

		return new HttpGet(b.toString());
	}

	/**
	 * HttpResponseのJSONをBeanに変換
	 */
	private <E extends BaseResponseBean> E readJSON(HttpResponse response, Class<E> cls) throws Exception {

        // Closing the stream in finally also releases the connection when reading or parsing
        // fails.
        InputStream inputStream =
        		response.getEntity().getContent();
        
        E bean;
        try {
            String jsonString = inputStreamToString(inputStream);
            BLog.d("JSON:【%s】", jsonString);
            
            bean = new JSONParser().getBean(jsonString, cls);
        } finally {
            inputStream.close();
        }
        
        return bean;
	}

	/**
	 * Reads the whole body as UTF-8, line by line, and adds "\n" after each line, so a body of
	 * "a\r\nb" becomes "a\nb\n".
	 */
	private String inputStreamToString(InputStream is) throws IOException {
        BufferedReader bufferedReader =
        new BufferedReader(new InputStreamReader(is, "UTF-8") );
        
        StringBuffer stringBuffer = new StringBuffer();
        
        String line = null;
        
        while (true) {
        	line = bufferedReader.readLine();
        	
        	if (line == null) {
        		break;
        	}
        	
            stringBuffer.append(line);
            stringBuffer.append("\n");
        }
        
        return stringBuffer.toString();
	}
	
	
	/**
	 * A DefaultHttpClient whose request director repeats a request after an IOException.
	 */
	public static class RetryableDefaultHttpClient extends DefaultHttpClient {

		public RetryableDefaultHttpClient() {
			super();
		}

		public RetryableDefaultHttpClient(HttpParams params) {
			super(params);
		}

		public RetryableDefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
			super(conman, params);
		}

		@Override
		protected RequestDirector createClientRequestDirector(
				final HttpRequestExecutor requestExec,
				final ClientConnectionManager conman,
				final ConnectionReuseStrategy reustrat,
				final ConnectionKeepAliveStrategy kastrat,
				final HttpRoutePlanner rouplan,
				final HttpProcessor httpProcessor,
				final HttpRequestRetryHandler retryHandler,
				final RedirectHandler redirectHandler,
				final AuthenticationHandler targetAuthHandler,
				final AuthenticationHandler proxyAuthHandler,
				final UserTokenHandler stateHandler,
				final HttpParams params) {

			return new DefaultRequestDirector(requestExec, conman, reustrat, kastrat,
					rouplan, httpProcessor, retryHandler, redirectHandler,
					targetAuthHandler, proxyAuthHandler, stateHandler, params) {

				@Override
				public HttpResponse execute(HttpHost target, HttpRequest request,
						HttpContext context) throws org.apache.http.HttpException,
						IOException {

					HttpResponse response = null;
					// Example: with a retry count of 2, a request that keeps failing with
					// IOException is tried three times, and the third exception is thrown. A count
					// of 0 or less means a single attempt. Protocol-level HttpException is not
					// caught here and ends the loop at once.
					int comm_retry_count = Property.getCommRetryCount();
					while (true) {
						try {
							response = super.execute(target, request, context);
						}
						catch (IOException e) {
							if (comm_retry_count <= 0) {
								throw e;
							}
							int next_count = comm_retry_count - 1;
							if (comm_retry_count > 0) {
								comm_retry_count = next_count;
								continue;
							}
						}
						break;
					}
					return response;
				}
			};
		}
	}
}
