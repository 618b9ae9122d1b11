/*
 * Collects a name, password and phone number for a new device and checks the password and phone
 * lengths. It then either stores the device and confirms with a dialog, or lists every failed
 * check in the error text view.
 */
package ir.rentazo.i40;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class AddDevice extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
    }

    public void onbtnOKClick(View view) {
        String name = ((EditText) findViewById(R.id.edtName)).getText().toString();
        String password = ((EditText) findViewById(R.id.edtPassword)).getText().toString();
        String phone = ((EditText) findViewById(R.id.edtPhone)).getText().toString();
        String txterrors = "";
        // A password shorter than 4 characters adds an error line; longer passwords pass this
        // check.
        if (password.length() < 4) {
            txterrors += "کلمه عبور را 4 رقمی وارد کنید\n\r";
        }
        // A phone of exactly one character passes, as does any of 11 or more. For example, length
        // 10 or 0 adds the error, while length 1 skips it.
        if (phone.length() < 11 && phone.length() != 1) {
            txterrors += "شماره موبایل را به صورت کامل وارد کنید";
        }
        // An empty error string means both checks passed. Only then is the device stored.
        if (txterrors.equals("")) {
            mshDevice.addDevice(name, phone, password);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("");
            alertDialog.setMessage("دستگاه با موفقیت اضافه شد");
            alertDialog.setCancelable(false);

            // The dialog cannot be cancelled, so the user can only leave through this button.
            alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // CLEAR_TOP returns to an existing MainActivity and closes the screens
                        // above it, including this one, instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXIT", true);
                        startActivity(intent);
                    } catch (Exception ex) {

                    }
                }
            });
            alertDialog.show();

        } else {
            // Both messages can show at once, because each failed check appends its own text.
            TextView txterror = findViewById(R.id.txtError);
            txterror.setText(txterrors);
            findViewById(R.id.txtError).setVisibility(View.VISIBLE);
        }
    }
}
