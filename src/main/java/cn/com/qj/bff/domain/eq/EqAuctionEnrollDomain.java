/*
 * Quotation record exchanged with the eq service: identity codes, tenant, member and channel
 * codes, integer transfer and data states, an audit date and its goods lines.
 */
package cn.com.qj.bff.domain.eq;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class EqAuctionEnrollDomain {
    private Integer auctionEnrollId;
    private String auctionEnrollCode;
    private String auctionEnrollType;
    private String tenantCode;
    private String memberBcode;
    private String memberBname;
    private String memberCode;
    private String channelCode;
    private Integer transferState;
    private Integer dataState;
    private Date auctionAudit;
    private List<EqAuctionGoodsDomain> eqAuctionGoodsDomainList;
}
