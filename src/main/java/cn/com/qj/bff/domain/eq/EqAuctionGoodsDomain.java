/*
 * One goods line of a quotation: SKU code, member code, spec, decimal quantity and a remark.
 */
package cn.com.qj.bff.domain.eq;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class EqAuctionGoodsDomain {
    private String skuCode;
    private String memberCode;
    private String goodsSpec1;
    private BigDecimal goodsNum;
    private String goodsWebremark;
}
