/* Stand-in for the phone's Wi-Fi access point, a device: answers HotspotManager's hidden calls. */
package device;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WifiAp extends WifiManager {

    private boolean enabled;
    private WifiConfiguration config;

    public WifiAp(Context context) {
        super(context, (IWifiManager) Proxy.newProxyInstance(IWifiManager.class.getClassLoader(), new Class<?>[]{IWifiManager.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        // Every call on the underlying service answers zero, false or null,
                        // instead of reaching a real Wi-Fi service.
                        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                    }
                }), Looper.getMainLooper());
    }

    /**
     * Always reports success and keeps the previous config when given null, where a real access
     * point can refuse.
     */
    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enable) {
        config = wifiConfig != null ? wifiConfig : config;
        enabled = enable;
        return true;
    }

    @Override
    public boolean isWifiApEnabled() {
        return enabled;
    }

    @Override
    public WifiConfiguration getWifiApConfiguration() {
        return config;
    }
}
