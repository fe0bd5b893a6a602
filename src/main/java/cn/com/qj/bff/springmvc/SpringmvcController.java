/*
 * Base for web controllers: reads the signed-in UserSession stored in the HTTP session under
 * USER_SESSION, takes the tenant code from it and the channel code from the request, and flattens
 * request parameters into a map.
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.core.auth.UserSession;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SpringmvcController {

    public static final String USER_SESSION = "userSession";

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected abstract String getContext();

    protected UserSession getUserSession(HttpServletRequest request) {
        return (UserSession) request.getSession().getAttribute(USER_SESSION);
    }

    protected String getTenantCode(HttpServletRequest request) {
        // Throws a NullPointerException when the session holds no UserSession.
        return getUserSession(request).getTenantCode();
    }

    protected String getChannelCode(HttpServletRequest request) {
        return request.getParameter("channelCode");
    }

    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<>();
        // Keeps only the first value of a repeated parameter: ?a=1&a=2 gives a="1".
        request.getParameterMap().forEach((name, values) -> map.put(name, values[0]));
        return map;
    }
}
