/*
 * Collects a hotspot name, a security choice and a password, asks HotspotManager to turn the
 * hotspot on, then moves to OnHotspotActivity. onCreate wires the views and shows a permission
 * dialog when write permission is missing. It also sets up the rate prompt. onResume refills the
 * fields from Pref and leaves at once for OnHotspotActivity if the hotspot is already on. Pref
 * holds a three-entry array of name, password and security label, which starthotspot writes and
 * every resume reads back, plus the password field's input type, which onPause saves.
 */
package com.velvatia.diemphatsongwifi;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvatia.diemphatsongwifi.ads.MyBaseMainActivity;
import com.velvatia.diemphatsongwifi.utils.HotspotManager;
import com.velvatia.diemphatsongwifi.utils.Pref;
import com.velvatia.diemphatsongwifi.utils.Utils;
import com.kobakei.ratethisapp.RateThisApp;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class MainActivity extends MyBaseMainActivity {


    private EditText name;
    private TextInputEditText pass;
    private Button start;
    private HotspotManager hotspotManager;
    /**
     * A TextView that works as the security selector; its text, either the unsecured label or
     * "WPA-PSK", decides whether a password is required and whether the password row is shown.
     */
    private TextView spinner;
    /**
     * Kept as a field so onPause and the delayed start task can dismiss the dialog that
     * showprocess creates.
     */
    private ProgressDialog mProgressDialog;
    private Pref pref;
    /**
     * Row holding the password field; it is visible only while the selector reads WPA-PSK.
     */
    private LinearLayout hidepass;
    private ImageView eye;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        hotspotManager=new HotspotManager(MainActivity.this);
        name=findViewById(R.id.hotspotName);
        pass= findViewById(R.id.passwordId);
        start=findViewById(R.id.start);
        eye=findViewById(R.id.eye);
        pref=new Pref();





        // spinner() must run before onResume, because onResume reads the spinner and hidepass
        // fields that spinner() assigns.
        ShowDialog();
        spinner();
        eye();

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starthotspot();
            }
        });



        // Logs one vao_app event each time this screen is created.
        FirebaseAnalytics a =FirebaseAnalytics.getInstance(this);
        final Bundle b =new Bundle();
        b.putString("action","vao_app");
        a.logEvent("vao_app",b);

        // Rate app
        RateThisApp.Config config = new RateThisApp.Config(1,5);
        config.setTitle(R.string.my_own_title);
        config.setMessage(R.string.my_own_message);
        config.setYesButtonText(R.string.my_own_rate);
        config.setNoButtonText(R.string.my_own_thanks);
        config.setCancelButtonText(R.string.my_own_cancel);
        String urlrate="https://play.google.com/store/apps/details?id="+getPackageName();
        config.setUrl(urlrate);
        RateThisApp.init(config);

        // Lets the library record this launch before it decides whether the rate dialog is due.
        RateThisApp.onCreate(MainActivity.this);
        // Any exception from showing the rate dialog is swallowed, so it cannot break the
        // activity's creation.
        try {
            RateThisApp.showRateDialogIfNeeded(MainActivity.this);
        }catch (Exception ignored){}


    }



    /*check permission and hotspot*/
    private boolean checkhotspot() {
        // Returns true whenever write permission is granted, even when it has also started
        // OnHotspotActivity and finished this one, so callers see true in both cases.
        boolean a=false;
        // check permistion
        if (Utils.iswritePermission(MainActivity.this)){
            a=true;
            // check ON Hotspot
            if (hotspotManager.isHotspotEN()){
                Intent n = new Intent(MainActivity.this,OnHotspotActivity.class);
                startActivity(n);
                finish();
            }
        }
        return a;
    }


    private void spinner() {
        hidepass=findViewById(R.id.hidepass);
        // Only two choices exist, the localized unsecured label and WPA-PSK; CheckInput,
        // starthotspot and onResume all compare the selector text against "WPA-PSK".
        ArrayList<String> tv=new ArrayList<>();
        tv.add(getString(R.string.khongbaomat));
        tv.add("WPA-PSK");
        spinner=findViewById(R.id.spinner);
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new popup through Utils, passing the password row, the
                // selector and the two choices.
                Utils u=new Utils();
                PopupWindow pop=u.popupWindowsort(MainActivity.this,hidepass,spinner,tv);
                pop.showAsDropDown(spinner, 0, 0);
            }
        });

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled: if write permission is still missing on return, a
        // warning is shown and the screen closes.
        if (requestCode==200){
            if (!Utils.iswritePermission(this)){
                Toasty.warning(MainActivity.this,getString(R.string.failpermision),Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs first and may finish this activity when the hotspot is already on; the field refill
        // below still runs in that case.
        checkhotspot();
        // Entries 0, 1 and 2 are name, password and security label, the order starthotspot writes;
        // entry 2 must be non-null for the equals call.
        String[] saved=pref.getKey(MainActivity.this);
        name.setText(saved[0]);
        pass.setText(saved[1]);
        spinner.setText(saved[2]);
        hidepass.setVisibility(saved[2].equals("WPA-PSK")?View.VISIBLE:View.GONE);
        int inputType=pref.getInputType(MainActivity.this);
        // Any stored value other than plain text restores the masked state.
        pass.setInputType(inputType==InputType.TYPE_CLASS_TEXT?InputType.TYPE_CLASS_TEXT:InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eye.setImageDrawable(getResources().getDrawable(inputType==InputType.TYPE_CLASS_TEXT?R.drawable.ic_view:R.drawable.ic_hide));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the masked or plain state so the next onResume restores both the field and the eye
        // icon.
        pref.setInputType(this,pass.getInputType());
        // The progress dialog can't be cancelled by the user, so leaving the screen is one of the
        // two places it gets dismissed.
        if (mProgressDialog!=null&&mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
        }
    }

    private boolean CheckInput(){
        boolean a=false;
        // Checks stop at the first failure, so only one field shows an error at a time. The name
        // must be non-empty, and with WPA-PSK the password needs at least 8 characters: "abc1234"
        // (7) is rejected, while the unsecured choice accepts an empty password.
        if (name.getText().toString().length()<1){
            name.setError(getString(R.string.nameerror));
        }else if(spinner.getText().equals("WPA-PSK")&&pass.getText().toString().length()<8){
            pass.setError(getString(R.string.passerror));
        }else{
            a=true;

        }
        return a;
    }
    private void showprocess(String s){
        // Replaces any earlier dialog reference; because it can't be cancelled, it stays until the
        // delayed task or onPause dismisses it.
        mProgressDialog=null;
        mProgressDialog= new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setMessage(s);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
    private void starthotspot(){
        // Inputs are checked first so field errors show even without permission. checkhotspot()
        // may itself open OnHotspotActivity and finish when the hotspot is already on.
        if (CheckInput() && checkhotspot()) {

            // The array holds name then password, and the boolean is true only when WPA-PSK is
            // chosen; a false return shows the failure toast and keeps the user on this screen.
            if (hotspotManager.enHotspot(new String[]{name.getText().toString(), pass.getText().toString()}, spinner.getText().equals("WPA-PSK"))) {
                // nếu bật được hotspot


                showprocess(getString(R.string.dangkhoitao));
                // Waits 3000 ms behind the progress dialog, then shows success, opens
                // OnHotspotActivity and finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.success(MainActivity.this,getString(R.string.thanhcong),Toast.LENGTH_SHORT).show();

                        Intent l=new Intent(MainActivity.this,OnHotspotActivity.class);
                        startActivity(l);
                        if (mProgressDialog!=null&&mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                },3000);
                // Saved right away rather than after the delay, so OnHotspotActivity reads the new
                // name, password and label from Pref when it opens.
                pref.putKey(MainActivity.this,new String[]{name.getText().toString(), pass.getText().toString(), spinner.getText().toString()});
            }else {
                Toast.makeText(MainActivity.this, getString(R.string.loikhoitao), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void ShowDialog() {
        // Shown only while write permission is missing; the negative button carries the agree
        // label and requests permission, while the positive button carries the no label and
        // finishes the activity.
        if (!Utils.iswritePermission(MainActivity.this)){
            AlertDialog.Builder dialogsave=new AlertDialog.Builder(MainActivity.this);
            dialogsave.setMessage(getString(R.string.cancapquyen));
            dialogsave.setNegativeButton(getString(R.string.agree), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Utils.writePermission(MainActivity.this);
                }
            });
            dialogsave.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialogsave.show();
        }
    }
    private void eye() {
        eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an input type exactly equal to plain text counts as visible, matching
                    // the rule in onResume; ic_hide marks the masked state and ic_view the plain
                    // one.
                    if (pass.getInputType() == InputType.TYPE_CLASS_TEXT) {
                        eye.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide));
                        pass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {

                        eye.setImageDrawable(getResources().getDrawable(R.drawable.ic_view));
                        pass.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                }
            });
    }

}
