/*
 * Pages through a quotation's goods lines by posting the filter map to eq.queryAuctionGoodsPage
 * and decoding one page of EqAuctionGoodsDomain rows with the total.
 */
package cn.com.qj.bff.service.eq;

import cn.com.qj.bff.domain.eq.EqAuctionGoodsDomain;
import cn.com.qj.bff.service.ServiceClient;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Service;

@Service
public class EqAuctionGoodsServiceRepository extends ServiceClient {

    public SupQueryResult<EqAuctionGoodsDomain> queryAuctionGoodsPage(Map<String, Object> param) {
        return post("eq.queryAuctionGoodsPage", param, new ParameterizedTypeReference<SupQueryResult<EqAuctionGoodsDomain>>() {
        });
    }
}
