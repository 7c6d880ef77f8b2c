// Stand-in for the Umeng push SDK (IUmengRegisterCallback), written for this project (not the vendor's code).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
