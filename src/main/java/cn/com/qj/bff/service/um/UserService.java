/*
 * Fetches a user's info from the um service, posting the user info code and tenant code to
 * um.getUserInfoByUserinfoCode.
 */
package cn.com.qj.bff.service.um;

import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.service.ServiceClient;

import org.springframework.stereotype.Service;

@Service
public class UserService extends ServiceClient {

    public UmUserinfoReDomainBean getUserInfoByUserinfoCode(String userinfoCode, String tenantCode) {
        return post("um.getUserInfoByUserinfoCode", param("userinfoCode", userinfoCode, "tenantCode", tenantCode), UmUserinfoReDomainBean.class);
    }
}
