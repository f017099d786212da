package cn.obvelia.passwordkeeper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvelia.passwordkeeper.listener.GeneratePwdDialogOnClickListener;
import cn.obvelia.passwordkeeper.model.PasswordItemModel;
import cn.obvelia.passwordkeeper.util.MyDateUtil;
import cn.obvelia.passwordkeeper.util.MyDateUtilImpl;

import java.util.Date;

/**
 * Shows one item for editing, or an empty one to add. Saving hands the item back under the extra
 * "listItem"; the list screen stores it.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    private PasswordItemModel item;

    private EditText editTextTitle;

    private EditText editTextAccount;

    private EditText editTextPwd;

    private EditText editTextPwd2;

    private EditText editTextUrl;

    private EditText editTextComment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        editTextTitle = findViewById(R.id.detail_title);
        editTextAccount = findViewById(R.id.detail_account);
        editTextPwd = findViewById(R.id.detail_pwd);
        editTextPwd2 = findViewById(R.id.detail_pwd2);
        editTextUrl = findViewById(R.id.detail_url);
        editTextComment = findViewById(R.id.detail_comment);
        findViewById(R.id.detail_gen_pwd).setOnClickListener(new GeneratePwdDialogOnClickListener(editTextPwd, this));
        findViewById(R.id.detail_gen_pwd2).setOnClickListener(new GeneratePwdDialogOnClickListener(editTextPwd2, this));
        findViewById(R.id.detail_save).setOnClickListener(this);

        // Without the "item" extra the screen adds a new item.
        Bundle bundle = getIntent().getBundleExtra("item");
        item = bundle == null ? new PasswordItemModel() : (PasswordItemModel) bundle.getSerializable("listItem");
        editTextTitle.setText(item.getTitle());
        editTextAccount.setText(item.getAccount());
        editTextPwd.setText(item.getPassword());
        editTextPwd2.setText(item.getPassword2());
        editTextUrl.setText(item.getUri());
        editTextComment.setText(item.getComment());
        MyDateUtil myDateUtil = new MyDateUtilImpl(this);
        ((TextView) findViewById(R.id.detail_create_time)).setText(getResources().getString(R.string.detail_create_time) + myDateUtil.date2String(item.getCreateTime()));
        ((TextView) findViewById(R.id.detail_modify_time)).setText(getResources().getString(R.string.detail_modify_time) + myDateUtil.date2String(item.getModifyTime()));
    }

    @Override
    public void onClick(View v) {
        item.setTitle(editTextTitle.getText().toString());
        item.setAccount(editTextAccount.getText().toString());
        item.setPassword(editTextPwd.getText().toString());
        item.setPassword2(editTextPwd2.getText().toString());
        item.setUri(editTextUrl.getText().toString());
        item.setComment(editTextComment.getText().toString());
        Date now = new Date();
        if (item.getId() == null) {
            item.setCreateTime(now);
        }
        item.setModifyTime(now);
        setResult(RESULT_OK, new Intent().putExtra("listItem", item));
        finish();
    }
}
