/*
 * User info as returned by um.getUserInfoByUserinfoCode, holding only its quality code.
 */
package cn.com.qj.bff.domain.um;

import lombok.Data;

@Data
public class UmUserinfoReDomainBean {
    private String userinfoQuality;
}
