/*
 * Reply envelope with a result code that defaults to "success", a message and a data payload.
 */
package cn.com.qj.bff.core.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class HtmlJsonReBean {
    private String sysRecode = "success";
    private String msg;
    private Object dataObj;

    public HtmlJsonReBean(String sysRecode) {
        this.sysRecode = sysRecode;
    }

    public HtmlJsonReBean(String sysRecode, String msg) {
        this.sysRecode = sysRecode;
        this.msg = msg;
    }

    /**
     * An argument of static type String resolves to the String constructor, so this one is reached
     * only for other payloads and keeps the default code.
     */
    public HtmlJsonReBean(Object dataObj) {
        this.dataObj = dataObj;
    }
}
