// Stand-in for the host's client id: made once per install and kept in SharedPreferences.
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import ctrip.base.component.CtripBaseApplication;

public class ClientID {
    public static synchronized String getClientID() {
        SharedPreferences sp = CtripBaseApplication.getInstance().getSharedPreferences("host_client", Context.MODE_PRIVATE);
        String id = sp.getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientId", id).apply();
        }
        return id;
    }
}
