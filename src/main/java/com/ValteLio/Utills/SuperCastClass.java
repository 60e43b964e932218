package com.ValteLio.Utills;

/** Common type of the beans that an ApiResponseListner receives. */
public class SuperCastClass {
}
