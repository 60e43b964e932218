// Stand-in for the card reader SDK's (com.newland) magnetic stripe module.
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.pin.WorkingKey;

public interface Swiper {
    SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String algorithm);
}
