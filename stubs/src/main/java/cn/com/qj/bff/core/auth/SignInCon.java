// Stand-in for the sign-in service: no password; it puts the given UserSession into the HTTP session.
package cn.com.qj.bff.core.auth;

import cn.com.qj.bff.springmvc.SpringmvcController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SignInCon {

    @RequestMapping("/web/signIn.json")
    public UserSession signIn(HttpServletRequest request, UserSession userSession) {
        request.getSession().setAttribute(SpringmvcController.USER_SESSION, userSession);
        return userSession;
    }
}
