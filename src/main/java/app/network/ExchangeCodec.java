package app.network;

import androidx.appcompat.widget.v_2;

import stream.Sink;
import stream.Source;

import http.Response;
import http.ResponseBuilder;

import connection.Connection;

/**
 * Encodes HTTP requests and decodes HTTP responses.
 */
public interface ExchangeCodec {


  void writeRequestHeaders(v_2 request);


  Sink createRequestBody(v_2 request, long contentLength);


  void flushRequest();


  void finishRequest();


   /**
    * A true argument is used after flushing an Expect: 100-continue request. A non-null result
    * skips sending the body.
    */
   ResponseBuilder readResponseHeaders(boolean expectContinue);


  /**
   * A positive value on a 204 or 205 response makes CallInterceptor throw ProtocolException.
   */
  long reportedContentLength(Response response);

  Source openResponseBody(Response response);

 
  Connection connection();

  void cancel();
}
