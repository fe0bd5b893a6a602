/*
 * Calls the eq service's quotation operations, each a single POST through ServiceClient.post to
 * "eq." plus the operation name. Whole quotations and lists go as the JSON body, while lookups by
 * code send a small map built by param with the tenant and quotation code. Writes decode into
 * HtmlJsonReBean and reads into quotation domains.
 */
package cn.com.qj.bff.service.eq;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.eq.EqAuctionEnrollDomain;
import cn.com.qj.bff.domain.eq.EqAuctionEnrollReDomain;
import cn.com.qj.bff.service.ServiceClient;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Service;

@Service
public class EqAuctionEnrollServiceRepository extends ServiceClient {

    public HtmlJsonReBean saveAuctionEnrollBatch(List<EqAuctionEnrollDomain> eqAuctionEnrollDomainList) {
        return post("eq.saveAuctionEnrollBatch", eqAuctionEnrollDomainList, HtmlJsonReBean.class);
    }

    public SupQueryResult<EqAuctionEnrollReDomain> queryAuctionEnrollPage(Map<String, Object> param) {
        // The anonymous subclass keeps the generic argument at run time, so list rows decode into
        // EqAuctionEnrollReDomain rather than plain maps.
        return post("eq.queryAuctionEnrollPage", param, new ParameterizedTypeReference<SupQueryResult<EqAuctionEnrollReDomain>>() {
        });
    }

    /**
     * dataState is the new state and oldDataState the state the quotation is expected to be in;
     * map is sent nested under the key "map" beside them.
     */
    public HtmlJsonReBean updateAuctionEnrollStateByCode(String tenantCode, String auctionEnrollCode, Integer dataState, Integer oldDataState, Map<String, Object> map) {
        return post("eq.updateAuctionEnrollStateByCode", param("tenantCode", tenantCode, "auctionEnrollCode", auctionEnrollCode,
                "dataState", dataState, "oldDataState", oldDataState, "map", map), HtmlJsonReBean.class);
    }

    public EqAuctionEnrollReDomain getAuctionEnrollByCode(String tenantCode, String auctionEnrollCode) {
        return post("eq.getAuctionEnrollByCode", param("tenantCode", tenantCode, "auctionEnrollCode", auctionEnrollCode), EqAuctionEnrollReDomain.class);
    }

    public HtmlJsonReBean updateAuctionEnroll(EqAuctionEnrollDomain eqAuctionEnrollDomain) {
        return post("eq.updateAuctionEnroll", eqAuctionEnrollDomain, HtmlJsonReBean.class);
    }

    public HtmlJsonReBean deleteAuctionEnrollByCode(String tenantCode, String auctionEnrollCode) {
        return post("eq.deleteAuctionEnrollByCode", param("tenantCode", tenantCode, "auctionEnrollCode", auctionEnrollCode), HtmlJsonReBean.class);
    }
}
