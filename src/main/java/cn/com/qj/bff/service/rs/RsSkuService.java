/*
 * Fetches one SKU from the rs service by posting the caller's filter map to rs.getSkuByCode.
 */
package cn.com.qj.bff.service.rs;

import cn.com.qj.bff.domain.rs.RsSkuReDomain;
import cn.com.qj.bff.service.ServiceClient;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class RsSkuService extends ServiceClient {

    public RsSkuReDomain getSkuByCode(Map<String, Object> param) {
        return post("rs.getSkuByCode", param, RsSkuReDomain.class);
    }
}
