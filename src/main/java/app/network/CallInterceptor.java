/*
 * Runs the final step of an HTTP call over an Exchange and its ExchangeCodec: writes the request
 * headers, sends the body when one is present and allowed, finishes the request, reads the
 * response headers and wraps the response body through ResponseSource and BufferedSource. A
 * request carrying Expect: 100-continue waits for the server before sending its body and skips it
 * when the server answers early. The connection is marked to take no new exchanges on Connection:
 * close, or when an HTTP/1 body is left unsent. Any Throwable, checked or not, leaves intercept
 * unchanged through rethrow.
 */
package app.network;

import androidx.appcompat.widget.v_2;
import androidx.lifecycle.m0_2;

import stream.BufferedSink;
import stream.BufferedSource;
import stream.Sink;
import stream.Source;

import java.io.IOException;
import java.net.ProtocolException;

import methods.HttpMethods;

import util.AppUtils;

import text.Util;

import http.Headers;
import http.Interceptor;
import http.RealResponseBody;
import http.Response;
import http.ResponseBody;
import http.ResponseBuilder;

import common.EmptyResponses;

import connection.Call;
import connection.Exchange;
import connection.RequestSink;
import connection.ResponseSource;

/** It makes a network call to the server. */
public final class CallInterceptor implements Interceptor {
  /**
   * When true, a 101 response is given EmptyResponses.EMPTY_BODY instead of a body opened from the
   * codec.
   */
  public final boolean forWebSocket;

  public CallInterceptor(boolean forWebSocket) {
    this.forWebSocket = forWebSocket;
  }

