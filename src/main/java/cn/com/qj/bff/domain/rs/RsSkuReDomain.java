/*
 * SKU as returned by rs.getSkuByCode, holding its name and member code.
 */
package cn.com.qj.bff.domain.rs;

import lombok.Data;

@Data
public class RsSkuReDomain {
    private String skuName;
    private String memberCode;
}
