/*
 * Opens a new password generation dialog on each click, using the activity as its context and
 * passing the EditText that will receive the chosen password.
 */
package cn.obvelia.passwordkeeper.listener;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import cn.obvelia.passwordkeeper.dialog.GeneratePasswordDialog;

public class GeneratePwdDialogOnClickListener implements View.OnClickListener {
    private EditText editText;
    private AppCompatActivity activity;

    public  GeneratePwdDialogOnClickListener(EditText editText, AppCompatActivity activity) {
        this.editText = editText;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GeneratePasswordDialog dialog = new GeneratePasswordDialog(activity, editText);
        dialog.show();
    }
}
