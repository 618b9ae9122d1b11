/*
 * Shows every stored value from mshDevice on open. A typed input of "all" reloads that dump. Any
 * other input is run through SmsReceiver.getPersianText, and the result is shown.
 */
package ir.rentazo.i40;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class DebugActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ((EditText)findViewById(R.id.edtOutput)).setText(mshDevice.getAll());
    }

    public void btnclick(View view){
        String input = ((EditText)findViewById(R.id.edtInput)).getText().toString();
        if(input.equals("all"))
            ((EditText)findViewById(R.id.edtOutput)).setText(mshDevice.getAll());
        else {
            // The third argument is passed as null, and the input is processed as if it were
            // received SMS text.
            String text = SmsReceiver.getPersianText(input,getApplicationContext(),null);
            ((EditText)findViewById(R.id.edtOutput)).setText(text);
        }
    }
}
