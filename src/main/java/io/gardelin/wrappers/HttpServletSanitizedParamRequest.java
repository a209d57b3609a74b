/*
 * Wraps a request so that every parameter value read through it is HTML-escaped; for example, <b>
 * becomes &lt;b&gt; and a&b becomes a&amp;b. Headers and the body are not touched.
 */
package io.gardelin.wrappers;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.util.HtmlUtils;

public class HttpServletSanitizedParamRequest extends HttpServletRequestWrapper {
    public HttpServletSanitizedParamRequest(HttpServletRequest request) {
        super(request);
    }

    @Override
    public String getParameter(String name) {
        String value = super.getParameter(name);
        return value == null ? null : HtmlUtils.htmlEscape(value);
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] values = super.getParameterValues(name);
        return values == null ? null : Arrays.stream(values).map(HtmlUtils::htmlEscape).toArray(String[]::new);
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        Map<String, String[]> sanitized = new LinkedHashMap<>();
        // Built from getParameterValues so that map values are escaped the same way. The new
        // LinkedHashMap keeps the original name order and does not change the wrapped request's
        // map.
        super.getParameterMap().forEach((name, values) -> sanitized.put(name, getParameterValues(name)));
        return sanitized;
    }
}
