package cn.obvelia.passwordkeeper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.obvelia.passwordkeeper.dao.PkDao;
import cn.obvelia.passwordkeeper.dao.impl.PkDaoImpl;

/**
 * Gives each screen the app's data access.
 */
public class BaseActivity extends AppCompatActivity {

    protected PkDao pkDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pkDao = new PkDaoImpl(this);
    }
}
