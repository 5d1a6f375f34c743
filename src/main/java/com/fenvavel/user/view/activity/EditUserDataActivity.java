/*
 * Collects a nickname and either registers a new SNS user or saves the edited current user; on
 * success it makes the result the current user, caches it and closes. The activity is its own
 * click and response listener, so onResponse and onError serve both paths, and the isFirst flag
 * chooses the branch in each.
 */
package com.fenvavel.user.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvavel.R;
import com.fenvavel.network.callback.ResponseListener;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.network.entity.ResponseEntity;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.utils.ToastUtils;

import java.util.Map;

/**
 * With isFirst a new SNS user (extras auth and params) takes a nickname and registers; otherwise
 * the current user's data is edited.
 */
public class EditUserDataActivity extends Activity implements View.OnClickListener, ResponseListener<ResponseEntity> {
    private boolean isFirst;
    private EditText nicknameEt;
    private JBUser edited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_data);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        nicknameEt = findViewById(R.id.edit_user_nickname_et);
        // JBUser is read here as a Map; the field is prefilled only when the "nickname" value is a
        // String.
        Map<?, ?> data = isFirst ? (Map<?, ?>) getIntent().getSerializableExtra("params") : JBUser.getCurrentUser();
        if (data != null && data.get("nickname") instanceof String) {
            nicknameEt.setText((String) data.get("nickname"));
        }
        findViewById(R.id.edit_user_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Input is trimmed, so a name made only of spaces is rejected as empty.
        String nickname = nicknameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(this, getString(R.string.edit_user_nickname_empty));
            return;
        }
        edited = new JBUser();
        if (isFirst) {
            edited.put("nickname", nickname);
            // In registration, edited carries only the nickname to registerWithSns.
            JBUser.registerWithSns((JBUser.JBThirdPartyUserAuth) getIntent().getSerializableExtra("auth"), edited, this);
        } else {
            // The current user changes only once the backend has taken the edit.
            edited.putAll(JBUser.getCurrentUser());
            // Putting the nickname after putAll makes it override the copied value.
            edited.put("nickname", nickname);
            edited.saveInBg(this, this);
        }
    }

    @Override
    public void onResponse(ResponseEntity entity) {
        if (isFirst) {
            // After registration the current user is rebuilt from the backend's returned object,
            // not from the local one.
            edited = new JBUser();
            edited.putAll(entity.getJbObject());
        }
        JBUser.setCurrentUser(edited);
        // Runs after setCurrentUser so the cache holds the new user.
        JBUser.cacheUser();
        finish();
    }

    @Override
    public void onError(JBException e) {
        // On failure the activity stays open with the typed name, so the user can press save
        // again.
        ToastUtils.showToast(this, getString(R.string.edit_user_failed));
    }
}
