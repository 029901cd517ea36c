/*
 * Shows the running hotspot's name and password from Pref, the connected devices, whether mobile
 * data is on, and the mobile download and upload rates. HotspotManager scans for clients and
 * returns the results through onFinishScan, which refreshes the adapter. A Handler loop started in
 * onResume first fires after 3 s and then every second, rechecking the hotspot, rescanning clients
 * and updating the data and speed labels; onPause and the stop button remove it. Turning the
 * hotspot off, or finding it off, returns to MainActivity.
 */
package com.velvatia.diemphatsongwifi;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatia.diemphatsongwifi.Adapter.DeviceAdapter;
import com.velvatia.diemphatsongwifi.ads.MyBaseActivityWithAds;
import com.velvatia.diemphatsongwifi.model.Devicelist;
import com.velvatia.diemphatsongwifi.utils.HotspotManager;
import com.velvatia.diemphatsongwifi.utils.MobileData;
import com.velvatia.diemphatsongwifi.utils.Pref;
import com.velvatia.diemphatsongwifi.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class OnHotspotActivity extends MyBaseActivityWithAds implements HotspotManager.FinishScanListener{

    private RecyclerView rcv;
    private DeviceAdapter adapter;
    /**
     * Kept pointing at the list the adapter shows, so item clicks index the same data.
     */
    private ArrayList<Devicelist> datas;
    private TextView name;
    private TextView pass;
    private HotspotManager hot;
    Handler handler;
    Runnable runnable;
    private TextView mobiledata,down,up;
    private ImageView img;
    /**
     * Byte-counter baselines taken when the activity is constructed, so the first getSpeed shows
     * all mobile traffic since then in a single reading.
     */
    private long rx=TrafficStats.getMobileRxBytes(),tx=TrafficStats.getMobileTxBytes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_hotspot);
        mobiledata=findViewById(R.id.mobiledata);
        name=findViewById(R.id.namewifi);
        pass=findViewById(R.id.passwifi);
        down=findViewById(R.id.speeddown);
        up=findViewById(R.id.speedup);


        // Same three-entry order that MainActivity stores: name, password, security label.
        String[] np=new Pref().getKey(OnHotspotActivity.this);
        name.setText(getString(R.string.name)+" :\n"+np[0]);
        // The password is shown only for WPA-PSK; the unsecured choice shows the no-password text
        // instead.
        pass.setText(np[2].equals("WPA-PSK")?getString(R.string.pass)+" :\n"+np[1]:getString(R.string.pass)+" :\n"+getString(R.string.nopass));

        datas=new ArrayList<>();
        rcv=findViewById(R.id.rcvlitsconnect);
        rcv.setLayoutManager(new LinearLayoutManager(OnHotspotActivity.this));
        adapter=new DeviceAdapter(datas,OnHotspotActivity.this);
        rcv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        hot=new HotspotManager(OnHotspotActivity.this);
        // First scan; results arrive later through onFinishScan, not as a return value.
        hot.getClientList(this);
        adapter.setItemClickListen(new DeviceAdapter.ItemClickListen() {
            @Override
            public void ItemClick(View v, int position) {
                // Reads from datas, which onFinishScan keeps equal to the adapter's list, so the
                // position matches the tapped row.
                Toast.makeText(OnHotspotActivity.this,datas.get(position).getMac()+"",Toast.LENGTH_SHORT).show();
            }
        });
        getMobileData();
        stophot();

        animationimg();
        getSpeed();
        onMobileData();
    }

    private void animationimg() {
        img=findViewById(R.id.img);
        Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hideanim);
        img.startAnimation(fade);
    }

    private void stophot() {

        findViewById(R.id.btnStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a successful turn-off leaves this screen; on false the button does nothing
                // visible.
                if (hot.TurnOffHotspot()){
                    // Stops the loop so Checkhotspot does not fire again after leaving this
                    // screen.
                    handler.removeCallbacks(runnable);
                    Intent b= new Intent(OnHotspotActivity.this,MainActivity.class);
                    startActivity(b);
                    Toasty.warning(OnHotspotActivity.this,getString(R.string.offedhotspot),Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler and Runnable are made on each resume, and onPause removes the current pair
        // before the next resume replaces them, so only one loop runs at a time.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                Checkhotspot();
                hot.getClientList(OnHotspotActivity.this);
                // The task reposts itself before the updates below, giving a 1000 ms cycle that
                // only removeCallbacks ends; if Checkhotspot finishes the activity, the loop ends
                // through onPause.
                handler.postDelayed(runnable, 1000);
                getMobileData();
                getSpeed();
            }
        };
        // The first tick waits 3000 ms; later ticks follow every 1000 ms.
        handler.postDelayed(runnable, 3000);


    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }
    private void Checkhotspot(){
        // check permistion
        if (Utils.iswritePermission(OnHotspotActivity.this)){

            // check ON Hotspot
            if (!hot.isHotspotEN()){
                Intent n = new Intent(OnHotspotActivity.this,MainActivity.class);
                startActivity(n);
                finish();
            }
        }else Utils.writePermission(this);
    }

    @Override
    public void onFinishScan(ArrayList<Devicelist> result) {
        // Both the adapter and datas move to the new list, so clicks keep reading the entries on
        // screen.
        adapter.setData(result);
        datas=result;
    }

    private void getMobileData() {
        // Re-read on each tick so the label follows the current mobile data state.
        mobiledata.setText(MobileData.isMobileDataEnabled(OnHotspotActivity.this)?"3G/4G : "+getString(R.string.on):"3G/4G : "+getString(R.string.off));
    }



    private void getSpeed() {
        // Shows bytes moved since the previous call, divided by 1024. Calls come about once per
        // second, so this reads as kb/s, e.g. 2,048,000 to 2,150,400 bytes shows 100.
        down.setText(getString(R.string.taixuong)+" : " + (TrafficStats.getMobileRxBytes()-rx)/1024 + " kb/s ");
        up.setText(getString(R.string.tailen)+" : " + (TrafficStats.getMobileTxBytes()-tx)/1024 + " kb/s" );
        // The counters are read again as the next baseline, so each tick shows only the bytes
        // since the previous one.
        rx=TrafficStats.getMobileRxBytes();
        tx=TrafficStats.getMobileTxBytes();
    }

    private void onMobileData() {
        // Checked once, from onCreate only; the dialog can't be cancelled, so the user must choose
        // settings or cancel.
        if (!MobileData.isMobileDataEnabled(OnHotspotActivity.this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(OnHotspotActivity.this);
            builder.setMessage(getString(R.string.messnonetwork))
                    .setTitle(getString(R.string.nonetwork))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.setting), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Above KITKAT, the data usage screen of the Settings app is opened by
                            // explicit component name in a new task; on KITKAT and below, the data
                            // roaming settings screen opens instead.
                            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$DataUsageSummaryActivity"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else{
                                Intent i = new Intent(  Settings.ACTION_DATA_ROAMING_SETTINGS);
                                startActivity(i);
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog.
                        public void onClick(DialogInterface dialog, int id) { }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
