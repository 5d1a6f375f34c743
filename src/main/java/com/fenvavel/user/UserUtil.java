/*
 * Gates user actions behind a signed-in JBUser and, when there is none, runs a third-party login
 * flow. checkUser opens a dialog of platform choices. Picking one shows a progress dialog and
 * either reuses an already authorised ShareSDK session or asks the platform for the user's
 * profile. Either way, the platform's token and user id go to JBUser.loginWithSns, and a returned
 * object becomes the cached current user. Both dialogs live in static fields shared by every step,
 * so each completion path dismisses whichever dialog was opened last.
 */
package com.fenvavel.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.fenvavel.R;
import com.fenvavel.network.callback.ResponseListener;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.network.entity.ResponseEntity;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.user.view.activity.EditUserDataActivity;
import com.fenvavel.user.view.activity.UserAgreementActivity;
import com.fenvavel.utils.ToastUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserUtil {
    /**
     * Login choice dialog, set by onLogin and dismissed on success, on failure or on any server
     * error.
     */
    private static AlertDialog dialog;
    /**
     * Progress dialog from onLoginWithPlatform; it is made non-cancelable, so only the dismiss
     * calls in this class close it.
     */
    private static ProgressDialog progressDialog;

    /**
     * Returns true only when a current user exists; otherwise it shows a toast, opens the login
     * dialog and returns false. Login finishes asynchronously, so callers must stop here rather
     * than wait.
     */
    public static boolean checkUser(final Context context){
        JBUser jbUser = JBUser.getCurrentUser();
        if (jbUser == null){
            ToastUtils.showToast(context, "请先登录");
            onLogin(context);
            return false;
        }else {
            return true;
        }
    }

    private static void onLogin(final Context context) {
        // The layout is set after show(), and the buttons below are looked up in that layout, so
        // the listener wiring must come after setContentView.
        dialog = new AlertDialog.Builder(context, R.style.grade_dialog_theme).create();
        dialog.show();
        dialog.setContentView(R.layout.login_check_way);
        // One listener serves all four views by switching on the clicked id; opening the user
        // agreement leaves the login dialog open.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.login_by_wechat:
                        onLoginWithPlatform(new Wechat(context));
                        break;

                    case R.id.login_by_weibo:
                        onLoginWithPlatform(new SinaWeibo(context));
                        break;

                    case R.id.login_by_qq:
                        onLoginWithPlatform(new QQ(context));
                        break;

                    case R.id.user_agreement:
                        context.startActivity(new Intent(context, UserAgreementActivity.class));
                        break;
                }
            }
        };
        dialog.findViewById(R.id.login_by_wechat).setOnClickListener(l);
        dialog.findViewById(R.id.login_by_weibo).setOnClickListener(l);
        dialog.findViewById(R.id.login_by_qq).setOnClickListener(l);
        dialog.findViewById(R.id.user_agreement).setOnClickListener(l);
    }

    private static void onLoginWithPlatform(final Platform plat) {
        progressDialog = ProgressDialog.show(plat.getContext(), null, "正在登录...", true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelable is passed as true to show() and then switched off, so back presses and
        // outside touches cannot close the progress dialog mid-login.
        progressDialog.setCancelable(false);

        // A session that is already authorised and has a non-empty user id skips the platform
        // round trip; its stored data is exported as JSON and used as params. Otherwise control
        // falls through to interactive authorisation.
        if (plat.isValid()) { // 验证sns是否有效（即sns是否已经登录）
            String userId = plat.getDb().getUserId();
            String value = plat.getDb().exportData();
            Map<String, Object> params = JSONObject.parseObject(value);
            if (!TextUtils.isEmpty(userId)) {
                checkPlatAuth(plat, params);
                return;
            }
        }
        // The listener must be set before showUser so its callbacks are delivered; errors and
        // cancellation share the failure path.
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showFailMsg(plat.getContext());
            }

            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> params) {
                checkPlatAuth(plat, params);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showFailMsg(plat.getContext());
            }
        });
        plat.SSOSetting(false);
        // showUser(null) requests the authorised user's own profile, which reaches onComplete as
        // the params map.
        plat.showUser(null);
    }

    private static void checkPlatAuth(final Platform plat, final Map<String, Object> params) {
        String partyName;
        // Maps the platform name to the server's party name; any platform other than SinaWeibo or
        // QQ is sent as weixin.
        if (plat.getName().equals("SinaWeibo")) {
            partyName = "weibo";
        } else if (plat.getName().equals("QQ")) {
            partyName = "qq";
        } else {
            partyName = "weixin";
        }

        // Token and user id come from the platform's stored db after authorisation, not from
        // params.
        final JBUser.JBThirdPartyUserAuth auth = new JBUser.JBThirdPartyUserAuth(plat.getDb().getToken(),
                partyName, plat.getDb().getUserId());
        JBUser.loginWithSns(auth, new ResponseListener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity entity) {
                JBObject jbObj = entity.getJbObject();

                if (jbObj != null) {
                    JBUser user = new JBUser();
                    // Server fields are copied into a fresh JBUser that becomes the current user
                    // before it is cached.
                    user.putAll(jbObj);
                    JBUser.setCurrentUser(user);
                    ToastUtils.showToast(plat.getContext(), "登录成功");
                    if (dialog != null)
                        dialog.dismiss();

                    if (progressDialog != null)
                        progressDialog.dismiss();

                    //用户缓存
                    JBUser.cacheUser();
                } else {
                    showFailMsg(plat.getContext());
                }
            }

            @Override
            public void onError(JBException e) {
                // For error code 1301, login continues in EditUserDataActivity with isFirst, the
                // auth and the params map; the cast requires that map to be Serializable. Other
                // codes close the dialogs with no toast.
                if (e.getResponseErrorCode() == 1301) {
                    Intent it = new Intent(plat.getContext(), EditUserDataActivity.class);
                    it.putExtra("isFirst", true);
                    it.putExtra("auth", auth);
                    it.putExtra("params", (Serializable) params);
                    plat.getContext().startActivity(it);
                }
                if (dialog != null)
                    dialog.dismiss();

                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Shared failure path for platform errors, cancellation and server replies without an object.
     */
    private static void showFailMsg(Context context) {
        ToastUtils.showToast(context, "登录失败");
        if (dialog != null)
            dialog.dismiss();

        if (progressDialog != null)
            progressDialog.dismiss();
    }

}
