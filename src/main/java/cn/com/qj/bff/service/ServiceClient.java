/*
 * Base for the backend clients: each call POSTs a body as JSON to "${service.url}/" plus the API
 * name and returns the decoded reply body. Subclasses pass either a plain class or a type token,
 * and build code-based request maps with param.
 */
package cn.com.qj.bff.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public abstract class ServiceClient {

    private final RestTemplate restTemplate = new RestTemplate();

    @Value("${service.url}")
    private String serviceUrl;

    protected <T> T post(String api, Object body, Class<T> type) {
        return post(api, body, ParameterizedTypeReference.<T>forType(type));
    }

    protected <T> T post(String api, Object body, ParameterizedTypeReference<T> type) {
        // With RestTemplate's default error handler a 4xx or 5xx reply throws here, and an empty
        // reply body gives null.
        return restTemplate.exchange(serviceUrl + "/" + api, HttpMethod.POST, new HttpEntity<>(body), type).getBody();
    }

    /**
     * Reads alternating names and values, so param("tenantCode", "T", "auctionEnrollCode", "AE1")
     * gives two entries; an odd count throws on the missing value and a repeated name keeps its
     * last value.
     */
    protected static Map<String, Object> param(Object... namesAndValues) {
        Map<String, Object> param = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            param.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return param;
    }
}
