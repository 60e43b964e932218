package com.ValteLio.Interface;

import com.ValteLio.Utills.SuperCastClass;

/** Receives the outcome of a backend call: the parsed bean under the call's tag, or an error text. */
public interface ApiResponseListner {
    /**
     * tag names the call, so one listener can serve several requests and cast object to the bean
     * that call returns.
     */
    void onSuccess(String tag, SuperCastClass object);

    void onFailure(String error);

    void onException(String error);
}
