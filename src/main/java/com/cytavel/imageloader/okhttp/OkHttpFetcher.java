/*
 * Fetches a URL over OkHttp and hands the body to a caller-supplied callback as an InputStream.
 * a(priority, callback) builds the request, stores the callback and enqueues the call. OkHttp then
 * invokes onResponse or onFailure, which pass the stream or an exception to that callback. b()
 * releases the stream and body kept by onResponse, and c() cancels the pending call.
 */
package com.cytavel.imageloader.okhttp;

import android.util.Log;

import com.bumptech.glideMock.Priority;
import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.HttpException;
import com.bumptech.glideMock.load.a.d;
import com.bumptech.glideMock.load.model.g;
import com.bumptech.glideMock.util.b_2;
import com.bumptech.glideMock.util.j;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements d<InputStream>, Callback {
  private static final String TAG = "OkHttpFetcher";

  private final Call.Factory callFactory;
  private final g glideUrl;

  private InputStream stream;
  private ResponseBody responseBody;
  private d.a_2<? super InputStream> callback;
  /**
   * Volatile because c() may read it on a thread other than the one that assigned it in a(...).
   */
  private volatile Call call;

  public OkHttpFetcher(Call.Factory callFactory, g glideUrl) {
    this.callFactory = callFactory;
    this.glideUrl = glideUrl;
  }

  // Type of the fetched data.
  @Override
  public Class<InputStream> a() {
    return InputStream.class;
  }

  // Builds the request with the URL's headers and starts it asynchronously.
  @Override
  public void a(Priority priority, d.a_2<? super InputStream> callback) {
    Request.Builder requestBuilder = new Request.Builder().url(glideUrl.b());
    for (Map.Entry<String, String> headerEntry : glideUrl.c().entrySet()) {
      requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
    }
    Request request = requestBuilder.build();
    // Stored before enqueue so the response callbacks, which OkHttp runs on its own threads, find
    // it set.
    this.callback = callback;

    call = callFactory.newCall(request);
    call.enqueue(this);
  }

  // Closes the stream and the response body and drops the callback.
  @Override
  public void b() {
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
      // Ignored
    }
    if (responseBody != null) {
      responseBody.close();
    }
    callback = null;
  }

  // Cancels the running call, if any.
  @Override
  public void c() {
    // Reads the volatile field once so the null check and cancel act on the same Call.
    Call local = call;
    if (local != null) {
      local.cancel();
    }
  }

  // Data always comes from the network.
  @Override
  public DataSource d() {
    return DataSource.REMOTE;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "OkHttp failed to obtain result", e);
    }

    // Cancellation through c() also arrives here as an IOException.
    callback.a(e);
  }

  @Override
  public void onResponse(Call call, Response response) {
    // Kept even for an unsuccessful status so b() can close it.
    responseBody = response.body();
    if (response.isSuccessful()) {
      long contentLength = j.a(responseBody).contentLength();
      stream = b_2.a(responseBody.byteStream(), contentLength);
      callback.a(stream);
    } else {
      // A status outside 200-299 becomes an HttpException carrying the message and code.
      callback.a(new HttpException(response.message(), response.code()));
    }
  }
}
