// Stand-in for the card reader SDK's (com.newland) outcome kinds of a swipe read.
package com.newland.mtype.module.common.swiper;

public enum SwipResultType {
    SUCCESS
}
