// Stand-in for the Tencent QQ open SDK (IUiListener), written for this project (not the vendor's code).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
