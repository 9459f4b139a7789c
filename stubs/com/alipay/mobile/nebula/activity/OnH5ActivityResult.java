// Stand-in for the mPaaS H5 container's OnH5ActivityResult: gets the activity results of H5 pages.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent data);
}