  @Override public Response intercept(Chain chain) {
    try {
      Exchange exchange = chain.exchange;
      AppUtils.checkNotNull(exchange);
      ExchangeCodec codec = exchange.codec;
      m0_2 eventListener = exchange.eventListener;
      Call call = exchange.call;

      v_2 request = chain.request;
      AppUtils requestBody = (AppUtils) request.f;

      // Taken before the headers are written and stamped as sentRequestAtMillis on the first
      // response and on any second one read after a 100.
      long sentRequestMillis = System.currentTimeMillis();

      // Stays true until response headers have been read once; the Expect path clears it at its
      // early read, so the later read skips the event-listener step.
      boolean responseHeadersStarted = true;
      ResponseBuilder responseBuilder = null;
      try {
        // never runs; lets the IOException handler below compile
        if (false) {
          throw (IOException) null;
        }
        // getClass() on the listener throws NullPointerException if it is null and otherwise has
        // no effect.
        eventListener.getClass();

        // 监听Header写入失败情况
        AppUtils.checkNotHeld(call, "call");
        codec.writeRequestHeaders(request);// 写请求头
      } catch (IOException e) {
        //监听IOException
        eventListener.getClass();
        AppUtils.checkNotHeld(call, "call");
        // Each codec failure is passed to exchange.callFailed before being rethrown; the same
        // pattern repeats for the later codec steps.
        exchange.callFailed(e);
        throw e;
      }

      if (HttpMethods.permitsRequestBody((String) request.d) && requestBody != null) {
        // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
        // Continue" response before transmitting the request body. If we don't get that, return
        // what we did get (such as a 4xx response) without ever transmitting the request body.
        /*
        处理Expect:100-continue情况
         */
        if (Util.equalsIgnoreCase("100-continue", ((Headers) request.e).get("Expect"))) {
          try {
            if (false) {
              throw (IOException) null;
            }
            codec.flushRequest();
          } catch (IOException e) {
            eventListener.getClass();
            AppUtils.checkNotHeld(call, "call");
            exchange.callFailed(e);
            throw e;
          }

          // A null builder sends control into the body-writing branch below; a non-null one is the
          // server's early answer, and the body is skipped.
          responseBuilder = exchange.readResponseHeaders(true);

          eventListener.getClass();
          AppUtils.checkNotHeld(call, "call");
          responseHeadersStarted = false;
        }
        if (responseBuilder == null) {

          exchange.responseDone = false;

          // Write the request body if the "Expect: 100-continue" expectation was met.
          requestBody = (AppUtils) request.f;
          AppUtils.checkNotNull(requestBody);

          long contentLength = requestBody.contentLength();
          eventListener.getClass();
          AppUtils.checkNotHeld(call, "call");

          Sink sink = exchange.codec == codec ? codec.createRequestBody(request, contentLength) : codec.createRequestBody(request, contentLength);

          RequestSink requestSink = new RequestSink(exchange, sink, contentLength);
          BufferedSink bufferedRequestBody = new BufferedSink(requestSink);
          // The body is written through BufferedSink, RequestSink and the codec sink in that
          // order, and closing the BufferedSink ends it.
          requestBody.writeTo(bufferedRequestBody);
          bufferedRequestBody.close();

        } else {
          // Reached when the server answered before the body was sent.
          call.callDone(exchange, true, false, null);

          // An HTTP/1 (not multiplexed) connection is marked to take no further exchanges, as its
          // unsent body would be read as the next request.
          if (exchange.connection.http2Connection == null) {
            codec.connection().noNewExchanges();
          }
        }

      } else {
        // No body is sent when HttpMethods.permitsRequestBody rejects the value or the body is
        // null.
        call.callDone(exchange, true, false, null);
      }


      try {
        if (false) {
          throw (IOException) null;
        }
        // Runs on every path, whether or not a body was written, and before the main response
        // headers are read.
        codec.finishRequest();
      } catch (IOException e) {
        exchange.callFailed(e);
        throw e;
      }

      /*
      解析Response Headers
       */
      if (responseBuilder == null) {
        // Only reached when no early response was read; expectContinue is false here.
        responseBuilder = exchange.readResponseHeaders(false);
        AppUtils.checkNotNull(responseBuilder);
        if (responseHeadersStarted) {
          eventListener.getClass();
          AppUtils.checkNotHeld(call, "call");
          responseHeadersStarted = false;
        }
      }

      // The builder is stamped with the request, the connection's protocol and both timestamps
      // before build().
      responseBuilder.request = request;
      responseBuilder.protocol = exchange.connection.protocol;
      responseBuilder.sentRequestAtMillis = sentRequestMillis;
      responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();

      Response response = responseBuilder.build();
      // The status code picks the branches below: 100 means the headers just read were interim, so
      // one more set is read and built with the same stamps as the real response, and that second
      // code then drives the 101 and 204/205 checks.
      int code = response.code;

      /*
      处理100状态码情况
       */
      if (code == 100) {
        // 构造一个新的 response
        responseBuilder = exchange.readResponseHeaders(false);
        AppUtils.checkNotNull(responseBuilder);
        if (responseHeadersStarted) {
          eventListener.getClass();
          AppUtils.checkNotHeld(call, "call");
        }

        responseBuilder.request = request;
        responseBuilder.protocol = exchange.connection.protocol;
        responseBuilder.sentRequestAtMillis = sentRequestMillis;
        responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();

        response = responseBuilder.build();
        code = response.code;

      }


      // Rebuilding from the final response keeps its fields and gives a fresh builder for
      // attaching the body.
      responseBuilder = new ResponseBuilder(response);

      /*
        开始解析body内容，当为WebSocket时
       */
      if (forWebSocket && code == 101) {
        // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
        responseBuilder.body = EmptyResponses.EMPTY_BODY;
      } else {

        try {
          if (false) {
            throw (IOException) null;
          }
          Response.header(response, "Content-Type");
          // The codec's reported length goes to both ResponseSource and RealResponseBody, and the
          // 204/205 check below reads it back.
          long contentLength = codec.reportedContentLength(response); //response body length
          Source rawSource = codec.openResponseBody(response);
          /*
          交由Source来处理ResponseBody
           */
          ResponseSource responseSource = new ResponseSource(exchange, rawSource, contentLength);
          BufferedSource source = new BufferedSource(responseSource);

          responseBuilder.body = new RealResponseBody(contentLength, source);

        } catch (IOException e) {
          exchange.callFailed(e);
          throw e;
        }
      }

      Response result = responseBuilder.build();

      // Either side asking for Connection: close stops the connection from taking further
      // exchanges after this response.
      if (Util.equalsIgnoreCase("close", ((Headers) result.request.e).get("Connection"))
          || Util.equalsIgnoreCase("close", Response.header(result, "Connection"))) {
        //设置没有新的了
        codec.connection().noNewExchanges();
      }

      if (code == 204 || code == 205) {
        ResponseBody body = result.body;
        // A null body counts as -1 and never raises the error; for example a 204 reporting length
        // 12 throws ProtocolException with the message HTTP 204 had non-zero Content-Length: 12.
        if ((body != null ? ((RealResponseBody) body).contentLength : -1L) > 0L) {
          throw new ProtocolException(
              "HTTP " + code + " had non-zero Content-Length: "
                  + (body != null ? Long.valueOf(((RealResponseBody) body).contentLength) : null));
        }
      }

      return result;
    } catch (Throwable t) {
      // rethrow never returns; the throw in front tells the compiler intercept ends here, and the
      // original Throwable propagates unwrapped because the cast to T is erased.
      throw rethrow(t);
    }
  }

  // rethrows any exception without declaring it
  static private <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }
}
