// Stand-in for the payment SDK's PIN pad constants (package pinpad): the key management CardPaymentProcessor asks for.
package pinpad;

import com.newland.mtype.module.common.pin.PinManageType;

public interface PinKeyConstants {
    PinManageType PIN_MANAGE_TYPE = PinManageType.DUKPT;
}
