/*
 * Declares a chainable builder for request settings. Each setter, for user agent, timeouts,
 * headers, priority and tag, returns a RequestBuilder so calls can be strung together.
 */
package com.raldebex.apptivelearnplus.downloader.request;

import com.raldebex.apptivelearnplus.downloader.Priority;

public interface RequestBuilder {

    RequestBuilder setUserAgent(String userAgent);

    RequestBuilder setConnectTimeout(int timeout);

    RequestBuilder setReadTimeout(int timeout);

    RequestBuilder setHeader(String name, String value);

    RequestBuilder setPriority(Priority priority);

    RequestBuilder setTag(Object tag);
}
