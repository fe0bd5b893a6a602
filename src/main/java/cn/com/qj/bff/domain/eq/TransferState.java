/*
 * Transfer states and their integer codes: 2 transferred, 1 waiting, 0 not transferred.
 */
package cn.com.qj.bff.domain.eq;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum TransferState {
    TRANSFERRED(2), WAITING_TRANSFERRED(1), NOT_TRANSFERRED(0);

    private final Integer code;
}
