/*
 * Screen for choosing the app password, used both for first setup and for changing it. When an
 * "oldPwd" extra is passed in, the guide text is hidden. The button checks that the entry has at
 * least four non-blank characters and that the confirmation matches. It then stores the password
 * through pkDao and finishes with result code 1 and the new password in "newpwd". Leaving by back
 * or by the exit menu item finishes with result code 2 instead, so the caller can tell the two
 * outcomes apart.
 */
package cn.obvelia.passwordkeeper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText editTextPwdSet;

    private EditText editTextPwdSetConfirm;

    private TextView textView;

    private String oldPwd;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        editTextPwdSet = findViewById(R.id.editTextPwdSet);
        editTextPwdSetConfirm = findViewById(R.id.editTextPwdSetConfirm);
        textView = findViewById(R.id.get_start);
        Button btnSetPwd = findViewById(R.id.btnSetPwd);
        Toolbar toolbar = findViewById(R.id.toolbar_set_pwd_activity);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setLogo(R.drawable.ic_vpn_key_white_24dp);
            actionBar.setTitle("  " + getResources().getString(R.string.set_pwd));
        }

        assert btnSetPwd != null;
        btnSetPwd.setOnClickListener(this);
        // Only whether this extra is present matters; its value is not used anywhere else in this
        // class.
        oldPwd = getIntent().getStringExtra("oldPwd");
        if (oldPwd != null) {
            //修改密码 隐藏引导信息
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_access, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_about:
                startActivity(new Intent(SetPwdActivity.this, AboutActivity.class));
                break;
            case R.id.menu_action_exit:
                // Exit goes through onBackPressed, so it also reports result code 2 to the caller.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result code is set before super finishes the activity, so the caller receives 2 when
        // the user leaves without setting a password.
        setResult(2);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Editable pwdText = editTextPwdSet.getText();
        // The trimmed length counts only the text between leading and trailing whitespace, so "
        // ab  " fails with length 2. The untrimmed text is what gets compared and stored.
        if (TextUtils.isEmpty(pwdText) || TextUtils.getTrimmedLength(pwdText) < 4) {
            editTextPwdSet.setError(getResources().getString(R.string.pwd_to_short));
        } else if (!TextUtils.equals(pwdText, editTextPwdSetConfirm.getText())) {
            editTextPwdSetConfirm.setError(getResources().getString(R.string.pwd_confirm_fail));
        } else {
            // The password is stored before the result is set, and the caller also receives it in
            // plain text in the "newpwd" extra.
            pkDao.setPwd(pwdText.toString());
            Toast.makeText(this, getResources().getString(R.string.pwd_set_success), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("newpwd", pwdText.toString());
            setResult(1, intent);
            finish();
        }
    }

}
