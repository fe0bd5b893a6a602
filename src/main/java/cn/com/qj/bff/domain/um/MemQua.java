/*
 * Member qualities and their string codes, "merchant" and "supplier".
 */
package cn.com.qj.bff.domain.um;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum MemQua {
    MERCHANT("merchant"), SUPPLIER("supplier");

    private final String code;
}
