/*
 * A deprecated debugging screen whose layout and click bindings come from AndroidAnnotations. It
 * loads a typed URL into the H5 container and remembers that URL in the "cgb-test" preferences,
 * requests camera permission, and fires a test RPC whose reply is only logged. It also starts
 * login and opens a PDF test screen. On every resume it registers the "aa" long-link sync
 * callback, which onDestroy unregisters.
 */
package com.mobile.mbank.launcher.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.mobile.mbank.base.activity.BaseActivity;
import com.mobile.mbank.base.model.request.BaseRequest;
import com.mobile.mbank.base.net.RpcTaskHelper;
import com.mobile.mbank.base.net.interfaces.IResponseCallback;
import com.mobile.mbank.base.utils.StringUtils;
import com.mobile.mbank.common.api.service.LoginService;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.rpc.RpcRequestModel;
import com.mobile.mbank.launcher.utils.PermissionsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@Deprecated
@EActivity(R.layout.activity_h5_test_layout)
public class TestActivity extends BaseActivity{
    private Context context;

    private EditText et_url;

    /**
     * Runs after the layout is injected, so findViewById is usable here; the URL field is
     * pre-filled with the last saved URL or a built-in default.
     */
    @AfterViews
    public void init(){
        Button bt_load = findViewById(R.id.bt_load);
        et_url = findViewById(R.id.et_url);
        String url = getSharedPreferences("cgb-test", MODE_PRIVATE).getString("url", "http://192.168.43.54:1230/demo_page/page/client.html");
        et_url.setText(url);
        Button bt_scan = findViewById(R.id.bt_scan);
        Button bt_test = findViewById(R.id.bt_test);
        bt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onRequestPermissionsResult checks for this camera
                // request.
                PermissionsUtil
                        .checkAndRequestPermissions(TestActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
            }
        });

        bt_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = TestActivity.this.et_url.getText().toString();
                // Blank input is ignored. A non-empty URL is written with commit, which saves
                // synchronously, and is then opened as an H5 page with an empty appId on top of
                // the running app. If the H5 service cannot be found, nothing is opened.
                if(!TextUtils.isEmpty(url)){
                    SharedPreferences sp = getSharedPreferences("cgb-test", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("url", url);
                    editor.commit();

                    Bundle param = new Bundle();
                    param.putString("appId", "");
                    param.putString("url", url);
                    H5Bundle h5Bundle = new H5Bundle();
                    h5Bundle.setParams(param);

                    H5Service h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class
                                    .getName());
                    if (h5Service != null) {
                        h5Service.startPage(LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                                .findTopRunningApp(), h5Bundle);
                    }
                }

            }
        });

        bt_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTestHtml();
            }
        });

    }


    public void startTestHtml() {

        // The response and any error message are only written to the log; the screen itself does
        // not change.
        BaseRequest request = RpcRequestModel.getMp5698Request();

        RpcTaskHelper.getInstance().performTask(request, String.class, new IResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("zyl", response);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.i("zyl", errorMessage);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 108 with a non-empty "result" extra replaces the text in the URL
        // field.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String msg = bundle.getString("result");
            if(!TextUtils.isEmpty(msg)){
                et_url.setText(msg);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 100){
            // An empty grant array or a denial both end in the long toast asking for camera
            // permission.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showQrAct("");
            }else{
                showLongToast("请获取照相机权限");
            }
        }
    }

    private void showQrAct(String jsonData){
    }

    /**
     * Builds a scan bundle that is always two-sided. For non-empty input, it copies title,
     * cardNumber, addWater (default false), the "key" string array and the whole JSON as
     * waterData.
     */
    public void startIDCardScan(String jsonData) {
        JSONObject data = JSON.parseObject(jsonData);
        Bundle bundle = new Bundle();
        JSONArray jsonArray = null;
        String[] hGetScanDataKey = null;
        bundle.putBoolean("isTwoSided", true);
        if(!StringUtils.emptyString(jsonData)){
            bundle.putString("title", H5Utils.getString(data, "title"));
            bundle.putString("cardNumber", H5Utils.getString(data, "cardNumber"));
            bundle.putBoolean("addWater", H5Utils.getBoolean(data, "addWater", false));

            jsonArray = H5Utils.getJSONArray(data,"key",null);
            if(jsonArray != null && jsonArray.size() > 0){
                /** 修改要扫描的二维码json key **/
                hGetScanDataKey = new String[jsonArray.size()];
                try{
                    for (int i = 0; i < jsonArray.size(); i++){
                        String keyItem = jsonArray.getString(i);
                        hGetScanDataKey[i] = keyItem;
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                bundle.putStringArray("key", hGetScanDataKey);
            }
            bundle.putString("waterData", data.toString());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The "aa" callback set up in onResume holds this screen, so it is released here.
        LongLinkSyncService.getInstance().unregisterBiz("aa");
    }

    private void openBaiDuFace(){

    }

    @Override
    protected void onResume() {
        // Each resume initializes the sync service, sets its user info and re-registers "aa"; the
        // callback logs the message data and then acknowledges it with reportMsgReceived.
        super.onResume();
        LongLinkSyncService.getInstance().initialize(TestActivity.this);
        LongLinkSyncService.getInstance().updateUserInfo("123","123");
        final LongLinkSyncService instance = LongLinkSyncService.getInstance();
        instance.registerBiz("aa", new ISyncCallback() {
            @Override
            public void onReceiveMessage(SyncMessage message) {
                LoggerFactory.getTraceLogger().info("zyl",message.msgData);

                instance.reportMsgReceived(message);
            }
        });
        //设置通道切换到前台
        LongLinkSyncService.getInstance().appToForeground();

    }

    @Click(R.id.h5_test_weitong)
    public void weitongKeyboardPage() {
        LoginService loginService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(LoginService.class.getName());
        if(loginService != null){
            loginService.loginStartForResult(this);
        }

    }

    @Click(R.id.test_pdf)
    public void testPDF() {
        Intent mIntent = new Intent(this, PdfTestActivity_.class);
        startActivity(mIntent); //启动新的Activity
    }
}
