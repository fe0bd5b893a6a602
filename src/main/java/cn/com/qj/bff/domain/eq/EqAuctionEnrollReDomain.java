/*
 * Quotation as returned by the eq service; it adds no fields to EqAuctionEnrollDomain.
 */
package cn.com.qj.bff.domain.eq;

public class EqAuctionEnrollReDomain extends EqAuctionEnrollDomain {
}
