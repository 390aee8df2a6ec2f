// Stand-in for the platform's hidden GoogleHttpClient, which cannot be had here: a working
// HttpClient that sends the given user agent, handing every call on to Apache HttpClient.
package com.google.android.net;

import android.content.ContentResolver;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * An HttpClient whose requests carry the user agent it was made with.
 */
public class GoogleHttpClient implements HttpClient {
  private final CloseableHttpClient mClient;

  /**
   * @param resolver unused here: the platform's client read URL rewrite rules from it
   * @param userAgent the User-Agent header sent with every request
   */
  public GoogleHttpClient(ContentResolver resolver, String userAgent) {
    // Plain HTTP only: the host's legacy org.apache.http.conn.ssl classes shadow the ones that
    // Apache HttpClient's TLS factory needs.
    mClient = HttpClientBuilder.create()
        .setUserAgent(userAgent)
        .setConnectionManager(new PoolingHttpClientConnectionManager(
            RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .build()))
        .build();
  }

  @Override
  @SuppressWarnings("deprecation")
  public HttpParams getParams() {
    return mClient.getParams();
  }

  @Override
  @SuppressWarnings("deprecation")
  public ClientConnectionManager getConnectionManager() {
    return mClient.getConnectionManager();
  }

  @Override
  public HttpResponse execute(HttpUriRequest request) throws IOException {
    return mClient.execute(request);
  }

  @Override
  public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
    return mClient.execute(request, context);
  }

  @Override
  public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
    return mClient.execute(target, request);
  }

  @Override
  public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
      throws IOException {
    return mClient.execute(target, request, context);
  }

  @Override
  public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler)
      throws IOException {
    return mClient.execute(request, handler);
  }

  @Override
  public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler,
      HttpContext context) throws IOException {
    return mClient.execute(request, handler, context);
  }

  @Override
  public <T> T execute(HttpHost target, HttpRequest request,
      ResponseHandler<? extends T> handler) throws IOException {
    return mClient.execute(target, request, handler);
  }

  @Override
  public <T> T execute(HttpHost target, HttpRequest request,
      ResponseHandler<? extends T> handler, HttpContext context) throws IOException {
    return mClient.execute(target, request, handler, context);
  }
}
