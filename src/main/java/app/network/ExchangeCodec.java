/*
 * Declares the steps CallInterceptor drives in order: write request headers, optionally stream a
 * body through a Sink, flush and finish the request, read response headers, then open the body as
 * a Source; plus cancel().
 */
package app.network;

import okhttp3.Request;

import okio.Sink;
import okio.Source;

import okhttp3.Response;


import okhttp3.Connection;

/**
 * Encodes HTTP requests and decodes HTTP responses.
 */
public interface ExchangeCodec {


  void writeRequestHeaders(Request request);


  Sink createRequestBody(Request request, long contentLength);


  void flushRequest();


  void finishRequest();


   Response.Builder readResponseHeaders(boolean expectContinue);


  long reportedContentLength(Response response);

  Source openResponseBody(Response response);

 
  Connection connection();

  void cancel();
}
