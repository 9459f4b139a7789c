/*
 * Listens for the system fingerprint while the fragment is resumed and turns each outcome into
 * presenter calls. A match and a mismatch both first fetch parameter info through getCommonData,
 * using the phone number from UserUtil and tagged WHAT_LOGIN or WHAT_MARK_ERROR.
 * showCommonDataSuccess then calls login with result "1" or "0" according to that tag. A
 * successful login caches the user in AppCache, sets the static login flag, posts LOGIN_UPDATE on
 * EventBus and finishes the activity with RESULT_OK. cancellationSignal is the shared state: it is
 * non-null only while a listen is running, and it is cleared on success, error or pause.
 */
package com.mobile.mbank.launcher.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.mbank.base.activity.BaseActivity;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.launcher.ApplicationBase;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.bean.H5ResponseBean;
import com.mobile.mbank.launcher.event.MainEvent;
import com.mobile.mbank.launcher.event.MainEventEnum;
import com.mobile.mbank.launcher.fragment.NewBasePresenterFragment;
import com.mobile.mbank.launcher.presenter.login.FingerValidationFragmentPresenter;
import com.mobile.mbank.launcher.rpc.model.ParamInfoBean;
import com.mobile.mbank.launcher.utils.UserUtil;
import com.mobile.mbank.launcher.view.login.IFingerValidationFragmentView;

import org.greenrobot.eventbus.EventBus;

/**
 * 指纹登录：系统指纹验证通过后，先取参数信息(Uif10001)，再以 GC021 登录本机登录过的账户；
 * 指纹不匹配时同样经 GC021(result "0")向后台记一次错误。登录成功后关闭所在的登录页。
 */
public class FingerValidationFragment extends NewBasePresenterFragment<IFingerValidationFragmentView, FingerValidationFragmentPresenter>
        implements IFingerValidationFragmentView {
    /**
     * Also returned by getFragmentName.
     */
    private static final String TAG = "FingerValidationFragment";
    /** getCommonData 的 what：取到参数信息后登录 */
    static final int WHAT_LOGIN = 1;
    /** getCommonData 的 what：取到参数信息后记一次指纹错误 */
    static final int WHAT_MARK_ERROR = 0;

    /**
     * Set in onCreateView; every callback and network result writes its status text here.
     */
    private TextView tvFingerHint;
    /**
     * Non-null means authenticate is running; startListening checks it to avoid starting a second
     * listen.
     */
    private CancellationSignal cancellationSignal;

    private final FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // A match ends the listen, so the signal is cleared to let a later startListening
            // begin a new one.
            cancellationSignal = null;
            tvFingerHint.setText("指纹验证通过");
            mPresenter.getCommonData(UserUtil.getInstance().getCellPhone(), WHAT_LOGIN);
        }

        @Override
        public void onAuthenticationFailed() {
            // 系统继续监听，可再试
            tvFingerHint.setText("指纹不匹配，请重试");
            // Every mismatch sends its own request, so repeated failed tries each reach the
            // server.
            mPresenter.getCommonData(UserUtil.getInstance().getCellPhone(), WHAT_MARK_ERROR);
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // An error also ends the listen; the next onResume starts a new one because the signal
            // is null.
            cancellationSignal = null;
            tvFingerHint.setText(errString);
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            tvFingerHint.setText(helpString);
        }
    };

    @Override
    protected FingerValidationFragmentPresenter CreatePresenter() {
        return new FingerValidationFragmentPresenter();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finger_validation, container, false);
        tvFingerHint = view.findViewById(R.id.tv_finger_hint);
        view.findViewById(R.id.tv_finger_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes the host without setting a result.
                close(false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: each resume starts listening and each pause cancels.
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            // Stops the hardware listen; the signal is nulled so the next resume is not blocked by
            // the check in startListening.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void startListening() {
        // Relies on the fragment being attached, since getActivity is dereferenced directly.
        FingerprintManager manager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            tvFingerHint.setText("本机不支持指纹");
        } else if (!manager.hasEnrolledFingerprints()) {
            tvFingerHint.setText("请先在系统设置中录入指纹");
        } else if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
            // No crypto object, flags 0 and a null handler; the shared callback receives every
            // result.
            manager.authenticate(null, cancellationSignal, 0, authenticationCallback, null);
            tvFingerHint.setText("请验证指纹");
        }
    }

    /**
     * 关闭所在的登录页，登录成功时回 RESULT_OK
     */
    private void close(boolean loggedIn) {
        // When the fragment is already detached, nothing is finished.
        Activity activity = getActivity();
        if (activity != null) {
            if (loggedIn) {
                // RESULT_OK is set only on a successful login; the cancel path leaves the default
                // result.
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
    }

    @Override
    public Context getParentContext() {
        return getActivity();
    }

    @Override
    public void showCommonDataSuccess(ParamInfoBean paramInfo, int what) {
        // Both branches send the same cached buscode.
        String buscode = AppCache.getInstance().getCache("buscode", true);
        if (what == WHAT_LOGIN) {
            // The tag decides the call: WHAT_LOGIN logs in with a progress tip and result "1",
            // while a mismatch sends no tip and result "0".
            mPresenter.login(buscode, "登录中", "1");
        } else {
            mPresenter.login(buscode, "", "0");
        }
    }

    @Override
    public void showCommonDataFailed(String error) {
        // Only the hint changes; the fingerprint listen is not restarted here.
        tvFingerHint.setText("网络繁忙，请稍后再试！");
    }

    @Override
    public void showProgress(String tip) {
        // The progress calls delegate to the host activity's dialog.
        showProgressDialog(tip);
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    /**
     * 进度框由所在的登录页显示
     */
    @Override
    public void showProgressDialog(String tip) {
        // Assumes the host is a BaseActivity; the cast is unchecked at compile time.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressDialog(tip);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * presenter 已缓存用户常用字段；这里补上 cstNo、iCIFID(后续请求头用)，存下登录用户、置登录状态，再通知主页刷新
     */
    @Override
    public void onFingerLoginSuccess(H5ResponseBean response) {
        // Reads the user from the presenter's stored login response, which is expected to have a
        // body here.
        UserBean bean = mPresenter.getLoginResponse().body;
        AppCache.getInstance().putCache("cstNo", bean.cstNo, true);
        AppCache.getInstance().putCache("iCIFID", bean.iCIFID, true);
        AppCache.getInstance().setUserBean(getActivity(), bean);
        // A static flag shared across the app, set before the event so receivers see the logged-in
        // state.
        ApplicationBase.checkLoginStatus = true;
        EventBus.getDefault().post(new MainEvent(MainEventEnum.LOGIN_UPDATE));
        close(true);
    }

    @Override
    public void onFingerLoginFailed(H5ResponseBean response) {
        // 重新监听指纹，可再试
        startListening();
        tvFingerHint.setText(response.errorMsg);
    }

    @Override
    public void onMarkErrorTimeFailed(H5ResponseBean response) {
        // A failed error report only shows the message; listening continues because a mismatch
        // does not end it.
        tvFingerHint.setText(response.errorMsg);
    }
}
