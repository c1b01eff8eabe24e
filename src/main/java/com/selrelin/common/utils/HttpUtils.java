package com.selrelin.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP over Apache httpclient 4.5. Android's boot class path holds an old copy of
 * org.apache.http.conn.ssl, which breaks httpclient's own SSLConnectionSocketFactory, so https
 * goes through the platform's default SSL socket factory with host name checking.
 */
public class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();
	private static final CloseableHttpClient CLIENT = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", new TlsSocketFactory()).build()))
			.build();

	/**
	 * POSTs the body (may be null, then size is 0) with the headers (may be null) and returns the
	 * response whatever its status, its body read into memory and its connection given back to the
	 * pool; throws only when the request fails.
	 */
	public static HttpResponse doRawPost(String url, List<Header> headers, InputStream body, long size) throws IOException {
		LogUtils.d(TAG, "POST %1$s, %2$s bytes", url, size);
		HttpPost post = new HttpPost(url);
		if (headers != null) {
			for (Header header : headers) {
				post.addHeader(header);
			}
		}
		if (body != null) {
			post.setEntity(new InputStreamEntity(body, size, ContentType.APPLICATION_JSON));
		}
		final CloseableHttpResponse response = CLIENT.execute(post);
		try {
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		} finally {
			response.close();
		}
		return response;
	}

	public static String entityToString(HttpEntity entity) throws IOException {
		return EntityUtils.toString(entity, "UTF-8");
	}

	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			sock.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			ssl.startHandshake();
			return ssl;
		}
	}
}
