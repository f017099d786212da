/*
 * Shows a dialog that generates a random password from two spinner choices and, on confirmation,
 * copies it into an EditText supplied by the caller. onCreate inflates the layout, looks up the
 * views and wires three buttons: generate fills the dialog's own field via PwdGenerateUtil, use
 * copies that field into the caller's field and closes, and cancel just closes. The views are
 * looked up only in onCreate, so the listeners rely on it having run before any click.
 */
package cn.obvelia.passwordkeeper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.obvelia.passwordkeeper.R;
import cn.obvelia.passwordkeeper.util.PwdGenerateUtil;

public class GeneratePasswordDialog extends Dialog {


    private static final String TAG = "GeneratePasswordDialog";
    private EditText editText;
    private EditText callbackEditText;
    private Spinner spinnerType;
    private Spinner spinnerLength;

    public GeneratePasswordDialog(Context context, EditText callbakeEditText) {
        super(context);
        this.callbackEditText = callbakeEditText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_generate_password);

        spinnerType = findViewById(R.id.dialog_genpwd_spinner);
        spinnerLength = findViewById(R.id.dialog_genpwd_length_spinner);
        editText = findViewById(R.id.dialog_genpwd_edit_text);

        Button btnCancel = findViewById(R.id.btn_genpwd_cancel);
        Button btnGenerate = findViewById(R.id.btn_genpwd_gen);
        Button btnUse = findViewById(R.id.btn_genpwd);

        // The type spinner position is passed straight to PwdGenerateUtil as the type, so the
        // spinner entries must stay in the order of the TYPE_ constants.
        spinnerType.setSelection(PwdGenerateUtil.TYPE_NORMAL);
        // Position 1 gives a default length of 6 (1 * 2 + 4).
        spinnerLength.setSelection(1);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to hand back an empty value, so the caller's field is not cleared when
                // nothing was generated yet.
                if (TextUtils.isEmpty(editText.getText())) {
                    Toast.makeText(getContext(), R.string.toast_not_generate, Toast.LENGTH_SHORT).show();
                } else {
                    callbackEditText.setText(editText.getText());
                    dismiss();
                }
            }
        });

        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = spinnerType.getSelectedItemPosition();
                // length grows by 2 per spinner position, starting at 4
                int length = spinnerLength.getSelectedItemPosition() * 2 + 4;
                String password = PwdGenerateUtil.generate(type, length);
                editText.setText(password);
            }
        });

    }
}
